// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): up to three unlinked option wheels.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheels are plain Android NumberPicker views in a bottom dialog, and the view is made through
 * this constructor. The library instead draws its own WheelView and builds the view from
 * PickerOptions through OptionsPickerBuilder.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final List<List<T>> columns = new ArrayList<>();
    private final List<NumberPicker> pickers = new ArrayList<>();
    private final int[] selected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean outSideCancelable) {
        super(context, 0, null, 0, outSideCancelable);
        this.listener = listener;
    }

    /** A null list leaves its column out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        columns.clear();
        pickers.clear();
        wheels.removeAllViews();
        List<List<T>> all = new ArrayList<>();
        all.add(options1);
        all.add(options2);
        all.add(options3);
        for (List<T> list : all) {
            if (list == null) {
                continue;
            }
            final int i = columns.size();
            columns.add(list);
            NumberPicker picker = addWheel(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    selected[i] = newVal;
                }
            });
            picker.setWrapSelectorWheel(false);
            pickers.add(picker);
        }
        refresh();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
    }

    /** Reads the lists again, so items added after setNPicker show up. */
    @Override
    protected void refresh() {
        syncing = true;
        for (int i = 0; i < pickers.size(); i++) {
            List<T> list = columns.get(i);
            String[] items = new String[Math.max(list.size(), 1)];
            items[0] = "";
            for (int j = 0; j < list.size(); j++) {
                items[j] = String.valueOf(list.get(j));
            }
            NumberPicker picker = pickers.get(i);
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(items.length - 1);
            picker.setDisplayedValues(items);
            selected[i] = Math.max(0, Math.min(selected[i], items.length - 1));
            picker.setValue(selected[i]);
        }
        syncing = false;
    }

    @Override
    public void returnData() {
        int[] options = new int[3];
        for (int i = 0; i < pickers.size(); i++) {
            selected[i] = pickers.get(i).getValue();
            options[i] = selected[i];
        }
        if (listener != null) {
            listener.onOptionsSelect(options[0], options[1], options[2], clickView);
        }
    }
}
