// Stand-in for the DCloud uni-app runtime (io.dcloud.WebAppActivity). The runtime cannot run on
// this host: the activity starts with an empty screen and passes new intents to onNewIntentImpl.
// As the runtime does when it starts, it reads the native plug-in registry in the app's assets,
// dcloud_uniplugins.json ({"nativePlugins": [{"plugins": [{"type": "module", "name", "class"}]}]}).
// callModule(name, method, args) is a page's uni.requireNativePlugin(name).method(args): one module
// object per page, with the page's WXSDKInstance, whose @JSMethod method runs (on the UI thread
// when the annotation asks for it).
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppActivity extends Activity {
    private static final String TAG = "WebAppActivity";
    private static final String PLUGIN_REGISTRY = "dcloud_uniplugins.json";

    private final Map<String, String> moduleClasses = new HashMap<>();
    private final Map<String, WXModule> modules = new HashMap<>();
    private WXSDKInstance instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WXSDKInstance(this);
        readPluginRegistry();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNewIntentImpl(intent);
    }

    public void onNewIntentImpl(Intent intent) {
        setIntent(intent);
    }

    /** A page's call of a registered module's method; false when no such module or method exists. */
    public boolean callModule(String name, String method, Object... args) throws ReflectiveOperationException {
        String className = moduleClasses.get(name);
        if (className == null) {
            return false;
        }
        WXModule module = modules.get(name);
        if (module == null) {
            module = (WXModule) Class.forName(className).getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = instance;
            modules.put(name, module);
        }
        for (Method m : module.getClass().getMethods()) {
            JSMethod js = m.getAnnotation(JSMethod.class);
            if (js != null && m.getName().equals(method) && m.getParameterCount() == args.length) {
                WXModule target = module;
                Runnable call = () -> {
                    try {
                        m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(name + "." + method, e);
                    }
                };
                if (js.uiThread()) {
                    runOnUiThread(call);
                } else {
                    call.run();
                }
                return true;
            }
        }
        return false;
    }

    private void readPluginRegistry() {
        try (InputStream in = getAssets().open(PLUGIN_REGISTRY)) {
            JSONArray groups = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("nativePlugins");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray plugins = groups.getJSONObject(i).getJSONArray("plugins");
                for (int j = 0; j < plugins.length(); j++) {
                    JSONObject plugin = plugins.getJSONObject(j);
                    if ("module".equals(plugin.optString("type"))) {
                        moduleClasses.put(plugin.getString("name"), plugin.getString("class"));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no native plug-ins registered: " + e);
        }
    }
}
