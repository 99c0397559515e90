/*
 * Tests the update flow on the launcher. loadfinish asks the service for the current version, and
 * an offer dialog appears only when the served version is newer. Accepting the offer downloads the
 * package with a progress dialog and a notification, then opens the installer. Each case changes
 * the served version and file with serveVersion, or cuts the network through the shadowed
 * connectivity manager.
 */
package com.fenlerix.android.cordova.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.fenlerix.android.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.Page;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenlerix.mobile.governmentwebsite.jimo.R;

/** loadfinish's update check on the launcher, and the download it offers. */
public class UpdateTest extends AppTest {

    /**
     * Triggers loadfinish and idles the main looper until the version answer has come back and
     * raised an alert dialog; ShadowAlertDialog keeps the latest one until reset.
     */
    private static AlertDialog offer(CordovaWebviewActivity activity) throws Exception {
        Page.exec(activity, "MyPlugin", "[{\"method\":\"loadfinish\"}]");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedOnly() throws Exception {
        AlertDialog offer = offer(launch());
        assertEquals("新版本提醒", shadowOf(offer).getTitle());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !offer.isShowing());

        // 1.0.1 is the installed version, as VersionInfoTest shows, so no offer may appear.
        serveVersion("1.0.1", "JMZWW.apk");
        // Cleared so an earlier dialog cannot count.
        ShadowAlertDialog.reset();
        Page.exec(launch(), "MyPlugin", "[{\"method\":\"loadfinish\"}]");
        // No dialog is expected, so the test sleeps a second for the background call; waitUntil
        // with a true condition then idles the looper exactly once.
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager network = (ConnectivityManager) launch().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the toast is checked without waiting, so this case is reported
        // within the exec call itself.
        shadowOf(network).setActiveNetworkInfo(null);
        Page.exec(CordovaWebviewActivity.activity, "MyPlugin", "[{\"method\":\"loadfinish\"}]");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        CordovaWebviewActivity activity = launch();
        // Robolectric parses no package files: what the device's parser would read from the download
        PackageInfo update = new PackageInfo();
        // Only the package name is set, equal to the app's, so DownloadUpdate's check passes; the
        // path must be GovernmentMobile plus the file name the download writes.
        update.packageName = activity.getPackageName();
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(new File(
                Environment.getExternalStorageDirectory(), "GovernmentMobile/即墨政务网.apk").getPath(), update);
        AlertDialog offer = offer(activity);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog replaces the offer as the latest dialog once the download starts.
        waitUntil(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("0%", ((TextView) progress.findViewById(R.id.proleght)).getText().toString());

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must be byte for byte the JMZWW.apk in data, so the
        // download is complete and unaltered.
        assertArrayEquals(Files.readAllBytes(new File(data, "JMZWW.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals("即墨政务网.apk正在下载...", activity.downloadNotification.tickerText);
        // The notification is cancelled before the installer opens.
        assertTrue(shadowOf(activity.downloadNM).getAllNotifications().isEmpty());
        waitUntil(() -> !progress.isShowing());
    }

    @Test
    public void failedOrForeignDownloadIsReported() throws Exception {
        // Each served file must end as a failure: the 下载失败 toast, a closed progress dialog and no
        // installer started.
        for (String file : new String[] {"missing.apk", "interviews.txt"}) {
            serveVersion("1.0.2", file);
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            CordovaWebviewActivity activity = launch();
            offer(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
