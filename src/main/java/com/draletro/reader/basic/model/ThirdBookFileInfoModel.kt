/*
 * Gson maps a JSON object with a nullable files array into this model, with each entry read as a
 * nested File.
 */
package com.draletro.reader.basic.model

import com.google.gson.annotations.SerializedName

data class ThirdBookFileInfoModel(
    @SerializedName("files")
    val files: List<File>?
) {
    /**
     * If the JSON omits fileSize or format, the value ends up 0; downloadUrl and fileId may be
     * null.
     */
    data class File(
        @SerializedName("downloadUrl")
        val downloadUrl: String?,
        @SerializedName("fileId")
        val fileId: String?,
        @SerializedName("fileSize")
        val fileSize: Int = 0,
        @SerializedName("format")
        val format: Int = 0
    )
}
