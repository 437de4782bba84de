/*
 * Shows the dialog_authentication layout as a dialog whose confirm button hands control to the
 * caller's ConfirmClickListener. The dialog never closes itself, so the listener or the caller has
 * to dismiss it.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.ConfirmClickListener;

public class AuthenticationSuccessDialog extends Dialog {
    public AuthenticationSuccessDialog(@NonNull Context context, int themeResId, final ConfirmClickListener confirmClickListener) {
        super(context, themeResId);
        init(confirmClickListener);
    }
    private void init(final ConfirmClickListener confirmClickListener){
        setContentView(R.layout.dialog_authentication);
        // Outside taps are ignored, but the back key still cancels, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClickListener.confirm();
            }
        });
    }
}
