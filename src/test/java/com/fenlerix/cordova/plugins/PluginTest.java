/*
 * Calls the app's two Cordova plugins on the launcher activity through Page.call, as the start
 * page's script would, and checks what each call starts, answers or deletes. Every call goes
 * through later() first, so calls in a row never fall within a plugin's repeat-tap window; the two
 * places that need a quick second call use Page.call directly. Started intents are read with
 * getNextStartedActivity, which removes them. Text answers collect in answers, which JUnit builds
 * anew for each test. show() then builds the opened screen from the plugin's own intent to check
 * what it does with the extras.
 */
package com.fenlerix.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlerix.android.AppTest;
import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.fenlerix.android.cordova.webview.ZhengJiCordovaActivity;
import com.fenlerix.android.webview.FindDepartmentWebview;
import com.fenlerix.android.webview.LoadCordovaUrl;
import com.fenlerix.android.webview.MyWebView;
import com.fenlerix.android.webview.MyWebView1;
import com.fenlerix.android.zhengwumoblie.GovermentEmail;
import com.fenlerix.android.zhengwumoblie.NewPolitics;
import com.fenlerix.android.zhengwumoblie.PersonalCenter;
import com.fenlerix.android.zhengwumoblie.QuestionAndAnswerActivity;
import com.fenlerix.android.zhengwumoblie.UserLogin;
import com.fenlerix.android.zhengwumoblie.VersionInfoActivity;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.Page;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fenlerix.mobile.governmentwebsite.jimo.R;

/** The methods of MyPlugin and SugvotePlugin, called on the launcher as the start page calls them. */
public class PluginTest extends AppTest {

    private CordovaWebviewActivity launcher;
    /**
     * Holds every result string a plugin sends back, in order; nothing clears it between calls
     * within a test.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void start() {
        launcher = launch();
    }

    /**
     * The brackets make the JSON array Cordova hands to execute, with the options object as its
     * only element; the result is execute's own, false for a call the plugin rejects.
     */
    private boolean call(String plugin, String args) throws Exception {
        later();
        return Page.call(launcher, plugin, "[" + args + "]", answers);
    }

    private Intent opened(String plugin, String args) throws Exception {
        call(plugin, args);
        // Null when the call started nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Built from the very intent the plugin started, so the screen sees exactly the extras the
        // plugin gave it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eachScreenMethodOpensItsScreenWithItsExtras() throws Exception {
        // Each row gives the plugin, its argument object and the class and extras expected on the
        // started intent. The department calls carry a name and a guid, yet the extras hold only
        // CurrentItem=1.
        String[][] calls = {
                {"MyPlugin", "{method:'getlinkurl',linkurl:'http://a.example/p',guid:'g1',title:'T1'}",
                        LoadCordovaUrl.class.getName() + " {guid=g1, linkurl=http://a.example/p, title=T1}"},
                {"MyPlugin", "{method:'writeletter'}", GovermentEmail.class.getName() + " {CurrentItem=0}"},
                {"MyPlugin", "{method:'mywebviewload',url:'http://a.example/w',title:'T2',subTitle:'S2'}",
                        MyWebView1.class.getName() + " {WEBTITLE=T2, WEBURL=http://a.example/w, XT=S2}"},
                {"MyPlugin", "{method:'dataUp'}", FindDepartmentWebview.class.getName()
                        + " {WEBTITLE=数据开放, WEBURL=http://data.gov-portal.example/data/mobile/index.htm}"},
                {"MyPlugin", "{method:'GotoParticipateGov'}", NewPolitics.class.getName() + " {CurrentItem=0}"},
                {"MyPlugin", "{method:'QuestionAndAnswerActivity',guid:'g3',guestDescribe:'D3',title:'T3',status:'S3'}",
                        QuestionAndAnswerActivity.class.getName() + " {guestname=D3, guid=g3, questionid=1, status=S3, title=T3}"},
                {"MyPlugin", "{method:'GoToZhengjiDiaoCha'}", ZhengJiCordovaActivity.class.getName() + " {}"},
                {"MyPlugin", "{method:'departmentzfxx',departmentName:'财政局',departmentGuid:'d4'}", GovermentEmail.class.getName() + " {CurrentItem=1}"},
                {"MyPlugin", "{method:'departmentzxwz',departmentName:'教育局',departmentGuid:'d5'}",
                        NewPolitics.class.getName() + " {CurrentItem=1}"},
                {"MyPlugin", "{method:'version'}", VersionInfoActivity.class.getName() + " {}"},
                {"SugvotePlugin", "{method:'getlinkurl',linkurl:'http://a.example/q',guid:'g6',title:'T6'}",
                        LoadCordovaUrl.class.getName() + " {guid=g6, linkurl=http://a.example/q, title=T6}"},
                {"SugvotePlugin", "{method:'writeletter'}", GovermentEmail.class.getName() + " {CurrentItem=0}"},
                {"SugvotePlugin", "{method:'banshizhinan'}", MyWebView.class.getName()
                        + " {WEBTITLE=办事指南, WEBURL=http://bsfw.gov-portal.example/bsfw/mobile/notitle/index.htm}"},
                {"SugvotePlugin", "{method:'dataUp'}", FindDepartmentWebview.class.getName()
                        + " {WEBTITLE=数据开放, WEBURL=http://data.gov-portal.example/data/mobile/index.htm}"},
                {"SugvotePlugin", "{method:'GotoParticipateGov'}", NewPolitics.class.getName() + " {CurrentItem=0}"},
                {"SugvotePlugin", "{method:'QuestionAndAnswerActivity',guid:'g7',guestDescribe:'D7',title:'T7',status:'S7'}",
                        QuestionAndAnswerActivity.class.getName() + " {guestname=D7, guid=g7, questionid=1, status=S7, title=T7}"},
        };
        for (String[] c : calls) {
            // The argument text is the assertion message, so a failing row names itself.
            assertEquals(c[1], c[2], extras(opened(c[0], c[1])));
        }
    }

