// Stand-in servers (stubs/): starts the local replacements of the servers the app talks to.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts and stops, in this JVM, the replacements of the servers the app reaches, on the ports
 * its URLs name, on 127.0.0.1 (stubs/hosts, read through -Djdk.net.hosts.file, points the names
 * there):
 * <ul>
 * <li>port 80 (http): the video service (www.video-app.example: /Api/..., /Qnphpsdk/...,
 * /media/..., /share/...) and the Qiniu storage upload hosts (POST /, /mkblk, /bput, /mkfile);</li>
 * <li>port 443 (https, certificate stubs/server/tls/server.p12, trusted through
 * -Djavax.net.ssl.trustStore=stubs/server/tls/trust.p12): the update host dl.sample-host.example
 * and the SDK's statistics host uplog.qbox.me;</li>
 * <li>the SDK's LBS and linkd ports: {@link SignInServer}.</li>
 * </ul>
 * Each start begins from the data files in stubs/server/data with no follows, uploads or
 * feedback. Tests call {@link #start()} before and {@link #stop()} after; {@link #main} runs them
 * until the process is ended.
 */
public final class StubServers {

    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    /** How long start waits for the ports while another process (a concurrent local run) holds them. */
    private static final long BIND_WAIT_MILLIS = 600000;
    /** Set while a copy of this class (one per Robolectric sandbox) runs the servers in this JVM. */
    private static final String RUNNING_PROPERTY = "stubserver.running";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;
    private static File storageDir;
    private static VideoService videoService;

    private StubServers() {
    }

    /** Starts all replacements; does nothing when they already run in this JVM. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        File stubs = stubsDir();
        File data = new File(stubs, "server/data");
        final UpdateService update = new UpdateService(data);
        storageDir = Files.createTempDirectory("stub-storage").toFile();
        final StorageService storage = new StorageService(storageDir);
        final VideoService video;
        try {
            video = new VideoService(data, storage);
            videoService = video;
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        long until = System.nanoTime() + BIND_WAIT_MILLIS * 1000000L;
        try {
            http = (HttpServer) bind(false, new InetSocketAddress(loopback, HTTP_PORT), until);
            https = (HttpsServer) bind(true, new InetSocketAddress(loopback, HTTPS_PORT), until);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(stubs, "server/tls/server.p12"))));
        } catch (IOException e) {
            stop();
            throw e;
        }

        http.createContext("/Api/", guard(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                video.api(ex);
            }
        }));
        http.createContext("/Qnphpsdk/", guard(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                video.api(ex);
            }
        }));
        HttpHandler media = guard(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                video.media(ex);
            }
        });
        http.createContext("/media/", media);
        http.createContext("/share/", media);
        http.createContext("/", guard(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                storage.handle(ex);
            }
        }));
        https.createContext("/", guard(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                update.handle(ex);
            }
        }));
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
        System.setProperty(RUNNING_PROPERTY, "true");
        try {
            SignInServer.start();
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /** Stops all replacements and drops what they stored. */
    public static synchronized void stop() {
        SignInServer.stop();
        if (http != null) {
            http.stop(0);
            http = null;
            System.clearProperty(RUNNING_PROPERTY);
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (storageDir != null) {
            File[] files = storageDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            storageDir.delete();
            storageDir = null;
            videoService = null;
        }
    }

    /** How many wallpaper sets videodownsum.php counted for vid since the start (for tests). */
    public static synchronized int wallpaperCount(String vid) {
        return videoService == null ? 0 : videoService.wallpaperCount(vid);
    }

    /** Runs the replacements until the process ends (the start command uses this). */
    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        System.out.println("stub servers running on 127.0.0.1:" + HTTP_PORT + " and :" + HTTPS_PORT
                + "; LBS on :14001/15001/16001, linkd on :" + SignInServer.linkdPort());
        Thread.currentThread().join();
    }

    private static Object bind(boolean tls, InetSocketAddress addr, long until) throws IOException {
        while (true) {
            try {
                return tls ? HttpsServer.create(addr, 0) : HttpServer.create(addr, 0);
            } catch (BindException e) {
                if (System.getProperty(RUNNING_PROPERTY) != null) {
                    throw new BindException("port " + addr.getPort() + " is held by StubServers of another"
                            + " Robolectric sandbox in this JVM: a test class did not call StubServers.stop()");
                }
                if (System.nanoTime() > until) {
                    throw new BindException("port " + addr.getPort() + " stays in use: " + e.getMessage());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** stubs/ of the project: -Dstubs.dir, else ./stubs of the working directory. */
    private static File stubsDir() throws IOException {
        String dir = System.getProperty("stubs.dir");
        File f = dir != null ? new File(dir) : new File(System.getProperty("user.dir"), "stubs");
        if (!new File(f, "server/data").isDirectory()) {
            throw new IOException("stub data not found under " + f.getAbsolutePath() + " (set -Dstubs.dir)");
        }
        return f;
    }

    private static SSLContext sslContext(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, "changeit".toCharArray());
            // The JVM's current TLS provider: under Robolectric that can be Conscrypt, whose EC
            // parameters break a later first use of the JDK's own TLS classes; one engine made
            // now does that first use while this provider order holds.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine();
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load " + keystore, e);
        }
    }

    /** Answers 500 (and prints the cause) when a handler throws, instead of dropping the line. */
    private static HttpHandler guard(final HttpHandler h) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    h.handle(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Http.text(ex, 500, "text/plain", "stub server error: " + e);
                    } catch (IOException | RuntimeException ignored) {
                        ex.close();
                    }
                }
            }
        };
    }
}
