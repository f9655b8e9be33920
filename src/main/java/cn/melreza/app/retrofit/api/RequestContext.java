package cn.melreza.app.retrofit.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The page a callback belongs to: its context shows the callback's failure notice.
 */
public class RequestContext {
    private final Context context;

    public RequestContext(Context context) {
        this.context = context;
    }

    public RequestContext(Fragment fragment) {
        this.context = fragment.getContext();
    }

    public Context getContext() {
        return context;
    }
}
