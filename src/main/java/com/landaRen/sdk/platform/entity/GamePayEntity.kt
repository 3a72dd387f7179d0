package com.landaRen.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The game's pay request, handed to the pay screen as an intent extra. amount is in fen.
 */
class GamePayEntity(
    val amount: Int,
    val productName: String,
    val productId: String?,
    val productDesc: String?,
    val orderId: String?,
    val notifyUrl: String?,
    val expend: String?
) : Parcelable {

    /** The amount in yuan with two decimals, as shown on the pay screen. */
    val amountStr: String
        get() = String.format("%.2f", amount / 100.0)

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must change
     * together. A null productName comes back as "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * amountStr formats in yuan, so 1999 fen shows as "19.99", using the default locale's decimal
     * mark.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeString(productName)
        parcel.writeString(productId)
        parcel.writeString(productDesc)
        parcel.writeString(orderId)
        parcel.writeString(notifyUrl)
        parcel.writeString(expend)
    }

    /**
     * No file descriptors are written, so this is 0.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Android looks up a static CREATOR field to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<GamePayEntity> {
        override fun createFromParcel(parcel: Parcel): GamePayEntity = GamePayEntity(parcel)
        override fun newArray(size: Int): Array<GamePayEntity?> = arrayOfNulls(size)
    }
}
