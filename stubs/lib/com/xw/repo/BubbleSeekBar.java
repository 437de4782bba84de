// Stand-in for BubbleSeekBar (com.xw.repo): a SeekBar set up through a config builder, with section labels under the track.
package com.xw.repo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * The library's BubbleSeekBar is a View that draws its own track and a bubble over the thumb; this
 * stub is a platform SeekBar and shows no bubble.
 */
public class BubbleSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int basePaddingBottom;
    private ConfigBuilder configBuilder;
    private int sectionCount;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListener progressListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingBottom = getPaddingBottom();
        textPaint.setTextAlign(Paint.Align.CENTER);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    // progressFloat is always the whole-number progress here, unlike the library,
                    // which can report a fractional value.
                    progressListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                    if (!fromUser) {
                        progressListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    int progress = getProgress();
                    progressListener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                    progressListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        if (configBuilder == null) {
            configBuilder = new ConfigBuilder(this);
        }
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    /** Replaces the section labels; the array handed in holds the default numeric ones. */
    public void setCustomSectionTextArray(@NonNull CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, defaultSectionTexts());
        invalidate();
    }

    private SparseArray<String> defaultSectionTexts() {
        SparseArray<String> array = new SparseArray<>();
        if (sectionCount > 0) {
            float step = (float) (getMax() - getMin()) / sectionCount;
            for (int i = 0; i <= sectionCount; i++) {
                float value = getMin() + i * step;
                array.put(i, value == (int) value ? String.valueOf((int) value) : String.valueOf(value));
            }
        }
        return array;
    }

    private float dp(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private void apply(ConfigBuilder b) {
        sectionCount = b.sectionCount;
        // min and max are cast to int, so fractional bounds are truncated, while the library keeps
        // them as floats.
        setMin((int) b.min);
        setMax((int) b.max);
        setProgress(Math.round(b.progress));
        setProgressBackgroundTintList(ColorStateList.valueOf(b.trackColor));
        setProgressTintList(ColorStateList.valueOf(b.secondTrackColor));
        int track = (int) dp(Math.max(b.trackSize, b.secondTrackSize), TypedValue.COMPLEX_UNIT_DIP);
        setMinHeight(track);
        setMaxHeight(track);
        ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        int size = (int) dp(2 * b.thumbRadius, TypedValue.COMPLEX_UNIT_DIP);
        thumb.setIntrinsicWidth(size);
        thumb.setIntrinsicHeight(size);
        thumb.getPaint().setColor(b.thumbColor);
        setThumb(thumb);
        textPaint.setColor(b.sectionTextColor);
        textPaint.setTextSize(dp(b.sectionTextSize, TypedValue.COMPLEX_UNIT_SP));
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                basePaddingBottom + (int) (textPaint.getFontSpacing() * 1.5f));
        sectionTexts = defaultSectionTexts();
        requestLayout();
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Section labels are drawn whenever sectionCount is positive, whereas the library shows
        // them only when section text is turned on in its config.
        if (sectionCount <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float span = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() - basePaddingBottom - textPaint.descent();
        for (int i = 0; i <= sectionCount; i++) {
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, left + span * i / sectionCount, y, textPaint);
            }
        }
    }

    public static class ConfigBuilder {
        private final BubbleSeekBar seekBar;
        float min;
        float max = 100;
        float progress;
        int sectionCount;
        int trackColor = 0xFFCCCCCC;
        int trackSize = 2;
        int secondTrackColor = 0xFF3F51B5;
        int secondTrackSize = 2;
        int thumbColor = 0xFF3F51B5;
        int thumbRadius = 8;
        int sectionTextColor = 0xFF666666;
        int sectionTextSize = 12;

        ConfigBuilder(BubbleSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            sectionCount = count;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        /** dp */
        public ConfigBuilder trackSize(int dp) {
            trackSize = dp;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        /** dp */
        public ConfigBuilder secondTrackSize(int dp) {
            secondTrackSize = dp;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        /** dp */
        public ConfigBuilder thumbRadius(int dp) {
            thumbRadius = dp;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            sectionTextColor = color;
            return this;
        }

        /** sp */
        public ConfigBuilder sectionTextSize(int sp) {
            sectionTextSize = sp;
            return this;
        }

        public void build() {
            seekBar.apply(this);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        /** The user lifted the finger. */
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        /** Any change has ended (by touch or by code). */
        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public interface CustomSectionTextArray {
        @NonNull
        SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array);
    }
}
