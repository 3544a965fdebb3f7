/*
 * Base for the drop-down lists' adapters. Subclasses give each item's text and style new rows,
 * while this class makes, reuses and fills the FilterCheckedTextView rows. The list is always
 * replaced whole through setList, which also tells the attached ListView to redraw.
 */
package notL.widgets.library.dropDownMenu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import notL.widgets.library.dropDownMenu.view.FilterCheckedTextView;

/** List adapter showing each item as one FilterCheckedTextView with the text provideText gives. */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.context = context;
        setList(list);
    }

    public abstract String provideText(T item);

    /** Styles a newly made row (padding, background …). */
    protected abstract void initCheckedTextView(FilterCheckedTextView checkedTextView);

    /** The list is copied; a null list shows nothing. */
    public void setList(List<T> list) {
        // Because the list is copied, later changes to the caller's list don't show until setList
        // is called again.
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id names a different item after setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is styled once by the subclass. A reused row keeps that styling and only gets
        // new text.
        FilterCheckedTextView view = (FilterCheckedTextView) convertView;
        if (view == null) {
            view = new FilterCheckedTextView(context);
            initCheckedTextView(view);
        }
        view.setText(provideText(getItem(position)));
        return view;
    }
}
