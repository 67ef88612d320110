/*
 * Holds a 12-digit machine serial in Fsoftsn and a 15-digit registration code in Fregcode, and
 * checks that they match. Create must run first. It restores the saved pair from the "xa_daliuren"
 * preferences and puts the saved time back on the serial file. It then derives Fsoftsn from that
 * time and loads or creates the registration file named by m_regPath. ChkNumA, ChkNumB and ChkNumC
 * each turn five code digits into four and compare them with four serial digits. WriteRegCode
 * stores a new code in the file and, through SaveRegInfo, in the preferences.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Random;

public class CSoftReg {
	
	public Activity m_context=null; 
	public String Fsoftsn,Fregcode;
	private	final static char RegConst[] = {};  
	private String m_regPath;
	
	public CSoftReg(Activity Ac) {
		m_context = Ac;
	}
	
	/**
	 * lxx is the weighted digit sum, with the digit at position i multiplied by i, so
	 * "123456789012" gives 285 + 0 + 11 + 24 = 320; the mixed result keeps only its low 16 bits.
	 * Fsoftsn needs at least 12 characters.
	 */
	public long SnCal( long lFn){
		long lSn,lxx;
		int i;
		lxx = 0;
		for(i=1;i<=12;i++){
			lxx += i * (Fsoftsn.charAt(i-1) - '0');
		}
		lSn = lFn; lSn ^= (lxx + lFn)<<4; lSn += 0x8AFF;
		lSn = lSn & 0xFFFF;
		
		return lSn;
	}
	
	/**
	 * Keeps a 12-digit serial in xasoft.dat under the app's files directory: it is created once
	 * with random digits stored as raw byte values 0 to 9, then read back. Any I/O exception
	 * returns false and leaves Fsoftsn unchanged.
	 */
	private boolean ReadRandomNumber(){
		int i;
		byte bRnd[] = new byte[12]; 
		char RndChar[] = new char[13];       //随机生成的12字节 
		Random rRnd=new Random();            //随机数发生器
		String RndFilePath = m_context.getFilesDir().getAbsolutePath() + "/" + "xasoft.dat";
		File File_Rnd = new File(RndFilePath); 
		
		if(!File_Rnd.exists())               //如果文件不存在则生成新随机序列文件
		{
			try{
				RandomAccessFile RANDFile = new RandomAccessFile(RndFilePath,"");
				for(i=0;i<12;i++){                //生成随机序列，长度为 12
					bRnd[i] = (byte)rRnd.nextInt(10); 
				}
				//开始写数据到文件
				RANDFile.seek(0);
				RANDFile.write(bRnd,0,12);
				RANDFile.close();	
			}catch(Exception e){
				return false;
			}	
		}
		else               //文件存在
		{  
			try{
				RandomAccessFile RANDFile=new RandomAccessFile(RndFilePath,"");
				RANDFile.seek(0);
				RANDFile.read(bRnd,0,12);
				RANDFile.close();
			}catch(Exception e){
				return false;
			}
		}
		
		for(i=0;i<12;i++){               
			// Byte values 0 to 9 become the characters '0' to '9'.
			RndChar[i] = (char)(bRnd[i] + '0');            //将读出的字节转换为字符串
		}
		RndChar[12] = 0;	    
		Fsoftsn = new String(RndChar).trim();   //保存读出的随机序列作为控制码
		return true;
	}
	
	/**
	 * Derives the serial from the serial file's modification time, not from its random contents,
	 * so one timestamp yields one serial. Without mounted external storage, or after a file error,
	 * Fsoftsn becomes empty and every ChkNum check then fails on length. It always returns true.
	 */
	private boolean ReadRandomNumber_Q(){
		long lSft;
		int i,iRtn;
		byte bRnd[] = new byte[12]; 
		char RndChar[] = new char[13];       //随机生成的12字节 
		Random rRnd = new Random();            //随机数发生器
		
		String ExtPath = "";
		File PathFile;
		
		////////////////////////////检查 ＳＤ卡是否存在///////////////////////////
		iRtn = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){      
			ExtPath = Environment.getExternalStorageDirectory().getPath() + "";
			PathFile = new File(ExtPath);
			if(PathFile.exists() || PathFile.mkdirs()){
				iRtn = 1;
			}
		}
		if(iRtn == 0){
			Fsoftsn = "";
			return true;
		}
		
		String RndFilePath = Environment.getExternalStorageDirectory().getPath() + "" + "";
		File File_Rnd = new File(RndFilePath); 
		iRtn = 0;
		
		try{
			if(!File_Rnd.exists())               //如果文件不存在则生成新随机序列文件
			{
				RandomAccessFile RANDFile = new RandomAccessFile(RndFilePath,"");
				for(i=0;i<12;i++){                //生成随机序列，长度为 12
					bRnd[i] = (byte)rRnd.nextInt(10); 
				}
				//开始写数据到文件
				RANDFile.seek(0);
				RANDFile.write(bRnd,0,12);
				RANDFile.close();	
			}else{              //文件存在
				RandomAccessFile RANDFile=new RandomAccessFile(RndFilePath,"");
				RANDFile.seek(0);
				RANDFile.read(bRnd,0,12);
				RANDFile.close();
			}
			iRtn = 1;
		}catch(Exception e){
			;
		}

		for(i=0;i<12;i++){               
			RndChar[i] = (char)(bRnd[i] + '0');            //将读出的字节转换为字符串
		}
		RndChar[12] = 0;
		// This value is replaced below once the timestamp has been read.
		Fsoftsn = new String(RndChar).trim();   //保存读出的随机序列作为控制码
		long lModfy = 0;
		String t = "";
		try{
			File FF = new File(RndFilePath);
			lModfy = FF.lastModified();
			t = String.format("", lModfy);
		}catch(Exception e){
			iRtn = 0;
		}

		if(iRtn == 0){
			Fsoftsn = "";
			return true;
		}
		
		RndChar = new char[13];
		lSft = 0;
		// lSft sums the character codes of t and later shifts every digit; only the first 12
		// characters of t are copied.
		for(i=0;i<t.length();i++){
			lSft += t.charAt(i);
		}
		int iLen,iph;
		iLen = t.length();
		iph = iLen-1;
		for(i=0;i<iLen && i<12;i++){
			RndChar[i] = t.charAt(i);
		}
		// Pads to 12 characters by walking t backwards, wrapping at the start, and using the last
		// digit of each squared character code: '4' (52) gives 2704, so '4'; '3' (51) gives 2601,
		// so '1'.
		while(iLen < 12){
			iRtn = t.charAt(iph);
			iRtn = iRtn * iRtn % 10;
			RndChar[iLen++] = (char)(iRtn + 0x30);
			iph -= 1;
			if(iph < 0){
				iph = t.length()-1;
			}
		}

		for(i=0;i<12;i++){
			// Each character code plus lSft, modulo 10, becomes the final digit, so every position
			// holds '0' to '9'.
			RndChar[i] = (char)((RndChar[i] + lSft) % 10 + 0x30);
		}
		
		RndChar[12] =0;
		Fsoftsn = new String(RndChar).trim();   //保存读出的随机序列作为控制码
		return true;
	}
	
	public void GetSoftSn(){
		ReadRandomNumber_Q();
	}
	
	public void  Create(String RegFile ){
		int i;
		
		byte bReg[] = new byte[16]; 
		char RegChar[] = new char[16];      //注册码字符，长度为 15  
		// Order matters: RestoreSerial must put the saved time back on the serial file before
		// GetSoftSn derives Fsoftsn from it. GetSoftSn replaces any Fsoftsn restored from
		// preferences.
		RestoreSerial();                    //恢复机器码
		m_regPath = new String(RegFile);

		GetSoftSn();
	
		File File_Reg = new File(m_regPath); 
		// A new file gets 15 bytes of value 6, which read back as the code "666666666666666"; I/O
		// exceptions are swallowed.
		if(!File_Reg.exists())            //如果文件不存在则生成默认注册码文件
		{
			try{
				RandomAccessFile REGFile = new RandomAccessFile(m_regPath,"");
				for(i=0;i<15;i++){                //填充默认注册码，长度为 15
					bReg[i] = (byte)0x06;
				}
				bReg[i] = 0;
				//开始写数据到文件
				REGFile.seek(0);
				REGFile.write(bReg,0,15);
				REGFile.close();	
			}catch(Exception e){
				
			}	
		}
		else               //文件存在
		{  
			try{
				RandomAccessFile REGFile=new RandomAccessFile(m_regPath,"");
				REGFile.seek(0);
				REGFile.read(bReg,0,15);
				REGFile.close();
			}catch(Exception e){
				
			}
		}
		
		for(i=0;i<15;i++){               
			RegChar[i] = (char)(bReg[i] + '0');            //将读出的字节转换为字符串
		}
		RegChar[15] = 0;	
		Fregcode = new String(RegChar).trim();
	}
	
	public void WriteRegCode(String RgCode)
	{
		// RgCode needs at least 15 characters; each character minus '0' is stored as one byte, the
		// inverse of how Create reads them. m_regPath is set only by Create.
		int i;
		byte bReg[] = new byte[15]; 
		Fregcode = new String(RgCode).trim();
		for(i=0;i<15;i++){               
			bReg[i] = (byte)(RgCode.charAt(i) - '0');            //将字符转换为字节
		}
		
		try{
			RandomAccessFile REGFile = new RandomAccessFile(m_regPath,"");
			REGFile.seek(0);
			REGFile.write(bReg,0,15);
			REGFile.close();	
		}catch(Exception e){
			
		}
		SaveRegInfo();
	}
	
	public boolean  ChkNumA(){
		long lFn,lSn,lFnx;
	    int i;
	    char RegChar[] = new char[6];
	   
	    // Digits 1 to 5 of the code form a number ("01234" gives 1234), which is XORed with
	    // SnCal(0xE63), raised by 0xE63, divided by 3 and lowered by 0xE63. The decimal text of
	    // the result must equal serial digits 1 to 4.
	    if((Fregcode.length() != 15) || (Fsoftsn.length() != 12)){
	    	return false;
	    }
	    
	    lSn = 0;
	    lFn = 10000;
	    for(i=1;i<=5;i++)
	    {
	    	lSn += (Fregcode.charAt(i-1) - '0') * lFn;
	    	lFn /=10;
	    }
	    lSn ^= SnCal( 0xE63);
	    lSn += 0xE63;

	    lFnx = lSn / 3 - 0xE63;           //关键
	    String s = String.valueOf(lFnx).trim();
	    lFnx = s.length();
	    s.getChars(0, (int)lFnx, RegChar, 0); 
	    
	    // Results shorter than four digits are left-padded with '0', so 57 becomes "0057".
	    if(lFnx < 4){
	    	int k = 4 - (int)lFnx;
	    	for(i=(int)lFnx-1;i>=0;i--){
	    		RegChar[i+k] = RegChar[i];
	    	}
	    	for(i=0;i<k;i++){
	    		RegChar[i] = '0';
	    	}
	    }
	    
	    for(i=1;i<=4;i++)
	    {
	        if(RegChar[i-1] != Fsoftsn.charAt(i-1) ){
	        	return false; 
	        }
	    }
	    return true; 
	}
	
	public boolean ChkNumB(){
		long  lFn,lSn,lFnx;
	    int i;
	    char RegChar[] = new char[6];

	    // Same scheme on code digits 6 to 10 with key 0xC04, using two XORs and two halvings,
	    // compared with serial digits 5 to 8.
	    if((Fregcode.length() != 15) || (Fsoftsn.length() != 12)){
	    	return false;
	    }
	    
	    lSn = 0;
	    lFn = 10000;
	    for(i=6; i<=10; i++)
	    {
	    	lSn += (Fregcode.charAt(i-1) - '0') * lFn;
	    	lFn /=10;
	    }
	    lSn ^= SnCal(0xC04);   
	    lSn ^= 0xC04; 
	    
	    lFnx = lSn / 2 + 0xC04;    
	    lFnx = lFnx / 2 - 0xC04; 

	    String s = String.valueOf(lFnx).trim();
	    lFnx = s.length();
	    s.getChars(0, (int)lFnx, RegChar, 0); 
	    
	    if(lFnx < 4){
	    	int k = 4 - (int)lFnx;
	    	for(i=(int)lFnx-1;i>=0;i--){
	    		RegChar[i+k] = RegChar[i];
	    	}
	    	for(i=0;i<k;i++){
	    		RegChar[i] = '0';
	    	}
	    }
	    
	    for(i=5; i<=8; i++)
	    {
	        if(RegChar[i-5] != Fsoftsn.charAt(i-1) ){
	        	return false;
	        }
	    }
	    return true; 
	}
	
	public boolean ChkNumC()
	{
	    long lFn,lSn,lFnx;
	    int i;
	    char RegChar[] = new char[6];
	    // Same scheme on code digits 11 to 15 with key 0x77B, compared with serial digits 9 to 12.
	    if((Fregcode.length() != 15) || (Fsoftsn.length() != 12)){
	    	return false;
	    }
	    lSn = 0;
	    lFn = 10000;
	    for(i=11; i<=15; i++)
	    {
	    	lSn += (Fregcode.charAt(i-1) - '0') * lFn;
	    	lFn /=10;
	    }
	    lSn ^= SnCal(0x77B);    
	    lSn ^= 0x77B; 
	    lFn = 1000;
	    lFnx = 0;
	    // Reads lSn's four hex nibbles from high to low, each minus 6 as one decimal place: 0x789A
	    // gives 1000 + 200 + 30 + 4 = 1234.
	    for(i=12;i>=0; i=i-4)
	    {
	    	int t;
	        t =(int)(lSn>>i) & 15; 
	        lFnx += (t + 42 - 48) * (int)lFn;
	        lFn /= 10;
	    }
	    
	    String s = String.valueOf(lFnx).trim();
	    lFnx = s.length();
	    s.getChars(0, (int)lFnx, RegChar, 0); 
	    
	    if(lFnx < 4){
	    	int k = 4 - (int)lFnx;
	    	for(i=(int)lFnx-1;i>=0;i--){
	    		RegChar[i+k] = RegChar[i];
	    	}
	    	for(i=0;i<k;i++){
	    		RegChar[i] = '0';
	    	}
	    }
	    
	    for(i=9; i<=12; i++)
	    {
	        if(RegChar[i-9] != Fsoftsn.charAt(i-1) ){
	        	return false;
	        }
	    }
	    return true; 
	}
	
	private void SaveRegInfo(){
		SharedPreferences sp;
		SharedPreferences.Editor spe;
		// Saves the serial, the code and the serial file's current modification time;
		// RestoreSerial later puts that time back so ReadRandomNumber_Q rebuilds the same serial.
		sp = m_context.getSharedPreferences("xa_daliuren",0);
		spe = sp.edit();
		
		spe.putString("reg_serial", Fsoftsn);
		spe.putString("reg_code", Fregcode);
		File f = new File(SerialFilePath());
		spe.putLong("reg_time", f.lastModified());
		spe.commit();	
	}
	
	private  String SerialFilePath(){
		// Returns an empty string when external storage is not mounted or its root cannot be made;
		// otherwise it returns the same path that ReadRandomNumber_Q builds.
		String s;
		////////////////////////////检查 ＳＤ卡是否存在///////////////////////////
		int iRtn = 0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){      
			s = Environment.getExternalStorageDirectory().getPath() + "";
			File PathFile = new File(s);
			if(PathFile.exists() || PathFile.mkdirs()){
				iRtn = 1;
			}
		}
		if(iRtn == 0){
			return "";
		}
		
		return Environment.getExternalStorageDirectory().getPath() + "" + "";
	}
	
	private int RestoreSerial(){		
		// Returns 0 once the saved time is on the serial file. It returns 1 when serial, code or
		// time is missing, with -1 marking a missing time. It returns 2 when the saved pair fails
		// any check, and 3 when there is no external path or a new file cannot be written.
		String s,fp;
		long lastModify,fData;
		byte[] bRnd = new byte[12];
		SharedPreferences sp;
		sp = m_context.getSharedPreferences("xa_daliuren",0);
		s = sp.getString("reg_serial","");
		String strCode = sp.getString("reg_code", "");
		lastModify = -1;
		fData = sp.getLong("reg_time", lastModify);
		
		if((s.length() == 0) || (strCode.length() == 0) || (fData==lastModify)){
			return 1;
		}
		
		Fsoftsn = s;
		Fregcode = strCode;
		
		if(!ChkNumA() || !ChkNumB() || !ChkNumC() ){
			return 2;
		}
		
		fp = SerialFilePath();
		if(fp.length() == 0){
			return 3;
		}
		
		File FM;
		try {
			FM = new File(fp);
		}catch(Exception e) {
			return 3;
		}
		
		// A newly written file leaves lastModify at -1, which can never equal a saved time, so the
		// saved time is always applied to it.
		if(!FM.exists())  {                //文件不存在
			try{
				Random rnd = new Random();
		    	RandomAccessFile RF = new RandomAccessFile(fp,"");
				int i;
				for(i=0;i<12;i++){
					bRnd[i] = (byte)rnd.nextInt(10); 
				}
				RF.seek(0);
				RF.write(bRnd,0,12);
				RF.close();
			}catch(Exception e){
				return 3;
			}
		}else{
			lastModify = FM.lastModified();
		}
		
		if(lastModify != fData){
			FM.setLastModified(fData);
		}
		
		return 0;
	}
}
