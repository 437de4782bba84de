/*
 * Shows the dialog_register layout with a single confirm button that calls the caller's
 * ConfirmClickListener. The dialog does not dismiss itself and ignores outside taps, so closing is
 * left to the listener, the caller or the back key.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.ConfirmClickListener;

public class RegisterDialog extends Dialog {
    public RegisterDialog(@NonNull Context context,int themeResId, final ConfirmClickListener confirmClickListener) {
        super(context,themeResId);
        init(confirmClickListener);
    }
    private void init(final ConfirmClickListener confirmClickListener){
        setContentView(R.layout.dialog_register);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClickListener.confirm();
            }
        });
    }
}
