/*
 * Fetches offline messages and batch-queries per-group message timestamps over the DataSource,
 * then routes the replies. The constructor registers this object for both reply URIs, so replies
 * come back through onData, which decodes them and passes them to handleOfflineMsg or
 * handleBatchQueryGroupChatMessageLastTimeRes. Offline records are grouped by m_uTextType and each
 * group goes to the OfflineUriDataHandler registered for that value through regOfflineUriHandler.
 * A batch query stores its listener and sequence id in fields, and only the reply carrying that id
 * reaches the listener.
 */
package com.priveria.yy.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.groupchat.PCS_BatchQueryGroupChatMessageLastTime;
import com.priveria.yy.sdk.protocol.groupchat.PCS_BatchQueryGroupChatMessageLastTimeRes;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRecList;
import com.priveria.yy.sdk.protocol.offline.PCS_OfflineMsgNormalACK;
import com.priveria.yy.sdk.protocol.offline.PCS_OfflineMsgRequestNormal;
import com.priveria.yy.sdk.protocol.offline.PSC_OfflineMsgRequestNormalRes;
import com.priveria.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 启动在线消息后会进行离线消息的拉取，这部分组件用于管理拉取相关的逻辑。
 */
public class OfflineProcessor implements UriDataHandler {
    private static final String TAG = "bigo-offline";
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper; the delayed fetch in fetchOffline runs
     * on that thread.
     */
    private Handler mHandler = new Handler();
    private DataSource mDataSource;
    private YYConfig mConfig;
    private Context mContext;

    /**
     * Holds the sequence id of the pending batch query; -1 means none is pending, and it is reset
     * to -1 once a matching reply is handled.
     */
    private int mCurSeqId = -1;
    /**
     * Keys are m_uTextType values of offline records. A second registration for the same key
     * replaces the first.
     */
    private SparseArray<OfflineUriDataHandler> mOfflineUriHandlers = new SparseArray<OfflineUriDataHandler>();

    public OfflineProcessor(DataSource dataSource, YYConfig config, Context context) {
        mDataSource = dataSource;
        mConfig = config;
        mContext = context;

        // Both reply URIs arrive at onData, which tells them apart by uri.
        mDataSource.regUriHandler(PSC_OfflineMsgRequestNormalRes.uri, this);
        mDataSource.regUriHandler(PCS_BatchQueryGroupChatMessageLastTimeRes.URI, this);
    }

    public void regOfflineUriHandler(int uri, OfflineUriDataHandler h) {
        mOfflineUriHandlers.put(uri, h);
    }

    /**
     * 延迟1s开始拉取离线消息
     */
    public void fetchOffline() {
        // Removing the pending runnable first merges repeated calls: three calls 200 ms apart send
        // a single request, 1000 ms after the last call.
        mHandler.removeCallbacks(mOfflineFetchRunner);
        mHandler.postDelayed(mOfflineFetchRunner, 1000);
    }

    public interface IBatchQueryGroupChatMessageListener {
        public void onQueryNewGroups(
                HashSet<Long> newGroupchatGids,
                HashMap<Long, Long> gidInfos,
                HashMap<Long, Long> lastTsInfos);

        public void onQueryDeleteGroups(final HashSet<Long> deleteGroupchatGids);
    }

    /**
     * Overwritten by each batch query, so only the listener passed to the most recent query
     * receives results.
     */
    IBatchQueryGroupChatMessageListener mIBatchQueryGroupChatMessageListener;

