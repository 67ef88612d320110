/*
 * Draws each row of the case tree for TreeListViewAdapter. A row reuses the recycled view or
 * inflates tree_list_item, takes its icon from the node's MTreeNode_Data and its label from the
 * node's text, and is indented by its level.
 */
package me.MelteNex.DaLiuRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import me.MelteNex.util.tree.Node;
import me.MelteNex.util.tree.Tree;
import me.MelteNex.util.tree.TreeListViewAdapter;

/**
 * 案例树的行：按层缩进，显示图标和文字。
 */
public class MyAdapter extends TreeListViewAdapter<String> {
	public MyAdapter(ListView lv, Context context, Tree<String> tree) {
		super(lv, context, tree);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(m_context).inflate(R.layout.tree_list_item, parent, false);
		Node n = getItem(position);
		ImageView icon = convertView.findViewById(R.id.id_treenode_icon);
		TextView label = convertView.findViewById(R.id.id_treenode_label);
		// The node's data must be set, since its icon is read without a null check.
		icon.setImageResource(n.Get_Data().iIcon);
		label.setText(String.valueOf(n.getObject()));
		// A size of 0 or less keeps the layout's size.
		if (g_iTextSize > 0) label.setTextSize(g_iTextSize);
		// 20 dp per level below the root. For example, at density 2 a level-3 node gets 40 * 2 =
		// 80 px of left padding, and a root gets none.
		int pad = (int) (m_context.getResources().getDisplayMetrics().density * 20);
		convertView.setPadding(pad * (n.get_level() - 1), 0, 0, 0);
		return convertView;
	}
}
