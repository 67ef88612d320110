/*
 * Keeps divination case records in an SQLite database: table case_data holds one row of text
 * columns per case, and table case_extra holds the last assigned id, the space-joined list of case
 * classes and a type tag. Each public method either opens the shared m_db through OpenBase and
 * closes it before returning, or, in its Batch_ form, expects the caller to have opened it with
 * Batch_Start and to close it later with Batch_End. DataToStrings turns a TRecordData into an
 * ordered string list for writing, and StringsToData rebuilds it when reading; both sides are
 * indexed by MSqliteBase.Field_Name. Ids run from 1 up to m_iId, which Create loads and every add
 * advances, and search, import, sweep and old-format conversion all walk that range. Failures
 * leave a message in g_sInfo instead of throwing.
 */
package me.MelteNex.DaLiuRen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

//---------------------------------------------------------------------------
public class MRecordBase {
    //--------------------------------------------------------------
    public static final String App_DataFileName = "玄奥大六壬.db";
    public static final String StrImportTxt_Name = "玄奥导入文件"; 		// 导入文本文件目录
    public static final String StrExportTxt_Name = "玄奥导出文件"; 		// 导出文本文件目录
    //--------------------------------------------------------------
    private final int MaxSearch = 5000;
    /**
     * Helper that yields the database handle; it is created once in the constructor and reused by
     * every OpenBase call.
     */
    public MSqliteBase m_base = null;		// 数据库操作类
    /**
     * Shared handle used by all queries; it is open only between OpenBase or Batch_Start and the
     * matching close.
     */
    public SQLiteDatabase m_db = null;		// sqlite类
    /**
     * Highest id handed out so far, loaded from case_extra.primaryId by Create; the next record
     * gets m_iId + 1, so it doubles as the upper bound of every 1..n scan.
     */
    private int	m_iId;                      // 案例数
    private String m_sDbDir;				// 数据库文件所在目录
    private String m_sDbPath;				// 数据库文件路径
    /**
     * Set only by the constructor; OpenBase refuses to open anything when it is false.
     */
    private boolean m_bBaseValid;			// 本类的数据库是否有效
    /**
     * Last status or error text, overwritten by most methods for the caller to show.
     */
    public String g_sInfo = "";

    /**
     * External storage root, or an empty string when it is not mounted; the backup methods check
     * this before copying.
     */
    private String m_sStoragePath;			// 手机存储路径

    // ---------------------------------
    private Context m_context;

    /**
     * Opening and closing once at construction forces the database file to exist, creating it if
     * needed, and proves it can be opened; afterwards the handle stays closed until a method needs
     * it.
     */
    public MRecordBase(String dbPath, Context context) {
        m_sDbPath = dbPath;
        m_context = context;

        // Resolved once here, so a mount state that changes later is not picked up by this object.
        m_sStoragePath = StoragePath();

        m_iId = 0;

        File f = new File(dbPath);
        // The parent directory is where Convert_Old looks for the old data file and where
        // SweepDataFile builds its temporary database.
        m_sDbDir =f.getParent();

        // An empty path marks the object invalid without touching SQLite, so every later OpenBase
        // fails.
        if(dbPath.length() != 0) {
            try {
                m_base = new MSqliteBase(context, dbPath, null, 1000);
                m_db = m_base.getWritableDatabase();		// 得到数据库，有可能物理上不存在，则创建
                m_db.close();
                m_bBaseValid = true;
            } catch (SQLException ex) {
                m_bBaseValid = false;
            }
        }
        else m_bBaseValid = false;
        if(!m_bBaseValid) g_sInfo = "无法打开数据库！";
    }

    /**
     * Reopens the shared handle for one operation and reports false, with a message, when the
     * object is invalid or the open throws SQLiteException.
     */
    private boolean OpenBase() {
        boolean b = false;
        if(m_bBaseValid) {
            try {
                m_db = m_base.getWritableDatabase();
                b = true;
            } catch (SQLiteException ex) { b = false; }
        }
        if(!b) g_sInfo = "无法打开数据库！";
        return b;
    }

    // 关闭数据库
    public void CloseBase() {
        // Safe to call repeatedly; it does nothing when the handle was never opened or is already
        // closed.
        if(m_db != null)
            if(m_db.isOpen()) m_db.close();
    }

    // 打开数据库，-1,打开数据库失败，0，打开成功，1，旧版数据已转换
    public int Create(boolean bOld) {
        int iret = -1;

        // ReadPrimaryId opens and closes the database itself; -1 means the extra table is empty,
        // unreadable or holds a non-numeric id.
        int id = ReadPrimaryId();
        if(id != -1) {
            m_iId = id;
            iret = 0;
        }

        // Conversion runs only after the id was loaded, because Batch_AddData numbers the
        // converted records from m_iId + 1.
        if(iret == 0) {
            if (bOld) iret = Convert_Old();     // 将旧版本的转换到新版本
        }
        return iret;
    }

