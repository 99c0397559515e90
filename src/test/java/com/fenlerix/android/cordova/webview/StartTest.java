/*
 * Checks that launching shows the loading dialog while the start page asset loads, and that the
 * page's loadfinish call to MyPlugin dismisses it.
 */
package com.fenlerix.android.cordova.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenlerix.android.AppTest;

import org.apache.cordova.Page;
import org.junit.Test;

/** The app's start: mvn test -Dtest=StartTest. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsLoadingUntilStartPageHasLoaded() {
        CordovaWebviewActivity activity = launch();
        assertTrue(activity.dialog.isShowing());
        assertEquals("file:///android_asset/www/index.html", shadowOf(Page.webView(activity)).getLastLoadedUrl());

        // Sends MyPlugin a loadfinish call with these JSON arguments, as the page would.
        Page.exec(activity, "MyPlugin", "[{\"method\":\"loadfinish\"}]");
        assertFalse(activity.dialog.isShowing());
    }
}
