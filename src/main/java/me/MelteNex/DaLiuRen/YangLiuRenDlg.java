/*
 * Activity that collects a lunar year, month, day, hour and method from spinners, runs
 * MYangLiuRen.Run on them and triggers a redraw of YangLiuRenView. The view, the result flag
 * m_bYang, the engine m_yang, the font size and the background colour are static, so the view
 * reads them without holding a reference to this activity. onCreate must bind the widgets before
 * UiSetTextSize, which must run before ComponentInit, because the adapters copy m_iTextSize. QiKe
 * clears m_bYang before running and sets it only on success, so a failed run leaves the view
 * showing just the background.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

public class YangLiuRenDlg extends Activity implements View.OnClickListener {
    /**
     * Cleared in onDestroy; ReSetImgHeight reads it, so it must be set while the view is drawing.
     */
    public static YangLiuRenView ImgYang;
    public static boolean m_bYang;
    public static MYangLiuRen m_yang = new MYangLiuRen();
    public static final int G_DefFontSizeInit = 55;//盘面默认字体大小

    public static int G_DefFontSize=G_DefFontSizeInit;
    public static int BkColor=Color.WHITE;

    private Random m_random = new Random();
    private Button  BtoClose, BtoDate, BtoHelp, BtoNow;
    private Spinner SpnY, SpnM, SpnD, SpnH;
    private Spinner SpnStyle;
    private CheckBox ChkTilt;
    private int m_iTextSize;// UI字体大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yangliuren);

        ImgYang = findViewById(R.id.ImgYang);

        BtoNow = findViewById(R.id.BtoYangNow);
        BtoNow.setOnClickListener(this);
        BtoHelp=findViewById(R.id.BtoYangHelp);
        BtoHelp.setOnClickListener(this);

        SpnY = findViewById(R.id.SpnYangY);
        SpnM = findViewById(R.id.SpnYangM);
        SpnD = findViewById(R.id.SpnYangD);
        SpnH = findViewById(R.id.SpnYangH);

        SpnStyle = findViewById(R.id.SpnYangStyle);

        BtoDate = findViewById(R.id.BtoYangDate);
        BtoDate.setOnClickListener(this);

        BtoClose = findViewById(R.id.BtoYangClose);
        BtoClose.setOnClickListener(this);

        ChkTilt= findViewById(R.id.ChkYangTilt);

        UiSetTextSize();

        ComponentInit();
    }

    private void ComponentInit() {
        int i;
        String y,m,d,h;
        // Sizes match the loop: 201 years from 1900 to 2100, 24 months (12 normal plus 12 leap),
        // 30 days and 24 hours.
        String sY[] = new String[201];
        String sM[] = new String[24];
        String sD[] = new String[30];
        String sH[] = new String[24];
        for (i = 1; i <= 201; i++) {
            y=String.format("%d年",1899+i);
            sY[i-1] = y;
            if( i<=30 ) {
                // Index i runs 1 to 30, so StrNongRi is read from index 1 and its element 0 is
                // never used here.
                d=String.format("%s日",XiaoLiuRenDef.StrNongRi[i]);
                sD[i-1]=d;
            }
            if( i<=24 ){
                if( i<=12 ) m=String.format("%s月",XiaoLiuRenDef.StrNongYue[i]);
                else m=String.format("闰%s月",XiaoLiuRenDef.StrNongYue[i-12]);
                sM[i-1]=m;
            }
            if(i<=24){
                h=String.format("%d时",i-1); //0～23
                // Hours are paired with a branch index: 0 and 23 both give 1, 1 and 2 give 2, and
                // 21 and 22 give 12, which % 12 turns into 0.
                int ss,ls = (i-1)%2 ==1?(i-1+1)%24/2+1:(i-1)/2+1;
                ss=ls%12;
                h+=String.format("%s",Global.DiZhi[ss]);
                sH[i-1]=h;
            }
        }
        MySpinnerAdapter aa1 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,sY);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa1.g_iTextSize=m_iTextSize;
        SpnY.setAdapter(aa1);

        MySpinnerAdapter aa2 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item ,sM);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa2.g_iTextSize=m_iTextSize;
        SpnM.setAdapter(aa2);

        MySpinnerAdapter aa3 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item ,sD);
        aa3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa3.g_iTextSize=m_iTextSize;
        SpnD.setAdapter(aa3);

        MySpinnerAdapter aa4= new MySpinnerAdapter(this,  android.R.layout.simple_spinner_item,sH);
        aa4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa4.g_iTextSize=m_iTextSize;
        SpnH.setAdapter(aa4);

        String sS[]={"时间起课","八字起课","随机起课"};
        MySpinnerAdapter aa5 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item,sS);
        aa5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aa5.g_iTextSize=m_iTextSize;
        SpnStyle.setAdapter(aa5);

        SetSpinnerNow() ;

        //屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        // Real metrics include the system bars, so the stored size is the whole physical screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        m_yang.g_iScrWid=metric.widthPixels;   // 屏幕宽度（像素）
        m_yang.g_iScrHei=metric.heightPixels;  // 屏幕高度（像素）
        // The screen size is stored on m_yang before Init is called.
        m_yang.Init(this);
        ImgYang.SetContext(this);
        ViewGroup.LayoutParams ll;
        ll=ImgYang.getLayoutParams();
        // The view starts at 60% of screen height; ReSetImgHeight later replaces this with
        // m_yang.GetShowHeight().
        ll.height=(int)(m_yang.g_iScrHei*0.6);
        ImgYang.requestLayout();
    }

    private  void SetSpinnerNow(){
        short []nongli = new short[5];//.iYear iMonth iDay iHour iMinute;
        // The boolean result of the conversion is ignored, so the array is used as filled whatever
        // the result.
        GetNowNongLi(nongli);
        int sY=nongli[0];
        // A year outside the spinner range is clamped to 2100 and the day to 1, so setSelection
        // stays in range; the month is kept.
        if (sY < 1900 || sY > 2100){
            sY = 2100;
            nongli[2]=1;
        }
        SpnY.setSelection(sY-1900);
        // Month minus one lands among the first twelve, non-leap entries for months 1 to 12; the
        // leap entries are never preselected.
        SpnM.setSelection(nongli[1]-1);
        SpnD.setSelection(nongli[2]-1);
        SpnH.setSelection(nongli[3]);// 0,1...23
    }
    public  static void ReSetImgHeight() {
        ViewGroup.LayoutParams ll;
        ll=ImgYang.getLayoutParams();
        ll.height=m_yang.GetShowHeight();
        ImgYang.requestLayout();
    }

    private boolean GetNowNongLi( short []nongli ){//.iYear iMonth iDay iHour iMinute;
        MYiDateEx ex=new MYiDateEx();
        Calendar c = Calendar.getInstance();
        short iInput[]=new short [5];
        iInput[0] = (short) c.get(Calendar.YEAR);   // 获取年份
        // Calendar months are 0-based, so adding 1 gives 1 to 12.
        iInput[1]=(short) (c.get(Calendar.MONTH)+1);// 0~11
        iInput[2]=(short) c.get(Calendar.DAY_OF_MONTH);   // 获取日期
        iInput[3]=(short) c.get(Calendar.HOUR_OF_DAY);    // 24h时制
        iInput[4] = (short) c.get(Calendar.MINUTE);   // 获取分钟
        return ex.Gong_Nong(iInput, nongli);
    }

    private void  GetInput(TYangRenInput In){

        In.iStyle=(byte)SpnStyle.getSelectedItemPosition();

        In.iDate[0] = (short) (SpnY.getSelectedItemPosition() + 1900);
        int m=SpnM.getSelectedItemPosition()+1;
        // Positions 0 to 11 give normal months; for example position 14 gives m = 15, so month 3
        // with bRun true.
        if( m<=12 ) { In.iDate[1] = (short) m; In.bRun=false; }
        else {In.iDate[1] = (short) (m-12); In.bRun=true;}
        In.iDate[2] = (short) (SpnD.getSelectedItemPosition() + 1);
        In.iDate[3] = (short) SpnH.getSelectedItemPosition();//  0,1,2...23
        // Minutes are always 0, since the hour spinner gives only whole hours.
        In.iDate[4] = 0;

        In.iTilt=(byte)( ChkTilt.isChecked()?2:0 );
    }

    @Override
    public void onClick(View v) {
        if(v==BtoHelp) {
            Intent intentHint = new Intent(this, JiangHintDlg.class);
            intentHint.putExtra("iShowStyle",1);
            intentHint.putExtra("iClickGong", R.raw.yangrentxt);
            startActivity(intentHint);
        }
        // After finish() the checks below do not match BtoClose, so nothing else runs for it.
        if (v == BtoClose) this.finish();

        if (v == BtoNow) {
            SetSpinnerNow();
            return;
        }

        if (v == BtoDate) {
            QiKe();
            // The redraw is needed so that the view picks up the new m_bYang and m_yang result.
            ImgYang.invalidate();//重画
            return;
        }
    }

    private void QiKe(){
        TYangRenInput Input=new TYangRenInput();
        m_bYang = false;
        GetInput(Input);
        // Style 2 is the third spinner entry, random; each of the four values is uniform in 1 to
        // 12.
        if( Input.iStyle==2 ) {   //随机起课
            Input.iRandom[0]=(short)(m_random.nextInt(12)+1);
            Input.iRandom[1]=(short)(m_random.nextInt(12)+1);
            Input.iRandom[2]=(short)(m_random.nextInt(12)+1);
            Input.iRandom[3]=(short)(m_random.nextInt(12)+1);
        }
        // On failure m_bYang stays false from above, so the view draws only the background and the
        // error text is shown.
        if( m_yang.Run(Input) == false ) {
            Toast.makeText(this, m_yang.g_sErr, Toast.LENGTH_LONG).show();
            return;
        }
        m_bYang = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_bYang=false;
        // Dropping the static references keeps the old view and result from being drawn or resized
        // by a later screen.
        ImgYang=null;
    }

    private void   UiSetTextSize(){//读设置文件，load ui 字体大小
        SharedPreferences settings = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
        this.m_iTextSize = 0;
        // The value 5 means no custom size: m_iTextSize stays 0 and the widgets keep their layout
        // sizes.
        int isize = settings.getInt("uisize", 5);
        if (5 == isize ){ return;}
        this.m_iTextSize = isize;
        this.BtoDate.setTextSize(isize);
        this.BtoHelp.setTextSize(isize);
        this.BtoClose.setTextSize(isize);
        this.ChkTilt.setTextSize(isize);
    }
}