    /**
     * Copies every readable record from the old-format data file in the database directory into
     * case_data, then merges the old class names with the default classes and deletes the old
     * file; returns 0 when the file is absent or nothing was converted, else 1.
     */
    private int Convert_Old() {
        int iret = 0;
        int i, n;
        File f = new File(String.format("%s/%s.dat", m_sDbDir, MDataBase.Fstyle[0]));
        if(!f.exists()) return 0;

        // All inserts below share the single handle opened here, and Batch_End closes it before
        // SaveClass opens its own.
        if (!Batch_Start()) return 0;

        //------------------------
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> nlist = new ArrayList<>();
        MDataBase db = new MDataBase();
        TDataStruct data = new TDataStruct();
        TRecordData d = new TRecordData();
        db.Create(m_sDbDir + "/", (byte)0);
        n = db.GetRecordCount();		// 总个数

        // 读取原来的类名，并添加到总的分类表中
        nlist.clear();
        db.BatchRead_Start();
        for(i = 0; i <= n; i++) {
            if(db.BatchReadData(i, data)) {
                d.ZeroData();

                // 老结构和新结构相互映射
                for(int j = 0; j < 5; j++)
                    d.ke.date[j] = data.date[j];
                d.ke.nlorgl = data.nlorgl;
                d.ke.nlrun  = data.nlrun;
                d.ke.sex    = data.sex;
                // Shifts the old province number down by one, wrapping into 0..34: old 1 becomes
                // 0, old 35 becomes 34, and old 0 becomes 34.
                d.ke.sheng  = (short)((data.sheng - 1 + 35) % 35);
                d.ke.shi    = data.shi;
                d.ke.jingdu = data.jingdu;
                d.ke.weidu  = data.weidu;
                d.iId = 0;
                // The old class name is kept here first and cleaned further down, after the text
                // fields.
                d.sClass = String.valueOf(data.className).trim();
                d.sRemarkName = "n";

                // CorrectStr strips filename-unsafe characters and spaces and then cuts the text
                // to length: 10 for the name, no limit (0) for the event, 150 for the place name.
                String s = CorrectStr(String.valueOf(data.name).trim(), 10);
                Global.StrCpy(d.ke.name, s.toCharArray(), s.length());
                s = CorrectStr(String.valueOf(data.event).trim(), 0);
                Global.StrCpy(d.ke.event, s.toCharArray(), s.length());
                s = CorrectStr(String.valueOf(data.diname).trim(), 150);
                Global.StrCpy(d.ke.diname, s.toCharArray(), s.length());

                d.sClass = CorrectStr(d.sClass, 10);

                d.ke.keStyle = 0;
                // tagL1 packs three values: the low byte modulo 3 gives yinYang, the next byte
                // modulo 13 gives zhanShi, and the high 16 bits give shengNian; for example
                // 0x07BA0402 gives yinYang 2, zhanShi 4 and shengNian 1978.
                d.ke.yinYang = (byte)((data.tagL1 & 0xFF) % 3);
                d.ke.zhanShi = (byte)((data.tagL1 >> 8 & 0xFF) % 13);
                d.ke.shengNian = (short)(data.tagL1 >> 16);

                // 将旧字符串中的单引号去除
                s = String.valueOf(data.tagText).trim();
                // An empty old remark gets the default prompt text, so the stored remark is never
                // empty.
                if(s.length() == 0) s = "写上你的评语：";
                buffer.setLength(0);
                buffer.append(s);
                int i1;
                // Deletes one single quote per pass until indexOf finds none, so "a'b'c" ends up
                // as "abc".
                do {
                    i1 = buffer.indexOf("'");
                    if(i1 >= 0) buffer.delete(i1, i1 + 1);
                } while(i1 >= 0);
                d.sRemark = buffer.toString();

                // -1 marks the end of the address list; DataToStrings stops writing address codes
                // at the first -1, so a converted record stores only province and city.
                for(int j = 0; j < 5; j++) d.iAddress[j] = -1;

                // 添加新类到表中
                if(nlist.indexOf(d.sClass) < 0) nlist.add(d.sClass);

                // Each successful insert counts as one converted record; failed inserts are
                // skipped silently apart from g_sInfo.
                if(Batch_AddData(d) != -1) iret++;
            }
        }
        db.BatchRead_End();
        Batch_End();

        // 系统的八个默认案例类
        for(i = 0; i < MSqliteBase.Class_Count; i++) {
            // Default classes are appended only when the old data did not already use them,
            // keeping the saved list free of duplicates.
            String snew = MSqliteBase.Default_Class[i];
            if(nlist.indexOf(snew) < 0) nlist.add(snew);
        }
        SaveClass(nlist);

        // The return value is reduced to 1 here, so the count survives only in the g_sInfo
        // message.
        if(iret > 0) {
            g_sInfo = String.format("已经把旧版数据库转换到新版，共转换 %d 个案例！", iret);
            iret = 1;
        }
        //------------------------

        // 老的删除掉
        f.delete();

        return iret;
    }

    // 修正字符串为标准的文件名字
    private String CorrectStr(String src, int len) {
        // Ten unsafe characters; a space is added after them, making 11 strings that are removed.
        String Badchars[] = {"\"", "*", "<", ">",
                "?", "\\", "/", "|", ":", "'"};
        ArrayList<String> removeChars = new ArrayList<>();
        StringBuffer sSrc = new StringBuffer();

        // An empty input returns a fixed one-character name, so a converted name or class is never
        // empty.
        if(src.length() == 0) return "甲";
        for(int j = 0; j < 10; j++) removeChars.add(Badchars[j]);	// 特殊符号表
        removeChars.add(" ");

        // 去除特殊符号
        int iCount = 1;				// 只要1次以上，则表示有新删除东西，再判断一次
        sSrc.setLength(0);
        sSrc.append(src);
        // Each pass removes at most the first occurrence of each unsafe string, so passes repeat
        // until one removes nothing; "a b:c" loses the space in the first pass and ":" in the same
        // pass, and a second pass confirms nothing is left.
        while(iCount > 0) {
            iCount = 0;
            for(int j = 0; j < removeChars.size(); j++) {
                int i = sSrc.indexOf(removeChars.get(j));
                if(i >= 0) {
                    sSrc.delete(i, i + removeChars.get(j).length());
                    iCount++;
                }
            }
        }

        // 长度控制, 0 表示长度不限制
        if(len != 0) {
            // Trims from the end one character at a time until at most len remain; with len 10,
            // "abcdefghijkl" becomes "abcdefghij".
            while (sSrc.length() > len) {
                sSrc.delete(sSrc.length() - 1, sSrc.length());
            }
        }
        return sSrc.toString();
    }

