/*
 * Offers a smaller version of the same web-to-native bridge. It reads a "method" name from the
 * first argument object and starts the matching Activity with extras taken from that object or
 * from fixed values. It keeps no callback and never replies to the page, so results show only
 * through the boolean returned to Cordova.
 */
package com.fenlerix.cordova.plugins;

import android.content.Intent;

import com.fenlerix.android.cordova.webview.CordovaWebviewActivity;
import com.fenlerix.android.utils.UnDoubleClick;
import com.fenlerix.android.webview.FindDepartmentWebview;
import com.fenlerix.android.webview.LoadCordovaUrl;
import com.fenlerix.android.webview.MyWebView;
import com.fenlerix.android.zhengwumoblie.GovermentEmail;
import com.fenlerix.android.zhengwumoblie.NewPolitics;
import com.fenlerix.android.zhengwumoblie.QuestionAndAnswerActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlerix.mobile.governmentwebsite.jimo.R;

public class SugvotePlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

    }


    /**
     * Dispatches on args[0].method and ignores the action string, so one plugin entry serves every
     * method listed below.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {


        try {
            // A host Activity of another type makes this cast throw, which ends in the catch and a
            // false return.
            CordovaWebviewActivity cordovawebactivity = (CordovaWebviewActivity) this.cordova
                    .getActivity();
            // Missing keys raise JSONException inside the try, so malformed arguments always yield
            // false rather than propagating.
            JSONObject obj = args.getJSONObject(0);
            String method = obj.getString("method");

            // When UnDoubleClick.isFastClick() returns true, the request is dropped and true is
            // still returned, so the page sees it as handled.
            if (method.equals("getlinkurl")) {//获取地址
                if (UnDoubleClick.isFastClick()) {
                    return true;
                } else {
                    String url = obj.getString("linkurl");
                    String guid = obj.getString("guid");
                    String title = obj.getString("title");
                    Intent intent = new Intent(cordovawebactivity, LoadCordovaUrl.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("linkurl", url);//链接地址
                    intent.putExtra("title", title);//链接标题
                    cordovawebactivity.startActivity(intent);
                    // Runs after startActivity so that the slide animation applies to the newly
                    // launched screen.
                    cordovawebactivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            } else if (method.equals("writeletter")) {// 写信
                if (UnDoubleClick.isFastClick()) {
                    return true;
                } else {
                    Intent intent = new Intent(cordovawebactivity, GovermentEmail.class);
                    intent.putExtra("CurrentItem", "0");// 默认显示的页签
                    cordovawebactivity.startActivity(intent);
                }
            } else if (method.equals("banshizhinan")) {// 办事指南
                if (UnDoubleClick.isFastClick()) {
                    return true;
                } else {
                    // Opens MyWebView with a fixed guide address and title; any other fields in
                    // the argument object are unused.
                    Intent intent = new Intent(cordovawebactivity, MyWebView.class);
                    intent.putExtra("WEBURL",
                            "http://bsfw.gov-portal.example/bsfw/mobile/notitle/index.htm");
                    intent.putExtra("WEBTITLE", "办事指南");
                    cordovawebactivity.startActivity(intent);
                }
            } else if (method.equals("dataUp")) {//数据开放
                if (UnDoubleClick.isFastClick()) {
                    return true;
                } else {
                    Intent intent = new Intent(cordovawebactivity, FindDepartmentWebview.class);
                    intent.putExtra("WEBURL", "http://data.gov-portal.example/data/mobile/index.htm");
                    intent.putExtra("WEBTITLE", "数据开放");
                    cordovawebactivity.startActivity(intent);
                }
            } else if (method.equals("GotoParticipateGov")) {//政务论坛
                if (UnDoubleClick.isFastClick()) {
                    return true;
                } else {
                    Intent intent = new Intent(cordovawebactivity, NewPolitics.class);
                    intent.putExtra("CurrentItem", "0");// 默认显示的页签
                    // With the default tab "0", this falls out of the if-chain and returns true,
                    // like the other launching branches.
                    cordovawebactivity.startActivity(intent);
                }

            } else if (method.equals("QuestionAndAnswerActivity")) {//政务问答
                // This branch never calls isFastClick, so every call starts the screen, and it
                // requires the guid, guestDescribe, title and status keys.
                Intent intent = new Intent(cordovawebactivity, QuestionAndAnswerActivity.class);
                intent.putExtra("guid", obj.getString("guid"));
                intent.putExtra("guestname", obj.getString("guestDescribe"));//部门职能
                intent.putExtra("title", obj.getString("title"));//部门名字
                intent.putExtra("status", obj.getString("status"));
                intent.putExtra("questionid", "1");//判断当前是政务回复还是问题回复
                cordovawebactivity.startActivity(intent);
                // Returns false even though the screen was started.
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Swallows any exception after printing it, so failures never reach the page except as
            // an unhandled call.
            e.printStackTrace();
            return false;
        }
        // Reached only after the getlinkurl, writeletter, banshizhinan, dataUp and
        // GotoParticipateGov branches launch their screen.
        return true;
    }
}
