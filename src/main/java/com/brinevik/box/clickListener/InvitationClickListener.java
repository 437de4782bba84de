/*
 * Callback with no argument, run when the invitation is confirmed.
 */
package com.brinevik.box.clickListener;

public interface InvitationClickListener {
    void confirm();
}
