/*
 * Parcelable holder for a named value with an enabled flag and an index. The Parcel constructor
 * reads the fields in the order writeToParcel writes them: name, value, the flag as one byte, then
 * index. Reordering either side alone would misread every field after the change.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PGMDataBean implements Parcelable {
    private String name;
    private String value;
    private boolean enabled;
    private int index;
    /**
     * Raw Creator.
     */
    public static final Creator<PGMDataBean> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new PGMDataBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new PGMDataBean[size];
        }

    };

    protected PGMDataBean(Parcel in) {
        name = in.readString();
        value = in.readString();
        // Any nonzero byte reads back as true, matching the 1 or 0 written below.
        enabled = in.readByte() != 0;
        index = in.readInt();
    }

    /**
     * A new bean starts disabled with a null name and value.
     */
    public PGMDataBean(){
        enabled = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        // Parcel gets a byte here, 1 for enabled and 0 for disabled.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(index);
    }
}
