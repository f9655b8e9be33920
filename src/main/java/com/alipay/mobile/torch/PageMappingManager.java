/*
 * Links the page tokens of automatic UEP page events to the tokens of manually tracked pages that
 * share the same spm. It keeps a cloned tracker UserPage for each, so automatic tokens can find
 * it. autoPageStart and manualPageStart may arrive in either order. Each records its own token by
 * spm and, if the other side already recorded a different token for that spm, writes the pair into
 * both direction maps. Every map is an LruCache of 10 entries, so older mappings are evicted
 * without notice.
 */
package com.alipay.mobile.torch;

import android.text.TextUtils;
import android.util.LruCache;

import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPPageEvent;

public class PageMappingManager {
    /**
     * Cloned manual page per spm, read by autoPageStart when the automatic event arrives second.
     */
    private LruCache<String, UserPage> pageBySpm = new LruCache<>(10);
    private LruCache<String, String> autoTokenBySpm = new LruCache<>(10);

    private LruCache<String, UserPage> pageByToken = new LruCache<>(10);
    private LruCache<String, String> manualTokenBySpm = new LruCache<>(10);
    /**
     * manualTokenMap maps an auto token to its manual token, and autoTokenMap maps the other way.
     */
    private LruCache<String, String> manualTokenMap = new LruCache<>(10);
    private LruCache<String, String> autoTokenMap = new LruCache<>(10);

    public static class InstanceHolder {
        private static PageMappingManager instance = new PageMappingManager();

        private InstanceHolder() {}
    }

    public static PageMappingManager getInstance() {
        return InstanceHolder.instance;
    }

    public void autoPageStart(UEPPageEvent pageEvent) {
        String token = null;
        // A non-empty subPageToken takes the place of the pageToken.
        if (!TextUtils.isEmpty(pageEvent.getSubPageToken())) {
            token = pageEvent.getSubPageToken();
        } else {
            token = pageEvent.getPageToken();
        }
        String spm = pageEvent.getSpm();
        if (token == null || spm == null) {
            return;
        }

        String manualToken = manualTokenBySpm.get(spm);
        // Example: manualPageStart("m1", "a.b") followed by an event with token t1 and spm a.b
        // stores t1 to m1 and m1 to t1; equal tokens are not linked.
        if (manualToken != null && !manualToken.equals(token)) {
            manualTokenMap.put(token, manualToken);
            autoTokenMap.put(manualToken, token);
        }

        autoTokenBySpm.put(spm, token);
        UserPage userPage = pageBySpm.get(spm);
        // Set only when manualPageStart has already stored a clone for this spm.
        if (userPage != null) {
            pageByToken.put(token, userPage);
        }
    }

    public String getManualToken(String token) {
        return manualTokenMap.get(token);
    }

    public String getAutoToken(String token) {
        return autoTokenMap.get(token);
    }

    public void manualPageStart(String token, String spm) {
        if (token == null || spm == null) {
            return;
        }

        manualTokenBySpm.put(spm, token);
        String autoToken = autoTokenBySpm.get(spm);

        if (autoToken != null && !autoToken.equals(token)) {
            manualTokenMap.put(autoToken, token);
            autoTokenMap.put(token, autoToken);
        }

        // A token the tracker does not know stops here, after the links are written but before any
        // page is stored.
        UserPage userPage = BehaviorTracker.getInstance().getUserPage(token);
        if (userPage == null) {
            return;
        }

        // The clone flag is read from UEP config on each call and defaults to false.
        UserPage cloned = userPage.cloneUserPage(UEP.getConfig().queryBoolConfig("disable_auto_vst_manual_src", false));
        pageBySpm.put(spm, cloned);
        if (!TextUtils.isEmpty(autoToken)) {
            pageByToken.put(autoToken, cloned);
        }
    }

    public UserPage getUserPageByToken(String token) {
        if (token == null) {
            return null;
        }

        UserPage userPage = pageByToken.get(token);

        return userPage;
    }

    /**
     * Order: tracker page for subPageToken, then for pageToken. After that, the mapped page by
     * subPageToken when it is non-empty, else by pageToken.
     */
    public UserPage getUserPageByToken(String subPageToken, String pageToken) {
        UserPage userPage = null;

        // A non-null but empty subPageToken is still asked of the tracker here, though the mapped
        // lookup below skips it.
        if (subPageToken != null) {
            userPage = BehaviorTracker.getInstance().getUserPage(subPageToken);
        }
        if (userPage != null) {
            return userPage;
        }

        if (pageToken != null) {
            userPage = BehaviorTracker.getInstance().getUserPage(pageToken);
        }
        if (userPage != null) {
            return userPage;
        }

        if (!TextUtils.isEmpty(subPageToken)) {
            return getUserPageByToken(subPageToken);
        } else {
            return getUserPageByToken(pageToken);
        }
    }
}
