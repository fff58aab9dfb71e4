/*
 * Draws a five-tab bottom menu from a layout and turns a tab click into a selection. On a click,
 * the view highlights the tab, clears that tab's stored flag in PrefRepository.IsNew and hides the
 * tab's marker view, then passes the tab to an optional callback. Two kinds of state work
 * together: currentTab, which controls the on/off look, and the IsNew flags, which live outside
 * the view and control marker visibility. The constructor needs a fixed order: inflate, wire the
 * listeners, show the markers, then paint every tab as off.
 */
package com.zenrovel.sdk.cashbutton.core.widget.bottomtab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BottomTabMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional listener; when it is null, onClick still updates the selection but tells no one
     * about it.
     */
    @Nullable
    private IBottomTabCallback callback;

    /**
     * Starts as NONE, which bindTabMenuStatus treats as "highlight nothing". setCurrentTab
     * compares against it to skip repainting.
     */
    @NotNull
    private BottomTabMenuType currentTab;
    /**
     * Both colours are parsed once here and reused on every repaint: grey for inactive tabs,
     * near-black for the selected one.
     */
    private final int tabTextColorOff;
    private final int tabTextColorOn;

    /**
     * Bit 2 of the mask means the caller left out the attribute set, so null is passed on. For
     * example, mask 2 gives null and mask 0 keeps the given set. No other bit is checked.
     */
    public /* synthetic */ BottomTabMenuView(Context context, AttributeSet attributeSet, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet);
    }

    public BottomTabMenuView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.currentTab = BottomTabMenuType.NONE;
        this.tabTextColorOff = Color.parseColor("#757575");
        this.tabTextColorOn = Color.parseColor("#212121");
        // Passing this as the root attaches the layout's children to this LinearLayout. The
        // findViewById calls that follow need that, because before inflation they would return
        // null and setOnClickListener would throw.
        LayoutInflater.from(context).inflate(R.layout.component_bottom_menu_layout, this);
        ((LinearLayout) findViewById(R.id.avt_cp_cbml_ly_tab_menu_offerwall)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.avt_cp_cbml_ly_tab_menu_news_pick)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.avt_cp_cbml_ly_tab_menu_pick)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.avt_cp_cbml_ly_tab_menu_inventory)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.avt_cp_cbml_ly_tab_menu_more)).setOnClickListener(this);
        // The markers are shown first from the stored flags. Then every tab is painted with
        // currentTab, still NONE, so all five start in the off state.
        bindTabOnMark();
        bindTabMenuStatus(this.currentTab);
    }

    @Nullable
    public final IBottomTabCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(@Nullable IBottomTabCallback iBottomTabCallback) {
        this.callback = iBottomTabCallback;
    }

    @NotNull
    public final BottomTabMenuType getCurrentTab() {
        return this.currentTab;
    }

    /**
     * The views are repainted only when the value actually changes, so setting the same tab again
     * does no work.
     */
    public final void setCurrentTab(@NotNull BottomTabMenuType value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (this.currentTab != value) {
            this.currentTab = value;
            bindTabMenuStatus(value);
        }
    }

    /**
     * Every tab is first reset to its off icon and grey text, so at most one tab is ever
     * highlighted. The PICK tab uses the views whose ids end in "use".
     */
    private final void bindTabMenuStatus(BottomTabMenuType bottomTabMenuType) {
        ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_offerwall)).setImageResource(R.drawable.avtcb_vd_tab_menu_offerwall_off);
        ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_offerwall)).setTextColor(this.tabTextColorOff);
        ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_news_pick)).setImageResource(R.drawable.avtcb_vd_tab_menu_news_pick_off);
        ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_news_pick)).setTextColor(this.tabTextColorOff);
        ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_use)).setImageResource(R.drawable.avtcb_vd_tab_menu_use_off);
        ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_use)).setTextColor(this.tabTextColorOff);
        ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_inventory)).setImageResource(R.drawable.avtcb_vd_tab_menu_inventory_off);
        ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_inventory)).setTextColor(this.tabTextColorOff);
        ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_more)).setImageResource(R.drawable.avtcb_vd_tab_menu_more_off);
        ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_more)).setTextColor(this.tabTextColorOff);
        // Only the selected tab is switched to its on icon and dark text. NONE falls to default,
        // which leaves all five tabs off.
        switch (bottomTabMenuType) {
            case OFFERWALL:
                ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_offerwall)).setImageResource(R.drawable.avtcb_vd_tab_menu_offerwall_on);
                ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_offerwall)).setTextColor(this.tabTextColorOn);
                return;
            case NEWS:
                ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_news_pick)).setImageResource(R.drawable.avtcb_vd_tab_menu_news_pick_on);
                ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_news_pick)).setTextColor(this.tabTextColorOn);
                return;
            case PICK:
                ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_use)).setImageResource(R.drawable.avtcb_vd_tab_menu_use_on);
                ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_use)).setTextColor(this.tabTextColorOn);
                return;
            case INVENTORY:
                ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_inventory)).setImageResource(R.drawable.avtcb_vd_tab_menu_inventory_on);
                ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_inventory)).setTextColor(this.tabTextColorOn);
                return;
            case MORE:
                ((ImageView) findViewById(R.id.avt_cp_cbml_iv_tab_menu_more)).setImageResource(R.drawable.avtcb_vd_tab_menu_more_on);
                ((TextView) findViewById(R.id.avt_cp_cbml_tv_tab_menu_more)).setTextColor(this.tabTextColorOn);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        // A null view gives a null id, so every comparison below stays false, selectedTab stays
        // null, and the method returns without doing anything.
        Integer clickedId = view != null ? Integer.valueOf(view.getId()) : null;
        BottomTabMenuType selectedTab = null;
        boolean isOfferWallClick = false;
        // The clicked id is tested against each tab container in turn, and the first match wins. A
        // match picks the tab and, if its stored flag is still true, sets the flag to false and
        // hides that tab's marker.
        int offerwallId = R.id.avt_cp_cbml_ly_tab_menu_offerwall;
        if (clickedId != null) {
            isOfferWallClick = clickedId == offerwallId;
        }
        if (isOfferWallClick) {
            selectedTab = BottomTabMenuType.OFFERWALL;
            PrefRepository.IsNew isNew = PrefRepository.IsNew.INSTANCE;
            if (isNew.getOfferwall()) {
                isNew.setOfferwall(false);
                View avt_cp_cbml_vw_tab_menu_offerwall_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_offerwall_new);
                Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_offerwall_new, "avt_cp_cbml_vw_tab_menu_offerwall_new");
                // 8 is View.GONE, so the marker is removed from the layout, not just made
                // invisible. Because the flag was cleared just above, later clicks on this tab
                // skip this block.
                avt_cp_cbml_vw_tab_menu_offerwall_new.setVisibility( 8);
            }
        } else {
            int newsPickId = R.id.avt_cp_cbml_ly_tab_menu_news_pick;
            boolean isNewsPickClick = false;
            if (clickedId != null) {
                isNewsPickClick = clickedId == newsPickId;
            }
            if (isNewsPickClick) {
                selectedTab = BottomTabMenuType.NEWS;
                PrefRepository.IsNew isNew = PrefRepository.IsNew.INSTANCE;
                if (isNew.getNewsPick()) {
                    isNew.setNewsPick(false);
                    View avt_cp_cbml_vw_tab_menu_news_pick_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_news_pick_new);
                    Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_news_pick_new, "avt_cp_cbml_vw_tab_menu_news_pick_new");
                    avt_cp_cbml_vw_tab_menu_news_pick_new.setVisibility( 8);
                }
            } else {
                int pickId = R.id.avt_cp_cbml_ly_tab_menu_pick;
                boolean isPickClick = false;
                if (clickedId != null) {
                    isPickClick = clickedId == pickId;
                }
                if (isPickClick) {
                    selectedTab = BottomTabMenuType.PICK;
                    PrefRepository.IsNew isNew = PrefRepository.IsNew.INSTANCE;
                    if (isNew.getPick()) {
                        isNew.setPick(false);
                        // The PICK tab's marker is the view whose id ends in "use_new", the same
                        // one bindTabOnMark ties to getPick.
                        View avt_cp_cbml_vw_tab_menu_use_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_use_new);
                        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_use_new, "avt_cp_cbml_vw_tab_menu_use_new");
                        avt_cp_cbml_vw_tab_menu_use_new.setVisibility( 8);
                    }
                } else {
                    int inventoryId = R.id.avt_cp_cbml_ly_tab_menu_inventory;
                    boolean isInventoryClick = false;
                    if (clickedId != null) {
                        isInventoryClick = clickedId == inventoryId;
                    }
                    if (isInventoryClick) {
                        selectedTab = BottomTabMenuType.INVENTORY;
                        PrefRepository.IsNew isNew = PrefRepository.IsNew.INSTANCE;
                        if (isNew.getInventory()) {
                            isNew.setInventory(false);
                            View avt_cp_cbml_vw_tab_menu_inventory_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_inventory_new);
                            Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_inventory_new, "avt_cp_cbml_vw_tab_menu_inventory_new");
                            avt_cp_cbml_vw_tab_menu_inventory_new.setVisibility( 8);
                        }
                    } else {
                        int moreId = R.id.avt_cp_cbml_ly_tab_menu_more;
                        boolean isMoreClick = false;
                        if (clickedId != null) {
                            isMoreClick = clickedId == moreId;
                        }
                        if (isMoreClick) {
                            selectedTab = BottomTabMenuType.MORE;
                            PrefRepository.IsNew isNew = PrefRepository.IsNew.INSTANCE;
                            if (isNew.getMore()) {
                                isNew.setMore(false);
                                View avt_cp_cbml_vw_tab_menu_more_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_more_new);
                                Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_more_new, "avt_cp_cbml_vw_tab_menu_more_new");
                                avt_cp_cbml_vw_tab_menu_more_new.setVisibility( 8);
                            }
                        }
                    }
                }
            }
        }
        // A click on anything other than a tab leaves the selection untouched
        if (selectedTab == null) {
            return;
        }
        // The selection is stored before the callback runs, so a callback that reads getCurrentTab
        // sees the new tab. The callback also fires when the clicked tab was already selected,
        // even though setCurrentTab skips the repaint then.
        setCurrentTab(selectedTab);
        IBottomTabCallback iBottomTabCallback = this.callback;
        if (iBottomTabCallback != null) {
            iBottomTabCallback.onSelected(selectedTab);
        }
    }

    /**
     * Shows or hides each tab's marker from its stored flag: true gives 0 (View.VISIBLE) and false
     * gives 8 (View.GONE). Unlike onClick it only reads the flags and never changes them. It is
     * public, so it can be called again to refresh the markers after the flags change elsewhere.
     */
    public final void bindTabOnMark() {
        View avt_cp_cbml_vw_tab_menu_offerwall_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_offerwall_new);
        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_offerwall_new, "avt_cp_cbml_vw_tab_menu_offerwall_new");
        avt_cp_cbml_vw_tab_menu_offerwall_new.setVisibility(PrefRepository.IsNew.INSTANCE.getOfferwall() ? 0 : 8);
        View avt_cp_cbml_vw_tab_menu_news_pick_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_news_pick_new);
        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_news_pick_new, "avt_cp_cbml_vw_tab_menu_news_pick_new");
        avt_cp_cbml_vw_tab_menu_news_pick_new.setVisibility(PrefRepository.IsNew.INSTANCE.getNewsPick() ? 0 : 8);
        View avt_cp_cbml_vw_tab_menu_use_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_use_new);
        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_use_new, "avt_cp_cbml_vw_tab_menu_use_new");
        avt_cp_cbml_vw_tab_menu_use_new.setVisibility(PrefRepository.IsNew.INSTANCE.getPick() ? 0 : 8);
        View avt_cp_cbml_vw_tab_menu_inventory_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_inventory_new);
        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_inventory_new, "avt_cp_cbml_vw_tab_menu_inventory_new");
        avt_cp_cbml_vw_tab_menu_inventory_new.setVisibility(PrefRepository.IsNew.INSTANCE.getInventory() ? 0 : 8);
        View avt_cp_cbml_vw_tab_menu_more_new = findViewById(R.id.avt_cp_cbml_vw_tab_menu_more_new);
        Intrinsics.checkNotNullExpressionValue(avt_cp_cbml_vw_tab_menu_more_new, "avt_cp_cbml_vw_tab_menu_more_new");
        avt_cp_cbml_vw_tab_menu_more_new.setVisibility(PrefRepository.IsNew.INSTANCE.getMore() ? 0 : 8);
    }
}
