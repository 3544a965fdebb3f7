/*
 * Links a flat list of tree nodes into parent/child form and sets their leaf flags, with one set
 * of methods for TreeItem (string ids) and a matching set for TreeItem2 (numeric ids). Each public
 * method hands off to a private pass. That pass builds a ForestNodeManager over the same list,
 * takes its root list, then walks the nodes twice: first to set parent links, depth and child
 * lists, then to set ifLeafNode from each node's sibling group. The edit variants add two more
 * steps: they record the non-leaf children, then append one editable leaf entry, copying id and
 * name, under each of them. Nodes are changed in place; only the root list is returned.
 */
package notL.widgets.library.listtree.tree2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 森林节点合并器
 */

public class ForestNodeMerger {

    /**
     * Same as merge(nodes, false), so each node's smallView flag is left as it was.
     */
    public static List<TreeItem> merge(List<TreeItem> nodes) {

        return init(nodes, false);
    }

    /**
     * A true isSmallView sets smallView on every input node; false does not clear flags that are
     * already set.
     */
    public static List<TreeItem> merge(List<TreeItem> nodes, boolean isSmallView) {
        return init(nodes, isSmallView);
    }

    // 核心：构造节点的层次，将各个节点的子节点和父节点确定，如此循环整个节点集合
    private static List<TreeItem> init(List<TreeItem> nodes, boolean isSmallView) {
        // 创建一个节点管理者
        ForestNodeManager forestNodeManager = new ForestNodeManager(nodes, null);

        // isRoot below checks ids against this same list, so the returned list is both the answer
        // and the root set that picks the branch for each node.
        List<TreeItem> result = forestNodeManager.getRoot(nodes);
        for (TreeItem node : nodes) {
            if (isSmallView) {
                // 如果设置了小图模式，设置
                node.setSmallView(isSmallView);
            }
            // Non-root path: a node whose parent id isn't found by the manager is left unlinked
            // and never joins any child list.
            if (!forestNodeManager.isRoot(result, node.getId())) { // 不是根节点。
                TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());  //根据父节点ID，确定父节点
                if (parentNode != null) {
                    // Depth reads the parent's curDeep as it is now, so it is right only when the
                    // parent came earlier in nodes. With root A, then B under A, then C under B,
                    // depths are A, A+1, A+2; if C came before B, C would copy B's depth before B
                    // was updated.
                    node.setCurDeep(parentNode.getCurDeep() + 1);//格式化当前节点深度
                    node.setmParent(parentNode);
                    // The grandparent link is set on the parent here too, so a parent gets its
                    // mParent even if it is a root or appears later in the list.
                    TreeItem ancestorTree = forestNodeManager.getTreeParent(parentNode.getpId());  //父节点的父节点，因为父节点可能也不是根节点
                    if (ancestorTree != null) {//设置父节点,父节点的Id为pId


                        parentNode.setmParent(ancestorTree);
                    }
                    // Only non-root nodes are appended to a child list, in the order they appear
                    // in nodes.
                    parentNode.getmChildList().add(node);  //将自己添加到父节点的Child中
                }

            } else {
                // 如果是根节点
                TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());   //查找父节点
                // A root can still have a parent in the list; it gets mParent but is not added to
                // that parent's child list, so it stays at the top level of result.
                if (parentNode != null) {
                    node.setmParent(parentNode);
                    TreeItem ancestorTree = forestNodeManager.getTreeParent(parentNode.getpId());
                    if (ancestorTree != null) {
                        parentNode.setmParent(ancestorTree);
                    }
                }
                // Roots start as non-leaf; the second pass overwrites this only when the root's
                // parent is found and has children.
                node.setIfLeafNode(false);
            }
        }

        // 根据父节点的子节点是否还有子节点，设置本节点的ifLeafNode
        for (TreeItem node : nodes) {
            // This pass reads the child lists built above, so it must run after the first loop. A
            // node's flag is true only when no child of its parent has children. Example: P has A
            // (no children) and B (child C): A and B both get false, and C gets true because its
            // group [C] is childless. Nodes with no parent found keep their earlier flag.
            TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());
            if (parentNode != null) {
                if (parentNode.getmChildList().size() > 0) { // 如果父节点有子节点
                    List<TreeItem> childList = parentNode.getmChildList();  //获得父节点的儿子们的list
                    boolean ifAllChildLeafNode = true;
                    for (TreeItem child : childList) {  //遍历这个list
                        if (child.getmChildList().size() > 0) { // 如果所有子节点的孩子数目=0，则给本节点的ifLeafNode=true
                            ifAllChildLeafNode = false;
                        }
                    }

                    node.setIfLeafNode(ifAllChildLeafNode);
                }
            }
        }

        return result;

    }


    // 版本2,支持添加下拉标识符，
    // =====================================================================================================
    public static List<TreeItem> mergeToEdit(List<TreeItem> nodes, boolean isSmallView) {

        // Same as the plain merge, plus editable entries appended under the non-leaf nodes.
        return initEdit(nodes, isSmallView);
    }

    public static List<TreeItem> mergeToEdit(List<TreeItem> nodes) {
        // Small-view flags are left untouched, as in merge(nodes).
        return initEdit(nodes, false);
    }

    // 核心：构造节点的层次，将各个节点的子节点和父节点确定，如此循环整个节点集合
    private static List<TreeItem> initEdit(List<TreeItem> nodes, boolean isSmallView) {
        // 这个Map的存储方式是<节点的ID,节点的ID>，记录非叶子节点
        Map<String, String> idNode = new HashMap<>();


        // 创建一个节点管理者,负责节点之间的查找等
        ForestNodeManager forestNodeManager = new ForestNodeManager(nodes, null);

        List<TreeItem> result = forestNodeManager.getRoot(nodes);   //相当于一个初始化,得到根节点
        for (TreeItem node : nodes) {   //遍历所有的节点
            if (isSmallView) {
                // 如果设置了小图模式，设置
                node.setSmallView(isSmallView);
            }
            if (!forestNodeManager.isRoot(result, node.getId())) { // 不是根节点。

                // 首先从管理者中通过节点的pid，查找到父节点
                // 然后将父节点赋值，到node上，这个node应该是父节点的children
                // 如果找不到父节点，那这个node就是孤节点，不处理
                TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());
                if (parentNode != null) {
                    // Same depth rule as in init: the parent must come before this node in nodes
                    // for the depth to count from its final value.
                    node.setCurDeep(parentNode.getCurDeep() + 1);//格式化当前节点深度
                    node.setmParent(parentNode);
                    TreeItem ancestorTree = forestNodeManager.getTreeParent(parentNode.getpId());  //父节点的父节点，因为父节点可能也不是根节点
                    if (ancestorTree != null) {//设置父节点,父节点的Id为pId
                        parentNode.setmParent(ancestorTree);
                    }
                    // 将自身添加到父节点的子节点集合中
                    parentNode.getmChildList().add(node);
                }
            } else {
                // 如果是根节点,只设置父节点
                TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());
                if (parentNode != null) {
                    node.setmParent(parentNode);
                    TreeItem ancestorTree = forestNodeManager.getTreeParent(parentNode.getpId());
                    if (ancestorTree != null) {
                        parentNode.setmParent(ancestorTree);
                    }
                }
                // As in init, a root is marked non-leaf unless the next pass finds its parent.
                node.setIfLeafNode(false);
            }
        }

        // 部分代码逻辑同上
        // 这一次遍历,是给所有的节点,设置ifLeafNode
        for (TreeItem node : nodes) {
            // Same sibling-group rule as in init; idNode below depends on these flags, so this
            // pass must come first.
            TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());
            if (parentNode != null) {
                if (parentNode.getmChildList().size() > 0) { // 如果父节点有子节点
                    List<TreeItem> childList = parentNode.getmChildList();  //获得父节点的儿子们的list
                    boolean ifAllChildLeafNode = true;
                    for (TreeItem child : childList) {  //遍历这个list
                        if (child.getmChildList().size() > 0) { // 如果所有子节点的孩子数目=0，则给本节点的ifLeafNode=true
                            ifAllChildLeafNode = false;
                        }
                    }
                    node.setIfLeafNode(ifAllChildLeafNode);
                }
            }
        }

        // 根据是否父子节点分别存储,主要判断是否是父节点,目的是为了进行增加操作的节点新增
        for (TreeItem node : nodes) {
            // Each node scans its parent's whole child list, so a sibling group is scanned once
            // per member. The map keys drop duplicates, leaving one entry per non-leaf child id.
            TreeItem parentNode = forestNodeManager.getTreeNodeAT(node.getpId());
            System.err.println("");
            if (parentNode != null) {
                List<TreeItem> childList = parentNode.getmChildList();
                for (TreeItem child : childList) {
                    if (!child.isIfLeafNode()) {
                        idNode.put(child.getId(), child.getId());
                    }
                }
            }
        }

        // 如果只有一个根一个节点
        if (nodes.size() == 2) {
            // With exactly two nodes, only nodes.get(1) is looked at, and nothing is added when
            // its parent isn't found. Example: root R with one child X: X gets a true flag in the
            // second pass, so the new entry's nodeSize is 0 and R's list becomes [X, entry].
            TreeItem item = nodes.get(1);
            TreeItem parentItem = forestNodeManager.getTreeNodeAT(item.getpId());
            if (parentItem == null) {
                return result;
            }
            // The entry copies the parent's id and name and is marked leaf and editable, so it is
            // an extra row beside the real children.
            TreeItem child = new TreeItem();
            child.setmParent(parentItem);
            child.setName(parentItem.name);
            child.setIfLeafNode(true);
            child.setId(parentItem.getId());
            child.setEditable(true);
            // nodeSize is worked out before the entry is added. It is 0 when the first existing
            // child is a leaf and the current child count otherwise. With no children the count is
            // also 0.
            if (parentItem.getmChildList().size() > 0) {
                TreeItem pTemp = parentItem.getmChildList().get(0);
                if (pTemp.isIfLeafNode()) {
                    child.setNodeSize(0);
                } else {
                    child.setNodeSize(parentItem.getmChildList().size());
                }
            } else {
                child.setNodeSize(parentItem.getmChildList().size());
            }
            parentItem.getmChildList().add(child);
        } else {
            // 遍历所有的节点
            for (TreeItem node : nodes) {

                // 跳过根节点
                if (!node.getpId().equals("0")) {
                    // 如果不是根节点
                    // 查找节点的父节点,这次不查找祖节点
                    TreeItem item = forestNodeManager.getTreeNodeAT(node.getpId());
                    // Nodes whose pId is "0" are skipped. For the rest, the parent's whole child
                    // list is walked, so each sibling group is met once per sibling that leads
                    // back to it.
                    if (item != null) {
                        // 遍历父节点的子节点们
                        for (TreeItem temp : item.getmChildList()) {
                            // 子节点已记录为非叶子节点时,为其增加一个子节点
                            if (temp.getId() != null && temp.getId().equals(idNode.get(temp.getId()))) {

                                // A child qualifies only while its id is still a key in idNode,
                                // meaning it was non-leaf in the scan above and has not yet
                                // received an entry.
                                TreeItem item2 = new TreeItem();
                                // 增加一个子节点
                                item2.setmParent(item);
                                item2.setName(temp.name);
                                item2.setIfLeafNode(true);
                                item2.setId(temp.getId());
                                item2.setEditable(true);
                                // 设置子节点的子节点size
                                if (temp.getmChildList().size() > 0) {
                                    // As in the two-node case, the first child's leaf flag picks
                                    // between 0 and the child count, taken before item2 is added.
                                    TreeItem pTemp = temp.getmChildList().get(0);
                                    if (pTemp.isIfLeafNode()) {
                                        item2.setNodeSize(0);
                                    } else {
                                        item2.setNodeSize(temp.getmChildList().size());
                                    }
                                } else {
                                    item2.setNodeSize(temp.getmChildList().size());
                                }
                                // The entry goes into temp's own child list. It is not in nodes or
                                // idNode, so it never receives an entry of its own.
                                temp.getmChildList().add(item2);
                                // Removing the id stops a second entry when a later sibling leads
                                // back to the same parent. Example: A and B (non-leaf) under P:
                                // visiting A adds B's entry and removes B's id, so visiting B adds
                                // nothing.
                                idNode.remove(temp.getId());
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    // TreeItem2 的合并
    // ==================================================================================================================
    public static List<TreeItem2> merge2(List<TreeItem2> nodes){
        // TreeItem2 form of merge(nodes); small-view flags are left untouched.
        return init2(nodes,false);
    }
    public static List<TreeItem2> merge2(List<TreeItem2> nodes, boolean isSmallView){
        // A true isSmallView sets smallView on every node; false leaves the flags as they are.
        return init2(nodes,isSmallView);
    }
    // 核心：构造节点的层次，将各个节点的子节点和父节点确定，如此循环整个节点集合
    private static List<TreeItem2> init2(List<TreeItem2> nodes, boolean isSmallView){
        // 创建一个节点管理者
        ForestNodeManager forestNodeManager = new ForestNodeManager(null,nodes);
        // 获取根节点
        List<TreeItem2> result = forestNodeManager.getRoot2(nodes);
        // Same two passes as init, using TreeItem2's numeric parent id and the manager's TreeItem2
        // lookups.
        for (TreeItem2 node:nodes){
            if (isSmallView){
                // 如果设置了小图模式，设置
                node.setSmallView(isSmallView);
            }
            if (!forestNodeManager.isRoot2(result, node.getId())){ // 不是根节点。
                TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());  //根据父节点ID，确定父节点
                if (parentNode!=null) {
                    // The depth is right only if the parent came earlier in nodes, for the same
                    // reason as in init.
                    node.setCurDeep(parentNode.getCurDeep()+1);//格式化当前节点深度
                    node.setmParent(parentNode);
                    TreeItem2 ancestorTree = forestNodeManager.getTreeParent2(parentNode.getParentid());  //父节点的父节点，因为父节点可能也不是根节点
                    if (ancestorTree != null) {//设置父节点,父节点的Id为pId
                        parentNode.setmParent(ancestorTree);
                    }
                    // Only non-root nodes whose parent is found are added to a child list.
                    parentNode.getmChildList().add(node);  //将自己添加到父节点的Child中
                }
            }else {
                // 如果是根节点
                TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());   //查找父节点
                if (parentNode!=null){
                    node.setmParent(parentNode);
                    TreeItem2 ancestorTree = forestNodeManager.getTreeParent2(parentNode.getParentid());
                    if (ancestorTree!=null) {
                        parentNode.setmParent(ancestorTree);
                    }
                }
                // Roots start as non-leaf; the next pass overwrites this only when the root's
                // parent is found.
                node.setIfLeafNode(false);
            }
        }
        // 根据父节点的子节点是否还有子节点，设置本节点的ifLeafNode
        for (TreeItem2 node:nodes){
            // The flag is true only when none of the parent's children has children. It reads the
            // lists built above, so this loop must follow that one.
            TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());
            if (parentNode!=null){
                if (parentNode.getmChildList().size()>0){ // 如果父节点有子节点
                    List<TreeItem2> childList = parentNode.getmChildList();  //获得父节点的儿子们的list
                    boolean ifAllChildLeafNode =  true;
                    for (TreeItem2 child:childList){  //遍历这个list
                        if (child.getmChildList().size()>0){
                            // 如果所有子节点的孩子数目=0，则给本节点的ifLeafNode=true
                            ifAllChildLeafNode = false;
                        }
                    }
                    node.setIfLeafNode(ifAllChildLeafNode);
                }
            }
        }
        return result;
    }

    // 基于TreeItem2的增加下拉标识符的版本
    public static List<TreeItem2> mergeToEdit2(List<TreeItem2> nodes, boolean isSmallView){
        // TreeItem2 form of mergeToEdit; editable entries are added after the links and leaf flags
        // are set.
        return initEdit2(nodes,isSmallView);
    }
    public static List<TreeItem2> mergeToEdit2(List<TreeItem2>nodes){
        return initEdit2(nodes,false);
    }
    private static List<TreeItem2> initEdit2(List<TreeItem2> nodes, boolean isSmallView){

        // The key and value are the same id; a key that is present marks a non-leaf child still
        // waiting for its editable entry.
        Map<Integer,Integer> idNode = new HashMap<>();


        // 创建一个节点管理者
        ForestNodeManager forestNodeManager = new ForestNodeManager(null,nodes);
        List<TreeItem2> result = forestNodeManager.getRoot2(nodes);
        for (TreeItem2 node:nodes){
            if (isSmallView){
                // 如果设置了小图模式，设置
                node.setSmallView(isSmallView);
            }
            if (!forestNodeManager.isRoot2(result, node.getId())){ // 不是根节点。
                TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());  //根据父节点ID，确定父节点
                if (parentNode!=null) {
                    // Same depth rule as init2: the parent must come before this node in nodes.
                    node.setCurDeep(parentNode.getCurDeep() + 1);//格式化当前节点深度
                    node.setmParent(parentNode);
                    TreeItem2 ancestorTree = forestNodeManager.getTreeParent2(parentNode.getParentid());  //父节点的父节点，因为父节点可能也不是根节点
                    if (ancestorTree != null) {//设置父节点,父节点的Id为pId
                        parentNode.setmParent(ancestorTree);
                    }
                    parentNode.getmChildList().add(node);  //将自己添加到父节点的Child中
                }
            }else {
                // 如果是根节点
                TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());
                if (parentNode!=null){
                    node.setmParent(parentNode);
                    TreeItem2 ancestorTree = forestNodeManager.getTreeParent2(parentNode.getParentid());
                    if (ancestorTree!=null) {
                        parentNode.setmParent(ancestorTree);
                    }
                }
                // Roots start as non-leaf, as in init2.
                node.setIfLeafNode(false);
            }
        }
        // 根据父节点的子节点是否还有子节点，设置本节点的ifLeafNode
        for (TreeItem2 node:nodes){
            // Same sibling-group rule as init2; the id scan below depends on these flags.
            TreeItem2 parentNode = forestNodeManager.getTreeNodeAT2(node.getParentid());
            if (parentNode!=null){
                if (parentNode.getmChildList().size()>0){ // 如果父节点有子节点
                    List<TreeItem2> childList = parentNode.getmChildList();  //获得父节点的儿子们的list
                    boolean ifAllChildLeafNode =  true;
                    for (TreeItem2 child:childList){  //遍历这个list
                        if (child.getmChildList().size()>0){
                            // 如果所有子节点的孩子数目=0，则给本节点的ifLeafNode=true
                            ifAllChildLeafNode = false;
                        }
                    }
                    node.setIfLeafNode(ifAllChildLeafNode);
                }
            }
        }

        // 根据父子节点存储
        for (TreeItem2 node:nodes){
            // 查找父节点
            TreeItem2 item = forestNodeManager.getTreeNodeAT2(node.getParentid());
            // 如果父节点存在
            if (item!=null){
                // 一次遍历父节点的所有子节点
                for (TreeItem2 temp:item.getmChildList()){
                    // A sibling group is scanned once per member; the map keeps a single key per
                    // non-leaf id.
                    if (!temp.isIfLeafNode()){
                        idNode.put(temp.getId(),temp.getId());
                    }
                }
            }
        }

        // 如果只有一个根一个节点
        if (nodes.size()==2){
            // Two-node case, as in initEdit: only nodes.get(1) is looked at, and nothing is added
            // when its parent isn't found.
            TreeItem2 item = nodes.get(1);
            TreeItem2 parentItem = forestNodeManager.getTreeNodeAT2(item.getParentid());
            if (parentItem==null){
                return result;
            }
            // The entry copies the parent's id and name and is marked leaf and editable.
            TreeItem2 child = new TreeItem2();
            child.setmParent(parentItem);
            child.setName(parentItem.name);
            child.setIfLeafNode(true);
            child.setId(parentItem.getId());
            child.setEditable(true);
            // nodeSize is 0 when the first existing child is a leaf, and the current child count
            // otherwise. It is worked out before the entry is added.
            if (parentItem.getmChildList().size()>0){
                TreeItem2 pTemp = parentItem.getmChildList().get(0);
                if (pTemp.isIfLeafNode()){
                    child.setNodeSize(0);
                }else {
                    child.setNodeSize(parentItem.getmChildList().size());
                }
            }else {
                child.setNodeSize(parentItem.getmChildList().size());
            }
            parentItem.getmChildList().add(child);
        }else {
            // 遍历所有的节点
            for (TreeItem2 temp2:nodes){
                // 跳过根节点
                if (temp2.getParentid()!=ForestNodeManager.ROOT_ID){
                    // 找到父节点对象
                    TreeItem2 parts = forestNodeManager.getTreeNodeAT2(temp2.getParentid());
                    // Nodes whose parent id equals ForestNodeManager.ROOT_ID are skipped above.
                    // For the rest, each child of the found parent is checked.
                    if (parts!=null){
                        // 遍历父节点的子节点
                        for (TreeItem2 treeitem:parts.getmChildList()){
                            // Ids of -1 never get an entry. A null from idNode means the child was
                            // never recorded as non-leaf or has already been handled.
                            if (treeitem.getId()!=-1 && idNode.get(treeitem.getId())!=null){
                                    if (treeitem.getId()==idNode.get(treeitem.getId())){
                                        // The new entry's mParent is the node's parent (parts),
                                        // but the entry is appended to treeitem's own child list.
                                        TreeItem2 item2 = new TreeItem2();
                                        // 设置父节点是谁
                                        item2.setmParent(parts);
                                        item2.setName(treeitem.name);
                                        item2.setIfLeafNode(true);
                                        item2.setId(treeitem.getId());
                                        item2.setEditable(true);
                                        // nodeSize is 0 when treeitem's first child is a leaf, and
                                        // its child count otherwise, taken before item2 is
                                        // appended.
                                        if (treeitem.getmChildList().size()>0){
                                            TreeItem2 pTemp = treeitem.getmChildList().get(0);
                                            if (pTemp.isIfLeafNode()){
                                                item2.setNodeSize(0);
                                            }else {
                                                item2.setNodeSize(treeitem.getmChildList().size());
                                            }
                                        }else {
                                            item2.setNodeSize(treeitem.getmChildList().size());
                                        }
                                        treeitem.getmChildList().add(item2);
                                        // Removing the id stops a second entry for the same child
                                        // when a later sibling leads back to this parent.
                                        idNode.remove(treeitem.getId());
                                    }
                            }

                        }
                    }
                }
            }
        }
        
        return result;
    }
}
