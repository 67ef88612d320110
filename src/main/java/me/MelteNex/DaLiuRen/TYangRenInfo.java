/*
 * Holds six TYangRenGong entries made in the constructor, plus a five-slot and a four-slot short
 * array. ZeroData clears the entries and both arrays.
 */
package me.MelteNex.DaLiuRen;

class TYangRenInfo {
    TYangRenGong[] gong = new TYangRenGong[6];
    short[] iGongDate =new short[5];
    short[] iGanZhi =new short[4];

    public TYangRenInfo(){
        for(int i=0;i<6;i++){
            gong[i] = new TYangRenGong();
        }
    }

    public void ZeroData() {
        for(int i=0;i<6;i++){
            gong[i].ZeroData();
        }
        for(int i=0;i<5;i++){
            iGongDate[i] = 0;
            // One loop covers both arrays, and the guard stops at the four slots of iGanZhi.
            if (i<4) iGanZhi[i] = 0;
        }
    }
}
