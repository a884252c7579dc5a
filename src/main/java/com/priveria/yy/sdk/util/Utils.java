package com.priveria.yy.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers shared by the SDK and the app: TEA and hex encoding, digests, IP conversions,
 * network and process queries, and files guarded by a FileChannel lock so the UI and the
 * ":service" process can share them.
 */
public class Utils {
    private static final String TAG = "yysdk-util";

    /**
     * Key for the locally stored password digest (teaEncrypt/teaDecrypt).
     */
    public static final int[] TEA_KEYS = new int[] {
            0x2f5e83a1, 0x6b1c47d9, 0x91e4d2c7, 0x3a7fb5e0
    };

    private static final int TEA_ROUNDS = 32;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /** Values returned by getMyNetworkType. ClientVerUtil maps 1, 2 and 3. */
    private static final int NETWORK_TYPE_NONE = 0;
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_2G = 2;
    private static final int NETWORK_TYPE_3G = 3;
    private static final int NETWORK_TYPE_4G = 4;

    /** Language codes, the same values as OfficialMsgManager.LANGUAGE_*. */
    private static final short LANGUAGE_ENGLISH = 0;
    private static final short LANGUAGE_SIMPLIED_CHINESE = 1;
    private static final short LANGUAGE_INDONESIAN = 2;
    private static final short LANGUAGE_RUSSIAN = 3;
    private static final short LANGUAGE_PORTUGUESE = 4;

    private static final String SERVICE_PROCESS_SUFFIX = ":service";

    private Utils() {
    }

    /* ---------------- TEA and encoding ---------------- */

    /**
     * TEA-encrypts the ints in pairs with 32 rounds, as TEACrypt does for little-endian bytes. An
     * odd count is padded with a zero int, so the result then has one more element.
     */
    public static int[] teaEncrypt(int[] data, int[] key) {
        if (data == null) {
            return null;
        }
        return byteArrayToIntArray(TEACrypt.encrypt(intArrayToByteArray(data), key, TEA_ROUNDS));
    }

    /**
     * Reverses teaEncrypt with the same key.
     */
    public static int[] teaDecrypt(int[] data, int[] key) {
        if (data == null) {
            return null;
        }
        return byteArrayToIntArray(TEACrypt.decrypt(intArrayToByteArray(data), key, TEA_ROUNDS));
    }

