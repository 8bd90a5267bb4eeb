package com.oz.bluelightfilter.ad

import android.content.Context
import com.b.a.f
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.oz.bluelightfilter.analytics.AnalyticsFacade
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Each subscription creates and loads a fresh NativeAd.
 */
internal class NativeAdLoader(private val context: Context, private val adCardEntity: AdCardEntity, private val listener: AdListener) : ObservableOnSubscribe<Any> {

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        f.a("ADLOG").c("loading facebook ad")
        val nativeAd = NativeAd(context, adCardEntity.fbkey)
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // An invalidated ad is destroyed and completes the stream empty, so subscribers
                // never receive an unusable ad.
                if (ad.isAdInvalidated) {
                    nativeAd.destroy()
                    emitter.onComplete()
                    f.a("ADLOG").a("facebook onComplete", *arrayOfNulls(0))
                } else {
                    emitter.onNext(ad)
                    f.a("ADLOG").a("facebook onNext", *arrayOfNulls(0))
                }
            }

            override fun onError(ad: Ad, error: AdError) {
                // Failures complete instead of calling onError. Index 2 with error code 1001 logs
                // "2_FacebookAD_1001".
                AnalyticsFacade.logEventText("AD_Pull_Fail_Error", "${adCardEntity.index}_FacebookAD_${error.errorCode}")
                f.a("ADLOG").b("facebook error %s, %s", error.errorCode, error.errorMessage);
                nativeAd.destroy()
                emitter.onComplete()
            }

            override fun onAdClicked(ad: Ad) {
                listener.onAdClicked("FacebookAD")
                f.a("ad clicked! %s", ad.toString())
            }

            override fun onLoggingImpression(ad: Ad) {

            }

            override fun onMediaDownloaded(ad: Ad) {

                f.a("ADLOG").a("facebook onMediaDownloaded", *arrayOfNulls(0))
            }
        })
        // The load is asynchronous, and results arrive only through the listener above.
        nativeAd.loadAd()
        AnalyticsFacade.logEventText("AD_Request", "FacebookAD")
    }
}
