/*
 * Refreshes the insured-place list through EcStateInsuCacheHelper when a user is logged in, and
 * tells the listener how the load ended.
 */
package cn.melreza.app.utils;

import cn.melreza.app.bean.GetEcStateInsuListBean;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.router.Router;

/**
 * Reloads the data the home tabs are drawn from (the user's insured places) and reports the end.
 */
public class HomeDataLoader {

    /**
     * Both methods carry an outcome flag too: onLoadSuccess always gets true with a null error,
     * and onLoadFailure gets false with a message.
     */
    public interface DataLoadListener {
        void onLoadSuccess(boolean success, String error);

        void onLoadFailure(boolean success, String error);
    }

    /**
     * preferCache lets a cached insured list answer instead of a new request.
     */
    public static void load(final DataLoadListener listener, boolean preferCache) {
        // The user service is looked up through the router on each call; a missing service is
        // handled like a logged-out user.
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        if (userService == null || !userService.isLoggedIn()) {
            if (listener != null) {
                listener.onLoadFailure(false, "not logged in");
            }
            return;
        }
        EcStateInsuCacheHelper.getInstance().requestInternal(new EcStateInsuCacheHelper.Listener() {
            @Override
            public void onSuccess(GetEcStateInsuListBean bean) {
                if (listener != null) {
                    listener.onLoadSuccess(true, null);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (listener != null) {
                    // A null throwable gives a null error message. The listener may be null, and
                    // each call to it is guarded.
                    listener.onLoadFailure(false, throwable == null ? null : throwable.getMessage());
                }
            }
        }, preferCache);
    }
}
