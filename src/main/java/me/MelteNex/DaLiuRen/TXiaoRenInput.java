/*
 * Input settings made of a style byte, two three-slot short arrays, a colour flag and an int.
 * CopyData copies them from another input, array contents included.
 */
package me.MelteNex.DaLiuRen;

class TXiaoRenInput {
    byte iStyle;
    short[] iDate = new short[3];
    short[] iRandom = new short[3];
    boolean bColor; //颜色
    int iYong;

    public void CopyData(TXiaoRenInput xInput) {
        this.iStyle = xInput.iStyle;
        for (int i = 0; i < 3; i++) {
            this.iDate[i] = xInput.iDate[i];
            this.iRandom[i] = xInput.iRandom[i];
        }
        this.iYong = xInput.iYong;
        this.bColor = xInput.bColor;
    }
}
