/*
 * Serializable search criteria with smaller name buffers than TSearchData and no comment or
 * keyword fields. It has a getter and setter for each of its twelve fields. ZeroData zeroes the
 * three char arrays in one loop and sets the same defaults as TSearchData for the fields the two
 * classes share.
 */
package me.MelteNex.DaLiuRen;

import java.io.Serializable;

class TSearchDataOld implements Serializable {
    char[] name =new char[6];
    char[] cname =new char[7];
    boolean sex;//性别
    char[] event =new char[21];
    short y1;
    short y2;
    short sheng;
    byte Iname;
    byte Icname;
    byte Ievent;
    boolean Bsex;
    boolean Bdate;

    public void ZeroData(){
        // The loop runs to 21, the event length, and the guards stop at 7 for cname and 6 for
        // name. If a setter has swapped in a shorter array, this indexing throws
        // ArrayIndexOutOfBoundsException. If it has swapped in a longer one, only those first
        // slots are zeroed.
        for(int i=0;i<21;i++){
            event[i]='\0';
            if(i<7) this.cname[i]='\0';
            if(i<6) this.name[i]='\0';
        }
        sex=true;
        y1=1950;
        y2=2010;
        sheng=0;
        Iname=0;
        Icname=0;
        Ievent=0;
        Bsex=false;
        Bdate=false;
    };


    /**
     * Stores the caller's array itself, not a copy. Later writes through either reference show in
     * both, and ZeroData writes into that same array.
     */
    public void setName(char[] name){
        this.name = name;
    }

    /**
     * Returns the internal array, so writing into it changes this object.
     */
    public char[] getName(){
        return name;
    }


    /**
     * Like setName, keeps the given array by reference.
     */
    public void setCName(char[] cname){
        this.cname = cname;
    }

    public char[] getCName(){
        return cname;
    }


    public void setEvent(char[] event){
        this.event = event;
    }

    public char[] getEvent(){
        return event;
    }

    public void setSex(boolean sex){
        this.sex = sex;
    }

    public boolean getSex(){
        return sex;
    }

    public void setY1(short y1){
        this.y1 = y1;
    }

    public short getY1(){
        return y1;
    }

    public void setY2(short y2){
        this.y2 = y2;
    }

    public short getY2(){
        return y2;
    }

    public void setSheng(short sheng){
        this.sheng = sheng;
    }

    public short getSheng(){
        return sheng;
    }

    public void setIname(byte Iname){
        this.Iname = Iname;
    }

    public byte getIname(){
        return Iname;
    }

    public void setIcname(byte Icname){
        this.Icname = Icname;
    }

    public byte getIcname(){
        return Icname;
    }

    public void setIevent(byte Ievent){
        this.Ievent = Ievent;
    }

    public byte getIevent(){
        return Ievent;
    }

    public void setBsex(boolean Bsex){
        this.Bsex = Bsex;
    }

    public boolean getBsex(){
        return Bsex;
    }

    public void setBdate(boolean Bdate){
        this.Bdate = Bdate;
    }

    public boolean getBdate(){
        return Bdate;
    }


}
