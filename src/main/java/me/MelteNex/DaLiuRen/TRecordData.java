/*
 * Stored record that wraps a TKeLiInput with an id, class and remark strings and five int slots.
 * CopyData copies another record into this one, and ZeroData resets it to defaults.
 */
package me.MelteNex.DaLiuRen;

class TRecordData {

        int iId;
        TKeLiInput ke  = new TKeLiInput();
        String sClass;
        String sRemarkName;
        String sRemark;
        int iAddress[]  = new int[5];

    public void CopyData(TRecordData rd) {
        this.ke.CopyData(rd.ke);
        iId = rd.iId;
        // Strings are assigned by reference, while ke and iAddress are copied element-wise into
        // this record's own objects.
        sClass = rd.sClass;
        sRemark = rd.sRemark;
        sRemarkName = rd.sRemarkName;
        for(int i=0;i<5;i++){
            iAddress[i] = rd.iAddress[i];
        }
    }

    public void ZeroData() {
        ke.ZeroData();
        iId = 0;
        sClass = "临时保存";
        sRemark = "自己的评语";
        sRemarkName = "n";
        for(int i=0;i<5;i++){
            // ZeroData sets each of the five slots to -1 rather than 0.
            iAddress[i] = -1;
        }
    }
}
