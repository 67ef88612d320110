/*
 * Holds six byte fields and a three-slot byte array. ZeroData sets them all to 0, and CopyData
 * copies them from another instance.
 */
package me.MelteNex.DaLiuRen;

class TXiaoRenGong {
    byte iZhi;
    byte iStar;//12星
    byte iShen;//12神
    byte iQin;
    byte iDiShen;//地盘神
    byte[] iLuo=new byte[3];
    byte  iLuoCount;

    public void ZeroData() {
        iZhi = iStar = iShen = iQin = iDiShen = 0;
        iLuo[2] = iLuo[1] = iLuo[0] = 0;
        iLuoCount = 0;
    }

    /**
     * iLuo is copied slot by slot, so the two instances keep separate arrays.
     */
    public void CopyData(TXiaoRenGong xrg) {
        iZhi = xrg.iZhi;
        iStar = xrg.iStar;
        iShen = xrg.iShen;
        iQin = xrg.iQin;
        iDiShen = xrg.iDiShen;
        iLuo[0] = xrg.iLuo[0];
        iLuo[1] = xrg.iLuo[1];
        iLuo[2] = xrg.iLuo[2];
        iLuoCount = xrg.iLuoCount;
    }
}
