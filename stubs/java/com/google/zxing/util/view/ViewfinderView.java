// Replacement of the scanner module's ViewfinderView (in no zxing artifact): only the members this app calls.
package com.google.zxing.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/** Dims the preview around a square scan frame, marks its corners and runs a scan line down it. */
public final class ViewfinderView extends View {
    private static final long FRAME_DELAY = 16L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private int lineTop = -1;
    private boolean lineRunning = true;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the viewfinder afresh. */
    public void drawViewfinder() {
        invalidate();
    }

    /** Marks a point (relative to the scan frame) the decoder took for part of a code; shown on the next frame. */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }

    /** Stops the scan line (the view is going away). */
    public void recycleLineDrawable() {
        lineRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        int size = Math.min(width, height) * 3 / 5;
        int left = (width - size) / 2, top = (height - size) / 2, right = left + size, bottom = top + size;
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF41BA73);
        int corner = (int) (16 * density), thick = (int) (4 * density);
        canvas.drawRect(left, top, left + corner, top + thick, paint);
        canvas.drawRect(left, top, left + thick, top + corner, paint);
        canvas.drawRect(right - corner, top, right, top + thick, paint);
        canvas.drawRect(right - thick, top, right, top + corner, paint);
        canvas.drawRect(left, bottom - thick, left + corner, bottom, paint);
        canvas.drawRect(left, bottom - corner, left + thick, bottom, paint);
        canvas.drawRect(right - corner, bottom - thick, right, bottom, paint);
        canvas.drawRect(right - thick, bottom - corner, right, bottom, paint);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) canvas.drawCircle(left + point.getX(), top + point.getY(), 3 * density, paint);
            possibleResultPoints.clear();
        }
        if (!lineRunning || size <= 0) return;
        lineTop = lineTop < top || lineTop >= bottom - thick ? top : lineTop + (int) (2 * density);
        canvas.drawRect(left + thick, lineTop, right - thick, lineTop + density * 2, paint);
        postInvalidateDelayed(FRAME_DELAY, left, top, right, bottom);
    }
}
