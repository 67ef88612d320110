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

        SpnRi = (Spinner)findViewById(R.id.SpnRi2);
        SpnShen = (Spinner)findViewById(R.id.SpnGanShen);
        SpnJiang = (Spinner)findViewById(R.id.SpnJiang2);
        BtoOk = (Button)findViewById(R.id.BtoQiKe2);
        BtoCancel = (Button)findViewById(R.id.BtoCancel_2);
        BtoOk.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);

        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //显示日期
        for(int i=1; i<=60; i++)
        {
            int io = i-1;
            int ix = io / 6;
            int iz = io % 6;
            int id=1, iy = 1;
            // Even blocks use odd stem and branch numbers and odd blocks use even ones, wrapped by
            // % 10 and % 12, e.g. i=7 gives block 1, stem 2 and branch 2.
            if(ix % 2 == 0)
            {
                id = 1 + ix/2 * 2;
                iy = 1 + iz * 2;
            }
            else
            {
                id = (2 + ix/2 * 2) % 10;
                iy = (2 + iz * 2) % 12;
            }

            adp.add(String.format("%s%s日", Global.TianGan[id],Global.DiZhi[iy]));
            if(i % 6 == 0)
                adp.add("----------");

            if(i <= 12)
            {
                // Index i%12 lists branch 1 first and branch 0 last, so spinner row r stands for
                // branch (r+1)%12.
                adp2.add(String.format("%s", Global.DiZhi[i%12]));
                adp3.add(String.format("%s将", Global.DiZhi[i%12]));
            }
        }
        SpnRi.setAdapter(adp);
        SpnShen.setAdapter(adp2);
        SpnJiang.setAdapter(adp3);
        Intent it = getIntent();
        int iRi = it.getIntExtra("ri2",1);
        // The stored "ri2" is a spinner row, divider rows included, not a 0..59 day number.
        SpnRi.setSelection(iRi);
        iRi = it.getIntExtra("shen",1);
        // Turns branch numbers 0..11 back into rows, e.g. branch 0 goes to row 11 and branch 1 to
        // row 0.
        SpnShen.setSelection((iRi - 1+12)%12);
        iRi = it.getIntExtra("jiang2",1);
        SpnJiang.setSelection((iRi - 1+12)%12);

        UiSetTextSize();
    }

	@Override
	public void onClick(View arg0) 
	{
        if(arg0 == BtoCancel)
        {
            setResult(RESULT_CANCELED);
            finish();
        }
		if(arg0 == BtoOk)
        {
            Intent dt = getIntent();
            int ri = SpnRi.getSelectedItemPosition();
            // Every seventh row (6, 13, ...) is a divider, so choosing one is rejected.
            if(ri%7 == 6)
            {
                Toast.makeText(this, "请选择一个干支！", Toast.LENGTH_LONG).show();
                return;
            }
            dt.putExtra("ri2", ri);
            // Row back to branch number, the inverse of the mapping used in onCreate.
            dt.putExtra("shen",(SpnShen.getSelectedItemPosition()+1)%12);
            dt.putExtra("jiang2",(SpnJiang.getSelectedItemPosition()+1)%12);
            this.setResult(1002,dt);
            finish();
        }
	}
    //设置字体大小
    private void UiSetTextSize() {
        SharedPreferences pf = getSharedPreferences("xa_daliuren", 0);
        int isize = pf.getInt("uisize", 5);
        // 5 is the default size, and at that value the layout sizes are kept.
        if (isize == 5)
            return;
        TextView tv = (TextView) findViewById(R.id.TextViewZhanRi);
        TextView tv2 = (TextView) findViewById(R.id.TextViewGanShang);
        TextView tv3 = (TextView) findViewById(R.id.TextViewYueJiang);
        tv.setTextSize(isize);
        tv2.setTextSize(isize);
        tv3.setTextSize(isize);
        BtoOk.setTextSize(isize);
        BtoCancel.setTextSize(isize);
    }
}
