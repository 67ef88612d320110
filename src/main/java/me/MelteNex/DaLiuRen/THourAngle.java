/*
 * Mutable value holder of many double fields plus one string, with no behaviour.
 */
package me.MelteNex.DaLiuRen;

class THourAngle {
    double H;
    double H0;
    double H1;
    double H2;
    double H3;
    double H4;
    double c;
    double c2;
    double c3;
    double h;
    double h2;
    double h3;
    double j;
    double s;
    String sm;
    double x;
    double z;
}
