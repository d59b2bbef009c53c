/*
 * Draws a rounded card filled with one colour and edged with a sweep gradient that turns with the
 * uptime clock. It is built only through Builder. onBoundsChange, run by setBounds, must come
 * before draw, because it creates the gradient that draw rotates. Each draw sets the rotation for
 * the current time and, while visible, invalidates itself, so frames keep coming until the
 * drawable is hidden.
 */
package com.dortetix.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Fills a rounded rectangle with the background colour and strokes its edge with a sweep gradient
 * of the given colours, which turns once per duration and redraws itself while shown.
 */
public class RainbowDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix rotation = new Matrix();
    private final RectF rect = new RectF();
    /**
     * The builder itself is kept: duration, radius, colours and positions are read from it on each
     * use. Background colour and stroke width are copied into the paints once, in the constructor.
     */
    private final Builder config;
    private SweepGradient gradient;

    private RainbowDrawable(Builder config) {
        this.config = config;
        fillPaint.setColor(config.backgroundColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(config.strokeWidth);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // bounds: width 8 on 880×700 bounds gives a rect from 4,4 to 876,696.
        float half = config.strokeWidth / 2;
        rect.set(bounds);
        rect.inset(half, half);
        // Positions are used only when there is one for each colour; otherwise the colours are
        // spaced evenly.
        float[] positions = config.positions != null && config.positions.length == config.colors.length
                ? config.positions : null;
        // Rebuilt on each bounds change, since the sweep is centred on the rect.
        gradient = new SweepGradient(rect.centerX(), rect.centerY(), config.colors, positions);
        strokePaint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        // The angle follows the clock: with duration 2000 and uptime 12500, 12500 % 2000 = 500, so
        // the gradient turns 360 × 500 / 2000 = 90°. duration is a divisor and must be above zero.
        rotation.setRotate(360f * (SystemClock.uptimeMillis() % config.duration) / config.duration,
                rect.centerX(), rect.centerY());
        gradient.setLocalMatrix(rotation);

        // The fill is drawn first, so the stroke stays on top of it.
        canvas.drawRoundRect(rect, config.radius, config.radius, fillPaint);
        canvas.drawRoundRect(rect, config.radius, config.radius, strokePaint);
        // Asking for the next frame only while visible ends the loop once setVisible(false) is
        // called.
        if (isVisible()) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the rounded corners leave pixels uncovered and setAlpha can fade both
        // paints.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int backgroundColor;
        /**
         * One full turn every 2000 ms unless setDuration changes it.
         */
        private long duration = 2000;
        private float radius;
        private float strokeWidth;
        private int[] colors;
        private float[] positions;

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setDuration(long millis) {
            duration = millis;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setGradientColorAndPosition(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
            return this;
        }

        public RainbowDrawable build() {
            return new RainbowDrawable(this);
        }
    }
}
