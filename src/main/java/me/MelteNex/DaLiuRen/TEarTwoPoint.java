/*
 * Plain holder of eight double fields, with no methods.
 */
package me.MelteNex.DaLiuRen;

//点对结构
class TEarTwoPoint {	
	double W , J;
	double R1, R2;
	double x, y, z;
	double D;
};
