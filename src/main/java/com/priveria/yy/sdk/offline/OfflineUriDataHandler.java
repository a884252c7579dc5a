package com.priveria.yy.sdk.offline;

import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;

import java.util.List;

/**
 * Handles offline messages grouped by uri.
 */
public interface OfflineUriDataHandler {
    /**
     * uri is the record text type; datas from OfflineProcessor always holds at least one record.
     */
    public void onOfflineData(int uri, List<OfflineMsgRec> datas);
}
