/*
 * Static facade over the dial-back manager returned by YYGlobals.dialbackCallManager(): every
 * method fetches the manager on each call and forwards to it, wrapping caller listeners in wrapper
 * or Stub objects first. A null manager makes request methods do nothing and getters return 0 or
 * false, and RemoteException is printed and swallowed, so callers see those same defaults on
 * failure. Most methods let YYServiceUnboundException propagate, but pullFeeCredits,
 * sendGetHostRequest, getCredits and the two *Auto getters catch it themselves. Registered
 * listener callbacks are re-posted onto the main thread through one shared Handler, and
 * sLastPullFeeCreditsTime is shared state stamped by pullFeeCredits and userCallbackActive.
 */
package com.priveria.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.dialback.AppShareGiftFeeListenerWrapper;
import com.priveria.yy.sdk.dialback.AppShareInvitePullListenerWrapper;
import com.priveria.yy.sdk.dialback.CallbackActivationCodeResListenerWrapper;
import com.priveria.yy.sdk.dialback.CallbackActiveResListenerWrapper;
import com.priveria.yy.sdk.dialback.CallbackPullInviteResListenerWrapper;
import com.priveria.yy.sdk.dialback.CallbackPullResListenerWrapper;
import com.priveria.yy.sdk.dialback.CallbackRedPacketResListenerWrapper;
import com.priveria.yy.sdk.dialback.DialbackCallBillPushData;
import com.priveria.yy.sdk.dialback.HostRspWrapper;
import com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener;
import com.priveria.yy.sdk.dialback.IAppShareInvitePullListener;
import com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener;
import com.priveria.yy.sdk.dialback.ICallbackActiveResListener;
import com.priveria.yy.sdk.dialback.ICallbackPullInviteResListener;
import com.priveria.yy.sdk.dialback.ICallbackPullResListener;
import com.priveria.yy.sdk.dialback.ICallbackPushInviteListener;
import com.priveria.yy.sdk.dialback.ICallbackRedPacketResListener;
import com.priveria.yy.sdk.dialback.IDialbackCallListener;
import com.priveria.yy.sdk.dialback.IDialbackCallManager;
import com.priveria.yy.sdk.dialback.IHostRsp;
import com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener;
import com.priveria.yy.sdk.dialback.IQueryTelRateResListener;
import com.priveria.yy.sdk.dialback.QueryFeeCreditsWrapper;
import com.priveria.yy.sdk.dialback.QueryTelRateWrapper;
import com.priveria.yy.sdk.proto.dialback.PCS_QueryFeeCreditsRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPullRes;
import com.priveria.yy.sdk.service.BytesResultListenerWrapper;
import com.priveria.yy.sdk.service.IBytesResultListener;

public class DialbackCallLet {
	/**
	 * Bound to the main looper, so Runnables posted from the binder threads that deliver Stub
	 * callbacks run on the UI thread; one instance serves every listener this class registers.
	 */
	private static Handler sUIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Wall-clock milliseconds of the last fee-credit refresh attempt; stays 0 until pullFeeCredits
	 * or userCallbackActive runs with a non-null manager.
	 */
	private static long sLastPullFeeCreditsTime = 0;
	
