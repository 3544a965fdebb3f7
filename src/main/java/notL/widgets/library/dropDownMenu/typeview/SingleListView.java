/*
 * A white ListView without dividers, in single-choice mode, whose click handler passes the tapped
 * row's item to its listener. The adapter must be set with setSingleListAdapter before setList is
 * called or a row is tapped, since both use it directly. The setters return this so calls can be
 * chained.
 */
package notL.widgets.library.dropDownMenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import java.util.List;

import notL.widgets.library.dropDownMenu.adapter.SimpleTextAdapter;

/** One-column drop-down list; a tap checks the row and reports its item. */
public class SingleListView<T> extends ListView {
    private SimpleTextAdapter<T> adapter;
    private OnSingleItemClickListener<T> listener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(null);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener((parent, view, position, id) -> {
            // With no listener, the tap still checks the row through single-choice mode.
            if (listener != null) listener.onSingleItemClick(adapter.getItem(position));
        });
    }

    /** Generic so that it also types a list made with new SingleListView<>(context). */
    @SuppressWarnings("unchecked")
    public <D> SingleListView<D> setSingleListAdapter(SimpleTextAdapter<D> adapter) {
        // Unchecked cast: the same object is returned, retyped to the adapter's item type.
        this.adapter = (SimpleTextAdapter<T>) adapter;
        setAdapter(adapter);
        return (SingleListView<D>) this;
    }

    public SingleListView<T> onSingleListClick(OnSingleItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the list with row checkedPosition checked (-1: none). */
    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        if (checkedPosition != -1) setItemChecked(checkedPosition, true);
    }

    public interface OnSingleItemClickListener<T> {
        void onSingleItemClick(T item);
    }
}
