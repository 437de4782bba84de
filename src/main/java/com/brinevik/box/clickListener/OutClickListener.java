/*
 * Callback with no argument, run when the out choice is confirmed.
 */
package com.brinevik.box.clickListener;

public interface OutClickListener {
    void confirmOut();
}
