/*
 * Routes a raw group signal packet to a handler chosen by its protocol URI. The bytes are copied
 * into a little-endian buffer and the URI is read with IProtoHelper.peekUri. A second copy of the
 * whole packet, positioned at its start, is then passed to the handler with hasHead set to true.
 */
package com.priveria.yy.sdk.module.msg;

import android.util.SparseArray;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SignalMsgHandler {
	private final static String TAG = "SignalMsgHandler";
	
	private SparseArray<UriDataHandler> mUriHandlers = new SparseArray<UriDataHandler>();
	
	public void regUriHandler(int uri, UriDataHandler h) {
		mUriHandlers.put(uri, h);
	}
	
	public void parseGroupSignalMsg(byte[] indata) {
		if (indata == null || indata.length == 0) {
			return;
		}
		
		ByteBuffer inbb = ByteBuffer.allocate(indata.length);
		inbb.order(ByteOrder.LITTLE_ENDIAN);
		inbb.put(indata);

		int uri = IProtoHelper.peekUri(inbb);
		UriDataHandler h = mUriHandlers.get(uri);
		ByteBuffer data = ByteBuffer.allocate(inbb.limit());
		data.order(ByteOrder.LITTLE_ENDIAN);
		// Rewinding puts the source position back to 0 so the put copies every byte, and the flip
		// below readies the copy for reading from its start.
		inbb.rewind();
		data.put(inbb);
		inbb.rewind();
		data.flip();
		Log.v(TAG, "parseGroupSignalMsg uri=" + (uri&0xFFFFFFFFL));
		if (h != null) {
			h.onData(uri, data, true);
		}		
	}
	
	/**
	 * Static variant that takes the handler directly; returns true only when a non-null handler
	 * was given and called.
	 */
	public  static boolean parseGroupSignalMsg(byte[] indata, UriDataHandler h) {
		if (indata == null || indata.length == 0) {
			return false;
		}
		
		ByteBuffer inbb = ByteBuffer.allocate(indata.length);
		inbb.order(ByteOrder.LITTLE_ENDIAN);
		inbb.put(indata);

		int uri = IProtoHelper.peekUri(inbb);
		ByteBuffer data = ByteBuffer.allocate(inbb.limit());
		data.order(ByteOrder.LITTLE_ENDIAN);
		inbb.rewind();
		data.put(inbb);
		inbb.rewind();
		data.flip();

		Log.v(TAG, "parseGroupSignalMsg uri=" + (uri&0xFFFFFFFFL));
		if (h != null) {
			h.onData(uri, data, true);
			return true;
		}
		
		return false;
	}
}
