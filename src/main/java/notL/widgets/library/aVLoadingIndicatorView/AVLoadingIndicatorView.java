/*
 * Draws everything from one animated fraction t that runs from 0 to 1 and repeats forever. Each
 * animation frame calls invalidate, and onDraw turns t into ball sizes or ring positions. Attach
 * and visibility changes go through updateAnimation, and detach cancels the animator directly.
 */
package notL.widgets.library.aVLoadingIndicatorView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: three balls that pulse in a row (default) or, with
 * setIndicator("BallTrianglePathIndicator"), three rings running round a triangle. It animates
 * only while it is shown on screen; show() and hide() switch it between VISIBLE and GONE.
 */
public class AVLoadingIndicatorView extends View {
    private static final String TRIANGLE = "BallTrianglePathIndicator";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private String indicator = "BallPulseIndicator";

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The third argument is a style resource (R.style.AVLoadingIndicatorView_*). */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleRes) {
        // The style resource is applied because defStyleAttr is 0, and a non-zero attribute would
        // take precedence over it.
        super(context, attrs, 0, defStyleRes);
        paint.setColor(Color.WHITE);
        // A pulse cycle lasts 750 ms, and the linear interpolator makes t grow evenly, so any
        // easing comes only from onDraw.
        animator.setDuration(750);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> invalidate());
    }

    public void setIndicator(String name) {
        indicator = name;
        // Any name other than the triangle one draws the pulse. The triangle's 2000 ms cycle gives
        // each ring about 667 ms per side.
        animator.setDuration(TRIANGLE.equals(name) ? 2000 : 750);
        invalidate();
    }

    public int getIndicatorColor() {
        return paint.getColor();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 40 dp a side, for example 80 px at density 2. resolveSize keeps an
        // exact size from the parent and caps the size at an at-most limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(size, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(size, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    // Runs the animation only while this view and all its parents are visible in a window
    private void updateAnimation() {
        if (isShown()) {
            // The isStarted check stops the animation from restarting at t = 0 every time
            // visibility is reported again.
            if (!animator.isStarted()) animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn in the largest square that fits in the middle of the padded area
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float t = (Float) animator.getAnimatedValue();
        canvas.save();
        // Example: width 100 with left padding 10, height 60 and no other padding give w = 60 and
        // an x shift of (100 + 10 − 60) / 2 = 25. The square then spans 25 to 85 and is centred on
        // 55, the middle of the padded area.
        canvas.translate((getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2, (getHeight() + getPaddingTop() - getPaddingBottom() - w) / 2);
        if (TRIANGLE.equals(indicator)) {
            float r = w / 10;
            float[] xs = {w / 2, w - r * 1.5f, r * 1.5f};
            // The corners are top centre, bottom right and bottom left, inset by 1.5r. A ring of
            // radius r with an r/2 stroke reaches 1.25r from its centre, so it stays inside the
            // square.
            float[] ys = {r * 1.5f, w - r * 1.5f, w - r * 1.5f};
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 2);
            for (int i = 0; i < 3; i++) {
                // Each ring starts on its own corner and moves on to the next one every third
                float f = ((t + i / 3f) % 1f) * 3;
                // Example: t = 0.5 and i = 2 give f = ((0.5 + 0.667) % 1) × 3 = 0.5, so the ring
                // is halfway from corner 0 to corner 1. The value of to wraps from corner 2 back
                // to corner 0.
                int from = (int) f, to = (from + 1) % 3;
                float u = f - from;
                canvas.drawCircle(xs[from] + (xs[to] - xs[from]) * u, ys[from] + (ys[to] - ys[from]) * u, r, paint);
            }
        } else {
            float r = w / 8;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < 3; i++) {
                // The scale swings between 0.2 and 1.0. Each ball lags the ball to its left by
                // 0.15 of a cycle, so the pulse travels left to right.
                float scale = (float) (0.6 + 0.4 * Math.cos(2 * Math.PI * (t - i * 0.15)));
                canvas.drawCircle(w / 2 + (i - 1) * r * 2.5f, w / 2, r * scale, paint);
            }
        }
        canvas.restore();
    }
}
