/*
 * Settings for one ad card. Every parameter has a default, which gives a no-argument constructor,
 * and ggkey and switch can be changed afterwards.
 */
package com.oz.bluelightfilter.conf.entity

import java.io.Serializable

data class AdCardEntity(
        val index: Int = 0,
        var ggkey: String = "",
        val fbkey: String = "",
        var switch: Boolean = false,
        val parallel: List<String> = ArrayList()
) : Serializable
