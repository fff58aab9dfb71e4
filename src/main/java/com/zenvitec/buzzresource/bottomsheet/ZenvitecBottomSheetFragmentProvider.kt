package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Makes the fragment that a ZenvitecBottomSheet shows, from the data it was started with.
 * Implementations need a public no-argument constructor.
 */
interface ZenvitecBottomSheetFragmentProvider {
    fun getFragment(context: Context, data: Bundle?): Fragment
}
