/*
 * Decodes pull-history and remove-history responses arriving from the data source. The constructor
 * only stores its collaborators and the Daemon request handler.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.os.Handler;

import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.imchat.PCS_PullChatHistoryRes;
import com.priveria.yy.sdk.protocol.imchat.PCS_RemoveChatHistoryRes;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HistoryMsgHandler implements UriDataHandler {
	
	private Context mContext;
	private Handler mHandler;
	private DataSource mDataSource;
	@SuppressWarnings("unused")
	private YYConfig mConfig;
	
	public HistoryMsgHandler(Context context,DataSource dataSource,YYConfig config) {
		mHandler = Daemon.reqHandler();
		mContext = context;		
		mDataSource = dataSource;
		mConfig = config;
	}	
	
	public void pullChatHistoryMsg(int from,int to) {
	}
	
	public void removeChatHistoryMsg() {
	}
	
	/**
	 * Packets are little-endian, and the header is skipped only when hasHead is set. Each response
	 * is unmarshalled and not passed anywhere else; a decode failure is printed and the packet is
	 * dropped.
	 */
	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
		data.order(ByteOrder.LITTLE_ENDIAN);
		if (hasHead) {
			IProtoHelper.skipHeader(data);
		}
		if (uri == PCS_PullChatHistoryRes.uri) {			
			PCS_PullChatHistoryRes res = new PCS_PullChatHistoryRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		} else if (uri == PCS_RemoveChatHistoryRes.uri) {
			PCS_RemoveChatHistoryRes res = new PCS_RemoveChatHistoryRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
			}
		}
	}
}
