/*
 * Turns each tree Node into a row of the tree_view_item layout for a ListView. Recycled rows are
 * reused through a ViewHolder kept in the row's tag, so the icon and label views are looked up
 * once per inflated row.
 */
package notL.widgets.library.listtree.tree1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import notL.widgets.library.R;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{

	public SimpleTreeAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			// Inflated with attachToRoot false because the ListView attaches the returned row
			// itself.
			convertView = mInflater.inflate(R.layout.tree_view_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An icon of -1 means none. INVISIBLE rather than GONE keeps the icon's space so labels
		// stay aligned, and a recycled row is made VISIBLE again when its new node has an icon.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else
		{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	class ViewHolder
	{
		ImageView icon;
		TextView label;
	}

}
