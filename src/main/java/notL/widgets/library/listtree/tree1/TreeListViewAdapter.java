/*
 * The constructor reads each bean's fields by reflection into Nodes keyed by id and links each
 * node to the one its pId names. It then walks the roots depth-first, so mAllNodes holds every
 * node in display order. mVisibleNodes is the subset whose ancestors are all expanded; showVisible
 * rebuilds it after each tap on a row with children, and ListView positions index into it.
 * Subclasses build each row in getConvertView, and getView then indents the row by depth.
 */
package notL.widgets.library.listtree.tree1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of beans as a tree in a ListView. Each bean's fields id, pId and name give the
 * node's key, its parent's key and its label; a bean whose pId matches no id is a root. Tapping a
 * row with children shows or hides them. Rows are indented by depth.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	private final List<Node> mAllNodes = new ArrayList<Node>();
	private final List<Node> mVisibleNodes = new ArrayList<Node>();
	private final int indent;

	/**
	 * @param defaultExpandLevel levels below this depth start expanded (0: only roots are shown)
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		indent = (int) (20 * context.getResources().getDisplayMetrics().density);
		// LinkedHashMap keeps the input order, so roots and siblings appear as they do in datas. A
		// later bean with the same id replaces the earlier node but keeps its place.
		Map<String, Node> nodes = new LinkedHashMap<String, Node>();
		for (T data : datas) {
			Node node = new Node(field(data, "id"), field(data, "pId"), field(data, "name"));
			nodes.put(node.id, node);
		}
		for (Node node : nodes.values()) {
			Node parent = nodes.get(node.pId);
			// A node that names itself as its parent is left a root.
			if (parent != null && parent != node) {
				node.parent = parent;
				parent.children.add(node);
			}
		}
		for (Node node : nodes.values()) {
			if (node.parent == null) {
				addTree(node, defaultExpandLevel);
			}
		}
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the visible rows, which are exactly the rows the adapter shows.
				Node node = mVisibleNodes.get(position);
				if (!node.children.isEmpty()) {
					node.expand = !node.expand;
					showVisible();
				}
			}
		});
		showVisible();
	}

	// Lists the node and its subtree in display order.
	private void addTree(Node node, int expandLevel) {
		// defaultExpandLevel 1 expands the roots only (level 0 < 1), so roots and their children
		// are shown.
		node.expand = node.getLevel() < expandLevel;
		mAllNodes.add(node);
		for (Node child : node.children) {
			addTree(child, expandLevel);
		}
	}

	private void showVisible() {
		mVisibleNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				mVisibleNodes.add(node);
			}
		}
		notifyDataSetChanged();
	}

	private static String field(Object data, String name) throws IllegalAccessException {
		// Searches the class and then each superclass, so fields the bean inherits are found too.
		for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				// Allows private fields to be read.
				f.setAccessible(true);
				Object value = f.get(data);
				// Any field type works as a key, because both sides become strings: an int id 5
				// and a long pId 5 both give "5" and match. A null field stays null.
				return value == null ? null : String.valueOf(value);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the field.
		throw new IllegalArgumentException(data.getClass().getName() + " has no field " + name);
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Left padding grows by 20dp per level of depth. The other sides get 3px.
		convertView.setPadding(node.getLevel() * indent, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
