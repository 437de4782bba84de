/*
 * Shows the dialog_upload layout with the caller's text in its content view and two actions, both
 * of which store 1 under the key UPLOAD through SPUtil. The remove action closes the dialog. The
 * upload action calls VersionUploadOnClickListener.upLoad and leaves the dialog open.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.VersionUploadOnClickListener;
import com.brinevik.box.utils.SPUtil;

public class VersionUploadDialog extends Dialog {

    public VersionUploadDialog(@NonNull Context context, int themeResId, VersionUploadOnClickListener versionUploadOnClickListener,String content) {
        super(context, themeResId);
        init(context, versionUploadOnClickListener,content);
    }

    private void init(Context context, VersionUploadOnClickListener versionUploadOnClickListener,String content) {
        setContentView(R.layout.dialog_upload);
        // Outside taps are ignored, so one of the two actions or the back key ends the prompt.
        // Only the two actions record the UPLOAD value.
        setCanceledOnTouchOutside(false);
        RelativeLayout mRemove = findViewById(R.id.remove);
        Button mUpload = findViewById(R.id.upload);
        TextView upLoadContent = findViewById(R.id.content);
        upLoadContent.setText(content);
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Both paths write the same value, so the stored flag cannot tell which action was
                // chosen.
                SPUtil.put(context,"UPLOAD",1);
            }
        });
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.put(context,"UPLOAD",1);
                versionUploadOnClickListener.upLoad();
            }
        });
    }
}