    /**
     * Each int becomes 4 little-endian bytes.
     */
    public static byte[] intArrayToByteArray(int[] data) {
        if (data == null) {
            return null;
        }
        ByteBuffer bb = ByteBuffer.allocate(data.length * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        for (int v : data) {
            bb.putInt(v);
        }
        return bb.array();
    }

    /**
     * Reads little-endian ints, the inverse of intArrayToByteArray. A trailing partial int is
     * padded with zero bytes.
     */
    public static int[] byteArrayToIntArray(byte[] data) {
        if (data == null) {
            return null;
        }
        int count = (data.length + 3) / 4;
        ByteBuffer bb = ByteBuffer.allocate(count * 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(data);
        bb.rewind();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = bb.getInt();
        }
        return result;
    }

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * Accepts either case. Returns null for null, an odd length or a non-hex character.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, or null for null.
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytesToHexString(md.digest(s.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 not supported", e);
        } catch (IOException e) {
            Log.e(TAG, "md5 encoding failed", e);
        }
        return null;
    }

    /**
     * MD5 of the file content as lower-case hex, or null if it cannot be read.
     */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return bytesToHexString(md.digest());
        } catch (Exception e) {
            Log.w(TAG, "fileMd5 failed: " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static String fileMd5(String path) {
        if (path == null) {
            return null;
        }
        return fileMd5(new File(path));
    }

    /* ---------------- addresses ---------------- */

    /**
     * IPs are held as the little-endian int read from the wire, so the first octet is the low
     * byte: 0x0100007F is "127.0.0.1".
     */
    public static String getIpString(int ip) {
        return (ip & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "."
                + ((ip >>> 24) & 0xFF);
    }

    /**
     * The four octets in address order, for InetAddress.getByAddress.
     */
    public static byte[] getIPArray(int ip) {
        return new byte[] {
                (byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)
        };
    }

    /**
     * Inverse of getIPArray. Anything but a 4-byte (IPv4) address gives 0.
     */
    public static int getIpInt(byte[] addr) {
        if (addr == null || addr.length != 4) {
            return 0;
        }
        return (addr[0] & 0xFF) | ((addr[1] & 0xFF) << 8) | ((addr[2] & 0xFF) << 16)
                | ((addr[3] & 0xFF) << 24);
    }

    /**
     * Turns LBS linkd entries into IpInfo. The dotted IP string becomes the little-endian int and
     * the single port list serves both TCP and UDP. Entries whose IP does not parse are dropped.
     */
    public static List<IpInfo> convertIp(List<CImLinkdInfo> linkds) {
        List<IpInfo> result = new ArrayList<IpInfo>();
        if (linkds == null) {
            return result;
        }
        for (CImLinkdInfo linkd : linkds) {
            if (linkd == null) {
                continue;
            }
            byte[] addr = parseIpv4(linkd.m_strIp);
            if (addr == null) {
                Log.w(TAG, "convertIp skips invalid ip: " + linkd.m_strIp);
                continue;
            }
            IpInfo info = new IpInfo();
            info.ip = getIpInt(addr);
            if (linkd.m_vecPort != null) {
                info.tcpPorts = new Vector<Short>(linkd.m_vecPort);
                info.udpPorts = new Vector<Short>(linkd.m_vecPort);
            }
            result.add(info);
        }
        return result;
    }

    private static byte[] parseIpv4(String ip) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        byte[] addr = new byte[4];
        for (int i = 0; i < 4; i++) {
            try {
                int v = Integer.parseInt(parts[i]);
                if (v < 0 || v > 255) {
                    return null;
                }
                addr[i] = (byte) v;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return addr;
    }

    /**
     * Up to count addresses picked at random from addrs, which is left unchanged. A null list
     * gives an empty one.
     */
    public static ArrayList<InetAddress> getRandomAddress(ArrayList<InetAddress> addrs, int count) {
        ArrayList<InetAddress> result = new ArrayList<InetAddress>();
        if (addrs == null || addrs.isEmpty() || count <= 0) {
            return result;
        }
        ArrayList<InetAddress> shuffled = new ArrayList<InetAddress>(addrs);
        Collections.shuffle(shuffled);
        int n = Math.min(count, shuffled.size());
        result.addAll(shuffled.subList(0, n));
        return result;
    }

    /* ---------------- environment ---------------- */

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 no network, 1 Wi-Fi (or ethernet), 2 2G, 3 3G, 4 4G or newer. A mobile network of unknown
     * generation counts as 3G.
     */
    public static int getMyNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_3G;
        }
    }

    /**
     * Readable name of the active network for reports, such as "WIFI" or "MOBILE_LTE"; "NONE"
     * when there is none.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String name = info.getTypeName();
        String sub = info.getSubtypeName();
        if (!TextUtils.isEmpty(sub)) {
            name = name + "_" + sub;
        }
        return name;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w(TAG, "getActiveNetworkInfo failed", e);
            return null;
        }
    }

    /**
     * Protocol language code of the current configuration locale: 1 Chinese, 2 Indonesian,
     * 3 Russian, 4 Portuguese, otherwise 0 English.
     */
    public static short getCurLanguageType(Context context) {
        String lang = getCurLocale(context).getLanguage();
        if ("zh".equals(lang)) {
            return LANGUAGE_SIMPLIED_CHINESE;
        } else if ("in".equals(lang) || "id".equals(lang)) {
            return LANGUAGE_INDONESIAN;
        } else if ("ru".equals(lang)) {
            return LANGUAGE_RUSSIAN;
        } else if ("pt".equals(lang)) {
            return LANGUAGE_PORTUGUESE;
        }
        return LANGUAGE_ENGLISH;
    }

    /**
     * Current locale as "language_COUNTRY", for example "zh_CN", or just the language when no
     * country is set.
     */
    public static String getLangCountry(Context context) {
        Locale locale = getCurLocale(context);
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + country;
    }

    @SuppressWarnings("deprecation")
    private static Locale getCurLocale(Context context) {
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config != null && config.locale != null) {
                return config.locale;
            }
        }
        return Locale.getDefault();
    }

