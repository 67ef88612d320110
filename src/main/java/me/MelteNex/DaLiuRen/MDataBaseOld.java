/*
 * Stores fixed-size binary records across numbered files. File 0 starts with a 15-byte header
 * (style, record count, deleted count, reuse flag, file count, tag), and each file holds up to
 * 1000 records of 1768 bytes. Create must run first, because it builds the path prefix every other
 * method uses and writes the header when file 0 is missing. Every public method except EditData
 * reopens the header file and reads or updates the header, then opens the data file for the target
 * index and seeks to the slot. The shared RandomAccessFile field and scratch buffer carry state
 * between the public methods and the private helpers, so two calls running at once would share one
 * file handle.
 */
package me.MelteNex.DaLiuRen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MDataBaseOld {
	/**
	 * Sum of the widths WriteData writes: 4+1+18+21+10+3+6+8+1503+63+63+4+4+30+30 = 1768, so it
	 * must change with any field.
	 */
	private static final int D_LEN = 1768; //一条记录的字节数
	/**
	 * Header width as WriteHead writes it: byte style, int rcount, int delnum, byte addFlag, byte
	 * fcount, int tag = 15 bytes. Records in file 0 start after it.
	 */
	private static final int H_LEN = 1 + 4 * 2 + 2 + 4;
	/**
	 * Records per data file. Global index i lives in file i / 1000 at slot i % 1000.
	 */
	private static final int MAX_RECORD = 1000;
	/**
	 * Deleted count at which DelData turns on slot reuse, so AddData keeps appending until 30
	 * deletions have built up.
	 */
	private static final int MAX_DEL_FLAG = 30;

	private String m_path;
	/**
	 * Path of the header file, which is the prefix plus 0.dat. Records 0 to 999 share this file
	 * with the header.
	 */
	private String m_iPath;
	private TFileHeadData m_head = new TFileHeadData();
	/**
	 * Scratch record filled by the scans and by DelData; each read overwrites it.
	 */
	private TDataStructOld m_data = new TDataStructOld();
	/**
	 * Handle reopened and closed by each public method; the private helpers read and write through
	 * it at its current position.
	 */
	private RandomAccessFile m_hFile = null;
	/**
	 * Scratch buffer for the fixed-width text fields; 1510 covers the widest field, the 1503 bytes
	 * of tagText.
	 */
	private byte m_buf[] = new byte[1510];

	/**
	 * Indexed by the style byte; the chosen name becomes the prefix of every file name, e.g. path
	 * p with style 6 gives p + liuren + 0.dat.
	 */
	public final static String Fstyle[] = { "bazi", "ziwei", "xming", "liuyao",
			"qimen", "jkj", "liuren" };

	/**
	 * Sets the path prefix and header path even when file 0 already exists, so it must run before
	 * any other call. Only a missing file 0 gets a fresh header with one file and no records.
	 * Errors are swallowed.
	 */
	void Create(String path, byte style) {
		m_path = new String(path);
		m_path += Fstyle[style];
		m_iPath = new String(m_path + "0.dat");
		File hFile = new File(m_iPath);
		if (hFile.exists()) return;
        try {
        	m_hFile = new RandomAccessFile(m_iPath, "rw");
        	m_head.style = style;
        	m_head.rcount = 0;
        	m_head.delnum = 0;
        	m_head.addFlag = 0;
        	m_head.fcount = 1;
        	m_head.tag = 0;
        	m_hFile.seek(0);
    		WriteHead();
    		m_hFile.close();
        }
        catch (Exception e) {
        }
	}

	/**
	 * Returns the index given to the new record: appended at the end, or written over the first
	 * deleted slot when reuse is on. Returns -1 if an I/O error occurs.
	 */
	public int AddData(TDataStructOld data) {
        int ii, jj, index, offset;
        int fileNo;
        String fileName, filePath;

        try {
	        m_hFile = new RandomAccessFile(m_iPath, "rw");
	        m_hFile.seek(0);
	        ReadHead(); //取得文件头信息
	        if (m_head.addFlag == 0) //无删除索引，直接写数据到文件末尾
	        {
	            // rcount counts every slot ever used, deleted ones included, so the new record's
	            // index is rcount - 1.
	            m_head.rcount++;
	            m_head.fcount = (byte) ((m_head.rcount - 1) / MAX_RECORD + 1); //计算文件号
	            m_hFile.seek(0);
	            WriteHead();
	            m_hFile.close();
	            fileNo = m_head.fcount - 1;
	            fileName = String.format("%d.dat", fileNo);
	            filePath = m_path + fileName;
	            m_hFile = new RandomAccessFile(filePath, "rw");
	            // Example: the 1001st record gives fcount = 1000/1000 + 1 = 2, so fileNo is 1 and
	            // offset is (1001 - 1000 - 1) * 1768 = 0, the start of 1.dat.
	            offset = (m_head.rcount - fileNo * MAX_RECORD - 1) * D_LEN;
	            // Only file 0 carries the header, so only its slots are shifted by 15 bytes.
	            if (fileNo == 0)
	            {
	            	m_hFile.seek(H_LEN + offset);
	            }
	            else
	            {
	            	m_hFile.seek(offset);
	            }
	            data.ind = m_head.rcount - 1;
	            data.del = 0;
	            WriteData(data);
	            m_hFile.close();
	            return data.ind;
	        }
	        else //有删除索引，直接覆盖删除的数据
	        {
	            // Reuse path: delnum is counted down before a slot is found. addFlag drops back to
	            // 0 once delnum reaches zero, so appending resumes.
	            m_head.delnum--;
	            if (m_head.delnum == 0) m_head.addFlag = 0; //如果没有删除的数据，清除添加索引标志
	            m_hFile.seek(0);
	            WriteHead(); //更新文件头信息
	            m_hFile.close();
	            // index counts records in global order across files and stops at rcount, so space
	            // past the last record is never read.
	            index = 0;
	            for (ii = 0; ii < m_head.fcount; ii++) //搜索每个数据文件
	            {
	                fileName = String.format("%d.dat", ii);
	                filePath = m_path + fileName;
	                m_hFile = new RandomAccessFile(filePath, "rw");
	                if (ii == 0)  m_hFile.seek(H_LEN);
	                else m_hFile.seek(0);
	                for (jj = 0; jj < MAX_RECORD; jj++) //搜索文件的每一条数据
	                {
	                    if (index >= m_head.rcount) //已搜索完所有数据
	                    {
	                        break; //跳出内层循环
	                    }
	                    ReadData(m_data); //读一条数据向前移动文件指针
	                    index++;
	                    if (m_data.del == 1) //找到被删除的数据
	                    {
	                        m_hFile.seek(m_hFile.getFilePointer() - D_LEN); //恢复一条数据的位置，准备覆盖新的数据
	                        // The global index of the reused slot becomes the record's new ind.
	                        data.ind = index - 1;
	                        data.del = 0;
	                        WriteData(data);
	                        m_hFile.close();
	                        return data.ind;
	                    }
	                }
	                m_hFile.close();
	            }
	        }
        }
        catch (Exception e) {
        }
        // Reached on any exception, and also when the scan finds no record marked deleted.
        return -1;
	}

	/**
	 * Marks the record at a global index deleted by rewriting its del byte as 1 in place. rcount
	 * is left unchanged, so the slot still counts and AddData can reuse it. Example: index 1234
	 * maps to 1.dat at byte 234 * 1768 = 413712, and index 5 maps to 0.dat at 5 * 1768 + 15 =
	 * 8855.
	 */
	public void DelData(int index) {
        int fileNo, pos;
        String fileName, filePath;
        try {
	        m_hFile = new RandomAccessFile(m_iPath, "rw");
	        m_hFile.seek(0);
	        ReadHead();
	        m_head.delnum++;
	        if (m_head.delnum >= MAX_DEL_FLAG) //打开添加索引标志
	        {
	        	m_head.addFlag = 1;
	        }
	        m_hFile.seek(0);
	        WriteHead();
	        m_hFile.close();
	
	        fileNo = index / MAX_RECORD;
	        pos = (index % MAX_RECORD) * D_LEN;
	        if (fileNo == 0) pos += H_LEN;
	        fileName = String.format("%d.dat", fileNo);
	        filePath = m_path + fileName;
	        m_hFile = new RandomAccessFile(filePath, "rw");
	        m_hFile.seek(pos);
	        // Read-modify-write: the whole record is read into m_data, only del changes, and the
	        // record goes back to the same offset.
	        ReadData(m_data);
	        m_data.del = 1;
	        m_hFile.seek(pos);
	        WriteData(m_data);
	        m_hFile.close();
        }
        catch (Exception e) {
        }
	}

	/**
	 * Reads the record at a global index into data and returns true only if the read worked and
	 * the record is not marked deleted. Unlike DelData and EditData, it adds posInd instead of the
	 * header width, so the caller picks the extra offset; e.g. index 2 with posInd 15 reads 0.dat
	 * at 2 * 1768 + 15 = 3551.
	 */
	public boolean ReadData(int index, TDataStructOld data, int posInd) {
        int fileNo, pos;
        String fileName, filePath;
        try {
	        m_hFile = new RandomAccessFile(m_iPath, "rw");
	        m_hFile.seek(0);
	        ReadHead();
	        m_hFile.close();
	
	        fileNo = index / MAX_RECORD;
	        pos = (index % MAX_RECORD) * D_LEN;
	        pos += posInd;
	        fileName = String.format("%d.dat", fileNo);
	        filePath = m_path + fileName;
	        m_hFile = new RandomAccessFile(filePath, "rw");
	        m_hFile.seek(pos);
	        ReadData(data);
	        m_hFile.close();
        }
        catch (Exception e) {
        	return false;
        }
        // A deleted record has still been copied into data before false is returned.
        if (data.del != 0) return false;
        return true;
	}

	/**
	 * Overwrites the slot at a global index with data exactly as given, ind and del included,
	 * without reading or changing the header. The offset follows the same rule as in DelData.
	 */
	public void EditData(int index, TDataStructOld data) {
        int fileNo, pos;
        String fileName, filePath;

        fileNo = index / MAX_RECORD;
        pos = (index % MAX_RECORD) * D_LEN;
        if (fileNo == 0) pos += H_LEN;
        fileName = String.format("%d.dat", fileNo);
        filePath = m_path + fileName;
    	try {
			m_hFile = new RandomAccessFile(filePath, "rw");
			m_hFile.seek(pos);
	        WriteData(data);
	        m_hFile.close();
    	}
    	catch (Exception e) {
    	}
	}

	/**
	 * The count includes deleted slots. If the header can't be read, the value last held in m_head
	 * is returned.
	 */
	public int GetRecordCount() {
        try {
        	m_hFile = new RandomAccessFile(m_iPath, "rw");
        	m_hFile.seek(0);
            ReadHead();
            m_hFile.close();
        }
        catch (Exception e) {
        }
        return m_head.rcount;
	}

	/**
	 * Deletes files 0 to fcount - 1, the header file 0.dat included, so Create will write a fresh
	 * header afterwards.
	 */
	public void DelAllFile() {
        int ii;
        String fileName, filePath;
        try {
        	m_hFile = new RandomAccessFile(m_iPath, "rw");
        	m_hFile.seek(0);
            ReadHead();
            m_hFile.close();
	        for (ii = 0; ii < m_head.fcount; ii++) 
	        {
	            fileName = String.format("%d.dat", ii);
	            filePath = m_path + fileName;
	            (new File(filePath)).delete();
	        }
        }
        catch (Exception e) {
        }
	}

	/**
	 * Fills areaSet with the global indices of records that aren't marked deleted and pass every
	 * active filter, then returns how many it stored. It stops at 500 matches, so areaSet needs
	 * room for 500.
	 */
	public int SearchData(TSearchDataOld sData, int areaSet[]) {
		int ii, jj, index;
        int count;
        String fileName, filePath;

        try {
        	m_hFile = new RandomAccessFile(m_iPath, "rw");
        	m_hFile.seek(0);
        	ReadHead();
        	m_hFile.close();
        }
        catch (Exception e) {
        }

        // For styles 0 to 2, the event filter is switched off on the caller's own object.
        if (m_head.style < 3) sData.Ievent = 0;

        count = 0;
        index = 0;
        for (ii = 0; ii < m_head.fcount; ii++) //搜索每个数据文件
        {
            fileName = String.format("%d.dat", ii);
            filePath = m_path + fileName;
            try {
	            m_hFile = new RandomAccessFile(filePath, "rw");
	            if (ii == 0) m_hFile.seek(H_LEN);
	            else m_hFile.seek(0);
            }
            catch (Exception e) {
            	// Keeps later files on their global numbering; e.g. failing on 1.dat sets index to
            	// 2000.
            	index = (ii + 1) * MAX_RECORD;	// 跳过打不开的数据文件
            	continue;
            }
            // Stops at the file's 1000 slots, at rcount, or once 500 matches are stored; the last
            // bound keeps writes to areaSet in range.
            for (jj = 0; jj < MAX_RECORD && index < m_head.rcount && count < 500; jj++) //搜索文件的每一条数据
            {
                boolean filted;
                ReadData(m_data); //读一条数据到m_data
                index++;
                if (m_data.del == 1) continue; //跳过已经删除记录的
                // Filters are ANDed: each active test can only clear filted.
                filted = true;
                if (sData.Iname > 0) //搜索姓名
                {
                    // Trimmed substring test; an empty search name matches every record, since
                    // indexOf of an empty string is 0.
                    if (sData.Iname == 1) //模糊搜索
                    {
                        String strA = String.valueOf(m_data.name).trim();
                        String strB = String.valueOf(sData.name).trim();
                        if (strA.indexOf(strB) < 0) filted = false;
                    }
                    if (sData.Iname == 2) //精确搜索
                    {
                        int i_flag;
                        String strA = String.valueOf(m_data.name).trim();
                        String strB = String.valueOf(sData.name).trim();
                        i_flag = strA.compareTo(strB);
                        if (i_flag != 0) filted = false;
                    }
                }
                if (sData.Icname > 0) //搜索案例分类
                {
                    if (sData.Icname == 1) //模糊搜索
                    {
                        String strA = String.valueOf(m_data.className).trim();
                        String strB = String.valueOf(sData.cname).trim();
                        if (strA.indexOf(strB) < 0) filted = false;
                    }
                    if (sData.Icname == 2) //精确搜索
                    {
                        String strA = String.valueOf(m_data.className).trim();
                        String strB = String.valueOf(sData.cname).trim();
                        int i_flag = strA.compareTo(strB);
                        if (i_flag != 0) filted = false;
                    }
                }
                if (sData.Ievent > 0) //搜索事情参数
                {
                    if (sData.Ievent == 1) //模糊搜索
                    {
                        String strA = String.valueOf(m_data.event).trim();
                        String strB = String.valueOf(sData.event).trim();
                        if (strA.indexOf(strB) < 0) filted = false;
                    }
                    if (sData.Ievent == 2) //精确搜索
                    {
                        String strA = String.valueOf(m_data.event).trim();
                        String strB = String.valueOf(sData.event).trim();
                        int i_flag = strA.compareTo(strB);
                        if (i_flag != 0) filted = false;
                    }
                }
                if (sData.Bsex) //搜索性别
                {
                    if (m_data.sex != sData.sex) filted = false;
                }
                if (sData.Bdate) //搜索年份范围
                {
                    // Inclusive range on date[0] only; e.g. y1 1990 and y2 2000 keep both 1990 and
                    // 2000.
                    if (m_data.date[0] < sData.y1 || m_data.date[0] > sData.y2) filted = false;
                }
                // A sheng value of -1 switches the region filter off.
                if (sData.sheng != -1) //根据地区搜索
                {
                    if (m_data.sheng != sData.sheng) filted = false;
                }
                if (filted) {
                    // index was already advanced, so index - 1 is this record's global index.
                    areaSet[count] = index - 1;
                    count++;
                }
            }
            try {
                m_hFile.close();
            }
            catch (Exception e) {
            }
        }
        return count;
	}

	/**
	 * Writes the six header fields big-endian at the current pointer; callers seek to 0 first.
	 * Order and widths must match ReadHead and H_LEN.
	 */
	private void WriteHead() {
        try {
			m_hFile.writeByte(m_head.style);
	        m_hFile.writeInt(m_head.rcount);
	        m_hFile.writeInt(m_head.delnum);
	        m_hFile.writeByte(m_head.addFlag);
	        m_hFile.writeByte(m_head.fcount);
	        m_hFile.writeInt(m_head.tag);
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
	}

	/**
	 * Reverse of WriteHead. An I/O error is only printed, which can leave the fields read so far
	 * mixed with older values.
	 */
	private void ReadHead() {
        try {
			m_head.style = m_hFile.readByte();
			m_head.rcount = m_hFile.readInt();
			m_head.delnum = m_hFile.readInt();
			m_head.addFlag = m_hFile.readByte();
			m_head.fcount = m_hFile.readByte();
			m_head.tag = m_hFile.readInt();
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
	}

	/**
	 * Writes one 1768-byte record at the current pointer. Each text field takes a fixed char count
	 * from its array and is zero-padded to three times that many bytes (6 to 18, 7 to 21, 501 to
	 * 1503, 21 to 63, 10 to 30), leaving room for three encoded bytes per char.
	 */
	private void WriteData(TDataStructOld data) {
        int ii;
        int inc = 0;
        byte[] bytes;
        try {
			m_hFile.writeInt(data.ind);
			m_hFile.writeByte(data.del);
			// Only the bytes about to be written are cleared, because m_buf still holds the
			// previous field.
			for (ii = 0; ii < 18; ii++) m_buf[ii] = 0;
			// trim also strips NUL chars, so an unfilled array tail is not encoded.
			bytes = String.valueOf(data.name, 0, 6).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 18);
			for (ii = 0; ii < 21; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.className, 0, 7).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 21);
			
			m_hFile.writeShort(data.date[0]);
			m_hFile.writeShort(data.date[1]);
			m_hFile.writeShort(data.date[2]);
			m_hFile.writeShort(data.date[3]);
			m_hFile.writeShort(data.date[4]);
			m_hFile.writeBoolean(data.nlorgl);
			m_hFile.writeBoolean(data.nlrun);
			m_hFile.writeBoolean(data.sex);
			m_hFile.writeShort(data.sheng);
			m_hFile.writeShort(data.shi);
			m_hFile.writeShort(data.shiqu);
			m_hFile.writeFloat(data.jingdu);
			m_hFile.writeFloat(data.weidu);

			for (ii = 0; ii < 1503; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.tagText, 0, 501).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 1503);

			for (ii = 0; ii < 63; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.event, 0, 21).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 63);

			for (ii = 0; ii < 63; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.diname, 0, 21).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 63);
			m_hFile.writeInt(data.tagL1);
			m_hFile.writeInt(data.tagL2);
			for (ii = 0; ii < 30; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.tagCh1, 0, 10).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 30);
			for (ii = 0; ii < 30; ii++) m_buf[ii] = 0;
			bytes = String.valueOf(data.tagCh2, 0, 10).trim().getBytes();
			inc = bytes.length * 1;
			System.arraycopy(bytes, 0, m_buf, 0, inc);
			m_hFile.write(m_buf, 0, 30);
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
	}

	/**
	 * Reads one record at the current pointer and moves it on by 1768 bytes, which the scans in
	 * AddData and SearchData depend on. Each text array is zeroed first, then filled with the
	 * decoded text after trim drops the zero padding.
	 */
	private void ReadData(TDataStructOld data) {
        int ii;
        try {
			data.ind = m_hFile.readInt();
			data.del = m_hFile.readByte();
			for (ii = 0; ii < 6; ii++) data.name[ii] = 0;         //6
			m_hFile.read(m_buf, 0, 18);
	        String text = new String(m_buf, 0, 18).trim();
	        text.getChars(0, text.length(), data.name, 0);
			
	        for (ii = 0; ii < 7; ii++) data.className[ii] = 0;   //7
			m_hFile.read(m_buf, 0, 21);
	        text = new String(m_buf, 0, 21).trim();
	        text.getChars(0, text.length(), data.className, 0);
	        
			data.date[0] = m_hFile.readShort();
			data.date[1] = m_hFile.readShort();
			data.date[2] = m_hFile.readShort();
			data.date[3] = m_hFile.readShort();
			data.date[4] = m_hFile.readShort();

			data.nlorgl = m_hFile.readBoolean();
			data.nlrun = m_hFile.readBoolean();
			data.sex = m_hFile.readBoolean();

			data.sheng = m_hFile.readShort();
			data.shi = m_hFile.readShort();
			data.shiqu = m_hFile.readShort();

			data.jingdu = m_hFile.readFloat();
			data.weidu = m_hFile.readFloat();

			for (ii = 0; ii < 501; ii++) data.tagText[ii] = 0;
			m_hFile.read(m_buf, 0, 1503);
	        text = new String(m_buf, 0, 1503).trim();
	        text.getChars(0, text.length(), data.tagText, 0);

			for (ii = 0; ii < 21; ii++) data.event[ii] = 0;
			m_hFile.read(m_buf, 0, 63);
	        text = new String(m_buf, 0, 63).trim();
	        text.getChars(0, text.length(), data.event, 0);
			
			for (ii = 0; ii < 21; ii++) data.diname[ii] = 0;
			m_hFile.read(m_buf, 0, 63);
	        text = new String(m_buf, 0, 63).trim();
	        text.getChars(0, text.length(), data.diname, 0);

			data.tagL1 = m_hFile.readInt();
			data.tagL2 = m_hFile.readInt();
			for (ii = 0; ii < 10; ii++) data.tagCh1[ii] = 0;
			m_hFile.read(m_buf, 0, 30);
	        text = new String(m_buf, 0, 30).trim();
	        text.getChars(0, text.length(), data.tagCh1, 0);
			for (ii = 0; ii < 10; ii++) data.tagCh2[ii] = 0;
			m_hFile.read(m_buf, 0, 30);
	        text = new String(m_buf, 0, 30).trim();
	        text.getChars(0, text.length(), data.tagCh2, 0);
        }
        catch (IOException e) {
        	e.printStackTrace();
        }
	}
}
