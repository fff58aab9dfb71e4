/*
 * Lets the user pick a transfer destination, either from locally stored recent accounts or from a
 * grid of banks fetched through ApiBanking, and then moves the parent activity on. Both
 * RecyclerView adapters share the fragment's currentBankEntity. A tap in either list marks one
 * row, clears the other list and stores the choice through setCurrentBankEntity, which also
 * enables the move button. Pressing that button copies the choice into parentActivity's transfer
 * entity. If the entity passes isValid, the account holder name is fetched and the flow moves to
 * fragment index 3; otherwise it moves to index 2.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingRecentlyEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.request.banking.ReqRealName
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResBanksEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResRealNameEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.item.BankItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.itemdecoration.GridItemDecoration
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiBanking
import com.zenrovel.sdk.cashbutton.core.widget.ComplexListView
import com.zenrovel.sdk.cashbutton.core.widget.FlexImageView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.bumptech.glide.request.RequestOptions

/**
 * Selection state lives in the row entities' isSelected flags, not in the adapters, so rebinding a
 * row always repaints it from that flag.
 */
internal class BankingSelectFragment : BankingBaseFragment() {

    /**
     * list-listener-field
     */
    private var currentBankEntity: SelectItemEntity? = null

    /**
     * recently-data
     */
    internal data class SelectItemEntity(val bankCode: String, val bankName: String, val bankIconUrl: String, val accountNumber: String, val accountName: String)

    /**
     * list-recently-data
     */
    private val recentlyList: ArrayList<BankingRecentlyEntity> = PrefRepository.BankTransfer.recentlies

    /**
     * list-recently-field
     */
    internal var recentlyListAdapter: RecentlyListAdapter? = null

    /**
     * list-bank-field
     */
    internal var bankListAdapter: BankListAdapter? = null

    /**
     * grid-item-decoration
     */
    private val gridItemDecoration = GridItemDecoration(3, 8.toPX.toInt(), false, 0)