	/**
	 * Registers a new Stub with the manager that forwards bill pushes and request success or
	 * failure to l on the main thread; calling again replaces what the manager holds with a Stub
	 * around the new l.
	 */
	public static void setIDialbackCallListener(final IDialbackCallListener l) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.setIDialbackCallListener(new IDialbackCallListener.Stub() {
					
					@Override
					public void onDialbackCallBillPush(final DialbackCallBillPushData data) {
						// Checked inside each callback rather than before registering, so a null l
						// still installs a Stub whose events are silently dropped.
						if (l != null) {
							sUIHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// l is itself an AIDL interface whose methods declare
									// RemoteException, and Runnable.run cannot throw checked
									// exceptions, so it is caught and printed here.
									try {
										l.onDialbackCallBillPush(data);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
					
					@Override
					public void onDialbackCallRequestSucc(final int seqId, final int rescode) {
						if (l != null) {
							sUIHandler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										l.onDialbackCallRequestSucc(seqId, rescode);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
					
					@Override
					public void onDialbackCallRequestFail(final int seqId, final int reason) {
						if (l != null) {
							sUIHandler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										l.onDialbackCallRequestFail(seqId, reason);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern as setIDialbackCallListener for the single push-invite event: a Stub is
	 * registered and each event is re-posted to l on the main thread, with a null l leaving a
	 * silent Stub.
	 */
	public static void setICallbackPushInviteListener(final ICallbackPushInviteListener l) throws YYServiceUnboundException {

		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.setICallbackPushInviteListener(new ICallbackPushInviteListener.Stub() {

					@Override
					public void onGetCallbackPushInvite() {
						if (l != null) {
							sUIHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										l.onGetCallbackPushInvite();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 if no refresh has started yet; callers can compare it with
	 * System.currentTimeMillis() to judge how old the last refresh is.
	 */
	public static long getLastPullFeeCreditsTime() {
		return sLastPullFeeCreditsTime;
	}
	
	/**
	 * Fire-and-forget refresh: the Stub ignores both success and failure, so the fetched values
	 * are only visible afterwards through the manager's getters such as getFeeCredits. An unbound
	 * service is caught here, leaving manager null, so nothing is sent and the timestamp is
	 * untouched.
	 */
	public static void pullFeeCredits() {
		IDialbackCallManager manager = null;
		try {
			manager = YYGlobals.dialbackCallManager();
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
		}
		if (manager != null) {
			// Stamped before sending, so it records the attempt even when
			// sendQueryFeeCreditsRequest then throws RemoteException.
			sLastPullFeeCreditsTime = System.currentTimeMillis();
			try {
				manager.sendQueryFeeCreditsRequest(new IQueryFeeCreditsListener.Stub() {
					
					@Override
					public void onGetFeeCreditsSuccess(int paidTotal, int paidFree, int inviteFree, int shareFree) throws RemoteException {
					}
					@Override
					public void onGetFeeCreditsFailed(int rescode)throws RemoteException {
						
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike pullFeeCredits, the result reaches the caller through QueryFeeCreditsWrapper, and
	 * sLastPullFeeCreditsTime is not updated.
	 */
	public static void sendQueryFeeCredits(IQueryFeeCreditsListener l)  throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				QueryFeeCreditsWrapper req = new QueryFeeCreditsWrapper(l);
				manager.sendQueryFeeCreditsRequest(req);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static void userCallbackActive(ICallbackActiveResListener l) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			// Activation also counts as a refresh for getLastPullFeeCreditsTime, and it is stamped
			// before the remote call, even if that call fails.
			sLastPullFeeCreditsTime = System.currentTimeMillis();
			try {
				CallbackActiveResListenerWrapper req = new CallbackActiveResListenerWrapper(l);
				manager.userCallbackActive(req);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void userCallbackInvite(String inviteBy, IBytesResultListener listener) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				// inviteBy is passed through unchanged; the raw-bytes result reaches listener
				// through BytesResultListenerWrapper.
				manager.userCallbackInvite(inviteBy, new BytesResultListenerWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void userCallbackPullInvite(ICallbackPullInviteResListener l) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				CallbackPullInviteResListenerWrapper req = new CallbackPullInviteResListenerWrapper(l);
				manager.userCallbackPullInvite(req);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	public static void userCallbackPull(ICallbackPullResListener l)  throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.userCallbackPull(new CallbackPullResListenerWrapper(l));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes no listener and returns nothing; the seqId parameter matches the seqId passed to
	 * onDialbackCallRequestSucc and onDialbackCallRequestFail on the listener set by
	 * setIDialbackCallListener, and genSendDialbackCallRequsetId supplies ids of that type.
	 */
	public static void sendDialbackCallRequest(int calleePhoneUid, byte[] calleePhone, byte[] callerPhone, int seqId, boolean networkMobile) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.sendDialbackCallRequest(calleePhoneUid, calleePhone, callerPhone, seqId, networkMobile);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

    public static void sendUserDialbackCallRedPacketRequest(String callid, byte[] callerPhone,String channel, ICallbackRedPacketResListener listener) throws YYServiceUnboundException {
        IDialbackCallManager manager = YYGlobals.dialbackCallManager();
        if (manager != null) {
            try {
                manager.sendUserDialbackCallRedPacketRequest(callid, callerPhone, channel, new CallbackRedPacketResListenerWrapper(listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Both the unbound-service and remote exceptions are caught here, so callers need no try
	 * block; in either case listener is never called.
	 */
	public static void sendGetHostRequest(String domain, IHostRsp listener) {
		try {
			IDialbackCallManager manager = YYGlobals.dialbackCallManager();
			if (manager != null) {
				manager.sendGetHostRequest(domain, new HostRspWrapper(listener));
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the manager is null or the remote call fails, which callers cannot tell apart
	 * from a real id of 0.
	 */
	public static int genSendDialbackCallRequsetId() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		// Empty branch on purpose: a null manager simply leaves result at its default.
		if (manager == null) {
		} else {
			try {
				result = manager.genSendDialbackCallRequsetId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * false both when the manager says no and when it cannot be reached, so a failure reads as "no
	 * pull needed".
	 */
	public static boolean isNeedPullInvite() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		boolean result = false;
		if (manager == null) {
		} else {
			try {
				result = manager.isNeedPullInvite();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Reads a value the manager already holds, with no request sent; call pullFeeCredits or
	 * sendQueryFeeCredits first if it may be stale.
	 */
	public static int getCurMonthTotal() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthTotal();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	

    public static int getCurMonthUsed() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthUsed();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    /**
     * Like the other monthly getters, 0 here may mean either nothing left or the manager was
     * unavailable.
     */
    public static int getCurMonthLeft() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthLeft();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    public static int getCurMonthIntlLeft() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthIntlLeft();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    public static int getCurMonthIntlUsed() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthIntlUsed();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    public static int getCurMonthIntlTotal() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurMonthIntlTotal();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    
    /**
     * Same null and remote-failure handling as the monthly getters: the result stays 0.
     */
    public static int getTotalDonated() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getTotalDonated();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

    /**
     * Maps a PCS_QueryFeeCreditsRes bucket constant to one of eight manager getters; e.g.
     * SHARE_FEE_CREDITS reads getShareFeeCredits(). A usage_type matching no case skips every
     * branch and returns 0.
     */
    public static int getFeeCredits(int usage_type) throws YYServiceUnboundException {
        IDialbackCallManager manager = YYGlobals.dialbackCallManager();
        int result = 0;
        if (manager == null) {
        } else {
            try {
                // Case labels require these constants to be compile-time ints, so each bucket must
                // have a distinct value or the switch will not compile.
                switch (usage_type) {
                    case PCS_QueryFeeCreditsRes.MONTHLY_FEE_CREDITS:
                        result = manager.getMonthlyFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.DAILY_FEE_CREDITS:
                        result = manager.getDailylyFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.INVITE_FEE_CREDITS:
                        result = manager.getInviteFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.SHARE_FEE_CREDITS:
                        result = manager.getShareFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.SPEC_INDIA_MONTHLY_FEE_CREDITS:
                        result = manager.getSpecIndiaMonthlyFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.SPEC_INDIA_DAILY_FEE_CREDITS:
                        result = manager.getSpecIndiaDailyFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.SPEC_INDIA_INVITE_FEE_CREDITS:
                        result = manager.getSpecIndiaInviteFeeCredits();
                        break;
                    case PCS_QueryFeeCreditsRes.SPEC_INDIA_SHARE_FEE_CREDITS:
                        result = manager.getSpecIndiaShareFeeCredits();
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Chooses the invite bucket from the phone prefix: "+8613…" or "+1415…" reads
     * INVITE_FEE_CREDITS, while any other prefix, such as "+91…", reads
     * SPEC_INDIA_INVITE_FEE_CREDITS. Both exceptions are caught, so it returns 0 rather than
     * throwing.
     */
    public static int getInviteFeeCreditsAuto() {

        int result = 0;
        String phone = "";
        try {
            phone = ConfigLet.phoneNo();
        } catch (YYServiceUnboundException e1) {
            // If the phone number cannot be read, phone keeps its initial value, which starts with
            // neither prefix, so the SPEC_INDIA bucket is used.
            e1.printStackTrace();
        }
        try {
            if (phone.startsWith("+86") || phone.startsWith("+1")) {
                result = getFeeCredits(PCS_QueryFeeCreditsRes.INVITE_FEE_CREDITS);
            } else {
                result = getFeeCredits(PCS_QueryFeeCreditsRes.SPEC_INDIA_INVITE_FEE_CREDITS);
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getInviteFeeCreditsAuto, the bucket is chosen by value, not by phone prefix; the
     * phoneNo() result is not used.
     */
    public static int getShareFeeCreditsAuto() {
        int result = 0;
        try {
            ConfigLet.phoneNo();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
        }

        try {
            // The plain share bucket is read first, and SPEC_INDIA_SHARE only when that is 0 or
            // negative: share=3 returns 3 with one call, while share=0 and india=5 returns 5.
            result = getFeeCredits(PCS_QueryFeeCreditsRes.SHARE_FEE_CREDITS);
            if (result <= 0) {
                result = getFeeCredits(PCS_QueryFeeCreditsRes.SPEC_INDIA_SHARE_FEE_CREDITS);
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return result;
    }
    
	/**
	 * eventType is forwarded untouched to getEventStatus; 0 also comes back when the manager is
	 * null or the call fails.
	 */
	public static int getEvent(int eventType) throws YYServiceUnboundException{
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getEventStatus(eventType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Maps a PUserCallbackPullRes record type to one of six manager totals, e.g.
	 * FEE_RECORD_SHARE_GIFT reads getTotalShareGiftRecord(). Unknown types return 0, and a null
	 * manager is the one case in this class that is logged.
	 */
	public static int getFeeDetailRecord(int feeDetailType) throws YYServiceUnboundException{
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
			// The tag keeps a trailing space, so log filters must match it exactly.
			Log.w("DialbackCallLet ", "Attention IDialbackCallManager is null !");
		} else {
			try {
			    switch (feeDetailType) {
			        case PUserCallbackPullRes.FEE_RECORD_ADD_INVITE:
                        result = manager.getTotalInviteeFeeRecord();
                        break;
			        case PUserCallbackPullRes.FEE_RECORD_ADD_ACTIVATION_CODE:
                        result = manager.getTotalActivationFeeRecord();
                        break;
			        case PUserCallbackPullRes.FEE_RECORD_SHARE_GIFT:
                        result = manager.getTotalShareGiftRecord();
                        break;
			        case PUserCallbackPullRes.FEE_RECORD_ADD_RED_PACKET:
			            result = manager.getTotalRedpacketFeeRecord();
			            break;
			        case PUserCallbackPullRes.FEE_RECORD_INDIA_INVITE:
			            result = manager.getUserSpecIndiaInviteGiftTotalRecord();
			            break;
			        case PUserCallbackPullRes.FEE_RECORD_INDIA_SHARE_GIFT:
			            result = manager.getUserSpecIndiaShareGiftTotalRecord();
			            break;
			    }
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Pairs with getIndiaCurVerifyReward below; both return 0 when the manager is missing or
	 * unreachable.
	 */
	public static int getCurVerifyReward() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getCurVerifyReward();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static int getIndiaCurVerifyReward() throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		int result = 0;
		if (manager == null) {
		} else {
			try {
				result = manager.getIndiaCurVerifyReward();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
    /**
     * Result arrives only through AppShareInvitePullListenerWrapper; nothing is sent if the
     * manager is null.
     */
    public static void sendAppShareInvitePullRequest(IAppShareInvitePullListener listener) throws YYServiceUnboundException {
        IDialbackCallManager manager = YYGlobals.dialbackCallManager();
        if (manager != null) {
            try {
                manager.sendAppShareInvitePullRequest(new AppShareInvitePullListenerWrapper(listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
   
	
	/**
	 * The code string is forwarded unchanged to sendDialbackCallActivationCodeRequest; the reply
	 * reaches listener through CallbackActivationCodeResListenerWrapper.
	 */
	public static void sendUserDialbackCallActivationRequest(String ActivationCode, ICallbackActivationCodeResListener listener) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.sendDialbackCallActivationCodeRequest(ActivationCode, new CallbackActivationCodeResListenerWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The whole tels array goes to the manager in one request, and QueryTelRateWrapper relays the
	 * reply to listener.
	 */
	public static void sendQueryTelRateRequest(String[] tels, IQueryTelRateResListener listener) throws YYServiceUnboundException {
		IDialbackCallManager manager = YYGlobals.dialbackCallManager();
		if (manager != null) {
			try {
				manager.sendQueryTelRateRequest(tels, new QueryTelRateWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * channelInfo is passed unchanged; the outcome is reported through
	 * AppShareGiftFeeListenerWrapper.
	 */
	public static void sendAppShareGiftFeeRequest(String channelInfo, IAppShareGiftFeeListener listener) throws YYServiceUnboundException {
	    IDialbackCallManager manager = YYGlobals.dialbackCallManager();
        if (manager != null) {
            try {
                manager.sendAppShareGiftFeeRequest(channelInfo, new AppShareGiftFeeListenerWrapper(listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}
	
    /**
     * Catches the unbound-service exception itself, like pullFeeCredits, so it never throws and
     * returns 0 whenever the manager cannot answer.
     */
    public static int getCredits(int session, int category) {
        int result = 0;
        
        IDialbackCallManager manager = null;
        try {
            manager = YYGlobals.dialbackCallManager();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (manager != null) {
            try {
                result = manager.getCredits(session, category);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
