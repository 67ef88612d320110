/*
 * Result holder whose constructor allocates a 12-by-2 byte table and a two-slot byte array. It
 * also fills every SiKe and SanChuan slot, so no element is null after construction.
 */
package me.MelteNex.DaLiuRen;

class TLiuRenInfo {
    short[] Gz =new short[4]; // 干支
    short nianMing; //年命
    short xingNian; // 行年
    byte yueJiang; // 月将
    byte ri;
    byte shi;
    SanChuan[] sanChuan=new SanChuan[3];
    SiKe[] siKe=new SiKe[4];
    byte[][] tianPan;
    byte[] riKong;

    public TLiuRenInfo()
    {
        tianPan =new byte[12][2];
        riKong =new byte[2];
        for (int i = 0; i < 4; i++) {
            siKe[i] = new SiKe();
            // One loop fills both arrays, and the i<3 guard stops at the three SanChuan slots.
            if (i<3)sanChuan[i] = new SanChuan();
        }
    }
}
