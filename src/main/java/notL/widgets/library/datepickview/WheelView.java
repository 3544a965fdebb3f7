/*
 * A vertical number wheel whose state is offset, the distance in pixels scrolled from the row of
 * min, so the value is min + round(offset / itemHeight), clamped to the range. Drags move offset
 * directly. A fast release hands it to an OverScroller fling, which computeScroll copies back each
 * frame. Every path ends in settle(), which glides onto the nearest whole row and then runs
 * onChange. Until setRange is called, min and max are both 0 and the wheel holds only the value 0.
 */
package notL.widgets.library.datepickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * One wheel of the time picker: the numbers min..max, each with its label, scroll under two
 * divider lines, and the one between them is the value. Runs onChange each time the wheel comes to
 * rest.
 */
class WheelView extends View {
    /**
     * The wheel asks for this many rows of height. onDraw draws as many rows around the selected
     * one: three on each side plus one more.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final String label;
    private final int dividerColor;
    private final int itemHeight;
    private VelocityTracker tracker;
    private int min, max;
    /**
     * offset stays within 0..(max - min) * itemHeight. lastY is the finger's y at the previous
     * touch event.
     */
    private float offset, lastY;
    Runnable onChange;

    WheelView(Context context, String label, int dividerColor) {
        super(context);
        this.label = label;
        this.dividerColor = dividerColor;
        float density = getResources().getDisplayMetrics().density;
        // Rows are 36dp apart. At density 2 itemHeight is 72px, so an offset of 150 rounds to row
        // 2.
        itemHeight = (int) (36 * density);
        paint.setTextSize(17 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
    }

    int getValue() {
        // Rounds offset to the nearest row and then clamps it, so a fling overshoot still gives a
        // value in min..max. For example, min 0, itemHeight 72 and offset 110 give round(1.53) =
        // 2.
        return min + Math.max(0, Math.min(max - min, Math.round(offset / itemHeight)));
    }

    void setValue(int value) {
        // Stops any running fling or glide first, so computeScroll doesn't overwrite the new
        // offset on the next frame. Unlike settle(), this does not run onChange.
        scroller.forceFinished(true);
        offset = (Math.max(min, Math.min(max, value)) - min) * itemHeight;
        invalidate();
    }

    /** Keeps the value, moved into the new range if it falls outside. */
    void setRange(int min, int max) {
        // Read while the old min still applies. A value of 31 with a new range of 1..30 is then
        // clamped to 30 by setValue.
        int value = getValue();
        this.min = min;
        this.max = max;
        setValue(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (smaller y) raises offset and brings later values to the
                // middle. The clamp stops a drag at either end.
                offset = Math.max(0, Math.min((max - min) * itemHeight, offset + lastY - event.getY()));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // Negated because offset grows opposite to the finger's y velocity, which is
                // measured in pixels per second.
                int velocity = (int) -tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                // A release slower than 300 px/s counts as a plain lift and snaps at once instead
                // of flinging.
                if (Math.abs(velocity) > 300) {
                    scroller.fling(0, (int) offset, 0, velocity, 0, 0, 0, (max - min) * itemHeight);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        // Recorded on every event, ACTION_DOWN included, so the first move is measured from the
        // touch point.
        lastY = event.getY();
        return true;
    }

    @Override
    public void computeScroll() {
        // While a fling or glide runs, offset follows the scroller. When it finishes, settle()
        // either starts a short glide onto a row or, if already on one, reports the value.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) settle();
            invalidate();
        }
    }

    // Glides onto the nearest value, then reports it
    private void settle() {
        // A gap of a pixel or more starts a 200 ms glide. computeScroll calls settle again when it
        // ends; the gap is then under a pixel, so onChange runs once per rest.
        int target = (getValue() - min) * itemHeight;
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            invalidate();
        } else {
            offset = target;
            if (onChange != null) onChange.run();
        }
    }

    private String text(int value) {
        // Pads a single digit with a leading zero, so 7 gives "07".
        return (value < 10 ? "0" : "") + value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        // The shift from the vertical centre of the text to its baseline, so the text is centred
        // on y.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int selected = getValue() - min;
        // Draws one extra row on each side, so rows sliding in at the edges are already painted
        // mid-scroll.
        for (int i = selected - VISIBLE_ITEMS / 2 - 1; i <= selected + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i > max - min) continue;
            // Row i sits i rows below the row of min. Subtracting offset brings the selected row
            // to the centre.
            float y = centerY + i * itemHeight - offset;
            paint.setColor(i == selected ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(text(min + i) + label, centerX, y + baseline, paint);
        }
        paint.setColor(dividerColor);
        // The two lines sit half a row above and below the centre and frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
