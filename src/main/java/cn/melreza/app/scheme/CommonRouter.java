package cn.melreza.app.scheme;

import android.app.Activity;
import android.text.TextUtils;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.router.Router;

/**
 * Opens a route from inside the app (home entries, messages, push, shares) the way an outside
 * link is opened: SchemeHandler runs the login / real-person / activation gates for the route's
 * check level and then dispatches by link type.
 */
public class CommonRouter {

    private static final CommonRouter INSTANCE = new CommonRouter();

    private CommonRouter() {
    }

    public static CommonRouter getInstance() {
        return INSTANCE;
    }

    public void execute(Activity activity, RouteData routeData) {
        if (routeData == null) {
            return;
        }
        SchemeHandler.onCreate(routeData);
        new SchemeHandler().handle(activity, routeData);
    }

    /**
     * A configured module entry; h5value is appended to the URL of an H5 entry. An entry that is
     * not found opens the waiting page.
     */
    public void execute(Activity activity, NewModuleBean.Item item, String biz, String h5value) {
        if (item == null) {
            Router.open(activity, "native://home/waiting");
            return;
        }
        String url = item.getUrl();
        if (item.getLinkType() == 2 && !TextUtils.isEmpty(h5value) && url != null) {
            url = url + h5value;
        }
        RouteData routeData = RouteData.builder(biz, url)
                .linkType(String.valueOf(item.getLinkType()))
                .checkLevel(item.getCheckLevel())
                .subKey(item.getSubKey())
                .build();
        execute(activity, routeData);
    }
}
