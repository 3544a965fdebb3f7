/*
 * Holds one node of a string-keyed forest: its id and its parent's id, the display name, its depth
 * and leaf flag, and view flags, all set through setters. Its parent link and child list start
 * empty and are filled from outside through setmParent and getmChildList.
 */
package notL.widgets.library.listtree.tree2;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a forest keyed by string ids; ForestNodeMerger links the nodes through pId.
 */
public class TreeItem {
	private String id;
	private String pId;
	String name;
	private int curDeep;
	private TreeItem mParent;
	/**
	 * This list is final and created with the node. getmChildList hands out this same list, so
	 * callers add children by changing it directly.
	 */
	private final List<TreeItem> mChildList = new ArrayList<TreeItem>();
	private boolean ifLeafNode;
	private boolean smallView;
	private boolean editable;
	private int nodeSize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurDeep() {
		return curDeep;
	}

	public void setCurDeep(int curDeep) {
		this.curDeep = curDeep;
	}

	public void setmParent(TreeItem mParent) {
		this.mParent = mParent;
	}

	public List<TreeItem> getmChildList() {
		return mChildList;
	}

	public boolean isIfLeafNode() {
		return ifLeafNode;
	}

	public void setIfLeafNode(boolean ifLeafNode) {
		this.ifLeafNode = ifLeafNode;
	}

	public void setSmallView(boolean smallView) {
		this.smallView = smallView;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setNodeSize(int nodeSize) {
		this.nodeSize = nodeSize;
	}
}
