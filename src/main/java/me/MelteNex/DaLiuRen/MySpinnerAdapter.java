/*
 * Applies g_iTextSize and g_iColor to both the closed spinner row and the drop-down rows through
 * SetStyle. Set the fields before the spinner draws, since only rows drawn afterwards pick them
 * up.
 */
package me.MelteNex.DaLiuRen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 下拉框适配器：按设置的字体大小和颜色显示选项及下拉列表。
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {
	public int g_iTextSize = 0;	// 字体大小(sp)，0为保持原大小
	/**
	 * Because 0 means unchanged, a fully transparent black (0x00000000) cannot be chosen as a
	 * color.
	 */
	public int g_iColor = 0;	// 字体颜色，0为保持原颜色

	public MySpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return SetStyle(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return SetStyle(super.getDropDownView(position, convertView, parent));
	}

	private View SetStyle(View v) {
		// A row whose root is not a TextView is returned unchanged.
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (g_iTextSize != 0) tv.setTextSize(g_iTextSize);
			if (g_iColor != 0) tv.setTextColor(g_iColor);
		}
		return v;
	}
}
