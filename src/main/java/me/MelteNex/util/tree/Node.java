/*
 * One tree node; its fields are package-private and filled only by Tree, while the public getters
 * give adapters read access.
 */
package me.MelteNex.util.tree;

import java.util.ArrayList;

import me.MelteNex.DaLiuRen.MTreeNode_Data;

/**
 * 树的一个节点：根为第1层，其子节点为第2层。
 */
public class Node {
	int m_id;
	int m_level;
	Object m_text;
	MTreeNode_Data m_data;
	Node m_parent;
	boolean m_bExpand = false;
	/**
	 * Children are kept in the order they were added.
	 */
	ArrayList<Node> m_child = new ArrayList<Node>();

	public int get_level() { return m_level; }
	public int get_id() { return m_id; }
	public Object getObject() { return m_text; }
	public MTreeNode_Data Get_Data() { return m_data; }
}
