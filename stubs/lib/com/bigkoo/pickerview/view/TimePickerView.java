// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): date / time wheels kept inside a range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The wheels are plain Android NumberPicker views, and the start, end and type settings arrive
 * through this constructor. The library instead draws its own WheelView and is built through
 * TimePickerBuilder.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    /** Current value per field; fields without a wheel keep the value of the initial date. */
    private final int[] values = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start,
                          Calendar end, boolean[] type, boolean centerLabel, int layoutRes,
                          CustomListener customListener, int dividerColor, boolean outSideCancelable) {
        super(context, layoutRes, customListener, dividerColor, outSideCancelable);
        this.listener = listener;
        Calendar d = date != null ? date : Calendar.getInstance();
        if (start != null && d.before(start)) {
            d = start;
        } else if (end != null && d.after(end)) {
            d = end;
        }
        this.start = start;
        this.end = end;
        for (int i = 0; i < 6; i++) {
            values[i] = d.get(FIELDS[i]);
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            final int field = i;
            final String unit = centerLabel ? "" : UNITS[i];
            NumberPicker picker = addWheel(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    values[field] = newVal;
                    sync();
                }
            });
            picker.setWrapSelectorWheel(false);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (field == 1 ? value + 1 : value) + unit;
                }
            });
            pickers[i] = picker;
            if (centerLabel) {
                TextView label = new TextView(context);
                label.setText(UNITS[i]);
                wheels.addView(label);
            }
        }
        sync();
    }

    /**
     * Clamps every field into the range (a field is bounded by the start / end date only while all
     * larger fields equal theirs) and updates the wheels' ranges.
     */
    private void sync() {
        syncing = true;
        current.clear();
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i];
            // Without a start or end date, a wheel spans every value Calendar allows for its
            // field, so years start at 1. The library instead defaults to the years 1900 through
            // 2100.
            int lo = current.getActualMinimum(f);
            int hi = current.getActualMaximum(f);
            if (atStart) {
                lo = Math.max(lo, start.get(f));
            }
            if (atEnd) {
                hi = Math.min(hi, end.get(f));
            }
            int v = Math.max(lo, Math.min(values[i], hi));
            values[i] = v;
            current.set(f, v);
            atStart = atStart && v == start.get(f);
            atEnd = atEnd && v == end.get(f);
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(0);
                picker.setMaxValue(hi);
                picker.setMinValue(Math.min(lo, hi));
                picker.setValue(v);
            }
        }
        syncing = false;
    }

    @Override
    protected void refresh() {
        sync();
    }

    @Override
    public void returnData() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) {
                values[i] = pickers[i].getValue();
            }
        }
        sync();
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), clickView);
        }
    }
}
