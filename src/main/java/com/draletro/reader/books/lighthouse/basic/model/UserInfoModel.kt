/*
 * Holds a user's account fields and makes them Parcelable by hand, writing each field in a fixed
 * order and rebuilding the object through the CREATOR field that Android's Parcel machinery looks
 * up.
 */
package com.draletro.reader.books.lighthouse.basic.model

import android.os.Parcel
import android.os.Parcelable

data class UserInfoModel(
    var token:String = "",
    val userId: String = "",
    var name: String = "",
    val gender: Int= 0,
    val email: String = "",
    val avatarId: String = "",
    val identity: String = "",
    val isCreator: Int = 0,
    val creatorStatus: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The order here is a contract: createFromParcel reads the strings and ints back in exactly
     * this sequence, so adding or moving a field needs the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeString(userId)
        out.writeString(name)
        out.writeInt(gender)
        out.writeString(email)
        out.writeString(avatarId)
        out.writeString(identity)
        out.writeInt(isCreator)
        out.writeInt(creatorStatus)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserInfoModel> = Creator()
    }

    class Creator : Parcelable.Creator<UserInfoModel> {
        override fun createFromParcel(parcel: Parcel): UserInfoModel {
            // The !! assertions hold because writeToParcel only writes non-null Kotlin strings.
            return UserInfoModel(
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readInt(),
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readInt(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UserInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
