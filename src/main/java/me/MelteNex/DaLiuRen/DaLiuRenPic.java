/*
 * Draws the main screen: a five-cell menu bar across the top, a centred emblem with a slogan until
 * a chart exists, the 大六壬 chart drawn by main.m_liuRen, and a lock toggle at the right edge.
 * Touches on the bar start the other screens with request codes from main. Touches on the chart's
 * date area step the date or hour, rerun main.m_liuRen.Run and reset the remark file. State is
 * shared through static fields of main and Global. Each onDraw stores the sizes that onTouchEvent
 * later uses for hit-testing.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class DaLiuRenPic extends View
{
   /**
    * Index of the last touched menu cell (0–4), or -1 when the touch fell outside the bar.
    */
   public int m_menuId;
   private Context m_context;
   private static final String[] MyMenuName = { "分析", "新建", "评语", "案例", "菜单" };
   private boolean m_bFont;
   private int m_iFont;
   private int m_wid;
   private int m_hei;

   private Rect m_bkRect;
   private Bitmap m_bkBmp;
   private boolean m_bBack;

   private float m_x;
   private float m_y;

   private MYiDateEx m_yi;

   private Rect m_rcLock;
   private boolean m_bLock;

   private int m_iFontBk;

   /**
    * Static, so the screen scaling below runs only on the first onDraw of any instance, unless
    * something sets it back to true.
    */
   public static boolean m_calSize = true;

   public DaLiuRenPic(Context context)
   {
      super(context);
      m_menuId = -1;

      m_bkRect = new Rect();
      m_yi = new MYiDateEx();
      m_rcLock = new Rect();
      m_bLock = false;

      m_context = context;
      m_bFont = false;
      m_iFont = 18;

      m_bkBmp = ((BitmapDrawable) m_context.getResources().getDrawable(
            R.drawable.yi)).getBitmap();
      // Source rectangle for drawBitmap, starting at pixel 1 and running to the bitmap's full
      // width and height.
      m_bkRect.left = 1;
      m_bkRect.right = m_bkBmp.getWidth();
      m_bkRect.top = 1;
      m_bkRect.bottom = m_bkBmp.getHeight();
      m_bBack = true;

      setFocusable(true);
      setFocusableInTouchMode(true);
   }

   /**
    * Finds the largest text size at which three characters still fit both a cell width (m_wid/5)
    * and the menu height less 6. It raises the size one step at a time until the text no longer
    * fits, then steps back one. A second loop finds the size at which the slogan text spans the
    * full view width.
    */
   private void GetMyMenuFont(Canvas canvas, Paint paint)
   {
      Rect gBounds = new Rect();

      String strT = "中国家";
      int iLen = strT.length();

      int wid = m_wid / 5;
      m_iFont = 1;
      while (true)
      {
         paint.setTextSize(m_iFont);
         paint.getTextBounds(strT, 0, iLen, gBounds);
         if (gBounds.width() >= wid || gBounds.height() + 6 >= Global.MyMenuHei)
            break;

         m_iFont++;

      }

      m_iFont--;

      // Only the first 17 characters of the sample string are measured.
      iLen = 17;
      wid = m_wid;
      m_iFontBk = 1;
      while (true)
      {
         paint.setTextSize(m_iFontBk);
         paint.getTextBounds("国家探索人生命运　弘扬易学文化国家", 0, iLen, gBounds);
         if (gBounds.width() >= wid)
            break;
         m_iFontBk++;
      }
      // The sizes are computed only once, so a later change in view width does not resize the
      // text.
      m_bFont = true;
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      Paint paint = new Paint();
      Rect gBounds = new Rect();
      RectF rcF = new RectF();

      m_wid = this.getWidth();
      m_hei = this.getHeight();
      if (m_calSize == true)
      {
         int pm;
         SharedPreferences sf = m_context.getSharedPreferences("xa_daliuren",
               Context.MODE_PRIVATE);
         // 以 1080x1920 屏幕为基准缩放
         float kx = (float) (main.g_scrWid * 1.0 / 1080.0);
         float ky = (float) (main.g_scrHei * 1.0 / 1920.0);

         pm = Global.G_DefFontSizeInit;
         Global.G_DefFontSize = (int) (kx * pm);
         pm = Global.G_DefMenuHeiInit;
         Global.G_DefMenuHei = (int) (ky * pm);

         // A saved "menuHei" value overrides the scaled default.
         Global.MyMenuHei = sf.getInt("menuHei", Global.G_DefMenuHei);
         Global.BkColor = sf.getInt("iBkColor", Global.BkColor_Def);

         m_calSize = false;
      }

      // 背景色
      paint.setAntiAlias(true);
      paint.setColor(Global.BkColor);
      paint.setStyle(Paint.Style.FILL);
      Rect bkRect = new Rect(0, 0, getWidth(), getHeight());
      canvas.drawRect(bkRect, paint);

      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Global.BkColor);
      canvas.drawRect(0, 0, m_wid, Global.MyMenuHei, paint);

      Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(font);
      if (m_bFont == false)
         GetMyMenuFont(canvas, paint);

      paint.setTextSize(m_iFont);

      // //////////////////////////////////////////////////////////////////////////////////////////
      // 绘制主菜单
      for (int i = 0; i < 5; i++)
      {
         // Cells use integer width m_wid/5; at 1080 px each cell is 216 px wide.
         int startx = m_wid / 5 * i;
         int starty = Global.MyMenuHei;
         rcF.left = startx;
         rcF.top = 0;
         rcF.right = startx + m_wid / 5;
         rcF.bottom = starty;

         paint.setColor(Color.BLACK);
         paint.setStyle(Paint.Style.STROKE);
         // Integer division gives the corner radius, e.g. 216/6 = 36.
         float fr = m_wid / 5 / 6;
         canvas.drawRoundRect(rcF, fr, fr, paint);

         paint.setStyle(Paint.Style.FILL);
         paint.setColor(Color.rgb(128, 128, 128));
         String strT = MyMenuName[i];
         int iLen = strT.length();
         paint.getTextBounds(strT, 0, iLen, gBounds);
         // Centres the label in its cell; yval is the baseline that puts the text box in the
         // middle of the bar height.
         int xval = m_wid / 5 * i + (m_wid / 5 - gBounds.width()) / 2;
         int yval = (Global.MyMenuHei - gBounds.height()) / 2
               + gBounds.height();

         canvas.drawText(MyMenuName[i], xval, yval, paint);
      }

      if (m_bBack == true)
      {
         Rect bkR = new Rect();
         String strT = "探索人生命运　弘扬易学文化";
         paint.setTextSize(m_iFontBk);
         paint.setColor(Color.RED);
         Typeface font1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
         paint.setTypeface(font1);
         paint.getTextBounds(strT, 0, strT.length(), gBounds);

         final int temZ = 4;
         // The emblem is a square of side m_wid/4 in the middle of the view; on 1080x1920 that is
         // 270 px at left 405, top 825.
         bkR.left = (m_wid - m_wid / temZ) / 2;
         bkR.right = bkR.left + m_wid / temZ;
         bkR.top = (m_hei - m_wid / temZ) / 2;
         bkR.bottom = bkR.top + m_wid / temZ;

         canvas.drawBitmap(m_bkBmp, m_bkRect, bkR, paint);
         // The slogan's baseline sits 10 px plus the text height below the emblem.
         canvas.drawText(strT, (m_wid - gBounds.width()) / 2, bkR.bottom + 10
               + gBounds.height(), paint);
      }

      // 绘制大六壬盘
      if (main.m_liuRen != null && main.m_panFlag == true)
      {
         // Once a chart has been drawn, the emblem stays hidden. invalidate asks for another draw,
         // so the view keeps redrawing while a chart is shown.
         main.m_liuRen.Draw_Pan_Shi(canvas, paint, m_wid, m_hei);
         m_bBack = false;

         this.invalidate();
      }

      // 绘制锁屏按钮
      m_rcLock.right = m_wid;
      // The lock area is m_wid/20 wide and m_hei/20 tall at the right edge, starting half a menu
      // height below the bar. The icon fills its right half and middle half in height.
      m_rcLock.left = m_rcLock.right - m_wid / 20;
      m_rcLock.top = Global.MyMenuHei + Global.MyMenuHei / 2;
      m_rcLock.bottom = m_rcLock.top + m_hei / 20;

      gBounds.right = m_rcLock.right;
      gBounds.left = gBounds.right - m_rcLock.width()/2;
      gBounds.top = m_rcLock.top + m_rcLock.height() / 4;
      gBounds.bottom = gBounds.top + m_rcLock.height() / 2;
      
      float oldStrokeWidth=paint.getStrokeWidth();
   
      if (m_bLock == false)
      {
         paint.setColor(Color.rgb(0, 128, 0));// 深绿色
      }else
      {
         paint.setColor(Color.RED);
         // The locked state draws in red with a stroke of m_iFont/10 (integer division).
         paint.setStrokeWidth(m_iFont/10);
      }

      paint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(gBounds, paint);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawLine(gBounds.left, gBounds.top + gBounds.height() / 2, gBounds.right,
            gBounds.top + gBounds.height() / 2, paint);
      canvas.drawLine(gBounds.left + gBounds.width() / 2, gBounds.top, gBounds.left
            + gBounds.width() / 2, gBounds.bottom, paint);
      paint.setStrokeWidth(oldStrokeWidth);
   }

   // ////////////////////////////////////////////////////////////////////////////////////////
   // 事件响应
   // ////////////////////////////////////////////////////////////////////////////////////////
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      float x = event.getX();
      float y = event.getY();

      m_x = x;
      m_y = y;

      // 锁屏幕
      if (m_x > m_rcLock.left && m_x < m_rcLock.right && m_y > m_rcLock.top
            && m_y < m_rcLock.bottom)
      {
    	  m_bLock=!m_bLock;
         String str;
         if (m_bLock == true)
            str = "锁定屏幕！";
         else
            str= "屏幕可点击！";

         Toast.makeText(m_context, str, Toast.LENGTH_SHORT).show();
         this.invalidate();
      }

      // 锁屏幕的话就不能点击
      if (m_bLock == true)
         return super.onTouchEvent(event);

      // The action type is not checked, so each down, move and up event is handled here. With a
      // 1080-px width, x = 500 gives 500/216 = 2, the 评语 cell. x equal to the full width gives 5,
      // which matches no case.
      if (y < 0 || y > Global.MyMenuHei)
         m_menuId = -1;
      else
         m_menuId = (int) (x / (m_wid / 5));

      this.invalidate();

      switch (m_menuId)
      {
      case 0: // 返回
         ((Activity) m_context).setContentView(main.layoutMain);
         break;

      case 1:// 新建
         Intent iEdit = new Intent(m_context, InputDlg.class);
         ((Activity) m_context).startActivityForResult(iEdit, main.Ret_Pai);
         break;

      case 2:// 批语
         // Remarks need a chart; otherwise a toast asks for one first.
         if (main.m_panFlag == true)
         {
            Intent iPy = new Intent(m_context, PingYu.class);
            iPy.putExtra("mingId", main.GetMingId());
            m_context.startActivity(iPy);
         } else
         {
            Toast.makeText(m_context, "请先排一个正确的大六壬盘！",
                  Toast.LENGTH_SHORT).show();
         }

         break;

      case 3:// 案例
         Intent iData = new Intent(m_context, DataRecordDlg.class);
         iData.putExtra("LastId", main.GetLastId());
         ((Activity) m_context).startActivityForResult(iData, main.Ret_PaiData);
         break;

      case 4:
         Intent iMenu = new Intent(m_context, CusMenuDlg.class);
         ((Activity) m_context).startActivityForResult(iMenu, main.Ret_Cus_Menu_One);
         break;
      }

      if (main.m_liuRen != null && main.m_panFlag == true)
      {
         // The touch y is moved into chart coordinates by subtracting the menu height plus 3
         // before comparing it with g_rcDate.
         float mm = Global.MyMenuHei + 3.0F;
         mm = m_y - mm;

         if (m_x > main.m_liuRen.g_rcDate.left
               && m_x < main.m_liuRen.g_rcDate.right
               && mm > main.m_liuRen.g_rcDate.top
               && mm < main.m_liuRen.g_rcDate.bottom)
            ChangePaiPan(m_x);
      }

      return super.onTouchEvent(event);
   }

   // //////////////////////////////////////////////////////////////////////////////////
   // 功能实现
   // //////////////////////////////////////////////////////////////////////////////////

   // ////////////////////////////////////////////////////////////////////////////////////////////
   // 改变排盘显示
   // //////////////////////////////////////////////////////////////////////////
   private void ChangePaiPan(float x)
   {
      // Walks across g_rcDate in five segments whose widths are DateRectRatio fractions of its
      // width, and uses the touched segment index. Segments 0/1 move one day back or forward, 2/3
      // move one 时辰 (two hours) back or forward, and 4 toggles g_iPanShi. It reads the field m_x,
      // not the parameter.
      short i, j;

      short[] gGonDate = new short[5];
      String str;
      float argWid;

      float preW = main.m_liuRen.g_rcDate.left;

      for (i = 0; i < 5; i++)
      {
         argWid = main.m_liuRen.g_rcDate.width() * MLiuRenEx.DateRectRatio[i];
         if (m_x - preW < argWid)
            break;

         preW = preW + argWid;
      }

      // If the touch passes all five segments, i ends at 5, and 5 % 5 = 0 turns it into a day-back
      // step.
      i = (short) (i % 5);
      if (i == 4)
      {
         // Pre-increment then % 2 makes the value alternate 0 → 1 → 0.
         main.m_liuRen.g_iPanShi = ++main.m_liuRen.g_iPanShi % 2;
         this.invalidate();
         return;
      }

      // Even segments go back (-1) and odd segments go forward (+1).
      if ((i % 2) == 0)
         j = -1;
      else
         j = 1;

      main.m_liuRen.GetGongDate(gGonDate);
      double aZ = m_yi.Cal2Julian(gGonDate);

      if (i < 2)
      {
         // In Julian day units one day is 1.0, and one 时辰 is 2/24 ≈ 0.0833.
         aZ = aZ + j * 1;// 一天
      } else
      {
         aZ = aZ + j * .08333333333333333333;// 两小时一时辰
      }

      aZ = aZ + .00011574074074074074;// 修正不明白为什么差10秒

      m_yi.Julian2Cal(aZ, gGonDate);

      // Results outside 1900–2100 are dropped and the current chart stays unchanged.
      if (gGonDate[0] < 1900 || gGonDate[0] > 2100)
         return;

      for (int k = 0; k < 5; k++)
      {
         main.g_data.ke.date[k] = gGonDate[k];
      }

      // These fields of ke are cleared to false/0 before Run is called with the new date.
      main.g_data.ke.nlorgl = false;
      main.g_data.ke.nlrun = false;
      main.g_data.ke.keStyle = 0;
      main.g_data.ke.zhanShi = 0;

      boolean bVal = main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB()
            && main.m_chkSoft.ChkNumC();
      // If any of the three checks fails, the year is set to 1999 before the run.
      if (bVal == false)
         main.g_data.ke.date[0] = 1999;

      // Clearing the flag first means a failed Run leaves no chart drawn and keeps the remark
      // screen blocked.
      main.m_panFlag = false;

      // 运行结局法
      if (main.m_liuRen.Run(main.g_data.ke) == false)
      {
         str = main.m_liuRen.m_errMsg;
         Toast.makeText(m_context, str, Toast.LENGTH_LONG).show();
         return;
      }

      main.m_panFlag = true;

      // 显示字符串
      main.m_txtShow.setText(main.m_liuRen.m_sMerge);
      this.invalidate();

      // Marks the current remark as new, with no record id.
      main.m_mark.isOld = 0;
      main.m_mark.id = -1;

      // Overwrites the remark file with this prompt, so any earlier remark text is replaced for
      // the new chart.
      str = "写上你的评语：";
      WriteRemarkFile(str);
   }

   // /////////////////////////////////////////////////////////////////////////////////////////
   // 存评语
   // /////////////////////////////////////////////////////////////////////////////////
   private boolean WriteRemarkFile(String str)
   {
      // Writes str, using the platform default charset, to PingYu.txt in the app's files
      // directory, replacing any existing content. It returns true only when the write and close
      // succeed and false on an IOException.
      boolean bRet = false;
      String s;

      s = ((Activity) m_context).getFilesDir().getAbsolutePath();
      s = s + "/" + "PingYu" + ".txt";

      try
      {
         FileOutputStream fos = new FileOutputStream(s);
         fos.write(str.getBytes());
         fos.flush();
         fos.close();

         bRet = true;
      } catch (IOException e)
      {
      }

      return bRet;
   }
}
