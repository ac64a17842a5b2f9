/*
 * Book entry from a list response that can be passed between Android components as a Parcelable
 * and turned into a BookDetailModel. Equality and hashing use bookId alone, so two entries with
 * the same id but different other fields count as equal in sets and maps. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.draletro.reader.basic.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 列表接口返回的书籍模型
 */
data class ListBook(
    val bookId: String, // 书籍ID
    val name: String, // 书籍名称
    val userId: String, // 用户ID
    val authorName: String? = null, // 作者昵称
    val categoryName: String? = null, // 分类
    val coverId: String? = null, // 图片ID
    val bookSource: Int = 0,
    val contentFormat: Int = 0,
    val description: String? = null, // 介绍
    val score: Float, // 评分
) : Parcelable {
    /**
     * Joins a source tag and a format tag; for example, bookSource 3 with contentFormat 1 gives
     * "ugc-epub", while unlisted values fall to "third" and "-unknow".
     */
    fun dt(): String {
        return when (bookSource) {
            1 -> "own";
            3 -> "ugc";
            else -> "third"
        } + (when (contentFormat) {
            2 -> "-txt";
            1 -> "-epub";
            else -> "-unknow"
        })
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ListBook) {
            return false;
        }
        return other.bookId == bookId;
    }

    override fun hashCode(): Int {
        return bookId.hashCode();
    }

    /**
     * Missing text becomes an empty string and the other detail fields get zero or empty defaults;
     * matchedDetail is set to false.
     */
    fun toNoMatchBookDetail(): BookDetailModel {
        return BookDetailModel(bookId, name, authorName ?: "", null, null, coverId ?: "",
            "", "", description ?: "", 0, bookSource, contentFormat, categoryName ?: "",
            0, 0f, "", 0f
        ).also {
            it.matchedDetail = false
        };
    }

    /**
     * If the parcel yields null for the three non-null strings, they become empty strings, while
     * the nullable ones stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readFloat(),
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(authorName)
        parcel.writeString(categoryName)
        parcel.writeString(coverId)
        parcel.writeInt(bookSource)
        parcel.writeInt(contentFormat)
        parcel.writeString(description)
        parcel.writeFloat(score)
    }

    /**
     * Naming the companion CREATOR gives the static field that Android looks up to rebuild
     * parcels.
     */
    companion object CREATOR : Parcelable.Creator<ListBook> {
        override fun createFromParcel(parcel: Parcel): ListBook = ListBook(parcel)

        override fun newArray(size: Int): Array<ListBook?> {
            return arrayOfNulls(size);
        }
    }

}