    /**
     * #function : lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.banking_select_fragment, null)
    }

    /**
     * Views are wired in order (header, recent list, bank grid, move button), and the bank request
     * is started last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //------------------------------------------------ [ header ] ------------------------------------------------
        view.findViewById<HeaderSmallView>(R.id.avt_cp_bsf_header).actionBack {
            // Back from the header returns the parent activity to fragment index 0.
            parentActivity.moveFragment(0)
        }

        //------------------------------------------------ [ header ] ------------------------------------------------

        //------------------------------------------------ [ complex-recently ] ------------------------------------------------
        recentlyListAdapter = RecentlyListAdapter(recentlyList)
        // Recent accounts come from PrefRepository.BankTransfer.recentlies, read once when the
        // fragment object is constructed. The adapter keeps that same list reference, so the flags
        // it toggles are set on those entries.
        view.findViewById<RecyclerView>(R.id.avt_cp_bsf_rcv_recently).run {
            this.setHasFixedSize(true)
            this.adapter = recentlyListAdapter
        }
        // The whole recent section is hidden when the stored list has no entries, and this code
        // does not re-evaluate it afterwards.
        view.findViewById<LinearLayout>(R.id.avt_cp_bsf_ly_recently).visibility = if (recentlyList.isEmpty()) View.GONE else View.VISIBLE

        //------------------------------------------------ [ complex-recently ] ------------------------------------------------

        //------------------------------------------------ [ complex-bank ] ------------------------------------------------
        loadingDialog.show()
        // The bank grid starts in LOADING status with the loading dialog shown. requestBankList
        // ends that state by running its callback and then either setting an adapter or switching
        // to ERROR.
        view.findViewById<ComplexListView>(R.id.avt_cp_bsf_wrap_list).run {
            //---------- ---------- [ option ] ---------- ----------
            this.setListHasFixedSize(true)
            // The grid uses three columns, matching the span count of 3 given to
            // gridItemDecoration, with 8 passed through toPX as spacing.
            this.setListLayoutManager(GridLayoutManager(parentActivity, 3))
            this.setListAddItemDecoration(gridItemDecoration)
            //---------- ---------- [ data ] ---------- ----------
            this.status = ComplexListView.ComplexStatus.LOADING
            // A retry reruns the same request with the same dismiss callback as the first load.
            this.actionRetry { requestBankList { loadingDialog.dismiss() } }
        }
        //------------------------------------------------ [ complex-bank ] ------------------------------------------------

        //------------------------------------------------ [ move ] ------------------------------------------------
        view.findViewById<Button>(R.id.avt_cp_bsf_button_move).setOnClickListener {
            // When nothing is selected, each field falls back to an empty string. A bank picked
            // from the grid carries an empty account number and holder name, while a recent
            // account carries all five values.
            parentActivity.updateTransferEntity(
                currentBankEntity?.bankCode ?: "",
                currentBankEntity?.bankName ?: "",
                currentBankEntity?.bankIconUrl ?: "",
                currentBankEntity?.accountNumber ?: "",
                currentBankEntity?.accountName ?: ""
            )
            // The result of isValid() decides the route: a valid entity goes on to the holder-name
            // lookup, and any other goes to fragment index 2.
            val valid = parentActivity.transferEntity.isValid()
            if (valid) {
                requestAccountRealName()
            } else {
                if (!valid) {
                    parentActivity.moveFragment(index = 2)
                }
            }
        }

        //------------------------------------------------ [ move ] ------------------------------------------------
        requestBankList(nextWorker = { loadingDialog.dismiss() })
    }

    /**
     * #function : receive
     */
    override fun receiveBalanceUpdate() {
        // Only the header balance is refreshed. requireView() throws if the fragment has no view,
        // and the ?. call does nothing if the header is not found.
        requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bsf_header)?.refreshBalance()
    }

    /**
     * #function : data-worker
     */

    /**
     * real_name
     */
    private fun requestAccountRealName() {
        // These values are read from the transfer entity just written by the move button, so this
        // must run after updateTransferEntity.
        val bankCode: String = parentActivity.transferEntity.bankCode
        val accountNumber: String = parentActivity.transferEntity.accountNumber
        // The request is skipped only when both values are empty. With a bank code but no account
        // number, for example, it still goes out.
        if ((bankCode.isEmpty() && accountNumber.isEmpty()).not()) {
            val reqRealName = ReqRealName(bankCode, accountNumber)
            loadingDialog.show()
            // The dialog shown here is dismissed in both callbacks, but only while isAvailable()
            // holds.
            ApiBanking.INSTANCE.getRealName(reqRealName, object : IEnvelopeCallback<ResRealNameEntity> {
                override fun onSuccess(entity: ResRealNameEntity) {
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        // The response's bank code, account number and holder name are written
                        // into the transfer entity, and only then is fragment index 3 shown.
                        parentActivity.updateTransferEntity(
                            bankCode = entity.bankCode,
                            accountNumber = entity.accountNumber,
                            accountName = entity.accountName
                        )
                        parentActivity.moveFragment(3)
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        // The failure is shown as a dialog on the parent activity, and the
                        // fragment stays on this screen.
                        failure.showDialog(parentActivity)
                    }
                }
            })
        }
    }

    /**
     * list-complex-bank
     */
    internal fun requestBankList(nextWorker: () -> Unit) {
        // Each successful call replaces bankListAdapter with a new adapter over the response's
        // bankList and hands it to the ComplexListView.
        ApiBanking.INSTANCE.getBanks(object : IEnvelopeCallback<ResBanksEntity> {
            override fun onSuccess(entity: ResBanksEntity) {
                // isAvailable() gates all view access, since requireView() throws once the
                // fragment has no view.
                if (isAvailable()) {
                    // nextWorker runs first on both outcomes, so the loading dialog is dismissed
                    // before the list is filled or set to ERROR.
                    nextWorker()
                    bankListAdapter = BankListAdapter(entity.bankList)
                    requireView().findViewById<ComplexListView>(R.id.avt_cp_bsf_wrap_list).setListAdapter(bankListAdapter)
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    nextWorker()
                    requireView().findViewById<ComplexListView>(R.id.avt_cp_bsf_wrap_list).status = ComplexListView.ComplexStatus.ERROR
                }
            }
        })
    }


    /**
     * #function : misc-worker
     */

    /**
     * update-bank-entity
     */
    internal fun setCurrentBankEntity(currentBankEntity: SelectItemEntity?) {
        // Passing null disables the move button, and any non-null choice enables it. This is how
        // taps in either adapter unlock the button.
        this.currentBankEntity = currentBankEntity
        requireView().findViewById<Button>(R.id.avt_cp_bsf_button_move).isEnabled = this.currentBankEntity != null
    }

    /**
     * #function : util-worker
     */
    companion object {
        const val INDEX = 1
        const val CODE: String = "00000"
        const val NAME = "BankingSelectFragment"

        /**
         * Returns a new fragment with no arguments; all of its view state is built in
         * onViewCreated.
         */
        fun createInstance(): BankingSelectFragment {
            return BankingSelectFragment()
        }
    }


    /**
     * #viewHolder : recently-account
     */
    inner class RecentlyListAdapter(private val recentlyList: ArrayList<BankingRecentlyEntity>) : androidx.recyclerview.widget.RecyclerView.Adapter<RecentlyListAdapter.ItemViewHolder>() {

        /**
         * Rows are inflated against the parent with attachToRoot false, so RecyclerView attaches
         * them itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_row_banking_recently_account, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindView(position, recentlyList[position])
        }

        override fun getItemCount(): Int {
            return recentlyList.size
        }

        /**
         * Clears every selected recent row and redraws only those rows. The bank grid calls it so
         * that a bank tap leaves no recent account highlighted.
         */
        fun deselect() {
            recentlyList.forEachIndexed { index, it ->
                if (it.isSelected) {
                    recentlyList[index].isSelected = false
                    notifyItemChanged(index)
                }
            }
        }

        inner class ItemViewHolder(val containerView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView) {

            fun bindView(position: Int, entity: BankingRecentlyEntity) {
                // With rows 0 to 3 and row 1 selected, tapping row 3 clears row 1 and marks row 3,
                // notifying each once. Tapping the already selected row 1 clears and then re-marks
                // it, so it stays selected.
                itemView.setOnClickListener {
                    (0 until itemCount).forEach { postIndex ->
                        if (recentlyList[postIndex].isSelected) {
                            recentlyList[postIndex].isSelected = false
                            notifyItemChanged(postIndex)
                        }
                        if (postIndex == position) {
                            recentlyList[postIndex].isSelected = true
                            notifyItemChanged(postIndex)
                        }
                    }
                    // A recent account supplies all five fields for the move button. The bank grid
                    // is then cleared so only one choice is highlighted across both lists.
                    this@BankingSelectFragment.setCurrentBankEntity(
                        SelectItemEntity(entity.bankCode, entity.bankName, entity.bankIcon, entity.bankAccountNumber, entity.bankAccountName)
                    )
                    bankListAdapter?.deselect()
                }
                itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_name).text = entity.bankAccountName
                // The second line joins bank name and account number with one space; for example,
                // name "X" and number "123" give "X 123".
                itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_number).text = "${entity.bankName} ${entity.bankAccountNumber}"
                // Colors and outline are set in both branches because a recycled view keeps
                // whatever the previous row set.
                if (entity.isSelected) {
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_name).setTextColor(Color.parseColor("#0091EA"))
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_number).setTextColor(Color.parseColor("#0091EA"))
                    itemView.findViewById<FrameLayout>(R.id.avt_cp_lrbra_ly_outline).setBackgroundResource(R.drawable.avtcb_shp_ol_oval_0091ea)
                } else {
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_name).setTextColor(Color.parseColor("#212121"))
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbra_tv_number).setTextColor(Color.parseColor("#212121"))
                    itemView.findViewById<FrameLayout>(R.id.avt_cp_lrbra_ly_outline).setBackgroundResource(R.drawable.avtcb_shp_ol_oval_dfe4e9)
                }
                // When there is no icon, the image is cleared so a recycled view does not show
                // another row's icon.
                if (entity.bankIcon.isNotEmpty()) {
                    glider.load(entity.bankIcon).apply(RequestOptions().circleCrop()).into(itemView.findViewById<ImageView>(R.id.avt_cp_lrbra_iv_icon))
                } else {
                    glider.clear(itemView.findViewById<ImageView>(R.id.avt_cp_lrbra_iv_icon))
                }

            }
        }
    }

    /**
     * #viewHolder : bank
     */
    inner class BankListAdapter(private val bankList: List<BankItemEntity>) : androidx.recyclerview.widget.RecyclerView.Adapter<BankListAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_row_banking_bank, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bindView(position, bankList[position])
        }

        override fun getItemCount(): Int {
            return bankList.size
        }

        /**
         * Mirrors RecentlyListAdapter.deselect for the bank grid and is called when a recent
         * account is tapped.
         */
        fun deselect() {
            bankList.forEachIndexed { index, bankItemEntity ->
                if (bankItemEntity.isSelected) {
                    bankList[index].isSelected = false
                    notifyItemChanged(index)
                }
            }
        }

        inner class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

            fun bindView(position: Int, entity: BankItemEntity) {
                // Uses the same single-selection loop as the recent list, bounded by
                // bankList.size.
                itemView.setOnClickListener {
                    (0 until bankList.size).forEach { postIndex ->
                        if (bankList[postIndex].isSelected) {
                            bankList[postIndex].isSelected = false
                            notifyItemChanged(postIndex)
                        }
                        if (postIndex == position) {
                            bankList[postIndex].isSelected = true
                            notifyItemChanged(postIndex)
                        }
                    }
                    // A bank row yields an empty account number and holder name. It passes iconUrl
                    // as the icon, while the grid itself displays imageUrl.
                    this@BankingSelectFragment.setCurrentBankEntity(
                        SelectItemEntity(entity.bankCode, entity.name, entity.iconUrl, "", "")
                    )
                    recentlyListAdapter?.deselect()
                }
                // A logo replaces the text name when imageUrl is non-empty. Both visibilities are
                // set on every bind because rows are recycled.
                if (entity.imageUrl.isNotEmpty()){
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbb_tv_name).visibility = View.GONE
                    itemView.findViewById<FlexImageView>(R.id.avt_cp_lrbb_iv_logo).visibility = View.VISIBLE
                    glider.load(entity.imageUrl).into(itemView.findViewById<FlexImageView>(R.id.avt_cp_lrbb_iv_logo))
                } else {
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbb_tv_name).visibility = View.VISIBLE
                    itemView.findViewById<FlexImageView>(R.id.avt_cp_lrbb_iv_logo).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.avt_cp_lrbb_tv_name).text = entity.name
                }

                // The outline drawable is chosen from isSelected on every bind, so
                // notifyItemChanged after a tap repaints it.
                itemView.findViewById<ImageView>(R.id.avt_cp_lrbb_view_is_select).setBackgroundResource(
                    when (entity.isSelected) {
                        true -> R.drawable.avtcb_shp_ol_rect_0091ea
                        false -> R.drawable.avtcb_shp_ol_rect_dfe4e9
                    }
                )

            }
        }
    }
}
