/*
 * Gson-mapped scene settings read from "scene_group" and "scene_help", and either list may be null
 * when its key is missing.
 */
package com.oz.bluelightfilter.conf.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SceneConfig(
    @SerializedName("scene_group") val sceneGroup:List<SceneEntity>?,
    @SerializedName("scene_help") val sceneHelp:List<SceneHelpEntity>?
):Serializable
