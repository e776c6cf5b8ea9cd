/*
 * A drawing surface that adds each touch point to a single Path and repaints it with the caller's
 * Paint. Every stroke stays in the same path until reset, and the valid flag records whether any
 * line has been drawn.
 */
package com.welroria.mobile.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad: the finger's strokes drawn with the given paint. It becomes valid once
 * something is drawn.
 */
public class MyView extends View {

    private final Paint paint;
    private final Path path = new Path();
    /**
     * Set by the first move or lift; reset() leaves it as is, so callers clear it with
     * setValid(false).
     */
    private boolean valid;

    public MyView(Context context, Paint paint) {
        super(context);
        this.paint = paint;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Clears the drawing. */
    public void reset() {
        // invalidate schedules onDraw, which then draws the emptied path.
        path.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new stroke without joining it to the end of the previous one.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            // A tap with no move still reaches here on lift, adding a point-length line, so even a
            // single tap makes the pad valid.
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                valid = true;
                break;
            // Other actions, such as cancel, are not consumed and trigger no redraw.
            default:
                return false;
        }
        // Returning true for down keeps the view receiving the move and up events of that gesture.
        invalidate();
        return true;
    }
}
