/*
 * Builds a plain-text report that resolves three fixed address literals with
 * InetAddress.getAllByName and lists the results under the labels LBS, WT_LBS and HK_LBS, one
 * section after another.
 */
package com.priveria.duanxiu.diagnosis;

import java.net.InetAddress;
import java.net.UnknownHostException;

class LBSInfoCollector {
    private static final String LBS_NAME = "LBS";
    private static final String WT_LBS_NAME = "WT_LBS";
    private static final String HK_LBS_NAME = "HK_LBS";
    private static final String BIGO_HARDCODE_LBS_SERVER_ADDR = "203.0.113.10";
    private static final String BIGO_HARDCODE_WT_LBS_SERVER_ADDR = "203.0.113.11";
    private static final String BIGO_HARDCODE_HK_LBS_SERVER_ADDR = "203.0.113.12";

    public static String getLBSInfo() {
        return getAddrsString(LBS_NAME, getAddrs(BIGO_HARDCODE_LBS_SERVER_ADDR)) +
                getAddrsString(WT_LBS_NAME, getAddrs(BIGO_HARDCODE_WT_LBS_SERVER_ADDR)) +
                getAddrsString(HK_LBS_NAME, getAddrs(BIGO_HARDCODE_HK_LBS_SERVER_ADDR));
    }

    /**
     * Returns null instead of throwing when the lookup fails with UnknownHostException, so the
     * caller must accept a null array.
     */
    private static InetAddress[] getAddrs(String domainName) {
        InetAddress[] addresss = null;
        try {
            addresss = InetAddress.getAllByName(domainName);
        } catch (UnknownHostException e) {
        }
        return addresss;
    }

    private static String getAddrsString(String prefix, InetAddress[] addrs) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(':').append('\n');
        // A null array leaves only the "prefix:" header line, so the report keeps all three
        // section headers even when a lookup fails.
        if (addrs != null) {
            for (InetAddress addr: addrs) {
                sb.append(addr.toString()).append('\n');
            }
        }
        return sb.toString();
    }

}
