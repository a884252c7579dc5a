/*
 * Checks that news protocol messages come back unchanged after IProtoHelper frames them and they
 * are parsed back, and that a news item comes back from an Android Parcel. roundTrip drives each
 * wire test: it frames a message, checks the length stored in the frame, skips the header, and
 * unmarshalls into a fresh instance that must use every byte. news() builds one filled item, which
 * both the list reply test and the Parcel test use. A cut frame must fail with InvalidProtocolData
 * rather than parse.
 */
package com.priveria.yy.sdk.protocol.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.PCS_batchRecomNewsToParentReq;
import com.priveria.yy.sdk.protocol.news.child.PCS_childQuerySysRecListRes;
import com.priveria.yy.sdk.protocol.news.common.PCS_PBehaviorStatReq;
import com.priveria.yy.sdk.protocol.news.common.PCS_QueryUserNewsClassListRes;
import com.priveria.yy.sdk.protocol.news.common.P_NEWS_BEHAVIOR_TYPE;
import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** The news messages survive a frame built by IProtoHelper, and news items survive a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class NewsProtocolTest {

    /**
     * Any Marshallable can go out. The result is the same in instance the caller passed, filled
     * from the frame and typed as T, so callers need no cast.
     */
    private static <T extends Marshallable> T roundTrip(Marshallable out, T in) throws InvalidProtocolData {
        ByteBuffer frame = IProtoHelper.protoToByteBuffer(1, out);
        // Passes only when the length read from the frame equals the frame's limit, so that stored
        // length must count the whole frame.
        assertEquals(frame.limit(), IProtoHelper.peekLength(frame));
        IProtoHelper.skipHeader(frame);
        in.unmarshall(frame);
        // Bytes left over mean the parse stopped short of what marshall wrote, for example a field
        // that is written but never read back.
        assertEquals("every byte counted by size() is read back", 0, frame.remaining());
        return in;
    }

    private static ChildPullNewsInfo news() {
        ChildPullNewsInfo news = new ChildPullNewsInfo();
        // This id is above Integer.MAX_VALUE (2147483647), so it only survives if the id travels
        // as a 64-bit value.
        news.id = 9000000001L;
        // Mixing Chinese and ASCII characters puts multi-byte characters through the string
        // encoding.
        news.title = "新闻 title";
        news.type = 3;
        news.nclass = 4;
        news.picInfo.style = 3;
        // Two URLs let the test check both the list's length and its order by reading index 1
        // back.
        news.picInfo.picUrlList.add("http://127.0.0.1/a.jpg");
        news.picInfo.picUrlList.add("http://127.0.0.1/b.jpg");
        news.vInfo.plays = 12;
        news.pInfo.relation = 2;
        news.pInfo.ext = "remark";
        news.pInfo.uid = 77;
        return news;
    }

    @Test
    public void newsListReplyKeepsItsItems() throws Exception {
        PCS_childQuerySysRecListRes res = new PCS_childQuerySysRecListRes();
        res.seqId = 5;
        res.rescode = 200;
        res.newsClass = 4;
        res.news.add(news());
        // An item left at its defaults goes through as well, so unset fields must marshal and
        // parse, and the item count of 2 must hold.
        res.news.add(new ChildPullNewsInfo());

        PCS_childQuerySysRecListRes back = roundTrip(res, new PCS_childQuerySysRecListRes());
        assertEquals(5, back.seqId);
        assertEquals(4, back.newsClass);
        assertEquals(2, back.news.size());
        ChildPullNewsInfo first = back.news.get(0);
        assertEquals(9000000001L, first.id);
        assertEquals("新闻 title", first.title);
        assertEquals("http://127.0.0.1/b.jpg", first.picInfo.picUrlList.get(1));
        assertEquals(12, first.vInfo.plays);
        assertEquals(77, first.pInfo.uid);
        assertEquals("remark", first.pInfo.ext);
    }

    @Test
    public void requestsKeepTheirListsAndBehaviourType() throws Exception {
        PCS_batchRecomNewsToParentReq batch = new PCS_batchRecomNewsToParentReq();
        batch.reason = 2;
        batch.remark = "look";
        batch.newsidList.add(1L);
        // Long.MAX_VALUE checks that list elements keep all 64 bits, not just the low 32.
        batch.newsidList.add(Long.MAX_VALUE);
        batch.parentUidList.add(300);
        PCS_batchRecomNewsToParentReq batchBack = roundTrip(batch, new PCS_batchRecomNewsToParentReq());
        assertEquals(Long.valueOf(Long.MAX_VALUE), batchBack.newsidList.get(1));
        assertEquals(Integer.valueOf(300), batchBack.parentUidList.get(0));
        assertEquals("look", batchBack.remark);

        PCS_PBehaviorStatReq stat = new PCS_PBehaviorStatReq();
        stat.newsId = 42L;
        // The behaviour type travels as its byte value, so building it from 3 must read back as
        // value 3.
        stat.behaviorType = P_NEWS_BEHAVIOR_TYPE.fromByte(3);
        stat.extInfo = "x";
        PCS_PBehaviorStatReq statBack = roundTrip(stat, new PCS_PBehaviorStatReq());
        assertEquals(42L, statBack.newsId);
        assertEquals(3, statBack.behaviorType.value);
    }

    @Test
    public void truncatedReplyIsInvalid() {
        PCS_QueryUserNewsClassListRes res = new PCS_QueryUserNewsClassListRes();
        TagNewsClassInfo cls = new TagNewsClassInfo();
        cls.name = "sport";
        res.newsClassList.add(cls);
        // This test never reads the type number back; it only checks the body.
        ByteBuffer frame = IProtoHelper.protoToByteBuffer(1676, res);
        // Dropping the last 3 bytes leaves less data than marshall wrote, so the parse runs out
        // before the message ends.
        frame.limit(frame.limit() - 3);
        // The header is skipped after the cut, so only the body is short. Unlike roundTrip, this
        // test does not compare the stored length with the limit.
        IProtoHelper.skipHeader(frame);
        // Running out of data must show as InvalidProtocolData. A normal return reaches fail(),
        // and any other exception escapes and fails the test.
        try {
            new PCS_QueryUserNewsClassListRes().unmarshall(frame);
            fail("a cut reply must not parse");
        } catch (InvalidProtocolData expected) {
        }
    }

    @Test
    public void newsItemCrossesAParcel() {
        Parcel parcel = Parcel.obtain();
        // writeTypedArray writes each element through its writeToParcel, and flags 0 asks for no
        // special handling.
        parcel.writeTypedArray(new ChildPullNewsInfo[] {news()}, 0);
        // Rewinds to the start, so createTypedArray reads what was just written instead of
        // starting at the end.
        parcel.setDataPosition(0);
        // CREATOR rebuilds each element. The checks below cover the nested picture list and pInfo,
        // which must be read in the order they were written.
        ChildPullNewsInfo[] back = parcel.createTypedArray(ChildPullNewsInfo.CREATOR);
        // The array has already been rebuilt, so returning the parcel to its pool here does not
        // affect the asserts.
        parcel.recycle();
        assertEquals(1, back.length);
        assertEquals(2, back[0].picInfo.picUrlList.size());
        assertEquals(2, back[0].pInfo.relation);
        assertEquals(77, back[0].pInfo.uid);
    }
}
