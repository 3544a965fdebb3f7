/*
 * A CheckedTextView at 14sp whose text colour follows its checked state. ListViews in
 * single-choice mode set that state on the chosen row, so it stands out.
 */
package notL.widgets.library.dropDownMenu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;

import notL.widgets.library.R;

/** A row of a drop-down list: grey text, in the main colour while it is the checked row. */
public class FilterCheckedTextView extends CheckedTextView {
    public FilterCheckedTextView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The checked entry comes first because a ColorStateList uses the first state set that
        // matches, and the empty set matches anything.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), 0xFF666666}));
    }
}
