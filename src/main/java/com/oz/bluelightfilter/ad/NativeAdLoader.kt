/*
 * Requests one Facebook native ad with the card's fbkey and turns the SDK callbacks into Rx
 * events. A good load emits the ad with onNext and does not complete the stream. An error or an
 * invalidated ad destroys the NativeAd and completes the stream with no item, so a failed request
 * never reaches subscribers as an error. Clicks are passed to the AdListener, and each request and
 * error code is sent to analytics.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import com.orhanobut.logger.Logger
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.oz.bluelightfilter.analytics.AnalyticsFacade
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class NativeAdLoader(private val context: Context, private val adCardEntity: AdCardEntity, private val listener: AdListener) : ObservableOnSubscribe<Any> {

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        Logger.t("ADLOG").i("loading facebook ad")
        val nativeAd = NativeAd(context, adCardEntity.fbkey)
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // An invalidated ad is destroyed and completes the stream empty, so subscribers
                // never receive an unusable ad.
                if (ad.isAdInvalidated) {
                    nativeAd.destroy()
                    emitter.onComplete()
                    Logger.t("ADLOG").d("facebook onComplete")
                } else {
                    emitter.onNext(ad)
                    Logger.t("ADLOG").d("facebook onNext")
                }
            }

            override fun onError(ad: Ad, error: AdError) {
                // The event text joins the card index, the provider and the SDK error code: index
                // 2 with code 1001 gives "2_FacebookAD_1001".
                AnalyticsFacade.logEventText("AD_Pull_Fail_Error", "${adCardEntity.index}_FacebookAD_${error.errorCode}")
                Logger.t("ADLOG").e("facebook error %s, %s", error.errorCode, error.errorMessage);
                nativeAd.destroy()
                emitter.onComplete()
            }

            override fun onAdClicked(ad: Ad) {
                listener.onAdClicked("FacebookAD")
                Logger.d("ad clicked! %s", ad.toString())
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onMediaDownloaded(ad: Ad) {

                Logger.t("ADLOG").d("facebook onMediaDownloaded")
            }
        })
        // The request event is logged as soon as loadAd starts, before any callback result is
        // known.
        nativeAd.loadAd()
        AnalyticsFacade.logEventText("AD_Request", "FacebookAD")
    }
}
