/*
 * Checks the version screen opened through MyPlugin's version method. It shows the installed
 * version, and its update button offers the newer served version or reports that the app is
 * current. Its home and back buttons finish screens.
 */
package com.fenlerix.android.zhengwumoblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenlerix.android.AppTest;
import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;

import org.apache.cordova.Page;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fenlerix.mobile.governmentwebsite.jimo.R;

/** The version screen that MyPlugin's version method opens. */
public class VersionInfoTest extends AppTest {

    private static VersionInfoActivity open() {
        CordovaWebviewActivity launcher = launch();
        Page.exec(launcher, "MyPlugin", "[{\"method\":\"version\"}]");
        // The version method only starts an intent, so the screen is built separately from the
        // intent the launcher recorded.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(VersionInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsVersionChecksForUpdateAndCloses() throws Exception {
        VersionInfoActivity screen = open();
        assertEquals("1.0.1 (测试版)", ((TextView) screen.findViewById(R.id.textversion)).getText().toString());
        // The default served data holds a newer version, so this check raises the offer.
        screen.findViewById(R.id.updataapk).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("新版本提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        serveVersion("1.0.1", "JMZWW.apk");
        screen.findViewById(R.id.updataapk).performClick();
        // With the same version served, the check ends in a toast instead of a dialog.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        VersionInfoActivity second = open();
        second.findViewById(R.id.gohome).performClick();
        // Home on the second screen also finishes the first, so it closes every open version
        // screen, not only its own.
        assertTrue(screen.isFinishing());
        assertTrue(second.isFinishing());
        VersionInfoActivity third = open();
        // Back finishes only its own screen.
        third.findViewById(R.id.back).performClick();
        assertTrue(third.isFinishing());
    }
}