    /**
     * Reads the stored last id from the first row of case_extra and opens and closes the database
     * itself.
     */
    private int ReadPrimaryId() {
        int iret;
        Cursor cursor;

        if(!OpenBase()) return -1;
        String sql = String.format("select primaryId from case_extra");
        cursor = m_db.rawQuery(sql, null);
        // An empty extra table means the database was never initialised for cases, and Create then
        // reports -1.
        if(cursor.getCount() == 0) {
            g_sInfo = "无法读取额外表的主键id！";
            iret = -1;
        } else {
            cursor.moveToNext();
            String s = cursor.getString(cursor.getColumnIndex("primaryId"));
            iret = Global.StrToIntDef(s, -1);
        }
        cursor.close();
        CloseBase();
        return iret;
    }

    /**
     * Builds the column values in the exact order of MSqliteBase.Field_Name, so an index here has
     * to match the same index in StringsToData: 0 id, 1 name, 2 sex, 3 class, 4 year, 5 month day
     * hour minute, 6 calendar flags, 7 address codes, 8 place name, 9 coordinates, 10 remark name,
     * 11 and 12 blanks, 13 event, 14 layout, 15 six pillar values, 16 birth year, 17 remark.
     */
    private void DataToStrings(TRecordData d, ArrayList<String> ls) {
        TKeLiInput k1 = d.ke;

        ls.clear();
        ls.add(String.format("%d", d.iId));
        ls.add(String.format("%s", new String(k1.name).trim()));	// 姓名
        ls.add(String.format("%d", k1.sex ? 1 : 0));					// 性别

        ls.add(String.format("%s", d.sClass));					// 案例分类
        ls.add(String.format("%d", k1.date[0]));	            // year

        // date[1] to date[4] are joined with single spaces, e.g. 5 12 13 30, which SplitString
        // takes apart again when reading.
        String s = "";
        int i;
        for(i = 1; i < 5; i++) {
            s += String.format("%d", k1.date[i]);
            if(i < 4) s += " ";
        }
        ls.add(s);

        s = (k1.nlorgl ? "1" : "0") + " ";				// 农历公历
        s +=  (k1.nlrun ? "1" : "0");				// 是否闰月
        ls.add(s);

        // Province and city come first, then the address codes up to the first -1, e.g. "3 7 12
        // 40" for two codes.
        s = String.format("%d%s%d", k1.sheng, " ", k1.shi);		// 省市区
        for(i = 0; i < 5; i++) {
            if(d.iAddress[i] == -1) break;
            s += String.format("%s%d", " ", d.iAddress[i]);
        }
        ls.add(s);

        ls.add(String.format("%s", new String(k1.diname).trim())); // 地名
        // Longitude and latitude are written with six decimals and followed by a constant 8, which
        // StringsToData ignores.
        s = String.format("%1.6f%s%1.6f", k1.jingdu, " ", k1.weidu);// 经纬
        // 真太阳时
        s += String.format("%s%d", " ", 8); // 北京时间
        ls.add(s);

        ls.add(String.format("%s", d.sRemarkName));	    // 评论名称
        // Two columns are filled with a single space; StringsToData reads them and discards the
        // values.
        ls.add(" ");							        // 滚动评论
        ls.add(" ");							        // 人工评论
        ls.add(String.format("%s", new String(k1.event).trim()));     // 案例事项


        // 格局   法盘
        s = String.format("%d%s", k1.keStyle, " ");						// 格局
        s += String.format("%d%s", k1.yinYang, " ");				// 法盘
        s += String.format("%d", k1.zhanShi);							// 占几时
        ls.add(s);

        // 4柱
        ls.add(String.format("%d%s%d%s%d%s", k1.ri1, " ", k1.shi1, " ",
                k1.jiang1, " ") +
                String.format("%d%s%d%s%d", k1.ri2, " ", k1.shen, " ",
                        k1.jiang2));

        ls.add(String.format("%d", k1.shengNian));    // 生年
        ls.add(String.format("%s", d.sRemark));		// 评语
    }

    // 增加记录，新建记录     -1,失败      >0成功，是id值
    public int AddData(TRecordData data) {
        ContentValues cv = new ContentValues();
        ArrayList<String> ls = new ArrayList(); //定义一个列表数组，用来存放各字段的值
        long l;

        if(!OpenBase()) return -1;

        data.iId = m_iId + 1;
        DataToStrings(data, ls);
        cv.clear();
        for(int j = 0; j < ls.size(); j++) cv.put(MSqliteBase.Field_Name[j], ls.get(j));

        if((l = m_db.insert("case_data", null, cv)) == -1) {
            g_sInfo = "无法保存案例！";
            CloseBase();
            return -1;
        }
        // m_iId advances before the extra-table update, so if that update fails the row stays
        // inserted and the counter in memory is already ahead, while -1 is still returned.
        m_iId = data.iId;
        cv.clear();
        cv.put("primaryId", String.format("%d", m_iId));
        l = m_db.update("case_extra", cv, null, null);
        CloseBase();
        if(l <= 0) {
            g_sInfo = "无法更新主键id！";
            return -1;
        }
        return m_iId;
    }
    // 批量方式，增加记录，新建记录，导入文件内部用  -1,失败      >0成功，是id值
    public int Batch_AddData(TRecordData data) {
        ContentValues cv = new ContentValues();
        ArrayList<String> ls = new ArrayList(); //定义一个列表数组，用来存放各字段的值
        long l;
        data.iId = m_iId + 1;
        DataToStrings(data, ls);
        cv.clear();
        for(int j = 0; j < ls.size(); j++) cv.put(MSqliteBase.Field_Name[j], ls.get(j));

        if((l = m_db.insert("case_data", null, cv)) == -1) {
            g_sInfo = "无法保存案例！";
            return -1;
        }
        m_iId = data.iId;
        cv.clear();
        cv.put("primaryId", String.format("%d", m_iId));
        l = m_db.update("case_extra", cv, null, null);
        if(l <= 0) {
            g_sInfo = "无法更新主键id！";
            return -1;
        }
        return m_iId;
    }

