package com.priveria.duanxiu.diagnosis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Builds the address sections of the diagnostic report: the device's own addresses, every
 * interface with its state, and the hosts file.
 */
class IpAddressCollector {

    /** The addresses of the interfaces that are up, loopback left out, one per line. */
    public static String getLocalIpAddress() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    sb.append(addr.getHostAddress()).append('\n');
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }

    /** Every interface: name, up or down, and its addresses. */
    public static String getEthernetIPInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                sb.append(ni.getName()).append(ni.isUp() ? " up" : " down");
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    sb.append(' ').append(addr.getHostAddress());
                }
                sb.append('\n');
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }

    /** The system's hosts file, which can redirect the servers' names. */
    public static String getHostInfo() {
        StringBuilder sb = new StringBuilder();
        File hosts = new File("/system/etc/hosts");
        if (!hosts.exists()) {
            hosts = new File("/etc/hosts");
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(hosts));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // already read
                }
            }
        }
        return sb.toString();
    }
}
