/*
 * Two ListViews side by side, each half the width and in single-choice mode. The left click
 * handler asks the left listener for the right-hand items and shows them unchecked. The right
 * click handler reads the left list's checked row and passes both items to the right listener.
 * Both adapters must be set before any list is set or tapped, because the setters and handlers use
 * them directly. The configuring setters return this so calls can be chained.
 */
package notL.widgets.library.dropDownMenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import notL.widgets.library.dropDownMenu.adapter.SimpleTextAdapter;

/**
 * Two-column drop-down list: a tap on the left checks a group and shows the list its listener
 * returns on the right; a tap on the right reports the checked group and the item.
 */
public class DoubleListView<LEFT, RIGHT> extends LinearLayout {
    private final ListView leftList;
    private final ListView rightList;
    /**
     * Held with the view's type parameters so the click handlers can hand out typed items.
     */
    private SimpleTextAdapter<LEFT> leftAdapter;
    private SimpleTextAdapter<RIGHT> rightAdapter;
    private OnLeftItemClickListener<LEFT, RIGHT> leftListener;
    private OnRightItemClickListener<LEFT, RIGHT> rightListener;

    public DoubleListView(Context context) {
        super(context);
        leftList = listView(context);
        rightList = listView(context);
        rightList.setBackgroundColor(Color.WHITE);
        addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Single-choice mode has already checked the tapped row when this runs, and the right
        // handler later reads that check back.
        leftList.setOnItemClickListener((parent, view, position, id) -> {
            if (leftListener != null) {
                // -1 leaves the new right list with no row checked. A null result shows an empty
                // list.
                setRightList(leftListener.getRightList(leftAdapter.getItem(position), position), -1);
            }
        });
        rightList.setOnItemClickListener((parent, view, position, id) -> {
            if (rightListener != null) {
                int checked = leftList.getCheckedItemPosition();
                // Nothing on the left is checked, for example after setLeftList with -1, so the
                // listener gets null.
                LEFT leftItem = checked == ListView.INVALID_POSITION ? null : leftAdapter.getItem(checked);
                rightListener.onRightItemClick(leftItem, rightAdapter.getItem(position));
            }
        });
    }

    private static ListView listView(Context context) {
        ListView listView = new ListView(context);
        // Single choice makes a tap check that row and uncheck the previous one, and the row
        // colours follow.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        return listView;
    }

    /** Generic so that it also types a view made with new DoubleListView<>(context). */
    @SuppressWarnings("unchecked")
    public <L> DoubleListView<L, RIGHT> leftAdapter(SimpleTextAdapter<L> adapter) {
        // Unchecked casts: the returned view is this same object, retyped to the adapter's item
        // type, so nothing is checked at run time.
        leftAdapter = (SimpleTextAdapter<LEFT>) adapter;
        leftList.setAdapter(adapter);
        return (DoubleListView<L, RIGHT>) this;
    }

    @SuppressWarnings("unchecked")
    public <R> DoubleListView<LEFT, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        rightAdapter = (SimpleTextAdapter<RIGHT>) adapter;
        rightList.setAdapter(adapter);
        return (DoubleListView<LEFT, R>) this;
    }

    public DoubleListView<LEFT, RIGHT> onLeftItemClickListener(OnLeftItemClickListener<LEFT, RIGHT> listener) {
        leftListener = listener;
        return this;
    }

    public DoubleListView<LEFT, RIGHT> onRightItemClickListener(OnRightItemClickListener<LEFT, RIGHT> listener) {
        rightListener = listener;
        return this;
    }

    /** Shows the groups with row checkedPosition checked (-1: none). */
    public void setLeftList(List<LEFT> list, int checkedPosition) {
        leftAdapter.setList(list);
        // Clears old checks first, so a row position carried over from the previous list doesn't
        // stay checked.
        leftList.clearChoices();
        if (checkedPosition != -1) leftList.setItemChecked(checkedPosition, true);
    }

    /** Shows the items with row checkedPosition checked (-1: none); null shows none. */
    public void setRightList(List<RIGHT> list, int checkedPosition) {
        rightAdapter.setList(list);
        rightList.clearChoices();
        if (checkedPosition != -1) rightList.setItemChecked(checkedPosition, true);
    }

    public ListView getLeftListView() {
        return leftList;
    }

    /**
     * Given the tapped group and its row, returns the items for the right column.
     */
    public interface OnLeftItemClickListener<LEFT, RIGHT> {
        /** The items to show on the right for the group tapped on the left. */
        List<RIGHT> getRightList(LEFT leftItem, int position);
    }

    public interface OnRightItemClickListener<LEFT, RIGHT> {
        void onRightItemClick(LEFT leftItem, RIGHT rightItem);
    }
}
