/*
 * Plain holder for year, month, day, hour, minute and second values.
 */
package me.MelteNex.DaLiuRen;

class JD_DateFormat {
	public int Y, M, D;
	public int h, m, s;
}
