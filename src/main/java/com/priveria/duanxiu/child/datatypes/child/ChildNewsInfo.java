/*
 * Extends the pulled news record with wordId, newsClass, recStatus and a read flag, plus an
 * isCheck flag held only in memory. equals and hashCode use the same five values, the inherited id
 * and the four int fields. Parceling writes the superclass fields first and then the four ints in
 * a fixed order that readFromParcel mirrors; isCheck is not parceled and comes back false.
 */
package com.priveria.duanxiu.child.datatypes.child;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;

public class ChildNewsInfo extends ChildPullNewsInfo implements Marshallable {
	public int wordId = 0;
	public int newsClass = 0;
	public int recStatus = 0;
	public int isRead = 0;
	public boolean isCheck = false;

	/**
	 * Two instances of exactly this class are equal when the news id, wordId, newsClass, recStatus
	 * and isRead match; isCheck is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChildNewsInfo other = (ChildNewsInfo) obj;
		return id == other.id && wordId == other.wordId && newsClass == other.newsClass
				&& recStatus == other.recStatus && isRead == other.isRead;
	}

	@Override
	public int hashCode() {
		// Folds id into an int, then mixes in wordId, newsClass, recStatus and isRead with factor
		// 31, covering exactly the fields equals compares.
		return 31 * (31 * (31 * (31 * (int) (id ^ (id >>> 32)) + wordId) + newsClass) + recStatus) + isRead;
	}

	public ChildNewsInfo() {

	}

	private ChildNewsInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(wordId);
		dest.writeInt(newsClass);
		dest.writeInt(recStatus);
		dest.writeInt(isRead);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		this.wordId = in.readInt();
		this.newsClass = in.readInt();
		this.recStatus = in.readInt();
		this.isRead = in.readInt();
	}

	public static final Parcelable.Creator<ChildNewsInfo> CREATOR = new Parcelable.Creator<ChildNewsInfo>() {
		public ChildNewsInfo createFromParcel(Parcel in) {
			return new ChildNewsInfo(in);
		}

		public ChildNewsInfo[] newArray(int size) {
			return new ChildNewsInfo[size];
		}
	};
}
