/*
 * Supplies AdMob unified native ads. loadAd wraps an SDK ad loader in an Observable that emits
 * each loaded ad and completes on a load failure. createView binds such an ad into an inflated
 * card layout. AdLoader registers this provider under the name from getProviderName and hands ads
 * back to it through accepts. Clicks reach the app listener through the SDK listener's onAdOpened.
 * Closing the card goes through CloseClickListener on the card's close view.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.orhanobut.logger.Logger
import com.oz.bluelightfilter.R
import com.oz.bluelightfilter.analytics.AnalyticsFacade
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class AdMobProvider :AdProvider {

    override fun accepts(ad: Any): Boolean {
        return ad is UnifiedNativeAd
    }

    override fun loadAd(context: Context, adCardEntity: AdCardEntity, holaAdListener: AdListener): Observable<Any> {
        // The create callback runs once per subscriber, so each subscription starts a new SDK
        // request.
        return Observable.create(AdMobLoader(context, adCardEntity, holaAdListener))
    }

    /**
     * Returns null for any other ad type; AdCardController then inserts nothing.
     */
    override fun createView(ad: Any, adContainer: ViewGroup, holaAdListener: AdListener?) : View? {
        if(ad is UnifiedNativeAd) {
            return createNativeView(ad, adContainer, holaAdListener)
        }
        return null
    }

    fun createNativeView(nativeAd: UnifiedNativeAd, adContainer: ViewGroup, holaAdListener: AdListener?) :View {
        val context = adContainer.context
        // Inflated with attachToRoot false so the caller can insert the card at its own index.
        val cardView = LayoutInflater.from(context).inflate(R.layout.native_admob_ad_layout, adContainer, false) as CardView
        Logger.t("ADLOG").d("ad headline %s", nativeAd.headline)
        val adView = cardView.findViewById<View>(R.id.ad_unit) as UnifiedNativeAdView
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView
        // Set on the media view so that image children the SDK adds later keep their aspect ratio
        // through adjustViewBounds.
        adView.mediaView.setOnHierarchyChangeListener(HierarchyChangeListener())
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd.headline
        // A missing body uses INVISIBLE and keeps its space, while a missing icon uses GONE and
        // collapses the space.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        val call = nativeAd.callToAction
        if (call == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = AdUtils.getButtonText() ?: nativeAd.callToAction
            adView.callToActionView.background = AdUtils.createButtonBackground(context)
        }
        val icon = nativeAd.icon
        if (icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        // Called after every asset view is assigned, so the SDK binds the ad to the views set
        // above.
        adView.setNativeAd(nativeAd)
        adView.findViewById<View>(R.id.ad_close).setOnClickListener(CloseClickListener(holaAdListener))
        return cardView
    }

    fun getProviderName(): String {
        // This string is the key AdLoader uses for this provider, so card provider lists must use
        // the same name.
        return "admob"
    }

    /**
     * Its subscribe runs on the IO scheduler when used through AdCardController, because of
     * subscribeOn there.
     */
    private class AdMobLoader(val context: Context, val entity: AdCardEntity, val holaAdListener: AdListener) : ObservableOnSubscribe<Any> {
        override fun subscribe(emitter: ObservableEmitter<Any>) {
            Logger.t("ADLOG").i("loading admob ad")
            // The card's ggkey is used as the ad unit id, and loaded ads go to AdMobLoadListener,
            // which forwards them to the emitter.
            val adLoader = com.google.android.gms.ads.AdLoader.Builder(context, entity.ggkey).forUnifiedNativeAd(AdMobLoadListener(emitter))
                    .withNativeAdOptions(NativeAdOptions.Builder().b(0).setVideoOptions(VideoOptions.Builder().a(true).build()).build()).withAdListener(object : com.google.android.gms.ads.AdListener(){
                        override fun onAdFailedToLoad(i: Int) {
                            // The failure ends this stream with onComplete rather than onError, so
                            // the merged stream keeps waiting for other providers. The label joins
                            // the card index and the error code; index 2 with code 3 logs
                            // "2_AdMob_3".
                            AnalyticsFacade.logEventText("AD_Pull_Fail_Error", "${entity.index}_AdMob_$i")
                            Logger.t("ADLOG").e("admob error %s", i)
                            emitter.onComplete()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            Logger.t("ADLOG").d("onAdLoaded")
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            Logger.t("ADLOG").d("onAdImpression")
                        }

                        override fun onAdLeftApplication() {
                            super.onAdLeftApplication()
                            Logger.t("ADLOG").d("onAdLeftApplication")
                        }

                        override fun onAdClosed() {
                            super.onAdClosed()
                            Logger.t("ADLOG").d("onAdClosed")
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                            // Opening the ad is what the app listener counts as a click;
                            // onAdClicked below only logs.
                            holaAdListener.onAdClicked("AdMob");
                            Logger.t("ADLOG").d("onAdOpened")
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            Logger.t("ADLOG").d("ad clicked! %s", "admob")
                        }


                    }).build()

            adLoader.loadAd(AdRequest.Builder().build())
            AnalyticsFacade.logEventText("AD_Request", "AdMob")
        }

        /**
         * The success path emits but never completes, so the stream stays open until it is
         * disposed.
         */
        private class AdMobLoadListener(private val emitter: ObservableEmitter<Any>) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
                emitter.onNext(nativeAd)
            }
        }
    }

    /**
     * Only additions are handled; removals are ignored.
     */
    class HierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewRemoved(parent: View, child: View) {

        }

        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }
    }
}
