/*
 * Builds a vertical menu in code: a 44dp tab row, a 1px rule, and a container filling the rest.
 * The container holds the content view at the bottom, a dimming mask above it, and a popup frame
 * on top with one child per tab. setMenuAdapter adds a tab cell and a hidden popup child for each
 * adapter position in the same order, so tab i and popup child i share an index. open() and
 * close() switch visibility and selection across both together and record the open tab in current.
 */
package notL.widgets.library.dropDownMenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import notL.widgets.library.R;
import notL.widgets.library.dropDownMenu.adapter.MenuAdapter;
import notL.widgets.library.dropDownMenu.util.DpUtils;

/**
 * A row of tabs over a content view. Tapping a tab drops its view (from the MenuAdapter) down over
 * the dimmed content; tapping the tab again, the dimmed part, or close() folds it up.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popup;
    private final ColorStateList tabColors;
    /**
     * Index of the open tab, or -1 when none is open. A tap on the tab that is already open closes
     * it.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Tab text and arrow use the primary colour while selected and dark grey otherwise. The
        // selected entry comes first because a state list picks the first match.
        tabColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), 0xFF333333});
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dpToPx(context, 44)));
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        // Height 0 with weight 1 gives the container all the height left under the tabs and the
        // rule.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        // Tapping the dimmed area outside the dropped-down view folds it up.
        mask.setOnClickListener(v -> close());
        container.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        popup = new FrameLayout(context);
        // Added after the mask, so it draws above it. Where a popup child leaves room, such as its
        // bottom margin, the mask shows through.
        container.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view shown under the tabs; it is moved here even if it was added to this menu before. */
    public void setContentView(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        // Index 0 puts the content under the mask and the popup, so they cover it when a menu
        // opens.
        container.addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextSize(14);
            tab.setTextColor(tabColors);
            // A downward triangle in a 10 by 6 unit box. PathShape scales it to the 10dp by 6dp
            // bounds set below.
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(10, 0);
            path.lineTo(5, 6);
            path.close();
            ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 10, 6));
            arrow.setBounds(0, 0, DpUtils.dpToPx(getContext(), 10), DpUtils.dpToPx(getContext(), 6));
            // Shares the text's state list. setSelected on the cell is passed down to the
            // TextView, so the arrow turns the primary colour along with the title.
            arrow.setTintList(tabColors);
            tab.setCompoundDrawables(null, null, arrow, null);
            tab.setCompoundDrawablePadding(DpUtils.dpToPx(getContext(), 4));
            // The title and its arrow sit in the middle of an equal share of the row
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Copied to a local that is never reassigned, so the click lambda captures this tab's
            // index.
            int position = i;
            cell.setOnClickListener(v -> {
                if (current == position) close();
                else open(position);
            });
            tabs.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            View view = adapter.getView(i, popup);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // This many pixels below the view stay uncovered. There the mask shows, and a tap on
            // it closes the menu.
            params.bottomMargin = adapter.getBottomMargin(i);
            // Starts hidden until open() shows it.
            view.setVisibility(GONE);
            popup.addView(view, params);
        }
    }

    private void open(int position) {
        for (int i = 0; i < popup.getChildCount(); i++) {
            // Index i names both a popup child and its tab cell, because setMenuAdapter adds them
            // in step.
            popup.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            tabs.getChildAt(i).setSelected(i == position);
        }
        mask.setVisibility(VISIBLE);
        current = position;
    }

    /** Folds up the open drop-down, if any. */
    public void close() {
        // Hides every popup child and clears every tab's selection, so calling it with nothing
        // open changes nothing.
        for (int i = 0; i < popup.getChildCount(); i++) {
            popup.getChildAt(i).setVisibility(GONE);
            tabs.getChildAt(i).setSelected(false);
        }
        mask.setVisibility(GONE);
        current = -1;
    }
}
