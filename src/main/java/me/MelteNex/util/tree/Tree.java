/*
 * Holds the root list, each node's child list and an id-to-node map. add sets each node's level
 * from its parent and registers it in the map. Toggling expansion and deleting a node both notify
 * m_adapter. walk serves two uses: collecting case ids from the whole tree, and listing the nodes
 * visible under the current expansion.
 */
package me.MelteNex.util.tree;

import java.util.ArrayList;
import java.util.HashMap;

import me.MelteNex.DaLiuRen.MTreeNode_Data;

/**
 * 节点树，节点按加入顺序排列，初始为折叠状态。
 */
public class Tree<T> {
	private ArrayList<Node> m_roots = new ArrayList<Node>();
	/**
	 * Adding an id that is already present replaces its map entry, but the older node stays in its
	 * list.
	 */
	private HashMap<Integer, Node> m_map = new HashMap<Integer, Node>();
	TreeListViewAdapter<T> m_adapter;   //展开、删除后通知列表刷新

	public Tree() {
	}

	private Node add(int id, Node parent, T text, MTreeNode_Data data) {
		Node n = new Node();
		n.m_id = id;
		n.m_text = text;
		n.m_data = data;
		n.m_parent = parent;
		n.m_level = parent == null ? 1 : parent.m_level + 1;
		(parent == null ? m_roots : parent.m_child).add(n);
		m_map.put(id, n);
		return n;
	}

	public void addRoot(int id, T text, MTreeNode_Data data) {
		add(id, null, text, data);
	}

	/** 父节点不存在时作为根节点加入 */
	public void addLeaf(int id, int parentId, T text, MTreeNode_Data data) {
		// An unknown parentId gives a null parent, so the node becomes a root at level 1.
		add(id, m_map.get(parentId), text, data);
	}

	public void expandOrCollapse_id(int id) {
		Node n = m_map.get(id);
		if (n == null) return;
		n.m_bExpand = !n.m_bExpand;
		changed();
	}

	public void deleteNode(int nodeId) {
		Node n = m_map.remove(nodeId);
		if (n == null) return;
		(n.m_parent == null ? m_roots : n.m_parent.m_child).remove(n);
		// The whole subtree leaves with the node; only the descendants' map entries need removing
		// by hand.
		removeIds(n.m_child);
		changed();
	}

	private void removeIds(ArrayList<Node> ns) {
		for (Node c : ns) {
			m_map.remove(c.m_id);
			removeIds(c.m_child);
		}
	}

	/** 按顺序取出所有案例编号（iId>0） */
	public void AllRecordId(ArrayList<Integer> out) {
		// Pre-order over every node, collapsed branches included, since bVisible is false.
		walk(m_roots, out, null, false);
	}

	/** 当前可见的节点 */
	ArrayList<Node> VisibleNodes() {
		ArrayList<Node> v = new ArrayList<Node>();
		walk(m_roots, null, v, true);
		return v;
	}

	private void walk(ArrayList<Node> ns, ArrayList<Integer> ids, ArrayList<Node> v, boolean bVisible) {
		for (Node n : ns) {
			if (ids != null && n.m_data != null && n.m_data.iId > 0) ids.add(n.m_data.iId);
			if (v != null) v.add(n);
			// With bVisible true only expanded nodes are descended into; with false the whole tree
			// is walked.
			if (!bVisible || n.m_bExpand) walk(n.m_child, ids, v, bVisible);
		}
	}

	private void changed() {
		// Nothing is refreshed until an adapter has set m_adapter.
		if (m_adapter != null) m_adapter.notifyDataSetChanged();
	}
}
