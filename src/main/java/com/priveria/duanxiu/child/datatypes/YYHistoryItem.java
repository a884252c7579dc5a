/*
 * A Serializable record of three longs (id, chatId, time) with parcel helpers that write and read
 * them in that order. The class is not Parcelable, so callers must invoke these helpers
 * themselves.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;

import java.io.Serializable;

public class YYHistoryItem implements Serializable{
	private static final long serialVersionUID = -2354197054390999540L;
	
    public long id;
    public long chatId;
    public long time;
    
    
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeLong(id);
    	dest.writeLong(chatId);
    	dest.writeLong(time);
    }
    
    public void readFromParcel(Parcel in){
    	id = in.readLong();
    	chatId = in.readLong();
    	time = in.readLong();
    }

	@Override
	public String toString() {
		return "YYHistoryItem:id="+id+",chatId=" + chatId+ ", time:" + time;
	}
}
