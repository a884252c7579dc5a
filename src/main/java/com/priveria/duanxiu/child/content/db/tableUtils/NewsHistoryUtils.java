/*
 * Moves news history, news categories, find words and bound-user relations between protocol
 * objects and local SQLite tables. Writes go through content provider URIs. Each pulled news item
 * first passes through queryNewsData, so that the row written keeps the earlier row's flags. Reads
 * run raw SQL on the database from YYCallDatabaseFactory or query a provider, and return cursors
 * that callers turn into objects with the cursor2 helpers and must close themselves. The two news
 * converters read columns by position, so they rely on the newsHistory layout that the IDX_COLUMN
 * constants describe.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.datatypes.child.ChildNewsInfo;
import com.priveria.duanxiu.child.datatypes.parent.ParentNewsInfo;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.CommonDataProvider;
import com.priveria.duanxiu.content.NewsHistoryProvider;
import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;
import com.priveria.yy.sdk.protocol.news.common.NewsInfo;
import com.priveria.yy.sdk.protocol.news.common.TagFindWordInfo;
import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;
import com.priveria.yy.sdk.protocol.news.common.tagRelationInfo;
import com.priveria.yy.sdk.protocol.news.parent.ParentPullNewsInfo;

import java.util.ArrayList;

public class NewsHistoryUtils {
	
	/**
	 * Values of the isread column; parentInsertChildRecNews and parentInsertOtherNews write
	 * localnews_status_unread for each row they insert.
	 */
	public static final int localnews_status_unread = 0;
	public static final int localnews_status_readed = 1;
	
	/**
	 * Values of the recommended column, which cursor2ChildNewsInfo copies into recStatus.
	 */
	public static final int localnews_status_unrecom = 0;
	public static final int localnews_status_recomed = 1;
	
	public static final int localnews_default_wordid = 0;
	
	/**
	 * Bit flags kept in the cachetype column; one row can hold several, because inserts OR the
	 * stored value with the caller's type, for example systemrec (1) then find (2) gives 3, and
	 * the list queries test a bit with SQL "&".
	 */
	public static final int localnews_type_unknown = 0;
	public static final int localnews_type_systemrec = (1<<0);
	public static final int localnews_type_find = (1<<1);
	public static final int localnews_type_conlect = (1<<2);
	public static final int localnews_type_child = (1<<3);
	public static final int localnews_type_systemrec_class = (1<<4);
	
	/**
	 * The list queries take this value 0 to mean the system-recommended list rather than a
	 * category number.
	 */
	public static final int localnews_class_type_recom = 0 ;				//系统推荐
	
	/**
	 * Compared with a row's newsType in the cursor2 converters to choose which image URL columns
	 * to read.
	 */
	public static final int news_tyle_normal = 1 ; // 普通类型
	public static final int news_tyle_video = 2; // 视频类型
	public static final int news_tyle_picture = 3; // 图片类型
	
	/**
	 * Only single_big is tested in this class: it sends the converters to bigImgUrl whatever the
	 * news type is.
	 */
	public static final int news_pic_style_single_big = 1; //单图-大
	public static final int news_pic_style_single_small = 2; //单图-小
	public static final int news_pic_style_three_small = 3; //三图-小

	/**
	 * Positions in a select * row of newsHistory, read by getLong/getInt/getString in the two news
	 * converters; a column added or moved in the table shifts every later index, and the
	 * converters would then read the wrong fields without any error.
	 */
	public static final int IDX_COLUMN_ID = 0;
	public static final int IDX_COLUMN_NEWSID = 1;
	public static final int IDX_COLUMN_UID = 2;
	public static final int IDX_COLUMN_TIMESTAMP = 3;
	public static final int IDX_COLUMN_NEWSTYPE = 4;
	public static final int IDX_COLUMN_CATEGORY = 5;
	public static final int IDX_COLUMN_TITLE = 6;
	public static final int IDX_COLUMN_AUTHOR = 7;
	public static final int IDX_COLUMN_NEWSFROM = 8;
	public static final int IDX_COLUMN_NEWSURL = 9;
	public static final int IDX_COLUMN_PUBDATE = 10;
	public static final int IDX_COLUMN_TIME = 11;
	public static final int IDX_COLUMN_RECOMMENDS = 12;
	public static final int IDX_COLUMN_COMMENTS = 13;
	public static final int IDX_COLUMN_IMGTYPE = 14;
	public static final int IDX_COLUMN_BIGIMGURL = 15;
	public static final int IDX_COLUMN_FIRSTIMGURL = 16;
	public static final int IDX_COLUMN_SECONDIMGURL = 17;
	public static final int IDX_COLUMN_THIRDIMGURL = 18;
	public static final int IDX_COLUMN_VIDEODURATION = 19;
	public static final int IDX_COLUMN_VIDEOPLAYTIMES = 20;
	public static final int IDX_COLUMN_FITNESS = 21;
	public static final int IDX_COLUMN_RELATIONSHIP = 22;
	public static final int IDX_COLUMN_RELATEUID = 23;
	public static final int IDX_COLUMN_REMARKS = 24;
	public static final int IDX_COLUMN_WORDID = 25;
	public static final int IDX_COLUMN_RECOMMENDED = 26;
	public static final int IDX_COLUMN_ISREAD = 27;
	public static final int IDX_COLUMN_CACHEDATATYPE = 28;
	
	
	/**
	 * Builds a ChildNewsInfo from the cursor's current row without moving the cursor. newsClass
	 * comes from the category column, inttime from timestamp (the server time) and not from the
	 * local time column. The image branch picks its source: style 1 reads only bigImgUrl, video
	 * type 2 also reads bigImgUrl, and picture type 3 reads the three small URLs. Any other
	 * combination returns null: a normal-type row (type 1) with style 3 gives null, so callers
	 * must skip null results.
	 */
	public static ChildNewsInfo cursor2ChildNewsInfo(Cursor cursor){
		ChildNewsInfo mChildNewsInfo = new ChildNewsInfo();
		
		mChildNewsInfo.id = cursor.getLong(IDX_COLUMN_NEWSID);
		mChildNewsInfo.inttime = cursor.getInt(IDX_COLUMN_TIMESTAMP);
		mChildNewsInfo.title = cursor.getString(IDX_COLUMN_TITLE);
		mChildNewsInfo.author = cursor.getString(IDX_COLUMN_AUTHOR);
		mChildNewsInfo.type = (byte)cursor.getInt(IDX_COLUMN_NEWSTYPE);
		mChildNewsInfo.from = cursor.getString(IDX_COLUMN_NEWSFROM);
		mChildNewsInfo.comment = cursor.getInt(IDX_COLUMN_COMMENTS);
		mChildNewsInfo.recommends = cursor.getInt(IDX_COLUMN_RECOMMENDS);
		mChildNewsInfo.url = cursor.getString(IDX_COLUMN_NEWSURL);
		mChildNewsInfo.publish_time = cursor.getString(IDX_COLUMN_PUBDATE);
		mChildNewsInfo.picInfo.style = (byte)cursor.getInt(IDX_COLUMN_IMGTYPE);
		mChildNewsInfo.vInfo.duration = cursor.getInt(IDX_COLUMN_VIDEODURATION);
		mChildNewsInfo.vInfo.plays = cursor.getInt(IDX_COLUMN_VIDEOPLAYTIMES);
		mChildNewsInfo.pInfo.fit = (short) cursor.getInt(IDX_COLUMN_FITNESS);
		mChildNewsInfo.pInfo.relation = (short) cursor.getInt(IDX_COLUMN_RELATIONSHIP);
		mChildNewsInfo.pInfo.ext = cursor.getString(IDX_COLUMN_REMARKS);
		mChildNewsInfo.pInfo.uid = cursor.getInt(IDX_COLUMN_RELATEUID);
		mChildNewsInfo.recStatus = cursor.getInt(IDX_COLUMN_RECOMMENDED);
		mChildNewsInfo.wordId = cursor.getInt(IDX_COLUMN_WORDID);
		mChildNewsInfo.newsClass = cursor.getInt(IDX_COLUMN_CATEGORY);
		mChildNewsInfo.isRead = cursor.getInt(IDX_COLUMN_ISREAD);
	
		// Style is tested before type, so a video row with style 1 takes this branch and still
		// gets one URL from bigImgUrl.
		if (mChildNewsInfo.picInfo.style == news_pic_style_single_big){
			mChildNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_BIGIMGURL));
		} else if (mChildNewsInfo.type == news_tyle_video){ //视频
			mChildNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_BIGIMGURL));
			
		} else if(mChildNewsInfo.type == news_tyle_picture){
			mChildNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_FIRSTIMGURL));
			mChildNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_SECONDIMGURL));
			mChildNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_THIRDIMGURL));
		} else { 
			return null;
		}
		return mChildNewsInfo; 
	}

	
	/**
	 * Same positional mapping and image choice as cursor2ChildNewsInfo. The relatedUid column goes
	 * to childUid and remarks to remark, and recommended, fitness and relationship are not read.
	 * It returns null for any row that fits none of the three image branches.
	 */
	public static ParentNewsInfo cursor2ParentNewsInfo(Cursor cursor){
		ParentNewsInfo mParentNewsInfo = new ParentNewsInfo();
		mParentNewsInfo.id = cursor.getLong(IDX_COLUMN_NEWSID);
		mParentNewsInfo.inttime = cursor.getInt(IDX_COLUMN_TIMESTAMP);
		mParentNewsInfo.title = cursor.getString(IDX_COLUMN_TITLE);
		mParentNewsInfo.author = cursor.getString(IDX_COLUMN_AUTHOR);
		mParentNewsInfo.type = (byte)cursor.getInt(IDX_COLUMN_NEWSTYPE);
		mParentNewsInfo.from = cursor.getString(IDX_COLUMN_NEWSFROM);
		mParentNewsInfo.comment = cursor.getInt(IDX_COLUMN_COMMENTS);
		mParentNewsInfo.recommends = cursor.getInt(IDX_COLUMN_RECOMMENDS);
		mParentNewsInfo.url = cursor.getString(IDX_COLUMN_NEWSURL);
		mParentNewsInfo.publish_time = cursor.getString(IDX_COLUMN_PUBDATE);
		mParentNewsInfo.picInfo.style = (byte)cursor.getInt(IDX_COLUMN_IMGTYPE);
		mParentNewsInfo.vInfo.duration = cursor.getInt(IDX_COLUMN_VIDEODURATION);
		mParentNewsInfo.vInfo.plays = cursor.getInt(IDX_COLUMN_VIDEOPLAYTIMES);
		mParentNewsInfo.childUid = cursor.getInt(IDX_COLUMN_RELATEUID);
		mParentNewsInfo.remark = cursor.getString(IDX_COLUMN_REMARKS);
		mParentNewsInfo.wordId = cursor.getInt(IDX_COLUMN_WORDID);
		mParentNewsInfo.newsClass = cursor.getInt(IDX_COLUMN_CATEGORY);
		mParentNewsInfo.isRead = cursor.getInt(IDX_COLUMN_ISREAD);
	
		if (mParentNewsInfo.picInfo.style == news_pic_style_single_big){
			mParentNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_BIGIMGURL));
		} else if (mParentNewsInfo.type == news_tyle_video){ //视频
			mParentNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_BIGIMGURL));		
		} else if(mParentNewsInfo.type == news_tyle_picture){
			mParentNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_FIRSTIMGURL));
			mParentNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_SECONDIMGURL));
			mParentNewsInfo.picInfo.picUrlList.add(cursor.getString(IDX_COLUMN_THIRDIMGURL));
		} else { 
			return null;
		}
		
		return mParentNewsInfo;
	}
	
	
	/**
	 * Writes the pulled child news into newsHistory in one bulkInsert on NEWS_CONTENT_URI. Each
	 * item gets one ContentValues under the caller's uid and wordId. The server's inttime goes to
	 * the timestamp column and the local clock to time. Before the row is built, queryNewsData
	 * reads any row with the same newsId, uid and category. Its cachetype is ORed with newsType,
	 * and its isread and recommended values are carried over, so refetching a news item keeps its
	 * read and recommended state. Each item must have at least one picture URL, because get(0)
	 * throws IndexOutOfBoundsException on an empty list.
	 */
	public static void childInsertNews(Context context ,ArrayList<ChildPullNewsInfo> pullList ,int uid ,int newsType ,int wordId) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[pullList.size()];
        // One clock value for the whole batch, so every row of one call has the same time.
        long timestamp = System.currentTimeMillis();
        if (pullList != null) {
            int i = -1;
            for(ChildPullNewsInfo news : pullList){
            	int picSize = news.picInfo.picUrlList.size();
                valuess[++i] = new ContentValues();
                valuess[i].put("newsId", news.id);
                valuess[i].put("uid", uid);
                valuess[i].put("timestamp", news.inttime);
                valuess[i].put("newsType", news.type);
                valuess[i].put("category", news.nclass);
                valuess[i].put("title", news.title);
                valuess[i].put("author", news.author);
                valuess[i].put("newsFrom", news.from);
                valuess[i].put("newsUrl", news.url);
                valuess[i].put("pubdate", news.publish_time);
                valuess[i].put("time", timestamp);
                valuess[i].put("recommends", news.recommends);
                valuess[i].put("comments", news.comment);
                valuess[i].put("imgType", news.picInfo.style);
                // Exactly three URLs fill the three small-image columns; any other count stores
                // only the first URL, in both firstImgUrl and bigImgUrl, which is the column the
                // converters read for single-image and video rows.
                if (picSize == 3){
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("secondImgUrl", news.picInfo.picUrlList.get(1));
                    valuess[i].put("thirdImgUrl", news.picInfo.picUrlList.get(2));
                }else{
                	// 1 图 2视频
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("bigImgUrl", news.picInfo.picUrlList.get(0));
                }
                valuess[i].put("videoDuration", news.vInfo.duration);
                valuess[i].put("videoPlayTimes", news.vInfo.plays);
                
                valuess[i].put("fitness", news.pInfo.fit);
                valuess[i].put("relationship", news.pInfo.relation);
                valuess[i].put("relatedUid", news.pInfo.uid);
                valuess[i].put("remarks", news.pInfo.ext); 
                
				// Slots filled by queryNewsData: [0] cachetype, [1] isread, [2] recommended. They
				// stay 0 when no row matches, so a new item is stored with cachetype newsType,
				// unread and unrecommended.
				int cacheInfo[] = new int[3];
				cacheInfo[0] = 0;
				cacheInfo[1] = 0;
				cacheInfo[2] = 0;
				queryNewsData(context ,uid, news.id,news.nclass, cacheInfo);
				// Merges the type bits: a stored 1 (systemrec) with newsType 16 (systemrec_class)
				// writes 17, so the row still appears in both the recommended list and its
				// category list.
				if(cacheInfo[0] > 0){
					int s = cacheInfo[0] | newsType;
					valuess[i].put("cachetype", s);
				}else{
					valuess[i].put("cachetype", newsType);
				}
				valuess[i].put("recommended", cacheInfo[2]);
				valuess[i].put("wordid", wordId);
				valuess[i].put("isread", cacheInfo[1]);
                // Marker read by the provider with each row; the merged values above must already
                // be in this row, because the stored row's earlier flags are not added later.
                valuess[i].put("__sql_insert_or_replace__", true);
            }
            context.getContentResolver().bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI, valuess);

        }
    }
	
	/**
	 * Same write path as childInsertNews for parent-pulled news. It does not write fitness,
	 * relationship, relatedUid, remarks or recommended. isread is always set to unread, even when
	 * the earlier row was read. Only cachetype is merged from the earlier row, with the same OR of
	 * newsType.
	 */
	public static void parentInsertChildRecNews(Context context ,ArrayList<ParentPullNewsInfo> pullList ,int uid ,int newsType ,int wordId) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[pullList.size()];
        long timestamp = System.currentTimeMillis();
        if (pullList != null) {
            int i = -1;
            for(ParentPullNewsInfo news : pullList){
            	int picSize = news.picInfo.picUrlList.size();
                valuess[++i] = new ContentValues();
                valuess[i].put("newsId", news.id);
                valuess[i].put("uid", uid);
                valuess[i].put("timestamp", news.inttime);
                valuess[i].put("newsType", news.type);
                valuess[i].put("category", news.nclass);
                valuess[i].put("title", news.title);
                valuess[i].put("author", news.author);
                valuess[i].put("newsFrom", news.from);
                valuess[i].put("newsUrl", news.url);
                valuess[i].put("pubdate", news.publish_time);
                valuess[i].put("time", timestamp);
                valuess[i].put("recommends", news.recommends);
                valuess[i].put("comments", news.comment);
                valuess[i].put("imgType", news.picInfo.style);
                if (picSize == 3){
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("secondImgUrl", news.picInfo.picUrlList.get(1));
                    valuess[i].put("thirdImgUrl", news.picInfo.picUrlList.get(2));
                }else{
                	// 1 图 2视频
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("bigImgUrl", news.picInfo.picUrlList.get(0));
                }
                valuess[i].put("videoDuration", news.vInfo.duration);
                valuess[i].put("videoPlayTimes", news.vInfo.plays);
                
                valuess[i].put("wordid", wordId);
                // Fixed value here, unlike childInsertNews, which keeps the stored isread from
                // cacheInfo[1].
                valuess[i].put("isread", localnews_status_unread);
                int cacheInfo[] = new int[3];
                cacheInfo[0] = 0;
                cacheInfo[1] = 0;
                cacheInfo[2] = 0;
                // Only cacheInfo[0] is used below; the isread and recommended slots filled here
                // are not written.
                queryNewsData(context ,uid, news.id,news.nclass, cacheInfo);
                if(cacheInfo[0] > 0){
    				int s = cacheInfo[0] | newsType;
    				valuess[i].put("cachetype", s);
    			}else{
    				valuess[i].put("cachetype", newsType);
    			}
                valuess[i].put("__sql_insert_or_replace__", true);
            }
            context.getContentResolver().bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI, valuess);

        }
    }
	
	/**
	 * Same column set and cachetype merge as parentInsertChildRecNews, for plain NewsInfo items,
	 * with isread always unread and one bulkInsert for the batch.
	 */
	public static void parentInsertOtherNews(Context context ,ArrayList<NewsInfo> pullList ,int uid ,int newsType ,int wordId) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[pullList.size()];
        long timestamp = System.currentTimeMillis();
        if (pullList != null) {
	         	   
            int i = -1;
            for(NewsInfo news : pullList){
            	int picSize = news.picInfo.picUrlList.size();
                valuess[++i] = new ContentValues();
                valuess[i].put("newsId", news.id);
                valuess[i].put("uid", uid);
                valuess[i].put("timestamp", news.inttime);
                valuess[i].put("newsType", news.type);
                valuess[i].put("category", news.nclass);
                valuess[i].put("title", news.title);
                valuess[i].put("author", news.author);
                valuess[i].put("newsFrom", news.from);
                valuess[i].put("newsUrl", news.url);
                valuess[i].put("pubdate", news.publish_time);
                valuess[i].put("time", timestamp);
                valuess[i].put("recommends", news.recommends);
                valuess[i].put("comments", news.comment);
                valuess[i].put("imgType", news.picInfo.style);
                if (picSize == 3){
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("secondImgUrl", news.picInfo.picUrlList.get(1));
                    valuess[i].put("thirdImgUrl", news.picInfo.picUrlList.get(2));
                }else{
                	// 1 图 2视频
                    valuess[i].put("firstImgUrl", news.picInfo.picUrlList.get(0));
                    valuess[i].put("bigImgUrl", news.picInfo.picUrlList.get(0));
                }
                valuess[i].put("videoDuration", news.vInfo.duration);
                valuess[i].put("videoPlayTimes", news.vInfo.plays);
                
                valuess[i].put("wordid", wordId);
                valuess[i].put("isread", localnews_status_unread);
                int cacheInfo[] = new int[3];
                cacheInfo[0] = 0;
                cacheInfo[1] = 0;
                cacheInfo[2] = 0;
                queryNewsData(context ,uid, news.id,news.nclass, cacheInfo);
                if(cacheInfo[0] > 0){
    				int s = cacheInfo[0] | newsType;
    				valuess[i].put("cachetype", s);
    			}else{
    				valuess[i].put("cachetype", newsType);
    			}
                valuess[i].put("__sql_insert_or_replace__", true);
            }
            
            context.getContentResolver().bulkInsert(NewsHistoryProvider.NEWS_CONTENT_URI, valuess);

        }
    }

	/**
	 * Looks up the stored flags of one news row, matching newsId, uid and category, and copies
	 * cachetype, isread and recommended into cacheInfo[0..2]; cacheInfo must hold at least three
	 * ints. When there is no match, a null context or a query exception, cacheInfo stays
	 * unchanged, which is why the callers zero it first. Only the first matching row is read. The
	 * result reaches callers only through cacheInfo, because the method returns 0 on every path.
	 */
	public static int queryNewsData(Context context ,int uid, long newsid ,int nclass ,int []cacheInfo) {
		if (context != null) {
			String selsql;
			selsql = "select cachetype,isread,recommended from newsHistory where newsId = " + String.valueOf(newsid) + " and uid = " + String.valueOf(uid) + " and category = " +  String.valueOf(nclass);
			Log.d("bigo-database", "NewsHistoryUtils sql:" + selsql);
			Cursor c = null;
			try {
				// The factory is initialised with the context on each call before getDatabase is
				// used.
				YYCallDatabaseFactory.Init(context);
				c = YYCallDatabaseFactory.getDatabase().rawQuery(selsql, null);
			} catch (Exception e) {

			}
			// A failed query leaves c null, and the method returns without touching cacheInfo.
			if (c != null) {
				if(c.moveToFirst()){
					cacheInfo[0] = c.getInt(0);
					cacheInfo[1] = c.getInt(1);
					cacheInfo[2] = c.getInt(2);
				}
				c.close();
				return 0;
			}
		}
		   
		return 0;
	}
	
	
	/**
	 * Writes the user's news categories in one bulkInsert on the newsClass provider URI. Each row
	 * holds uid, cid, pos, name, the caller's version and one local clock value shared by the
	 * batch. getTagNewsClassInfo reads back cid, name and pos from these rows.
	 */
	public static void InsertUserNewsClassCfg(Context context ,ArrayList<TagNewsClassInfo> newsClslist ,int uid ,int version) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[newsClslist.size()];
        long timestamp = System.currentTimeMillis();
        if (newsClslist != null) {
	         	   
            int i = -1;
            for(TagNewsClassInfo newsclass : newsClslist){
                valuess[++i] = new ContentValues();
                valuess[i].put("uid", uid);
                valuess[i].put("cid", newsclass.id);
                valuess[i].put("timestamp", timestamp);                
                valuess[i].put("pos", newsclass.pos);
                valuess[i].put("version", version);
                valuess[i].put("name", newsclass.name);
                
                valuess[i].put("__sql_insert_or_replace__", true);
            }
            context.getContentResolver().bulkInsert(CommonDataProvider.COMMDATA_CONTENT_URI_NEWSCLASS, valuess);
        }
    }
	
	
	/**
	 * Writes each find word with its own insert call instead of one bulk call, under the caller's
	 * uid and roletype. The timestamp column gets the server's updatetime, not the local clock.
	 * getFindWordHistTable reads rows back by the same uid and roletype.
	 */
	public static void InsertFindWordsHistory(Context context ,ArrayList<TagFindWordInfo> newswordlist ,int uid ,int version ,int rolestatus) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[newswordlist.size()];
        long timestamp = System.currentTimeMillis();
        if (newswordlist != null) {
	         	   
            for(TagFindWordInfo newswordinfo : newswordlist){
                ContentValues valuess2 = new ContentValues();
                valuess2.put("wordId", newswordinfo.id);
                valuess2.put("uid", uid);
                valuess2.put("follow", newswordinfo.follow);                
                valuess2.put("name", newswordinfo.wordName);
                valuess2.put("picurl", newswordinfo.picurl);
                valuess2.put("pos", newswordinfo.pos);
                valuess2.put("marked", newswordinfo.marked);
                valuess2.put("timestamp", newswordinfo.updatetime);
                valuess2.put("roletype", rolestatus);
                valuess2.put("__sql_insert_or_replace__", true);
          
                context.getContentResolver().insert(CommonDataProvider.COMMDATA_CONTENT_URI_FINDWORD, valuess2);
            }
        }
    }
	
	 /**
	  * Deletes the relation rows whose uid and binduid match, passing both as selection arguments.
	  * Any exception from the resolver is printed and swallowed. The method returns 1 whether
	  * zero, one or more rows went, so the logged nCount is the only record of the real count.
	  */
	 public static int deleteRelation(Context context ,int uid ,int touid) throws RemoteException, OperationApplicationException {
		 try{
			 int nCount = context.getContentResolver().delete(CommonDataProvider.COMMDATA_CONTENT_URI_RELATION, "uid = ? and binduid = ?", new String[] {String.valueOf(uid) ,String.valueOf(touid)});
			 Log.d("bigo-database", "NewsHistoryUtils deleteRelation :" + nCount);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		return 1;
	 }
	
	    //根据uid查询所有的绑定关系（家长查询绑定小孩，小孩查询绑定家长）
		public static Cursor queryAllRelationList(Context context ,int uid) throws RemoteException, OperationApplicationException {
			  // Exceptions from the query are swallowed, so null stands for both a failed query
			  // and a null cursor from the resolver; a non-null cursor belongs to the caller, who
			  // must close it.
			  Cursor c = null;
			  try{
				  c = context.getContentResolver().query(CommonDataProvider.COMMDATA_CONTENT_URI_RELATION, null, "uid = ? ", new String[] { String.valueOf(uid)  }, null);

			  }catch(Exception e){
				  
			  }

			  if (c == null) {
					return null;
			  }
				
			  return c;
		}
	
	
	/**
	 * Inserts one relation row per item, one insert call each, keyed by the caller's uid and the
	 * item's uid as binduid; cursor2tagRelationInfo maps these columns back.
	 */
	public static void InsertRelationList(Context context ,ArrayList<tagRelationInfo> relationlist ,int uid) throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[relationlist.size()];
        long timestamp = System.currentTimeMillis();
        if (relationlist != null) {
	         	   
            for(tagRelationInfo rinfo : relationlist){
                ContentValues valuess2 = new ContentValues();
                valuess2.put("uid", uid);
                valuess2.put("binduid", rinfo.uid);                
                valuess2.put("nickname", rinfo.nickName);
                valuess2.put("birth", rinfo.birth);
                valuess2.put("tel", rinfo.tel);
                valuess2.put("relation", rinfo.relation);
                valuess2.put("__sql_insert_or_replace__", true);
          
                context.getContentResolver().insert(CommonDataProvider.COMMDATA_CONTENT_URI_RELATION, valuess2);
            }
        }
    }
	
	
	/**
	 * Reads the cursor's current row by column name, so any projection with these five columns
	 * works; a missing name gives getColumnIndex -1. The cursor is neither moved nor closed.
	 */
	public static tagRelationInfo cursor2tagRelationInfo(Cursor cursor){
		tagRelationInfo rInfo = new tagRelationInfo();
		rInfo.uid = cursor.getInt(cursor.getColumnIndex("binduid"));
		rInfo.relation = (short) cursor.getInt(cursor.getColumnIndex("relation"));
		rInfo.birth = cursor.getString(cursor.getColumnIndex("birth"));
		rInfo.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
		rInfo.tel = cursor.getString(cursor.getColumnIndex("tel"));
		return rInfo;
	}
	
	
	/**
	 * Sets isread on every newsHistory row with this newsId and uid. With no category filter, a
	 * news item stored under several categories is marked in all of them. The database handle is
	 * closed after the update.
	 */
	public static void updataReadstatus(Context context ,long newsId ,long uid ,int readed){
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		ContentValues values = new ContentValues();
		values.put("isread", readed);
		db.update("newsHistory", values, "newsId =? and uid=?", new String[] {String.valueOf(newsId) ,String.valueOf(uid)});
		db.close();
	}
	
	/**
	 * Same update pattern as updataReadstatus, but writes the recommended column for every row
	 * with this newsId and uid.
	 */
	public static void updatarecStatus(Context context ,long newsId ,long uid ,int recStatus){
		YYCallDatabaseFactory.Init(context);
		SQLiteDatabase db = YYCallDatabaseFactory.getDatabase();
		ContentValues values = new ContentValues();
		values.put("recommended", recStatus);
		db.update("newsHistory", values, "newsId =? and uid=?", new String[] {String.valueOf(newsId) ,String.valueOf(uid)});
		db.close();
	}
	
	
	/**
	 * Returns the largest _id in newsHistory, not a row count. The query orders by _id descending
	 * and keeps one row, so the loop runs at most once, and an empty table returns 0. The id is
	 * read with getInt before it is widened to long.
	 */
	public static long getCount(Context context){
		long maxId = 0;
		YYCallDatabaseFactory.Init(context);
		Cursor c = YYCallDatabaseFactory.getDatabase().rawQuery("select * from newsHistory order by _id desc limit 1", null);
		if (c != null) {
			while (c.moveToNext()) {
				maxId = c.getInt(c.getColumnIndex("_id"));
			}
			c.close();
		}
		return maxId;
	}
	
	/**
	 * Reads rows from the cursor's current position on with moveToNext, so a fresh cursor
	 * (position -1) yields every row. A null cursor returns null rather than an empty list. The
	 * cursor is left open for the caller to close.
	 */
	public static ArrayList<TagFindWordInfo> cursor2TagFindWordInfo(Cursor cursor){
		ArrayList<TagFindWordInfo> taglist = new ArrayList<TagFindWordInfo>();
		if (cursor != null){
			while (cursor.moveToNext()) {
				TagFindWordInfo tagFindWordInfo = new TagFindWordInfo();
				tagFindWordInfo.id = cursor.getInt(cursor.getColumnIndex("wordId"));
				tagFindWordInfo.pos = (short) cursor.getInt(cursor.getColumnIndex("pos"));
				tagFindWordInfo.marked = (short) cursor.getInt(cursor.getColumnIndex("marked"));
				tagFindWordInfo.follow = cursor.getInt(cursor.getColumnIndex("follow"));
				tagFindWordInfo.updatetime = cursor.getInt(cursor.getColumnIndex("timestamp"));
				tagFindWordInfo.wordName = cursor.getString(cursor.getColumnIndex("name"));
				tagFindWordInfo.picurl = cursor.getString(cursor.getColumnIndex("picurl"));
				taglist.add(tagFindWordInfo);
			}
		}else {
			taglist = null;
		}
		return taglist;
	}
	
	/**
	 * Raw query for one user's find words in one role. It returns null when context is null or the
	 * query throws; any cursor returned is the caller's to close.
	 */
	public static Cursor getFindWordHistTable(Context context ,int uid ,int rolestatus){
		Cursor c = null;
		String sql = "select *  from findWordsHistory where uid = " + String.valueOf(uid) + " and roletype = " +  String.valueOf(rolestatus);
		if (context != null) {
			try {
				YYCallDatabaseFactory.Init(context);
				c = YYCallDatabaseFactory.getDatabase().rawQuery(sql, null);
			} catch (Exception e) {

			}
		}
		   
		return c;
	}
	
	
	/**
	 * Returns at most limit newsHistory rows, newest _id first, for the child lists. The uid
	 * argument is not in the SQL, so rows of every uid match. The result is null when context is
	 * null or the query throws. Rows fit cursor2ChildNewsInfo, and the caller closes the cursor.
	 */
	public static Cursor childQueryNewsHistoryList(Context context ,int uid ,int localnews_type, long count ,int limit){
		Cursor c = null;
		if (context != null) {
			String sql;
			sql = "select *  from newsHistory where ";
			// A localnews_type of 0 (the same value as localnews_class_type_recom) selects
			// system-recommended rows. Any other value is taken as a category whose rows carry the
			// systemrec_class flag. Paging goes newest first below count: count 100 and
			// limit 20 give at most 20 rows with _id 99 downward.
			if (localnews_type == NewsHistoryUtils.localnews_class_type_recom ){
				// In SQLite a non-zero "cachetype & 1" counts as true, so every row with the
				// systemrec bit set matches whatever other bits it has.
				sql = sql + "_id < " + String.valueOf(count) + " and cachetype & " + String.valueOf(localnews_type_systemrec) + " order by _id desc limit " + String.valueOf(limit);
			} else {
				sql = sql + "category = " + String.valueOf(localnews_type) + " and _id < " + String.valueOf(count) + " and cachetype & " + String.valueOf(localnews_type_systemrec_class) + " order by _id desc limit " + String.valueOf(limit);
			}
			Log.d("SERVERTAG", "NewsHistoryUtils sql:" + sql);
			try {
				YYCallDatabaseFactory.Init(context);
				c = YYCallDatabaseFactory.getDatabase().rawQuery(sql, null);
			} catch (Exception e) {

			}
		}
		   
		return c;
	}
	
	
	/**
	 * Parent lists page the same way, newest _id below count, at most limit rows. A non-zero
	 * localnews_type is used as a cachetype bit mask, not as a category: 2 selects every row
	 * flagged find, in any category.
	 */
	public static Cursor parentQueryNewsHistoryList(Context context ,int uid ,int localnews_type, long count ,int limit){
		Cursor c = null;
		if (context != null) {
			String sql;
			sql = "select *  from newsHistory where ";
			if (localnews_type == NewsHistoryUtils.localnews_class_type_recom ){
				sql = sql + "_id < " + String.valueOf(count) + " and cachetype & " + String.valueOf(localnews_type_systemrec) + " order by _id desc limit " + String.valueOf(limit);
			} else {
				sql = sql + "_id < " + String.valueOf(count) + " and cachetype & " + String.valueOf(localnews_type) + " order by _id desc limit " + String.valueOf(limit);
			}
			Log.d("SERVERTAG", "NewsHistoryUtils sql:" + sql);
			try {
				YYCallDatabaseFactory.Init(context);
				c = YYCallDatabaseFactory.getDatabase().rawQuery(sql, null);
			} catch (Exception e) {

			}
		}
		   
		return c;
	}
	
	
	
	
	/**
	 * Raw query for every newsClass row of the uid, with no ORDER BY, so rows come in whatever
	 * order SQLite returns them. It returns null on a null context or a failed query.
	 */
	public static Cursor getUserNewsClass(Context context ,int uid){
		  Cursor c = null;
		  if (context != null) {
			String sql = "select *  from newsClass where uid = " + String.valueOf(uid);
				try {
					YYCallDatabaseFactory.Init(context);
					c = YYCallDatabaseFactory.getDatabase().rawQuery(sql, null);
				} catch (Exception e) {

				}
		  }
		    
	      return c;
	}
	
	
	/**
	 * Builds the category list from getUserNewsClass, reading cid, name and pos, and closes the
	 * cursor itself. It returns null when the context is null or the query failed, and an empty
	 * list when the user has no rows, so callers can tell failure from no categories.
	 */
	public static ArrayList<TagNewsClassInfo> getTagNewsClassInfo(Context context, int uid){
		  ArrayList<TagNewsClassInfo> tList = new ArrayList<TagNewsClassInfo>();
		  Cursor c = getUserNewsClass(context, uid);
		  if (c != null && context != null) {
			  while (c.moveToNext()) {
				  TagNewsClassInfo info = new TagNewsClassInfo();
				  info.id = c.getInt(c.getColumnIndex("cid"));
				  info.name = c.getString(c.getColumnIndex("name"));
				  info.pos = c.getShort(c.getColumnIndex("pos"));
				  tList.add(info);
			  } 
			  c.close(); 
		  } else {
			  tList = null;
		  }

		  return tList;
	}

}
