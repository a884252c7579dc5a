package com.priveria.duanxiu.child.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextUtil {
    /** Where the PIN stands in the server's SMS template, e.g. "Your code is {pin}". */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\w+\\}");
    /** A PIN on its own: 4 to 8 digits not inside a longer number. */
    private static final Pattern BARE_PIN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Whether the text starts with an ASCII letter; names sort under "#" otherwise. */
    public static boolean isFirstLetterAlpha(String str) {
        if (isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * The PIN in an SMS. With a template, the digits found where the template's placeholder stands
     * (the text around it must match); without a usable template, the first run of 4 to 8 digits.
     * Returns null when the SMS holds no PIN.
     */
    public static String parsePinCodeFromSms(String sms, String template) {
        if (isEmpty(sms)) {
            return null;
        }
        if (!isEmpty(template)) {
            Matcher m = PLACEHOLDER.matcher(template);
            if (m.find()) {
                String regex = Pattern.quote(template.substring(0, m.start()).trim())
                        + "\\s*(\\d+)\\s*"
                        + Pattern.quote(template.substring(m.end()).trim());
                Matcher pin = Pattern.compile(regex).matcher(sms);
                return pin.find() ? pin.group(1) : null;
            }
        }
        Matcher pin = BARE_PIN.matcher(sms);
        return pin.find() ? pin.group(1) : null;
    }
}
