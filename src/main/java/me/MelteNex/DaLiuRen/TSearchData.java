/*
 * Search criteria made of name, second name, event, comment and keyword char buffers, a sex flag,
 * a year range, and several byte and boolean switches. ZeroData clears every buffer and sets
 * defaults: a year range of 1950 to 2010, sheng and the byte switches at 0, and Bsex and Bdate
 * false.
 */
package me.MelteNex.DaLiuRen;

class TSearchData {
    char[] name = new char[11];
    char[] cname = new char[11];
    boolean sex;//性别
    short y1;
    short y2;
    short sheng;
    char[] event = new char[21];
    byte Iname;
    byte Icname;
    byte Ievent;
    byte iComment;
    char[] cComment = new char[21];
    char[] cKeyWord = new char[51];
    boolean Bsex;
    boolean Bdate;

    public void ZeroData(){
        Global.ZeroCharArray(name);
        Global.ZeroCharArray(cname);
        Global.ZeroCharArray(event);
        Global.ZeroCharArray(cComment);
        Global.ZeroCharArray(cKeyWord);

        sex=true;
        y1=1950;
        y2=2010;
        sheng=0;
        Iname=0;
        Icname=0;
        Ievent=0;
        iComment=0;
        Bsex=false;
        Bdate=false;

    };
}
