package netconfig;

import android.text.TextUtils;

import cn.melreza.app.retrofit.bean.EnvBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * The server environments and the one in use, kept as Gson JSON in the MMKV store
 * m_hsa_app_sharepre under ALL_ENV and CURRENT_ENV (the entries SPHelper writes). Without stored
 * entries the list holds one local environment on 127.0.0.1; the start and the tests store the
 * address of the server stand-in there.
 */
public class AppConfig2 {
    private static final String STORE = "m_hsa_app_sharepre";
    private static final String ALL_ENV = "ALL_ENV";
    private static final String CURRENT_ENV = "CURRENT_ENV";
    private static final AppConfig2 INSTANCE = new AppConfig2();
    private static final Gson GSON = new Gson();
    /**
     * The list handed out stays the same object until the stored list changes, so edits made on
     * its beans are kept until they are saved.
     */
    private static List<EnvBean> envList;
    private static String envListJson;

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }

    public static synchronized List<EnvBean> getEnvList() {
        String json = store().decodeString(ALL_ENV, "");
        if (envList == null || !TextUtils.equals(json, envListJson)) {
            List<EnvBean> list = TextUtils.isEmpty(json) ? null
                    : GSON.<List<EnvBean>>fromJson(json, new TypeToken<List<EnvBean>>() {}.getType());
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
                list.add(localEnv());
            }
            envList = list;
            envListJson = json;
        }
        return envList;
    }

    public static EnvBean getCurrentEnv() {
        String json = store().decodeString(CURRENT_ENV, "");
        EnvBean env = TextUtils.isEmpty(json) ? null : GSON.fromJson(json, EnvBean.class);
        return env != null ? env : getEnvList().get(0);
    }

    static void setCurrentEnv(EnvBean env) {
        store().encode(CURRENT_ENV, GSON.toJson(env));
    }

    /**
     * A release environment is one marked neither as test nor as pre-release.
     */
    public static boolean isRelease() {
        EnvBean env = getCurrentEnv();
        return !env.isTest() && !env.getIsPre();
    }

    public boolean isTest() {
        return getCurrentEnv().isTest();
    }

    public String getBaseH5Url() {
        return getCurrentEnv().getBaseH5Url();
    }

    private static EnvBean localEnv() {
        EnvBean env = new EnvBean();
        env.setName("local");
        env.setPassid("local");
        env.setBaseUrl("http://127.0.0.1/ebus/fuwu/");
        env.setBaseH5Url("http://127.0.0.1/");
        env.setBaseInfix("");
        env.setIsTest(true);
        return env;
    }

    private static MMKV store() {
        return MMKV.mmkvWithID(STORE, MMKV.MULTI_PROCESS_MODE);
    }
}
