package me.MelteNex.DaLiuRen;

/**
 * One of the three transmissions: branch (later the sixty-cycle number), general, kin and void.
 */
class SanChuan {
	/**
	 * Holds a branch at first and the sixty-cycle number later; check which stage applies before
	 * reading it.
	 */
	short ganZhi;
	byte jiang;
	char liuQin;
	boolean bXianKong;
};
