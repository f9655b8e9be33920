/*
 * Screens each incoming intent before the web-app activity handles it, both at creation and on a
 * new intent. The check reads the "__json__" extra as JSON. A "dplk" field containing the SEND
 * action, or a "download" click_action whose url contains "..", rejects the intent, and rejected
 * intents finish the activity.
 */
package cn.melreza.uniapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melreza.app.utils.HSALogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.WebAppActivity;

/**
 * Describe:启动类
 */
public class HsaPandoraEntryActivity extends WebAppActivity {

    public static final String TAG = "HsaPandoraEntryActivity";

    /**
     * A null intent counts as rejected, but a missing extra or JSON that fails to parse counts as
     * accepted. For example, {"click_action":"download","url":"a/../b"} returns true, while the
     * same url with click_action "open" returns false.
     */
    public final boolean isMaliciousIntent(Intent intent) {
        if(intent==null){
            return true;
        }
        String json = intent.getStringExtra("__json__");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = JSON.parseObject(json);
        } catch (Throwable throwable) {
        }
        if (jsonObj != null) {
            String dplk = jsonObj.getString("dplk");
            if (!TextUtils.isEmpty(dplk) && dplk.contains("android.intent.action.SEND")) {
                HSALogUtils.w(TAG, "检测到 任意文件读漏洞 攻击");
                return true;
            }
            // getString gives null for an absent key, and TextUtils.equals(null, "download") is
            // false, so the url is checked only for downloads.
            if (TextUtils.equals(jsonObj.getString("click_action"), "download")) {
                String url = jsonObj.getString("url");
                if (!TextUtils.isEmpty(url) && url.contains("..")) {
                    HSALogUtils.w(TAG, "检测到 任意文件写漏洞 攻击");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate, so the parent activity never handles a rejected
        // intent: it is created (as the platform requires) with an empty intent in its place.
        if (isMaliciousIntent(getIntent())) {
            setIntent(new Intent());
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntentImpl(Intent intent) {
        // A rejected new intent never reaches the parent; the activity finishes instead.
        if (isMaliciousIntent(intent)) {
            finish();
            return;
        }
        super.onNewIntentImpl(intent);
    }
}
