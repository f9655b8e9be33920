package dispatch;

import android.text.TextUtils;

import cn.melreza.app.bean.RecipeMessagePro;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.PushJumpUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.xinge.PushManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Acts on an opened push message: handleMessage keeps the message (msgId, type...) for the screen
 * it opens, dispatchCustom opens that screen from the message's "custom" part
 * ({"jumpType", "areaCode", "url"}, as the settlement notice carries them).
 */
public final class PushDispatcher {
    private static final String TAG = "PushDispatcher";

    private PushDispatcher() {
    }

    public static void handleMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        PushManager.savePushMessage(HSACoreUtils.getApp(), message.toJSONString());
        // a hospital's bill notice carries the patient's card (RecipeMessagePro's "param"), which
        // the pending-bill list and its settlement read
        RecipeMessagePro recipe = message.toJavaObject(RecipeMessagePro.class);
        if (recipe.getParam() != null) {
            SPHelper.setRecipeMessage(JSON.toJSONString(recipe));
        }
    }

    public static void dispatchCustom(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return;
        }
        try {
            JSONObject jo = JSON.parseObject(custom);
            PushJumpUtils.jump(jo.getString("jumpType"), jo.getString("areaCode"), jo.getString("url"));
        } catch (Exception e) {
            HSALogUtils.e(TAG, "dispatchCustom: " + custom, e);
        }
    }
}
