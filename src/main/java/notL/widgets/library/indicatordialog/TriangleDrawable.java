/*
 * Fills a single antialiased triangle in one color over the drawable's bounds. The inherited arrow
 * direction picks which edge forms the base. draw rebuilds the path from the current bounds on
 * each call, so a resize needs no extra step.
 */
package notL.widgets.library.indicatordialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;

public class TriangleDrawable extends BaseDrawable {
	private int bgColor = Color.WHITE;

	public TriangleDrawable(int arrowDirection, int bgColor) {
		super(arrowDirection);
		this.bgColor = bgColor;
	}

	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(createPath(), paint);
	}

	// Builds a triangle from the bounds' center to one edge, chosen by the arrow direction
	private Path createPath() {
		Rect r = getBounds();
		Path path = new Path();
		// Direction 12 puts the base on the bottom edge, 13 on the top, 14 on the right, and any
		// other value on the left. For bounds 20 by 10 with 12, the points are (10,5), (0,10) and
		// (20,10).
		if (arrowDirection == 12) {
			path.moveTo(r.right / 2, r.bottom / 2);
			path.lineTo(0, r.bottom);
			path.lineTo(r.right, r.bottom);
			path.close();
		} else if (arrowDirection == 13) {
			path.moveTo(r.right / 2, r.bottom / 2);
			path.lineTo(0, 0);
			path.lineTo(r.right, 0);
			path.close();
		} else if (arrowDirection == 14) {
			path.moveTo(r.right / 2, r.bottom / 2);
			path.lineTo(r.right, 0);
			path.lineTo(r.right, r.bottom);
			path.close();
		} else {
			path.moveTo(r.right / 2, r.bottom / 2);
			path.lineTo(0, 0);
			path.lineTo(0, r.bottom);
			path.close();
		}
		return path;
	}

	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter cf) {
		
	}

	/**
	 * Reported as translucent because pixels outside the triangle are left undrawn.
	 */
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
