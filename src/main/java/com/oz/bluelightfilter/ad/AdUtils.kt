/*
 * Helpers shared by the ad views. One gives a type label used in analytics and listener events;
 * the others give call-to-action styling from the remote A/B test config, with local resources as
 * the fallback.
 */
package com.oz.bluelightfilter.ad

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.oz.bluelightfilter.R
import com.oz.bluelightfilter.conf.RemoteConfigManager

object AdUtils {

    @JvmStatic
    fun getAdType(t: Any)=
        when(t) {
            is NativeAd ->  "FacebookAD"
            is UnifiedNativeAd -> "AdMob"
            else -> ""
        }

    @JvmStatic
    fun createButtonBackground(context: Context): StateListDrawable {
        val abTestConfig = RemoteConfigManager.getInstance().getAbTestConfig()
        val color_normal = abTestConfig?.adBtn?.color_normal
        val color_pressed = abTestConfig?.adBtn?.color_pressed

        var colorNormal:ColorDrawable
        var colorPressed:ColorDrawable

        // Both colors must be present. If either is missing or blank, both fall back to resource
        // colors, so a half-set config is never mixed with them. Configured values must be strings
        // that Color.parseColor accepts, such as "#RRGGBB".
        if(color_normal.isNullOrBlank() || color_pressed.isNullOrBlank()) {
            colorNormal = ColorDrawable(ContextCompat.getColor(context, R.color.colorAccent))
            colorPressed = ColorDrawable(ContextCompat.getColor(context, R.color.ad_pressed))
        } else {
            colorNormal = ColorDrawable(Color.parseColor(color_normal))
            colorPressed = ColorDrawable(Color.parseColor(color_pressed))
        }
        val drawable = StateListDrawable()
        // The negated pressed attribute matches the not-pressed state, so each state gets exactly
        // one of the two colors.
        drawable.addState(intArrayOf(-android.R.attr.state_pressed), colorNormal)
        drawable.addState(intArrayOf(android.R.attr.state_pressed), colorPressed)
        return drawable
    }

    @JvmStatic
    fun getButtonText(): String? {
        val abTestConfig = RemoteConfigManager.getInstance().getAbTestConfig()
        val text = abTestConfig?.adBtn?.text
        // Returns null for missing or empty text, so the caller falls back to the ad's own call to
        // action.
        if(text.isNullOrEmpty()) {
            return null
        }
        return text;
    }
}
