/*
 * Loads a native ad from a list of providers and inserts the rendered view into a container at a
 * fixed index, waiting while the lifecycle is below STARTED. load subscribes to AdLoader's merged
 * stream, with the subscription made on the IO scheduler and results handled on the main thread.
 * Each ad it delivers is stored in `ad` and turned into a view by the provider that accepts it. If
 * the host was not started when the ad arrived, renderPendingAd must be called later to insert the
 * stored ad. release destroys the SDK ad object and removes its view, and dispose cancels the
 * loading subscription.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.orhanobut.logger.Logger
import com.oz.bluelightfilter.analytics.AnalyticsFacade
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AdCardController(private val context: Context, private val container: ViewGroup, private val insertIndex :Int, private var lifecycle: Lifecycle) {

    /**
     * The view currently added to the container, which release removes.
     */
    private var adView : View? = null

    /**
     * The latest delivered ad, kept so renderPendingAd can render it after a deferral and release
     * can destroy it.
     */
    private var ad: Any? = null

    /**
     * The subscription of the most recent load, which is replaced each time load is called.
     */
    private var disposable : Disposable? = null

    /**
     * Set to false when an ad arrives and stays false while rendering is deferred; it is set back
     * to true after a rendering attempt in a started state, even if no provider produced a view.
     */
    var ready :Boolean = true

    /**
     * Stored so that convertAdToView can pass it into the provider-built view, for example to its
     * close button.
     */
    private var listener : AdListener? = null

    fun load(adCard: AdCardEntity, holaAdListener: AdListener)
    {
        listener = holaAdListener
        AdLoader.loadAds(context, adCard.parallel, adCard, holaAdListener)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // Records whether this subscription delivered anything, so onComplete reports
                    // a failure only when no provider emitted an ad.
                    private var loadedAd:Any? = null

                    override fun onSubscribe(d: Disposable) {
                        // Disposing the previous subscription stops an earlier load from still
                        // delivering into this controller.
                        disposable?.dispose()
                        disposable = d
                    }

                    override fun onNext(t: Any) {
                        loadedAd = t
                        ad = t
                        ready = false
                        AnalyticsFacade.logEventText("AD_Pull_Success", AdUtils.getAdType(t)+"_NativeAD")
                        convertAdToView(t)
                    }

                    override fun onError(e: Throwable) {
                        e.message?.let { Logger.t("ADLOG").e(it) }
                        // After onError, onComplete is not called, so the failure is reported here
                        // instead.
                        holaAdListener.onAdLoadFailed()
                    }

                    override fun onComplete() {
                        Logger.t("ADLOG").i("ad load complete")
                        // no provider delivered an ad
                        if (loadedAd == null) {
                            holaAdListener.onAdLoadFailed()
                        }
                    }
                })
    }

    private fun convertAdToView(t: Any) {
        val adType = AdUtils.getAdType(t)
        Logger.t("ADLOG").v("convertAdToView " + adType)
        // In a state below STARTED the ad stays in `ad` without a view until renderPendingAd is
        // called.
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            Logger.t("ADLOG").v("convertAdToView now")
            val adEntry = AdLoader.findProvider(t)
            adView = adEntry?.createView(t, container, listener)
            adView?.let {
                container.addView(it, insertIndex)
                listener?.onAdSourceLoaded(adType)
            }
            ready = true
        } else {
            Logger.t("ADLOG").v("convertAdToView later")
        }
    }

    fun renderPendingAd() {
        ad?.let { convertAdToView(it) }
    }

    fun release() {
        ad?.let {
            // Only Facebook and AdMob ad objects are destroyed; an object of any other type is
            // simply dropped.
            when (it) {
                is NativeAd -> it.destroy()
                is UnifiedNativeAd -> it.destroy()
                else -> {}
            }
            ad = null
        }
        container.removeView(adView)
        adView = null
    }

    fun dispose() {
        disposable?.dispose()
    }
}
