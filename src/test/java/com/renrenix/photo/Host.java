package com.renrenix.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import stubs.content.ContentServer;

/**
 * Shared test helper: the content stand-in, bounded waits on a paused main looper, and the
 * device's download service played against Robolectric's recording DownloadManager.
 */
public class Host {

    /** The running stand-in (serving stubs/content unless a test calls setRoot). */
    static ContentServer server;

    /** Requests already played, so each is played once. */
    private static final Map<DownloadManager.Request, Boolean> played = new WeakHashMap<>();

    /** Starts the content stand-in once, routes the app's http and https hosts to it and trusts its certificate. */
    static synchronized void startContent() {
        try {
            // One server per JVM; later calls reuse it.
            if (server == null) {
                ContentServer s = new ContentServer(new File("stubs/content").getAbsoluteFile());
                // Port 0 takes any free port, read back through port() and tlsPort().
                s.start(0);
                // Every HttpsURLConnection then accepts the server's certificate.
                HttpsURLConnection.setDefaultSSLSocketFactory(s.sslContext().getSocketFactory());
                server = s;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set on each call, so each test's connections use the running server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Empty, so no host, local ones included, bypasses the proxy.
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        // https goes to the server's TLS port, not its plain one.
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
    }

    /**
     * Runs the main looper until cond holds or timeoutMs passes; returns cond's last answer. The
     * device clock moves on with real time, so delayed work on background loopers (Picasso's
     * batches) goes on too.
     */
    static boolean waitFor(Callable<Boolean> cond, long timeoutMs) {
        // The timeout is wall-clock time, not device time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(cond.call())) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
            // Checked after cond, so a cond true at the deadline still wins; a timeout of 0 gives
            // one try.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Plays the download service for every recorded request not yet played: fetches its URI
     * through the proxy to its destination, marks it successful (failed if the fetch fails) and
     * broadcasts ACTION_DOWNLOAD_COMPLETE. Requests enqueued by the receivers meanwhile wait for
     * the next call. Returns how many were played.
     */
    static int playDownloads(Context context) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        List<Long> ids = new ArrayList<>();
        int found = 0;
        // Ids are scanned from 0 until every recorded request is found; 10000 bounds the scan. Ids
        // are gathered first, so requests enqueued during the broadcasts wait for the next call.
        for (long id = 0; found < sdm.getRequestCount() && id < 10000; id++) {
            DownloadManager.Request request = sdm.getRequest(id);
            if (request != null) {
                found++;
                // Keys are the request objects, weakly held, so entries go once the manager drops
                // them.
                if (!played.containsKey(request)) {
                    ids.add(id);
                }
            }
        }
        for (long id : ids) {
            DownloadManager.Request request = sdm.getRequest(id);
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            // Marked before the fetch, so a failing request is not played again.
            played.put(request, Boolean.TRUE);
            try {
                long size = fetch(shadow.getUri(), shadow.getDestination());
                shadow.setTotalSize(size);
                shadow.setBytesSoFar(size);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
            complete(context, id);
        }
        return ids.size();
    }

    /** Marks a recorded request failed and broadcasts its completion. */
    static void failDownload(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        // Marked played so a later playDownloads skips it.
        played.put(request, Boolean.TRUE);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        complete(context, id);
    }

    private static void complete(Context context, long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receivers before returning, so callers see the handled completion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long fetch(Uri from, Uri to) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(from.toString()).openConnection();
        try {
            // Anything but 200 throws and the download is marked failed.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + from);
            }
            File file = new File(to.getPath());
            file.getParentFile().mkdirs();
            // Bytes written, reported as both total and so-far size.
            long size = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            } finally {
                out.close();
                in.close();
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Plays the gallery for the activity's pending pick (Edmonton.pickFromGallery starts it from
     * Edmonton.activity): writes a width x height PNG of one colour (0xRRGGBB) under external
     * storage and answers the pick with its file Uri. Returns the file.
     */
    static File pick(Activity activity, int width, int height, int rgb) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_PICK.equals(request.intent.getAction())) {
            throw new IllegalStateException("no pending gallery pick");
        }
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            // A fresh temp name, so repeated picks never overwrite one another.
            File file = File.createTempFile("picked", ".png", Environment.getExternalStorageDirectory());
            ImageIO.write(image, "png", file);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The pick's result is handled before the file is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return file;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
