// Stand-in for LoadSir (com.kingja.loadsir.core.Transport): lets the caller change a state page's views.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
