package com.cloud.db.entity;

import java.io.Serializable;

/**
 * An account a cloud device is shared with.
 */
public class SharedAccountEntity implements Serializable {
    public final String account;

    public SharedAccountEntity(String account) {
        this.account = account;
    }
}
