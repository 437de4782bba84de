/*
 * Builds the invitation prompt from dialog_invitation and keeps a reference to its EditText, so
 * the typed code can be read back while the dialog exists. Both buttons are routed through one
 * click handler. Confirm leaves the dialog open, so closing it falls to the listener or the
 * caller.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.InvitationClickListener;

/**
 * Asks for an invitation code. Cancel dismisses the dialog. Confirm notifies the listener, which
 * can read the text through getInvitationCode.
 */
public class InvitationDialog extends Dialog implements View.OnClickListener {
    private EditText mEdInputInvitation;
    private InvitationClickListener invitationClickListener;

    public InvitationDialog(@NonNull Context context,InvitationClickListener invitationClickListener) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context,0,invitationClickListener);
    }

    public InvitationDialog(@NonNull Context context,  int themeResId,InvitationClickListener invitationClickListener) {
        super(context, themeResId);
        this.invitationClickListener=invitationClickListener;
        init(context);
    }
    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context) {
        View itemView = View.inflate(context, R.layout.dialog_invitation, null);
        setCanceledOnTouchOutside(false);
        setContentView(itemView);
        // Looked up once during construction. getInvitationCode returns whatever text the field
        // holds at call time, with no trimming or checks.
        mEdInputInvitation = itemView.findViewById(R.id.edInputInvitation);
        itemView.findViewById(R.id.tvCancel).setOnClickListener(this);
        itemView.findViewById(R.id.tvConfirm).setOnClickListener(this);
    }
    public String getInvitationCode() {
        return mEdInputInvitation.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, and other ids do nothing.
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            case R.id.tvConfirm:
                invitationClickListener.confirm();
                break;
            default:
                break;
        }
    }
}
