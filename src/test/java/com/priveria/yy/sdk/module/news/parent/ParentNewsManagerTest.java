/*
 * Checks three request/response pairs of ParentNewsManager against a private FakeLink that only
 * records what is sent and keeps one handler per URI. Each test calls a manager method and reads
 * the single sent frame back by skipping its header and unmarshalling the request type. It then
 * builds the matching response with the request's seqId and feeds it straight to the handler the
 * manager registered. That handler runs on the test thread, so the listener results can be
 * asserted as soon as onData returns.
 */
package com.priveria.yy.sdk.module.news.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.news.common.PCS_readPushMsgReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_readPushMsgRes;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QueryChildRecListReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_QueryChildRecListRes;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindNoChildAccountReq;
import com.priveria.yy.sdk.protocol.news.parent.PCS_parentBindNoChildAccountRes;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParentNewsManagerTest {

    /** Stands in for the linkd connection: keeps the frames sent and the reply handlers. */
    private static class FakeLink implements DataSource {
        /**
         * Frames are kept exactly as sent, so the tests read them in place and move their position
         * while doing so.
         */
        final List<ByteBuffer> sent = new ArrayList<ByteBuffer>();
        /**
         * Holds one handler per URI: a second regUriHandler on the same URI replaces the first,
         * and unregUriHandler drops whatever is stored for the URI.
         */
        final Map<Integer, UriDataHandler> handlers = new HashMap<Integer, UriDataHandler>();

        public boolean send(ByteBuffer data) {
            sent.add(data);
            return true;
        }

        public void ensureSend(ByteBuffer data, int resUri) {
            sent.add(data);
        }

        public void regUriHandler(int uri, UriDataHandler handler) {
            handlers.put(uri, handler);
        }

        public void unregUriHandler(int uri, UriDataHandler handler) {
            handlers.remove(uri);
        }

        public boolean isConnected() {
            return true;
        }
    }

    @Test
    public void childRecNewsListIsSentAndItsReplyReachesTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YYConfig config = new YYConfig(context);
        // Set before the manager is constructed; the request checked below carries it as req.uid.
        config.userData().uid = 1001;
        FakeLink link = new FakeLink();
        ParentNewsManager manager = new ParentNewsManager(context, link, config);
        final List<ParentPullNewsInfo> received = new ArrayList<ParentPullNewsInfo>();

        manager.sendGetChildRecNewsList(77L, 3, 1500, new IGetChildRecNewsListListener.Stub() {
            @Override
            public void onSucceed(int rescode, ParentPullNewsInfo[] newsList) {
                for (ParentPullNewsInfo news : newsList) {
                    received.add(news);
                }
            }

            @Override
            public void onFailed(int rescode) {
                fail("failed with " + rescode);
            }
        });

        // Exactly one frame shows the call sends once and that nothing else went out while the
        // manager was built.
        assertEquals(1, link.sent.size());
        ByteBuffer frame = link.sent.get(0);
        assertEquals(396, IProtoHelper.peekUri(frame));
        // skipHeader moves the stored frame past its 10-byte header, so unmarshall starts at the
        // request body.
        IProtoHelper.skipHeader(frame);
        PCS_QueryChildRecListReq req = new PCS_QueryChildRecListReq();
        req.unmarshall(frame);
        assertEquals(1001, req.uid);
        assertEquals(77L, req.lastNewsId);
        assertEquals(3, req.newsClass);
        assertEquals(1500, req.lastNewsTime);

        PCS_QueryChildRecListRes res = new PCS_QueryChildRecListRes();
        // Copying seqId lets the manager match this reply to the pending request and its listener;
        // with rescode 200 the manager must call onSucceed, since onFailed fails the test.
        res.seqId = req.seqId;
        res.rescode = 200;
        ParentPullNewsInfo news = new ParentPullNewsInfo();
        news.id = 5L;
        news.childUid = 2002;
        news.remark = "for you";
        news.picInfo.picUrlList.add("http://127.0.0.1/p.jpg");
        res.news.add(news);
        // The handler on 652 was registered by the manager; if it was not, get returns null and
        // this line throws. protoToByteBuffer builds the whole frame, header included, as a
        // handler receives it.
        link.handlers.get(652).onData(652, IProtoHelper.protoToByteBuffer(652, res), true);

        // onData ran the listener synchronously, so the single decoded item is already in
        // received.
        assertEquals(1, received.size());
        assertEquals(5L, received.get(0).id);
        assertEquals(2002, received.get(0).childUid);
        assertEquals("for you", received.get(0).remark);
    }

    @Test
    public void bindNoChildAccountReplyReachesTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YYConfig config = new YYConfig(context);
        config.userData().uid = 1001;
        FakeLink link = new FakeLink();
        ParentNewsManager manager = new ParentNewsManager(context, link, config);
        final List<String> received = new ArrayList<String>();

        manager.sendBindNoChildAccount(1, 2, new IGetBindNoChildAccountListener.Stub() {
            @Override
            public void onSucceed(int rescode, int peerUid, String title, String content, String url) {
                // Joining the four values into one string lets a single assertion check that each
                // callback argument came from the matching reply field.
                received.add(peerUid + " " + title + " " + content + " " + url);
            }

            @Override
            public void onFailed(int rescode) {
                fail("failed with " + rescode);
            }
        });

        ByteBuffer frame = link.sent.get(0);
        assertEquals(2445, IProtoHelper.peekUri(frame));
        IProtoHelper.skipHeader(frame);
        PCS_parentBindNoChildAccountReq req = new PCS_parentBindNoChildAccountReq();
        req.unmarshall(frame);

        PCS_parentBindNoChildAccountRes res = new PCS_parentBindNoChildAccountRes();
        res.uid = 2002;
        res.seqId = req.seqId;
        res.rescode = 200;
        res.title = "join";
        res.content = "bind me";
        res.url = "http://127.0.0.1/b";
        // The reply on 2701 answers the request sent on 2445 and carries the same seqId.
        link.handlers.get(2701).onData(2701, IProtoHelper.protoToByteBuffer(2701, res), true);

        assertEquals(1, received.size());
        assertEquals("2002 join bind me http://127.0.0.1/b", received.get(0));
    }

    @Test
    public void theReplyToAReadPushMessageReachesTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        YYConfig config = new YYConfig(context);
        config.userData().uid = 1001;
        FakeLink link = new FakeLink();
        ParentNewsManager manager = new ParentNewsManager(context, link, config);
        final List<Integer> received = new ArrayList<Integer>();

        // sendChangeRoleType sends a PCS_readPushMsgReq on 52108 whose msgId is the argument 7, as
        // the assertions below check.
        manager.sendChangeRoleType(7, new IGetChangeRoleTypeListener.Stub() {
            @Override
            public void onSucceed(int rescode) {
                received.add(rescode);
            }

            @Override
            public void onFailed(int rescode) {
                fail("failed with " + rescode);
            }
        });

        ByteBuffer frame = link.sent.get(0);
        assertEquals(52108, IProtoHelper.peekUri(frame));
        IProtoHelper.skipHeader(frame);
        PCS_readPushMsgReq req = new PCS_readPushMsgReq();
        req.unmarshall(frame);
        assertEquals(7, req.msgId);

        PCS_readPushMsgRes res = new PCS_readPushMsgRes();
        res.uid = 1001;
        res.seqId = req.seqId;
        res.rescode = 200;
        // The reply on 52364 echoes the request's seqId so the manager routes it to this listener.
        link.handlers.get(52364).onData(52364, IProtoHelper.protoToByteBuffer(52364, res), true);

        assertEquals(1, received.size());
        assertEquals(200, (int) received.get(0));
        // Besides calling the listener, a successful reply changes the role type stored in config
        // to roletype_child.
        assertEquals(SDKUserData.roletype_child, config.userData().roletype);
    }
}
