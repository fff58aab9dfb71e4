/*
 * Shows the user's inventory as a list of section header rows and item rows fetched through
 * ApiInventory. Once the view exists, the header's close action and the list's layout manager are
 * set up, the list is put in LOADING and the first request is sent. Success builds a new
 * InventoryAdapter over the returned items, and failure switches the list to ERROR, whose retry
 * action sends the request again. Tapping an item row opens InventoryViewActivity with
 * shared-element transitions, and a non-cancelled result with request code 20001 reloads the list.
 */
package com.zenrovel.sdk.cashbutton.ui.inventory

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemStatusType
import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResInventoryItems
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.parcel.InventoryDetailParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment

/**
 * Views, the loading dialog, the image loader and the host activity are all reached through this
 * fragment. Callbacks and binds check isAvailable before they touch any of them.
 */
internal class InventoryMainFragment : MainBaseFragment() {
    companion object {
        const val NAME = "InventoryMainFragment"
        const val CODE = "00000"

        /**
         * Takes no arguments and sets no arguments bundle, so every row shown comes from the
         * network request.
         */
        fun createInstance() = InventoryMainFragment()
    }

    /**
     * The layout is only inflated here, not attached; the fragment framework adds the returned
     * view to its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.inventory_main_fragment, null)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is ignored when the result is cancelled.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // reload the list on a non-cancelled result
        when (requestCode) {
            // This is the only request code handled. Any other non-cancelled result is ignored.
            20001 -> {
                requestInventoryItems()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing is delegated entirely to the host activity.
        view.findViewById<HeaderBaseView>(R.id.avt_cp_imf_header).actionClose { this.parentActivity.actionClose() }
        view.findViewById<ComplexListView>(R.id.avt_cp_imf_wrap_list).apply {
            // The layout manager is set before the first request, so it is already in place when
            // an adapter arrives.
            setListLayoutManager(LinearLayoutManager(this@InventoryMainFragment.parentActivity))
            // onFailure later sets ERROR. onSuccess only supplies an adapter and sets no status
            // itself.
            status = ComplexListView.ComplexStatus.LOADING
            actionRetry {
                // A retry after the fragment has become unavailable sends no request.
                if (this@InventoryMainFragment.isAvailable) {
                    requestInventoryItems()
                }
            }
        }
        // The first load starts only here, after the view exists, because both callbacks look the
        // list up through requireView().
        requestInventoryItems()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun requestInventoryItems() {
        // Each callback dismisses the dialog after updating the list. When isAvailable is false,
        // both return before touching the list or the dialog.
        loadingDialog.show()
        ApiInventory.getItems(object : IEnvelopeCallback<ResInventoryItems> {
            override fun onSuccess(success: ResInventoryItems) {
                if (!this@InventoryMainFragment.isAvailable) {
                    return
                }
                // Every success replaces the whole adapter, so a reload after returning from the
                // detail screen rebinds all rows from the new itemList.
                val inventoryAdapter = InventoryAdapter(success.itemList)
                this@InventoryMainFragment.requireView().findViewById<ComplexListView>(R.id.avt_cp_imf_wrap_list)
                    .setListAdapter(inventoryAdapter)
                this@InventoryMainFragment.loadingDialog.dismiss()
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (!this@InventoryMainFragment.isAvailable) {
                    return
                }
                // On failure any adapter set earlier stays attached; only the status changes.
                this@InventoryMainFragment.requireView().findViewById<ComplexListView>(R.id.avt_cp_imf_wrap_list)
                    .status = ComplexListView.ComplexStatus.ERROR
                this@InventoryMainFragment.loadingDialog.dismiss()
            }
        })
    }

    override fun receiveBalanceUpdate() {
        // Does nothing when the fragment has no view. Otherwise it only asks the header to refresh
        // its balance.
        this@InventoryMainFragment.view?.findViewById<HeaderBaseView>(R.id.avt_cp_imf_header)?.refreshBalance()
    }

    /**
     * This is an inner class so rows can use the fragment's isAvailable, glider, parentActivity
     * and getString. The list is held as passed and is never modified here.
     */
    inner class InventoryAdapter(val inventoryList: List<InventoryItemEntity>) :
        RecyclerView.Adapter<InventoryAdapter.InventoryViewHolder>() {

        /**
         * The view type is an InventoryItemType value. SECTION inflates the header row, and every
         * other type inflates the item row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InventoryViewHolder {
            val layoutRes = if (viewType == InventoryItemType.SECTION.value) {
                R.layout.list_row_inventory_section_layout
            } else {
                R.layout.list_row_inventory
            }
            val itemView = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            return InventoryViewHolder(itemView)
        }

        /**
         * The layout is chosen by item type. For example, a SECTION item at position 3 makes
         * getItemViewType(3) return SECTION.value, so its holder gets the section layout.
         */
        override fun getItemViewType(position: Int): Int =
            inventoryList[position].itemType.value

        override fun getItemCount(): Int {
            return inventoryList.size
        }

        override fun onBindViewHolder(holder: InventoryViewHolder, position: Int) {
            if (!this@InventoryMainFragment.isAvailable) {
                return
            }
            // Dispatching on the same view type guarantees each bind method runs on the layout it
            // expects. An early return leaves a recycled holder showing whatever it bound last.
            if (getItemViewType(position) == InventoryItemType.SECTION.value) {
                holder.bindSection()
            } else {
                holder.bindContent()
            }
        }

        inner class InventoryViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView) {

            fun bindContent() {
                // The item is looked up by adapterPosition at bind time rather than by the
                // position passed to onBindViewHolder.
                val itemEntity = inventoryList[adapterPosition]
                itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_shop).text = itemEntity.voucherEntity?.usage
                itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_name).text = itemEntity.name
                // The expiry text uses a pattern from a string resource. A null expireDateTime
                // shows "-".
                itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_expire_datetime).text =
                    itemEntity.expireDateTime?.toString(getString(R.string.zenrovel_string_inventory_expire_datetime_pattern))
                        ?: "-"
                this@InventoryMainFragment.glider.load(itemEntity.imageUrl)
                    .into(itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image))
                itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_barcode).apply {
                    // The barcode shows only for a VOUCHER whose status is CHECKED or USED. A
                    // VOUCHER that is EXPIRED, or any non-voucher item, gets GONE.
                    val showBarcode = when (itemEntity.itemType) {
                        InventoryItemType.VOUCHER -> {
                            (itemEntity.status == InventoryItemStatusType.CHECKED) or
                                (itemEntity.status == InventoryItemStatusType.USED)
                        }
                        else -> false
                    }
                    // Both branches set visibility so that a recycled holder never keeps the
                    // previous row's barcode state.
                    visibility = if (showBarcode) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                // The listener captures this bind's itemEntity. Rebinding the holder replaces it
                // with a new listener.
                itemView.setOnClickListener {
                    // Expired items show a toast and never open the detail screen.
                    if (itemEntity.status == InventoryItemStatusType.EXPIRED) {
                        this@InventoryMainFragment.parentActivity.showToast(getString(R.string.zenrovel_string_inventory_item_used))
                        return@setOnClickListener
                    }
                    // Scene transitions need API 21. Below that, options is null and no options
                    // bundle is passed to start.
                    val options: ActivityOptions? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The shared views depend on barcode visibility at click time: five views
                        // when the barcode is shown, four otherwise. Each name from string
                        // resources has to match a transition name on the opened screen for its
                        // view to animate.
                        if (itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_barcode).visibility == View.VISIBLE) {
                            val pairs = arrayOf<Pair<View, String>>(
                                Pair.create(
                                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image),
                                    getString(R.string.zenrovel_transition_name_inventory_image)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_shop),
                                    getString(R.string.zenrovel_transition_name_inventory_shop)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_name),
                                    getString(R.string.zenrovel_transition_name_inventory_name)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_expire_datetime),
                                    getString(R.string.zenrovel_transition_name_inventory_date)
                                ),
                                Pair.create(
                                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_barcode),
                                    getString(R.string.zenrovel_transition_name_inventory_barcode)
                                )
                            )
                            ActivityOptions.makeSceneTransitionAnimation(this@InventoryMainFragment.parentActivity, *pairs)
                        } else {
                            val pairs = arrayOf<Pair<View, String>>(
                                Pair.create(
                                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image),
                                    getString(R.string.zenrovel_transition_name_inventory_image)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_shop),
                                    getString(R.string.zenrovel_transition_name_inventory_shop)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_name),
                                    getString(R.string.zenrovel_transition_name_inventory_name)
                                ),
                                Pair.create(
                                    itemView.findViewById<TextView>(R.id.avt_cp_lri_tv_expire_datetime),
                                    getString(R.string.zenrovel_transition_name_inventory_date)
                                )
                            )
                            ActivityOptions.makeSceneTransitionAnimation(this@InventoryMainFragment.parentActivity, *pairs)
                        }
                    } else {
                        null
                    }

                    // The parcel carries the item's storeID, its name and the row position at
                    // click time.
                    val parcel = InventoryDetailParcel(itemEntity.storeID, itemEntity.name, adapterPosition)
                    InventoryViewActivity.start(this@InventoryMainFragment.parentActivity, parcel, options?.toBundle())
                }

                // USED and EXPIRED rows fade to 0.2 alpha, and their image is turned grayscale
                // with a zero-saturation color matrix on a gray background.
                if ((itemEntity.status == InventoryItemStatusType.EXPIRED) or (itemEntity.status == InventoryItemStatusType.USED)) {
                    itemView.alpha = 0.2f
                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image).apply {
                        val matrix = ColorMatrix()
                        matrix.setSaturation(0f)

                        val filter = ColorMatrixColorFilter(matrix)
                        colorFilter = filter
                    }
                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image)
                        .setBackgroundResource(R.drawable.avtcb_shp_rt_pick_item_gray)
                } else {
                    // Alpha, color filter and background are all reset, because a holder recycled
                    // from a faded row would otherwise stay gray.
                    itemView.alpha = 1f
                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image).apply {
                        colorFilter = null
                    }
                    // The background alternates by list position, with section rows counted:
                    // position 4 gets t01 and position 5 gets t02.
                    itemView.findViewById<ImageView>(R.id.avt_cp_lri_iv_image).setBackgroundResource(
                        if (adapterPosition % 2 == 0) R.drawable.avtcb_shp_rt_pick_item_t01 else R.drawable.avtcb_shp_rt_pick_item_t02
                    )
                }
            }

            fun bindSection() {
                val item = inventoryList[adapterPosition]
                itemView.findViewById<TextView>(R.id.avt_cp_lrisl_tv_name).text = item.name
                // The line view is hidden only when this section is the first entry of the list
                // and is shown for every later section.
                itemView.findViewById<View>(R.id.avt_cp_lrisl_view_line).visibility =
                    if (adapterPosition == 0) View.GONE else View.VISIBLE
            }
        }
    }

}
