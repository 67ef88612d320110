/*
 * Shows the visible nodes of a Tree as ListView rows. The constructor links the tree to this
 * adapter, takes a snapshot of tree.VisibleNodes() and installs a click handler on the list. A
 * click on a node with children asks the tree to expand or collapse it by id, then passes the node
 * and its row to the optional listener. notifyDataSetChanged re-reads the visible nodes before the
 * list refreshes, so positions follow the current fold state; subclasses supply getView.
 */
package me.MelteNex.util.tree;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 以列表显示树的可见节点，点击类别节点时展开或折叠。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	public interface OnTreeNodeClickListener {
		void onClickTreeNode(Node n, int pos);
	}

	public int g_iTextSize = 0;     //字体大小，0为默认
	protected Context m_context;
	protected Tree<T> m_tree;
	/**
	 * A snapshot of the visible nodes; getCount and getItem read only this list, so it is stale
	 * until notifyDataSetChanged runs.
	 */
	private ArrayList<Node> m_visible;
	private OnTreeNodeClickListener m_listener;

	public TreeListViewAdapter(ListView lv, Context context, Tree<T> tree) {
		m_context = context;
		m_tree = tree;
		tree.m_adapter = this;
		m_visible = tree.VisibleNodes();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node n = getItem(position);
				// Leaf nodes are only reported to the listener, and the listener runs after the
				// fold toggle.
				if (n.m_child.size() > 0) m_tree.expandOrCollapse_id(n.m_id);
				if (m_listener != null) m_listener.onClickTreeNode(n, position);
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener l) {
		m_listener = l;
	}

	@Override
	public void notifyDataSetChanged() {
		// Must run before super.notifyDataSetChanged, because the list re-queries getCount and
		// getItem right away and would otherwise get the old rows.
		m_visible = m_tree.VisibleNodes();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_visible.size();
	}

	@Override
	public Node getItem(int position) {
		return m_visible.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so a node's id changes when rows above it fold or
		// unfold.
		return position;
	}
}
