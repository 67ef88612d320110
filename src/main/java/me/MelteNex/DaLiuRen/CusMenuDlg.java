/*
 * Shows a quick menu of seven labelled buttons plus return and exit buttons, and passes the user's
 * choice back to the activity that started it through the result code. Each menu button finishes
 * the activity with main.Ret_Cus_Menu_One plus its index, exit uses a separate code, and return
 * sets no result. The button text size comes from the shared preference "uisize".
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// 系统快捷菜单对话框类
public class CusMenuDlg extends Activity implements View.OnClickListener
{
	/**
	 * The order of these labels sets each button's index and so its result code; the length must
	 * not exceed the seven cases in onCreate's switch.
	 */
	private final String[] chMenuStr = { "设置", "保存案例", "分析", "注册", "帮助", "小六壬一", "小六壬二" };

	private Button[] btoMenu;
	private Button BtoRet;
	private Button BtoExit;
	private int iMenuCount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cusmenu);

		iMenuCount = chMenuStr.length;
		btoMenu = new Button[iMenuCount];
		for (int i = 0; i < iMenuCount; i++)
		{
			// Maps index i to the matching layout button; an index with no case would leave the
			// slot null and setText would throw.
			switch (i)
			{
			case 0:
				btoMenu[i] = findViewById(R.id.btoM1);
				break;
			case 1:
				btoMenu[i] = findViewById(R.id.btoM2);
				break;
			case 2:
				btoMenu[i] = findViewById(R.id.btoM3);
				break;
			case 3:
				btoMenu[i] = findViewById(R.id.btoM4);
				break;
			case 4:
				btoMenu[i] = findViewById(R.id.btoM5);
				break;
			case 5:
				btoMenu[i] = findViewById(R.id.btoM6);
				break;
			case 6:
				btoMenu[i] = findViewById(R.id.btoM7);
				break;
			}

			btoMenu[i].setText(chMenuStr[i]);
			btoMenu[i].setOnClickListener(this);
		}

		// Index 1 ("保存案例") is shown in red.
		btoMenu[1].setTextColor(Color.RED);

		// 返回
		BtoRet = findViewById(R.id.btoMenuRet);
		BtoRet.setOnClickListener(this);

		// 退出
		BtoExit = findViewById(R.id.btoMenuExit);
		BtoExit.setOnClickListener(this);

		UiSetTextSize();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 事件响应
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v)
	{
		Intent iEdit = getIntent();
		for (int i = 0; i < iMenuCount; i++)
		{
			if (v == btoMenu[i])
			{
				// For example, "帮助" at index 4 returns Ret_Cus_Menu_One + 4.
				setResult(main.Ret_Cus_Menu_One + i, iEdit);
				finish();
			}
		}

		if (v == BtoRet)
		{
			// Finishing without setResult gives the caller RESULT_CANCELED.
			finish();
		}

		if (v == BtoExit)
		{
			// With seven items this is Ret_Cus_Menu_One + 8, which skips +7 and lies above every
			// menu code (+0 to +6).
			setResult(main.Ret_Cus_Menu_One + iMenuCount + 1, iEdit);
			finish();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 设置按钮字体大小
	// ///////////////////////////////////////////////////////////////////////////
	private void UiSetTextSize()
	{
		SharedPreferences sf = getSharedPreferences("xa_daliuren",
				Context.MODE_PRIVATE);

		int itextSize = sf.getInt("uisize", 5);
		// 5 is also the fallback when nothing is stored, so the layout's own sizes are kept.
		if (itextSize == 5)// 采用默认值
			return;

		for (int i = 0; i < iMenuCount; i++)
		{
			btoMenu[i].setTextSize(itextSize);
		}
		
      BtoRet.setTextSize(itextSize);
      BtoExit.setTextSize(itextSize);
	}
}
