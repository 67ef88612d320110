/*
 * Holds two public ints, iId and iIcon, with no behaviour of its own.
 */
package me.MelteNex.DaLiuRen;

public class MTreeNode_Data {
	public int iId;
	public int iIcon;
}
