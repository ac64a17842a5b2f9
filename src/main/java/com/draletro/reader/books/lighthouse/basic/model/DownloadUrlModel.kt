/*
 * Carries an offline flag and an optional download URL between Android components as a Parcelable,
 * writing and reading the two fields in the same order.
 */
package com.draletro.reader.books.lighthouse.basic.model

import android.os.Parcel
import android.os.Parcelable

data class DownloadUrlModel(
    val offline: Boolean = false,
    val downloadUrl: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (offline) 1 else 0)
        parcel.writeString(downloadUrl)
    }

    companion object CREATOR : Parcelable.Creator<DownloadUrlModel> {
        override fun createFromParcel(parcel: Parcel): DownloadUrlModel {
            return DownloadUrlModel(
                offline = parcel.readInt() != 0,
                downloadUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DownloadUrlModel?> {
            return arrayOfNulls(size)
        }
    }
}
