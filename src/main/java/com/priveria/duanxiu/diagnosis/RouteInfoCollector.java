/*
 * Captures the routing table by running "ip route list", then runs "ifconfig" on the first
 * interface named in that output and appends its listing. Both commands are handled the same way:
 * stdout is read line by line into a builder and the process is destroyed in a finally block. Any
 * failure returns whatever was read so far.
 */
package com.priveria.duanxiu.diagnosis;

import com.priveria.yy.sdk.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class RouteInfoCollector {
    public static String collectRouteInfo() {
        StringBuilder routeStrBuilder = new StringBuilder();
        String iface = null;
        Process ip = null;
        try {
            List<String> commandLine = new ArrayList<String>();
            commandLine.add("ip");
            commandLine.add("route");
            commandLine.add("list");
            ip = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader result = new BufferedReader(new InputStreamReader(ip.getInputStream()), 4096);
            // consume stderr
            Utils.dumpStderr(ip, 1000);
            while (true) {
                String s = result.readLine();
                if (s == null) {
                    break;
                }
                if (iface == null) {
                    String[] strs = s.split(" ");
                    for (int i = 0; i + 1 < strs.length; i++) {
                        if ("dev".equals(strs[i])) {
                            iface = strs[i + 1];
                            break;
                        }
                    }
                }
                routeStrBuilder.append(s).append("\n");
            }
            result.close();

            // When no line has a "dev" token, the ifconfig step is skipped and only the route
            // lines are returned.
            if (iface != null) {
                routeStrBuilder.append(collectIfconfigInfo(iface));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (ip != null) {
                ip.destroy();
            }
        }
        return routeStrBuilder.toString();
    }

    private static String collectIfconfigInfo(String iface) {
        StringBuilder ifconfigStrBuilder = new StringBuilder();
        Process ip = null;
        try {
            List<String> commandLine = new ArrayList<String>();
            commandLine.add("ifconfig");
            commandLine.add(iface);
            ip = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader result = new BufferedReader(new InputStreamReader(ip.getInputStream()), 4096);
            // consume stderr
            Utils.dumpStderr(ip, 1000);
            // The leading blank line separates the ifconfig block from the route lines before it.
            ifconfigStrBuilder.append("\n");
            while (true) {
                String s = result.readLine();
                if (s == null) {
                    break;
                }
                ifconfigStrBuilder.append(s).append("\n");
            }
            result.close();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (ip != null) {
                ip.destroy();
            }
        }
        return ifconfigStrBuilder.toString();
    }

}
