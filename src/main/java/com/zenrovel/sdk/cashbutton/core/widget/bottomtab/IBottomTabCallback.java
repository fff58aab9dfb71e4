/*
 * Lets BottomTabMenuView report each tab click to an outside listener.
 */
package com.zenrovel.sdk.cashbutton.core.widget.bottomtab;

import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;

import org.jetbrains.annotations.NotNull;

public interface IBottomTabCallback {
    void onSelected(@NotNull BottomTabMenuType bottomTabMenuType);
}
