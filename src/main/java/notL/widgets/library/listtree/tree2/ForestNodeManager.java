/*
 * Finds tree items by id and picks out roots in flat lists held in two forms: TreeItem with String
 * ids and TreeItem2 with int ids. Every lookup is a linear scan that returns the first match or
 * null. The array constructor copies into a new list, while the list constructor and the setters
 * keep the caller's lists as given, so later changes on either side are shared.
 */
package notL.widgets.library.listtree.tree2;

import java.util.ArrayList;
import java.util.List;

public class ForestNodeManager {

	public static final int ROOT_ID = -100;
	private List<TreeItem> list;
	private List<TreeItem2> list2;

	public ForestNodeManager(TreeItem[] datas) {
		list = new ArrayList<TreeItem>();
		for (TreeItem item : datas) {
			list.add(item);
		}
	}

	public ForestNodeManager(List<TreeItem> datas, List<TreeItem2> datas2) {
		list = datas;
		list2 = datas2;
	}

	public TreeItem getTreeNodeAT(String id) {
		for (TreeItem treeItem : list) {
			if (treeItem.getId().equals(id)) {
				return treeItem;
			}
		}
		return null;
	}

	public TreeItem2 getTreeNodeAT2(int id) {
		for (TreeItem2 treeItem : list2) {
			if (treeItem.getId() == id) {
				return treeItem;
			}
		}
		return null;
	}

	/**
	 * Same search as getTreeNodeAT: it returns the item whose own id equals the argument, so a
	 * parent is found only when it is given the parent's id.
	 */
	public TreeItem getTreeParent(String id) {
		for (TreeItem treeItem : list) {
			if (treeItem.getId().equals(id)) {
				return treeItem;
			}
		}
		return null;
	}

	public TreeItem2 getTreeParent2(int id) {
		for (TreeItem2 treeItem : list2) {
			if (treeItem.getId() == id) {
				return treeItem;
			}
		}
		return null;
	}

	/**
	 * Besides answering, this changes the matched item by setting its parent id to "0"; isRoot2
	 * likewise sets ROOT_ID.
	 */
	public boolean isRoot(List<TreeItem> tree, String id) {
		for (TreeItem treeItem : tree) {
			if (treeItem.getId().equals(id)) {
				treeItem.setpId("0");
				return true;
			}
		}
		return false;
	}

	public boolean isRoot2(List<TreeItem2> tree, int id) {
		for (TreeItem2 treeItem : tree) {
			if (treeItem.getId() == id) {
				treeItem.setParentid(ROOT_ID);
				return true;
			}
		}
		return false;
	}

	/**
	 * A node counts as a root when its parent id is null or names no item in datas. With A(pId
	 * "0") and B(pId A), only A is returned unless some item has id "0".
	 */
	public List<TreeItem> getRoot(List<TreeItem> datas) {
		List<TreeItem> root = new ArrayList<TreeItem>();
		for (TreeItem node : datas) {
			if (getItem(datas, node.getpId()) == null) {
				root.add(node);
			}
		}
		return root;
	}

	public List<TreeItem2> getRoot2(List<TreeItem2> datas) {
		List<TreeItem2> root = new ArrayList<TreeItem2>();
		for (TreeItem2 node : datas) {
			if (getItem2(datas, node.getParentid()) == null) {
				root.add(node);
			}
		}
		return root;
	}

	private TreeItem getItem(List<TreeItem> datas, String pId) {
		if (pId == null) {
			return null;
		}
		for (TreeItem node : datas) {
			if (node.getId().equals(pId)) {
				return node;
			}
		}
		return null;
	}

	private TreeItem2 getItem2(List<TreeItem2> datas, int pId) {
		for (TreeItem2 node : datas) {
			if (node.getId() == pId) {
				return node;
			}
		}
		return null;
	}

	public List<TreeItem> getList() {
		return list;
	}

	public void setList(List<TreeItem> list) {
		this.list = list;
	}

	public List<TreeItem2> getList2() {
		return list2;
	}

	public void setList2(List<TreeItem2> list2) {
		this.list2 = list2;
	}

}
