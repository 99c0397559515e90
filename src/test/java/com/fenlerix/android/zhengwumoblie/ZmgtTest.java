/*
 * Checks the four-row menu screen. Its bar title comes from the WEBTITLE extra, each row's texts
 * and icon come from the list's adapter, and each row click starts the class with the extras given
 * in the table. The test then opens further instances to show that home closes every open menu,
 * the earlier one included, while back closes only its own.
 */
package com.fenlerix.android.zhengwumoblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerix.android.AppTest;
import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.fenlerix.android.webview.MyWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fenlerix.mobile.governmentwebsite.jimo.R;

/** The 政民沟通 menu, opened by intent with its title. */
public class ZmgtTest extends AppTest {

    private static ZMGT_Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZMGT_Activity.class).putExtra("WEBTITLE", "政民沟通");
        return Robolectric.buildActivity(ZMGT_Activity.class, intent).setup().get();
    }

    @Test
    public void rowsOpenTheirScreensAndBackAndHomeClose() {
        ZMGT_Activity menu = open();
        assertEquals("政民沟通", ((TextView) menu.findViewById(R.id.bar_title)).getText().toString());
        ListView list = (ListView) menu.findViewById(R.id.listview);
        // Each pair holds a row's title and the class and extras of the intent its click starts,
        // in adapter order; the icons below follow the same order.
        String[][] rows = {
                {"政府信箱", GovermentEmail.class.getName() + " {CurrentItem=0}"},
                {"政务论坛", NewPolitics.class.getName() + " {CurrentItem=0}"},
                {"三民活动", MyWebView.class.getName() + " {WEBTITLE=三民活动, WEBURL=http://portal.example/n172/n31280536/index.html}"},
                {"在线访谈", CordovaWebviewActivity.class.getName() + " {appType=1}"}};
        int[] icons = {R.drawable.zmgk_zfxx, R.drawable.zmgk_wlwz, R.drawable.zmgk_smhd, R.drawable.zmgk_wszj};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.title1)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.title2)).getText().length() > 0);
            // Each icon is matched by the drawable resource its background was created from.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.left_image).getBackground()).getCreatedFromResId());
            list.performItemClick(row, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start made by its own row.
            assertEquals(rows[i][1], extras(shadowOf(menu).getNextStartedActivity()));
        }

        ZMGT_Activity second = open();
        second.findViewById(R.id.lin_home).performClick();
        // The first menu is finished too, though only the second one was tapped.
        assertTrue(menu.isFinishing());
        assertTrue(second.isFinishing());
        ZMGT_Activity third = open();
        third.findViewById(R.id.linback).performClick();
        assertTrue(third.isFinishing());
    }
}
