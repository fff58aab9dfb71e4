/*
 * Hosts the five bottom-tab screens in one container and switches between them by showing the
 * selected fragment and hiding the rest. A MainParcel under the "parcel:bottom-tab-type" key
 * carries the tab and the landing pick and advertise IDs. onCreate reads it from saved state first
 * and from the launch intent otherwise, onNewIntent reads it from the new intent, and
 * onSaveInstanceState writes it back. Tab changes arrive through onSelected and go to
 * transactionFragment, which builds fragments lazily into fragmentList. Flower actions, activity
 * results and banner lifecycle calls are forwarded to the fragments and the banner view.
 */
package com.zenrovel.sdk.cashbutton.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.core.widget.bottomtab.BottomTabMenuView
import com.zenrovel.sdk.cashbutton.core.widget.bottomtab.IBottomTabCallback
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.feed.FeedMainFragment
import com.zenrovel.sdk.cashbutton.ui.inventory.InventoryMainFragment
import com.zenrovel.sdk.cashbutton.ui.more.MoreMainFragment
import com.zenrovel.sdk.cashbutton.ui.offerwall.OfferwallMainFragment
import com.zenrovel.sdk.cashbutton.ui.pick.PickMainFragment

class MainActivity : AppBaseActivity(), IBottomTabCallback {

    /**
     * Set from each MainParcel that is read, and saved back in onSaveInstanceState with null
     * stored as an empty string.
     */
    var landingPickID: String? = null
    var landingAdvertiseID: String? = null

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    /**
     * Name of the fragment last shown; it stays empty until a tab is shown, so onActivityResult
     * forwards to no fragment before then.
     */
    private var currentFragmentName: String = ""
    /**
     * Cache of created tab fragments, keyed by the names makeFragmentByName accepts and emptied by
     * clearFragment.
     */
    private val fragmentList = HashMap<String, Fragment>()

    fun actionClose() {
        finish()
    }

    /**
     * Unknown names return null, which transactionFragment treats as nothing to add.
     */
    private fun makeFragmentByName(fragmentName: String): Fragment? {
        return when (fragmentName) {
            "PickMainFragment" -> PickMainFragment.createInstance()
            "OfferwallMainFragment" -> OfferwallMainFragment.createInstance()
            "FeedMainFragment" -> FeedMainFragment.createInstance()
            "MoreMainFragment" -> MoreMainFragment.createInstance()
            "InventoryMainFragment" -> InventoryMainFragment.createInstance()
            else -> null
        }
    }

