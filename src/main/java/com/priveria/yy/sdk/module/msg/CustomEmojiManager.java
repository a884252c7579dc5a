/*
 * Keeps custom emoji packs for a paged emoji panel: it fetches a JSON pack list and parses it into
 * CustomEmoji and CustomEmojiItem objects. It downloads each active pack's zip into an emoji
 * folder under the app cache dir and unzips it there. checkAndDownloadCustomEmoji first loads any
 * cached list, fills mCustomEmojiPacks and runs initResourceV2, then queues a DownEmojiTask on
 * TaskExecutorManaager that refreshes the list. Network and file work runs on that executor, while
 * pack swaps and listener notifications are posted to mMainHandler. Panel lookups (translatePos,
 * getFirstPanelIndexFromKey, getEmojiKeyFromPagerIndex) read maps that getTotalEmojiPanelCount
 * fills, so it must run after initResourceV2.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.NetworkStatUtils;
import com.priveria.duanxiu.child.util.TaskExecutorManaager;
import com.priveria.duanxiu.child.widget.emoji.AnimatedImageSpan;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder reached through getInstance; every lookup map below is instance state shared
 * by the UI thread and the download callbacks.
 */
public class CustomEmojiManager {
	private static final String TAG = CustomEmojiManager.class.getSimpleName();
	/**
	 * While this is false, checkAndDownloadCustomEmoji returns at once, so nothing is read from
	 * disk or downloaded and isInited stays false.
	 */
	private static boolean CUSTIM_EMOJI_ENABLE = false;
	/**
	 * Folder under the app cache dir that holds the list file, each pack's <key>.zip and each
	 * unzipped <key>/ folder; the trailing separator lets getCustomEmojiFilePath append a file
	 * name directly.
	 */
	public static final String EMOJI_DIR = "emoji" + File.separator;
	/**
	 * Preference key for the list response's ETag, saved after a 200 list download and sent back
	 * as If-None-Match while the cached list file exists.
	 */
	private static final String PREFERENCE_CUSTOM_EMOJI_ETAG = "preference_emoji_etag";
	private static final String CUSTOM_EMOJI_SRC_FILE_NAME = "custom_emoji.txt";
	/**
	 * The list is downloaded into this file first and renamed onto CUSTOM_EMOJI_SRC_FILE_NAME only
	 * after the body is fully written, so a broken transfer never replaces the cached list.
	 */
	private static final String CUSTOM_EMOJI_TEMP_FILE_NAME = "custom_emoji_temp.txt";
	private static final String PREFERENCE_CUSTOM_EMOJI = "custom_emoji";
	private static final String DOWNLOAD_CUSTOM_EMOJI_SRC_URL = "http://baidu.com";
	public static final int COLUNM_NUM = 4;
	/**
	 * Eight emojis per panel (two rows of four); page counts round up, so 17 items need 3 panels.
	 */
	public static final int PER_PANEL_EMOJI_COUNT = COLUNM_NUM * 2;
	/**
	 * Event ids handed to reportDownloadFail when the list download or a zip download throws.
	 */
	private static final String STAT_EVENT_ID_EMOJI_LIST = "DownloadEmojiListFail";
	private static final String STAT_EVENT_ID_EMOJI_ZIP = "DownloadEmojiZipFail";
	private Context mContext;
	/**
	 * Static, filled from ConfigLet.myUid in the constructor; if the service is unbound the
	 * exception is printed and the previous value stays (0 on first construction).
	 */
	private static long mUid;
	private Handler mMainHandler;// 主线程的handler
	/**
	 * Lazily created by getInstance; a later call's context argument is ignored once this is set.
	 */
	public static CustomEmojiManager manager;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Pack key to number of items kept by initResourceV2; getTotalEmojiPanelCount and
	 * getPanelCountByPackageName derive page counts from it.
	 */
	private HashMap<String, Integer> mPackageNumMap = new HashMap<String, Integer>();
	/**
	 * Pages per pack in pack-list order; replaced on each getTotalEmojiPanelCount call and null
	 * before the first one.
	 */
	private ArrayList<Integer> mPackagePanelCount;
	/**
	 * Pack key to item names in list order; getPackageItemsByName slices it eight names at a time.
	 */
	private HashMap<String, ArrayList<String>> mPackageItemsMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Item name to its "cn" description across all packs; an item name found in two packs keeps
	 * the description of the pack processed last.
	 */
	public HashMap<String, String> mEmojiKeyValues = new HashMap<String, String>();
	/**
	 * Current pack list, replaced in place with clear plus addAll so references handed out by
	 * getCustomEmojiPacks see the new packs.
	 */
	private ArrayList<CustomEmoji> mCustomEmojiPacks = new ArrayList<CustomEmojiManager.CustomEmoji>();
	/**
	 * Pack key to the global index of that pack's first panel, so a global page can be turned into
	 * a page inside the pack.
	 */
	private HashMap<String, Integer> mKeyToFirstPanelIndexMap = new HashMap<String, Integer>();
	/**
	 * Global panel index to the pack key that owns it; every page of a pack maps to the same key.
	 */
	private HashMap<Integer, String> mPanelNumToEmojiKeyMap = new HashMap<Integer, String>();
	/**
	 * Pack key to true while its zip task is queued or running; beginDownloadEmojiZip uses it to
	 * skip duplicate downloads.
	 */
	private HashMap<String, Boolean> mPackageZipState = new HashMap<String, Boolean>();
	private Handler mDecodeBitmapHandler;
	private Handler mPreviewHandler;
	/**
	 * A HashSet, so registering the same callback twice still delivers each event to it once.
	 */
	private HashSet<OnInitCustomEmojiFinishCallBack> mInitCustomEmojiFinishedCallBack = new HashSet<CustomEmojiManager.OnInitCustomEmojiFinishCallBack>();
	/**
	 * One-shot listeners: notifyCustomEmojiFileDownloadFinished calls them once, then drops the
	 * list, and setPendingEmojiFileDownloadFinished recreates it.
	 */
	private List<OnInitCustomEmojiFinishCallBack> mPendingEmojiFileDownloadFinisheds = new ArrayList<CustomEmojiManager.OnInitCustomEmojiFinishCallBack>();
	/**
	 * Becomes true once a parsed pack list has been installed and indexed, from either the cached
	 * file or a fresh download.
	 */
	private AtomicBoolean isInited = new AtomicBoolean(false);

	/**
	 * Keeps the application context, since this object lives as long as the process and also hands
	 * the context to download tasks.
	 */
	private CustomEmojiManager(Context context) {
		mContext = context.getApplicationContext();
		mMainHandler = new Handler(Looper.getMainLooper());
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_CUSTOM_EMOJI, 0);
		Log.d(TAG, "CustomEmojiManager construct  ");
		try {
			mUid = ConfigLet.myUid();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the instance on first call only; there is no locking, so callers are expected to
	 * reach this from one thread.
	 */
	public static CustomEmojiManager getInstance(Context context) {
		if (manager == null) {
			manager = new CustomEmojiManager(context.getApplicationContext());
		}
		return manager;
	}

	/**
	 * 增加自定义表情后emoji包规划的初始工作
	 */
	private void initResourceV2() {
		if (mCustomEmojiPacks != null && !mCustomEmojiPacks.isEmpty()) {
			Log.d(TAG, "initResourceV2");
			for (CustomEmoji emoji : mCustomEmojiPacks) {
				ArrayList<CustomEmojiItem> items = emoji.getItems();
				if (items != null && !items.isEmpty()) {
					int length = items.size();
					ArrayList<String> mFiles = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						mFiles.add(items.get(i).getName());
						mEmojiKeyValues.put(items.get(i).getName(), items.get(i).getDescription());
					}
					// Counts and item lists are keyed by pack key. getPanelCountByPackageName unboxes
					// these counts, so a pack must pass through here first.
					mPackageNumMap.put(emoji.getPackKey(), mFiles.size());
					mPackageItemsMap.put(emoji.getPackKey(), mFiles);
				}
			}
		}
	}

	/**
	 * 根据包名获取该包的页数
	 * 
	 * @param packageName
	 *            包名
	 * @return 该包的页数
	 */
	public int getPanelCountByPackageName(String packageName) {
		int itemsNum = mPackageNumMap.get(packageName);
		// Rounds up: 17 items gives 17 % 8 = 1, so 17 / 8 + 1 = 3 pages; 16 items gives exactly 2;
		// 0 items gives 0.
		int panelCount =itemsNum % PER_PANEL_EMOJI_COUNT != 0 ? itemsNum / PER_PANEL_EMOJI_COUNT + 1 : itemsNum / PER_PANEL_EMOJI_COUNT;
		return panelCount;
	}

