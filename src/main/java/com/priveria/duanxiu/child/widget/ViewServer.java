/*
 * Serves plain-text commands over a loopback socket, one request line per connection, about the
 * activity windows the app registers. Activities call addWindow and removeWindow to keep a map
 * from each decor view to a title/class name, and setFocusedWindow to mark one of them. The server
 * thread copies that map under its lock and answers from the copy. Clients identify windows by the
 * hex identity hash of the decor view, which DUMP uses to find the tree to print.
 */
package com.priveria.duanxiu.child.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;

import com.priveria.yy.sdk.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A debug server on localhost:4939 that lists the activities' windows and dumps their view trees,
 * one command per connection (LIST, GET_FOCUS, DUMP &lt;hash&gt;). It runs only in a debuggable
 * build; elsewhere get() returns a server that does nothing.
 */
public class ViewServer implements Runnable {
    public static final int VIEW_SERVER_DEFAULT_PORT = 4939;
    private static final String TAG = "ViewServer";

    private static ViewServer sServer;

    /**
     * The lock on this map also guards mFocusedWindow; LinkedHashMap keeps LIST output in the
     * order windows were added.
     */
    private final Map<View, String> mWindows = new LinkedHashMap<View, String>();
    private View mFocusedWindow;
    private ServerSocket mServer;
    private Thread mThread;

    /**
     * The first call decides for the whole process: the single instance is always created, but the
     * socket and thread start only when the app's debuggable flag is set. Later calls return the
     * same instance.
     */
    public static synchronized ViewServer get(Context context) {
        if (sServer == null) {
            ApplicationInfo info = context.getApplicationInfo();
            boolean debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            sServer = new ViewServer();
            if (debuggable) {
                sServer.start();
            }
        }
        return sServer;
    }

    private void start() {
        try {
            mServer = new ServerSocket(VIEW_SERVER_DEFAULT_PORT, 10, InetAddress.getByName("127.0.0.1"));
            mThread = new Thread(this, "ViewServer");
            // The thread is a daemon, so the accept loop does not keep the process alive.
            mThread.setDaemon(true);
            mThread.start();
        } catch (IOException e) {
            Log.w(TAG, "cannot start the view server", e);
            mServer = null;
        }
    }

    public void addWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        String name = activity.getTitle() + "/" + activity.getClass().getName();
        synchronized (mWindows) {
            mWindows.put(decor, name);
        }
    }

    public void removeWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        synchronized (mWindows) {
            mWindows.remove(decor);
            if (mFocusedWindow == decor) {
                mFocusedWindow = null;
            }
        }
    }

    public void setFocusedWindow(Activity activity) {
        synchronized (mWindows) {
            mFocusedWindow = activity.getWindow().getDecorView();
        }
    }

    @Override
    public void run() {
        while (mServer != null && !mServer.isClosed()) {
            Socket client = null;
            try {
                client = mServer.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()), 1024);
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()), 8 * 1024);
                String request = in.readLine();
                if (request != null) {
                    // Only the first line is read; anything sent after it on the same connection
                    // is ignored.
                    answer(request.trim(), out);
                }
                out.flush();
            } catch (IOException e) {
                Log.w(TAG, "view server connection failed", e);
            } finally {
                if (client != null) {
                    try {
                        client.close();
                    } catch (IOException e) {
                        // closing anyway
                    }
                }
            }
        }
    }

    private void answer(String request, BufferedWriter out) throws IOException {
        String command = request;
        String parameter = "";
        // The request was trimmed in run, so a space found here separates the command from the
        // rest. For example, "DUMP 1a2b3c" gives command DUMP and parameter 1a2b3c.
        int space = request.indexOf(' ');
        if (space > 0) {
            command = request.substring(0, space);
            parameter = request.substring(space + 1);
        }
        List<Map.Entry<View, String>> windows;
        View focused;
        synchronized (mWindows) {
            // The copy is taken so the slow socket writes happen outside the lock and cannot hold
            // up addWindow or removeWindow.
            windows = new ArrayList<Map.Entry<View, String>>(mWindows.entrySet());
            focused = mFocusedWindow;
        }
        if ("LIST".equalsIgnoreCase(command)) {
            for (Map.Entry<View, String> e : windows) {
                out.write(Integer.toHexString(System.identityHashCode(e.getKey())) + " " + e.getValue() + "\n");
            }
            out.write("DONE.\n");
        } else if ("GET_FOCUS".equalsIgnoreCase(command)) {
            for (Map.Entry<View, String> e : windows) {
                // Only the newline is written when no window is focused or the focused view is not
                // in the map.
                if (e.getKey() == focused) {
                    out.write(Integer.toHexString(System.identityHashCode(focused)) + " " + e.getValue());
                }
            }
            out.write("\n");
        } else if ("DUMP".equalsIgnoreCase(command)) {
            for (Map.Entry<View, String> e : windows) {
                // Hashes are compared as lowercase hex strings, the same form LIST prints, so the
                // client must send the hash exactly as it was listed.
                if (Integer.toHexString(System.identityHashCode(e.getKey())).equals(parameter)) {
                    dump(e.getKey(), 0, out);
                }
            }
            out.write("DONE.\n");
        } else {
            out.write("FAIL\n");
        }
    }

    private void dump(View view, int depth, BufferedWriter out) throws IOException {
        // Each level of depth adds one space of indent, so a direct child of the decor view starts
        // with one space.
        for (int i = 0; i < depth; i++) {
            out.write(' ');
        }
        out.write(view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view))
                + " id=" + view.getId() + " left=" + view.getLeft() + " top=" + view.getTop()
                + " width=" + view.getWidth() + " height=" + view.getHeight()
                + " visibility=" + view.getVisibility() + "\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != null) {
                    dump(child, depth + 1, out);
                }
            }
        }
    }
}
