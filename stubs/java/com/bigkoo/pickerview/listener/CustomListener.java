// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.CustomListener): binds the
// caller's own picker layout (its buttons).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
