/*
 * Base for the app's Robolectric tests. Before each test it copies the files under stubs/data into
 * a fresh temporary folder, starts a SoapStubServer serving that copy on the port given by the
 * http.proxyPort property, and stops it afterwards. Tests change the answers by writing into data,
 * as serveVersion does, start the manifest's launcher, and use waitUntil so background threads can
 * post back to the main looper. The clock is pushed forward at the start and by later, so
 * UnDoubleClick never rejects a tap because the test ran fast.
 */
package com.fenlerix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.SoapStubServer;

/**
 * Runs each test with the service stand-in on the proxy port, serving a copy of stubs/data that
 * the test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Counts tests in this JVM, so each one starts a further hour ahead, past any tap time kept
     * from an earlier test.
     */
    private static int runs;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    private HttpServer services;

    @Before
    public void startServices() throws IOException {
        // Robolectric's clock starts over with each test, UnDoubleClick keeps the last time it saw
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        data = folder.newFolder("data");
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        services = SoapStubServer.start(Integer.getInteger("http.proxyPort"), data);
    }

    @After
    public void stopServices() {
        if (services != null) {
            // stop(0) returns without waiting for exchanges in progress; the null check covers a
            // setup that failed before the server started.
            services.stop(0);
            services = null;
        }
    }

    /** The stand-in's answer to GetVersion for this app. */
    protected void serveVersion(String version, String file) throws IOException {
        // Overwrites JMZWW.properties in the served copy as UTF-8 name, version and file lines;
        // file names the package in data that the update download serves.
        Files.write(new File(data, "JMZWW.properties").toPath(),
                ("name=即墨政务网\nversion=" + version + "\nfile=" + file + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the launcher that the manifest names. */
    protected static CordovaWebviewActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails at once if the manifest's launcher is not CordovaWebviewActivity.
        assertEquals(CordovaWebviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CordovaWebviewActivity.class, intent).setup().get();
    }

    /** The screen an intent opens and its extras, in key order. */
    protected static String extras(Intent intent) {
        TreeMap<String, Object> extras = new TreeMap<String, Object>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                extras.put(key, intent.getExtras().get(key));
            }
        }
        // A TreeMap sorts extras by key, so the text is stable to compare, for example a class
        // name followed by {a=1, b=2}.
        return intent.getComponent().getClassName() + " " + extras;
    }

    /** Runs the main looper until done holds: work on other threads posts to it. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of idling the main looper, checking and sleeping 10 ms, about ten
        // seconds, before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The real sleep gives background threads time to post their results.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the clock run past UnDoubleClick's window, as between two taps of a user. */
    protected static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }
}
