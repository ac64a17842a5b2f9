/*
 * Holds a subject's type, name and id plus optional block title and id, and makes them Parcelable
 * by writing the five fields as strings in a fixed order that createFromParcel reads back in the
 * same order.
 */
package com.draletro.reader.basic.model

import android.os.Parcel
import android.os.Parcelable
import com.draletro.reader.basic.constant.SubjectType

/**
 * @param subjectType 主题类型
 * @param subjectName 主题名称
 * @param subjectId 主题唯一标识
 * @param blockTitle 块标题
 * @param blockId 块标识
 */
data class BookSubject(
    val subjectType: SubjectType,
    val subjectName: String,
    val subjectId: String,
    val blockTitle: String = "",
    val blockId: String = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookSubject> {
            // The !! calls throw if a string read back is null, and valueOf throws if the stored
            // name matches no SubjectType constant.
            override fun createFromParcel(parcel: Parcel): BookSubject {
                return BookSubject(
                    SubjectType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<out BookSubject?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The enum travels by its name, so renaming a SubjectType constant stops parcels carrying
        // the old name from being read.
        out.writeString(subjectType.name)
        out.writeString(subjectName)
        out.writeString(subjectId)
        out.writeString(blockTitle)
        out.writeString(blockId)
    }
}
