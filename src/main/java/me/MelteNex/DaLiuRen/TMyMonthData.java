/*
 * Plain holder of five int fields, with no methods.
 */
package me.MelteNex.DaLiuRen;

class TMyMonthData {
        int m;
        int y;
        int Bd0;
        int Bdn;
        int dn;
}
