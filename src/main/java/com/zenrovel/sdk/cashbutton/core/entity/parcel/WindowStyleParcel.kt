/*
 * Carries a WindowStyleType through an Android Parcel by writing the enum constant's name and
 * restoring it with valueOf. NAME supplies a fixed key string, and an instance built without
 * arguments uses NORMAL.
 */
package com.zenrovel.sdk.cashbutton.core.entity.parcel

import android.os.Parcel
import android.os.Parcelable
import com.zenrovel.sdk.cashbutton.core.entity.base.WindowStyleType

internal data class WindowStyleParcel(
    val windowStyle: WindowStyleType = WindowStyleType.NORMAL
) : Parcelable {

    internal companion object {
        const val NAME = "parcel:window-style"

        @JvmField
        val CREATOR: Parcelable.Creator<WindowStyleParcel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(windowStyle.name)
    }

    class Creator : Parcelable.Creator<WindowStyleParcel> {
        override fun createFromParcel(parcel: Parcel): WindowStyleParcel {
            // valueOf throws IllegalArgumentException when the stored name matches no constant,
            // and the non-null assertion throws when the string is null.
            return WindowStyleParcel(WindowStyleType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<WindowStyleParcel?> {
            return arrayOfNulls(size)
        }
    }
}
