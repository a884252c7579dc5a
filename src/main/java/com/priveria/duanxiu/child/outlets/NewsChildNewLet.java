/*
 * Static request methods for child-side news and account-binding operations, each sent through the
 * child news manager from YYGlobals. Every method follows one sequence: fetch the manager, report
 * YYError.INVALID_STATE to the caller's listener through LetUtil if the manager is null, stop if
 * the listener is null, then send the request with a new Stub whose onSucceed and onFailed relay
 * the service's results to that listener through LetUtil. A RemoteException during the send is
 * printed and also reported to the listener as INVALID_STATE. The class keeps no state beyond its
 * log tag, so calls are independent and can be made in any order.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener;
import com.priveria.yy.sdk.module.news.child.IChildNewsManager;
import com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener;
import com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener;
import com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener;
import com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener;
import com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener;
import com.priveria.yy.sdk.module.news.child.IGetRecomNewsToParentResListener;
import com.priveria.yy.sdk.module.news.child.IQueryParentFeedbackListener;
import com.priveria.yy.sdk.module.news.child.IQueryRecNewsHistoryListener;
import com.priveria.yy.sdk.module.news.child.IQueryRecomRemarkListener;
import com.priveria.yy.sdk.linkd.LinkdPostFeedBackListener;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.TagRecomNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagFeedbackNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagRemarkInfo;

// Each call returns 1 when the request was handed to the service, 0 otherwise;
// a missing service is reported to the listener with error code 9.
public class NewsChildNewLet {
    /**
     * This log tag is used only by the null-manager warnings in the first seven methods.
     */
    private static final String TAG = NewsChildNewLet.class.getSimpleName();

    public static int getChildRecNewsList(
            final int type, final int newClass, final int lastNewsTime,
            final IGetChildQuerySysRecListListener listener
    ) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        // The null-manager failure is reported before the listener null check, so LetUtil receives
        // the listener even when it is null; the method then returns 0.
        if (mgr == null) {
            Log.w(TAG, "mgr is null in fetchUserInfos");
            LetUtil.notifyGetChildQuerySysNewsListFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        // With a null listener there is no one to relay to, so the service is never called.
        if (listener == null) {
            return 0;
        }
        try {
            // The caller's listener is not sent across; a new Stub is, and each of its callbacks
            // passes its arguments to LetUtil together with the captured listener.
            mgr.sendGetChildQuerySysNewsList(type, newClass, lastNewsTime, new IGetChildQuerySysRecListListener.Stub() {
                @Override
                public void onFailed(int result) {
                    LetUtil.notifyGetChildQuerySysNewsListFailed(listener, result);
                }

                @Override
                public void onSucceed(int newsClass, int rescode, ChildPullNewsInfo[] infos) {
                    // newsClass, rescode and the infos array come from the service and are passed
                    // through unchanged.
                    LetUtil.notifyGetChildQuerySysNewsListSuccess(listener, newsClass, rescode, infos);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // This uses the same code as the null-manager path, so a listener cannot tell a
            // missing service from a failed send.
            LetUtil.notifyGetChildQuerySysNewsListFailed(listener, YYError.INVALID_STATE);
        }
        // This line is also reached after a caught RemoteException, so 1 means the send was
        // attempted, not that it arrived. In that case the listener is told of failure with
        // code 9.
        return 1;
    }
    /**
     * mTagRecomNewsInfo is forwarded without a null check; only the result code comes back on
     * either callback.
     */
    public static int getRecomNewsToParent(final TagRecomNewsInfo mTagRecomNewsInfo, final IGetRecomNewsToParentResListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyGetRecomNewsToParentNewsFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            mgr.sendGetRecomNewsToParent(mTagRecomNewsInfo, new IGetRecomNewsToParentResListener.Stub() {
                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyGetRecomNewsToParentNewsFailed(listener, result);
                }

                @Override
                public void onSucceed(int result) throws RemoteException {
                    LetUtil.notifyGetRecomNewsToParentNewsSuccess(listener, result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetRecomNewsToParentNewsFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    /**
     * Both arrays are forwarded as given, and nothing here checks that newsIdList and
     * parentUidList are non-null or of matching length.
     */
    public static int batchRecomNewsToParent(final int reason,final String remark,final long newsIdList[],final int parentUidList[],final IBatchRecomNewsToParentResListener listener) throws  YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyBatchRecomNewsToParentNewsFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            mgr.batchRecomNewsToParent(reason,remark,newsIdList,parentUidList,new IBatchRecomNewsToParentResListener.Stub() {

                @Override
                public void onSucceed(int result) throws RemoteException {
                    LetUtil.notifyBatchRecomNewsToParentNewsSuccess(listener, result);
                }

                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyBatchRecomNewsToParentNewsFailed(listener, result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyBatchRecomNewsToParentNewsFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    /**
     * parentUid and version are forwarded unchanged to the service's QueryParentFeedback.
     */
    public static int QueryParentFeedback(int parentUid, int version,final IQueryParentFeedbackListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyQueryParentFeedbackFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            mgr.QueryParentFeedback(parentUid,version,new IQueryParentFeedbackListener.Stub() {

                @Override
                public void onSucceed(int rescode, int recTotal, int opened,int readed,int noneOpen ) throws RemoteException {
                    // The five values from the service reach LetUtil in the same order and are not
                    // checked against each other here.
                    LetUtil.notifyQueryParentFeedbackSuccess(listener, rescode, recTotal, opened, readed, noneOpen);
                }

                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyQueryParentFeedbackFailed(listener, result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyQueryParentFeedbackFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    public static int QueryRecomNewsHistory(int parentUid,final IQueryRecNewsHistoryListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyQueryRecomNewsHistoryFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            // The reply's peerUid is relayed along with the news array; the code does not compare
            // it with the parentUid sent in the request.
            mgr.QueryRecomNewsHistory(parentUid,new IQueryRecNewsHistoryListener.Stub() {
                @Override
                public void onSucceed(int peerUid, int rescode, tagFeedbackNewsInfo[] news) throws RemoteException {
                    LetUtil.notifyQueryRecomNewsHistorySuccess(listener, peerUid, rescode, news);
                }

                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyQueryRecomNewsHistoryFailed(listener, result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyQueryRecomNewsHistoryFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    public static int QueryRecomRemarkList(int parentUid,final IQueryRecomRemarkListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyQueryRecomRemarkListFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            // This has the same shape as QueryRecomNewsHistory: peerUid, rescode and the remark
            // array are relayed as received.
            mgr.QueryRecomRemarkList(parentUid,new IQueryRecomRemarkListener.Stub() {
                @Override
                public void onSucceed(int peerUid, int rescode, tagRemarkInfo[] info) throws RemoteException {
                    LetUtil.notifyQueryRecomRemarkListSuccess(listener, peerUid, rescode, info);
                }

                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyQueryRecomRemarkListFailed(listener, result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyQueryRecomRemarkListFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    /**
     * All string arguments, including age, are forwarded without validation.
     */
    public static int childBindExistAccount(int osType,int relation,String age,String bindAccount ,String nickName,final IGetChildBindExistAccountListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in NewChildNewLet");
            LetUtil.notifyChildBindExistAccountFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            mgr.sendChildBindExistAccount(osType,relation,age,bindAccount ,nickName,new IGetChildBindExistAccountListener.Stub() {

                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyChildBindExistAccountFailed(listener, result);
                }

                @Override
                public void onSucceed(int result,int peerUid) throws RemoteException {
                    // On success the service's peerUid is relayed alongside the result code.
                    LetUtil.notifyChildBindExistAccountSuccess(listener, result,peerUid);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyChildBindExistAccountFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    public static int childCreateBindAccount(int osType,int relation,String age,int notifyBy,String telphone,String nickName,String pwd,final IGetChildCreateBindAccountListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        // In this method and the three after it, a null manager logs no warning; only the listener
        // is told.
        if (mgr == null) {
            LetUtil.notifyChildCreateBindAccountFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            // pwd goes over as a plain String along with the telephone and nickname, and the
            // success callback's title, content and url strings are relayed unchanged.
            mgr.sendChildCreateBindAccount(osType,relation,age,notifyBy ,telphone,nickName,pwd,new IGetChildCreateBindAccountListener.Stub() {
                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyChildCreateBindAccountFailed(listener, result);
                }

                @Override
                public void onSucceed(int result, int peerUid, String title, String content, String url) throws RemoteException {
                    LetUtil.notifyChildCreateBindAccountSuccess(listener, result, peerUid, title, content, url);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyChildCreateBindAccountFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    /**
     * Unlike childCreateBindAccount, no notifyBy or pwd is sent, and only a result code comes back
     * on success.
     */
    public static int ChildModifyBindAccount(int osType,int relation,String age,String telphone,String nickName,final IGetChildModifyBindAccountListener listener) throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            LetUtil.notifyChildModifyBindAccountFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            mgr.sendIGetChildModifyBindAccount(osType,relation ,age,telphone,nickName,new IGetChildModifyBindAccountListener.Stub() {
                @Override
                public void onFailed( int result) throws RemoteException {
                    LetUtil.notifyChildModifyBindAccountFailed(listener, result);
                }

                @Override
                public void onSucceed(int result) throws RemoteException {
                    LetUtil.notifyChildModifyBindAccountSuccess(listener,result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyChildModifyBindAccountFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    public static int childRemoveBindAccount(int peerUid,final IGetChildRemoveBindAccountListener listener)throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            LetUtil.notifyChildRemoveBindAccountFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            // peerUid is the only request argument, and both callbacks carry just a result code.
            mgr.sendChildRemoveBindAccount(peerUid,new IGetChildRemoveBindAccountListener.Stub() {
                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyChildRemoveBindAccountFailed(listener,result);
                }

                @Override
                public void onSucceed(int result) throws RemoteException {
                    LetUtil.notifyChildRemoveBindAccountSuccess(listener,result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyChildRemoveBindAccountFailed(listener, YYError.INVALID_STATE);
        }
        return 1;
    }
    public static int childPostFeedBack(String title,String detail,int mobileOsType,String mobileOsVersion,String mobileManufacturer,String mobileModel,final LinkdPostFeedBackListener listener)throws YYServiceUnboundException {
        IChildNewsManager mgr = YYGlobals.childNewsManager();
        if (mgr == null) {
            LetUtil.notifyChildPostFeedBackFailed(listener, YYError.INVALID_STATE);
            return 0;
        }
        if (listener == null) {
            return 0;
        }
        try {
            // The device details are forwarded as given, through sendLinkdPostFeedBack on the
            // child news manager, with a LinkdPostFeedBackListener Stub in place of a child news
            // listener type.
            mgr.sendLinkdPostFeedBack(title,detail,mobileOsType,mobileOsVersion,mobileManufacturer,mobileModel,new LinkdPostFeedBackListener.Stub() {
                @Override
                public void onFailed(int result) throws RemoteException {
                    LetUtil.notifyChildPostFeedBackFailed(listener, result);
                }

                @Override
                public void onSucceed(int result) throws RemoteException {
                    LetUtil.notifyChildPostFeedBackSuccess(listener,result);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyChildPostFeedBackFailed(listener, YYError.INVALID_STATE);
        }
        // As in the other methods, 1 is returned after a caught RemoteException too, so the
        // outcome is carried by the listener, not by this return value.
        return 1;
    }


}
