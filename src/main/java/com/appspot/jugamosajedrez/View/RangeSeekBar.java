/*
 * Draws a grey track with a coloured span and two round thumbs, and converts between three scales:
 * screen x, a 0..1 fraction held in normalizedMin and normalizedMax, and values of type T between
 * absoluteMin and absoluteMax. The setters and the touch handler both clamp so that normalizedMin
 * never exceeds normalizedMax. A thumb is chosen on ACTION_DOWN and keeps moving through MOVE and
 * UP. Selected values are rebuilt as T on every read rather than stored.
 */
package com.appspot.jugamosajedrez.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between min and max. A touch drags the nearer thumb;
 * the min thumb never passes the max one. Each change made by touch calls the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Thumb radius in pixels; the track is inset by this amount at each end so the thumbs stay
     * inside the view.
     */
    private static final float THUMB_RADIUS = 24;
    private final T absoluteMin, absoluteMax;
    // Thumb positions as fractions of the bar, 0..1.
    private double normalizedMin = 0d, normalizedMax = 1d;
    /**
     * Set on each ACTION_DOWN and used for the rest of that gesture.
     */
    private boolean draggingMin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the max thumb; unlike a touch, this setter does not call the listener.
        normalizedMin = Math.min(toNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value), normalizedMin);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the offered width and a fixed height of three radii, 72 pixels.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (THUMB_RADIUS * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(THUMB_RADIUS / 3);
        canvas.drawLine(THUMB_RADIUS, y, getWidth() - THUMB_RADIUS, y, paint);
        // The span between the thumbs is drawn over the grey track, then both thumbs in the same
        // colour.
        float x0 = toScreen(normalizedMin), x1 = toScreen(normalizedMax);
        paint.setColor(Color.rgb(51, 181, 229));
        canvas.drawLine(x0, y, x1, y, paint);
        canvas.drawCircle(x0, y, THUMB_RADIUS, paint);
        canvas.drawCircle(x1, y, THUMB_RADIUS, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double touched = toNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the nearer thumb; the second clause covers thumbs that meet. Example: both
                // at 1.0 and a touch at 0.4 gives equal distances, so without it the max thumb
                // would be chosen and its clamp to normalizedMin would keep it from moving left;
                // with it the min thumb is taken.
                draggingMin = Math.abs(touched - normalizedMin) < Math.abs(touched - normalizedMax)
                        || (touched < normalizedMin);
                // fall through: the thumb jumps to where the bar was touched
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingMin) {
                    // Dragging past the other thumb pins this thumb to it instead of swapping
                    // them, keeping normalizedMin at most normalizedMax.
                    normalizedMin = Math.min(touched, normalizedMax);
                } else {
                    normalizedMax = Math.max(touched, normalizedMin);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, go to View and leave the thumbs where they
                // are.
                return super.onTouchEvent(event);
        }
    }

    private float toScreen(double normalized) {
        // Example: width 448 and fraction 0.5 give 24 + 0.5 × 400 = 224.
        return (float) (THUMB_RADIUS + normalized * (getWidth() - 2 * THUMB_RADIUS));
    }

    private double toNormalized(float screenX) {
        float width = getWidth() - 2 * THUMB_RADIUS;
        // Before layout, or when the view is no wider than two radii, every x maps to 0. Otherwise
        // x is clamped, so touches past the track ends select 0 or 1.
        return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (screenX - THUMB_RADIUS) / width));
    }

    private double toNormalized(T value) {
        double min = absoluteMin.doubleValue(), max = absoluteMax.doubleValue();
        // Example: range 0..3000 and value 1500 give 0.5; values outside the range clamp to 0 or
        // 1.
        return Math.min(1d, Math.max(0d, (value.doubleValue() - min) / (max - min)));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // Integer and Long results are rounded to the nearest whole number: range 0..10 at
        // fraction 0.26 gives 2.6, returned as Integer 3. Types other than Integer, Long and Float
        // come back as a Double.
        double v = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMin instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }
}
