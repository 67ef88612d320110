/*
 * Input settings made of a style byte, a five-slot date array, a four-slot random array, a flag
 * and a byte. CopyData copies them by value.
 */
package me.MelteNex.DaLiuRen;

class TYangRenInput {
    byte iStyle;
    short[] iDate = new short[5];
    short[] iRandom = new short[4];
    boolean bRun;
    byte iTilt;

    public void CopyData(TYangRenInput yInput) {
        this.iStyle = yInput.iStyle;
        for (int i = 0; i < 5; i++) {
            this.iDate[i] = yInput.iDate[i];
            // The guard stops at the four slots of iRandom while the loop runs over all five date
            // slots.
            if (i<4)this.iRandom[i] = yInput.iRandom[i];
        }
        this.bRun = yInput.bRun;
        this.iTilt = yInput.iTilt;
    }
}
