/*
 * The contract each ad network implements: accepts recognizes its ad objects, loadAd streams
 * loaded ads, and createView renders one of them.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oz.bluelightfilter.conf.entity.AdCardEntity
import io.reactivex.Observable

interface AdProvider {

    fun accepts(ad: Any): Boolean

    fun loadAd(context:Context, adCardEntity: AdCardEntity, holaAdListener: AdListener): Observable<Any>

    fun createView(ad: Any, adContainer: ViewGroup, holaAdListener: AdListener?): View?
}
