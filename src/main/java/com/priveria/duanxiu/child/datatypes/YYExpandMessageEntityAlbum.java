/*
 * Carries an album entity: a list of items, each with a remote url, a thumbnail url and a local
 * path. In JSON the list sits under the key "entity" as an array of objects. getmJSONObjectStr
 * leaves the path out when the filter flag is set, and parsemJSONObject appends the items it reads
 * back from such an array. Only the item list goes through a Parcel, so the canceled and filter
 * flags fall back to their defaults in the rebuilt copy.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityAlbum extends YYExpandMessage.YYExpandMessageEntity {
	private static final String TAG = YYExpandMessageEntityAlbum.class.getSimpleName();
	public static final String JSON_KEY_ENTITY  = "entity";
	public static class EntityItem implements Parcelable{
		public static final String JSON_KEY_URL  = "url";
		public static final String JSON_KEY_THUMB_URL  = "thumb_url";
		public static final String JSON_KEY_PATH = "path";
		public static final String JSON_KEY_UPLOAD_STATUS = "status";
		public static final Creator<EntityItem> CREATOR = new Parcelable.Creator<EntityItem>() {

			@Override
			public EntityItem createFromParcel(Parcel parcel) {
				return new EntityItem(parcel);
			}

			@Override
			public EntityItem[] newArray(int size) {
				return new EntityItem[size];
			}
		};
		private String mUrl;
		private String mThumbUrl;
		private String mPath;
		
		public String getPath() {
			return mPath;
		}
		public void setPath(String path) {
			this.mPath = path;
		}
		public String getUrl() {
			return mUrl;
		}
		public void setUrl(String url) {
			this.mUrl = url;
		}
		public String getThumbUrl() {
			return mThumbUrl;
		}
		public void setThumbUrl(String thumbUrl) {
			this.mThumbUrl = thumbUrl;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The order url, thumbnail url, path must match the reads in EntityItem(Parcel).
			parcel.writeString(mUrl);
			parcel.writeString(mThumbUrl);
			parcel.writeString(mPath);
		}
		
		public EntityItem() {
			
		}
		public EntityItem(Parcel parcel) {
			mUrl = parcel.readString();
			mThumbUrl = parcel.readString();
			mPath = parcel.readString();
		}
	}
	
	private boolean mCanceled;
	/**
	 * When true, getmJSONObjectStr writes only the url and the thumbnail url for each item and
	 * leaves out the path.
	 */
	private boolean mFilterInvilad = false;
	private ArrayList<EntityItem> mEntities = new ArrayList<EntityItem>();
	 
	public static final Parcelable.Creator<YYExpandMessageEntityAlbum> CREATOR = new Parcelable.Creator<YYExpandMessageEntityAlbum>() {
	        public YYExpandMessageEntityAlbum createFromParcel(Parcel parcel)
	        {
	          return new YYExpandMessageEntityAlbum(parcel);
	        }
	        public YYExpandMessageEntityAlbum[] newArray(int size)
	        {
	          return new YYExpandMessageEntityAlbum[size];
	        }
	      };
	      
	public YYExpandMessageEntityAlbum() {
		
	}
	
	public YYExpandMessageEntityAlbum(Parcel parcel) {
		// readList appends to the list created when the field is initialised, and it loads the
		// items with EntityItem's class loader.
		parcel.readList(mEntities, EntityItem.class.getClassLoader());
	}
	
	public void setCanceled(boolean canceled) {
		mCanceled = canceled;
	}
	
	public boolean isCanceled() {
		return mCanceled;
	}
	
	public void setFilterInvilad(boolean filter) {
		mFilterInvilad = filter;
	}
	
	public ArrayList<EntityItem> getEntities() {
		return mEntities;
	}
	
	public void setEntities(ArrayList<EntityItem> entities) {
		mEntities = entities;
	}
	
	@Override
	public void parsemJSONObject(JSONObject mJSONObject) {
		if (mJSONObject != null) {
			// 获取相册消息的json
			JSONArray array = mJSONObject.optJSONArray(JSON_KEY_ENTITY);
			if (array != null) {
				// setEntities may have stored null, so the list is recreated here before any item
				// is added.
				if (mEntities == null)
					mEntities = new ArrayList<EntityItem>();
				// Items are appended to any items already in the list, so parsing into an entity
				// that already holds items adds to them rather than replacing them.
				for (int i = 0; i < array.length(); i++) {
					// Array slots that are not objects are skipped; for example, an array holding
					// an object, a number and another object gives a two-item list.
					if (array.optJSONObject(i) == null)
						continue;
					EntityItem item = new EntityItem();
					// optString returns an empty string for a missing key, so an absent url is
					// stored as an empty string rather than null.
					item.setUrl(array.optJSONObject(i).optString(EntityItem.JSON_KEY_URL));
					item.setThumbUrl(array.optJSONObject(i).optString(EntityItem.JSON_KEY_THUMB_URL));
					item.setPath(array.optJSONObject(i).optString(EntityItem.JSON_KEY_PATH));
					mEntities.add(item);
				}
			}
		}
	}

	@Override
	public JSONObject getmJSONObjectStr() {
		// A null list returns null, while an empty list returns an object whose "entity" value is
		// an empty array.
		if (mEntities != null) {
			JSONObject o = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (EntityItem item : mEntities) {
					JSONObject jo = new JSONObject();
					jo.put(EntityItem.JSON_KEY_URL, item.getUrl());
					jo.put(EntityItem.JSON_KEY_THUMB_URL, item.getThumbUrl());
					if (!mFilterInvilad) {
						jo.put(EntityItem.JSON_KEY_PATH, item.getPath());
					}
					array.put(jo);
				}
				o.put(JSON_KEY_ENTITY, array);
			} catch (JSONException e) {
				// The array is attached only as the last step of the try block, so on failure the
				// returned object has no "entity" key.
				e.printStackTrace();
			}
			return o;
		} 
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeList records each item's class, so readList in the Parcel constructor can rebuild
		// EntityItem objects.
		parcel.writeList(mEntities);
	}
}
