/*
 * Reads the older single-file case store one fixed-size record at a time, for conversion only.
 * Create only builds the path. GetRecordCount opens the file, reads the header and closes it
 * again. A batch keeps the file open from BatchRead_Start to BatchRead_End, and BatchReadData
 * seeks directly to each record in between. The header is cached in m_head, so the range check in
 * BatchReadData uses the count read when the batch started.
 */
package me.MelteNex.DaLiuRen;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 读取上一版本的案例文件（只用于转换到新数据库）。文件头与记录的格式同MDataBaseOld，
 * 但所有记录在一个文件中，字段长度按TDataStruct（diname为31字）。
 */
public class MDataBase {
	// 一条记录的字节数：4+1+18+21+10+3+6+8+1503+63+93+8+30+30
	private static final int D_LEN = 1798;
	// 文件头：style byte, rcount int, delnum int, addFlag byte, fcount byte, tag int
	private static final int H_LEN = 1 + 4 * 2 + 2 + 4;

	public final static String Fstyle[] = { "liuren" };

	private String m_path;
	private RandomAccessFile m_hFile = null;
	private TFileHeadData m_head = new TFileHeadData();
	/**
	 * Holds one whole record; ReadStr decodes text straight from this array at the ByteBuffer's
	 * current position.
	 */
	private byte m_buf[] = new byte[D_LEN];

	/**
	 * 数据文件为 path + Fstyle[style] + ".dat"，path以目录分隔符结尾。
	 */
	void Create(String path, byte style) {
		m_path = path + Fstyle[style] + ".dat";
	}

	public int GetRecordCount() {
		// Reset first so that a missing or unreadable file reports 0 and not a count from an
		// earlier call.
		m_head.rcount = 0;
		try {
			RandomAccessFile f = new RandomAccessFile(m_path, "r");
			ReadHead(f);
			f.close();
		}
		catch (Exception e) {
		}
		return m_head.rcount;
	}

	public void BatchRead_Start() {
		// Any file still open is closed first; if opening fails, m_hFile stays null and every
		// BatchReadData then returns false.
		BatchRead_End();
		try {
			m_hFile = new RandomAccessFile(m_path, "r");
			ReadHead(m_hFile);
		}
		catch (Exception e) {
			BatchRead_End();
		}
	}

	/**
	 * 读第index条记录，已删除、超出范围或读取失败时返回false。
	 */
	public boolean BatchReadData(int index, TDataStruct data) {
		if (m_hFile == null || index < 0 || index >= m_head.rcount) return false;
		try {
			// The header takes 15 bytes (1+8+2+4), so index 2 starts at 15 + 2*1798 = 3611. The
			// long cast keeps large offsets from overflowing int.
			m_hFile.seek(H_LEN + (long) index * D_LEN);
			m_hFile.readFully(m_buf);
			// ByteBuffer defaults to big-endian, the same byte order RandomAccessFile uses for the
			// header.
			ByteBuffer bb = ByteBuffer.wrap(m_buf);
			data.ind = bb.getInt();
			data.del = bb.get();
			ReadStr(bb, data.name, 18);
			ReadStr(bb, data.className, 21);
			for (int i = 0; i < 5; i++) data.date[i] = bb.getShort();
			data.nlorgl = bb.get() != 0;
			data.nlrun = bb.get() != 0;
			data.sex = bb.get() != 0;
			data.sheng = bb.getShort();
			data.shi = bb.getShort();
			data.shiqu = bb.getShort();
			data.jingdu = bb.getFloat();
			data.weidu = bb.getFloat();
			ReadStr(bb, data.tagText, 1503);
			ReadStr(bb, data.event, 63);
			ReadStr(bb, data.diname, 93);
			data.tagL1 = bb.getInt();
			data.tagL2 = bb.getInt();
			ReadStr(bb, data.tagCh1, 30);
			ReadStr(bb, data.tagCh2, 30);
		}
		catch (Exception e) {
			return false;
		}
		// The fields are filled even for a deleted record, but the caller gets false for it.
		return data.del == 0;
	}

	public void BatchRead_End() {
		try {
			if (m_hFile != null) m_hFile.close();
		}
		catch (Exception e) {
		}
		m_hFile = null;
	}

	private void ReadHead(RandomAccessFile f) throws Exception {
		f.seek(0);
		m_head.style = f.readByte();
		m_head.rcount = f.readInt();
		m_head.delnum = f.readInt();
		m_head.addFlag = f.readByte();
		m_head.fcount = f.readByte();
		m_head.tag = f.readInt();
	}

	// 读len字节的文本到dst，去掉补齐的0，超长部分舍去
	private void ReadStr(ByteBuffer bb, char dst[], int len) {
		// Decoded with the platform default charset; trim strips the zero padding because it
		// removes all chars up to the space character.
		String s = new String(m_buf, bb.position(), len).trim();
		bb.position(bb.position() + len);
		// Cleared first so a shorter string leaves no characters from the previous record.
		Arrays.fill(dst, (char) 0);
		s.getChars(0, Math.min(s.length(), dst.length), dst, 0);
	}
}
