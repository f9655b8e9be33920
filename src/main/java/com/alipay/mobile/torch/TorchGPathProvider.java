/*
 * Serves TorchGPath values through ITorchGPathProvider. get with more than three args returns the
 * click gpath only when args[2] is "clicked", and otherwise passes null on. Fewer args, or none,
 * give the current torch gpath. Either result goes through TorchUtil.getFinalGPath.
 */
package com.alipay.mobile.torch;

import com.alipay.mobile.monitor.track.spm.ITorchGPathProvider;

public class TorchGPathProvider implements ITorchGPathProvider {

    @Override
    public String get(String... args) {
        String gPath;
        if (args != null && args.length > 3) {
            if ("clicked".equals(args[2])) {
                gPath = TorchGPath.getInstance().getClickGPath();
            } else {
                gPath = null;
            }
        } else {
            gPath = TorchGPath.getInstance().getTorchGPath();
        }
        return TorchUtil.getFinalGPath(gPath);
    }

    @Override
    public String getTorchGPath(String appId, String pageId, boolean removeZComponent) {
        return TorchGPath.getInstance().getTorchGPathSnapshot(appId, pageId, removeZComponent);
    }

    @Override
    public String getTorchGPath(String appId) {
        return TorchGPath.getInstance().getGPathSnapshotByAppId(appId);
    }
}
