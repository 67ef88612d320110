/*
 * Holds the shared constants, lookup tables and small helpers used across the program: angle
 * conversion factors, preference and export names, default UI sizes and colors, name tables for
 * stems, branches, solar terms, weekdays, provinces and the 64 hexagrams, and numeric lookup
 * tables indexed by stem or branch position. The branch tables put 亥 at index 0 and the stem
 * tables put 癸 at index 0, so a position taken modulo 12 or 10 indexes them directly. The helpers
 * treat char arrays as zero-terminated strings, parse numbers with a fallback value, fill a short
 * array with the current date and time, and clean a string for use as a name.
 */
package me.MelteNex.DaLiuRen;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

public class Global{
    // 常量定义
    public static final float Deg2Rad = (float) 0.017453292;
    public static final float Rad2Deg = (float) 57.295784;

    public static final int G_DefMenuHeiInit = 100;
    public static final int G_DefFontSizeInit = 50;
    public static final String G_Key = "YOUR_KEY_HERE";

    public static final String PreName = "xa_daliuren";
    public static final String G_ExportPath = "AoMi_Export";

    public static final String PingPath = "PingYu.txt";
    /**
     * Mutable at run time; BkColor_Def keeps the default it can be reset to.
     */
    public static int BkColor = Color.WHITE;

