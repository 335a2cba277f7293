package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.AnalogTortadorWatches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

/**
 * Analog clock drawn from four drawables of the same square size: the dial, and the hour, minute
 * and second hands, each pointing up from the centre. The hands are turned about the centre to
 * the current time, and the view redraws once a second while it is attached.
 */
public class HandClockView extends View {
    /**
     * Set once a tint has been picked; until then the dials are drawn untinted.
     */
    public static boolean isAnalogClockColor = false;

    public Drawable mDial;
    private Drawable mHourHand, mMinuteHand, mSecondHand;
    private final Time mTime = new Time();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public HandClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClock_drawables(int dial, int hour, int minute, int second) {
        mDial = getContext().getDrawable(dial);
        mHourHand = getContext().getDrawable(hour);
        mMinuteHand = getContext().getDrawable(minute);
        mSecondHand = getContext().getDrawable(second);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDial == null) {
            return;
        }
        mTime.setToNow();
        float seconds = mTime.second;
        float minutes = mTime.minute + seconds / 60f;
        float hours = mTime.hour % 12 + minutes / 60f;

        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        for (Drawable drawable : new Drawable[] {mDial, mHourHand, mMinuteHand, mSecondHand}) {
            drawable.setBounds(left, top, left + size, top + size);
        }
        drawTurned(canvas, mDial, 0);
        drawTurned(canvas, mHourHand, hours * 30);
        drawTurned(canvas, mMinuteHand, minutes * 6);
        drawTurned(canvas, mSecondHand, seconds * 6);
    }

    private void drawTurned(Canvas canvas, Drawable drawable, float degrees) {
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