	/**
	 * 根据包名和页码获取该页对应的item列表
	 * 
	 * @param packageName
	 *            包名
	 * @param panelPos
	 *            页码
	 * @return 该页对应的item列表
	 */
	public List<String> getPackageItemsByName(String packageName, int panelPos) {
		List<String> items = null;
		// The built-in "emoji" package is paged by EmojiManager with the global panel index, while
		// custom packs are sliced from mPackageItemsMap below.
		if ("emoji".equals(packageName)) {
			items = EmojiManager.getInstance(mContext).getPanelIndexItems(panelPos);
		} else {
			// packageName must already have been indexed by initResourceV2; an unknown key yields
			// null here and size() then throws.
			ArrayList<String> list = mPackageItemsMap.get(packageName);
			// Turns the global page into a page inside the pack; if the pack starts at global page
			// 5, page 6 becomes 1.
			panelPos = translatePos(packageName, panelPos);
			int length = list.size();
			// With 17 items and local page 2, fromIndex is 16 and toIndex is min(24, 17) = 17, so
			// the last page holds one item.
			int fromIndex = panelPos * PER_PANEL_EMOJI_COUNT;
			int toIndex = Math.min((panelPos + 1) * PER_PANEL_EMOJI_COUNT, length);
			// subList returns a view backed by the stored list rather than a copy.
			items = list.subList(fromIndex, toIndex);
		}
		return items;
	}

	/**
	 * 根据包名获取该包emoji在所有emoji中的页码索引
	 * 
	 * @param key
	 *            包名
	 * @return 该包emoji在所有emoji中的页码索引
	 */
	public int getFirstPanelIndexFromKey(String key) {
		// Returns 0 for an empty or unknown key, which matches a pack that really starts at panel
		// 0.
		return (!TextUtils.isEmpty(key) ? (mKeyToFirstPanelIndexMap.containsKey(key) ? mKeyToFirstPanelIndexMap.get(key) : 0) : 0);
	}

