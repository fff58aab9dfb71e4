/*
 * Setting key names; the special constant ALL stands for every other key.
 */
package com.zenrovel.sdk.cashbutton.core.entity.base;

public enum AppSettingKey {
    ALL(""),
    NEWS("news"),
    INVITE("invite"),
    TICKET("ticket"),
    POP_AD("popAD"),
    MISSION("mission"),
    APP_INFO("appInfo"),
    CASH_BOX("cashBox"),
    SLIDE_AD("slideAD"),
    ADVERTISE("advertise"),
    CASH_WITHDRAW("cashWithdraw"),
    BUTTON_REFRESH("buttonRefresh"),
    NOTIFICATION_BAR("notificationBar");

    private final String value;

    AppSettingKey(String value) {
        this.value = value;
    }

    /**
     * For ALL, appends the value of every other constant plus a comma, in declaration order,
     * giving "news,invite,...,notificationBar," with a trailing comma. Every other constant
     * returns only its own value.
     */
    public final String get() {
        String keyName = this.value;
        if (this == ALL) {
            for (AppSettingKey settingKey : values()) {
                if (settingKey != ALL) {
                    keyName = keyName + settingKey.value + ",";
                }
            }
        }
        return keyName;
    }

    public final String getValue() {
        return this.value;
    }
}
