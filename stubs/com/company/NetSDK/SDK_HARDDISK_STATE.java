package com.company.NetSDK;

import java.io.Serializable;

/** Stand-in (stubs/) for the device SDK's hard disk state: public fields. */
public class SDK_HARDDISK_STATE implements Serializable {
    public int dwDiskNum;
    /** The first dwDiskNum are the disks. */
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[0];
}
