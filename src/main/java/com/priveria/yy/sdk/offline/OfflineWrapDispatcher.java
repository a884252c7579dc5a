/*
 * Replays offline records through the handlers used for online traffic. Each record's text is
 * wrapped as a little-endian ByteBuffer and passed to the UriDataHandler registered for the
 * record's m_uOUri, with hasHead false.
 */
package com.priveria.yy.sdk.offline;

import android.util.SparseArray;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/*
 * 通过将离线按照在线的uri再重新分发的方式进行处理，这样就能够在我们的on-line数据完全重用处理离线消息的相关逻辑。
 *
 */
public class OfflineWrapDispatcher implements OfflineUriDataHandler {
    private static final String TAG = "bigo-offline";

    /**
     * Keyed by the inner m_uOUri carried in each record, not by the uri that onOfflineData
     * receives.
     */
    private SparseArray<UriDataHandler> mUriHandlers = new SparseArray<UriDataHandler>();

    public OfflineWrapDispatcher() {
        super();
    }

    public void regUriHandler(int uri, UriDataHandler h) {
        mUriHandlers.put(uri, h);
    }

    @Override
    public void onOfflineData(int uri, List<OfflineMsgRec> datas) {
        // The uri argument is not used for routing; two records in one batch can go to different
        // handlers if their m_uOUri values differ.
        for (OfflineMsgRec data : datas) {
            if(data.text != null && data.text.length > 0) {
                Log.v(TAG, "offline uri = " + data.m_uOUri);

                ByteBuffer internalData = ByteBuffer.wrap(data.text);
                internalData.order(ByteOrder.LITTLE_ENDIAN);
                UriDataHandler h = mUriHandlers.get(data.m_uOUri);
                if (null != h) {
                    // hasHead is false because the record text is handed over as the body, so the
                    // handler skips no header.
                    h.onData(data.m_uOUri, internalData, false);
                } else {
                    Log.v(TAG, "onOfflineData UriDataHandler not found for uri=" + data.m_uOUri);
                }
            } else {
                // Records whose text is null or empty are skipped and only logged.
                Log.w(TAG, "offlineMsg empty OfflineMsgRec.text");
            }
        }
    }

}
