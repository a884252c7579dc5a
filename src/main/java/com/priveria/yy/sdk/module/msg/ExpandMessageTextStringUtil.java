/*
 * Turns chat text that carries inline mention tokens ("@_n:" name "@_i:" uid space) and reply
 * tokens ("re_n:" name "re_i:" uid space) into display text. Each generator scans the tokens with
 * a regex and copies the text between them unchanged. It replaces each token with "@" plus a name
 * taken from the caller's map, then from the contact pool, then from the token itself, and records
 * the character range it wrote. The span variants then attach a ClickableAtSpan to each range, so
 * a tap reports the uid to a listener. isAtMe and isReMe check whether any token targets the
 * current user's uid, read from ConfigLet.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.priveria.duanxiu.child.contacts.SimpleContactStruct;
import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandMessageTextStringUtil {
    private static final String PRE = "@_n:";
    private static final String EX = " ";
    private static final Pattern TO_SOMEONE = Pattern.compile(PRE
            + "[\\s\\S]*?@_i:[\\+\\-]{0,1}\\d+ ");

    private static final String PRE_MSG = "re_n:";
    private static final String EX_MSG = " ";
    private static final Pattern TO_SOMEMSG = Pattern.compile(PRE_MSG
            + "[\\s\\S]*?re_i:[\\+\\-]{0,1}\\d+ ");

    public static String genAtSomeoneString(Context context, long chatId,
            String content, boolean isOriName, boolean isRemark) {
        return "";
    }

    public static String fomatAtSomeone(String nn, int uid) {
        return PRE + nn + "@_i:" + uid + EX;
    }

    public static boolean isAtMe(String text) {
        if (!TextUtils.isEmpty(text)) {
            // If myUid throws, myuid stays 0, which counts as no current user, so the method
            // returns false.
            int myuid = 0;
            try {
                myuid = ConfigLet.myUid();
            } catch (YYServiceUnboundException ex) {
                ex.printStackTrace();
            }
            if (myuid != 0) {
                // The pattern is built on each call because it embeds the uid. The required
                // trailing space means uid 42 does not match a token for 421.
                Matcher matcher = Pattern.compile(
                        PRE + "[\\s\\S]*?@_i:" + myuid + EX).matcher(text);
                return matcher.find();
            }
        }
        return false;
    }

    public static SpannableString genAtSomeoneSpanString(Context context,
            long chatId, String text,
            HashMap<Integer, String> mAtSomeone2,
            ClickableAtSpan.OnClickAtMsgListener clickListener) {
        SpannableString spanString;
        // Each entry holds the start and end offsets of one replacement in sb, plus the uid the
        // span will report.
        List<int[]> spls = new ArrayList<int[]>();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            // lastindex + lastlength is the offset just past the previous token in text, or 0
            // before the first token.
            int lastindex = 0;
            int lastlength = 0;
            Matcher matcher = TO_SOMEONE.matcher(text);
            while (matcher.find()) {

                String sp = null;
                String sub_key = matcher.group();
                // The token is searched for from the end of the previous one, and any plain text
                // in between is copied as is.
                int index = text.indexOf(sub_key, lastindex + lastlength);
                if (index > lastindex + lastlength) {
                    sb.append(text
                            .substring(lastindex + lastlength, index));
                }
                int uid = 0;
                // Three characters before the last colon ("@_i") is where the name ends. In
                // "@_n:Tom@_i:42 " the last colon is at 10, so the name is substring(4, 7) =
                // "Tom".
                String nn = sub_key.substring(PRE.length(),
                        sub_key.lastIndexOf(":") - 3);
                if (TextUtils.isEmpty(nn)) {
                    nn = context.getString(R.string.no_name);
                }
                try {
                    // The digits run from after the last colon up to the trailing space, giving
                    // "42" in the example. A value outside int range throws, is swallowed, and
                    // leaves uid 0.
                    uid = Integer.parseInt(sub_key
                            .substring(sub_key.lastIndexOf(":") + 1,
                                    sub_key.length() - EX.length()));
                } catch (Exception ex) {}

                // Name priority is the caller's map, then a non-empty contact-pool display name,
                // then the embedded name. The embedded name is itself replaced by the no_name
                // string when empty. A uid of 0 skips straight to the embedded name.
                if (uid != 0) {
                    if (mAtSomeone2.containsKey(uid)) {
                        sp = "@" + mAtSomeone2.get(uid);
                    } else {
                        SimpleContactStruct scs = ContactPool.getInstance()
                                .getBriefFriendInfoByUid(uid);
                        if (scs != null) {
                            if (!TextUtils.isEmpty(scs.displayname)) {
                                sp = "@" + scs.displayname;
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(sp)) {
                    sp = "@" + nn;
                }

                if (sp != null) {
                    // For "hi @_n:Tom@_i:42 !" with 42 mapped to "Tommy", sb becomes "hi @Tommy !"
                    // and the range is {3, 9, 42}.
                    int[] range = { sb.length(), sb.length() + sp.length(),
                            uid };
                    spls.add(range);
                    sb.append(sp);
                }
                lastindex = index;
                lastlength = sub_key.length();
            }
            // Appends whatever follows the last token, or the whole text when no token matched.
            if (lastindex + lastlength < text.length()) {
                sb.append(text.substring(lastindex + lastlength,
                        text.length()));
            }
            spanString = new SpannableString(sb.toString());
            for (int[] span : spls) {
                // Spans are set only after sb is complete, because the recorded offsets refer to
                // the final string. Every mention span gets the same listener and the same fixed
                // colour.
                ClickableAtSpan atSpan = new ClickableAtSpan(
                        span[2],
                        context,
                        clickListener,
                        true,
                        -1090012);
                spanString.setSpan(atSpan, span[0], span[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } else {
            // Null or empty input yields an empty span string with no spans.
            spanString = new SpannableString("");
        }
        return spanString;
    }

    /**
     * Builds a reply token. nn "Ann" and uid 7 give "re_n:Annre_i:7 ".
     */
    public static String fomatAtSomeMsg(String nn, int uid) {
        return PRE_MSG + nn + "re_i:" + uid + EX_MSG;
    }

    public static boolean isReMe(String text) {
        if (!TextUtils.isEmpty(text)) {
            int myuid = 0;
            try {
                myuid = ConfigLet.myUid();
            } catch (YYServiceUnboundException ex) {
                ex.printStackTrace();
            }
            if (myuid != 0) {
                // Same check as isAtMe, applied to reply tokens. A failed uid lookup again returns
                // false.
                Matcher matcher = Pattern.compile(
                        PRE_MSG + "[\\s\\S]*?re_i:" + myuid
                                + EX_MSG).matcher(text);
                return matcher.find();
            }
        }
        return false;
    }

    public static String genAtSomeMsgString(Context context, long chatId,
            String text,
            HashMap<Integer, String> mAtSomeone2) {
        String str;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            int lastindex = 0;
            int lastlength = 0;
            Matcher matcher = TO_SOMEMSG.matcher(text);
            while (matcher.find()) {

                String sp = null;
                String sub_key = matcher.group();
                int index = text.indexOf(sub_key, lastindex + lastlength);
                if (index > lastindex + lastlength) {
                    sb.append(text
                            .substring(lastindex + lastlength, index));
                }
                int uid = 0;
                // "re_i" is four characters, hence the 4. In "re_n:Annre_i:7 " the last colon is
                // at 12, so the name is substring(5, 8) = "Ann" and the uid text is "7".
                String nn = sub_key.substring(PRE_MSG.length(),
                        sub_key.lastIndexOf(":") - 4);
                if (TextUtils.isEmpty(nn)) {
                    nn = context.getString(R.string.no_name);
                }
                try {
                    uid = Integer.parseInt(sub_key
                            .substring(sub_key.lastIndexOf(":") + 1,
                                    sub_key.length() - EX_MSG.length()));
                } catch (Exception ex) {}

                if (uid != 0) {
                    if (mAtSomeone2.containsKey(uid)) {
                        // Reply replacements end in ": ", so any text that follows reads as the
                        // quoted message.
                        sp = "@" + mAtSomeone2.get(uid) + ": ";
                    } else {
                        SimpleContactStruct scs = ContactPool.getInstance()
                                .getBriefFriendInfoByUid(uid);
                        if (scs != null) {
                            if (!TextUtils.isEmpty(scs.displayname)) {
                                sp = "@" + scs.displayname + ": ";
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(sp)) {
                    sp = "@" + nn + ": ";
                }

                if (sp != null) {
                    sb.append(sp);
                }
                lastindex = index;
                lastlength = sub_key.length();
            }
            if (lastindex + lastlength < text.length()) {
                sb.append(text.substring(lastindex + lastlength,
                        text.length()));
            }
            str = sb.toString();
        } else {
            str = null;
        }
        return str;
    }

    public static SpannableString genAtSomeMsgSpanString(Context context,
            long chatId, String text,
            HashMap<Integer, String> mAtSomeone2,
            ClickableAtSpan.OnClickAtMsgListener clickListener) {
        SpannableString spanString;
        List<int[]> spls = new ArrayList<int[]>();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            int lastindex = 0;
            int lastlength = 0;
            Matcher matcher = TO_SOMEMSG.matcher(text);
            while (matcher.find()) {

                String sp = null;
                String sub_key = matcher.group();
                int index = text.indexOf(sub_key, lastindex + lastlength);
                if (index > lastindex + lastlength) {
                    sb.append(text
                            .substring(lastindex + lastlength, index));
                }
                int uid = 0;
                String nn = sub_key.substring(PRE_MSG.length(),
                        sub_key.lastIndexOf(":") - 4);
                if (TextUtils.isEmpty(nn)) {
                    nn = context.getString(R.string.no_name);
                }
                try {
                    uid = Integer.parseInt(sub_key
                            .substring(sub_key.lastIndexOf(":") + 1,
                                    sub_key.length() - EX_MSG.length()));
                } catch (Exception ex) {}

                if (uid != 0) {
                    if (mAtSomeone2.containsKey(uid)) {
                        sp = "@" + mAtSomeone2.get(uid) + ": ";
                    } else {
                        SimpleContactStruct scs = ContactPool.getInstance()
                                .getBriefFriendInfoByUid(uid);
                        if (scs != null) {
                            if (!TextUtils.isEmpty(scs.displayname)) {
                                sp = "@" + scs.displayname + ": ";
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(sp)) {
                    sp = "@" + nn + ": ";
                }

                if (sp != null) {
                    // For "re_n:Annre_i:7 hello" with no map entry and no contact, sb becomes
                    // "@Ann: hello" and the range is {0, 6, 7}.
                    int[] range = { sb.length(), sb.length() + sp.length(),
                            uid };
                    spls.add(range);
                    sb.append(sp);
                }
                lastindex = index;
                lastlength = sub_key.length();
            }
            if (lastindex + lastlength < text.length()) {
                sb.append(text.substring(lastindex + lastlength,
                        text.length()));
            }
            spanString = new SpannableString(sb.toString());
            for (int[] span : spls) {
                // Uses the same listener as mention spans but a different fixed colour.
                ClickableAtSpan atSpan = new ClickableAtSpan(
                        span[2],
                        context,
                        clickListener,
                        true,
                        -763102);
                spanString.setSpan(atSpan, span[0], span[1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } else {
            spanString = new SpannableString("");
        }
        return spanString;
    }

    /**
     * Span that remembers one uid, forwards taps to the listener, and replaces ClickableSpan's
     * default link styling with an optional fixed colour.
     */
    public static class ClickableAtSpan extends ClickableSpan {

        private int mUid;
        private Context mContext;
        private int mColor;
        private boolean mSetColor = false;
        private OnClickAtMsgListener mClickListener;

        public ClickableAtSpan(int uid, Context context,
                OnClickAtMsgListener listener, boolean setColor, int color) {
            mUid = uid;
            mContext = context;
            mClickListener = listener;
            mSetColor = setColor;
            mColor = color;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener a tap does nothing.
            if (mClickListener != null) {
                mClickListener.onClickAtMsg(mUid);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour and underline of ClickableSpan are
            // not applied. When mSetColor is false, the paint is left as it is.
            if (mSetColor) {
                ds.setColor(mColor);
            }
        }

        /**
         * Receives the uid stored in the span, which is 0 when the token's id could not be parsed.
         */
        public static interface OnClickAtMsgListener {
            public void onClickAtMsg(int uid);
        }
    }
}
