/*
 * Builds one row per disk from the "disk_info" argument, for the shared text-list page to show.
 */
package com.mm.android.pad.devicemanager.function.view;

import android.os.Bundle;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.gdmsspad.R;

import java.util.ArrayList;
import java.util.List;

/** A device's disks as the function page read them, each with its state, free space and size. */
public class LocalDeviceDiskStateFragment_pad extends TextListFragment_pad {
    @Override
    protected int title() {
        return R.string.function_disk;
    }

    @Override
    protected List<String> rows(Bundle args) {
        SDK_HARDDISK_STATE state = (SDK_HARDDISK_STATE) args.getSerializable("disk_info");
        String[] states = getResources().getStringArray(R.array.disk_states);
        List<String> rows = new ArrayList<>();
        // Only the first dwDiskNum entries of stDisks are read, so any entries past that count are
        // ignored. The rows are numbered from one through i + 1: with a count of 2 they read 1 and
        // 2.
        for (int i = 0; i < state.dwDiskNum; i++) {
            NET_DEV_DISKSTATE disk = state.stDisks[i];
            rows.add(getString(R.string.disk_row, i + 1, states[disk.dwStatus], disk.dwFreeSpace, disk.dwVolume));
        }
        return rows;
    }
}
