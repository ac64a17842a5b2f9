/*
 * Extends BookReviewModel with details of the reviewed book and a mutable update flag, and can be
 * sent through an Android Parcel. writeToParcel calls super first and then writes its own six
 * fields. The parcel constructor reads every value back in one fixed sequence.
 */
package com.draletro.reader.books.lighthouse.basic.model

import android.os.Parcel
import android.os.Parcelable

class UserBookReviewModel(
    reviewId: String, content: String, extra: String?, time: Long, count: Int,
    flags: Int, userId: String, userName: String, avatarId: String,
    isPrivate: Boolean, isDeleted: Boolean, val bookCoverId: String,
    val bookName: String, val bookAuthor: String, val bookId: String,
    val bookSource: Int, var updateFlag: Int
) : BookReviewModel(
    reviewId,
    content,
    extra,
    time,
    count,
    flags,
    userId,
    userName,
    avatarId,
    isPrivate,
    isDeleted,
    0
) {

    /**
     * Reads the eleven base values, then the six book values. A null string comes back as "", and
     * a non-zero int becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // These writes must follow the order of the last six reads in the parcel constructor.
        parcel.writeString(bookCoverId)
        parcel.writeString(bookName)
        parcel.writeString(bookAuthor)
        parcel.writeString(bookId)
        parcel.writeInt(bookSource)
        parcel.writeInt(updateFlag)

    }

    /**
     * Named CREATOR so Android can rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserBookReviewModel> {
        override fun createFromParcel(parcel: Parcel): UserBookReviewModel {
            return UserBookReviewModel(parcel)
        }

        override fun newArray(size: Int): Array<UserBookReviewModel?> {
            return arrayOfNulls(size)
        }
    }
}
