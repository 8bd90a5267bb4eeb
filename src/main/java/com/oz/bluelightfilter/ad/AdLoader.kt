/*
 * Routes ad loading to the providers named in a card's list and maps a loaded ad object back to
 * its provider. loadAds merges the providers' streams with flatMap, so all requests run at the
 * same time and ads arrive in whatever order they finish. Names that are unknown produce an empty
 * stream. For example, ["admob", "x"] loads only through AdMob.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.Observable
import io.reactivex.functions.Function

object AdLoader {

    /**
     * Keys must match the names used in a card's provider list; each provider supplies its own
     * key.
     */
    private val providers: Map<String, AdProvider>

    init {
        val adMobProvider = AdMobProvider()
        val facebookProvider = FacebookAdProvider()
        providers = mapOf(
                adMobProvider.getProviderName() to adMobProvider,
                facebookProvider.getAdSource() to facebookProvider
        )
    }

    @JvmStatic
    fun loadAds(context: Context, adList: List<String>, adCardEntity: AdCardEntity, holaAdListener: AdListener): Observable<Any> {
        return Observable.fromIterable(adList).flatMap(Function<String, Observable<Any>> { t ->
            val adProvider = providers[t]
            if(adProvider != null) {
                val loadAd = adProvider.loadAd(context, adCardEntity, holaAdListener)
                if(loadAd != null) {
                    return@Function loadAd
                }
            }
            return@Function Observable.empty<Any>()
        })
    }

    @JvmStatic
    fun findProvider(ad: Any): AdProvider? {
        // Takes the first provider whose accepts returns true, or returns null when none matches.
        return providers.values.firstOrNull { it.accepts(ad) }
    }
}
