package me.MelteNex.DaLiuRen;

/**
 * One row of a reign table; the strings start as null until a caller sets them.
 */
class TJiNianBiao {
    short y;//年份
    String chaoDai; //朝代
    String huangDi;//皇帝
    String nianHao;//年号
    String chaoHao;//朝号
    short iY;
    short iCount;
}
