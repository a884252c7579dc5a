/*
 * Turns emoji codes inside chat text into image spans or readable text, and gives the emoji picker
 * paged lists of keys with preloaded images. Two code forms are recognized: legacy grid codes like
 * fp35 and newer tagged codes like /[kitty|Kitten]. getExpressionString runs both patterns in
 * turn, looking images up in a size-bounded cache that reads GIFs from assets or a cache folder on
 * a miss. The singleton comes from getInstance, which also loads the localized legacy texts;
 * picker pages are built lazily and warmed on a background handler thread. Images not stored
 * locally are fetched by a queued download task that caches them and reports back through a
 * callback.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.TaskExecutorManaager;
import com.priveria.duanxiu.child.widget.emoji.AnimatedImageSpan;
import com.priveria.yy.R;
import com.priveria.yy.sdk.util.DeviceInfo;
import com.priveria.yy.sdk.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
    private static final String TAG = "EmojiManager";

    public static final String BASE_EMOJI_PACKAGE = "emoji";
    public static final String EMOJI_BASE_URL = "http://res.example/web/res/emoji/";
    public static final String EMOJI_DIR = "emoji";
    /**
     * Edge length of static emoji drawables in density-independent pixels, scaled by the device
     * density factor when bounds are set.
     */
    public static final int FACE_DP = 21;
    private static final int OLD_EMOJI_ROW = 9;
    private static final int OLD_EMOJI_COL = 6;
    private static final String FACE_LOAD_THREAD_NAME = "load_face";
    public static final String SEPARETOR = "/";
    /**
     * Budget for mFaceBmpCache, compared against the sum of getAnimateSize over the cached spans.
     */
    public static final int CACHESIZE = 1024 * 1024 * 4;

    private static EmojiManager mInstance;
    /**
     * Legacy texts indexed [row][col] to match fp codes, so fp35 reads row 3, column 5. Filled by
     * initEmojiTextIfNeeded; until then every cell is null.
     */
    private static String[][] BIAO_QING = new String[OLD_EMOJI_ROW][OLD_EMOJI_COL];
    /**
     * Maps each English description of the newer emojis to its localized string; filled together
     * with BIAO_QING.
     */
    private static HashMap<String, String> mNewEmojiMap = new HashMap<String, String>();
    /**
     * Legacy code: fp followed by a row digit 0-8 and a column digit 0-5, matching the 9 by 6
     * grid.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("fp[0-8][0-5]", Pattern.CASE_INSENSITIVE);
    /**
     * Newer code: /[ then a word key, a bar and a description up to the first closing bracket,
     * e.g. /[kitty|Kitten]. The key always sits between index 2 and the bar.
     */
    private static final Pattern EMOJI_PATTERN_NEW = Pattern.compile("/\\[\\w+\\|[\\s\\S]+?\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Key and description pairs for the named emojis. Static and only appended to: the constructor
     * adds ten, and initStringFaceItems adds seven more for the grid slots it renames.
     */
    private static List<EmojiKeyValuePairForDescription> BIAO_QING_NEW = new ArrayList<EmojiKeyValuePairForDescription>();
    private WeakReference<Context> mContextRef;
    /**
     * Image cache keyed by package/key, e.g. emoji/kitty. A get that misses runs create, so each
     * lookup below may read a GIF from storage.
     */
    private LruCache<String, AnimatedImageSpan> mFaceBmpCache = new LruCache<String, AnimatedImageSpan>(CACHESIZE) {
        // Builds a span on a cache miss. The text before the first separator picks the source: the
        // base package reads assets/<key>.gif, any other package reads <key>.gif under the custom
        // emoji cache folder. Returns null when the context is gone, the key is empty, the file is
        // absent or reading fails; callers treat null as not available.
        @Override
        protected AnimatedImageSpan create(String key) {
            Log.d(TAG, "AnimatedImageSpan create:" + key);
            Context context = mContextRef.get();

            if (context == null) {
                return null;
            }
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            try {
                String dir = key.substring(0, key.indexOf(File.separator));
                Log.d(TAG, "create dir = " + dir + "   key = " + key);
                if (BASE_EMOJI_PACKAGE.equals(dir)) {
                    InputStream is = context.getAssets().open(key + ".gif");
                    AnimatedImageSpan value = new AnimatedImageSpan(context, is);
                    put(key, value);
                    return value;
                } else {
                    String param = CustomEmojiManager.getCachDir(BASE_EMOJI_PACKAGE, context) + File.separator
                            + key + ".gif";
                    File file = new File(param);
                    if (file != null && file.exists()) {
                        InputStream in = new FileInputStream(file);
                        AnimatedImageSpan value = new AnimatedImageSpan(context, in);
                        put(key, value);
                        return value;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Weighs entries by their animation size, so the budget tracks image data rather than the
        // number of entries.
        @Override
        protected int sizeOf(String key, AnimatedImageSpan value) {
            return value.getAnimateSize();
        }
    };
    /**
     * Picker keys in display order; empty until initStringFaceItems fills it once.
     */
    private List<String> mFaceItems = new ArrayList<String>();
    /**
     * One flag per picker page, true once that page's images were pulled into the cache; release
     * sets them all back to false.
     */
    private List<Boolean> mGetFacesBmpsBool = new ArrayList<Boolean>();
    /**
     * Background thread and handler that preload picker pages; created on first need in
     * getFacesBmps and reused afterwards.
     */
    private HandlerThread mHt;
    /**
     * Number of picker pages, 0 until the item list is built.
     */
    private int mTotalPanel;
    private Handler mHtHandler;
    /**
     * Guards the one-time load of BIAO_QING and mNewEmojiMap; release clears it so the next call
     * loads them again.
     */
    private static AtomicBoolean mEmojiTextInited = new AtomicBoolean(false);
    // cells per page including the delete button; each page shows one emoji less
    public static final int EMOJIS_COUNT_PER_PAGE_INC_DEL = 18;

    /**
     * Receives a page's keys after its images were requested; may run on the preload thread.
     */
    public interface IGetFaceBitmapCallBack {
        public void getFaceBitmapCallBack(List<String> t, int panelIndex);
    }

    /**
     * Pairs a picker key with the English description written into /[key|description] codes.
     */
    public static final class EmojiKeyValuePairForDescription {
        public String key;
        public String value;

        public EmojiKeyValuePairForDescription(String k, String v) {
            key = k;
            value = v;
        }
    }

    /**
     * Receives a clone of the cached span once a download is loaded, or null when the context is
     * already gone.
     */
    public static interface OnEmojiDownLoadCallBack {
        public void onEmojiDownLoaded(AnimatedImageSpan aniSpan);
    }

    /**
     * Double-checked locking on the flag: the unsynchronized read skips the lock once loaded, and
     * the second read under the lock keeps two threads from both filling the tables. If the
     * resources are null the flag is still set, leaving the BIAO_QING cells null.
     */
    public static void initEmojiTextIfNeeded(Context content) {
        if (!mEmojiTextInited.get()) {
            synchronized (mEmojiTextInited) {
                if (!mEmojiTextInited.get()) {
                    Resources r = content.getResources();
                    if (r != null) {
                        BIAO_QING[0] = r.getStringArray(R.array.emojis_0);
                        BIAO_QING[1] = r.getStringArray(R.array.emojis_1);
                        BIAO_QING[2] = r.getStringArray(R.array.emojis_2);
                        BIAO_QING[3] = r.getStringArray(R.array.emojis_3);
                        BIAO_QING[4] = r.getStringArray(R.array.emojis_4);
                        BIAO_QING[5] = r.getStringArray(R.array.emojis_5);
                        BIAO_QING[6] = r.getStringArray(R.array.emojis_6);
                        BIAO_QING[7] = r.getStringArray(R.array.emojis_7);
                        BIAO_QING[8] = r.getStringArray(R.array.emojis_8);

                        // The keys are the same descriptions used in BIAO_QING_NEW, so a
                        // description taken from a code can be looked up for its localized text.
                        mNewEmojiMap.put("Neither Laughable nor pitiable", content.getString(R.string.emoji_bitter));
                        mNewEmojiMap.put("Crumpled mouth", content.getString(R.string.emoji_pouting));
                        mNewEmojiMap.put("Embarrassed", content.getString(R.string.emoji_awkward));
                        mNewEmojiMap.put("Mouthwatering", content.getString(R.string.emoji_saliva));
                        mNewEmojiMap.put("Not pick you up", content.getString(R.string.emoji_hem));
                        mNewEmojiMap.put("Laugh", content.getString(R.string.emoji_laughing));
                        mNewEmojiMap.put("Spitting blood", content.getString(R.string.emoji_vomiting));
                        mNewEmojiMap.put("Obscene", content.getString(R.string.emoji_wretched));
                        mNewEmojiMap.put("Greedy", content.getString(R.string.emoji_glutton));
                        mNewEmojiMap.put("Kitten", content.getString(R.string.emoji_kitty));
                    }
                    mEmojiTextInited.set(true);
                }
            }
        }

    }

    /**
     * Synchronized so only one instance is made; the text tables load on that first call. Later
     * calls ignore their context argument.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EmojiManager(context);
            initEmojiTextIfNeeded(context);
        }
        return mInstance;
    }

    /**
     * Drops every cached image, marks every page as not loaded and lets the text tables load
     * again, so the next picker or render call reloads everything. The item list and the instance
     * itself stay.
     */
    public void release() {
        Log.i("emoji_ui", "EmojiManager -> release");
        if (mFaceBmpCache != null) {
            mFaceBmpCache.evictAll();
        }
        if (mGetFacesBmpsBool != null) {
            Collections.fill(mGetFacesBmpsBool, false);
        }
        if (mEmojiTextInited.get()) {
            synchronized (mEmojiTextInited) {
                mEmojiTextInited.set(false);
            }
        }
    }

    /**
     * Keeps only the application context, held weakly; each loader checks it for null and stops
     * once it was collected.
     */
    private EmojiManager(Context context) {
        mContextRef = new WeakReference<Context>(context.getApplicationContext());
        loadFaces();
    }

    /**
     * Registers the ten emojis that have no legacy fp slot; initStringFaceItems lists them after
     * the grid.
     */
    private void loadFaces() {
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("bitter", "Neither Laughable nor pitiable"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("pouting", "Crumpled mouth"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("awkward", "Embarrassed"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("saliva", "Mouthwatering"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("hem", "Not pick you up"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("laughing", "Laugh"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("vomiting", "Spitting blood"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("wretched", "Obscene"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("glutton", "Greedy"));
        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription("kitty", "Kitten"));
    }

    /**
     * Builds the picker order once: the 9 by 6 grid is walked row by row, seven slots are replaced
     * by named keys, the walk stops after fp81, and named emojis not yet placed follow. Traced on
     * a fresh instance this yields 43 fp codes, 7 named grid keys and 10 trailing keys, 60 items
     * in all. Synchronized so concurrent callers do not fill the list twice.
     */
    private synchronized void initStringFaceItems() {
        if (mFaceItems.size() <= 0) {
            Log.i("emoji_ui", "initStringFaceItems");
            List<String> hasAdd = new ArrayList<String>();
            // 加载系统自带表情，原为使用fp[row][col]的表情符，emoji修改结构为固定的字符串格式，用[]括起来
            for (int row = 0; row < OLD_EMOJI_ROW; ++row) {
                for (int col = 0; col < OLD_EMOJI_COL; ++col) {
                    // Each replaced slot is recorded in hasAdd, so the trailing pass below does
                    // not list it again, and is added to BIAO_QING_NEW so makePattern can describe
                    // it.
                    if (row == 3 && col == 5) {
                        String key = "sigh";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Exclaimation"));
                        mFaceItems.add(key);
                        continue;
                    }
                    if (row == 5 && col == 2) {
                        String key = "crazy";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Annoyed"));
                        mFaceItems.add(key);
                        continue;
                    }
                    // 下面是蛋糕表情，占原fp65的位置
                    if (row == 6 && col == 5) {
                        String key = "cake";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Cake"));
                        mFaceItems.add(key);
                        continue;
                    }
                    if (row == 7 && col == 3) {
                        String key = "tease";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Lifting up brow"));
                        mFaceItems.add(key);
                        continue;
                    }
                    if (row == 7 && col == 4) {
                        String key = "happy";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Happy"));
                        mFaceItems.add(key);
                        continue;
                    }
                    if (row == 7 && col == 5) {
                        String key = "shocked";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Surprise"));
                        mFaceItems.add(key);
                        continue;
                    }
                    if (row == 8 && col == 0) {
                        String key = "meng";
                        hasAdd.add(key);
                        BIAO_QING_NEW.add(new EmojiKeyValuePairForDescription(key, "Cute"));
                        mFaceItems.add(key);
                        continue;
                    }
                    // Plain slots keep their legacy code. The break after fp81 ends row 8, which
                    // is also the last row, so fp82 to fp85 are never listed.
                    mFaceItems.add("fp" + row + col);
                    if (row == 8 && col == 1) {
                        break;
                    }
                }
            }

            // Appends the ten constructor entries in their order; the seven grid keys are skipped
            // through hasAdd.
            for (EmojiKeyValuePairForDescription el : BIAO_QING_NEW) {
                if (!hasAdd.contains(el.key)) {
                    mFaceItems.add(el.key);
                }
            }
            // Ceiling division by 17 emojis per page: 60 items give 3 full pages plus 9 left over,
            // so 4 pages.
            mTotalPanel = (mFaceItems.size() / (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1))
                    + (mFaceItems.size() % (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1) == 0 ? 0 : 1);
            // Only grows the flag list, so flags already set for earlier pages survive.
            if (mGetFacesBmpsBool.size() < mTotalPanel) {
                for (int i = mGetFacesBmpsBool.size(); i < mTotalPanel; ++i) {
                    mGetFacesBmpsBool.add(false);
                }
            }
        }
    }

    /**
     * 设置page索引对应的每页加载的表情
     * 
     * @param panelIndex
     */
    public void getFacesBmps(final IGetFaceBitmapCallBack callBack, final int panelIndex) {
        // Loads a page's images off the calling thread and then hands its keys to the callback. A
        // null callback, or a page index outside 0 to page count minus one, does nothing. An
        // already loaded page calls back at once on the caller's thread; otherwise the work is
        // posted to the preload thread and the callback runs there.
        initStringFaceItems();

        if (callBack != null && panelIndex >= 0 && panelIndex < mTotalPanel) {
            if (!mGetFacesBmpsBool.get(panelIndex)) {
                if (mHt == null) {
                    mHt = new HandlerThread(FACE_LOAD_THREAD_NAME);
                    mHt.start();
                }
                if (mHtHandler == null) {
                    mHtHandler = new Handler(mHt.getLooper());
                }
                mHtHandler.post(new Runnable() {
                    public void run() {
                        // Checked again on the worker because several posts for the same page can
                        // queue before the first one marks it loaded; the later ones then skip
                        // straight to the callback.
                        if (!mGetFacesBmpsBool.get(panelIndex)) {
                            // Page 1 covers indexes 17 to 33; the last page runs to the end of the
                            // list.
                            int start = panelIndex * (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1);
                            int end = panelIndex == mTotalPanel - 1 ? mFaceItems.size()
                                    : (start + (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1));
                            for (int i = start; i < end; ++i) {
                                // The result is dropped: the get only warms the cache through
                                // create.
                                mFaceBmpCache.get(BASE_EMOJI_PACKAGE + SEPARETOR + mFaceItems.get(i));
                            }
                            mGetFacesBmpsBool.set(panelIndex, true);
                        }
                        callBack.getFaceBitmapCallBack(getPanelIndexItems(panelIndex), panelIndex);
                    }
                });
            } else {
                Log.i("emoji_ui", panelIndex + " -> 已经加载，直接返回");
                callBack.getFaceBitmapCallBack(getPanelIndexItems(panelIndex), panelIndex);
            }
        }
    }

    /**
     * Returns a view onto mFaceItems, not a copy. With 60 items, page 2 spans 34 to 51 and the
     * last page, 3, spans 51 to 60, nine keys.
     */
    List<String> getPanelIndexItems(int panelIndex) {
        return panelIndex < mTotalPanel - 1 ? mFaceItems.subList(panelIndex * (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1),
                (panelIndex + 1) * (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1)) : mFaceItems.subList(panelIndex
                * (EMOJIS_COUNT_PER_PAGE_INC_DEL - 1), mFaceItems.size());
    }

    /**
     * Builds the item list on demand, so the count is right even before any page was requested.
     */
    public int getPanelCount() {
        if (mTotalPanel == 0) {
            initStringFaceItems();
        }
        return mTotalPanel;
    }

    /**
     * Returns a new drawable from the first frame's constant state, so the caller can set its own
     * bounds without resizing the cached frame. Null when the key is neither cached nor loadable,
     * or the frame has no constant state.
     */
    public synchronized Drawable cloneFirstDrawableByKey(String packageName, String key) {
        AnimatedImageSpan ais = mFaceBmpCache.get(packageName + SEPARETOR + key);
        if (ais != null) {
            Drawable d = ais.getFirstDrawable();
            if (d != null && d.getConstantState() != null)
                return ais.getFirstDrawable().getConstantState().newDrawable();
        }
        return null;
    }

    /**
     * A cache hit, including one just loaded by create, returns a clone so each text gets its own
     * span. On a miss it returns null at once and queues a download; the callback then gets the
     * span from the task. With no context left the callback gets null right away.
     */
    public AnimatedImageSpan cloneAnimatedImageSpanByKey(String packageName, String key,
            OnEmojiDownLoadCallBack callBack) {
        AnimatedImageSpan ais = mFaceBmpCache.get(packageName + SEPARETOR + key);
        if (ais != null) {
            try {
                return (AnimatedImageSpan) ais.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        Context context = mContextRef.get();
        if (context == null) {
            if (callBack != null) {
                callBack.onEmojiDownLoaded(null);
            }
            return null;
        }

        // 每次需要图片时，先判断cache中是否存在，存在比不存在优先级要高，直接返回。
        // 不存在先返回null，同时开启一个Task异步线程下载图片，下载完成后通知callback更新TextView
        TaskExecutorManaager.getInstance().post(new DownEmojiTask(packageName, key, callBack));
        return null;
    }

    public interface OnGetSpannableStringListener {
        void onGetSpannableString(SpannableString str);
    }

    private synchronized SpannableString getExpressionStringSpanByPattern(Pattern p, SpannableString expressionStr,
            TextView tv) {
        // Rebuilds the text for one pattern. Text between matches is copied as is; each match
        // becomes either the code text carrying an image span, or readable text. Returns null when
        // the context is gone or the input is null, and getExpressionString passes that null to
        // its second pass.
        Context context = mContextRef.get();
        if (context == null || expressionStr == null) {
            return null;
        }

        String message = expressionStr.toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(message)) {
            Matcher m = p.matcher(message);
            int lastEndIntex = 0;
            while (m.find()) {
                String key = m.group();
                int startIndex = m.start();
                int endIndex = startIndex + key.length();
                // *持久化的消息中的描述使用emoji原先的对应描述
                if (p == EMOJI_PATTERN_NEW) {
                    // Cuts /[kitty|Kitten] down to kitty, so both forms share one cache key
                    // format.
                    key = key.substring(2, key.indexOf("|"));
                }

                spannableStringBuilder.append(expressionStr.subSequence(lastEndIntex, startIndex));

                // 下面这些表情 新系统没有，使用文字显示
                if (key.equals("fp35") || key.equals("fp52") || key.equals("fp65") || key.equals("fp73")
                        || key.equals("fp74") || key.equals("fp75") || key.equals("fp80")) {
                    spannableStringBuilder.append(getEmojiText(context, key));
                    lastEndIntex = endIndex;
                    continue;
                }

                // The get loads the image on a miss. The span is set on the input before the match
                // is copied below, because the copy carries only spans already present.
                if (null != mFaceBmpCache.get(BASE_EMOJI_PACKAGE + "/" + key)) {
                    // Without a TextView a static first frame is used, FACE_DP scaled by the
                    // density factor on each side: at a factor of 2 that is 42 by 42 pixels. With
                    // one, an animated clone is used; if none is ready the code text is copied
                    // without a span.
                    if (tv == null) {
                        Drawable drawable = cloneFirstDrawableByKey(BASE_EMOJI_PACKAGE, key);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, (int) (FACE_DP * DeviceInfo.densityFactor(context)),
                                    (int) (FACE_DP * DeviceInfo.densityFactor(context)));
                            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                            expressionStr.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Log.d("gif", "setSpan startIndex=" + startIndex + ", endIndex=" + endIndex);
                        }

                    } else {
                        AnimatedImageSpan span = cloneAnimatedImageSpanByKey(BASE_EMOJI_PACKAGE, key, null);
                        if (span != null) {
                            expressionStr.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Log.d("gif", "setSpan startIndex=" + startIndex + ", endIndex=" + endIndex);
                        }
                    }
                    spannableStringBuilder.append(expressionStr.subSequence(startIndex, endIndex));
                } else {
                    String groupstr = m.group();
                    // No image: a legacy code becomes its BIAO_QING text, and a newer code becomes
                    // its description in brackets, so /[kitty|Kitten] shows as [Kitten].
                    if (p == EMOJI_PATTERN) {
                        spannableStringBuilder.append(getEmojiText(context, groupstr));
                    } else {
                        String str = groupstr.substring(groupstr.lastIndexOf("|") + 1, groupstr.length() - 1);
                        spannableStringBuilder.append("[" + str + "]");
                    }

                }
                lastEndIntex = endIndex;
            }
            // Copies the tail after the last match, or the whole text when nothing matched.
            spannableStringBuilder.append(expressionStr.subSequence(lastEndIntex, expressionStr.length()));
        }

        return new SpannableString(spannableStringBuilder);
    }

    /**
     * Wraps plain text so spans can be set on it during both passes.
     */
    public SpannableString getExpressionString(String message, TextView tv) {
        SpannableString str = new SpannableString(message);
        return getExpressionString(str, tv);
    }

    /**
     * Legacy codes are handled first and the result feeds the newer pattern. The second pass keeps
     * spans set by the first because it appends subsequences of its input.
     */
    public SpannableString getExpressionString(SpannableString expressionStr, TextView tv) {
        SpannableString newStr = getExpressionStringSpanByPattern(EMOJI_PATTERN, expressionStr, tv);
        newStr = getExpressionStringSpanByPattern(EMOJI_PATTERN_NEW, newStr, tv);
        return newStr;
    }

    /**
     * Turns a bare picker key into a storable code, e.g. kitty becomes /[kitty|Kitten]. Text
     * containing a legacy code such as fp12, and keys absent from BIAO_QING_NEW, come back
     * unchanged, as does everything once the context is gone.
     */
    public String makePattern(String message) {
        Matcher m = EMOJI_PATTERN.matcher(message);
        if (!m.find()) {
            Context context = mContextRef.get();
            if (context == null) {
                return message;
            }
            String key = message;
            for (EmojiKeyValuePairForDescription el : BIAO_QING_NEW) {
                if (el.key.equals(key)) {
                    message = "/[" + key + "|" + el.value + "]";
                    break;
                }
            }
        }
        return message;
    }

    /**
     * Counts both forms separately and adds the two counts: fp12 hi /[kitty|Kitten] gives 2.
     */
    public int getFaceBmpCount(String message) {
        Matcher m = EMOJI_PATTERN.matcher(message);
        int faceCnt = 0;
        while (m.find()) {
            ++faceCnt;
        }
        Matcher em = EMOJI_PATTERN_NEW.matcher(message);
        while (em.find()) {
            ++faceCnt;
        }
        return faceCnt;
    }

    /**
     * A newer code yields its description in brackets. Otherwise the digits at index 2 and 3
     * select the grid cell, so fp35 reads BIAO_QING[3][5], loading the tables first if needed. A
     * NullPointerException gives an empty string.
     */
    private static String getEmojiText(Context context, String key) {
        String value = "";

        try {

            Matcher em = EMOJI_PATTERN_NEW.matcher(key);
            if (em.find()) {// 新系统emoji是用desc保存的
                value = "[" + key.substring(key.lastIndexOf("|") + 1, key.length() - 1) + "]";
            } else {
                initEmojiTextIfNeeded(context);
                int row = Integer.parseInt(key.substring(2, 3));
                int col = Integer.parseInt(key.substring(3, 4));
                value = BIAO_QING[row][col];
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Plain text form for places that cannot show images. Each legacy match replaces all
     * occurrences of that code, so a repeated code is fully replaced at its first match and its
     * later matches change nothing; the newer pattern then runs over the result.
     */
    public static String getExpressionTextString(Context context, String message) {
        String value = message;
        // *旧表情
        Matcher m = EMOJI_PATTERN.matcher(message);

        while (m.find()) {
            final String key = m.group();
            value = value.replace(key, getEmojiText(context, key));
        }
        // *新增表情
        Matcher em = EMOJI_PATTERN_NEW.matcher(value);

        while (em.find()) {
            final String key = em.group();
            value = value.replace(key, getEmojiText(context, key));
        }

        return value;
    }

    /**
     * Trims a half code left by truncation and marks the cut with an ellipsis. A trailing fp after
     * the last ] with fewer than four characters from its start, not counting a ... suffix, is
     * cut: hello fp1 becomes hello ... . Otherwise a /[ with no ] after it is cut there: hi /[kit
     * becomes hi ... . Otherwise ... is appended unless the text already ends with it. Null comes
     * back as null.
     */
    public static String getEmojiCuttingString(String info) { // 当消息被截断时，异常显示的情况
        if (info != null) {
            int fp = info.lastIndexOf("fp");
            int fpcom = 4;
            if (info.endsWith("...")) {
                fpcom += 3;
            }
            int regularleft = info.lastIndexOf("/[");
            int regularright = info.lastIndexOf("]");
            if (fp > regularright && fp > info.length() - fpcom) {
                info = info.substring(0, fp) + "...";
            } else if (regularleft > regularright) {
                info = info.substring(0, regularleft) + "...";
            } else if (fpcom == 4) {
                info = info + "...";
            }
        }
        return info;
    }

    /**
     * Downloads one emoji into the app cache folder on the task executor, loads it into the image
     * cache under package/key and hands a clone to the callback.
     */
    private class DownEmojiTask implements Runnable {
        private static final int DOWNFILE_SUCCESS = 0;
        private static final int DOWNFILE_EXISTS = 1;
        private static final int DOWNFILE_FAIL = -1;
        private String mPackageName;
        private String mKey;
        private OnEmojiDownLoadCallBack mCallBack;

        public DownEmojiTask(String packageName, String key, OnEmojiDownLoadCallBack callBack) {
            mPackageName = packageName;
            mKey = key;
            mCallBack = callBack;
        }

        /**
         * Success and an already stored file take the same path: the file named by the key is read
         * into a span and cached. The callback then fires only if the cache, which may also try
         * create, returns an entry; when nothing is found it is not called.
         */
        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                if (mCallBack != null) {
                    mCallBack.onEmojiDownLoaded(null);
                }
                return;
            }
            // The key serves both as the last segment of the URL and as the stored file name.
            int state = downFile(EMOJI_BASE_URL + mKey, mKey);
            switch (state) {
                case DOWNFILE_SUCCESS:
                case DOWNFILE_EXISTS:
                    File dir = getCachDir();
                    if (dir != null && dir.exists()) {
                        try {
                            File searchGif = new File(dir, mKey);
                            InputStream is = new FileInputStream(searchGif);
                            AnimatedImageSpan value = new AnimatedImageSpan(context, is);
                            mFaceBmpCache.put(mPackageName + "/" + mKey, value);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case DOWNFILE_FAIL:
                    break;
            }
            if (mCallBack != null) {
                AnimatedImageSpan ais = mFaceBmpCache.get(mPackageName + "/" + mKey);
                if (ais != null) {
                    try {
                        mCallBack.onEmojiDownLoaded((AnimatedImageSpan) (ais.clone()));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Returns EXISTS when the target file is already in the folder, skipping the network.
         * Otherwise the body is written to a temp file first and then copied to the target name,
         * so the target appears only after the whole body was read; once copying returns, the temp
         * file is deleted. FAIL covers empty arguments, no folder, no stream, or a failed write or
         * copy.
         */
        private int downFile(String urlstr, String saveFileName) {
            int state = DOWNFILE_FAIL;
            if (TextUtils.isEmpty(urlstr) || TextUtils.isEmpty(saveFileName)) {
                return state;
            }
            File dir = getCachDir();
            if (dir == null || !dir.exists()) {
                return state;
            }
            File emojiFile = getEmojiFile(dir, saveFileName);
            if (emojiFile != null && emojiFile.exists()) {
                return DOWNFILE_EXISTS;
            }
            InputStream inputStream = getInputStreamFormUrl(urlstr);

            // 先写到临时文件
            File orignalFile = writeToDirfromInput(dir, inputStream);
            if (orignalFile == null) {
                return state;
            }
            try {
                // temp--->目标文件
                boolean isSuccess = copyFile(orignalFile, emojiFile);
                orignalFile.delete();
                if (isSuccess)
                    state = DOWNFILE_SUCCESS;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return state;
        }

        /**
         * The emoji folder under the app cache dir, created on first use; null once the context is
         * gone. The mkdir result is not checked, so callers test exists themselves.
         */
        private File getCachDir() {
            Context context = mContextRef.get();
            if (context == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), EMOJI_DIR);

            if (dir != null && !dir.exists()) {
                dir.mkdir();
            }
            return dir;
        }

        /**
         * Null when the folder is missing; the returned file itself may not exist yet.
         */
        private File getEmojiFile(File dir, String saveFileName) {
            if (dir == null || !dir.exists())
                return null;
            return new File(dir, saveFileName);
        }

        /**
         * False for a missing or empty source; otherwise copies in 4096-byte reads, creating the
         * target if needed, and returns true. Read or write errors propagate as IOException.
         */
        private boolean copyFile(File src, File dst) throws IOException {
            boolean isSuccess = false;
            if (src == null || dst == null || src.length() <= 0)
                return isSuccess;

            FileInputStream in = new FileInputStream(src);
            if (!dst.exists()) {
                dst.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(dst);
            byte[] arr = new byte[4096];
            int c;
            while ((c = in.read(arr)) != -1) {
                int i = 0;
                while (i < c) {
                    out.write(arr[i++]);
                }
            }
            in.close();
            out.close();
            return true;
        }

        /**
         * Writes the whole stream to a new file named by the current time in milliseconds and
         * returns it. Null when the folder or stream is missing, or when creating or writing the
         * file fails; a failed write deletes the partial file.
         */
        private File writeToDirfromInput(File dir, InputStream inputStream) {
            if (dir == null || !dir.exists() || inputStream == null) {
                return null;
            }
            String name = String.valueOf(System.currentTimeMillis());
            File file = new File(dir, name);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            OutputStream out = null;
            // The loop body runs once, because every path ends in break or return. The finally
            // block closes both the file and the network stream.
            while (true) {
                try {
                    out = new FileOutputStream(file);

                    byte[] arr = new byte[4096];
                    int c;
                    while ((c = inputStream.read(arr)) != -1) {
                        int i = 0;
                        while (i < c) {
                            out.write(arr[i++]);
                        }
                    }
                    break;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    return null;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return file;
        }

        /**
         * Opens the URL with an HttpURLConnection and returns its body stream, or null on a bad
         * URL or any I/O error, which downFile then treats as a failure.
         */
        private InputStream getInputStreamFormUrl(String urlstr) {
            InputStream inputStream = null;
            try {
                URL url = new URL(urlstr);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                inputStream = urlConn.getInputStream();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return inputStream;
        }

    }

}
