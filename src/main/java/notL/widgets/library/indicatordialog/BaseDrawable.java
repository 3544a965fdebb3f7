/*
 * Abstract Drawable that only stores arrowDirection. Subclasses do all the drawing and decide what
 * the direction values mean.
 */
package notL.widgets.library.indicatordialog;

import android.graphics.drawable.Drawable;

/**
 * Base of the indicator dialog's arrow drawables: subclasses draw the arrow toward arrowDirection.
 */
public abstract class BaseDrawable extends Drawable {
	protected int arrowDirection;

	public BaseDrawable(int arrowDirection) {
		this.arrowDirection = arrowDirection;
	}
}
