/*
 * Shows a confirm-or-cancel prompt that reuses the dialog_clean layout, with the caller's text as
 * its title. Cancel closes the dialog itself. Confirm only calls OutClickListener.confirmOut and
 * leaves the dialog open for that listener or the caller to dismiss.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.OutClickListener;

public class OutDialog extends Dialog implements View.OnClickListener {
    private EditText mEdInputInvitation;
    private OutClickListener outClickListener;

    public OutDialog(@NonNull Context context,  int themeResId,OutClickListener outClickListener,String content) {
        super(context, themeResId);
        this.outClickListener=outClickListener;
        init(context,content);
    }
    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context,String content) {
        View itemView = View.inflate(context, R.layout.dialog_clean, null);
        // Outside taps are ignored, so the choice has to be made through a button or the back key.
        setCanceledOnTouchOutside(false);
        setContentView(itemView);

        TextView title=itemView.findViewById(R.id.title);
        title.setText(content);

        itemView.findViewById(R.id.tvCancel).setOnClickListener(this);
        itemView.findViewById(R.id.tvConfirm).setOnClickListener(this);
    }
    public String getInvitationCode() {
        return mEdInputInvitation.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Any other id falls to the default branch and is
        // ignored.
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            case R.id.tvConfirm:
                outClickListener.confirmOut();
                break;
            default:
                break;
        }
    }
}
