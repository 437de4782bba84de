/*
 * Callback that hands back the chosen time as a String.
 */
package com.brinevik.box.clickListener;

public interface TimePickerClickListener {
    void showDate(String time);
}