    // 三传查表数据
    public static final short ISanChuan [][] =
            {
                    {1947, 2817, 2403, 1893, 2421, 777, 405, 2913, 915, 1443, 891, 327},
                    {2598, 2226, 2208, 2817, 2853, 1347, 441, 696, 1578, 387, 2907, 1716},
                    {897, 891, 1680, 2562, 2817, 918, 1893, 2421, 777, 1578, 2913, 915},
                    {1206, 1188, 363, 72, 1953, 2562, 18, 1812, 1893, 522, 1050, 1032},
                    {897, 1425, 2307, 2562, 564, 918, 1907, 441, 1584, 2385, 387, 1542},
                    {1206, 1542, 90, 2052, 2307, 2562, 564, 918, 1945, 1056, 777, 1578},
                    {405, 933, 915, 363, 891, 54, 855, 1383, 1593, 2699, 441, 1050},
                    {1875, 544, 2112, 1206, 1318, 90, 2052, 2176, 855, 1110, 2856, 2313},
                    {1074, 1329, 150, 1032, 933, 915, 2343, 1425, 54, 855, 2475, 912},
                    {1656, 2226, 528, 1602, 2949, 1578, 1560, 1188, 1716, 2598, 327, 1128},
                    {855, 2817, 2403, 1893, 2421, 777, 2931, 2913, 915, 897, 891, 873},
                    {72, 2226, 1674, 2475, 1541, 1074, 441, 696, 1032, 387, 1542, 2343},
                    {897, 345, 327, 2562, 2475, 918, 1347, 2421, 777, 1578, 1206, 1815},
                    {1206, 640, 1716, 2598, 2897, 2208, 2817, 2226, 2985, 522, 1463, 1578},
                    {897, 891, 2307, 2562, 2817, 918, 1893, 2421, 777, 2674, 2913, 915},
                    {1206, 1188, 363, 72, 1953, 2562, 18, 1812, 1893, 1056, 1050, 1032},
                    {405, 387, 915, 2343, 1425, 54, 855, 564, 1593, 2439, 441, 2403},
                    {1875, 777, 1578, 660, 1542, 2616, 2871, 2307, 2562, 564, 918, 2439},
                    {1074, 441, 1050, 1032, 933, 1815, 2343, 891, 54, 2835, 2475, 368},
                    {1110, 2226, 2361, 2694, 2949, 1578, 1206, 2088, 1716, 2598, 1419, 582},
                    {855, 2817, 2403, 1893, 2421, 777, 405, 2913, 915, 363, 891, 54},
                    {2598, 2226, 1128, 1929, 1189, 528, 441, 696, 1305, 1560, 1188, 624},
                    {897, 618, 1680, 2562, 564, 918, 528, 1329, 777, 1578, 1833, 1542},
                    {1206, 1542, 2343, 72, 54, 1674, 2475, 640, 2985, 522, 951, 1032},
                    {897, 662, 2307, 2562, 2475, 918, 1347, 2421, 2676, 405, 1206, 1815},
                    {1206, 640, 1716, 2598, 2897, 2208, 2817, 2226, 1347, 2148, 1463, 1578},
                    {405, 2913, 915, 363, 891, 54, 855, 2817, 1593, 1893, 2421, 777},
                    {2694, 1050, 1032, 660, 1188, 363, 72, 385, 2562, 18, 1812, 1893},
                    {1074, 441, 1323, 1032, 387, 1542, 2343, 1425, 54, 2835, 2475, 2896},
                    {564, 2226, 2712, 168, 777, 1578, 1287, 1542, 1716, 2598, 1419, 2562},
                    {1947, 2817, 2403, 1893, 2421, 777, 2931, 2913, 915, 90, 891, 873},
                    {2052, 2226, 1584, 1867, 645, 186, 441, 696, 2112, 1206, 2907, 2343},
                    {363, 1425, 54, 2562, 564, 918, 186, 1329, 777, 1578, 660, 915},
                    {1560, 1188, 624, 2598, 327, 1634, 1929, 650, 528, 522, 1857, 2112},
                    {897, 1971, 2307, 2562, 564, 918, 528, 1329, 1584, 2931, 1833, 1542},
                    {1206, 1542, 2343, 72, 54, 36, 2475, 640, 1074, 1602, 2403, 1032},
                    {405, 1206, 915, 363, 1425, 327, 855, 2475, 1593, 1347, 2421, 423},
                    {2148, 550, 1578, 660, 1408, 1716, 2598, 2182, 2208, 2817, 2226, 1347},
                    {1893, 2421, 777, 1032, 2913, 915, 2343, 891, 54, 1947, 2817, 1584},
                    {18, 2226, 1893, 168, 1050, 1578, 1287, 1188, 1716, 72, 1419, 2562},
                    {1947, 2817, 2403, 1893, 2421, 777, 1305, 387, 915, 2343, 891, 873},
                    {618, 2226, 2562, 564, 2405, 2712, 441, 696, 1578, 387, 1542, 2343},
                    {897, 891, 1953, 2562, 564, 918, 2985, 441, 777, 1578, 933, 1815},
                    {1206, 550, 90, 2052, 1360, 1634, 1908, 2856, 2985, 522, 2992, 2112},
                    {897, 1425, 2307, 2562, 564, 918, 1963, 1329, 2403, 405, 660, 915},
                    {1560, 1188, 624, 2598, 327, 36, 2427, 650, 528, 1602, 2676, 2112},
                    {405, 1833, 915, 363, 1425, 54, 855, 1383, 1593, 528, 1329, 2403},
                    {1602, 150, 1032, 660, 1542, 2343, 72, 54, 855, 2475, 2224, 1074},
                    {1347, 2421, 423, 1032, 1206, 1815, 2343, 72, 327, 1947, 2475, 1040},
                    {2817, 2226, 1347, 2148, 2949, 1578, 1287, 2088, 1716, 2598, 1419, 2208},
                    {1947, 2817, 2403, 1893, 2421, 777, 1913, 2913, 915, 90, 891, 2},
                    {72, 2226, 2562, 18, 325, 1893, 441, 1050, 1032, 387, 1188, 2343},
                    {2343, 1425, 1680, 2562, 564, 918, 1904, 441, 777, 1578, 387, 1542},
                    {1206, 1542, 90, 1152, 1680, 2562, 564, 918, 2985, 522, 777, 1578},
                    {897, 891, 2307, 2562, 564, 918, 1907, 441, 1050, 2931, 933, 1815},
                    {1206, 550, 90, 2052, 1360, 1634, 1908, 2856, 2456, 2730, 2992, 2112},
                    {405, 548, 915, 363, 1425, 54, 855, 2186, 1593, 2720, 1329, 2},
                    {1602, 2676, 2931, 1560, 1188, 624, 2598, 327, 855, 2722, 2234, 528},
                    {528, 1329, 2949, 1032, 933, 1542, 2343, 72, 54, 855, 2475, 2224},
                    {2475, 2226, 1074, 1602, 2949, 1578, 1287, 1542, 1716, 72, 54, 1128}
            };

    /**
     * Indexed by branch position in DiZhi, with 亥 at index 0.
     */
    public static final byte [] DiZhiwx = new byte [] // 地支五行
            { 0, 1, 6, 3, 2, 7, 4, 5, 6, 9, 8, 7 };
    /**
     * Values run 0 to 4 and index WuXingJ, e.g. index 1 (子) gives 0, which is 水.
     */
    public static final byte [] DiZhiwxJ = new byte [] // 地支所属五行序号
            { 0, 0, 3, 1, 1, 3, 2, 2, 3, 4, 4, 3 };