    private fun transactionFragment(fragmentName: String) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A fragment is built and added only on the first visit to its tab, and later visits reuse
        // the cached instance, so its state survives tab switches.
        if (!fragmentList.containsKey(fragmentName)) {
            makeFragmentByName(fragmentName)?.let {
                fragmentList[fragmentName] = it
                // Adding is skipped when the fragment manager already holds a fragment tagged with
                // this name.
                if (supportFragmentManager.findFragmentByTag(fragmentName) == null) {
                    transaction.add(R.id.avt_cp_mca_ly_content_view, it)
                }
            }
        }
        // Every cached fragment except the selected one is hidden. For a name not in the cache,
        // such as an unknown one, all fragments are hidden and currentFragmentName keeps its old
        // value.
        fragmentList.forEach { fragment ->
            if (fragment.key == fragmentName) {
                transaction.show(fragment.value)
                currentFragmentName = fragment.key
            } else {
                transaction.hide(fragment.value)
            }
        }
        // Allows the commit even after state has been saved, but the change is lost if the
        // activity is then recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Reaches only FeedMainFragment instances already created, so nothing happens before the news
     * tab has been opened once.
     */
    fun feedTotalReward(reward: String) {
        fragmentList.forEach { entry ->
            entry.value.let { fragment ->
                if (fragment is FeedMainFragment) {
                    fragment.feedTotalReward(reward)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_container_activity)
        val bottomTabMenuView: BottomTabMenuView =
            findViewById(R.id.avt_cp_mca_bottomTabMenuView)
        bottomTabMenuView.setCallback(this)
        // restored state takes precedence over the launch intent
        savedInstanceState?.getParcelable<MainParcel>("parcel:bottom-tab-type")?.let {
            // Removes the fragments the system re-created and empties the cache, so the container
            // starts empty before onSelected builds the saved tab.
            clearFragment()
            this.landingPickID = it.pickID
            this.landingAdvertiseID = it.advertiseID
            bottomTabMenuView.setCurrentTab(it.bottomTabMenuType)
            onSelected(it.bottomTabMenuType)
            // Returning here keeps the launch intent from overriding the restored tab.
            return
        }
        this.extraParcel<MainParcel>("parcel:bottom-tab-type")?.let {
            this.landingPickID = it.pickID
            this.landingAdvertiseID = it.advertiseID
            bottomTabMenuView.setCurrentTab(it.bottomTabMenuType)
            onSelected(it.bottomTabMenuType)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Fragments are cleared before the parcel is read, so an intent without the parcel leaves
        // the container empty.
        this.clearFragment()
        intent?.extras?.getParcelable<MainParcel>("parcel:bottom-tab-type")?.let {
            this.landingAdvertiseID = it.advertiseID
            this.landingPickID = it.pickID
            findViewById<BottomTabMenuView>(R.id.avt_cp_mca_bottomTabMenuView).setCurrentTab(it.bottomTabMenuType)
            onSelected(it.bottomTabMenuType)
        }
    }

    override fun onReceiveFlower(actionName: String) {
        super.onReceiveFlower(actionName)

        if (actionName == Flower.ACTION_NAME_MENU_ON_MARK) {
            // Posting to the main looper runs the tab mark update on the UI thread, after the
            // current message.
            Handler(Looper.getMainLooper()).post {
                findViewById<BottomTabMenuView>(R.id.avt_cp_mca_bottomTabMenuView).bindTabOnMark()
            }
        }

        // Each cached fragment is cast to MainBaseFragment, so a fragment of any other type here
        // would throw ClassCastException.
        fragmentList.forEach {
            (it.value as MainBaseFragment).onReceiveEvent(actionName = actionName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragmentList[currentFragmentName]?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The banner's onResume, onPause and release follow the activity lifecycle through these three
     * overrides.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LinearBannerView>(R.id.avt_cp_mca_linear_banner).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<LinearBannerView>(R.id.avt_cp_mca_linear_banner).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<LinearBannerView>(R.id.avt_cp_mca_linear_banner).release()
    }

    override fun onSelected(selectTab: BottomTabMenuType) {
        when (selectTab) {
            BottomTabMenuType.OFFERWALL -> transactionFragment("OfferwallMainFragment")
            BottomTabMenuType.NEWS -> transactionFragment("FeedMainFragment")
            BottomTabMenuType.PICK -> transactionFragment("PickMainFragment")
            BottomTabMenuType.INVENTORY -> transactionFragment("InventoryMainFragment")
            BottomTabMenuType.MORE -> transactionFragment("MoreMainFragment")
            else -> Unit
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Any exception while building or storing the parcel is logged and swallowed, so the state
        // can be saved without the tab.
        try {
            outState.putParcelable(
                "parcel:bottom-tab-type",
                MainParcel(
                    bottomTabMenuType = findViewById<BottomTabMenuView>(R.id.avt_cp_mca_bottomTabMenuView).getCurrentTab(),
                    advertiseID = this.landingAdvertiseID ?: "",
                    pickID = this.landingPickID ?: ""
                )
            )
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onSaveInstanceState -> Exception -> ${e.message}" }
        }
    }

    private fun clearFragment() {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // This local list shadows the fragmentList field, which is why the cache is cleared
            // through this. below.
            val fragmentList = supportFragmentManager.fragments
            fragmentList.forEach {
                LogTracer.i { "$NAME -> clearFragment -> removed($it)" }
                transaction.remove(it)
            }
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTracer.i { "$NAME -> clearFragment -> Exception -> { ${e.message}" }
        }
        // The cache is emptied even when the removal transaction threw.
        this.fragmentList.clear()
    }

    companion object {
        const val CODE: String = "00100"
        const val NAME: String = "MainActivity"

        fun start(
            activity: Activity,
            parcel: MainParcel,
            isFinishWithoutAnimation: Boolean = false
        ) {
            val intent = Intent(activity, MainActivity::class.java).apply {
                // This is the same key that onCreate and onNewIntent read the MainParcel from.
                putExtra("parcel:bottom-tab-type", parcel)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, isFinishWithoutAnimation)
        }
    }

}