	/**
	 * 根据emoji键名获取该包在所有包中的索引
	 * 
	 * @param key
	 *            emoji键名
	 * @return 该包在所有emoji包中的索引
	 */
	public int getCutosmEmojiIndexInAll(String key) {
		// Linear search by pack key over the current list; a missing or empty key also gives 0,
		// the same as the first pack.
		if (mCustomEmojiPacks != null && !TextUtils.isEmpty(key)) {
			for (int i = 0; i < mCustomEmojiPacks.size(); i++) {
				String packKey = mCustomEmojiPacks.get(i).getPackKey();
				if (key.equals(packKey)) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * 获取包的集合
	 * 
	 * @return 包的集合
	 */
	public ArrayList<CustomEmoji> getCustomEmojiPacks() {
		// Returns the live list itself, which is cleared and refilled whenever a new pack list is
		// installed.
		return mCustomEmojiPacks;
	}

	/**
	 * 根据页码获取该页emoji对应的键名
	 * 
	 * @param page
	 *            页码
	 * @return emoji对应的键名
	 */
	public String getEmojiKeyFromPagerIndex(int page) {
		// Null for a page index that getTotalEmojiPanelCount has not mapped.
		return mPanelNumToEmojiKeyMap.get(page);
	}

	/**
	 * 添加emoji的解码任务
	 * 
	 * @param runnable
	 *            emoji的解码任务
	 */
	public void runDecodeTask(Runnable runnable) {
		// The first call starts a HandlerThread named "decode"; every later task is posted to that
		// same thread, so decodes run one at a time in posting order.
		if (mDecodeBitmapHandler == null) {
			HandlerThread decodeThread = new HandlerThread("decode");
			decodeThread.start();
			mDecodeBitmapHandler = new Handler(decodeThread.getLooper());
		}
		mDecodeBitmapHandler.post(runnable);
	}

	/**
	 * 执行emoji的预览任务
	 * 
	 * @param runnable
	 *            emoji的预览任务
	 */
	public void runPreTask(Runnable runnable) {
		// Same lazy single-thread setup as runDecodeTask, kept on a separate thread so
		// cancelPreview can clear preview work without touching decodes.
		if (mPreviewHandler == null) {
			HandlerThread ht = new HandlerThread("preview");
			ht.start();
			mPreviewHandler = new Handler(ht.getLooper());
		}
		mPreviewHandler.post(runnable);
	}

	/**
	 * 添加emoji表情后，获取所有emoji的页数
	 * 
	 * @return emoji的页数
	 */
	public int getTotalEmojiPanelCount() {
		// Walks packs in list order and gives each a run of consecutive global pages. Packs A with
		// 10 items and B with 8 give A pages 0 and 1, B page 2, so the total is 3 and
		// mPackagePanelCount is [2, 1].
		int emojiTotalPageCount = 0;
		if (mCustomEmojiPacks != null) {
			mPackagePanelCount = new ArrayList<Integer>();
			for (CustomEmoji customEmoji : mCustomEmojiPacks) {
				String key = customEmoji.getPackKey();
				// The first-page index is recorded before counting, so a pack with zero pages
				// shares its start index with the next pack.
				mKeyToFirstPanelIndexMap.put(key, emojiTotalPageCount);
				// A pack that initResourceV2 skipped counts as zero items and so adds no pages.
				Integer packageNum = mPackageNumMap.containsKey(key) ? mPackageNumMap.get(key) : 0;
				// The two branches differ only in the extra page for a partly filled last panel.
				if (packageNum % PER_PANEL_EMOJI_COUNT != 0) {
					int pageNum = packageNum / PER_PANEL_EMOJI_COUNT + 1;
					for (int i = 0; i < pageNum; i++) {
						mPanelNumToEmojiKeyMap.put(emojiTotalPageCount + i, key);
					}
					mPackagePanelCount.add(pageNum);
					emojiTotalPageCount += pageNum;
				} else {
					int pageNum = packageNum / PER_PANEL_EMOJI_COUNT;
					for (int i = 0; i < pageNum; i++) {
						mPanelNumToEmojiKeyMap.put(emojiTotalPageCount + i, key);
					}
					mPackagePanelCount.add(pageNum);
					emojiTotalPageCount += pageNum;
				}

			}
		}
		return emojiTotalPageCount;
	}

	/**
	 * 获取所有包的页数集合
	 * 
	 * @return 包的页数集合
	 */
	public ArrayList<Integer> getPackagesCount() {
		// Null until getTotalEmojiPanelCount has run at least once.
		return mPackagePanelCount;
	}

	/**
	 * 通过emoji键名获取emoji描述
	 * 
	 * @param key
	 *            emoji键名
	 * @return emoji描述
	 */
	public String getDescriptBykey(String key) {
		// Null for an item name that no indexed pack contains.
		return mEmojiKeyValues.get(key);
	}

	/**
	 * 通过emoji包名和键名获得该emoji的ImageSpan
	 * 
	 * @param packageName
	 *            emoji包名
	 * @param key
	 *            emoji键名
	 * @param callBack
	 *            下载回调
	 * @return 该emoji的ImageSpan
	 */
	public AnimatedImageSpan cloneAnimateImageSpan(String packageName, String key, EmojiManager.OnEmojiDownLoadCallBack callBack) {
		// Returns null only when no context is held; otherwise lookup and any download are left to
		// EmojiManager with the given callback.
		if (mContext == null) {
			return null;
		} else {
			return EmojiManager.getInstance(mContext).cloneAnimatedImageSpanByKey(packageName, key, callBack);
		}
	}

	/**
	 * 取消预览任务
	 */
	public void cancelPreview() {
		if (mPreviewHandler != null) {
			// Removes every pending preview runnable; one already running on the preview thread
			// still finishes.
			mPreviewHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 检查emoji的压缩包是否下载成功
	 * 
	 * @return true或false
	 */
	public boolean checkEmojiZipDownloadSuccess() {
		// Returns false until a pack list is installed. Otherwise it checks every pack's gif files
		// and, when any pack is incomplete, starts zip downloads for the incomplete active packs.
		// The return value describes the files before those downloads.
		boolean inited = isInited();
		boolean checkEmojiFileEntriely = false;
		if (inited) {
			checkEmojiFileEntriely = checkEmojiFileEntriely(mCustomEmojiPacks,
					checkAndCreateDir(getCachDir(EMOJI_DIR, mContext).getAbsolutePath()));
			if (!checkEmojiFileEntriely) {
				for (CustomEmoji custom : mCustomEmojiPacks) {
					if (!checkCustomEmojiEntriely(custom)) {
						if (custom.getActive() == 1) {
							// beginDownloadEmojiZip ignores keys already marked as loading, so
							// repeated checks do not queue duplicate downloads.
							beginDownloadEmojiZip(custom.getPackKey(), custom.getPackUrl());
						}
					}
				}
			}
		}
		return checkEmojiFileEntriely;
	}

	/**
	 * 检查并下载emoji的压缩包
	 */
	public void checkAndDownloadCustomEmoji() {
		if (CUSTIM_EMOJI_ENABLE) {
			Log.d(TAG, "checkAndDownloadCustomEmoji inited ?" + isInited());
			// Runs only before the first successful install, so once inited a later call neither
			// reloads the cache nor refreshes the list.
			if (!isInited()) {
				if (checkCustomEmojiSrcFileExists(mContext)) {
					Log.d(TAG, "checkAndDownloadCustomEmoji emoji json exist true");
					// A cached list is used at once so the panel can show packs before the network
					// refresh finishes.
					ArrayList<CustomEmoji> allCustomEmoji = parseCustomEmoji(readFileToString(new File(getCustomEmojiFilePath(mContext)), mContext));
					if (allCustomEmoji != null && !allCustomEmoji.isEmpty()) {
						mCustomEmojiPacks.clear();
						mCustomEmojiPacks.addAll(allCustomEmoji);
						initResourceV2();
						// Set before the notifications are posted, so an isInited call made from a
						// callback already sees true.
						isInited.getAndSet(true);
						// Posted rather than called directly so listeners always run on the main
						// thread.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyInitEmojiFinished();
							}
						});
						// When every pack's gifs are already on disk, listeners are told files are
						// ready without any download.
						boolean result = checkEmojiFileEntriely(allCustomEmoji, checkAndCreateDir(getCachDir(EMOJI_DIR, mContext).getAbsolutePath()));
						if (result) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									notifyCustomEmojiFileDownloadFinished();
								}
							});
						} else {
							Log.d(TAG, "emoji gif file not entriely,it will download emoji zip packey");
							for (CustomEmoji custom : allCustomEmoji) {
								// Only packs whose "active" field is 1 have their zip fetched.
								if (custom.getActive() == 1) {
									beginDownloadEmojiZip(custom.getPackKey(), custom.getPackUrl());
								}
							}
						}

					} else {
						// A cached list that parses to nothing (empty, bad JSON or no pack with
						// items) is deleted so it is not reused on the next start.
						File srcFile = new File(getCustomEmojiFilePath(mContext));
						if (srcFile.exists()) {
							srcFile.delete();
						}
					}
				}
				// The list is always refreshed once the cache has been handled, and a successful
				// download replaces the packs loaded above.
				downloadAndCheckUpdateCustomEmojiSrcFile(DOWNLOAD_CUSTOM_EMOJI_SRC_URL);
			}
		}
	}

	/**
	 * 检查emoji压缩包是否存在
	 * 
	 * @param key
	 *            emoji键名
	 * @param context
	 *            上下文
	 * @return true或false
	 */
	private static boolean checkEmojiZipExist(String key, Context context) {

		// Looks for <cache>/emoji/<key>.zip; downEmojiTask writes this name only after renaming a
		// complete temp download.
		File emojiFile = new File(getCachDir(EMOJI_DIR, context), key + ".zip");
		return (emojiFile != null && emojiFile.exists());
	}

	/**
	 * 检测emoji列表是否初始化完成
	 * 
	 * @return true或false
	 */
	public boolean isInited() {
		return isInited.get();
	}

	/**
	 * 检测对应包是否正在下载
	 * 
	 * @param pkgName
	 *            emoji包名
	 * @return true或false
	 */
	public boolean isLoading(String pkgName) {
		// containsKey is checked first so an unknown key gives false instead of unboxing a null
		// Boolean.
		return (mPackageZipState.containsKey(pkgName) && mPackageZipState.get(pkgName));
	}

	/**
	 * 注册emoji列表初始化完成回调
	 * 
	 * @param callBack
	 *            初始化完成回调
	 */
	public void registerInitCustomEmojiFinishedCallBack(OnInitCustomEmojiFinishCallBack callBack) {
		// add and remove share this lock on the set itself.
		synchronized (mInitCustomEmojiFinishedCallBack) {
			mInitCustomEmojiFinishedCallBack.add(callBack);
		}
	}

	/**
	 * 取消注册emoji列表初始化完成回调
	 * 
	 * @param callBack
	 *            初始化完成回调
	 */
	public void unregisterInitCustomEmojiFinishedCallBack(OnInitCustomEmojiFinishCallBack callBack) {
		synchronized (mInitCustomEmojiFinishedCallBack) {
			mInitCustomEmojiFinishedCallBack.remove(callBack);
		}
	}

	/**
	 * 监听emoji的压缩包文件下载完成
	 * 
	 * @param listener
	 *            压缩包文件下载完成监听
	 */
	public void setPendingEmojiFileDownloadFinished(OnInitCustomEmojiFinishCallBack listener) {
		// The list is set to null after each delivery, so a fresh one is made for the next
		// listener.
		if (mPendingEmojiFileDownloadFinisheds == null) {
			mPendingEmojiFileDownloadFinisheds = new ArrayList<CustomEmojiManager.OnInitCustomEmojiFinishCallBack>();
		}
		mPendingEmojiFileDownloadFinisheds.add(listener);
	}

	/**
	 * 通知所有注册了初始化完成回调的类初始化完成
	 */
	private void notifyInitEmojiFinished() {
		Log.d(TAG, "notifyInitEmojiFinished ");
		// Passes the live pack list; listeners see later replacements through the same reference.
		for (OnInitCustomEmojiFinishCallBack cb : mInitCustomEmojiFinishedCallBack) {
			cb.onInitCustomEmojiFinish(mCustomEmojiPacks);
		}
	}

	/**
	 * emoji文件下载完毕后通知所有观察该事件的类执行下一步任务
	 */
	private void notifyCustomEmojiFileDownloadFinished() {
		Log.d(TAG, "notifyCustomEmojiFileDownloadFinished ");
		// Fires after each successful pack zip, not only once all packs are done, so listeners may
		// be called several times.
		for (OnInitCustomEmojiFinishCallBack cb : mInitCustomEmojiFinishedCallBack) {
			cb.onCustomEmojiAllFileDownloadFinish();
		}

		// Pending listeners hear only the first event after they were added.
		if (mPendingEmojiFileDownloadFinisheds != null) {
			for (OnInitCustomEmojiFinishCallBack cb : mPendingEmojiFileDownloadFinisheds) {
				cb.onCustomEmojiAllFileDownloadFinish();
			}
			mPendingEmojiFileDownloadFinisheds.clear();
			mPendingEmojiFileDownloadFinisheds = null;
		}

	}

	/**
	 * 将所有emoji中的页码转换为该包内的页码
	 * 
	 * @param key
	 *            emoji包名
	 * @param originalPos
	 *            该emoji在所有emoji中的页码
	 * @return 该包内的页码
	 */
	private int translatePos(String key, int originalPos) {
		// An unknown key returns the global position unchanged. With first page 5, position 7
		// becomes 2.
		int pos = originalPos;
		if (mKeyToFirstPanelIndexMap.containsKey(key)) {
			int first = mKeyToFirstPanelIndexMap.get(key);
			pos = originalPos - first;
		}
		return pos;
	}

	/**
	 * 校验emoji所有包是否下载完成
	 * 
	 * @param emojis
	 *            emoji包列表
	 * @param dir
	 *            emoji的文件目录
	 * @return emoji所有包是否下载完成
	 */
	private boolean checkEmojiFileEntriely(ArrayList<CustomEmoji> emojis, File dir) {
		// Fails fast on a null or empty list or a missing folder, and stops at the first
		// incomplete pack.
		if (emojis == null || emojis.isEmpty() || dir == null || !dir.exists())
			return false;
		Log.d(TAG, "checkEmojiFileEntriely");
		boolean allEntriely = true;
		for (CustomEmoji emoji : emojis) {
			if (!checkCustomEmojiEntriely(emoji)) {
				allEntriely = false;
				break;
			}
		}
		return allEntriely;
	}

	/**
	 * 校验emoji单个包是否下载完成
	 * 
	 * @param emoji
	 *            emoji包
	 * @return emoji包是否下载完成
	 */
	private boolean checkCustomEmojiEntriely(CustomEmoji emoji) {
		// A pack is complete only when every item has <cache>/emoji/<packKey>/<name>.gif; a null
		// pack or one with no items counts as incomplete.
		boolean result = true;
		if (emoji == null) {
			result = false;
		} else {
			String key = emoji.getPackKey();
			ArrayList<CustomEmojiItem> items = emoji.getItems();
			if (items == null || items.isEmpty()) {
				result = false;
			} else {
				// The pack folder is created if missing, so this check has the side effect of
				// leaving an empty folder behind.
				File subDir = checkAndCreateDir(getCachDir(EMOJI_DIR, mContext).getAbsolutePath() + File.separator + key);
				for (CustomEmojiItem item : items) {
					File subFile = new File(subDir.getAbsolutePath(), item.getName() + ".gif");
					if (!subFile.exists()) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 判断自定义emoji资源列表json文件是否存在
	 * 
	 * @param context
	 *            上下文
	 * @return true或false
	 */
	private static boolean checkCustomEmojiSrcFileExists(Context context) {
		// Also creates the emoji folder when it is absent, then reports whether custom_emoji.txt
		// exists in it.
		boolean ret = false;
		if (context == null) {
			ret = false;
		} else {
			File file = getCachDir(EMOJI_DIR, context);
			if (!file.exists()) {
				file.mkdirs();
			}
			String emojiSrcPath = file.getAbsolutePath() + File.separator + CUSTOM_EMOJI_SRC_FILE_NAME;
			File src = new File(emojiSrcPath);
			ret = src.exists();
			Log.d(TAG, "checkCustomEmojiSrcFileExists file.exists " + ret);
		}
		return ret;
	}

	/**
	 * 检查目标路径文件夹是否存在
	 * 
	 * @param tagetDir
	 *            目标路径
	 * @return 文件夹
	 */
	private static File checkAndCreateDir(String tagetDir) {
		// Returns null only for a null or empty path; for any other path it returns the File
		// whether or not mkdirs succeeded.
		File dir = null;
		if (TextUtils.isEmpty(tagetDir)) {
			dir = null;
		} else {
			dir = new File(tagetDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * 获取缓存目录下指定名称的目录
	 * 
	 * @param dirName
	 *            文件目录名
	 * @param context
	 *            上下文
	 * @return 文件目录
	 */
	public static File getCachDir(String dirName, Context context) {
		// Returns null only for a null context; mkdir creates just the last level, which is enough
		// because the app cache dir already exists.
		File dirFile = null;
		if (context == null) {
			dirFile = null;
		} else {
			dirFile = new File(context.getCacheDir(), dirName);
			if (dirFile != null && !dirFile.exists()) {
				dirFile.mkdir();
			}
		}
		return dirFile;
	}

	/**
	 * 读取emoji列表json文件内容
	 * 
	 * @param file
	 *            emoji列表json
	 * @param mContext
	 *            上下文
	 * @return emoji列表json文件内容
	 */
	private static String readFileToString(File file, Context mContext) {
		// Returns null for a missing, empty or unreadable file; otherwise the UTF-8 text without a
		// leading BOM and with line breaks removed.
		String ret = null;
		if (file != null && file.exists()) {
			Log.d(TAG, "readFileToString file.length = " + file.length());
			if (file.length() <= 0) {
				// An empty file is deleted and the ETag cleared, so the next list request carries
				// no If-None-Match and gets a full body instead of a 304 with no copy on disk.
				file.delete();
				mContext.getSharedPreferences(PREFERENCE_CUSTOM_EMOJI, 0).edit().putString(PREFERENCE_CUSTOM_EMOJI_ETAG, null).commit();
			} else {
				try {
					FileInputStream fis = new FileInputStream(file);
					// 判断文件是否带有UTF-8的BOM头
					byte[] first_bom = new byte[3];
					boolean hasUtf8_bom = false;
					// If fewer than three bytes are read, the rest of the array stays zero and the
					// BOM test fails.
					int ret_start = fis.read(first_bom);
					if (ret_start != -1) {
						hasUtf8_bom = isUTF8Header(first_bom);
					}
					fis.close();

					// A fresh stream restarts at byte 0, then skips the three BOM bytes when
					// present so the JSON parser never sees them.
					FileInputStream fis_new = new FileInputStream(file);
					fis_new.skip(hasUtf8_bom ? 3 : 0);

					// Lines are appended with no separators, so the returned text has no line
					// breaks.
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis_new, "UTF-8"), 8);
					String line = "";
					StringBuilder sb = new StringBuilder();
					Log.d(TAG, "has UTF8 BOM header " + hasUtf8_bom);
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					fis_new.close();
					reader.close();
					ret = sb.toString();
					Log.d(TAG, "readFileToString ret sb.lenght = " + sb.length());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A file that cannot be read is deleted so the list is fetched again rather
					// than read again.
					file.delete();
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
				}
			}
		}
		return ret;
	}

	/**
	 * 校验emoji列表json文件的前三位是否为UTF-8的BOM头
	 * 
	 * @param bytes
	 *            emoji列表json文件的前三位
	 * @return true或false
	 */
	private static boolean isUTF8Header(byte[] bytes) {
		// True only for exactly three bytes equal to EF BB BF, the UTF-8 byte order mark; the byte
		// casts are needed because Java bytes are signed.
		boolean ret = true;
		if (bytes == null || bytes.length != 3) {
			ret = false;
		} else {
			byte byte1 = bytes[0];
			byte byte2 = bytes[1];
			byte byte3 = bytes[2];
			if (byte1 != (byte) 0xEF || byte2 != (byte) 0xBB || byte3 != (byte) 0xBF) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 获取emoji列表json文件的绝对路径
	 * 
	 * @param context
	 *            上下文
	 * @return emoji列表json文件的绝对路径
	 */
	private static String getCustomEmojiFilePath(Context context) {
		// Builds <cacheDir>/emoji/custom_emoji.txt as a string without creating anything; null
		// only for a null context.
		String ret = null;
		if (context == null) {
			ret = null;
		} else {
			ret = context.getCacheDir() + File.separator + EMOJI_DIR;
			ret = ret + CUSTOM_EMOJI_SRC_FILE_NAME;
		}
		return ret;
	}

	/**
	 * 解析emoji列表json文件
	 * 
	 * @param text
	 *            emoji列表json文件
	 * @return 解析后的emoji列表集合
	 */
	private static ArrayList<CustomEmoji> parseCustomEmoji(String text) {
		// Returns null for empty text; otherwise a list that may be empty. On a JSONException the
		// packs parsed before the error are kept. Missing string fields become "" and missing
		// numbers 0 through the opt getters.
		ArrayList<CustomEmoji> emojis = null;
		if (TextUtils.isEmpty(text)) {
			Log.d(TAG, "parseCustomEmoji input txt isEmpty");
		} else {
			Log.d(TAG, "parseCustomEmoji");
			emojis = new ArrayList<CustomEmojiManager.CustomEmoji>();
			try {
				JSONObject jsObj = new JSONObject(text);
				JSONArray packs = jsObj.optJSONArray("packs");
				if (packs != null && packs.length() != 0) {
					for (int index = 0; index < packs.length(); index++) {
						CustomEmoji customEmoji = new CustomEmoji();
						JSONObject emojiPack = packs.optJSONObject(index);
						// Entries of "packs" that are not JSON objects are skipped.
						if (emojiPack != null) {
							customEmoji.setPackKey(emojiPack.optString("pack_key"));
							customEmoji.setCount(emojiPack.optInt("count"));
							customEmoji.setActive(emojiPack.optInt("active"));
							customEmoji.setThumbnailUrlSelected(emojiPack.optString("thumbnail_url_selected"));
							customEmoji.setThumbnailUrlUnselect(emojiPack.optString("thumbnail_url_unselect"));
							customEmoji.setPackUrl(emojiPack.optString("pack_url"));
							JSONArray items = emojiPack.optJSONArray("items");
							if (items != null && items.length() != 0) {
								ArrayList<CustomEmojiItem> emojiItems = new ArrayList<CustomEmojiManager.CustomEmojiItem>();
								for (int i = 0; i < items.length(); i++) {
									JSONObject item = items.optJSONObject(i);
									CustomEmojiItem emojiItem = new CustomEmojiItem();
									emojiItem.setName(item.optString("name"));
									JSONObject object = item.optJSONObject("description");
									// Items without a "description" object are dropped, so a pack
									// can end up with fewer items than its "count" field.
									if (object != null) {
										emojiItem.setDescription(object.optString("cn"));
										emojiItem.setDescriptionEn(object.optString("en"));
										emojiItems.add(emojiItem);
									}
								}
								customEmoji.setItems(emojiItems);
								// A pack is kept only when its "items" array is present and
								// non-empty.
								emojis.add(customEmoji);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return emojis;
	}

	/**
	 * 取得emoji列表json文件版本号
	 * 
	 * @param text
	 *            emoji列表json文件
	 * @return emoji列表json文件版本号
	 */
	private static int parseEmojiVersionResult(String text) {
		int version = -1;
		if (TextUtils.isEmpty(text)) {
			version = -1;
		} else {
			try {
				JSONObject jsObj = new JSONObject(text);
				version = jsObj.optInt("v");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * 下载并对比emoji列表json文件
	 * 
	 * @param urlStr
	 *            emoji列表json文件下载地址
	 */
	private void downloadAndCheckUpdateCustomEmojiSrcFile(String urlStr) {
		Log.d(TAG, "downloadAndCheckUpdateCustomEmojiSrcFile");
		// The download runs on the shared executor; only a successful parse changes state, on the
		// main thread.
		TaskExecutorManaager.getInstance().post(new DownEmojiTask(mContext, DownEmojiTask.TYPE_CUSTOM_EMOJI_SRC, urlStr, CUSTOM_EMOJI_SRC_FILE_NAME, new OnEmojiDownLoadCallBack() {

			@Override
			public void onEmojiDownLoaded(int ret) {

			}

			@Override
			public void onEmojiSrcDownloaded(int ret, ArrayList<CustomEmojiManager.CustomEmoji> items) {
				Log.d(TAG, "onEmojiSrcDownloaded  ret = " + ret + "  items null?" + (items == null));
				// A failed download, a 304 reply or a parse that produced null leaves the packs
				// already loaded in place.
				if ((ret == DownEmojiTask.DOWNFILE_SUCCESS || ret == DownEmojiTask.DOWNFILE_EXISTS) && items != null) {
					Log.d(TAG, "onEmojiSrcDownloaded item size = " + items.size());
					final ArrayList<CustomEmoji> downloaded = items;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The swap happens on the main thread so UI code reading
							// mCustomEmojiPacks never sees a half-filled list.
							mCustomEmojiPacks.clear();
							mCustomEmojiPacks.addAll(downloaded);
							for (CustomEmoji custom : mCustomEmojiPacks) {
								if (!checkCustomEmojiEntriely(custom)) {
									if (custom.getActive() == 1) {
										// This log reads the first item of the pack when there is one.
										// parseCustomEmoji keeps only packs whose items array is non-empty,
										// although every item may still have been dropped for lacking a description.
										Log.d(TAG, "onEmojiSrcDownloaded active = " + custom.getActive() + "  key = " + custom.getPackKey() + (custom.getItems().isEmpty() ? "" : custom.getItems().get(0).getDescription()));
										beginDownloadEmojiZip(custom.getPackKey(), custom.getPackUrl());
									}
								}
							}
							initResourceV2();
							isInited.getAndSet(true);
							// Called directly because this runnable already runs on the main
							// thread; the page maps are rebuilt only when a caller next runs
							// getTotalEmojiPanelCount.
							notifyInitEmojiFinished();
						}
					});
				}
			}

			@Override
			public void onCheckCustomEmojiUpdate(int isNewVersion) {

			}
		}));

	}

	/**
	 * 对应emoji包下载开始
	 * 
	 * @param emojiKey
	 *            emoji包名
	 * @param urlStr
	 *            emoji包下载地址
	 */
	private void beginDownloadEmojiZip(final String emojiKey, String urlStr) {

		if (isLoading(emojiKey)) {
			return;
		}
		// Marked before the task is queued, so a second call made before the task starts is also
		// rejected.
		mPackageZipState.put(emojiKey, true);
		Log.d(TAG, "beginDownloadEmojiZip  key = " + emojiKey + "  url= " + urlStr);
		TaskExecutorManaager.getInstance().post(new DownEmojiTask(mContext, DownEmojiTask.TYPE_ZIP, urlStr, emojiKey, new OnEmojiDownLoadCallBack() {

			@Override
			public void onEmojiDownLoaded(int ret) {
				// The loading flag is cleared for any result, so a failed pack can be retried, but
				// only success notifies listeners.
				mPackageZipState.put(emojiKey, false);
				Log.d(TAG, "onEmojiDownLoaded  ret = " + ret);
				if (ret == DownEmojiTask.DOWNFILE_SUCCESS) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							notifyCustomEmojiFileDownloadFinished();
						}
					});
				}

			}

			@Override
			public void onEmojiSrcDownloaded(int ret, ArrayList<CustomEmojiManager.CustomEmoji> items) {

			}

			@Override
			public void onCheckCustomEmojiUpdate(int isNewVersion) {

			}
		}));
	}

	/**
	 * 该接口用于表情载入不同线程，从而通知其他等待载入的类继续执行
	 */
	public interface OnInitCustomEmojiFinishCallBack {
		/**
		 * 自定义表情文件下载完毕的回调
		 */
		public void onCustomEmojiAllFileDownloadFinish();

		/**
		 * 自定义表情初始化结束时触发的回调
		 * 
		 * @param items
		 *            表情包列表
		 */
		public void onInitCustomEmojiFinish(ArrayList<CustomEmoji> items);
	}

	/**
	 * 解码完成回调接口
	 */
	public interface OnBitmapDecodeListener {
		public void onDecodeBitmapFinish(List<String> items, int panelPos, String currentKey);

	}

	/**
	 * 自定义emoji下载回调
	 */
	public interface OnEmojiDownLoadCallBack {

		/**
		 * 校验
		 * 
		 * @param isnew
		 *            是否是最新的
		 */
		public void onCheckCustomEmojiUpdate(int isnew);

		/**
		 * 下载结束
		 * 
		 * @param ret
		 *            返回码
		 */
		public void onEmojiDownLoaded(int ret);

		/**
		 * 下载自定义表情包完成的回调
		 * 
		 * @param ret
		 *            返回值
		 * @param items
		 *            表情包列表
		 */
		public void onEmojiSrcDownloaded(int ret, ArrayList<CustomEmoji> items);
	}

	/**
	 * 自定义emoji下载类
	 */
	private static class DownEmojiTask implements Runnable {
		/**
		 * TYPE_ZIP or TYPE_CUSTOM_EMOJI_SRC, choosing which branch run takes.
		 */
		private int mType;
		public static final int TYPE_ZIP = 1;
		public static final int TYPE_CUSTOM_EMOJI_SRC = 2;
		public static final int DOWNFILE_FAIL = -1;
		public static final int DOWNFILE_SUCCESS = 0;
		/**
		 * downFile returns this when the zip is already on disk; callers treat it as a success.
		 */
		public static final int DOWNFILE_EXISTS = 1;
		private String mUrl;
		private String mFileName;
		private Context mContext;
		private OnEmojiDownLoadCallBack mCallBack;

		/**
		 * 自定义emoji下载类构造函数
		 * 
		 * @param context
		 *            上下文
		 * @param type
		 *            下载类型
		 * @param url
		 *            下载地址
		 * @param fileName
		 *            下载emoji包名
		 * @param callBack
		 *            下载完成回调
		 */
		public DownEmojiTask(Context context, int type, String url, String fileName, OnEmojiDownLoadCallBack callBack) {
			// For a zip task fileName is the pack key; for a list task it is the list file name.
			mCallBack = callBack;
			mType = type;
			mContext = context;
			mUrl = url;
			mFileName = fileName;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// With no context, failure is reported through the callback method that matches the
			// task type.
			switch (mType) {
			case TYPE_ZIP:
				if (mContext == null) {
					if (mCallBack != null) {
						mCallBack.onEmojiDownLoaded(DOWNFILE_FAIL);
					}
				} else {
					downloadEmojiZipIfNeed(mFileName);
				}
				break;
			case TYPE_CUSTOM_EMOJI_SRC:

				if (mContext == null) {
					if (mCallBack != null) {
						mCallBack.onEmojiSrcDownloaded(DOWNFILE_FAIL, null);
					}
				} else {
					downloadEmojiSrc(mFileName);
				}

				break;

			default:
				break;
			}
		}

		/**
		 * 若本地的emoji压缩包不存在，则执行下载压缩包文件操作
		 * 
		 * @param fileName
		 *            emoji包名
		 */
		private void downloadEmojiZipIfNeed(String fileName) {
			// An existing zip is unzipped first; if extraction fails the zip is deleted and
			// fetched again, and if it works success is reported with no network use.
			if (checkEmojiZipExist(fileName, mContext)) {
				File emojiFile = new File(getCachDir(EMOJI_DIR, mContext), fileName + ".zip");
				boolean b = unzip(emojiFile, getCachDir(EMOJI_DIR, mContext));
				if (!b) {
					emojiFile.delete();
					downloadEmojiZip(fileName);
				} else if (mCallBack != null) {
					mCallBack.onEmojiDownLoaded(DOWNFILE_SUCCESS);
				}
			} else {
				downloadEmojiZip(fileName);
			}
		}

		/**
		 * 下载emoji压缩包文件
		 * 
		 * @param fileName
		 *            emoji包名
		 */
		private void downloadEmojiZip(String fileName) {
			// downFile yields EXISTS or SUCCESS when a zip is in place; either way the unzip
			// result decides what is reported.
			int ret = downFile(mUrl, getCachDir(EMOJI_DIR, mContext).getAbsolutePath(), fileName);
			if (ret != DOWNFILE_FAIL) {
				File emojiFile = new File(getCachDir(EMOJI_DIR, mContext), fileName + ".zip");
				boolean b = unzip(emojiFile, getCachDir(EMOJI_DIR, mContext));
				if (mCallBack != null) {
					mCallBack.onEmojiDownLoaded(b ? DOWNFILE_SUCCESS : DOWNFILE_FAIL);
				}
			} else {
				if (mCallBack != null) {
					mCallBack.onEmojiDownLoaded(DOWNFILE_FAIL);
				}
			}
		}

		/**
		 * 打印目录下的文件路径
		 * 
		 * @param dir
		 *            目录
		 */
		private void printSubFile(File dir) {
			if (dir != null && dir.exists()) {
				File[] files = dir.listFiles();
				for (File f : files) {
					if (f.isDirectory()) {
						printSubFile(f);
					} else {
						Log.d(TAG, "PrintSubFile path" + f.getAbsolutePath() + "  f.exist = " + f.exists());
					}
				}
			}
		}

		/**
		 * 取得emoji资源列表文件
		 * 
		 * @param fileName
		 *            emoji资源列表文件名
		 */
		private void downloadEmojiSrc(String fileName) {
			File dir = checkAndCreateDir(getCachDir(EMOJI_DIR, mContext).getAbsolutePath());
			if (dir == null) {
				if (mCallBack != null) {
					mCallBack.onEmojiSrcDownloaded(DOWNFILE_FAIL, null);
				}
			} else {
				// Temp and target sit in the same folder, so renameTo moves the file without
				// copying it.
				File dest = getEmojiFile(getCachDir(EMOJI_DIR, mContext), fileName);
				File tempFile = getEmojiFile(getCachDir(EMOJI_DIR, mContext), CUSTOM_EMOJI_TEMP_FILE_NAME);
				boolean b = false;
				try {
					// A 304 reply to the If-None-Match header gives no stream, so download returns
					// false; this is reported as a failure and the cached list stays as it is.
					b = download(mUrl, tempFile, getCustomEmojiRequestHeader(), true);
				} catch (IOException e) {
					e.printStackTrace();
					reportDownloadFail(mUid, STAT_EVENT_ID_EMOJI_LIST, e.getMessage());
				}
				if (!b) {
					if (tempFile.exists()) {
						tempFile.delete();
					}
					if (mCallBack != null) {
						mCallBack.onEmojiSrcDownloaded(DOWNFILE_FAIL, null);
					}
				} else {
					boolean copyRet = tempFile.renameTo(dest);
					// If the rename fails, the temp file is removed and failure reported, so no
					// half-installed list is parsed.
					if (!copyRet) {
						if (mCallBack != null) {
							mCallBack.onEmojiSrcDownloaded(DOWNFILE_FAIL, null);
						}
						tempFile.delete();
						return;
					}
					tempFile.delete();
					// 取得的emoji资源列表进行解析
					ArrayList<CustomEmoji> mCustomEmojiPacks = parseCustomEmoji(readFileToString(dest, mContext));
					if (mCallBack != null) {
						mCallBack.onEmojiSrcDownloaded(DOWNFILE_SUCCESS, mCustomEmojiPacks);
					}
				}
			}
		}

		/**
		 * 不同类型下载失败的统计
		 * 
		 * @param uid
		 *            用户id
		 * @param eventId
		 *            事件id
		 * @param label
		 *            标签
		 */
		private void reportDownloadFail(long uid, String eventId, String label) {
		}

		/**
		 * 组装统计标签
		 * 
		 * @param message
		 *            标签名
		 * @return 标签名
		 */
		private String appendStatLabel(String message) {
			StringBuilder builder = new StringBuilder();
			builder.append("net:");
			if (NetworkStatUtils.isNetworkAvailable(mContext)) {
				if (NetworkStatUtils.isNetwork2G(mContext)) {
					builder.append("2g");
				} else if (NetworkStatUtils.isNetwork3G(mContext)) {
					builder.append("3g");
				} else if (NetworkStatUtils.isWifiAvailable(mContext)) {
					builder.append("wifi");
				} else {
					builder.append("unknow");
				}
			} else {
				builder.append("unaval");
			}
			builder.append(",");

			builder.append("exc msg");
			builder.append(":");
			builder.append(message);
			Log.d(TAG, "appendStatLabel = " + builder.toString());
			return builder.toString();
		}

		/**
		 * 取得emoji列表json文件的http请求头信息
		 * 
		 * @return emoji列表json文件的http请求头信息
		 */
		private Map<String, String> getCustomEmojiRequestHeader() {
			Map<String, String> headers = new HashMap<String, String>();
			String eTag = getLastEtag();
			// The ETag is sent only if the list file still exists, because a 304 reply is useful
			// only when there is a local copy to keep.
			if (!TextUtils.isEmpty(eTag) && checkCustomEmojiSrcFileExists(mContext)) {
				headers.put("If-None-Match", eTag);
			}
			return headers;
		}

		/**
		 * 获取http请求头信息"If-None-Match"字段，即ETag字段
		 * 
		 * @return "If-None-Match"字段，即ETag字段
		 */
		private String getLastEtag() {
			// Null when no ETag has been stored yet or it was cleared.
			return mContext.getSharedPreferences(PREFERENCE_CUSTOM_EMOJI, 0).getString(PREFERENCE_CUSTOM_EMOJI_ETAG, null);
		}

		/**
		 * 保存http响应头信息中的"ETag"字段信息
		 * 
		 * @param etag
		 *            "ETag"字段信息
		 */
		private void setEtagToSharePreferences(String etag) {
			// commit writes synchronously; a null etag from a response without that header clears
			// the stored value.
			mContext.getSharedPreferences(PREFERENCE_CUSTOM_EMOJI, 0).edit().putString(PREFERENCE_CUSTOM_EMOJI_ETAG, etag).commit();
		}

		/**
		 * 解压emoji压缩文件
		 * 
		 * @param file
		 *            emoji压缩文件
		 * @param dir
		 *            指定emoji压缩文件存储位置
		 * @return 是否解压缩成功
		 */
		private boolean unzip(File file, File dir) {
			// True only when every entry is extracted. An entry that resolves outside dir, or a
			// file whose written length differs from its known size, aborts with false; files
			// written earlier remain. checkCustomEmojiEntriely finds the gifs only when entries
			// are laid out as <packKey>/<name>.gif.
			boolean isUnzipped = false;
			if (file != null && file.exists()) {
				if (dir != null && dir.exists() && dir.isDirectory()) {
					ZipFile zipFile = null;
					try {
						zipFile = new ZipFile(file.getAbsolutePath());
						// Set before the loop and reset to false by the catch, so any IOException,
						// including the ones thrown below, yields false.
						isUnzipped = true;
						Enumeration enu = zipFile.entries();
						if (enu != null) {
							while (enu.hasMoreElements()) {
								ZipEntry zipElement = (ZipEntry) enu.nextElement();
								// Rejects names such as "../x" or absolute paths that would
								// resolve outside the emoji folder.
								if (!isInsideDir(dir, new File(dir, zipElement.getName()))) {
									throw new IOException("zip entry outside target dir: " + zipElement.getName());
								}
								if (zipElement.isDirectory()) {
									createDir(zipElement, dir);
								} else {
									InputStream is;
									is = zipFile.getInputStream(zipElement);
									if (is != null) {
										readZipSubFile(is, zipElement, dir);
										// getSize is -1 when the archive does not record it, so
										// that case is not checked; readZipSubFile prints its own
										// errors, so this length test is what catches a short
										// write.
										if (zipElement.getSize() >= 0 && new File(dir, zipElement.getName()).length() != zipElement.getSize()) {
											throw new IOException("zip entry not fully written: " + zipElement.getName());
										}
									}
								}
							}
						}
					} catch (IOException e1) {
						isUnzipped = false;
						e1.printStackTrace();
					} finally {
						// The archive is closed on every path, and a close error is only printed.
						if (zipFile != null) {
							try {
								zipFile.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			return isUnzipped;
		}

		/**
		 * 判断目标文件是否位于指定目录内
		 * 
		 * @param baseDir
		 *            指定目录
		 * @param target
		 *            目标文件
		 * @return true或false
		 * @throws IOException
		 */
		private static boolean isInsideDir(File baseDir, File target) throws IOException {
			String base = baseDir.getCanonicalPath();
			String path = target.getCanonicalPath();
			// Canonical paths resolve ".." and links; adding the separator stops "/c/emoji" from
			// matching "/c/emojiX/a.gif".
			return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}

		/**
		 * 创建解压缩后的目录
		 * 
		 * @param zipElement
		 *            emoji压缩文件
		 * @param baseFile
		 *            指定emoji压缩包存储位置
		 */
		private void createDir(ZipEntry zipElement, File baseFile) {
			// Directory entries become folders; file entries also create their parents in
			// readZipSubFile, so archive order does not matter.
			File dir = new File(baseFile, zipElement.getName());
			dir.mkdirs();
		}

		/**
		 * 读取解压缩后的文件
		 * 
		 * @param is
		 *            输入流
		 * @param zipElement
		 *            emoji压缩文件
		 * @param baseFile
		 *            指定emoji压缩包存储位置
		 */
		private void readZipSubFile(InputStream is, ZipEntry zipElement, File baseFile) {
			// Any existing file at the entry path is replaced; IO errors are printed rather than
			// thrown, and unzip catches short files by their length.
			FileOutputStream fis = null;
			BufferedOutputStream bis = null;

			try {
				byte[] buf = new byte[1024];
				int readsize;
				File subFile = new File(baseFile, zipElement.getName());
				File parent = subFile.getParentFile();
				// Creates missing parent folders for archives that list files without their folder
				// entries.
				parent.mkdirs();
				subFile = new File(baseFile, zipElement.getName());
				if (subFile.exists()) {
					subFile.delete();
				}

				subFile.createNewFile();
				fis = new FileOutputStream(subFile);
				bis = new BufferedOutputStream(fis);
				while ((readsize = is.read(buf)) != -1) {
					bis.write(buf, 0, readsize);
				}
				bis.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing the buffered stream also closes the file stream; the entry stream is
					// closed here as well.
					bis.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * 下载指定文件，返回下载结果码
		 * 
		 * @param urlstr
		 *            下载文件地址
		 * @param tagetDir
		 *            下载的文件存储位置
		 * @param fileName
		 *            下载的文件名
		 * @return 下载文件结果码
		 */
		private int downFile(String urlstr, String tagetDir, String fileName) {
			// Returns EXISTS without a request when <key>.zip is present, SUCCESS after a full
			// download and rename, and FAIL otherwise.
			int ret = DOWNFILE_FAIL;
			File dir = checkAndCreateDir(tagetDir);
			if (dir != null) {
				File emojiFile = new File(dir, fileName + ".zip");
				// The body goes to <key>_temp.zip so that <key>.zip only appears once the download
				// is complete.
				File temZip = new File(dir, fileName + "_temp.zip");
				if (emojiFile != null && emojiFile.exists()) {
					ret = DOWNFILE_EXISTS;
				} else {
					boolean bret = false;
					try {
						// Zip requests carry no extra headers and never store an ETag.
						bret = download(urlstr, temZip, null, false);
					} catch (IOException e) {
						e.printStackTrace();
						reportDownloadFail(mUid, STAT_EVENT_ID_EMOJI_ZIP, e.getMessage());
					}
					Log.d(TAG, "download zip finished " + bret);
					if (!bret) {
						if (temZip.exists()) {
							temZip.delete();
						}
					} else {
						bret = temZip.renameTo(emojiFile);
						// After a successful rename the temp file is gone; after a failed one it
						// is removed here.
						if (temZip.exists()) {
							temZip.delete();
						}
						if (bret) {
							ret = DOWNFILE_SUCCESS;
						} else {
							ret = DOWNFILE_FAIL;
						}
					}
				}
			}
			return ret;
		}

		/**
		 * 下载网络文件并写到指定文件中
		 * 
		 * @param urlstr
		 *            下载的文件路径
		 * @param file
		 *            下载文件存储文件
		 * @param header
		 *            下载的文件http请求头
		 * @param isCheckNewVer
		 *            是否保存响应中的Etag字段
		 * @return 是否写到指定文件中下载成功
		 * @throws IOException
		 */
		private boolean download(String urlstr, File file, Map<String, String> header, boolean isCheckNewVer) throws IOException {
			// Returns false for a null file or when no 200 stream comes back; otherwise replaces
			// the file with the body. IOExceptions are rethrown as new ones carrying only the
			// message.
			boolean bRet = false;
			if (file == null) {
				return bRet;
			}
			InputStream inputStream = null;
			OutputStream outStream = null;
			try {
				inputStream = getInputStreamFormUrl(urlstr, header, isCheckNewVer);
				if (inputStream == null) {
					return bRet;
				} else {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					outStream = new FileOutputStream(file);
					bRet = writeToDirfromInput(outStream, inputStream);
				}
			} catch (IOException e) {
				throw new IOException(e.getMessage());
			} finally {
				// Both streams are closed on every path, including early returns.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			}
			return bRet;
		}

		/**
		 * 获取目录下的文件
		 * 
		 * @param dir
		 *            文件夹
		 * @param fileName
		 *            文件名
		 * @return 文件
		 */
		private File getEmojiFile(File dir, String fileName) {
			// Null when the folder is missing; callers create the folder before calling.
			return (dir != null && dir.exists()) ? new File(dir, fileName) : null;
		}

		/**
		 * 把输入流写到指定的输出流
		 * 
		 * @param outStream
		 *            指定的输出流
		 * @param inputStream
		 *            输入流
		 * @return 是否输出成功
		 * @throws IOException
		 */
		private boolean writeToDirfromInput(OutputStream outStream, InputStream inputStream) throws IOException {
			// True once a non-null stream has been copied to its end; the size is not compared
			// with any header.
			boolean bRet = false;
			if (inputStream != null) {
				byte[] buffer = new byte[1024];
				int readSize = 0;
				while ((readSize = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, readSize);
				}
				outStream.flush();
				bRet = true;
			}
			return bRet;
		}

		/**
		 * 设置http参数
		 * 
		 * @param urlConn
		 *            urlConn连接
		 * @param header
		 *            http请求头信息
		 */
		private void setParam(HttpURLConnection urlConn, Map<String, String> header) {
			// Connect times out after 5 s and each read after 30 s; extra headers are added after
			// the fixed ones.
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(30000);
			urlConn.addRequestProperty("Kept-Alive", "No");
			if (header != null) {
				Iterator<String> iterator = header.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = header.get(key);
					urlConn.addRequestProperty(key, value);
				}
			}
		}

		/**
		 * 根据指定文件路径获取该文件输入流
		 * 
		 * @param urlstr
		 *            指定文件路径
		 * @param headers
		 *            http请求头信息
		 * @param getEtag
		 *            是否保存http响应头信息中的Etag字段
		 * @return 指定文件输入流
		 * @throws MalformedURLException
		 * @throws IOException
		 */
		private InputStream getInputStreamFormUrl(String urlstr, Map<String, String> headers, boolean getEtag) throws MalformedURLException, IOException {
			// Redirects are off for the first request so a 302 can be handled by hand: one manual
			// hop, after which the new connection follows redirects itself. Any final status other
			// than 200, 304 included, returns null, and each failing step throws with a message
			// naming that step.
			int resCode = 0;
			InputStream inputStream = null;
			URL url = null;
			try {
				url = new URL(urlstr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new MalformedURLException("new URL throw exception");
			}
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException("url.openConnection() throw exception");
			}
			setParam(urlConn, headers);
			urlConn.setInstanceFollowRedirects(false);
			try {
				urlConn.connect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException(" urlConn.connect() throw Exception");
			}
			try {
				resCode = urlConn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException(" urlConn.getResponseCode(); throw Exception");
			}
			String location = urlConn.getHeaderField("Location");
			String eTag = urlConn.getHeaderField("ETag");
			Log.d(TAG, "1337 getInputStreamFormUrl  resCode = " + resCode);
			// Only 302 is followed by hand; 301, 303 or 307 leave a non-200 code and the method
			// returns null.
			if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				Log.d(TAG, "getInputStreamFormUrl  Etag = " + eTag + "  resCode = " + resCode + "  url Location = " + location);
				urlConn.disconnect();
				try {
					// With no Location header the same URL is requested again.
					url = new URL(TextUtils.isEmpty(location) ? urlstr : location);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					throw new MalformedURLException(" new URL(location)) throw Exception");
				}
				try {
					urlConn = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					throw new IOException(" location url.openConnection() throw Exception");
				}
				setParam(urlConn, headers);
				urlConn.setInstanceFollowRedirects(true);
			}
			try {
				// For the redirected connection, getResponseCode also performs the connect.
				resCode = urlConn.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
				throw new IOException(" location urlConn.getResponseCode throw Exception");
			}
			Log.d(TAG, "getInputStreamFormUrl  resCode = " + resCode);
			if (resCode == HttpURLConnection.HTTP_OK) {
				if (getEtag) {
					// The ETag comes from the first response, so after a 302 it is the redirect's
					// header, and null clears the stored value.
					setEtagToSharePreferences(eTag);
				}
				try {
					// The stream is returned open with its connection; download closes the stream
					// after copying.
					inputStream = urlConn.getInputStream();
				} catch (IOException e) {
					e.printStackTrace();
					throw new IOException(" location urlConn.getInputStream() throw Exception");
				}
			}
			return inputStream;
		}
	}

	/**
	 * emoji的压缩包的文件信息
	 */
	public static class CustomEmoji implements Parcelable {
		/**
		 * Copied from the pack's "count" field; the manager pages by the parsed items instead.
		 */
		private int mCount;
		/**
		 * Value 1 marks a pack whose zip should be downloaded; other values leave the pack listed
		 * without a download.
		 */
		private int mActive;
		/**
		 * Names the pack's folder and zip under the emoji folder and keys every lookup map.
		 */
		private String mPackKey;
		private String mPackUrl;
		private String mThumbnailUrlSelected;
		private String mThumbnailUrlUnselect;
		private ArrayList<CustomEmojiItem> mItems;

		/**
		 * 获取emoji包中的文件信息列表
		 * 
		 * @return emoji包中文件信息列表
		 */
		public ArrayList<CustomEmojiItem> getItems() {
			return mItems;
		}

		/**
		 * 设置mItems属性
		 * 
		 * @param mItems
		 *            the mItems to set
		 */
		public void setItems(ArrayList<CustomEmojiItem> mItems) {
			this.mItems = mItems;
		}

		/**
		 * 获取emoji列表json中的键名
		 * 
		 * @return emoji列表json中的键名
		 */
		public String getPackKey() {
			return mPackKey;
		}

		/**
		 * 设置mPackKey属性
		 * 
		 * @param mKey
		 *            the mPackKey to set
		 */
		public void setPackKey(String mKey) {
			this.mPackKey = mKey;
		}

		/**
		 * 获取emoji列表json中的文件总数
		 * 
		 * @return emoji列表json中的文件总数
		 */
		public int getCount() {
			return mCount;
		}

		/**
		 * 设置mCount属性
		 * 
		 * @param mCount
		 *            the mCount to set
		 */
		public void setCount(int mCount) {
			this.mCount = mCount;
		}

		/**
		 * 获取emoji列表json中的文件激活状态
		 * 
		 * @return emoji列表json中的文件激活状态
		 */
		public int getActive() {
			return mActive;
		}

		/**
		 * 设置mActive属性
		 * 
		 * @param mActive
		 *            the mActive to set
		 */
		public void setActive(int mActive) {
			this.mActive = mActive;
		}

		/**
		 * 获取emoji列表json中的文件地址
		 * 
		 * @return emoji列表json中的文件地址
		 */
		public String getPackUrl() {
			return mPackUrl;
		}

		/**
		 * 设置mPackUrl属性
		 * 
		 * @param mZip
		 *            the mPackUrl to set
		 */
		public void setPackUrl(String mZip) {
			this.mPackUrl = mZip;
		}

		/**
		 * 获取emoji列表json中的选中状态图标地址
		 * 
		 * @return emoji列表json中的选中状态图标地址
		 */
		public String getThumbnailUrlSelected() {
			return mThumbnailUrlSelected;
		}

		/**
		 * 设置thumbnailUrlSelected属性
		 * 
		 * @param thumbnailUrlSelected
		 *            the thumbnailUrlSelected to set
		 */
		public void setThumbnailUrlSelected(String thumbnailUrlSelected) {
			mThumbnailUrlSelected = thumbnailUrlSelected;
		}

		/**
		 * 获取emoji列表json中的未选中图标地址
		 * 
		 * @return emoji列表json中的未选中图标地址
		 */
		public String getThumbnailUrlUnselect() {
			return mThumbnailUrlUnselect;
		}

		/**
		 * 设置thumbnailUrlUnselect属性
		 * 
		 * @param thumbnailUrlUnselect
		 *            the thumbnailUrlUnselect to set
		 */
		public void setThumbnailUrlUnselect(String thumbnailUrlUnselect) {
			mThumbnailUrlUnselect = thumbnailUrlUnselect;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable#describeContents()
		 */
		@Override
		public int describeContents() {
			// No file descriptors are written, so 0 is returned.
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel parcel, int i) {
			// Fields are written in a fixed order that CustomEmoji(Parcel) reads back in the same
			// order; changing one side requires changing the other.
			parcel.writeInt(mCount);
			parcel.writeInt(mActive);
			parcel.writeString(mPackKey);
			parcel.writeString(mPackUrl);
			parcel.writeString(mThumbnailUrlSelected);
			parcel.writeString(mThumbnailUrlUnselect);
		}

		public CustomEmoji() {
		}

		/**
		 * 从Parcel中恢复对象
		 * 
		 * @param in
		 *            输入参数
		 */
		public CustomEmoji(Parcel in) {
			mCount = in.readInt();
			mActive = in.readInt();
			mPackKey = in.readString();
			mPackUrl = in.readString();
			mThumbnailUrlSelected = in.readString();
			mThumbnailUrlUnselect = in.readString();
		}

		/**
		 * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
		 */
		public static final Parcelable.Creator<CustomEmoji> CREATOR = new Parcelable.Creator<CustomEmoji>() {

			@Override
			public CustomEmoji createFromParcel(Parcel arg0) {
				return new CustomEmoji(arg0);
			}

			@Override
			public CustomEmoji[] newArray(int size) {
				return new CustomEmoji[size];
			}
		};

	}

	/**
	 * emoji包列表中的文件信息
	 */
	public static class CustomEmojiItem implements Parcelable {
		/**
		 * Base name of the item's gif (<name>.gif in the pack folder) and the key used in
		 * mEmojiKeyValues and mPackageItemsMap.
		 */
		private String mName;
		/**
		 * Filled from the "cn" field of the item's description object.
		 */
		private String mDescription;
		/**
		 * Filled from the "en" field of the item's description object.
		 */
		private String mDescriptionEn;

		/**
		 * 获取mName属性
		 * 
		 * @return mName属性
		 */
		public String getName() {
			return mName;
		}

		/**
		 * 设置mName属性
		 * 
		 * @param mKey
		 *            the mName to set
		 */
		public void setName(String mKey) {
			this.mName = mKey;
		}

		/**
		 * 获取mDescription属性
		 * 
		 * @return mDescription属性
		 */
		public String getDescription() {
			return mDescription;
		}

		/**
		 * 设置mDescription属性
		 * 
		 * @param mDescription
		 *            the mDescription to set
		 */
		public void setDescription(String mDescription) {
			this.mDescription = mDescription;
		}

		/**
		 * 获取mDescriptionEn属性
		 * 
		 * @return mDescriptionEn属性
		 */
		public String getDescriptionEn() {
			return mDescriptionEn;
		}

		/**
		 * 设置mDescriptionEn属性
		 * 
		 * @param mDescriptionEn
		 *            the mDescriptionEn to set
		 */
		public void setDescriptionEn(String mDescriptionEn) {
			this.mDescriptionEn = mDescriptionEn;
		}

		public CustomEmojiItem() {
		}

		/**
		 * 从Parcel中恢复对象
		 * 
		 * @param parcel
		 *            输入参数
		 */
		public CustomEmojiItem(Parcel parcel) {
			// Reads the three strings in the same order writeToParcel writes them.
			mName = parcel.readString();
			mDescription = parcel.readString();
			mDescriptionEn = parcel.readString();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable#describeContents()
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(mName);
			parcel.writeString(mDescription);
			parcel.writeString(mDescriptionEn);
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

			@Override
			public CustomEmojiItem createFromParcel(Parcel arg0) {
				return new CustomEmojiItem(arg0);
			}

			@Override
			public Object[] newArray(int size) {
				return new Object[size];
			}
		};

	}
}
