/*
 * Shows the dialog_deposit_introduce layout as a notice that its confirm button closes. Taps
 * outside do not close it.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brinevik.box.R;

public class DepositIntroduceDialog extends Dialog {

    public DepositIntroduceDialog(@NonNull Context context) {
       // A theme id of 0 makes Dialog fall back to the context's default dialog theme.
       this(context,0);
    }

    public DepositIntroduceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }
    /**
     * dialog的inflate
     *
     */
    private void init() {
        setContentView(R.layout.dialog_deposit_introduce);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
