/*
 * One button variant, where only type is required and the colors and text may be null.
 */
package com.oz.bluelightfilter.conf.entity

import java.io.Serializable

data class AdBtn(
        val type: String,
        val color_pressed: String?,
        val color_normal: String?,
        val text: String?
): Serializable