    // 修改编辑记录
    public boolean EditData(int id, TRecordData data) {
        ContentValues cv = new ContentValues();
        ArrayList<String> ls = new ArrayList(); //定义一个列表数组，用来存放各字段的值

        if(!OpenBase()) return false;
        DataToStrings(data, ls);
        cv.clear();
        // Starting at 1 leaves column 0 out, so data.iId does not need to match id and the key is
        // never rewritten.
        for(int j = 1; j < ls.size(); j++) cv.put(MSqliteBase.Field_Name[j], ls.get(j));

        String sWhere = String.format("id = %d", id);
        // Zero rows updated, for example because the id does not exist, is reported as failure.
        long l = m_db.update("case_data", cv, sWhere, null);
        CloseBase();
        if(l <= 0) {
            g_sInfo = "无法修改案例！";
            return false;
        }
        return true;
    }
    // 批量方式，修改编辑记录，批量用  false,失败      true,成功
    public boolean Batch_EditData(int id, TRecordData data) {
        ContentValues cv = new ContentValues();
        ArrayList<String> ls = new ArrayList(); //定义一个列表数组，用来存放各字段的值
        DataToStrings(data, ls);
        cv.clear();
        for(int j = 1; j < ls.size(); j++) cv.put(MSqliteBase.Field_Name[j], ls.get(j));

        String sWhere = String.format("id = %d", id);
        long l = m_db.update("case_data", cv, sWhere, null);
        if(l <= 0) {
            g_sInfo = "无法修改案例！";
            return false;
        }
        return true;
    }

    // 删除指定id的记录
    public boolean DelData(int id) {
        if(!OpenBase()) return false;
        String sWhere = String.format("id = %d", id);
        long l = m_db.delete("case_data", sWhere, null);
        CloseBase();
        if(l <= 0) {
            g_sInfo = "无法删除案例！";
            return false;
        } else return true;
    }
    // 批量方式，删除指定id的记录  false:失败，  true:成功
    public boolean Batch_DelData(int id) {
        String sWhere = String.format("id = %d", id);
        long l = m_db.delete("case_data", sWhere, null);
        if(l <= 0) {
            g_sInfo = "无法删除案例！";
            return false;
        } else return true;
    }

