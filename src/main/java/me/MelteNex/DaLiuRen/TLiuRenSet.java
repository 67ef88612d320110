/*
 * Plain holder for five byte-valued settings, with no behaviour.
 */
package me.MelteNex.DaLiuRen;

class TLiuRenSet {
    byte gui157;
    byte iDate;
    byte iHengColor;
    byte iSheHai;
    byte yueJiang;
}
