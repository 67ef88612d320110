/*
 * Plain holder for a file header's tag, record counts, flag and style bytes.
 */
package me.MelteNex.DaLiuRen;

class TFileHeadData {
    int tag;
    int rcount;//记录数
    byte addFlag;//附加信息标志
    int delnum;//删除记录数
    byte style;
    byte fcount;
}