    // 按空格把字符串分割到列表中
    private void SplitString(String s, ArrayList<String> ls) {
        ls.clear();

        int i1;
        do {
            i1 = s.indexOf(" ");
            if(i1 > 0) {
                ls.add(s.substring(0, i1));
                s = s.substring(i1 + 1, s.length());
            }
        } while(i1 > 0);
        if(s.length() > 0) ls.add(s);
    }
    // 从字符串转换到TRecordData结构
    private void StringsToData(ArrayList<String> ls, TRecordData data) {
        ArrayList<String> parts = new ArrayList(); //定义一个列表数组，用来存放分割后的值

        TKeLiInput k1 = data.ke;

        k1.ZeroData();
        String s = ls.get(0);   // 主键id
        if(s.length() > 0) data.iId = Global.StrToIntDef(s, 0);
        else data.iId = 0;

        s = ls.get(1);      	// 姓名
        if(s.length() > 0) Global.StrCpy(k1.name, s.toCharArray(), s.length());

        s = ls.get(2);      	// 姓别
        // Anything other than "1" means false, and an empty column means true.
        if(s.length() > 0) k1.sex = (Global.StrToIntDef(s, 1) == 1);
        else k1.sex = true;

        s = ls.get(3);      	// 案例分类
        if(s.length() > 0) data.sClass = s;
        else data.sClass = "临时保存";

        s = ls.get(4);      	// year
        if(s.length() > 0) k1.date[0] = (short)Global.StrToIntDef(s, 1900);
        else k1.date[0] = 1900;

        s = ls.get(5);			// 月日时分
        // Month, day, hour and minute default to 1 and are replaced only for as many parts as were
        // found, up to four.
        for(int j = 1; j < 5; j++) k1.date[j] = 1;
        if(s.length() > 0) {
            SplitString(s, parts);
            for(int i = 0; i < parts.size() && i < 4; i++)
                k1.date[i + 1] = (short)Global.StrToIntDef(parts.get(i), 1);
        }

        s = ls.get(6);      // 公历农历，是否闰月
        if(s.length() > 0) {
            SplitString(s, parts);
            // Both flags are read from parts 0 and 1, so this column needs two space-separated
            // values.
            k1.nlorgl = (Global.StrToIntDef(parts.get(0), 1) == 1);
            k1.nlrun  = (Global.StrToIntDef(parts.get(1), 1) == 1);
        } else {
            k1.nlorgl = false;
            k1.nlrun  = false;
        }

        s = ls.get(7);      	// 省市区 地址编号

        k1.sheng  = 0;
        k1.shi    = 0;
        // Address slots are reset to -1 first, so a column with fewer codes leaves the remaining
        // slots marked empty.
        for(int j = 0; j < 5; j++) data.iAddress[j] = -1;
        if(s.length() > 0) {
            SplitString(s, parts);
            k1.sheng = (short)Global.StrToIntDef(parts.get(0), 0);// 省
            k1.shi   = (short)Global.StrToIntDef(parts.get(1), 0);// 市
            int i = 2;
            // Parts from index 2 onward fill at most five address slots; extra parts are ignored.
            for(int j = 0; i < parts.size() && j < 5; i++, j++) {
                data.iAddress[j] = Global.StrToIntDef(parts.get(i), -1);
            }
        }

        s = ls.get(8);      	// 地名
        if(s.length() > 0) Global.StrCpy(k1.diname, s.toCharArray(), s.length());

        s = ls.get(9);			// 经纬度
        if(s.length() > 0) {
            SplitString(s, parts);
            k1.jingdu = Global.StrToFloatDef(parts.get(0), 120.0f);// 经度
            k1.weidu  = Global.StrToFloatDef(parts.get(1), 30.0f);// 纬度
        }
        else {
            k1.jingdu = 120.0f;
            k1.weidu  = 30.0f;
        }

        s = ls.get(10);						// 评论名称
        if(s.length() > 0) data.sRemarkName = s;
        else data.sRemarkName = "n";
        s = ls.get(11);						// 滚动评论   现在没用
        s = ls.get(12);						// 人工评论   现在没用
        s = ls.get(13);      	// 案例事项
        if(s.length() > 0) Global.StrCpy(k1.event, s.toCharArray());
        else Global.StrCpy(k1.event, String.format("要问的事情。").toCharArray());

        s = ls.get(14);						// 格局
        if(s.length() > 0) {
            SplitString(s, parts);
            k1.keStyle = (byte)Global.StrToIntDef(parts.get(0), 0);// 格局
            k1.yinYang = (byte)Global.StrToIntDef(parts.get(1), 0);// 阴阳法
            k1.zhanShi = (byte)Global.StrToIntDef(parts.get(2), 0);// 占几时
        }
        else {
            k1.keStyle = 0;
            k1.yinYang = 0;
            k1.zhanShi = 0;
        }

        s = ls.get(15);						// 4柱
        if(s.length() > 0) {
            SplitString(s, parts);
            k1.ri1    = (byte)Global.StrToIntDef(parts.get(0), 0);// 占时1
            k1.shi1   = (byte)Global.StrToIntDef(parts.get(1), 0);
            k1.jiang1 = (byte)Global.StrToIntDef(parts.get(2), 0);// 临
            k1.ri2    = (byte)Global.StrToIntDef(parts.get(3), 0);// 占时2
            k1.shen   = (byte)Global.StrToIntDef(parts.get(4), 0);
            k1.jiang2 = (byte)Global.StrToIntDef(parts.get(5), 0);// 临
        } else {
            k1.ri1 = 0;
            k1.shi1 = 0;
            k1.jiang1 = 0;
            k1.ri2 = 0;
            k1.shen = 0;
            k1.jiang2 = 0;
        }

        s = ls.get(16);      	// 生年
        // A missing birth year falls back to 1978.
        if(s.length() > 0) k1.shengNian = (short)Global.StrToIntDef(s, 1978);
        else k1.shengNian = 1978;

        s = ls.get(17);      	// 评语
        if(s.length() > 0) data.sRemark = s;
        else data.sRemark = "输入自己的评语：";
    }

    // 批量导入开始
    public boolean Batch_Start() {
        return OpenBase();
    }
    // 批量导入完成
    public void Batch_End() {
        CloseBase();
    }
    // 批量读取记录，记录号  从1 -- n
    public boolean Batch_ReadData(int id, TRecordData data) {
        ArrayList<String> fields = new ArrayList();

        String sql = String.format("select * from case_data where id=%d", id);
        Cursor cursor = m_db.rawQuery(sql, null);
        if(cursor.getCount() == 0) {
            g_sInfo = "找不到这个案例！";
            cursor.close();
            return false;
        }

        // 1个
        boolean b = true;
        if(cursor.moveToNext()) {
            fields.clear();
            for(int j = 0; j < MSqliteBase.Field_Count; j++) {
                fields.add(cursor.getString(cursor.getColumnIndex(MSqliteBase.Field_Name[j])));
            }
            StringsToData(fields, data);	// 转换到TRecordData结构
            b = true;
        } else {
            g_sInfo = "找不到这个案例！";
            b = false;
        }
        cursor.close();
        return b;
    }

    //从数据库读取指定记录到TRecordData，记录号  从1 -- n
    public boolean ReadData(int id, TRecordData data) {
        ArrayList<String> fields = new ArrayList();

        if(!OpenBase()) return false;
        String sql = String.format("select * from case_data where id=%d", id);
        Cursor cursor = m_db.rawQuery(sql, null);
        if(cursor.getCount() == 0) {
            g_sInfo = "找不到这个案例！";
            cursor.close();
            CloseBase();
            return false;
        }

        // 1个
        boolean b = true;
        if(cursor.moveToNext()) {
            fields.clear();
            for(int j = 0; j < MSqliteBase.Field_Count; j++) {
                fields.add(cursor.getString(cursor.getColumnIndex(MSqliteBase.Field_Name[j])));
            }
            StringsToData(fields, data);	// 转换到TRecordData结构
            b = true;
        } else {
            g_sInfo = "找不到这个案例！";
            b = false;
        }
        cursor.close();
        CloseBase();
        return b;
    }

