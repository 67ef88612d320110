/*
 * Mutable holder of a year, month and day as three ints.
 */
package me.MelteNex.DaLiuRen;

class THuiLi_Date {
    int Hyear;
    int Hmonth;
    int Hday;
}