    /**
     * 上层APP或者组件可以通过本接口和协议查询批量群组未读消息的信息，包括获取群列表的更新和删除数据，当前最新的消息时间戳，
     * 快速获取当前已经保存在本地的最新的消息时间戳，做了每群lastTs的修正机制。
     */
    public void batchQueryGroupChatMessageLastTime(IBatchQueryGroupChatMessageListener l) {
        Log.v(TAG, "batch query group chat message with last time and new gids.");

        mIBatchQueryGroupChatMessageListener = l;

        PCS_BatchQueryGroupChatMessageLastTime req = new PCS_BatchQueryGroupChatMessageLastTime();
        req.appId = mConfig.appId();
        // The low 32 bits of the current time in milliseconds; the cast can give a negative id,
        // which is why the log in the reply handler masks it with 0xFFFFFFFFL to print it
        // unsigned.
        req.seqId = (int) System.currentTimeMillis();
        mCurSeqId = req.seqId;

        //从DB中批量读取msg info，并打包发送到网络去访问。
        List<GroupDBUtils.BasicGroupInfo> curGroups = GroupDBUtils.loadAllGroupBasics(mContext);
        for (GroupDBUtils.BasicGroupInfo info : curGroups) {
            // Builds the group id sent to the server from the stored sid and timestamp; the reply
            // handler later derives a sid back from each returned gid with
            // ChatUtils.getSidFromChatId.
            long gid = ChatUtils.genChatIdBySidTimestamp(info.sid, info.timestamp);
            req.gidInfo.put(gid, info.lastMsgTs);
            if(YYDebug.DEBUG) {
                Log.v(TAG, "batch query msg info gid(" + gid + ") ts(" + info.lastMsgTs + ")");
            }
        }

        // Unlike the plain send calls elsewhere in this class, ensureSend is also given the
        // expected reply URI.
        mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_BatchQueryGroupChatMessageLastTime.URI, req),
                PCS_BatchQueryGroupChatMessageLastTimeRes.URI);

        if(YYDebug.DEBUG) {
            Log.v(TAG, "batch query msg info:" + req.gidInfo);
        }
    }

    /**
     * 用于接收批量查询群聊的返回数据。
     */
    public void handleBatchQueryGroupChatMessageLastTimeRes(PCS_BatchQueryGroupChatMessageLastTimeRes res) {
        Log.v(TAG, "batch query msg info res " + res + " curSeqId(" + (mCurSeqId & 0xFFFFFFFFL) + ")");

        // Drops replies to older or unknown queries. Clearing the id afterwards makes a repeated
        // delivery of the same reply no longer match.
        if (mCurSeqId != res.seqId) {
            return;
        }

        mCurSeqId = -1;

        //交给上层APP对本次查询的数据做处理。
        if (null != mIBatchQueryGroupChatMessageListener) {
            //将返回的数据聚合到一个map里。
            HashMap<Long, Long> gidinfos = new HashMap<Long, Long>();
            HashMap<Long, Long> lastTsInfos = new HashMap<Long, Long>();
            // tsInfo and lastTsInfo are read in step with gidInfo, by position. A gid with no
            // matching tsInfo entry is left out of both maps, and a missing lastTsInfo entry
            // counts as 0.
            Iterator<Long> it = res.tsInfo.iterator();
            Iterator<Long> it2 = res.lastTsInfo.iterator();
            Long svrTs;
            for (Long gid : res.gidInfo) {
                if (it.hasNext()) {
                    gidinfos.put(gid, it.next());
                    svrTs = 0L;

                    if(it2.hasNext()) {
                        svrTs = it2.next();
                    }

                    //本地没有记录时间戳时使用服务器返回的时间戳。
                    int sid = ChatUtils.getSidFromChatId(gid);
                    long recordTs = GroupDBUtils.loadGroupTextMessageTimeStamp(mContext, sid);
                    // A stored local timestamp wins over the server one. For example, local 0 with
                    // server 1500 records 1500, while local 1200 with server 1500 keeps 1200.
                    if(recordTs == 0) {
                        recordTs = svrTs;
                    }

                    Log.v(TAG, "recordTs(" + recordTs + ") svrTs(" + svrTs + ")");

                    lastTsInfos.put(gid, recordTs);
                }
            }

            // New groups are reported before deleted groups, and both calls use the same listener.
            mIBatchQueryGroupChatMessageListener.onQueryNewGroups(res.newgids, gidinfos, lastTsInfos);
            mIBatchQueryGroupChatMessageListener.onQueryDeleteGroups(res.delgids);
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // Byte order is set before the header is skipped and the body is unmarshalled, so every
        // read uses little-endian order.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if(hasHead) {
            IProtoHelper.skipHeader(data);
        }

        if (uri == PSC_OfflineMsgRequestNormalRes.uri) {
            PSC_OfflineMsgRequestNormalRes res = new PSC_OfflineMsgRequestNormalRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                // A packet that fails to unmarshall is logged and dropped, and no handler is
                // called.
                e.printStackTrace();
                res = null;
            }
            if (null != res) {
                handleOfflineMsg(res);
            }
        } else if (uri == PCS_BatchQueryGroupChatMessageLastTimeRes.URI) {
            PCS_BatchQueryGroupChatMessageLastTimeRes res = new PCS_BatchQueryGroupChatMessageLastTimeRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                res = null;
            }
            if (null != res) {
                handleBatchQueryGroupChatMessageLastTimeRes(res);
            }
        }
    }

    private void handleOfflineMsg(PSC_OfflineMsgRequestNormalRes res) {
        Log.v(TAG, "handleOfflineMsg res msg size:" + ((res.m_MsgListMap == null) ? 0 : res.m_MsgListMap.size()));
        // The ACK is sent before any record is processed, even when the reply holds no records.
        PCS_OfflineMsgNormalACK ack = new PCS_OfflineMsgNormalACK();
        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_OfflineMsgNormalACK.uri, ack));

        HashMap<Integer, ArrayList<OfflineMsgRec>> offlineMsgMap = new HashMap<Integer, ArrayList<OfflineMsgRec>>();
        if (res.m_MsgListMap != null) {
            OfflineMsgRec orec;
            for (OfflineMsgRecList rl : res.m_MsgListMap.values()) {
                for (Iterator<OfflineMsgRec> it = rl.m_MsgList.iterator(); it.hasNext();) {
                    orec = it.next();

                    //自己发出的消息只处理Group Create和Group Welcome Message，用于维护Group内部Member和基本信息。
                    if(orec.uid == mConfig.uid() && orec.m_uTextType != 8
                                                    && orec.m_uTextType != 7) {
                    } else {
                        int uri = orec.m_uTextType;
                        Log.e(TAG, "handleOfflineMsg uri:" + (uri & 0xFFFFFFFFL));
                        if (!offlineMsgMap.containsKey(uri)) {
                            ArrayList<OfflineMsgRec> msgSet = new ArrayList<OfflineMsgRec>();
                            msgSet.add(orec);
                            offlineMsgMap.put(uri, msgSet);
                        } else {
                            offlineMsgMap.get(uri).add(orec);
                        }
                    }

                }
            }

        }

        // Each bucket is delivered in a single call. Records keep their arrival order within a
        // bucket, but HashMap gives no fixed order between buckets.
        for (Map.Entry<Integer, ArrayList<OfflineMsgRec>> entry : offlineMsgMap.entrySet()) {
            int uri = entry.getKey();
            ArrayList<OfflineMsgRec> messages = entry.getValue();
            Log.d(TAG, "[offline]msg uri=" + uri + ", count=" + messages.size());

            OfflineUriDataHandler h = mOfflineUriHandlers.get(uri);
            if (null != h) {
                h.onOfflineData(uri, messages);
            } else {
                // A bucket with no registered handler is only logged, and its records are
                // discarded.
                Log.v(TAG, "onOfflineData UriDataHandler not found for uri=" + uri);
            }
        }
    }

    private Runnable mOfflineFetchRunner = new Runnable() {
        @Override
        public void run() {
            // The request has no fields set here; it is only marshalled under its URI and sent.
            PCS_OfflineMsgRequestNormal req = new PCS_OfflineMsgRequestNormal();
            ByteBuffer buf = IProtoHelper.protoToByteBuffer(PCS_OfflineMsgRequestNormal.uri, req);
            mDataSource.send(buf);
            Log.v(TAG, "request offline msg");
        }
    };
}
