/*
 * Holds three byte values with parent and child category names.
 */
package me.MelteNex.DaLiuRen;

class TSanChuanItem {
    byte[] iSanChuan =new byte[3];
    String sParentName;/* 父类别 */
    String sChildName;/* 子类别 */
}
