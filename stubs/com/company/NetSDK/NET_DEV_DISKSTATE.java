package com.company.NetSDK;

import java.io.Serializable;

/** Stand-in (stubs/) for the device SDK's state of one disk: public fields. */
public class NET_DEV_DISKSTATE implements Serializable {
    /** Size and free space in MB. */
    public int dwVolume, dwFreeSpace;
    /** 0 sleeping, 1 active, 2 faulty. */
    public int dwStatus;
}
