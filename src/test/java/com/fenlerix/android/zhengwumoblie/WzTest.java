/*
 * Drives the interview list screen against the interview data file. open() builds the activity and
 * keeps its PullToLoadDataListView, and the helpers read that list's adapter, whose first position
 * is the header and whose last is the footer. One test pages forward through the footer, refreshes
 * with a synthetic drag and opens an interview; the other moves the data file aside so loads fail,
 * and checks that each busy indicator still ends.
 */
package com.fenlerix.android.zhengwumoblie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerix.android.AppTest;
import com.fenlerix.android.appframework.ui.PullToLoadDataListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fenlerix.mobile.governmentwebsite.jimo.R;

/** The interview list, with the stand-in serving 16 interviews, 15 a page. */
public class WzTest extends AppTest {

    private WZ_Activity screen;
    private PullToLoadDataListView list;

    private void open() {
        screen = Robolectric.buildActivity(WZ_Activity.class).setup().get();
        list = (PullToLoadDataListView) screen.findViewById(R.id.pullListView);
    }

    private int rows() {
        // The count includes the header and footer, so 17 entries mean 15 interviews; before an
        // adapter is set this gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    private TextView footer() {
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private String header(int line) {
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        return ((TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(line)).getText().toString();
    }

    private void pullDown() {
        // DOWN at y 0, then MOVE and UP at y 300, is a 300-pixel downward drag, which the list
        // takes as a pull to refresh.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 300, 0));
        }
    }

    @Test
    public void pagesLoadRefreshAndOpenAnInterview() throws Exception {
        open();
        waitUntil(() -> rows() == 15);
        assertEquals("加载完成！", header(0));
        assertTrue(header(1).startsWith("最后更新于 "));
        assertEquals("查看更多数据", footer().getText().toString());

        footer().performClick();
        waitUntil(() -> rows() == 16);
        // A third page would start at index 30 of 16, so nothing comes back: the footer only
        // changes its text and the count stays 16.
        footer().performClick();
        waitUntil(() -> "没有更多数据了".equals(footer().getText().toString()));
        assertEquals(16, rows());

        // A refresh replaces the list with page 1, so 16 rows drop back to 15; the header shows
        // its refreshing text at once.
        pullDown();
        assertEquals("正在刷新...", header(0));
        waitUntil(() -> rows() == 15);
        assertEquals("加载完成！", header(0));

        // Position 3 counts the header as 0, so this opens the third interview, iv-03.
        list.performItemClick(null, 3, 3);
        assertEquals(QuestionAndAnswerActivity.class.getName() + " {guestname=医保局局长谈医疗保障, guid=iv-03, questionid=1,"
                + " status=已结束, title=医疗保障}", extras(shadowOf(screen).getNextStartedActivity()));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedLoadsAreShownAndEndTheirIndicator() throws Exception {
        File interviews = new File(data, "interviews.txt");
        File hidden = new File(data, "hidden.txt");
        // With interviews.txt renamed, every interview request fails until it is renamed back.
        assertTrue(interviews.renameTo(hidden));
        open();
        waitUntil(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hidden.renameTo(interviews));
        pullDown();
        waitUntil(() -> rows() == 15);

        assertTrue(interviews.renameTo(hidden));
        pullDown();
        // A failed refresh leaves the refreshing state with the failure text and keeps the 15
        // rows; a failed page load below likewise restores the footer's tap text and adds nothing.
        waitUntil(() -> !"正在刷新...".equals(header(0)));
        assertEquals("获取数据失败！", header(0));
        footer().performClick();
        waitUntil(() -> "查看更多数据".equals(footer().getText().toString()));
        assertEquals(15, rows());
    }
}
