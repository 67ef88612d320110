/*
 * Plain holder of three byte fields: shang, xia and jiang.
 */
package me.MelteNex.DaLiuRen;

class SiKe {
	byte shang;
	byte xia;
	byte jiang;
};
