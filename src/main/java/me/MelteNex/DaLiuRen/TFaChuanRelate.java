/*
 * Plain record of byte flags, a four-byte array and two booleans.
 */
package me.MelteNex.DaLiuRen;

class TFaChuanRelate{
	byte iDownUp ; // 0 下贼上，1上贼下
	byte ikeRepeat; // 贼克重复
	
	byte iUpDown;
	byte iRiYy ;
	byte iMaxRepeat;
	
	// 相对关系
	byte iRelate[] = new byte[4];
	boolean bFuYin ;
	boolean bFanYin ;
};