    @Test
    public void screensShowWhatTheyAreHanded() throws Exception {
        MyWebView1 page = show(MyWebView1.class, opened("MyPlugin",
                "{method:'mywebviewload',url:'http://a.example/w',title:'T2',subTitle:'S2'}"));
        assertEquals("T2", ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("S2", ((TextView) page.findViewById(R.id.bar_subtitle)).getText().toString());
        assertEquals("http://a.example/w", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        CordovaActivity link = show(LoadCordovaUrl.class, opened("SugvotePlugin",
                "{method:'getlinkurl',linkurl:'http://a.example/q',guid:'g6',title:'T6'}"));
        // LoadCordovaUrl is a CordovaActivity, so its web view is reached through Page.webView
        // rather than by id.
        assertEquals("http://a.example/q", shadowOf(Page.webView(link)).getLastLoadedUrl());
        CordovaActivity survey = show(ZhengJiCordovaActivity.class, opened("MyPlugin", "{method:'GoToZhengjiDiaoCha'}"));
        // The survey screen gets no extras and loads its page from the app's assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(Page.webView(survey)).getLastLoadedUrl());

        Activity forum = show(NewPolitics.class, opened("MyPlugin",
                "{method:'departmentzxwz',departmentName:'教育局',departmentGuid:'d5'}"));
        // The department name never appears in the intent's extras, yet it becomes the department
        // tab's text, so this checks that it reaches the screen by another path.
        RadioButton tab = (RadioButton) forum.findViewById(R.id.tab_department);
        assertTrue(tab.isChecked());
        assertEquals("教育局", tab.getText().toString());
        assertEquals("政务论坛", ((TextView) forum.findViewById(R.id.bar_title)).getText().toString());
        Activity letters = show(GovermentEmail.class, opened("SugvotePlugin", "{method:'writeletter'}"));
        assertTrue(((RadioButton) letters.findViewById(R.id.tab_general)).isChecked());

        Activity answer = show(QuestionAndAnswerActivity.class, opened("MyPlugin",
                "{method:'QuestionAndAnswerActivity',guid:'g3',guestDescribe:'D3',title:'T3',status:'S3'}"));
        assertEquals("T3", ((TextView) answer.findViewById(R.id.bar_title)).getText().toString());
        // The guest description and the status appear on two lines, taken from the guestname and
        // status extras.
        assertEquals("D3\nS3", ((TextView) answer.findViewById(R.id.content)).getText().toString());
        answer.findViewById(R.id.back).performClick();
        assertTrue(answer.isFinishing());
    }

    @Test
    public void secondTapWithinTheWindowAndMissingKeysOpenNothing() throws Exception {
        assertTrue(call("MyPlugin", "{method:'writeletter'}"));
        // Skipping later() puts this within the window of the tap before, so it returns true but
        // starts nothing. The two plugins therefore share one window.
        assertTrue(Page.call(launcher, "SugvotePlugin", "[{method:'writeletter'}]", answers));
        assertEquals(GovermentEmail.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Only one intent was queued, so the second tap was swallowed.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Each call lacks a key its method needs, linkurl or guestDescribe, or has no method at
        // all. execute returns false, and none of the three starts anything.
        assertFalse(call("MyPlugin", "{method:'getlinkurl',guid:'g1',title:'T1'}"));
        assertFalse(call("SugvotePlugin", "{method:'QuestionAndAnswerActivity',guid:'g7',title:'T7',status:'S7'}"));
        assertFalse(call("MyPlugin", "{}"));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void loginAndUserInfoFollowTheStoredUser() throws Exception {
        Intent login = opened("MyPlugin", "{method:'login'}");
        assertEquals(UserLogin.class.getName() + " {Mark=userlogin}", extras(login));
        call("MyPlugin", "{method:'getuserinfo'}");
        // With no user_guid stored, login goes to UserLogin and getuserinfo answers an empty
        // string.
        assertEquals("", answers.get(0));

        // The user_guid key in the config preferences decides both the login target and the
        // getuserinfo answer.
        launcher.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("user_guid", "u-42").commit();
        Intent center = opened("MyPlugin", "{method:'login'}");
        assertEquals(PersonalCenter.class.getName() + " {}", extras(center));
        // PersonalCenter receives no extras and still shows the guid, so the guid does not come
        // from the intent.
        assertEquals("u-42", ((TextView) show(PersonalCenter.class, center).findViewById(R.id.content)).getText().toString());
        // The empty first answer is still in the list, so it is cleared before the whole list is
        // compared.
        answers.clear();
        call("MyPlugin", "{method:'getuserinfo'}");
        assertEquals("[u-42]", answers.toString());
    }

    /**
     * Puts a file in each folder so that deletion has to remove a folder that is not empty.
     * createNewFile gives false if the file already exists, which fails the test on leftovers.
     */
    private static File cache(String path) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        assertTrue(new File(dir, "page.html").createNewFile());
        return dir;
    }

    @Test
    public void cleanCacheDeletesBothFolders() throws Exception {
        File web = cache("GovernmentMobile/web/img");
        File bitmap = cache("jhoaMobile/Bitmap");
        call("MyPlugin", "{method:'cleancache'}");
        // cleancache removes all of GovernmentMobile/web, not just the img folder made inside it,
        // and jhoaMobile/Bitmap, and then sends one success answer.
        assertFalse(web.getParentFile().exists());
        assertFalse(bitmap.exists());
        assertEquals("[清除成功！]", answers.toString());
    }

    @Test
    public void exitNeedsASecondCallWithinTwoSeconds() throws Exception {
        File web = cache("GovernmentMobile/web");
        File bitmap = cache("GovernmentMobile/Bitmap");
        // The first exitapp call only shows the press-again toast: nothing is deleted and nothing
        // is started.
        call("MyPlugin", "{method:'exitapp'}");
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(web.exists());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // checkExit throws, so a System.exit during the second call cannot end the test JVM.
        // checkPermission is empty, so installing the manager forbids nothing else, and finally
        // removes it for the tests that follow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called without later(), so it lands within two seconds of the first call.
            Page.call(launcher, "MyPlugin", "[{method:'exitapp'}]", answers);
        } finally {
            System.setSecurityManager(null);
        }
        // The second call deletes both folders, starts the home screen and finishes the launcher.
        assertFalse(web.exists());
        assertFalse(bitmap.exists());
        assertTrue(shadowOf(launcher).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(launcher.isFinishing());
    }
}
