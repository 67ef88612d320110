/*
 * Implements a one-field text-entry dialog as an Activity. It reads a title, a hint and a starting
 * value from the launching Intent's extras and applies an optional saved text size. OK hands back
 * the trimmed non-empty input under "InputBox_Return" with result code InputBoxDlg_Ret, and Cancel
 * closes without setting a result.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputBoxDlg extends Activity implements View.OnClickListener{
    /**
     * Result code passed to setResult when OK succeeds; callers compare against it.
     */
    public static final int InputBoxDlg_Ret = 181234;
    private int m_iTextSize = 0;
    private TextView TxtHint = null;
    private EditText EdtIn = null;
    private Button BtoOk = null;
    private Button BtoCancel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputbox);

        TxtHint = findViewById(R.id.TextView_BoxHint);
        EdtIn = findViewById(R.id.Edt_BoxInput);
        BtoOk = findViewById(R.id.Bto_BoxOk);
        BtoOk.setOnClickListener(this);
        BtoCancel = findViewById(R.id.Bto_BoxCancel);
        BtoCancel.setOnClickListener(this);
        // Runs after the views are looked up, since it sets their text sizes.
        UiSetTextSize();

        intent=getIntent();
        // Every extra must be present because length() is called on it. An empty string keeps the
        // layout's default text.
        String Res=intent.getStringExtra("InputBox_Title");
        if(Res.length()>0){
            setTitle(Res);
        }
        Res=intent.getStringExtra("InputBox_Hint");
        if(Res.length()>0){
            TxtHint.setText(Res);
        }
        Res=intent.getStringExtra("InputBox_Value");
        if(Res.length()>0){
            EdtIn.setText(Res);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if(v==BtoCancel) {
            finish();
        }
        if(v==BtoOk){
            intent = this.getIntent();
            String Res = EdtIn.getText().toString().trim();
            // Blank or all-space input shows a toast and leaves the dialog open.
            if(Res.length() == 0){
                Toast.makeText(this, "请输入！", Toast.LENGTH_LONG).show();
                EdtIn.setFocusable(true);
                return;
            }

            // The launching Intent is reused as the result, so its extras come back along with the
            // input.
            intent.putExtra("InputBox_Return",Res);
            setResult(InputBoxDlg_Ret, intent);
            finish();
        }
    }

    private void UiSetTextSize()
    {
        SharedPreferences pref;
        pref=getSharedPreferences(Global.PreName,MODE_PRIVATE);
        m_iTextSize=0;
        // A stored "uisize" of 5, or no stored value, keeps the layout's sizes. Any other value is
        // applied to all four views.
        int iSize=pref.getInt("uisize", 5);
        if(iSize==5)
            return;
        else
            m_iTextSize=iSize;
        TxtHint.setTextSize(m_iTextSize);
        EdtIn.setTextSize(m_iTextSize);
        BtoOk.setTextSize(m_iTextSize);
        BtoCancel.setTextSize(m_iTextSize);
    }


}
