/*
 * Checks that NotificationData and Option come back from a Parcel with every field intact.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos

import android.os.Parcel
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.notification.model.NotificationData
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.model.Option
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        // Rewinds to the start; without this, reading would begin where writing ended.
        parcel.setDataPosition(0)
        // The parcel is recycled only after the result has been read.
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun notificationDataAndOptionComeBackFieldForField() {
        val data = NotificationData()
        val fields = listOf(data::title, data::msg, data::icon, data::image, data::type, data::data,
            data::category, data::url, data::urlType, data::action)
        // Each field gets a distinct value, value0 to value9, so two fields swapped in
        // writeToParcel or in the CREATOR fail the comparison.
        fields.forEachIndexed { i, field -> field.set("value$i") }
        val back = roundTrip({ data.writeToParcel(it, 0) }, NotificationData.CREATOR::createFromParcel)
        val backFields = listOf(back.title, back.msg, back.icon, back.image, back.type, back.data,
            back.category, back.url, back.urlType, back.action)
        assertEquals(fields.map { it.get() }, backFields)

        val option = Option("Rate this app", "ic_rate")
        // assertEquals relies on Option's equals.
        assertEquals(option, roundTrip({ option.writeToParcel(it, 0) }, Option.CREATOR::createFromParcel))
    }
}
