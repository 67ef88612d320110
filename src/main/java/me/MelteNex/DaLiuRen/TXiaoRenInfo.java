/*
 * Holds six TXiaoRenGong entries, created in the constructor so ZeroData can reset each one, plus
 * a short and a three-slot short array.
 */
package me.MelteNex.DaLiuRen;

class TXiaoRenInfo {
    TXiaoRenGong[] gong = new TXiaoRenGong[6];
    short iShiZhi;
    short[] iLuo =new short[3];

    public TXiaoRenInfo(){
        for(int i=0;i<6;i++){
            gong[i] = new TXiaoRenGong();
        }
    }

    public void ZeroData() {
        for(int i=0;i<6;i++){
            gong[i].ZeroData();
        }
        for(int i=0;i<3;i++){
                iLuo[i] = 0;
        }
        iShiZhi = 0;
    }

}
