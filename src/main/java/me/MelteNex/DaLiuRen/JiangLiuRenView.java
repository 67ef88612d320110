/*
 * ImageView that paints the board. It fills the background with JiangLiuRenDlg.BkColor and, once
 * m_bJiang is set, lets m_jiang.DrawPanShi draw at the view's size. On touch-up, the coordinates
 * go to m_jiang.Click and the view is redrawn. All board state is read from JiangLiuRenDlg
 * statics. SetContext must be called before the font size can be computed.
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

public class JiangLiuRenView extends ImageView implements View.OnTouchListener {
	private Activity m_context = null;
	/**
	 * This is static, so the font size is computed once per process, on the first draw after
	 * SetContext.
	 */
	public static boolean m_calSize = true;
	// 点击坐标
	private float m_fX = -1.0f, m_fY = -1.0f;
	// 组件宽度和高度
	private int m_iWidth, m_iHeight;

	public JiangLiuRenView(Context context) {
		super(context);
		MyInit();
	}
	
	public JiangLiuRenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyInit();
	}

	public JiangLiuRenView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		MyInit();
	}

	public JiangLiuRenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		MyInit();
	}
	
	private void MyInit() {
		setOnTouchListener(this);
	    setFocusable(true);
	    setFocusableInTouchMode(true);		
	}

	public void SetContext(Activity context) {
		m_context = context;
		return;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		m_iWidth = getWidth();
		m_iHeight = getHeight();

		// 计算字号大小和背景色
		if (m_calSize == true  && m_context != null) { 
			// Sizes scale from a 1080-pixel-wide reference. For example, a g_scrWid of 720 gives
			// 0.667 × 55, truncated to 36.
			float ld = (float) ((1.0 * main.g_scrWid) / 1080);
			JiangLiuRenDlg.G_DefFontSize = (int) (ld * JiangLiuRenDlg.G_DefFontSizeInit);
			JiangLiuRenDlg.BkColor = Color.WHITE;
			m_calSize = false;
		}

		// 绘制背景
		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(JiangLiuRenDlg.BkColor); // 设置颜色
		// Paint.Style.STROKE 空心或者图像边框
		// Paint.Style.FILL 填充或者实心
		// Paint.Style.FILL_AND_STROKE 带图像边框填充
		paint.setStyle(Paint.Style.FILL); 
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);	

		// 绘制课盘
		if (JiangLiuRenDlg.m_jiang != null && JiangLiuRenDlg.m_bJiang == true) { 
			JiangLiuRenDlg.m_jiang.DrawPanShi(canvas, paint, m_iWidth, m_iHeight); // 绘图
			// 重新设置类窗口高度
			if (JiangLiuRenDlg.m_jiang.g_bSetHeight == false) {
				JiangLiuRenDlg.ReSetImgHeight();
				JiangLiuRenDlg.m_jiang.g_bSetHeight = true;
			}
			// Invalidating inside onDraw schedules the next draw, so the view keeps redrawing
			// while a board exists.
			invalidate();
		}
	}

	// 触屏事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		m_fX = event.getX();
		m_fY = event.getY();
		boolean bClick = false;
		// Coordinates are recorded on every event, but only ACTION_UP counts as a click.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			bClick = true;
		}
		
		// 判断是否需要重画
		if (JiangLiuRenDlg.m_jiang != null && JiangLiuRenDlg.m_bJiang == true && bClick == true) {
			JiangLiuRenDlg.m_jiang.Click((int) m_fX, (int) m_fY);
			invalidate();
		}
		// Returning true consumes every event, so the view receives the gesture through to
		// ACTION_UP.
		return true;
	}
}
