/*
 * Shows a confirm-or-cancel prompt built from dialog_clean, with the caller's text placed in its
 * title view. Cancel closes the dialog here. Confirm only calls the InvitationClickListener, so
 * dismissing is left to that listener or the caller.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.InvitationClickListener;

public class CleanDialog extends Dialog implements View.OnClickListener {
    private EditText mEdInputInvitation;
    private InvitationClickListener invitationClickListener;

    public CleanDialog(@NonNull Context context,  int themeResId,InvitationClickListener invitationClickListener,String content) {
        super(context, themeResId);
        this.invitationClickListener=invitationClickListener;
        init(context,content);
    }
    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context,String content) {
        // The view is inflated first and passed to setContentView, so the title and buttons can be
        // looked up on it directly.
        View itemView = View.inflate(context, R.layout.dialog_clean, null);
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
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            case R.id.tvConfirm:
                // The dialog stays open after confirm.
                invitationClickListener.confirm();
                break;
            default:
                break;
        }
    }
}
