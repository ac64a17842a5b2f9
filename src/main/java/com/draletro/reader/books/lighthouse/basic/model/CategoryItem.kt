/*
 * Holds a book category read from JSON through Gson field names and passes it between Android
 * components as a Parcelable, subcategories included as a nested tree. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, and both recurse into each
 * child category.
 */
package com.draletro.reader.books.lighthouse.basic.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CategoryItem @JvmOverloads constructor(
    @SerializedName("categoryName")
    val categoryName: String? = null,
    @SerializedName("backGroundColor")
    val backGroundColor: ArrayList<String>? = null,
    @SerializedName("coverUrl")
    val coverUrl: String? = null,
    @SerializedName("id")
    val id: Int,
    @SerializedName("subBookCategories")
    val subBookCategories: List<CategoryItem>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryName)
        parcel.writeStringList(backGroundColor)
        parcel.writeString(coverUrl)
        parcel.writeInt(id)
        // A leading flag tells a null list (0) from a present one (1), followed by the count and
        // each child written in place by recursion; two leaf children, for example, write 1, 2,
        // then each child's fields ending with its own 0.
        if (subBookCategories == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(subBookCategories.size)
            subBookCategories.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<CategoryItem> {
        override fun createFromParcel(parcel: Parcel): CategoryItem {
            val categoryName = parcel.readString()
            val backGroundColor = parcel.createStringArrayList()
            val coverUrl = parcel.readString()
            val id = parcel.readInt()
            val subBookCategories =
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<CategoryItem>(size).apply {
                        repeat(size) { add(CREATOR.createFromParcel(parcel)) }
                    }
                }
            return CategoryItem(
                categoryName,
                backGroundColor,
                coverUrl,
                id,
                subBookCategories
            )
        }

        override fun newArray(size: Int): Array<CategoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
