/*
 * Holds a list of payment platforms returned by the server, where each platform has a marketing
 * event and a list of pay types. Gson fills the fields from JSON, and Parcelable lets the whole
 * tree pass through Intents and Bundles. The three Alipay getters each scan the list for the first
 * platform named exactly "alipay" and read its event; they return false or "" when no such
 * platform is present. Each writeToParcel must write fields in the same order that the matching
 * Parcel constructor reads them.
 */
package com.landaRen.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckPayWayEntity() : Parcelable {


    @SerializedName("pay_plats")
    @Expose
    var payPlats: List<PayPlat> = emptyList()

    /**
     * Reads back the list written by writeToParcel using PayPlat.CREATOR; a null list becomes
     * empty.
     */
    constructor(parcel: Parcel) : this() {
        payPlats = parcel.createTypedArrayList(PayPlat.CREATOR) ?: emptyList()
    }

    fun getAliPayChecked(): Boolean {
        for (payPlat in payPlats) {
            if (payPlat.name == "alipay") {
                // The flag is a string, and only an exact "true" counts, so "TRUE" or "1" gives
                // false.
                return payPlat.event.checked == "true"
            }
        }
        return false
    }

    /**
     * "" can mean either that no Alipay platform exists or that its event was left at the
     * defaults; the return value does not tell these apart.
     */
    fun getAliPayMarketingKey(): String {
        for (payPlat in payPlats) {
            if (payPlat.name == "alipay") {
                return payPlat.event.key
            }
        }
        return ""
    }

    fun getAliPayMarketingContent(): String {
        for (payPlat in payPlats) {
            if (payPlat.name == "alipay") {
                return payPlat.event.content
            }
        }
        return ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(payPlats)
    }

    override fun describeContents(): Int = 0

    /**
     * Parcel order is checked, content, key on both the write side and the read side.
     */
    class Event() : Parcelable {
        var checked = ""
        var content = ""
        var key = ""
        constructor(parcel: Parcel) : this() {
            checked = parcel.readString() ?: ""
            content = parcel.readString() ?: ""
            key = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(checked)
            parcel.writeString(content)
            parcel.writeString(key)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event = Event(parcel)
            override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
        }
    }

    class PayPlat() : Parcelable {

        var event = Event()
        var name = ""

        @SerializedName("pay_type")
        @Expose
        var payTypes: List<PayType> = emptyList()
        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            // A missing event is replaced by a default Event, so event is never null after
            // unparceling.
            event = parcel.readParcelable<Event>(Event.CREATOR.javaClass.classLoader) ?: Event()
            payTypes = parcel.createTypedArrayList(PayType.CREATOR) ?: emptyList()
        }

        /**
         * The write order name, event, payTypes must match the read order in the Parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeParcelable(event, flags)
            parcel.writeTypedList(payTypes)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PayPlat> {
            override fun createFromParcel(parcel: Parcel): PayPlat {
                return PayPlat(parcel)
            }

            override fun newArray(size: Int): Array<PayPlat?> {
                return arrayOfNulls(size)
            }
        }
    }

    class PayType() : Parcelable {
        var name = ""
        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PayType> {
            override fun createFromParcel(parcel: Parcel): PayType {
                return PayType(parcel)
            }

            override fun newArray(size: Int): Array<PayType?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CheckPayWayEntity> {
        override fun createFromParcel(parcel: Parcel): CheckPayWayEntity {
            return CheckPayWayEntity(parcel)
        }

        override fun newArray(size: Int): Array<CheckPayWayEntity?> {
            return arrayOfNulls(size)
        }
    }
}
