// Stand-in for LoadSir (com.kingja.loadsir:loadsir): adjusts a state view before it is shown.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
