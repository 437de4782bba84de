/*
 * Shows a three-choice dialog from dialog_photo_white. The first two buttons forward the clicked
 * view to PhotoClickListener.photoClick and albumClick, and the third closes the dialog. The
 * choice buttons do not dismiss, so the listener or the caller decides when the dialog closes.
 * Tapping outside also cancels it.
 */
package com.brinevik.box.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brinevik.box.R;
import com.brinevik.box.clickListener.PhotoClickListener;

public class PhotoDialog extends Dialog implements View.OnClickListener {
    private final PhotoClickListener photoClickListener;


    public PhotoDialog(@NonNull Context context, PhotoClickListener photoClickListener) {
        // Theme 0 falls back to the context's default dialog theme.
        this(context, 0, photoClickListener);
    }

    public PhotoDialog(@NonNull Context context, int themeResId, PhotoClickListener photoClickListener) {
        super(context, themeResId);
        this.photoClickListener = photoClickListener;
        init(context);
    }

    /**
     * dialog的inflate
     *
     * @param context
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_photo_white);
        setCanceledOnTouchOutside(true);

        RelativeLayout confirmButton = findViewById(R.id.confirmButton);
        RelativeLayout photoButton = findViewById(R.id.photoButton);
        RelativeLayout btnCancel = findViewById(R.id.rlCancel);
        confirmButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is changed, to the full display width in pixels. The height keeps the
        // window's own value.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;//设置宽度

        // The edited width only reaches the window through setAttributes.
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.myDialogAnimation);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by the clicked view's id, and unknown ids are ignored.
        switch (view.getId()) {
            case R.id.confirmButton:
                photoClickListener.photoClick(view);
                break;
            case R.id.photoButton:
                photoClickListener.albumClick(view);
                break;
            case R.id.rlCancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
