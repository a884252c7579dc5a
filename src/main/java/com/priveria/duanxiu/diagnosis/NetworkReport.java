/*
 * Listens for the LINKD_PROXY_ENABLED broadcast and, at most once per hour, builds a multi-section
 * diagnostic text on a new thread and hands it to ExceptionCatcher.logNetworkDiagnostic. init must
 * run first to register the static receiver. The receiver keeps the last report time in its own
 * field, so one throttle covers every broadcast it gets.
 */
package com.priveria.duanxiu.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.priveria.yy.sdk.util.ExceptionCatcher;

public class NetworkReport {
    private static final String TAG = "NetworkReport";

    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private long mLastReceiveTimestamp = 0;

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                long timeNow = SystemClock.elapsedRealtime();
                // 1 * 60 * 60 * 1000 is 3,600,000 ms; for example, after a report at elapsed time
                // 5,000,000 ms the next one can start only after 8,600,000 ms.
                if ((timeNow - mLastReceiveTimestamp) > 1 * 60 * 60 * 1000) {
                    // The timestamp is updated before the action check, so any broadcast delivered
                    // here starts a new hourly window.
                    mLastReceiveTimestamp = timeNow;
                    if (intent.getAction().equals("com.priveria.yy.yymeet.action.LINKD_PROXY_ENABLED")) {
                        String proxyIp = intent.getStringExtra("PROXY_IP");
                        String targetIp = intent.getStringExtra("TARGET_IP");
                        creatReport(context, proxyIp, targetIp);
                    }
                }

            } catch (Exception e) {
            }
        }
    };

    public static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.priveria.yy.yymeet.action.LINKD_PROXY_ENABLED");
        try {
            // Registration errors are ignored, which leaves the receiver unregistered and no
            // reports produced.
            context.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
        }
    }

    private static void creatReport(final Context context, final String proxyIp, final String targetIp) {
        // Collection runs on a fresh thread because the collectors resolve hosts and run shell
        // commands, which would otherwise block onReceive on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder();
                    // Sections are appended in a fixed order, each under its own header line; a
                    // null proxy or target IP is written as "null".
                    sb.append("\nEnvironmentInfo:\n")
                      .append(EnvironmentCollector.collectEnvironmentInfo(context))
                      .append("\nNetworkInfo:\n")
                      .append(NetworkCollector.getNetworkInfo(context))
                      .append("\nLocalIpAddress:\n")
                      .append(IpAddressCollector.getLocalIpAddress())
                      .append("\nEthernetIPInfo:\n")
                      .append(IpAddressCollector.getEthernetIPInfo())
                      .append("\nHostsInfo:\n")
                      .append(IpAddressCollector.getHostInfo())
                      .append("\nRouteInfo:\n")
                      .append(RouteInfoCollector.collectRouteInfo())
                      .append("\nLBSInfo:\n")
                      .append(LBSInfoCollector.getLBSInfo())
                      .append("\nProxyIp:\n").append(proxyIp).append("\n")
                      .append("\nTargetIp:\n").append(targetIp).append("\n")
                      .append("\nPackageInfo:\n")
                      .append(PackageInfoCollector.collectorPackageInfo(context))
                      .append("\nEND\n");
                    ExceptionCatcher.logNetworkDiagnostic(sb.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }.start();
    }

}
