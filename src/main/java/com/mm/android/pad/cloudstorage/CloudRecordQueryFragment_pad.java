package com.mm.android.pad.cloudstorage;

/** Records of the cloud storage. */
public class CloudRecordQueryFragment_pad extends BaseRecordQueryFragment_pad {
}
