/*
 * Mutable input record holding name, event and place-name text buffers, a five-part date, a sex
 * flag, a longitude and latitude, and several byte and short settings. CopyData overwrites this
 * object from another instance field by field, using Global helpers for the char buffers. ZeroData
 * resets the fields to fixed defaults rather than to zero.
 */
package me.MelteNex.DaLiuRen;

class TKeLiInput {
    boolean nlorgl;//公历农历
    boolean nlrun;//农历闰月
    char[] name = new char[11];
    char[] event = new char[101];
    short[] date =new short[5];/* 日期和时间 */
    boolean sex;//性别
    byte keStyle;
    short sheng;
    short shi;

    float jingdu;/* 经度 */
    float weidu;/* 纬度 */
    char[] diname = new char[151];/*地域名*/
    byte yinYang;
    byte zhanShi;//占时

    short shengNian;//生年
    byte ri1;
    byte shi1;
    byte jiang1;//第一个月将
    byte ri2;
    byte shen;
    byte jiang2;//第二个月将

    public void CopyData(TKeLiInput input) {
        // Each buffer is cleared before StrCpy, so any slots past what StrCpy writes are zero and
        // hold no text left from an earlier value.
        Global.ZeroCharArray(name);
        Global.ZeroCharArray(event);
        Global.ZeroCharArray(diname);
        Global.StrCpy(name, input.name);
        Global.StrCpy(event, input.event);
        Global.StrCpy(diname, input.diname);
        // Values go into this object's own date array, so the two objects do not share it.
        for (int i = 0; i < 5; i++) {
            date[i] = input.date[i];
        }
        sex = input.sex;
        nlorgl = input.nlorgl;
        nlrun = input.nlrun;
        sheng = input.sheng;
        shi = input.shi;
        jingdu = input.jingdu;
        weidu = input.weidu;
        yinYang = input.yinYang;
        zhanShi = input.zhanShi;
        shengNian = input.shengNian;
        keStyle = input.keStyle;
        ri1 = input.ri1;
        shi1 = input.shi1;
        jiang1 = input.jiang1;
        ri2 = input.ri2;
        shen = input.shen;
        jiang2 = input.jiang2;
    }

    public void ZeroData() {
        Global.ZeroCharArray(name);
        Global.ZeroCharArray(event);
        Global.ZeroCharArray(diname);
        for (int i = 0; i < 5; i++) {
            // Each date part defaults to 1, not 0, and the location defaults to 120.0 and 30.0.
            date[i] = 1;
        }
        sex = true;
        nlorgl = false;
        nlrun = false;
        sheng = 0;
        shi = 0;
        jingdu = 120.0F;
        weidu = 30.0F;
        yinYang = 0;
        zhanShi = 0;
        shengNian = 1978;
        keStyle = 0;
        ri1 = 0;
        shi1 = 0;
        jiang1 = 0;
        ri2 = 0;
        shen = 0;
        jiang2 = 0;
    }
}
