/*
 * Loads Facebook native ads and turns them into ad card views. loadAd wraps a NativeAdLoader in an
 * Observable whose events arrive on the main thread. An ad from that stream can be checked with
 * accepts and rendered with createView, which inflates native_ad_layout, fills it from the ad and
 * registers its clickable parts with the SDK. The close button is wired to the AdListener through
 * CloseClickListener.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.oz.bluelightfilter.R
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class FacebookAdProvider: AdProvider {

    /**
     * Only NativeAd instances match; for any other ad this returns false and createView returns
     * null.
     */
    override fun accepts(ad: Any): Boolean {
        return ad is NativeAd
    }

    override fun createView(ad: Any, adContainer: ViewGroup, listener: AdListener?): View? {
        if(ad is NativeAd){
            return bindNativeAdView(ad, adContainer, listener)
        }
        return null
    }

    /**
     * Each subscription runs a new NativeAdLoader, so every subscriber makes its own ad request.
     * Events are moved to the main thread so that downstream code can build views from them.
     */
    override fun loadAd(context: Context, adCardEntity: AdCardEntity, holaAdListener: AdListener): Observable<Any>{
        return Observable
                .create(NativeAdLoader(context, adCardEntity, holaAdListener))
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun bindNativeAdView(ad: NativeAd, adContainer: ViewGroup, listener: AdListener?) : View {

        val context = adContainer.context
        val inflater = LayoutInflater.from(context)
        val adView = inflater.inflate(R.layout.native_ad_layout, adContainer, false)

        //Use data from nativeAd to fill in the ad view
        Logger.t("ADLOG").d("ad headline %s", ad.adHeadline)
        // This clears any earlier view binding on the ad before registerViewForInteraction binds
        // it to the new view below.
        ad.unregisterView()

        // Add the AdChoices icon
        val adChoicesContainer: LinearLayout = adView.findViewById(R.id.ad_choices_container)
        // The AdChoices icon goes at index 0, in front of any children the layout already puts in
        // the container.
        val adChoicesView = AdChoicesView(context, ad, true)
        adChoicesContainer.addView(adChoicesView, 0)

        // Create native UI using the ad metadata.
        val adIcon: AdIconView = adView.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)
        val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
        val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = ad.advertiserName
        nativeAdBody.text = ad.adBodyText

        // Hide the call to action button if there isn't one.
        nativeAdCallToAction.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE

        //set button text
        val buttonText = AdUtils.getButtonText()
        // Button text from AdUtils takes precedence, and the ad's own call-to-action text is used
        // only when AdUtils returns null.
        nativeAdCallToAction.text = buttonText ?: ad.adCallToAction;

        //set background
       nativeAdCallToAction.background = AdUtils.createButtonBackground(context)

        // Register the icon, title, media and CTA button to listen for clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(adIcon)
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdMedia)
        clickableViews.add(nativeAdCallToAction)
        // The body text is left out of this list, so tapping it does not count as an ad click.
        ad.registerViewForInteraction(adView, nativeAdMedia, adIcon, clickableViews)

        // The app handles the close button itself, not the SDK, and it reports to a listener that
        // may be null.
        adView.findViewById<View>(R.id.ad_close).setOnClickListener(CloseClickListener(listener))

        return adView
    }

    fun getAdSource()="facebook"
}
