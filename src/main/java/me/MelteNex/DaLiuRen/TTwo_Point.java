/*
 * Plain holder of four double fields and one int.
 */
package me.MelteNex.DaLiuRen;

class TTwo_Point {
    double A;
    double B;
    double R1;
    double R2;
    int    n;

}
