package com.cloud.db.entity;

import java.io.Serializable;

/** A device of the cloud account. */
public class DeviceEntity implements Serializable {
    String sn;

    public String getSN() {
        return sn;
    }
}
