/*
 * Holds two two-slot byte arrays and four single bytes. CopyData copies them from another
 * instance, and ZeroData sets them all to 0.
 */
package me.MelteNex.DaLiuRen;

class TYangRenGong {
    byte[] iZhi = new byte[2];
    byte[] iNum = new byte[2];
    byte iDao;
    byte iGong;
    byte iShen;
    byte iTianShen;

    public void CopyData(TYangRenGong oGong) {
        // Both arrays are copied by content in one loop over their shared length of 2, so this
        // object keeps its own arrays.
        for (int i = 0; i < 2; i++) {
            this.iZhi[i] = oGong.iZhi[i];
            this.iNum[i] = oGong.iNum[i];
        }
        this.iDao = oGong.iDao;
        this.iGong = oGong.iGong;
        this.iShen = oGong.iShen;
        this.iTianShen = oGong.iTianShen;
    }

    public void ZeroData() {
        for (int i = 0; i < 2; i++) {
            this.iZhi[i] = 0;
            this.iNum[i] = 0;
        }
        this.iDao = 0;
        this.iGong = 0;
        this.iShen = 0;
        this.iTianShen = 0;
    }
}