    // 从数据库读取类别，执行一次，返回所有
    public boolean ReadClass(ArrayList<String> src) {
        boolean b;
        Cursor cursor;

        if(!OpenBase()) return false;

        b = true;
        cursor = m_db.rawQuery("select className from case_extra;", null);
        if(cursor.getCount() == 0) {
            g_sInfo = "读取不到案例类别！";
            b = false;
        }
        else {
            if(cursor.moveToNext()) {
                SplitString(cursor.getString(cursor.getColumnIndex("className")), src);
            }
            else b = true;
        }
        cursor.close();
        CloseBase();
        return b;
    }
    // 存储全部的案例类别到记录表
    public boolean SaveClass(ArrayList<String> src) {
        ContentValues cv = new ContentValues();
        if(!OpenBase()) return false;

        String sClass = "";
        int j;
        for(j = 0; j < src.size(); j++) {
            sClass += src.get(j);   // case class
            if(j < src.size() - 1) sClass += " ";
        }

        cv.clear();
        cv.put("className", sClass);
        j = m_db.update("case_extra", cv, null, null);
        CloseBase();
        if(j <= 0) {
            g_sInfo = "无法更新案例类别！";
            return false;
        }
        return true;
    }
    // 添加一个新类别，假如已经有了，也算返回
    public boolean AddClass(String s) {
        ArrayList<String> ls = new ArrayList();

        ReadClass(ls);

        // 该案例分类已经保存
        if(ls.indexOf(s) >= 0) return true;

        // 保存新的分类
        ls.add(s);
        return SaveClass(ls);
    }
    // 编辑案例类，把已经存在，新的不存在的替代
    public boolean EditClass(String sold, String snew) {
        ArrayList<String> ls = new ArrayList();

        ReadClass(ls);

        int i = ls.indexOf(sold);
        if(i < 0) {
            g_sInfo = "数据库没有这个：" + sold + " 类别，无法修改！";
            return false;
        }

        // 该案例分类已经保存
        if(ls.indexOf(snew) >= 0) {
            g_sInfo = "已经有这个类别名称，请另外起一个类名！";
            return false;
        }

        ls.set(i, snew);
        return SaveClass(ls);
    }

    // 取案例数
    public int GetRecordCount() { return m_iId; }

