/*
 * Plain record with the same fields as TDataStruct, arrays allocated at construction.
 */
package me.MelteNex.DaLiuRen;

class TDataStructOld{
	boolean sex ; // 1男 0 女
	boolean nlorgl ; // 1农历，0，国历
	boolean nlrun ; // 1,闰月，0 不闰月
	byte del;
	short date[] = new short[5];
	char name[] = new char[6];
	char className[] = new char[7];
	short sheng,shi,shiqu ;  // 省、市，县或区
	float jingdu, weidu; // 经度、纬度
	int  ind ;
	char tagText[] = new char[501];
	char event[]= new char[21];
	/**
	 * Holds 21 chars where TDataStruct holds 31; all other fields match.
	 */
	char diname[]= new char[21];
	char tagCh1[] = new char[10];
	char tagCh2[] = new char[10];

	int tagL1, tagL2; 
}
