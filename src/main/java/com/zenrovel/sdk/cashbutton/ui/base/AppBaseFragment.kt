/*
 * Base fragment that records when onDestroy has run. It exposes isAvailable, which is true only
 * while the fragment is not destroyed, has an activity and is added. It also logs create and
 * destroy, and holds a Glide request manager built on the app context.
 */
package com.zenrovel.sdk.cashbutton.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

abstract class AppBaseFragment : Fragment() {
    private var isDestroyed = false
    protected val glider: RequestManager = Glide.with(CashButtonConfig.appContext)


    /**
     * Once onDestroy has run this returns false without checking anything else. Any exception from
     * the attachment checks also counts as unavailable.
     */
    public fun isAvailable(): Boolean {
        if (this.isDestroyed) {
            return false
        }
        // available while attached to an activity
        return try {
            this.activity != null && this.isAdded
        } catch (e: Exception) {
            LogTracer.e { "${this::class.java.simpleName} -> isAvailable -> Exception:{ ${e.message} }" }
            false
        }
    }

    val isAvailable: Boolean
        /**
         * JvmName renames the getter so it does not clash on the JVM with the isAvailable() method
         * of the same name.
         */
        @JvmName("getAvailable") get() = isAvailable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTracer.i {"${this::class.java.simpleName} -> LifeCycle -> onCreate(isDestroyed:$isDestroyed)" }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // This is set after super.onDestroy and never cleared, so a destroyed fragment stays
        // unavailable.
        this.isDestroyed = true
        LogTracer.i {"${this::class.java.simpleName} -> LifeCycle -> onDestroy(isDestroyed:$isDestroyed)" }
    }
}
