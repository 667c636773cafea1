/*
 * Parcelable pair of a flag string and a resource id. writeToParcel and the parcel constructor use
 * the same order: flag first, then resId.
 */
package com.xh.subject.bean

import android.os.Parcel
import android.os.Parcelable

data class FollowReadTipsInfo(
        val flag:String,
        val resId:Int
):Parcelable{

    companion object CREATOR:Parcelable.Creator<FollowReadTipsInfo>{
        override fun createFromParcel(parcel: Parcel) = FollowReadTipsInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<FollowReadTipsInfo?>(size)
    }
    /**
     * A null string read from the parcel becomes an empty flag, because flag is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(flag)
        parcel.writeInt(resId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
