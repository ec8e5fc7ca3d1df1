/*
 * Option holds a name and an icon string and is Parcelable, so it can be passed inside an Intent
 * or a Bundle.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.model

import android.os.Parcel
import android.os.Parcelable

data class Option(val name: String, val icon: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Name is written before icon, and createFromParcel reads them back in the same order, so
        // both orders must change together.
        parcel.writeString(name)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(parcel: Parcel): Option {
            // Throws if either string reads back as null.
            return Option(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }
}
