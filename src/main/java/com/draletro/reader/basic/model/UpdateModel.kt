/*
 * Describes an update-check response that Gson fills from JSON, with a nested Detail for the
 * offered release.
 */
package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

data class UpdateModel(
    @field:SerializedName("detail")
    val detail: Detail?,
    @field:SerializedName("hasUpdateConfig")
    val hasUpdateConfig: Int?
) {
    data class Detail(
        @field:SerializedName("content")
        val content: String?,
        @field:SerializedName("downloadUrl")
        val downloadUrl: String?,
        @field:SerializedName("frequency")
        val frequency: Int?,
        @field:SerializedName("title")
        val title: String?,
        @field:SerializedName("updateType")
        val updateType: Int?,
        @field:SerializedName("versionCode")
        val versionCode: Int?,
        @field:SerializedName("versionName")
        val versionName: String?
    )
}
