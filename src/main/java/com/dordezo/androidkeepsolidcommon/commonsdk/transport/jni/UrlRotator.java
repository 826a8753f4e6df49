/*
 * Picks the base urls for the auth, api and simplex endpoints. A native library looks up the urls,
 * given the path of a CA bundle copied from the app assets, and the result is stored as JSON in
 * preferences. findAvailableUrls installs the bundle and runs ChangeApiRunnable on a new thread.
 * It blocks on a semaphore until that lookup ends, then reports whether any urls came back.
 * getCurrentUrls reads the stored results and falls back to the three built-in urls when none are
 * stored; in dev mode it inserts a "dev-" prefix after the scheme.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.jni;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlRotatorResults;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import org.json.JSONException;

public class UrlRotator {
    private static final String API_URL = "https://api.product.example/api/v1";
    private static final String AUTH_API_URL = "https://auth.provider.example/api/v1";
    private static final String CA_CERT = "cacert_new.pem";
    private static final boolean DEBUG_API = true;
    private static final String LOG_TAG = UrlRotator.class.getSimpleName();
    private static final String SIMPLEX_URL = "https://api.provider.example/api/v1";
    private static final String URL_ROTATOR_VALUE = "URL_ROTATOR_RESULTS";

    public static native UrlRotatorResults getLiteUrl(String caBundlePath);

    /**
     * Native lookup run by ChangeApiRunnable. It can return null, which run treats the same as an
     * empty result.
     */
    public static native UrlRotatorResults getUrls(String caBundlePath);

    /**
     * Set only by the static initializer when the native library loads. findAvailableUrls returns
     * false without a lookup while this is false.
     */
    private static boolean libraryLoaded = false;

    static {
        // The native getUrls and getLiteUrl calls need this library loaded first, so it loads when
        // the class is first used. Without it the stored or built-in urls are used and no
        // rotation is attempted.
        try {
            System.loadLibrary("rotator-plus");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only printed, so the class still initializes with libraryLoaded
            // left false.
            e.printStackTrace();
        }
    }

    /**
     * Copies the named asset into outputFile; copyFile closes both streams once the asset has been
     * fully read.
     */
    private static void copyCertToFile(Context context, String fileName, File outputFile) throws IOException {
        copyFile(context.getAssets().open(fileName), new FileOutputStream(outputFile));
    }

    private static void copyFile(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which closes both
        // streams and ends the loop.
        byte[] buffer = new byte[1024];
        while (true) {
            int count = inputStream.read(buffer);
            if (count != -1) {
                fileOutputStream.write(buffer, 0, count);
            } else {
                inputStream.close();
                fileOutputStream.close();
                return;
            }
        }
    }

    /**
     * Returns the absolute path of the CA bundle in the app's private "Files" directory, copying
     * it from assets when it is not there yet. An existing file is reused and never overwritten.
     * Returns null when creating or copying the file fails.
     */
    public static String installCABundle(Context context) {
        try {
            File dir = context.getDir("Files", Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String path = dir.getAbsolutePath() + File.separator + CA_CERT;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
                try {
                    copyCertToFile(context, CA_CERT, file);
                } catch (IOException e) {
                    // A failed copy leaves no file behind, so the next call copies again.
                    file.delete();
                    throw e;
                }
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // findAvailableUrls treats null as no bundle and returns false.
            return null;
        }
    }

    /**
     * Blocks the calling thread until the lookup on the worker thread ends. If the wait is
     * interrupted, InterruptedException is thrown, but the worker keeps running and still saves
     * its result.
     */
    public static boolean findAvailableUrls(Context context) throws InterruptedException {
        if (!libraryLoaded) {
            return false;
        }
        String caBundlePath = installCABundle(context);
        if (caBundlePath == null) {
            return false;
        }
        // With no permit, the caller blocks until the worker has run the lookup and released.
        final Semaphore semaphore = new Semaphore(0);
        ChangeApiRunnable changeApiRunnable = new ChangeApiRunnable(caBundlePath) {
            public void run() {
                try {
                    super.run();
                } finally {
                    // Released in finally so the waiting caller wakes even if the lookup or the
                    // save throws.
                    semaphore.release();
                }
            }
        };
        new Thread(changeApiRunnable).start();
        semaphore.acquire();
        // The worker releases only after run has set the flag, and whatever a thread does before
        // release is visible after acquire, so this reads the final value.
        return changeApiRunnable.isDetectedAvailableUrl();
    }

    /**
     * A null results object makes toJson throw NullPointerException. That exception is caught, so
     * a null lookup leaves the earlier stored urls in place.
     */
    static void saveUrls(UrlRotatorResults results) {
        try {
            KSPreferencesManager.getInstance().saveJSONPreference(URL_ROTATOR_VALUE, results.toJson());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static UrlRotatorResults getCurrentUrls() {
        UrlRotatorResults results = new UrlRotatorResults(KSPreferencesManager.getInstance().getJSONPreference(URL_ROTATOR_VALUE));
        if (results.isEmptyResults()) {
            results = new UrlRotatorResults(AUTH_API_URL, API_URL, SIMPLEX_URL);
        }
        if (SXDevAppInfoManager.isDevApi()) {
            results.setApiUrl(results.getApiUrl().replace("https://", "https://dev-"));
            results.setAuthUrl(results.getAuthUrl().replace("https://", "https://dev-"));
            results.setSimplexUrl(results.getSimplexUrl().replace("https://", "https://dev-"));
        }
        return results;
    }

    /**
     * Runs one native lookup with the given CA bundle path and records whether it produced any
     * urls. findAvailableUrls wraps it to signal when it is done.
     */
    public static class ChangeApiRunnable implements Runnable {
        private String certFile;
        private boolean detectedAvailableUrl = false;

        public ChangeApiRunnable(String certFile) {
            this.certFile = certFile;
        }

        public boolean isDetectedAvailableUrl() {
            return this.detectedAvailableUrl;
        }

        public void run() {
            UrlRotatorResults urls = UrlRotator.getUrls(this.certFile);
            this.detectedAvailableUrl = (urls == null || urls.isEmptyResults()) ? false : true;
            // An empty result is stored too, which makes getCurrentUrls fall back to the built-in
            // urls. A null result is not stored, because saveUrls catches the exception.
            UrlRotator.saveUrls(urls);
        }
    }
}
