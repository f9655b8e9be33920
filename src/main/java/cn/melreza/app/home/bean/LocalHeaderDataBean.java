/*
 * Getter-only holder for one region's header. With no setters, the fields can only be filled
 * reflectively, as by JSON deserialization, and @Keep preserves the names that the keys must
 * match. Any list is null when the response leaves it out.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.LocalServerItemBean;

import java.util.List;

/**
 * Header of a region's local service area: the region's applet, its banners and quick entries.
 */
@Keep
public class LocalHeaderDataBean {

    /**
     * Same type as the entries of the local service list.
     */
    private LocalServerItemBean appInfo;
    private List<Banner> banners;
    private List<QuickEntry> quickEntries;

    public LocalServerItemBean getAppInfo() {
        return appInfo;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<QuickEntry> getQuickEntries() {
        return quickEntries;
    }

    @Keep
    public static class Banner {
        private String bannerUrl;

        public String getBannerUrl() {
            return bannerUrl;
        }
    }

    /**
     * One tappable entry: its label, its icon address and its target path.
     */
    @Keep
    public static class QuickEntry {
        private String name;
        private String iconUrl;
        private String path;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPath() {
            return path;
        }
    }
}
