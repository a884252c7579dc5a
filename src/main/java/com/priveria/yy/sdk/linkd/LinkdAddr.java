/*
 * Keeps a process-wide list of linkd servers, each with its own TCP and UDP socket addresses, and
 * picks the next address to try. parseIpInfo rebuilds the list from IpInfo entries and marks it
 * initiated. getNextTcpAddr moves round-robin across servers, starting after the current one, and
 * uses each server's TCP addresses in order. It records the chosen server in sListIndex, which
 * getNextUdpAddr then uses to cycle through that server's UDP addresses. haveNext runs the same
 * scan without moving any index, and every public method is synchronized on the class because all
 * state is static.
 */
package com.priveria.yy.sdk.linkd;

import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

class LinkdAddr {

    private static final String TAG = LinkdAddr.class.getSimpleName();

    private static class LinkdServerAddr {

        public LinkedList<InetSocketAddress> tcpAddrList = new LinkedList<InetSocketAddress>();

        public LinkedList<InetSocketAddress> udpAddrList = new LinkedList<InetSocketAddress>();

        /**
         * Position of the TCP address last handed out: -1 means none used yet, and
         * tcpAddrList.size() means the server was skipped as used up.
         */
        public int tcpIndex = -1;

        /**
         * Starts at -1 so the first getNextUdpAddr call moves it to 0.
         */
        public int udpIndex = -1;
    }

    private static ArrayList<LinkdServerAddr> sLinkdServerAddrList = new ArrayList<LinkdServerAddr>();

    private static boolean sInitiated = false;

    /**
     * Index of the server whose TCP address was returned last; -1 makes the first scan start at
     * server 0.
     */
    private static int sListIndex = -1;

    public static synchronized void clear()
    {
        sLinkdServerAddrList.clear();
        // sInitiated is left as it was, so haveInitited still reports whether a parse ever
        // happened.
        sListIndex = -1;
    }

    public static synchronized boolean haveInitited()
    {
        return sInitiated;
    }

    public static synchronized boolean haveNext()
    {
        return checkNext(sListIndex, false);
    }

    /**
     * Visits up to size servers, starting at listIndex+1 and wrapping to 0, and stops at the first
     * one with an unused TCP address. With doNext it also selects that server and moves its
     * tcpIndex on. Example: servers A(1 TCP) and B(2 TCP) from -1 give A0, then B0; the third call
     * marks A used up and gives B1; the fourth finds none and returns false.
     */
    private static boolean checkNext(int listIndex, boolean doNext)
    {
        int size = sLinkdServerAddrList.size();
        if(size == 0)
        {
            return false;
        }

        int nextIndex = listIndex;
        for(int i=0; i<size; i++){
            nextIndex ++;
            if(nextIndex >= sLinkdServerAddrList.size()){
                nextIndex = 0;
            }
            LinkdServerAddr linkdServer = sLinkdServerAddrList.get(nextIndex);
            if(linkdServer.tcpIndex + 1 < linkdServer.tcpAddrList.size())
            {
                if(doNext)
                {
                    sListIndex = nextIndex;
                    linkdServer.tcpIndex ++;
                }

                return true;
            }
            if(doNext)
            {
                // A used-up server stays at size, so later scans skip it until parseIpInfo builds
                // fresh entries.
                linkdServer.tcpIndex = linkdServer.tcpAddrList.size();
            }
        }

        return false;
    }

    public static synchronized InetSocketAddress getNextTcpAddr()
    {
        InetSocketAddress addr = null;
        // A true result with doNext has already moved sListIndex and tcpIndex onto the address
        // returned below.
        if(checkNext(sListIndex, true) && sListIndex >= 0 && sListIndex < sLinkdServerAddrList.size())
        {
            LinkdServerAddr linkdServer = sLinkdServerAddrList.get(sListIndex);
            if(linkdServer.tcpIndex < linkdServer.tcpAddrList.size())
            {
                addr = linkdServer.tcpAddrList.get(linkdServer.tcpIndex);
            }
        }

        return addr;
    }

    /**
     * Works on the server picked by the last getNextTcpAddr and returns null before any TCP pick.
     * It wraps, so UDP addresses repeat; with an empty UDP list the index becomes 0, the size
     * check fails and the result is null.
     */
    public static synchronized InetSocketAddress getNextUdpAddr()
    {
        InetSocketAddress addr = null;
        if(sListIndex >= 0 && sListIndex < sLinkdServerAddrList.size())
        {
            LinkdServerAddr linkdServer = sLinkdServerAddrList.get(sListIndex);
            linkdServer.udpIndex ++;
            if(linkdServer.udpIndex >= linkdServer.udpAddrList.size())
            {
                linkdServer.udpIndex = 0;
            }
            if(linkdServer.udpIndex < linkdServer.udpAddrList.size())
            {
                addr = linkdServer.udpAddrList.get(linkdServer.udpIndex);
            }
        }

        return addr;
    }

    public static synchronized void parseIpInfo(List<IpInfo> ipInfoList) {
        if(ipInfoList == null)
        {
            return;
        }

        clear();
        sInitiated = true;

        for (IpInfo ipInfo : ipInfoList) {
            LinkdServerAddr linkdServerAddr = new LinkdServerAddr();
            int ip = ipInfo.ip;

            Vector<Short> tcpPorts = ipInfo.tcpPorts;
            Vector<Short> udpPorts = ipInfo.udpPorts;

            for (Short portTmp : tcpPorts) {
                try {
                    // Ports travel as signed shorts; masking maps, for example, -1 to 65535.
                    int port = 0xFFFF & portTmp; // to unsigned
                    // getByAddress throws UnknownHostException for an address array of illegal
                    // length; that port is then logged and skipped.
                    linkdServerAddr.tcpAddrList.add(new InetSocketAddress(InetAddress.getByAddress(Utils.getIPArray(ip)), port));
                } catch (UnknownHostException e) {
                    Log.e(TAG, "parse tcp addr", e);
                }
            }

            for (Short portTmp : udpPorts) {
                try {
                    int port = 0xFFFF & portTmp; // to unsigned
                    linkdServerAddr.udpAddrList.add(new InetSocketAddress(InetAddress.getByAddress(Utils.getIPArray(ip)), port));
                } catch (UnknownHostException e) {
                    Log.e(TAG, "parse ucp addr", e);
                }
            }

            // Servers with no TCP address are dropped together with their UDP addresses, because
            // selection is driven by TCP.
            if(!linkdServerAddr.tcpAddrList.isEmpty()) {
                sLinkdServerAddrList.add(linkdServerAddr);
            }
        }

        for(LinkdServerAddr linkdServerAddr : sLinkdServerAddrList) {
            YYDebug.logfile(TAG, "##parse linkd TCP IPs: " + linkdServerAddr.tcpAddrList + " UDP IPs:" +linkdServerAddr.udpAddrList);
        }
    }
}
