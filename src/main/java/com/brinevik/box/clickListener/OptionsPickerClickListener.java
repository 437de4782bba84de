/*
 * Callback that hands back the picked period as a String.
 */
package com.brinevik.box.clickListener;

public interface OptionsPickerClickListener {
    void period(String period);
}
