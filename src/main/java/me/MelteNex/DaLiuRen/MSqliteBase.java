/*
 * Builds the SQLite schema for saved cases on first open through SQLiteOpenHelper. onCreate keeps
 * the given database in m_pBase and then creates two tables, each only when sqlite_master lacks
 * it: case_data from Field_Name, and case_extra with one seeded row. The table builders and
 * TableExists all go through m_pBase, which is set only in onCreate, so they work only during or
 * after that call. onUpgrade is empty, so a version change leaves the tables as they are.
 */
package me.MelteNex.DaLiuRen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MSqliteBase extends SQLiteOpenHelper {
    public static final int PlatformId = 1;
    public static final int VersionCode = 1000;//程序版本号
    public static final String BaseName = "LiuRen";
    public static final String BaseType = "LiuRenData";//程序自定义类型
    public static final String SeparStr = " ";
    /**
     * Equals the length of Field_Name and the number of columns in case_data.
     */
    public static final int Field_Count = 18;
    /**
     * Order matters: CreateTable reads these names by position, 0 to 17.
     */
    public static final String Field_Name[] = {"id", "name", "sex", "className", "dateY", "dateNum", "dateStyle",
            "addrInd", "addrName", "addrNum", "remarkFile", "tag1", "tag2", "event", "keStyle", "otherKe", "masterDate",
            "remarkText"};//数据库各字段名
    /**
     * Equals the length of Default_Class; CreateExtra joins that many entries.
     */
    public static final int Class_Count = 8;
    public static final String Default_Class[] = {"开业", "进宅", "结婚", "阳宅风水", "阴宅", "求财", "催丁",
            "临时保存"};//案例分类默认值

    private SQLiteDatabase m_pBase = null;

    public String g_sInfo = "";

    public MSqliteBase(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        m_pBase = db;
        if (!TableExists("case_data")) CreateTable();
        if (!TableExists("case_extra")) CreateExtra();
    }

    /**
     * Builds one create statement in which id is the integer primary key and the other 17 columns
     * take the listed types. No rows are inserted.
     */
    private void CreateTable() {
        String sqlCommand = "create table case_data(";
        sqlCommand += String.format("%s integer primary key,", Field_Name[0]);//id
        sqlCommand += String.format("%s char(20),", Field_Name[1]);//name
        sqlCommand += String.format("%s integer,", Field_Name[2]);//sex
        sqlCommand += String.format("%s char(20),", Field_Name[3]);//className for classify
        sqlCommand += String.format("%s integer,", Field_Name[4]);//dateY
        sqlCommand += String.format("%s char(30),", Field_Name[5]);//dateNum
        sqlCommand += String.format("%s char(5),", Field_Name[6]);//dateStyle
        sqlCommand += String.format("%s char(30),", Field_Name[7]);//addrInd
        sqlCommand += String.format("%s varchar(150),", Field_Name[8]);//addrName
        sqlCommand += String.format("%s char(40),", Field_Name[9]);//addrNum
        sqlCommand += String.format("%s char(50),", Field_Name[10]);//remarkFile
        sqlCommand += String.format("%s varchar(100),", Field_Name[11]);//tag1
        sqlCommand += String.format("%s varchar(100),", Field_Name[12]);//tag2
        sqlCommand += String.format("%s varchar(150),", Field_Name[13]);//event
        sqlCommand += String.format("%s varchar(10),", Field_Name[14]);//keStyle
        sqlCommand += String.format("%s varchar(30),", Field_Name[15]);//otherKe
        sqlCommand += String.format("%s varchar(30),", Field_Name[16]);//masterDate
        sqlCommand += String.format("%s text);", Field_Name[17]);//remarkText

        m_pBase.execSQL(sqlCommand);//创建数据表
    }

    /**
     * Creates case_extra with five untyped columns and inserts one row: PlatformId 1, verCode
     * 1000, primaryId 0, className with the eight default classes joined by single spaces (the
     * same text as SeparStr), and baseType LiuRenData.
     */
    private void CreateExtra() {
        String sqlCmd = "create table case_extra" + "(", fieldData = "";
        String extraField[] = new String[5];
        extraField[0] = "PlatformId";//平台
        extraField[1] = "verCode";//版本号
        extraField[2] = "primaryId";
        extraField[3] = "className";//分类名称
        extraField[4] = "baseType";//软件标识

        for (int ii = 0; ii < 5; ii++)
        {
            fieldData += String.format("%s", extraField[ii]);
            if (ii < 4) fieldData += ",";
        }
        sqlCmd += (fieldData + ");");

        m_pBase.execSQL(sqlCmd);//创建数据表

        // Reuses the comma-joined column list, so the insert columns follow the create order.
        fieldData = "insert into case_extra(" + fieldData;
        fieldData += ") values (";

        String numValues = String.format("%d, %d, %d, ", PlatformId, VersionCode, 0);
        String classData = "";
        for (int ii = 0; ii < Class_Count; ii++)
        {
            classData += String.format("%s", Default_Class[ii]);
            if (ii < Class_Count - 1) classData += " ";
        }

        // The joined class names become one quoted SQL string literal.
        classData = "'" + classData;
        classData += "'";
        classData += String.format(", '%s'", BaseType);

        m_pBase.execSQL(fieldData + numValues + classData + new String(");"));//插入数据
    }

    /**
     * Counts sqlite_master rows for a table of that name. The name is pasted into the SQL text, so
     * it must not contain a quote.
     */
    private boolean TableExists(String tableName) {
        String sqlCmd = "select name from sqlite_master where type='table' and name='" + tableName + "';";
        Cursor cr = m_pBase.rawQuery(sqlCmd, null);
        boolean exists = cr.getCount() > 0;
        cr.close();
        return exists;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
