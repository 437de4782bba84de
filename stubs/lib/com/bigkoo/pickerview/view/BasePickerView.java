// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the bottom dialog that holds a picker's wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;
    /** The view whose click confirmed the choice, handed to the result listener. */
    protected View clickView;

    /** layoutRes 0: a cancel / confirm bar; otherwise the app's layout, whose buttons the CustomListener wires. */
    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, int dividerColor,
                             boolean outSideCancelable) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            clickView = custom;
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.addView(button("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }));
            bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            bar.addView(button("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickView = v;
                    returnData();
                    dismiss();
                }
            }));
            root.addView(bar);
        }
        if (dividerColor != 0) {
            View line = new View(context);
            line.setBackgroundColor(dividerColor);
            root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, View.OnClickListener l) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(l);
        return tv;
    }

    /** True while the picker itself moves its wheels, so their setValue is not reported as a choice. */
    protected boolean syncing;

    /** A wheel whose setValue (as by a user's pick) also reaches onChange. */
    protected NumberPicker addWheel(final NumberPicker.OnValueChangeListener onChange) {
        NumberPicker picker = new NumberPicker(context) {
            @Override
            public void setValue(int value) {
                int old = getValue();
                super.setValue(value);
                if (!syncing && old != getValue()) {
                    onChange.onValueChange(this, old, getValue());
                }
            }
        };
        picker.setOnValueChangedListener(onChange);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Brings the wheels up to date before they are shown. */
    protected abstract void refresh();

    /** Reports the current selection to the result listener. */
    public abstract void returnData();

    public void show() {
        refresh();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
