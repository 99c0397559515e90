/*
 * exec goes all the way through PluginManager, as a page call does, while call reaches the plugin
 * directly to expose its return value and the answers it sends.
 */
package org.apache.cordova;

import android.webkit.WebView;

import java.util.List;

import org.json.JSONException;

/**
 * For the tests: the start page's side of Cordova, reached through the activity's own web view and
 * PluginManager (this package sees CordovaActivity's appView).
 */
public class Page {

    public static WebView webView(CordovaActivity activity) {
        return (WebView) activity.appView.getView();
    }

    /** cordova.exec(ok, fail, service, action, args) as the page sends it. */
    public static void exec(CordovaActivity activity, String service, String args) {
        activity.appView.getPluginManager().exec(service, "exec", "page", args);
    }

    /** The same call as PluginManager.exec makes it, with the plugin's return value; answers collects what it sends back. */
    public static boolean call(CordovaActivity activity, String service, String args, final List<String> answers)
            throws JSONException {
        // A context finishes on its first result without keepCallback, and later results are
        // dropped, so the check records only what the page would receive.
        CallbackContext context = new CallbackContext("page", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (!isFinished()) {
                    answers.add(result.getStrMessage());
                }
                super.sendPluginResult(result);
            }
        };
        // Unlike PluginManager.exec, this lets a JSONException reach the test and returns false
        // instead of sending an invalid-action error.
        return activity.appView.getPluginManager().getPlugin(service).execute("exec", args, context);
    }
}
