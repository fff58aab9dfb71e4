/*
 * Holds a user's state: level and ribbon counts, two timestamps, a flag and a gift list. Accessors
 * use underscore names over camelCase fields, so getLast_backuped returns lastBackuped.
 */
package meant.BeRich.object;

import com.google.firebase.Timestamp;

import java.util.ArrayList;

public class UserStatus {
    long level, ribbon;
    Timestamp lastBackuped, ribbonGot;
    boolean commAlarmOff;
    /**
     * setGift stores the caller's list reference, so later changes to that list show through
     * getGift.
     */
    ArrayList<String> gift;

    public UserStatus() {
    }

    public ArrayList<String> getGift() {
        return gift;
    }

    public Timestamp getLast_backuped() {
        return lastBackuped;
    }

    public long getLevel() {
        return level;
    }

    public long getRibbon() {
        return ribbon;
    }

    public Timestamp getRibbon_got() {
        return ribbonGot;
    }

    public boolean isComm_alarm_off() {
        return commAlarmOff;
    }

    public void setComm_alarm_off(boolean comm_alarm_off) {
        this.commAlarmOff = comm_alarm_off;
    }

    public void setGift(ArrayList<String> gift) {
        this.gift = gift;
    }

    public void setLast_backuped(Timestamp last_backuped) {
        this.lastBackuped = last_backuped;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setRibbon(long ribbon) {
        this.ribbon = ribbon;
    }

    public void setRibbon_got(Timestamp ribbon_got) {
        this.ribbonGot = ribbon_got;
    }
}
