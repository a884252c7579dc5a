/*
 * Wraps the parent-side news service calls for the app. Each public method fetches the shared
 * INewsManager from YYGlobals, wraps the caller's listener in a new binder Stub, and hands that
 * Stub to one manager send call; the Stub relays onSucceed and onFailed through the matching
 * LetUtil notify method. The int result says whether a request was attempted. It is 0 when the
 * manager is absent or the listener is null, and 1 otherwise, even when the send raised a
 * RemoteException. No state is kept between calls apart from the manager lookup in YYGlobals, so
 * the methods can be called in any order.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener;
import com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener;
import com.priveria.yy.sdk.module.news.parent.IBindExistChildListener;
import com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener;
import com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener;
import com.priveria.yy.sdk.module.news.parent.IGetChildRecNewsListListener;
import com.priveria.yy.sdk.module.news.parent.IGetParentPBehaviorStatListener;
import com.priveria.yy.sdk.module.news.parent.IGetQueryFindNewsListListener;
import com.priveria.yy.sdk.module.news.parent.IGetQueryFindWordIdNewsRecListener;
import com.priveria.yy.sdk.module.news.parent.IGetQuerySysRecNewsListListener;
import com.priveria.yy.sdk.module.news.parent.INewsManager;
import com.priveria.yy.sdk.module.news.parent.IQueryFindWordIdListByInputListener;
import com.priveria.yy.sdk.module.news.parent.IQueryRelationListListener;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;
import com.priveria.yy.sdk.protocol.news.common.TagFindWordInfo;
import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;
import com.priveria.yy.sdk.protocol.news.common.tagRelationInfo;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;

public class NewsParentNewLet {
    /**
     * Tag for the warnings logged when the manager lookup returns null.
     */
    private static final String TAG = NewsParentNewLet.class.getSimpleName();
    /**
     * Asks the manager for child-recommended news, passing lastNewsId, newsClass and lastNewsTime
     * through unchanged. Results arrive as ParentPullNewsInfo arrays rather than the NewsInfo used
     * by the system list.
     */
    static public int getParentQueryChildRecList(long lastNewsId, int newsClass, int lastNewsTime, final IGetChildRecNewsListListener listener) throws YYServiceUnboundException {
        int ret = 0;
        INewsManager manager = YYGlobals.parentNewsManager();
        // A missing manager is reported to the listener as INVALID_STATE without a log line, which
        // is the same as changeRoleType. Nothing is sent and 0 is returned.
        if (manager == null) {
            LetUtil.notifyGetChildRecNewsListFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null) {
            try {
                // The anonymous Stub is the binder object the manager calls back through. It
                // captures the final listener and relays each outcome via LetUtil, so the caller's
                // listener is never passed to the manager itself.
                manager.sendGetChildRecNewsList(lastNewsId, newsClass, lastNewsTime,new IGetChildRecNewsListListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, ParentPullNewsInfo[] newsList) {
                        // The service's rescode and array are relayed unchanged, with no filtering
                        // or copying here.
                        LetUtil.notifyGetChildRecNewsListSuccess(listener, rescode,newsList);
                    }

                    @Override
                    public void onFailed(int rescode) {
                        // Remote failures carry the service's own rescode, while local failures in
                        // this method use INVALID_STATE. A listener's onFailed may therefore see
                        // either kind of code.
                        LetUtil.notifyGetChildRecNewsListFailed(listener, rescode);
                    }
                });
            } catch (RemoteException e) {
                // A RemoteException is printed and the caller is told of failure with code 9,
                // and execution continues to set ret to 1.
                e.printStackTrace();
                LetUtil.notifyGetChildRecNewsListFailed(listener, YYError.INVALID_STATE);
            }

            // Callers cannot use 1 to tell a delivered request from one that failed locally. The
            // real outcome arrives only through the listener.
            ret = 1;
        }
        return ret;
    }

    /**
     * Same flow as the child list, but for system-recommended news. The type, newsClass and
     * lastNewsTime values go to the manager unchanged, and results arrive as NewsInfo arrays.
     */
    static public int getParentQuerySysRecList(int type, int newsClass, int lastNewsTime, final IGetQuerySysRecNewsListListener listener) throws YYServiceUnboundException {
        int ret = 0;
        INewsManager manager = YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in fetchUserInfos");
            LetUtil.notifyGetQuerySysRecNewsFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null) {
            try {
                // The outer listener is final so the anonymous Stub can capture it. Every later
                // outcome of this request, success or failure, goes to that one listener.
                manager.sendGetQuerySysRecNewsList(type, newsClass, lastNewsTime,new IGetQuerySysRecNewsListListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, NewsInfo[] newsList) {
                        LetUtil.notifyGetQuerySysRecNewsSuccess(listener, rescode,newsList);
                    }

                    @Override
                    public void onFailed(int rescode) {
                        LetUtil.notifyGetQuerySysRecNewsFailed(listener, rescode);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                // The catch reports failure with INVALID_STATE before falling through to ret = 1.
                // The listener therefore still learns of a failed send even though 1 is returned.
                LetUtil.notifyGetQuerySysRecNewsFailed(listener, YYError.INVALID_STATE);
            }

            ret = 1;
        }
        return ret;
    }

    /**
     * Requests news class entries and relays them as TagNewsClassInfo arrays through the
     * UserNewsClass notify pair. It keeps the same 0/1 return contract as the other methods.
     */
    static public int getQueryUserNewsClassRecList(int uid, int seqId, final IGetQueryUserNewsClassListener listener) throws YYServiceUnboundException{
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyGetQueryUserNewsClassNewsFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                // The Stub is the only argument this manager call takes.
                manager.sendGetQueryUserNewsClassList( new IGetQueryUserNewsClassListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, TagNewsClassInfo[] newsList) {
                        LetUtil.notifyGetQueryUserNewsClassNewsSuccess(listener, rescode,newsList);
                    }
                    @Override
                    public void onFailed(int rescode) {
                        LetUtil.notifyGetQueryUserNewsClassNewsFailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetQueryUserNewsClassNewsFailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }

    /**
     * Sends newsId, behaviorType and extInfo to sendGetParentPBehaviorStat. The outcome carries
     * only a result code, so there is no payload to relay on success.
     */
    static public int getPBehaviorStatRecList(long newsId, int behaviorType, String extInfo,final IGetParentPBehaviorStatListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyGetPBehaviorStatRecFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendGetParentPBehaviorStat(newsId, behaviorType, extInfo, new IGetParentPBehaviorStatListener.Stub() {
                    @Override
                    public void onSucceed(int rescode) throws RemoteException {
                        // Only rescode is forwarded, because this success callback has nothing
                        // else to pass on.
                        LetUtil.notifyGetPBehaviorStatRecSuccess(listener, rescode);
                    }

                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyGetPBehaviorStatRecFailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetPBehaviorStatRecFailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Requests find-word entries for a role and query type, passing lastFindWordIdTime through
     * unchanged. Results arrive as TagFindWordInfo arrays through the FindWordId notify pair.
     */
    static public int getQueryFindWordIdNewsList(int role, int querytype, int lastFindWordIdTime, final IGetQueryFindWordIdNewsRecListener listener) throws YYServiceUnboundException{
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyGetQueryFindWordIdResfailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendQueryFindWordIdNewsList(role, querytype,lastFindWordIdTime,  new IGetQueryFindWordIdNewsRecListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, TagFindWordInfo[] wordlists) throws RemoteException  {
                        LetUtil.notifyGetQueryFindWordIdResSuccess(listener, rescode,wordlists);
                    }

                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyGetQueryFindWordIdResfailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetQueryFindWordIdResfailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Looks up find-word entries for a role using the free-text input, which is handed to the
     * manager as given. Matches come back as TagFindWordInfo arrays, the same type as
     * getQueryFindWordIdNewsList, but through the Search notify pair.
     */
    static public int searchFindWordIdList(int role, String input, final IQueryFindWordIdListByInputListener listener) throws YYServiceUnboundException{
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        // In this method a missing manager only logs a warning and the listener gets no failure
        // callback. The caller learns of it solely from the 0 return.
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
        } else if (listener != null){
            try {
                manager.sendQueryFindWordIdListByInput(role, input,  new IQueryFindWordIdListByInputListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, TagFindWordInfo[] wordlists) throws RemoteException  {
                        LetUtil.notifySearchFindWordIdResSuccess(listener, rescode,wordlists);
                    }

                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifySearchFindWordIdResFailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed send is still reported to the listener here, unlike the missing-manager
                // case above.
                LetUtil.notifySearchFindWordIdResFailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Sends a role and findWordId to sendAddFindWordIdNewsStat. As with the behavior report, the
     * result is a bare code on both success and failure.
     */
    static public int getAddFindWordIdNewsWord(int role, int findWordId, final IGetAddFindWordIdNewsListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyGetAddFindWordIdNewsWordfailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendAddFindWordIdNewsStat(role, findWordId, new IGetAddFindWordIdNewsListener.Stub() {
                    @Override
                    public void onSucceed(int rescode) throws RemoteException {
                        LetUtil.notifyGetAddFindWordIdNewsWordSuccess(listener, rescode);
                    }

                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyGetAddFindWordIdNewsWordfailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetAddFindWordIdNewsWordfailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Here querytype is a char, not an int as in getQueryFindWordIdNewsList, and it reaches
     * sendQueryFindNewsList as is. Matching news arrives as NewsInfo arrays.
     */
    static public int getQueryFindNewsList(int role, int findwordId, char querytype, int lastNewsTime, final IGetQueryFindNewsListListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyGetQueryFindNewsListResfailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendQueryFindNewsList(role, findwordId, querytype, lastNewsTime, new IGetQueryFindNewsListListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, NewsInfo[] result) throws RemoteException {
                        LetUtil.notifyGetQueryFindNewsListResSuccess(listener, rescode,result);
                    }

                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyGetQueryFindNewsListResfailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetQueryFindNewsListResfailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Requests the relation list for a role. Entries come back as tagRelationInfo arrays and are
     * relayed unchanged.
     */
    static public int getQueryRelationList(int role, final IQueryRelationListListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyQueryRelationListResfailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendQueryRelationList(role, new IQueryRelationListListener.Stub() {
                    
                    @Override
                    public void onSucceed(int rescode, tagRelationInfo[] info) throws RemoteException {
                        LetUtil.notifyQueryRelationListResSuccess(listener, rescode,info);
                    }
                    
                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyQueryRelationListResfailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyQueryRelationListResfailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Passes bindAccount, birth, nickName and relation to sendBindExistChild untouched. Success
     * carries a code plus an errMsg string that is relayed as is, while failure carries only the
     * code.
     */
    static public int bindExistChild(String bindAccount, String birth, String nickName, int relation, final IBindExistChildListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyBindExistChildResfailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendBindExistChild(bindAccount, birth, nickName, relation, new IBindExistChildListener.Stub() {
                    
                    @Override
                    public void onSucceed(int rescode, String errMsg) throws RemoteException {
                        LetUtil.notifyBindExistChildResSuccess(listener, rescode,errMsg);
                    }
                    
                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyBindExistChildResfailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyBindExistChildResfailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Sends role and notifyBy to sendBindNoChildAccount. The binding result comes back only
     * through the listener.
     */
    static public int bindNoChildAccount(int role, int notifyBy, final IGetBindNoChildAccountListener listener) throws YYServiceUnboundException {
        int ret=0;
        INewsManager manager=YYGlobals.parentNewsManager();
        if (manager == null) {
            Log.w(TAG, "mgr is null in NewParentNewLet");
            LetUtil.notifyBindNoChildAccountResFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null){
            try {
                manager.sendBindNoChildAccount(role, notifyBy, new IGetBindNoChildAccountListener.Stub() {
                    @Override
                    public void onSucceed(int rescode, int uid, String word,
                            String detailStr, String randomSession)
                            throws RemoteException {
                        // All five success values (rescode, uid, word, detailStr, randomSession)
                        // are relayed in the same order they arrive.
                        LetUtil.notifyBindNoChildAccountResSuccess(listener, rescode,uid,word,detailStr,randomSession);
                    }
                    
                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyBindNoChildAccountResFailed(listener, rescode);
                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyBindNoChildAccountResFailed(listener, YYError.INVALID_STATE);
            }
            ret=1;  
        }
        return ret;
    }
    /**
     * Sends the requested role to sendChangeRoleType. The outcome is a bare code, and the
     * missing-manager branch does not log.
     */
    static public int changeRoleType(int role, final IGetChangeRoleTypeListener listener) throws YYServiceUnboundException {
        int ret = 0;
        INewsManager manager = YYGlobals.parentNewsManager();
        if (manager == null) {
            LetUtil.notifyChangeRoleTypeFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null) {
            try {
                manager.sendChangeRoleType(role, new IGetChangeRoleTypeListener.Stub() {
                    @Override
                    public void onSucceed(int rescode) throws RemoteException {
                        LetUtil.notifyChangeRoleTypeSuccessed(listener, rescode);
                    }
                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyChangeRoleTypeFailed(listener, rescode);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyChangeRoleTypeFailed(listener, YYError.INVALID_STATE);
            }
            ret = 1;
        }
        return ret;
    }
    /**
     * Uses the same manager call and notify pair as changeRoleType, passing msgId where
     * changeRoleType passes role. Its outcome therefore reaches an IGetChangeRoleTypeListener.
     */
    static public int sendReadPushMsg(int msgId, final IGetChangeRoleTypeListener listener) throws YYServiceUnboundException{
        int ret = 0;
        INewsManager manager = YYGlobals.parentNewsManager();
        if (manager == null) {
            LetUtil.notifyChangeRoleTypeFailed(listener, YYError.INVALID_STATE);
        } else if (listener != null) {
            try {
                manager.sendChangeRoleType(msgId, new IGetChangeRoleTypeListener.Stub() {
                    @Override
                    public void onSucceed(int rescode) throws RemoteException {
                        LetUtil.notifyChangeRoleTypeSuccessed(listener, rescode);
                    }
                    @Override
                    public void onFailed(int rescode) throws RemoteException {
                        LetUtil.notifyChangeRoleTypeFailed(listener, rescode);
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyChangeRoleTypeFailed(listener, YYError.INVALID_STATE);
            }
            ret = 1;
        }
        return ret;
    }
}
