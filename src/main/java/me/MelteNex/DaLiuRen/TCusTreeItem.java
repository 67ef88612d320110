/*
 * Plain record of ints, two strings and a double, with no methods.
 */
package me.MelteNex.DaLiuRen;

class TCusTreeItem {

	int iIcon; // 图标或背景颜色
	int iName;
	String sText;
	String sParentText;
	int iId; // 顺序编号，从0开始
	double fDate;
}
