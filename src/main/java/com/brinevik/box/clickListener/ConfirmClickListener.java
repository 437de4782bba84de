/*
 * Single-method callback with no argument, run on confirm.
 */
package com.brinevik.box.clickListener;

public interface ConfirmClickListener {
    void confirm();
}
