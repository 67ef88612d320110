/*
 * Pairs an int id with a byte flag, with no behaviour.
 */
package me.MelteNex.DaLiuRen;

class TRecordMark {
    int id;
    byte isOld;//是否为旧
}
