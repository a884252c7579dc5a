/*
 * Moves results from background work onto Android's main thread. Each static notify method takes a
 * listener plus result values and, when the listener is non-null, posts a Runnable to one shared
 * main-looper Handler; that Runnable then calls the matching listener callback. Callers may
 * therefore use these helpers from any thread, and callbacks posted from one thread run on the
 * main thread in the order they were posted. In every method except notifyProgress, a
 * RemoteException from the callback is caught and its stack trace printed; other exceptions are
 * not caught. Arguments are captured by reference when posted and read only when the Runnable
 * runs.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.priveria.yy.sdk.config.AppVersion;
import com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener;
import com.priveria.yy.sdk.dialback.IAppShareInvitePullListener;
import com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener;
import com.priveria.yy.sdk.dialback.ICallbackActiveResListener;
import com.priveria.yy.sdk.dialback.ICallbackPullInviteResListener;
import com.priveria.yy.sdk.dialback.ICallbackPullResListener;
import com.priveria.yy.sdk.dialback.ICallbackRedPacketResListener;
import com.priveria.yy.sdk.dialback.IHostRsp;
import com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener;
import com.priveria.yy.sdk.dialback.IQueryTelRateResListener;
import com.priveria.yy.sdk.lbs.ICheckPhoneListener;
import com.priveria.yy.sdk.lbs.ICheckVersionListener;
import com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.lbs.IGetPhoneListener;
import com.priveria.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.priveria.yy.sdk.module.chatroom.IGetRoomListListener;
import com.priveria.yy.sdk.module.chatroom.RoomInfo;
import com.priveria.yy.sdk.module.friend.IAppContactRelationListener;
import com.priveria.yy.sdk.module.friend.IAppUserQueryListener;
import com.priveria.yy.sdk.module.friend.IFetchUserInfoListener;
import com.priveria.yy.sdk.module.friend.IFindNeighborListener;
import com.priveria.yy.sdk.module.msg.IFileMsgListener;
import com.priveria.yy.sdk.module.msg.ITransparentTransmitListener;
import com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener;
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
import com.priveria.yy.sdk.module.news.parent.IQueryFindWordIdListByInputListener;
import com.priveria.yy.sdk.module.news.parent.IQueryRelationListListener;
import com.priveria.yy.sdk.module.purchase.ICancelOrderListener;
import com.priveria.yy.sdk.module.purchase.IGetOrderIdListener;
import com.priveria.yy.sdk.module.purchase.IGetProductInfoListListener;
import com.priveria.yy.sdk.module.purchase.IQueryHistoryOrderListener;
import com.priveria.yy.sdk.module.purchase.IVerifyOrderListener;
import com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.module.userinfo.IGetConfigListener;
import com.priveria.yy.sdk.protocol.friend.NeighborInfo;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagFeedbackNewsInfo;
import com.priveria.yy.sdk.protocol.news.child.tagRemarkInfo;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;
import com.priveria.yy.sdk.protocol.news.common.TagFindWordInfo;
import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;
import com.priveria.yy.sdk.protocol.news.common.tagRelationInfo;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;
import com.priveria.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.service.IBytesResultListener;
import com.priveria.yy.sdk.service.IFetchInviteCodeListener;
import com.priveria.yy.sdk.service.IGetAuthTokenListener;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IProgressListener;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.IStringResultListener;
import com.priveria.yy.sdk.service.IVibratorAckListener;
import com.priveria.yy.sdk.service.IVibratorListener;

import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and one static handler. Every method returns void, so a caller never
 * learns whether or when its callback ran. Each helper is fire-and-forget: it posts and returns at
 * once.
 */
