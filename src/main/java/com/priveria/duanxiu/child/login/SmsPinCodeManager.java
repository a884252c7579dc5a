/*
 * Hands incoming SMS text to an OnGetAndSetPinListener along two paths: a BroadcastReceiver that
 * joins the bodies of the message's PDUs, and an SmsObserver that reads the newest non-empty row
 * from the SMS content provider. They share mHasReceiveSms; the receiver sets it so the observer
 * skips its query, and resets it when a broadcast carries no PDUs or fails to parse. mListener is
 * dereferenced without a check, so setGetAndSetPinListener must run before either path fires.
 */
package com.priveria.duanxiu.child.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

public class SmsPinCodeManager {
	public static final String SMS_URI_ALL = "content://sms/";

	private OnGetAndSetPinListener mListener;
	private boolean mHasReceiveSms = false;
	private Context mContext;

	public final String TAG = getClass().getSimpleName();

	public SmsPinCodeManager(Context context) {
		mContext = context;
	}

	public void setGetAndSetPinListener(OnGetAndSetPinListener l) {
		mListener = l;
	}

	public class SmsObserver extends ContentObserver {

		public SmsObserver() {
			// Handler() binds to the creating thread's Looper, so the observer must be built on a
			// thread that has one, such as the main thread.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// Routes the URI overload to the plain one so both behave the same.
			onChange(selfChange);
		}

		@Override
		public void onChange(boolean selfChange) {
			if (mHasReceiveSms) {
				return;
			}
			Uri uriSMSURI = Uri.parse(SMS_URI_ALL);
			Cursor cur = null;
			String[] projection = new String[]{"_id", "address", "body,date"};
			String filter = " body is NOT NULL ";
			try {
				// Sorting by _id descending with LIMIT 1 returns only the newest message; a
				// failing query is swallowed and leaves cur null, so nothing is delivered.
				cur = mContext.getContentResolver().query(uriSMSURI, projection, filter,
						null, " _id DESC  LIMIT 1 ");
			} catch (Exception e) {
			}
			if (cur != null) {
				try {
					int columnIndexBody = cur.getColumnIndex("body");
					int columnIndexAddr = cur.getColumnIndex("address");
					int columnIndexDate = cur.getColumnIndex("date");
					if (cur.moveToFirst()) {
						String strbody = cur.getString(columnIndexBody);
						String address = cur.getString(columnIndexAddr);
						long date = cur.getLong(columnIndexDate);
						// This path passes the row's stored date; the receiver passes the current
						// time instead.
						mListener.onGetAndSetPinFromSms(strbody, date);
					}
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
					// The cursor is closed on both the normal and the exception path.
					cur.close();
				}
			}
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Set first so the content observer ignores the provider change caused by this same
			// message; with a null bundle it stays set and nothing is delivered.
			mHasReceiveSms = true;
			Bundle bundle = arg1.getExtras();

			if (bundle != null) {
				Object[] content = (Object[]) bundle.get("pdus");
				if (content == null || content.length == 0) {//receive无内容的短信
					mHasReceiveSms = false;
					return;
				}
				SmsMessage[] msgs = new SmsMessage[content.length];
				StringBuilder contentBuilder = new StringBuilder();
				try {
					for (int n = 0; n < content.length; n++) {

						msgs[n] = SmsMessage
								.createFromPdu((byte[]) content[n]);
                  /*pduを解析して内容を取り出す。*/
						String msgBody = msgs[n].getMessageBody();

						String orignatingAddress = msgs[n]
								.getOriginatingAddress();
						if (orignatingAddress == null) {
						}
						if (!TextUtils.isEmpty(msgBody)) {
							// A long message arrives as several PDUs; their non-empty bodies are
							// appended in order into one string.
							contentBuilder.append(msgBody);
						}

					}
				} catch (Exception e) {
					// On a parse failure the flag is cleared, so the content observer can still
					// pick the message up.
					mHasReceiveSms = false;
					e.printStackTrace();
					return;
				}
				long curTime = System.currentTimeMillis();
				mListener.onGetAndSetPinFromSms(contentBuilder.toString(), curTime);
			}
		}
	};

	/**
	 * Lets the caller reset the flag, e.g. before waiting for a new code, so the observer queries
	 * again.
	 */
	public void setHasReceivedSms(boolean hasReceive) {
		mHasReceiveSms = hasReceive;
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return mReceiver;
	}


	public interface OnGetAndSetPinListener {
		public boolean onGetAndSetPinFromSms(String msg, long date);
	}

}
