/*
 * Lets the user pick a day from the Global.TianGan and Global.DiZhi combinations plus two DiZhi
 * entries, and returns them with the InputDlg.Input_GanShenKe result code. The day spinner lists
 * 60 combinations in ten blocks of six, each block followed by a separator row. Its positions
 * therefore run 0 to 69, and any position with remainder 6 mod 7 is a separator. The extras ri2,
 * shen and jiang2 carry values in and out in the same form, so reopening restores the last choice.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class GanShenKeDlg extends Activity implements View.OnClickListener{
    private Spinner SpnRi,SpnShen,SpnJiang;
    private Button BtoOk,BtoCancel;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ganshenke);

        SpnRi = findViewById(R.id.SpnRi2);
        SpnShen = findViewById(R.id.SpnGanShen);
        SpnJiang = findViewById(R.id.SpnJiang2);
        BtoOk = findViewById(R.id.BtoQiKe2);
        BtoCancel = findViewById(R.id.BtoCancel_2);
        BtoOk.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);

        ArrayAdapter<String> adpRi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adpRi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adpShen = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adpShen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adpJiang = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adpJiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //显示日期
        for(int i=1; i<=60; i++)
        {
            // Each block of six shares one TianGan index and steps DiZhi by two within one parity.
            // Even blocks take odd indices; block 0 gives TianGan 1 with DiZhi 1, 3 and so on up
            // to 11. Odd blocks take even indices, with 10 and 12 wrapping to 0. Example: i = 60
            // is block 9, position 5, giving TianGan 0 and DiZhi 0.
            int io = i-1;
            int iGroup = io / 6;
            int iPos = io % 6;
            int iGan=1, iZhi = 1;
            if(iGroup % 2 == 0)
            {
                iGan = 1 + iGroup/2 * 2;
                iZhi = 1 + iPos * 2;
            }
            else
            {
                iGan = (2 + iGroup/2 * 2) % 10;
                iZhi = (2 + iPos * 2) % 12;
            }

            adpRi.add(String.format("%s%s日", Global.TianGan[iGan],Global.DiZhi[iZhi]));
            if(i % 6 == 0)
                adpRi.add("----------");

            // The first twelve passes fill the other two spinners with DiZhi 1 to 11 and then 0,
            // so position p stands for index (p+1)%12.
            if(i <= 12)
            {
                adpShen.add(String.format("%s", Global.DiZhi[i%12]));
                adpJiang.add(String.format("%s将", Global.DiZhi[i%12]));
            }
        }
        SpnRi.setAdapter(adpRi);
        SpnShen.setAdapter(adpShen);
        SpnJiang.setAdapter(adpJiang);
        Intent it = getIntent();
        // ri2 is the raw spinner row, separators included, and is stored back the same way.
        int iRi = it.getIntExtra("ri2",1);
        SpnRi.setSelection(iRi);
        iRi = it.getIntExtra("shen",1);
        // Reverses the (p+1)%12 mapping used on return: a stored 0 selects the last row, 11, and a
        // stored 1 selects row 0.
        SpnShen.setSelection((iRi - 1+12)%12);
        iRi = it.getIntExtra("jiang2",1);
        SpnJiang.setSelection((iRi - 1+12)%12);

        UiSetTextSize();
    }

	@Override
	public void onClick(View v) 
	{
        if(v == BtoCancel)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
		if(v == BtoOk)
        {
            Intent dt = getIntent();
            int ri = SpnRi.getSelectedItemPosition();
            // Separator rows are rejected, and the dialog stays open for another choice.
            if(ri%7 == 6)
            {
                Toast.makeText(this, "请选择一个干支！", Toast.LENGTH_LONG).show();
                return;
            }
            dt.putExtra("ri2", ri);
            dt.putExtra("shen",(SpnShen.getSelectedItemPosition()+1)%12);
            dt.putExtra("jiang2",(SpnJiang.getSelectedItemPosition()+1)%12);
            this.setResult(InputDlg.Input_GanShenKe,dt);
            finish();
        }
	}
    //设置字体大小
    private void UiSetTextSize() {
        // Same preference as the case list; 5 keeps the layout's own sizes.
        SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
        int isize = pf.getInt("uisize", 5);
        if (isize == 5)
            return;
        TextView tvZhanRi = findViewById(R.id.TextViewZhanRi);
        TextView tvGanShang = findViewById(R.id.TextViewGanShang);
        TextView tvYueJiang = findViewById(R.id.TextViewYueJiang);
        tvZhanRi.setTextSize(isize);
        tvGanShang.setTextSize(isize);
        tvYueJiang.setTextSize(isize);
        BtoOk.setTextSize(isize);
        BtoCancel.setTextSize(isize);
    }
}
