package splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.melreza.app.bean.LatestHomePageBean;

import java.util.Locale;

/**
 * Picks the opening-page image for the screen (the pad image on a large screen, when there is one)
 * and tells GIFs apart by their address.
 */
public class OpeningImageUtils {

    public static String getImageUrl(Activity activity, LatestHomePageBean bean) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean largeScreen = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (largeScreen && !TextUtils.isEmpty(bean.getPadUrl())) {
            return bean.getPadUrl();
        }
        return bean.getPicUrl();
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
