// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): hands over the app's own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
