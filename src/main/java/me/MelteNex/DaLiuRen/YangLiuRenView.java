/*
 * Custom ImageView that paints the chart held in the static fields of YangLiuRenDlg. Each draw
 * fills the background, and when a result exists (m_bYang) it asks m_yang to draw the chart and,
 * once per result, resizes itself through ReSetImgHeight. Font scaling is computed on the first
 * draw after SetContext, from the screen width relative to 1080 pixels. While a result is shown,
 * onDraw calls invalidate again, so drawing repeats for as long as m_bYang is true.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class YangLiuRenView extends ImageView implements View.OnTouchListener {

    private int m_iHeight;
    private int m_iWidth;
    private float m_fX = -1;
    private float m_fY = -1;

    private Activity m_context = null;
    /**
     * 设置为true，重新计算窗口大小
     */
    public static boolean m_calSize = true;

    public YangLiuRenView(Context context) {
        super(context);
        MyInit();
    }

    public YangLiuRenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyInit();
    }

    public YangLiuRenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyInit();
    }

    public YangLiuRenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        MyInit();
    }

    private void MyInit() {
        this.setOnTouchListener(this);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    public void SetContext( Activity context ) {
        m_context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        m_iWidth = this.getWidth();
        m_iHeight = this.getHeight();
        if (m_calSize && (m_context != null)) {
            //计算窗口大小
            float f = (float) (1.0 * main.g_scrWid / 1080.0);
            YangLiuRenDlg.G_DefFontSize = (int)(f * YangLiuRenDlg.G_DefFontSizeInit);//55
            YangLiuRenDlg.BkColor=Color.WHITE;
            m_calSize = false;
        }
        paint.setAntiAlias(true);
        paint.setColor(YangLiuRenDlg.BkColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

        if ((YangLiuRenDlg.m_yang != null) && (YangLiuRenDlg.m_bYang)) {
            // 画盘式
            YangLiuRenDlg.m_yang.DrawPanShi(canvas, paint, m_iWidth, m_iHeight);
            // g_bSetHeight limits the resize to once per result; resizing causes a new layout, and
            // repeating it on every draw would loop.
            if (!YangLiuRenDlg.m_yang.g_bSetHeight) {
                YangLiuRenDlg.ReSetImgHeight();  //自动高度
                YangLiuRenDlg.m_yang.g_bSetHeight = true;
            }
            // Schedules another draw straight away, so drawing continues while a result is
            // present.
            invalidate();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed for the normal view handling.
        return false;
    }
}