    /**
     * Reads an android system property, "" when unset and null when it cannot be read.
     */
    public static String getSystemProperty(Context context, String key) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : Utils.class.getClassLoader();
            Class<?> clazz = loader.loadClass("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            Log.w(TAG, "getSystemProperty failed: " + key, e);
            return null;
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when the UI process (named after the package) is in the foreground. Works from the
     * service process too.
     */
    public static boolean isUIInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String uiProcess = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (TextUtils.equals(info.processName, uiProcess)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Name of the calling process, from ActivityManager or else /proc/self/cmdline; null if
     * neither works.
     */
    public static String getMyProcessName(Context context) {
        int pid = Process.myPid();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        try {
            byte[] cmdline = readFully(new File("/proc/self/cmdline"));
            int end = 0;
            while (end < cmdline.length && cmdline[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(cmdline, 0, end, "UTF-8");
            }
        } catch (IOException e) {
            Log.w(TAG, "read process name failed", e);
        }
        return null;
    }

    /**
     * The SDK service runs in the process named "<package>:service".
     */
    public static boolean isServiceProcess(String processName) {
        return processName != null && processName.endsWith(SERVICE_PROCESS_SUFFIX);
    }

    /**
     * Opens the system wireless settings, falling back to the main settings screen.
     */
    public static void openNetworkSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(fallback);
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "no settings activity", e2);
            }
        }
    }

    /**
     * Text listing of the app's private data directory (paths, sizes, modification times) plus
     * free space, for crash reports.
     */
    public static String getApplicationWorkspaceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return sb.toString();
        }
        File dataDir = new File(context.getApplicationInfo().dataDir);
        sb.append("WORKSPACE=").append(dataDir.getAbsolutePath()).append('\n');
        sb.append("FREE_SPACE=").append(dataDir.getUsableSpace()).append('\n');
        int[] budget = new int[] {500};
        appendDirInfo(sb, dataDir, "", 0, budget);
        return sb.toString();
    }

    private static void appendDirInfo(StringBuilder sb, File dir, String prefix, int depth, int[] budget) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (budget[0]-- <= 0) {
                sb.append(prefix).append("...\n");
                return;
            }
            String path = prefix + f.getName();
            if (f.isDirectory()) {
                sb.append(path).append("/\n");
                if (depth < 4) {
                    appendDirInfo(sb, f, path + "/", depth + 1, budget);
                }
            } else {
                sb.append(path).append(' ').append(f.length()).append(' ')
                        .append(f.lastModified()).append('\n');
            }
        }
    }

    /* ---------------- files ---------------- */

    /**
     * Reads the whole file under a shared lock. Returns null when the file is missing or empty.
     */
    public static byte[] readFileLocked(File file) throws IOException {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        FileLock lock = null;
        try {
            FileChannel channel = in.getChannel();
            lock = channel.lock(0, Long.MAX_VALUE, true);
            long size = channel.size();
            if (size <= 0) {
                return null;
            }
            if (size > Integer.MAX_VALUE) {
                throw new IOException("file too large: " + file);
            }
            ByteBuffer buf = ByteBuffer.allocate((int) size);
            while (buf.hasRemaining()) {
                if (channel.read(buf) < 0) {
                    break;
                }
            }
            if (buf.hasRemaining()) {
                byte[] part = new byte[buf.position()];
                System.arraycopy(buf.array(), 0, part, 0, part.length);
                return part;
            }
            return buf.array();
        } finally {
            releaseQuietly(lock);
            in.close();
        }
    }

    /**
     * Replaces the file content under an exclusive lock. The file is truncated only after the
     * lock is held, so a reader never sees a half-written file.
     */
    public static void writeFileLocked(File file, byte[] data) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        FileLock lock = null;
        try {
            FileChannel channel = raf.getChannel();
            lock = channel.lock();
            raf.setLength(0);
            if (data != null) {
                ByteBuffer buf = ByteBuffer.wrap(data);
                while (buf.hasRemaining()) {
                    channel.write(buf);
                }
            }
            channel.force(false);
        } finally {
            releaseQuietly(lock);
            raf.close();
        }
    }

    /**
     * Empties and deletes the file under an exclusive lock. Errors are only logged.
     */
    public static void clearFileLocked(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().lock();
            raf.setLength(0);
            if (!file.delete()) {
                Log.w(TAG, "clearFileLocked could not delete " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "clearFileLocked failed: " + file, e);
        } finally {
            releaseQuietly(lock);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private static void releaseQuietly(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static byte[] readFully(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Drains the process's stderr on a daemon thread so the child cannot block on a full pipe,
     * and logs what it read. The thread stops when the process exits or after timeoutMs, then
     * closes the stream. Returns at once.
     */
    public static void dumpStderr(final java.lang.Process process, final long timeoutMs) {
        if (process == null) {
            return;
        }
        Thread t = new Thread("dump-stderr") {
            @Override
            public void run() {
                InputStream err = process.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                long deadline = System.currentTimeMillis() + timeoutMs;
                try {
                    while (true) {
                        int avail = err.available();
                        if (avail > 0) {
                            int n = err.read(buf, 0, Math.min(avail, buf.length));
                            if (n < 0) {
                                break;
                            }
                            out.write(buf, 0, n);
                            continue;
                        }
                        if (hasExited(process)) {
                            int n;
                            while ((n = err.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                            break;
                        }
                        if (System.currentTimeMillis() >= deadline) {
                            break;
                        }
                        Thread.sleep(20);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "dumpStderr read failed", e);
                } catch (InterruptedException e) {
                    // stop draining
                } finally {
                    try {
                        err.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (out.size() > 0) {
                    Log.w(TAG, "stderr: " + out.toString());
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static boolean hasExited(java.lang.Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /* ---------------- misc ---------------- */

    /**
     * obj as a T, or null when it is null or of another type.
     */
    public static <T> T cast(Object obj, Class<T> clazz) {
        if (clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        return null;
    }

    /**
     * Unboxes the list; null elements become 0 and a null list gives an empty array.
     */
    public static int[] integerListToIntArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            Integer v = list.get(i);
            result[i] = v == null ? 0 : v;
        }
        return result;
    }

    /**
     * Splits the list into consecutive chunks of at most maxSize elements, each a new list. A
     * non-positive maxSize gives one chunk; a null or empty list gives no chunks.
     */
    public static List<List<Integer>> splitLargeList(List<Integer> list, int maxSize) {
        List<List<Integer>> result = new ArrayList<List<Integer>>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        int step = maxSize > 0 ? maxSize : list.size();
        for (int start = 0; start < list.size(); start += step) {
            int end = Math.min(start + step, list.size());
            result.add(new ArrayList<Integer>(list.subList(start, end)));
        }
        return result;
    }

    /**
     * Server timestamps are unsigned seconds; the result is milliseconds.
     */
    public static long severTs2LocalTs(int serverTs) {
        return (serverTs & 0xFFFFFFFFL) * 1000L;
    }

    /**
     * Copies the buffer content from index 0 to its limit, whatever its position, without
     * changing the buffer.
     */
    public static byte[] toBytes(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer dup = buffer.duplicate();
        dup.rewind();
        byte[] bytes = new byte[dup.limit()];
        dup.get(bytes);
        return bytes;
    }

    /**
     * Start and end (both inclusive, in millis) of the current calendar week in the default
     * locale and time zone.
     */
    public static Pair<Long, Long> getWeekRangeInMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int diff = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();
        if (diff < 0) {
            diff += 7;
        }
        cal.add(Calendar.DAY_OF_MONTH, -diff);
        long start = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 7);
        long end = cal.getTimeInMillis() - 1;
        return new Pair<Long, Long>(start, end);
    }
}
