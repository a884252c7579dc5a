/*
 * Holds one country entry: its code, display name, dialing prefix and an optional list of
 * alternative prefixes. Equality and hashing go by code alone, so two entries with the same code
 * are equal whatever their names or prefixes.
 */
package com.priveria.duanxiu.child.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Country {
    public String code;
    public String name;
    public String prefix;
    public ArrayList<String> realPrefix;

    public Country(String code, String name, String prefix, String real_prefixs) {
        this.code = code;
        this.name = name;
        this.prefix = prefix;
        realPrefix = new ArrayList<>();
        // A null, empty or "0" value leaves the list empty. Otherwise the value is split on "/",
        // so "44/441" gives ["44", "441"] in that order.
        if (real_prefixs != null && !TextUtils.isEmpty(real_prefixs) && !real_prefixs.equals("0")) {
            String[] prefixs = real_prefixs.split("/");
            realPrefix.addAll(Arrays.asList(prefixs));
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (this == o) {
            ret = true;
        } else if (o instanceof Country) {
            Country country = (Country) o;
            // Assumes this entry's code is non-null; the other entry's code may be null and simply
            // gives false.
            ret = code.equals(country.code);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