public class LetUtil {
	/**
	 * Created from Looper.getMainLooper() when the class is initialised, so it targets the main
	 * thread whichever thread first loads the class. All helpers share this one handler, so posts
	 * from a single thread keep their order. For example, calling notifyFindNeighborStarted and
	 * then notifyFindNeighborResult from one worker delivers onNeighborFindingStarted before
	 * onNeighborFound.
	 */
	private static Handler sUIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * The callback is chosen inside the Runnable from the captured flag. success=true calls
	 * onOpSuccess and ignores reason; success=false with reason 7 calls onOpFailed(7). A single
	 * call never produces both callbacks.
	 */
	public static void notifyResult(final IResultListener l, 
			final boolean success, final int reason) {
		// A null listener turns the call into a no-op with nothing posted, so callers that want no
		// reply may pass null. The same null guard opens every helper below.
		if(l != null) {
			// Posting, rather than calling directly, defers the callback even when this method
			// already runs on the main thread. The listener then runs after the current
			// main-thread message has finished, never inside the caller's stack.
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if(success) {
							l.onOpSuccess();
						} else {
							l.onOpFailed(reason);
						}
					} catch (RemoteException e) {
						// The exception is only printed. The caller has already returned by now,
						// so it gets no signal that delivery failed.
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Forwards max and progress without change; max 200 with progress 50 reaches onProgress as
	 * (200, 50). No ratio is computed and nothing checks that progress stays within max.
	 */
	public static void notifyProgress(final IProgressListener l,
			final int max, final int progress) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					// This is the one helper with no RemoteException catch, so anything onProgress
					// throws escapes the Runnable on the main thread.
					l.onProgress(max, progress);
				}
			});
		}
	}
	
	/**
	 * Success half of a pair with notifyIntFail on the same listener type. The caller picks which
	 * half to call; nothing here prevents both being posted for one request.
	 */
	public static void notifyIntSuccess(final IIntResultListener l,
			final int result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetIntSuccess(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason reaches onGetIntFailed as given, without any mapping of codes.
	 */
	public static void notifyIntFail(final IIntResultListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetIntFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Only the reference to result is captured, not a copy. If the caller writes into the array
	 * after this returns but before the Runnable runs, the listener sees the new bytes.
	 */
	public static void notifyBytesSuccess(final IBytesResultListener l,
			final byte[] result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetBytesSuccess(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure counterpart of notifyBytesSuccess; only the int reason is delivered, with no partial
	 * bytes.
	 */
	public static void notifyBytesFail(final IBytesResultListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetBytesFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * result is passed through even if it is null or empty. Only the listener is tested for null.
	 */
	public static void notifyGetStringSuccess(final IStringResultListener l,
			final String result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetSuccess(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason is forwarded unchanged to onGetFailed on the same string listener that
	 * notifyGetStringSuccess uses.
	 */
	public static void notifyGetStringFail(final IStringResultListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onGetFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Posts one status update for taskId. The long offset and contentSize keep values above
	 * Integer.MAX_VALUE exact. A burst of calls queues one Runnable per update, and none are
	 * merged or dropped, so the listener sees each status in posting order.
	 */
	public static void notifyFileStatusChange(final IFileMsgListener l, 
			final int taskId, final int status,
			final long offset, final long contentSize) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFileMsgChange(taskId, status, offset, contentSize);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * seq goes back with the error so the listener can tell which request failed. This helper only
	 * relays it and does not validate it.
	 */
	public static void notifyGetPINFailed(final IGetPINListener listener, final int seq, final int error) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetPINFailed(seq, error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * seq, smsTemplate and c_code are forwarded in that order to onGetPINSucceed, unchanged.
     */
    public static void notifyGetPINSuccess(final IGetPINListener listener,
    		final int seq, final String smsTemplate, final int c_code) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetPINSucceed(seq, smsTemplate, c_code);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
	    
    /**
     * Failure path for IGetPhoneListener; the error code is delivered as given.
     */
    public static void notifyGetPhoneFailed(final IGetPhoneListener listener, final int error) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetPhoneFailed(error);
					} catch(RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * Both the phone number string and the isAlreadyRegistered flag are captured at call time and
     * delivered together in one callback.
     */
    public static void notifyGetPhoneSuccess(final IGetPhoneListener listener, 
    		final String phoneNum, final boolean isAlreadyRegistered) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetPhoneSucceed(phoneNum, isAlreadyRegistered);
					} catch(RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * Uses the same IGetPhoneListener as the two helpers above but calls a third callback. The
     * content and target number are relayed unchanged, and nothing is sent from here.
     */
    public static void notifySendSmsRequired(final IGetPhoneListener listener,
    		final String smsContent, final String smsTargetNumber) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onSendSmsRequired(smsContent, smsTargetNumber);
					} catch(RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * Carries no data, only the start event. Because posts keep their order, calling this before
     * the result or failure helper from one thread delivers the start event first.
     */
    public static void notifyFindNeighborStarted(final IFindNeighborListener listener) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onNeighborFindingStarted();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * error is forwarded to onNeighborFindingFailed. No other callback on the listener is
     * affected.
     */
    public static void notifyFindNeighborFailed(final IFindNeighborListener listener, final int error) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onNeighborFindingFailed(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * The neighbors array reference is shared with the caller, and a null or empty array is
     * delivered as is.
     */
    public static void notifyFindNeighborResult(final IFindNeighborListener listener,
    		final NeighborInfo[] neighbors) {
    	if(listener != null) {
    		sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onNeighborFound(neighbors);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
    		});
    	}
    }
    
    /**
     * onQueryFailed takes no arguments, so no reason or error code reaches the listener from this
     * path.
     */
    public static void notifyUserQueryFailed(final IAppUserQueryListener listener) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onQueryFailed();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * uids and pinyins travel as two separate arrays. Nothing here checks that their lengths match
	 * or that they are non-null.
	 */
	public static void notifyUserQuerySucceed(final IAppUserQueryListener listener,
			final int[] uids, final String[] pinyins) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onQuerySucceed(uids, pinyins);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The uids and infos arrays are forwarded as a pair by reference; any pairing between their
	 * entries is left to the listener.
	 */
	public static void notifyFetchAppUserInfoSucceed(final IAppUserInfoListener listener,
			final int[] uids, final AppUserInfoMap[] infos) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFetchSucceed(uids, infos);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * error is forwarded unchanged to onFetchFailed.
	 */
	public static void notifyFetchAppUserInfoFailed(final IAppUserInfoListener listener, final int error) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFetchFailed(error);
					} catch(RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure path for the phone-to-uid lookup; only the error code is delivered.
	 */
	public static void notifyQueryUidFailed(final IAppPhoneUidListener listener, final int error) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onQueryUidFailed(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * phones are longs and uids are ints, passed as two parallel arrays with no length check.
	 */
	public static void notifyQueryUidSucceed(final IAppPhoneUidListener listener,
			final long[] phones, final int[] uids) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onQueryUidSucceed(phones, uids);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Reports the outcome for msgId with rescode. The helper does not interpret the code, so
	 * success and failure share this one callback.
	 */
	public static void notifyMsgTransmitResult(final ITransparentTransmitListener listener,
			final int msgId, final int rescode) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onTransmitMessageRes(msgId, rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Delivers an incoming message from uid. msg may be null; only the listener is checked.
	 */
	public static void notifyMsgTransmitReceived(final ITransparentTransmitListener listener,
			final int uid, final String msg) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onRecvTransmitMessage(uid, msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Forwards opSeq and six arrays in one callback. relations is a byte array while the others
	 * hold longs, ints and strings, and no length agreement among them is checked here.
	 */
	public static void notifyQueryContactRelationSucceed(final IAppContactRelationListener listener,
			final int opSeq, final long[] phones, final int[] uids, final String[] nickNames, 
			final String[] iconUrls, final byte[] relations, final String[] genders) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onSucceed(opSeq, phones, uids, nickNames, iconUrls, relations, genders);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * opSeq accompanies the error so the listener can match this failure to a pending request.
	 */
	public static void notifyQueryContactRelationFailed(final IAppContactRelationListener listener,
			final int opSeq, final int error) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFailed(opSeq, error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason is forwarded unchanged to onCheckVersionFailed.
	 */
	public static void notifyCheckVersionFail(final ICheckVersionListener l,
			final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onCheckVersionFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The AppVersion object is handed over by reference, so later changes by the caller are
	 * visible to the listener.
	 */
	public static void notifyCheckVersionSuccess(final ICheckVersionListener l,
			final AppVersion info) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onCheckVersionSuccess(info);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The cookie bytes are the only payload on success.
	 */
	public static void notifyCheckPhoneSuccess(final ICheckPhoneListener l, final byte[] cookie) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onCheckSucceed(cookie);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The cookie is forwarded on failure too, together with error, so the listener gets it from
	 * either outcome.
	 */
	public static void notifyCheckPhoneFailed(final ICheckPhoneListener l, final int error, final byte[] cookie) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onCheckFailed(error, cookie);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * phoneNo (a long) and pinCode are delivered in one callback, unchanged.
	 */
	public static void notifyGetAudioAuthCodeSuccess(final IGetAudioAuthCodeListener listener, 
			final long phoneNo, final String pinCode) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAudioAuthCodeSuccess(phoneNo, pinCode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Only the error code is delivered on failure.
	 */
	public static void notifyGetAudioAuthCodeFailed(final IGetAudioAuthCodeListener listener,
			final int error) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAudioAuthCodeFailed(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode, uversion and calloption are forwarded in that order, with no range checks.
	 */
	public static void notifyFetchUserInfoSuccess(final IFetchUserInfoListener l, 
			final int rescode, final int uversion, final int calloption) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFetchUserInfoSuccess(rescode, uversion, calloption);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason goes straight to onFetchUserInfoFailed.
	 */
	public static void notifyFetchUserInfoFailed(final IFetchUserInfoListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFetchUserInfoFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode and the productIds array reach onSucceed. The array may be empty or null without any
	 * check here.
	 */
	public static void notifyGetProductIdListSuccess(final IGetProductInfoListListener l, 
			final int rescode, final String[] productIds) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, productIds);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * onFailed receives only rescode.
	 */
	public static void notifyGetProductIdListFailed(final IGetProductInfoListListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode and the ParentPullNewsInfo array are delivered by reference to onSucceed.
	 */
	public static void notifyGetChildRecNewsListSuccess(final IGetChildRecNewsListListener l, 
			final int rescode, final ParentPullNewsInfo[] newsList) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, newsList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure for the child list request; rescode only.
	 */
	public static void notifyGetChildRecNewsListFailed(final IGetChildRecNewsListListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Delivers the child system list, with the ChildPullNewsInfo array passed by reference.
	 */
	public static void notifyGetChildQuerySysNewsListSuccess(final IGetChildQuerySysRecListListener l, 
			final int newsClass, final int rescode, final ChildPullNewsInfo[] newsList) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, newsClass, newsList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is the only value passed to onFailed.
	 */
	public static void notifyGetChildQuerySysNewsListFailed(final IGetChildQuerySysRecListListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The single int result goes to onSucceed, matching the failure helper below, which also
	 * passes one int.
	 */
	public static void notifyGetRecomNewsToParentNewsSuccess(final IGetRecomNewsToParentResListener l, 
			final int result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * result is forwarded to onFailed; the same int parameter carries the failure code.
	 */
	public static void notifyGetRecomNewsToParentNewsFailed(final IGetRecomNewsToParentResListener l,
			final int result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Batch counterpart of the single recommend helper above, with an identical shape: one int to
	 * onSucceed.
	 */
	public static void notifyBatchRecomNewsToParentNewsSuccess(final IBatchRecomNewsToParentResListener l, 
			final int result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Batch failure path; result reaches onFailed unchanged.
	 */
	public static void notifyBatchRecomNewsToParentNewsFailed(final IBatchRecomNewsToParentResListener l,
			final int result) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Five ints are forwarded in order: rescode, recTotal, opened, readed, noneOpen. No arithmetic
	 * relation between the counts is enforced here, so the listener gets whatever the caller
	 * supplied.
	 */
	public static void notifyQueryParentFeedbackSuccess(final IQueryParentFeedbackListener l,
			final int rescode, final int recTotal, final int opened, final int readed, final int noneOpen) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, recTotal, opened, readed, noneOpen);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure for the feedback query; rescode only.
	 */
	public static void notifyQueryParentFeedbackFailed(final IQueryParentFeedbackListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * parentUid comes before rescode in the callback, the same order as in this method's
	 * parameters.
	 */
	public static void notifyQueryRecomNewsHistorySuccess(final IQueryRecNewsHistoryListener l,
			final int parentUid, final int rescode, final tagFeedbackNewsInfo[] newsList) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(parentUid, rescode, newsList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * No parentUid is sent on failure, only rescode, so the listener cannot tell which parent the
	 * failure refers to from this call alone.
	 */
	public static void notifyQueryRecomNewsHistoryFailed(final IQueryRecNewsHistoryListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Same shape as the history helper: parentUid, rescode, then the remark array by reference.
	 */
	public static void notifyQueryRecomRemarkListSuccess(final IQueryRecomRemarkListener l,
			final int parentUid, final int rescode, final tagRemarkInfo[] remarkList) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(parentUid, rescode, remarkList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only, with no parentUid.
	 */
	public static void notifyQueryRecomRemarkListFailed(final IQueryRecomRemarkListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode and the NewsInfo array are forwarded unchanged.
	 */
	public static void notifyGetQuerySysRecNewsSuccess(final IGetQuerySysRecNewsListListener l,
			final int rescode, final NewsInfo[] news) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, news);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * onFailed gets rescode and nothing else.
	 */
	public static void notifyGetQuerySysRecNewsFailed(final IGetQuerySysRecNewsListListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The C-style array declarator newsList[] has the same type as TagNewsClassInfo[] and is
	 * passed through by reference.
	 */
	public static void notifyGetQueryUserNewsClassNewsSuccess(final IGetQueryUserNewsClassListener l,
			final int rescode, final TagNewsClassInfo newsList[]) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, newsList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure path for the class query; rescode only.
	 */
	public static void notifyGetQueryUserNewsClassNewsFailed(final IGetQueryUserNewsClassListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The success callback carries only rescode, so success and failure differ solely in which
	 * method is called.
	 */
	public static void notifyGetPBehaviorStatRecSuccess(final IGetParentPBehaviorStatListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is forwarded to onFailed.
	 */
	public static void notifyGetPBehaviorStatRecFailed(final IGetParentPBehaviorStatListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * wordlists uses the C-style array form and is delivered together with rescode.
	 */
	public static void notifyGetQueryFindWordIdResSuccess(final IGetQueryFindWordIdNewsRecListener l,
			final int rescode, final TagFindWordInfo wordlists[]) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, wordlists);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only, on the same listener as the success helper above.
	 */
	public static void notifyGetQueryFindWordIdResfailed(final IGetQueryFindWordIdNewsRecListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Input-search counterpart of the word id query, using a different listener type with the same
	 * payload shape.
	 */
	public static void notifySearchFindWordIdResSuccess(final IQueryFindWordIdListByInputListener l,
			final int rescode, final TagFindWordInfo wordlists[]) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, wordlists);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The failure path forwards rescode unchanged.
	 */
	public static void notifySearchFindWordIdResFailed(final IQueryFindWordIdListByInputListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The success callback carries only rescode.
	 */
	public static void notifyGetAddFindWordIdNewsWordSuccess(final IGetAddFindWordIdNewsListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is passed to onFailed.
	 */
	public static void notifyGetAddFindWordIdNewsWordfailed(final IGetAddFindWordIdNewsListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * peerUid travels with rescode on success; the failure path below has no peerUid.
	 */
	public static void notifyChildBindExistAccountSuccess(final IGetChildBindExistAccountListener l,
			final int rescode, final int peerUid) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, peerUid);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only.
	 */
	public static void notifyChildBindExistAccountFailed(final IGetChildBindExistAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Five values in order: rescode, peerUid, title, content, url. The strings are not checked for
	 * null.
	 */
	public static void notifyChildCreateBindAccountSuccess(final IGetChildCreateBindAccountListener l,
			final int rescode, final int peerUid, final String title, final String content, final String url) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, peerUid, title, content, url);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure for create-and-bind; only rescode is delivered.
	 */
	public static void notifyChildCreateBindAccountFailed(final IGetChildCreateBindAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The modify success carries rescode alone.
	 */
	public static void notifyChildModifyBindAccountSuccess(final IGetChildModifyBindAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is forwarded to onFailed.
	 */
	public static void notifyChildModifyBindAccountFailed(final IGetChildModifyBindAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Declared before its success twin, but the two are independent. Each posts only its own
	 * callback.
	 */
	public static void notifyChildRemoveBindAccountFailed(final IGetChildRemoveBindAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is passed to onSucceed.
	 */
	public static void notifyChildRemoveBindAccountSuccess(final IGetChildRemoveBindAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Uses LinkdPostFeedBackListener from a different package from the other news listeners, but
	 * is delivered through the same main-thread handler.
	 */
	public static void notifyChildPostFeedBackSuccess(final LinkdPostFeedBackListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only.
	 */
	public static void notifyChildPostFeedBackFailed(final LinkdPostFeedBackListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The role change success carries only rescode.
	 */
	public static void notifyChangeRoleTypeSuccessed(final IGetChangeRoleTypeListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is forwarded to onFailed.
	 */
	public static void notifyChangeRoleTypeFailed(final IGetChangeRoleTypeListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * newsList uses the C-style array form and reaches onSucceed with rescode.
	 */
	public static void notifyGetQueryFindNewsListResSuccess(final IGetQueryFindNewsListListener l,
			final int rescode, final NewsInfo newsList[]) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, newsList);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only.
	 */
	public static void notifyGetQueryFindNewsListResfailed(final IGetQueryFindNewsListListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The relationInfo array is delivered by reference together with rescode.
	 */
	public static void notifyQueryRelationListResSuccess(final IQueryRelationListListener l,
			final int rescode, final tagRelationInfo relationInfo[]) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, relationInfo);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure path for the relation list; rescode only.
	 */
	public static void notifyQueryRelationListResfailed(final IQueryRelationListListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Success passes msgId and msg, while the failure helper below passes a single rescode, so the
	 * two callbacks differ in arity.
	 */
	public static void notifyBindExistChildResSuccess(final IBindExistChildListener l,
			final int msgId, final String msg) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(msgId, msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode is forwarded to onFailed.
	 */
	public static void notifyBindExistChildResfailed(final IBindExistChildListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Same five-value shape as notifyChildCreateBindAccountSuccess: rescode, peerUid, title,
	 * content, url.
	 */
	public static void notifyBindNoChildAccountResSuccess(final IGetBindNoChildAccountListener l,
			final int rescode, final int peerUid, final String title, final String content, final String url) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, peerUid, title, content, url);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only.
	 */
	public static void notifyBindNoChildAccountResFailed(final IGetBindNoChildAccountListener l,
			final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The long orderId accompanies rescode on success.
	 */
	public static void notifyGetOrderIdSuccess(final IGetOrderIdListener l, 
			final int rescode, final long orderId) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, orderId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * No orderId is available on this failure path, only rescode.
	 */
	public static void notifyGetOrderIdFailed(final IGetOrderIdListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode, charge and orderId are forwarded in that order. charge is an int and orderId a
	 * long.
	 */
	public static void notifyVerifyOrderSuccess(final IVerifyOrderListener l,
			final int rescode, final int charge, final long orderId) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, charge, orderId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * orderId is kept on failure, so the listener can tell which order failed verification.
	 */
	public static void notifyVerifyOrderFailed(final IVerifyOrderListener l,
			final int rescode, final long orderId) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode, orderId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * error is forwarded to onGetMyRoomError.
	 */
	public static void notifyGetMyRoomError(final IGetMyRoomListener listener, final int error) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetMyRoomError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The List<RoomInfo> is shared, not copied. Changes the caller makes before the Runnable runs
	 * are seen by the listener.
	 */
	public static void notifyGetMyRoomReturn(final IGetMyRoomListener listener,
			final List<RoomInfo> roominfos) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetMyRoomReturn(roominfos);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * error goes to onGetRoomListError unchanged.
	 */
	public static void notifyGetRoomListError(final IGetRoomListListener listener, final int error) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetRoomListError(error);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Same list-sharing behaviour as notifyGetMyRoomReturn, on a different listener type.
	 */
	public static void notifyGetRoomListReturn(final IGetRoomListListener listener,
			final List<RoomInfo> roominfos) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetRoomListReturn(roominfos);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Forwards fee, feeflag, extraJsonInfo, indiaSpecFee and indiaSpecFlag in that order. The JSON
	 * string is relayed without parsing.
	 */
	public static void notifyGetCallbackActiveResSuccess(final ICallbackActiveResListener listener,
			final int fee, final int feeflag, final String extraJsonInfo, final int indiaSpecFee, final int indiaSpecFlag) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackActiveResSuccess(fee, feeflag, extraJsonInfo, indiaSpecFee, indiaSpecFlag);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason only.
	 */
	public static void notifyGetCallbackActiveResFailed(final ICallbackActiveResListener listener, final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackActiveResFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * phones and fees are parallel arrays, passed by reference without a length check.
	 */
	public static void notifyGetCallbackPullInviteResSuccess(final ICallbackPullInviteResListener listener,
			final long[] phones, final int[] fees) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackPullInviteResSuccess(phones, fees);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason is forwarded to the failure callback.
	 */
	public static void notifyGetCallbackPullInviteResFailed(final ICallbackPullInviteResListener listener,
			final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackPullInviteResFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * accountDetails is a raw Map, so its key and value types are not checked at this point. The
	 * four ints are passed before it in order.
	 */
	public static void notifyGetCallbackPullResSuccess(final ICallbackPullResListener listener,
			final int total, final int used, final int remain, final int forever, final Map accountDetails) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackPullResSuccess(total, used, remain, forever, accountDetails);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * reason only.
	 */
	public static void notifyGetCallbackPullResFailed(final ICallbackPullResListener listener, final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackPullResFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * The success callback carries resCode and errmsg as well as fee, so a non-zero code can still
	 * arrive through this path. The helper does not inspect them.
	 */
	public static void notifyGetCallbackRedPacketSuccess(final ICallbackRedPacketResListener listener,
			final int fee, final int resCode, final String errmsg) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackRedPacketSuccess(fee, resCode, errmsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason is forwarded to the failure callback.
	 */
	public static void notifyGetCallbackRedPacketFailed(final ICallbackRedPacketResListener listener,
			final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackRedPacketFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The success callback also receives err, and hosts is a raw List passed by reference. No
	 * failure helper for IHostRsp appears in this class.
	 */
	public static void notifyGetHostSuccess(final IHostRsp listener,  final int uid, final String domain, 
			final int err, final List hosts) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetHostSuccess(uid, domain, err, hosts);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * monClearFlag is a byte and is forwarded unchanged, between the String by and the two int
	 * values.
	 */
	public static void notifyGetAppShareGiftFeeSuccess(final IAppShareGiftFeeListener listener,
			final int addfee, final String by, final byte monClearFlag, final int indiaAddFee, final int indiaAcctType) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAppShareGiftFeeSuccess(addfee, by, monClearFlag, indiaAddFee, indiaAcctType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * by is forwarded on failure as well as reason.
	 */
	public static void notifyGetAppShareGiftFeeFailed(final IAppShareGiftFeeListener listener, final int reason, final String by) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAppShareGiftFeeFailed(reason, by);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Three raw Lists are delivered by reference in the order sharedBy, sharedByMonthly,
	 * sharedByCurrMonth.
	 */
	public static void notifyGetAppShareInvitePullSuccess(final IAppShareInvitePullListener listener,
			final List sharedBy, final List sharedByMonthly, final List sharedByCurrMonth) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAppShareInvitePullSuccess(sharedBy, sharedByMonthly, sharedByCurrMonth);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason only.
	 */
	public static void notifyGetAppShareInvitePullFailed(final IAppShareInvitePullListener listener, final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetAppShareInvitePullFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * A single callback serves every outcome. fee and resCode are forwarded, and the listener must
	 * read resCode itself.
	 */
	public static void notifyGetCallbackActivationCodeRes(final ICallbackActivationCodeResListener listener,
			final int fee, final int resCode) {
		if (listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetCallbackActivationCodeRes(fee, resCode);
					} catch (RemoteException e) {
						e.printStackTrace();
					} 
				}
			});	
		}
	}
	
	/**
	 * inviteCode and remainCount are delivered together. A remainCount of 0 is passed through like
	 * any other value.
	 */
	public static void notifyFetchMyInviteCodeSuccess(final IFetchInviteCodeListener listener,
			final String inviteCode, final int remainCount) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFetchSuccess(inviteCode, remainCount);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}	
				}
			});
		}
	}
	
	/**
	 * reason is forwarded to onFetchFailed.
	 */
	public static void notifyFetchMyInviteCodeFail(final IFetchInviteCodeListener listener, final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFetchFailed(reason);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * seqId returns with authToken, so the listener can match the token to its request.
	 */
	public static void notifyGetTokenSuccess(final IGetAuthTokenListener listener,
			final int seqId, final String authToken) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetTokenSuccess(seqId, authToken);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * No seqId on failure, only reason.
	 */
	public static void notifyGetTokenFailed(final IGetAuthTokenListener listener, final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetTokenFailed(reason);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Four ints are forwarded in order: monthly, daily, invite, share. No total is computed here.
	 */
	public static void notifyGetFeeCreditsSuccess(final IQueryFeeCreditsListener listener, 
			final int monthly, final int daily, final int invite, final int share) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetFeeCreditsSuccess(monthly, daily, invite, share);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason only.
	 */
	public static void notifyGetFeeCreditsFailed(final IQueryFeeCreditsListener listener,
			final int reason) {
		if(listener != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onGetFeeCreditsFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	
	/**
	 * tels and prices are parallel arrays. Nothing checks that they have the same length.
	 */
	public static void notifyQueryTelRateResSuccess(final IQueryTelRateResListener l, 
			final String[] tels, final int[] prices) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onQueryTelRateResSuccess(tels, prices);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * reason is forwarded to the failure callback.
	 */
	public static void notifyQueryTelRateResFailed(final IQueryTelRateResListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onQueryTelRateResFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * orderId is the only value on success.
	 */
	public static void notifyCancelOrderSuccess(final ICancelOrderListener l,
			final long orderId) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(orderId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Failure also reports only orderId, with no reason code, so success and failure differ solely
	 * in which callback is called.
	 */
	public static void notifyCancelOrderFailed(final ICancelOrderListener l,
			final long orderId) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(orderId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode and the HistoryOrderInfo array are delivered by reference.
	 */
	public static void notifyHistoryOrderSuccess(final IQueryHistoryOrderListener l, final int rescode, final HistoryOrderInfo[] orders) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onSucceed(rescode, orders);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * rescode only.
	 */
	public static void notifyHistoryOrderFailed(final IQueryHistoryOrderListener l, final int rescode) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFailed(rescode);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * columnNames and values are two parallel arrays, passed through without checking that their
	 * lengths match.
	 */
	public static void notifyGetConfigSuccess(final IGetConfigListener l, 
			final String[] columnNames, final int[] values) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFetchSuccess(columnNames, values);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * reason is forwarded to onFetchFailed.
	 */
	public static void notifyGetConfigFailed(final IGetConfigListener l, final int reason) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onFetchFailed(reason);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * seqid is relayed to onRevShakeAck so the listener can match the acknowledgement to its
	 * request.
	 */
	public static void notifyVibratorAck(final IVibratorAckListener l, final int seqid) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onRevShakeAck(seqid);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * data is passed to onVibrator as a String, without parsing.
	 */
	public static void notifyVibrator(final IVibratorListener l,final String data) {
		if(l != null) {
			sUIHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						l.onVibrator(data);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
}
