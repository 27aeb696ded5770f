/*
 * Models one alarm area together with the zones it contains, for lists that mix area rows and zone
 * rows. The type field tells the two row kinds apart using PARENT_ITEM and CHILD_ITEM. The class
 * and its nested ChildBean are Serializable, so both travel through Bundle arguments and events,
 * as the zone fragment does with "zonesAbout", "dataBean" and "resultDataBean". Zone entries hold
 * text ready for display rather than raw device codes.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBean implements Serializable {
    /**
     * Values stored in type: 0 marks an area row and 1 marks a zone row.
     */
    public static final int PARENT_ITEM = 0;
    public static final int CHILD_ITEM = 1;

    private String parentAreaName;//区域名称
    private int parentZoneOpenNum = 0;//打开防区数量
    private int parentTotalZoneNum = 0;//总防区数量
    private int parentArmingState; //布防状态
    /**
     * May be null; the zone fragment checks for null before handing it to an adapter.
     */
    private ArrayList<ChildBean> childBeanArrayList;
    private int type;
    /**
     * Whether the area row is currently expanded to show its zones.
     */
    private boolean isExpand;
    /**
     * Zero-based area index; the zone fragment adds 1 to it when building the preference key for
     * the area name.
     */
    private int position;

    public int getParentTotalZoneNum() {
        return parentTotalZoneNum;
    }

    public void setParentTotalZoneNum(int parentTotalZoneNum) {
        this.parentTotalZoneNum = parentTotalZoneNum;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }


    public int getParentZoneOpenNum() {
        return parentZoneOpenNum;
    }

    public void setParentZoneOpenNum(int parentZoneOpenNum) {
        this.parentZoneOpenNum = parentZoneOpenNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return this.isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * One zone inside an area. Its string fields hold display text: childZoneBypassState receives
     * the localized label from getBypassStateText, not the numeric mode.
     */
    public static class ChildBean implements Serializable {
        private int areaNo;//所属区域
        /**
         * One-based zone number; the fragment reads this zone's bypass mode at index childZoneNum
         * - 1 and matches edited zones by it.
         */
        private int childZoneNum;//防区地址
        private String childZoneName;//防区名称
        private String childZoneState;//防区状态
        private String childZoneBypassState;//防区旁路状态
        private String childZoneRelativeIPC;//防区对应IPC

        public int getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(int areaNo) {
            this.areaNo = areaNo;
        }

        public int getChildZoneNum() {
            return childZoneNum;
        }

        public void setChildZoneNum(int childZoneNum) {
            this.childZoneNum = childZoneNum;
        }

        public String getChildZoneState() {
            return childZoneState;
        }

        public void setChildZoneState(String childZoneState) {
            this.childZoneState = childZoneState;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }
    }


}