    // 拷贝文件
    private boolean CopyFile(String src, String dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 取手机存储路径
    private String StoragePath() {
        // 检验是否存在SDCard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        } else return "";
    }

    // 导出备份文件到手机存储中
    public boolean ExportDataFile() {
        if(m_sStoragePath.length() == 0) {
            g_sInfo = "无法获取存储位置！";
            return false;
        }

        CloseBase();
        String src = m_sDbPath;
        String dest = m_sStoragePath + "/" + MRecordBase.App_DataFileName;

        // 目标如果已经存在，先删除掉
        File file = new File(dest);
        if(file.exists()) file.delete();

        boolean b = CopyFile(src, dest);
        if(b) g_sInfo = "导出文件：" + MRecordBase.App_DataFileName + "，是备份的案例数据文件，已经保存到手机“内部存储(我的手机)”根目录下，可以还原到新的手机。也可以添加到电脑版玄奥大六壬。\n";
        else g_sInfo = "导出失败！";

        return b;
    }

    // 恢复备份文件，从手机存储中
    public boolean ImportDataFile() {
        if(m_sStoragePath.length() == 0) {
            g_sInfo = "无法获取存储位置！";
            return false;
        }

        CloseBase();
        String src = m_sStoragePath + "/" + MRecordBase.App_DataFileName;
        String dest = m_sDbPath;

        // 源文件不存在，不恢复
        File file = new File(src);
        if(!file.exists()) {
            g_sInfo = MRecordBase.App_DataFileName + "，这个文件要先放在手机“内部存储(我的手机)”根目录下！";
            return false;
        }

        // 先拷贝到临时文件，成功后改名替换当前数据库（一步完成），拷贝或改名失败时当前数据库不动
        File file1 = new File(dest);
        File tmp = new File(dest + ".tmp");
        boolean b = CopyFile(src, tmp.getPath()) && tmp.renameTo(file1);
        if(!b) tmp.delete();
        if(b) g_sInfo = "成功还原案例数据文件！";
        else g_sInfo = "还原失败！";
        return b;
    }

    // 导出排盘数据到一个文件
    public boolean ExportDbFile(String path) {
        String dest;

        short[] sNow = new short[6];
        Global.GetNow(sNow);

        dest = String.format("%s/玄奥大六壬_%d年%d月%d日%d时%d分%d秒.db", path,
                sNow[0], sNow[1], sNow[2], sNow[3], sNow[4], sNow[5]);

        // 目标如果已经存在，不导出
        File file = new File(dest);
        if(file.exists()) {
            g_sInfo = "当前时间的数据库文件已经存在，请稍后再导出！";
            return false;
        }

        CloseBase();
        String src = m_sDbPath;

        boolean b = CopyFile(src, dest);
        if(b) g_sInfo = "导出文件：" + dest + "，是导出的案例数据文件，请到手机“内部存储(我的手机)”里面找，可以添加到新的手机。也可以添加到电脑版玄奥大六壬。\n";
        else g_sInfo = "导出失败！";

        return b;
    }

    // 删除一个数据库文件
    public void DelAllFile() {
        try {
            File f = new File(m_sDbPath);
            f.delete();
        } catch (Exception e) { }
    }

    // 检查案例类别
    public boolean CheckType(String sType) {
        Cursor cursor;
        if(!OpenBase()) return false;
        try {
            cursor = m_db.rawQuery("select baseType from case_extra;", null);
        } catch (Exception e) {
            CloseBase();
            return false;
        }

        if(cursor.getCount() == 0) {
            g_sInfo = "读取不到类别！";
            cursor.close();
            CloseBase();
            return false;
        }

        String s = "";
        try {
            if(cursor.moveToNext()) {
                try {
                    s = cursor.getString(cursor.getColumnIndex("baseType"));
                } catch (Exception e) {
                    cursor.close();
                    CloseBase();
                    return false;
                }
            }
        } catch (Exception e1) {
            cursor.close();
            CloseBase();
            return false;
        }

        cursor.close();
        CloseBase();
        return (s.equals(sType));
    }

    // 批量导入排盘数据，将文件夹内的所有排盘数据文件，导入到当前的排盘数据文件<如*.Db>，注意，这样扩展名是固定.db
    public int Import_DbRecord(String path) {
        int iret = 0;
        TRecordData d = new TRecordData();
        ArrayList<String> ls = new ArrayList<>();	// 案例类别

        // The class list is read before the batch opens, because ReadClass opens and closes the
        // shared handle itself.
        if(!ReadClass(ls)) return -1;	// 读取案例类别
        if(!Batch_Start()) return -1;		// 批量开始

        File f = new File(path);
        File[] files = f.listFiles();
        for(int i = 0; i < files.length; i++) {
            if(iret == -1) break;
            String s = files[i].getName();
            // 判定数据库文件，有可能是个目录，需要过滤
            if(files[i].isFile() && s.length() >= 4 &&
                    s.substring(s.length() - 2, s.length()).compareTo("db") == 0) {
                MRecordBase base = new MRecordBase(files[i].getAbsolutePath(), m_context);
                // Create(false) loads the source's id range without running the old-format
                // conversion on it.
                int iret1 = base.Create(false);
                if(iret1 == 0) {
                    if(base.CheckType("LiuRenData")) {	// 六壬的数据库文件
                        int count1 = base.GetRecordCount();
                        base.Batch_Start();
                        // Source ids 1..count1 are walked; missing ids fail to read and are
                        // skipped, and each added record receives the next id here, so the source
                        // numbering is not kept.
                        for(int j = 1; j <= count1; j++) {
                            if (base.Batch_ReadData(j, d)) {
                                if (Batch_AddData(d) != -1) {
                                    iret++;	// 成功添加到当前的记录数据库
                                    // 另外添加案例类别
                                    if(ls.indexOf(d.sClass) < 0) ls.add(d.sClass);
                                }
                            }
                        }
                        base.Batch_End();
                    }
                }
            }
        }
        Batch_End();

        // The merged class list is saved only after Batch_End, since SaveClass opens its own
        // handle.
        SaveClass(ls);

        return iret;
    }

    // 整理 去除排盘数据文件中的“空”洞位置
    public int SweepDataFile() {
        TRecordData d = new TRecordData();
        ArrayList<String> ls = new ArrayList<>();	// 案例类别

        // The temporary database sits next to the current one with a fixed name; its constructor
        // creates it if absent.
        String src = String.format("%s/%s_back.db", m_sDbDir, "LiuRen");
        MRecordBase base = new MRecordBase(src, m_context);
        if(base.Create(false) != 0) {
            g_sInfo = base.g_sInfo;
            return 0;
        }

        // 清空案例类别
        ls.clear();

        // Two handles are open at once from here, the target's for writing and this object's for
        // reading.
        int count1 = m_iId;
        base.Batch_Start();		// 开始批量写入
        Batch_Start();		// 只是开个数据库

        int iret = 0;
        for(int j = 1; j <= count1; j++) {
            if(Batch_ReadData(j, d)) {
                if(base.Batch_AddData(d) != -1) {
                    iret++;
                    // The class list is rebuilt only from the records actually copied, so classes
                    // no longer used by any case are dropped.
                    if(ls.indexOf(d.sClass) < 0) {
                        ls.add(d.sClass);		// 添加新的分类
                    }
                }
            }
        }
        base.Batch_End();
        Batch_End();

        // 保存类别，写到文件中
        base.SaveClass(ls);

        // 等待1秒
        try{Thread.currentThread().sleep(1000);}
        catch(InterruptedException e){e.printStackTrace();}

        // 删除老文件，再把新文件改名成老文件的名字
        File f = new File(m_sDbPath);
        // The old file is deleted before the rename because renameTo onto an existing file may
        // fail on this platform; this object's m_iId is not updated to the new count.
        f.delete();
        // 等待300毫秒
        try{Thread.currentThread().sleep(300);}
        catch(InterruptedException e){e.printStackTrace();}

        if(!(new File(src)).renameTo(f)) {
            g_sInfo = "无法更改文件名！";
            return 0;
        }

        return iret;
    }

    //---------------------------------------------------------
    //---------------------------------------------------------
    //---------------------------------------------------------
    // 搜索 所有的数据都在数据库中搜索 返回记录索引列表
    public int SearchData(TSearchData sdata, ArrayList<Integer> index) {
        TRecordData data = new TRecordData();

        // "搜索选择"的控制
        sdata.Bsex = false;

        // 清空
        index.clear();

        int count = GetRecordCount();

        if(!Batch_Start()) return 0;           // 批量方式读取

        // 逐个记录寻找
        for(int i = 1; i <= count; i++) {
            if(index.size() >= MaxSearch) break;

            // 读不到
            if(!Batch_ReadData(i, data)) {
                continue;
            }

            // 1 条件比较
            boolean b = true;

            // (1) 姓名
            if(sdata.Iname > 0) {
                b = true;
                // Mode 1 matches when the stored name contains the search text, mode 2 only on an
                // exact match; other positive values filter nothing.
                if(sdata.Iname == 1 && String.valueOf(data.ke.name).trim().indexOf(String.valueOf(sdata.name).trim()) < 0) b = false;
                if(sdata.Iname == 2 && String.valueOf(data.ke.name).trim().compareTo(String.valueOf(sdata.name).trim()) != 0) b = false;
            }
            // (2) 类别名称
            if(sdata.Icname > 0) {
                if(sdata.Icname == 1 && data.sClass.indexOf(String.valueOf(sdata.cname).trim()) < 0) b = false;
                if(sdata.Icname == 2 && data.sClass.compareTo(String.valueOf(sdata.cname).trim()) != 0) b = false;
            }

            // (3) 案例事情  正文
            if(sdata.Ievent > 0) {
                if(sdata.Ievent == 1) {
                    if(String.valueOf(data.ke.event).trim().indexOf(String.valueOf(sdata.event).trim()) < 0) b = false;
                }
            }

            // (4) 评语
            if(sdata.iComment > 0) {
                String s = String.valueOf(sdata.cComment).trim();
                if(data.sRemark.indexOf(s) < 0) b = false;
            }

            // (6) 性别
            if(sdata.Bsex) {
                    if(data.ke.sex != sdata.sex) b = false;
            }

            // (7) 起课时间
            if(sdata.Bdate) {
                // Keeps records whose year lies in y1..y2, both ends included.
                if(data.ke.date[0] < sdata.y1 || data.ke.date[0] > sdata.y2)  b = false;
            }

            // (9) 省
            if(sdata.sheng != -1) {
                if(data.ke.sheng != sdata.sheng) b = false;
            }

             // --------------------------------
            if(b) index.add(i);
        }

        Batch_End();
        return index.size();
    }

    //---------------------------------------------------------
    //---------------------------------------------------------
    //---------------------------------------------------------
    // 将排盘结构中的字段分离出来到字符列表中，方便模糊查找
    private void FieldStringList(TRecordData data, ArrayList<String> sl) {
        String st = "";

        sl.clear();
        // 姓名
        st = String.valueOf(data.ke.name).trim();
        sl.add(st);
        // 地名
        st = String.valueOf(data.ke.diname).trim();
        sl.add(st);
        // 分类名
        st = data.sClass;
        sl.add(st);
        // n年
        sl.add(String.format("%d年", data.ke.date[0]));
        // n月
        sl.add(String.format("%d月", data.ke.date[1]));
        // n日
        sl.add(String.format("%d日", data.ke.date[2]));
        // x时
        int ih = data.ke.date[3];
        // Odd hours are rounded up to the next even hour and then mapped to a DiZhi index: hour 13
        // becomes 14 and index (7 + 1) % 12 = 8, hour 23 becomes 0 and index 1, hour 22 stays 22
        // and gives index 0.
        if(ih % 2 == 1) {
            ih = (ih + 1) % 24;
        }
        int iz = (ih / 2 + 1) % 12;
        sl.add(String.format("%s时", Global.DiZhi[iz]));
        // 评语
        st = data.sRemark;
        sl.add(st);
    }

    // 多关键词模糊查找，返回记录数
    public int FuzzySearch(ArrayList<String> slKey, ArrayList<Integer> index) {
        TRecordData data = new TRecordData();
        ArrayList<String> slKeyCopy = new ArrayList(); // 关键词备份
        ArrayList<String> slFields = new ArrayList(); // 记录的字段字符串

        // slKey is used as a scratch list and refilled from slKeyCopy for each record. On return, the
        // caller's list holds whatever keys were left over from the last record read.
        slKeyCopy.clear();
        slKeyCopy.addAll(slKey);

        // 清空
        index.clear();

        int count = GetRecordCount();

        if(!Batch_Start()) return 0;           // 批量方式读取

        // 逐个记录寻找
        for(int i = 1; i <= count; i++) {
            if(index.size() >= MaxSearch) break;

            // 读不到
            if(!Batch_ReadData(i, data)) {
                continue;
            }

            // 1.将数据赋值到排盘汇总
            FieldStringList(data, slFields);

            // 2.逐个寻找，是否全部吻合
            slKey.clear();
            slKey.addAll(slKeyCopy);
            int iCount = 0;

            // 逐个分离结构中的字段1个1个查找
            for(int j = 0; j < slFields.size(); j++) {
                if(slKey.size() <= 0) break;

                // 逐个分离关键词，如果查找到，则删除，数量减少
                int k;
                // The first key, in list order, contained in the current field is the one taken,
                // so key order can decide which field a key is matched against.
                for(k = 0; k < slKey.size(); k++) {
                    // 逐个字段查找，关键词是否存在
                    if(slFields.get(j).indexOf(slKey.get(k)) >= 0) break;
                }
                // 找到关键词
                if(k < slKey.size()) {
                    iCount++;
                    slKey.remove(k);
                }
            }

            // With an empty key list, iCount and slKeyCopy.size() are both 0, so every readable record
            // matches up to MaxSearch.
            if(iCount == slKeyCopy.size()) {	//  找到合适的案例
                index.add(i);
            }
        }	// 循环所有案例

        Batch_End();
        return index.size();
    }
}
