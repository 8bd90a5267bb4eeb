/*
 * Gson-mapped ad settings read from the JSON keys show_delay, refresh_interval and adcards, where
 * adCards may be null when its list is absent.
 */
package com.oz.bluelightfilter.conf.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdConfig(
        @SerializedName("show_delay") val delay: Int,
        @SerializedName("refresh_interval") val interval: Int,
        @SerializedName("adcards") val adCards: List<AdCardEntity>?
) : Serializable