    public static final byte [] TianGanwx = new byte []// 天干五行
            { 0, 3, 2, 5, 4, 7, 6, 9, 8, 1 };
    /**
     * Values run 0 to 4 and index WuXingJ, e.g. index 1 (甲) gives 1, which is 木.
     */
    public static final byte [] TianGanwxJ = new byte []// 天干所属五行序号
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 0 };

    /**
     * Values index TianGan, e.g. index 0 (亥) gives 9 (壬) and index 1 (子) gives 0 (癸).
     */
    public static final byte [] DiBenGan = new byte [] // 十二地支属干
            { 9,  0,  6,  1,  2,  5,  3,  4,  6,  7,  8,  5 };
    /**
     * Each entry is (i + 5) mod 10, so stems pair five apart, e.g. 甲 at 1 maps to 己 at 6 and 己
     * maps back to 甲.
     */
    public static final byte [] GanWuHe = new byte [] // 天干五合
            { 5,  6,  7,  8,  9,  0,  1,  2,  3,  4 };
    public static final byte [] Zhi12Xing = new byte []
            { 0,  4, 11,  6,  1,  5,  9,  7,  2,  3, 10, 8 };
    public static final String [] WuXingJ =  new String [] // 五行
            {"水","木","火","土","金" };

    public static final String []JieQiName = new String[]
            {"小寒","大寒","立春","雨水","惊蛰","春分","清明","谷雨",
                    "立夏","小满","芒种","夏至","小暑","大暑","立秋","处暑",
                    "白露","秋分","寒露","霜降","立冬","小雪","大雪","冬至"};

    public static final String []MyWeek = new String[]{"日","一","二","三","四","五","六"};
    public static final String []TianGan = new String[] {"癸","甲","乙","丙","丁","戊","己","庚","辛","壬"};
    public static final String []DiZhi = new String[] {"亥","子","丑","寅","卯","辰","巳","午","未","申","酉","戌"};

    public static final String []StrProvince = new String[]
            {"福建省","北京市","天津市","河北省","山西省","内蒙古","辽宁省",
                    "吉林省","黑龙江省","上海市","江苏省","浙江省","安徽省","江西省","山东省",
                    "河南省","湖北省","湖南省","广东省","广西","海南省","四川省","重庆市","贵州省",
                    "云南省","西藏","陕西省","甘肃省","青海省","宁夏","新疆","台湾省","香港","澳门","未知地"};

    public static final String []Gua64 =new String []
            {"乾为天","天风姤","天山遁","天地否","风地观","山地剥","火地晋","火天大有",
                    "兑为泽","泽水困","泽地萃","泽山咸","水山蹇","地山谦","雷山小过","雷泽归妹",
                    "离为火","火山旅","火风鼎","火水未济","山水蒙","风水涣","天水讼","天火同人",
                    "震为雷","雷地豫","雷水解","雷风恒","地风升","水风井","泽风大过","泽雷随",
                    "巽为风","风天小畜","风火家人","风雷益","天雷无妄","火雷噬嗑","山雷颐","山风蛊",
                    "坎为水","水泽节","水雷屯","水火既济","泽火革","雷火丰","地火明夷","地水师",
                    "艮为山","山火贲","山天大畜","山泽损","火泽睽","天泽履","风泽中孚","风山渐",
                    "坤为地","地雷复","地泽临","地天泰","雷天大壮","泽天夬","水天需","水地比"
            };

    public static final String []Gong12Str = new String[] {"长生","沐浴","冠带","临官","帝旺","衰","病","死","墓","绝","胎","养"};
    /**
     * Mutable copies of the Init constants, so the Init values stay available to restore defaults.
     */
    public static int G_DefMenuHei = G_DefMenuHeiInit;
    public static int G_DefFontSize = G_DefFontSizeInit;

    /**
     * Five colors, one for each WuXingJ entry; assigned in the static block below because the
     * array is final.
     */
    public static final int [] WuXingColor;						// 五行专用颜色
    static {
        WuXingColor=new int[] {Color.rgb(0,0,160),Color.rgb(0,128,0),Color.rgb(0xFF,0,0),Color.rgb(0xFF,0xC0,0),Color.rgb(192,192,192)};
    }
    public static int MyMenuHei = 100;
    public static int BkColor_Def = Color.WHITE;				// 默认背景
    /**
     * Clears every element to 0, which marks the buffer as an empty zero-terminated string for
     * StrCpy and StrCat.
     */
    public static void ZeroCharArray(char [] sch)
    {
        int i;
        for (i = 0; i < sch.length; i++)
            sch[i] = 0;
    }

    //字符串复制
    public static void StrCpy(char [] dest, char [] src)
    {
        int i;

        // Copies at most dest.length-1 chars so a terminating 0 always fits, e.g. a dest of length
        // 4 and a src of "abcdef" yields "abc" then 0.
        for (i = 0; i < dest.length-1 && i < src.length ; i++)
        {
            dest[i] = src[i];
        }
        dest[i] = 0;
    }

    /**
     * Copies exactly count chars and writes 0 at dest[count], so src needs at least count entries
     * and dest at least count+1.
     */
    public static void StrCpy(char [] dest, char [] src,int count)
    {
        int i;

        for (i = 0; i < count; i++)
        {
            dest[i] = src[i];
        }
        dest[i] = 0;
    }

    public static void StrCat(char [] dest, char [] src) {
        int i, j;

        // Finds the end of the current string: the first 0 in dest, or dest.length if there is
        // none.
        for (i = 0; i  < dest.length  && dest[i] != 0; i++) {
        }
        ;
        // Appends src and stops one slot short of the end to leave room for the terminator, e.g.
        // dest {a,b,0,0,0} and src {c,d,e} gives a,b,c,d then 0, and e is dropped.
        for (j = 0; j < src.length && i < dest.length - 1; i++, j++) {
            dest[i] = src[j];
        }
        dest[i] = 0;
    }

    //字符串转整数
    public static int StrToIntDef(String str, int Default)
    {
        int Res = Default;

        try {
            Res =Integer.parseInt(str);
        }
        catch(NumberFormatException ex)
        {
            ;
        }
        return Res;
    }

    /**
     * Returns Default instead of throwing when Float.parseFloat rejects str.
     */
    public static float StrToFloatDef(String str, float Default)
    {
        float Res = Default;

        try {
            Res = Float.parseFloat(str);
        }
        catch(NumberFormatException ex)
        {
            ;
        }
        return Res;
    }

    //取当前时间
    public static void GetNow(short []t)
    {
        Calendar calendar = Calendar.getInstance();
        t[0]=(short)calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to store January as 1.
        t[1]=(short)(calendar.get(Calendar.MONTH)+1);
        t[2]=(short)calendar.get(Calendar.DAY_OF_MONTH);
        t[3]=(short)calendar.get(Calendar.HOUR_OF_DAY);
        t[4]=(short)calendar.get(Calendar.MINUTE);
        if(t.length==6)
            t[5]=(short)calendar.get(Calendar.SECOND);
    }

    /**
     * Strips every quote, *, <, >, ?, backslash, /, |, colon, apostrophe and space, then truncates
     * to maxLen chars when maxLen is non-zero; an empty input returns "甲" instead of an empty name.
     */
    public static String CorrectStr(String s,int maxLen)
    {
        String badChars[] = new String[]
                {
                        "\"",
                        "*",
                        "<",
                        ">",
                        "?",
                        "\\",
                        "/",
                        "|",
                        ":",
                        "'",
                };
        int removed = 1;
        int i;
        ArrayList<String> CharList = new ArrayList<String>();
        StringBuffer str = new StringBuffer();
        // An empty name is replaced before any stripping happens. A string made up only of the
        // listed characters still strips to an empty result.
        if(s.length()==0)
            return "甲";

        // Copies the ten entries of badChars, then adds a space as an eleventh.
        for(i=0;i<10;i++)
            CharList.add(badChars[i]);
        CharList.add(" ");
        str.setLength(0);
        str.append(s);

        // Each pass deletes only the first occurrence of each character, so passes repeat until
        // one deletes nothing, e.g. "a b c" needs two passes to lose both spaces.
        while(removed>0)
        {
            removed=0;
            for(i=0;i<CharList.size();i++)
            {
                int pos=str.indexOf(CharList.get(i));
                if(pos>=0)
                {
                    str.delete(pos,pos+CharList.get(i).length());
                    removed++;
                }
            }
        }
        // A maxLen of 0 means no length limit. Otherwise chars are dropped from the end until the
        // length is at most maxLen.
        if(maxLen!=0)
        {
            while(str.length()>maxLen)
            {
                str.delete(str.length()-1,str.length());
            }
        }
        return str.toString();
    }
}
