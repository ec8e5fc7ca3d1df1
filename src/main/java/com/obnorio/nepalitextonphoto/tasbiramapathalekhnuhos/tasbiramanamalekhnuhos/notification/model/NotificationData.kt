/*
 * Holds the fields of one notification as nullable strings and passes them between components
 * through Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. Adding or reordering a field therefore means changing both methods in step.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.model

import android.os.Parcel
import android.os.Parcelable

class NotificationData() : Parcelable {

    /**
     * Every field starts as an empty string, but values read back from a parcel may be null.
     */
    private var identifier: String? = ""
    var title: String? = ""
    var msg: String? = ""
    var icon: String? = ""
    var image: String? = ""
    var type: String? = ""
    var data: String? = ""
    var category: String? = ""
    var url: String? = ""
    var urlType: String? = ""
    var action: String? = ""

    constructor(parcel: Parcel) : this() {
        identifier = parcel.readString()
        title = parcel.readString()
        msg = parcel.readString()
        icon = parcel.readString()
        image = parcel.readString()
        type = parcel.readString()
        data = parcel.readString()
        category = parcel.readString()
        url = parcel.readString()
        urlType = parcel.readString()
        action = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(title)
        parcel.writeString(msg)
        parcel.writeString(icon)
        parcel.writeString(image)
        parcel.writeString(type)
        parcel.writeString(data)
        parcel.writeString(category)
        parcel.writeString(url)
        parcel.writeString(urlType)
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
