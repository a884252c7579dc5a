package com.priveria.duanxiu.child.util;

import java.util.regex.Pattern;

public class RegExUtil {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** A local part, one "@", and a domain with a dot and a top level of two or more letters. */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
