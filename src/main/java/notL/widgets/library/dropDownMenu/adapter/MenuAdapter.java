/*
 * DropDownMenu.setMenuAdapter queries this once per position from 0 to getMenuCount() - 1, for the
 * tab's title, its drop-down view and that view's bottom margin.
 */
package notL.widgets.library.dropDownMenu.adapter;

import android.view.View;
import android.widget.FrameLayout;

/** Supplies the tabs of a DropDownMenu and the view each tab drops down. */
public interface MenuAdapter {
    /**
     * The number of tabs. Zero leaves the tab row empty.
     */
    int getMenuCount();

    String getMenuTitle(int position);

    /** Space in pixels kept free under the dropped-down view, where the dimmed content shows. */
    int getBottomMargin(int position);

    /** The view dropped down by tab [position]; it is added to parentContainer. */
    View getView(int position, FrameLayout parentContainer);
}
