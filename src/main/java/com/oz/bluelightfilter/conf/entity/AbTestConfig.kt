/*
 * Gson-mapped experiment settings; adBtn is null when "ad_btn" is absent.
 */
package com.oz.bluelightfilter.conf.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AbTestConfig(
        @SerializedName("ad_btn")
        val adBtn: AdBtn?
) : Serializable
