/*
 * Shows help text loaded from the raw help resource, with buttons that open a download page in a
 * browser, open ShowQrCodeDlg, or close. onCreate wires the buttons, fills TxtHelp through
 * ShowText, then applies the saved uisize. The share button is hidden and given no listener.
 * ShareApkFile builds a chooser that sends a package's installed APK file.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

public class SoftHelpDlg extends Activity implements View.OnClickListener {

	private Button BtoClose, BtoHome, BtoCode, BtoShare;
	private TextView TxtHelp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.softhelp);

		BtoClose = findViewById(R.id.BtoHelpOk);
		TxtHelp = findViewById(R.id.TxtHelp);
		BtoClose.setOnClickListener(this);
		
		BtoShare=findViewById(R.id.BtoShare);
		BtoShare.setVisibility(View.GONE);
		BtoCode = findViewById(R.id.BtoQrCode);
		BtoCode.setOnClickListener(this);
		
		BtoHome = findViewById(R.id.BtoHome);
		BtoHome.setOnClickListener(this);

		ShowText(R.raw.help, TxtHelp);

		UiSetTextSize();

	}

	@Override
	public void onClick(View v) {
		
		if(v == BtoHome){
			Intent i = new Intent();
			// ACTION_VIEW with a web URI leaves the choice of app to the system.
			i.setData(Uri.parse("http://www.download.example/DownAnd/And.html"));
			i.setAction(Intent.ACTION_VIEW);
			this.startActivity(i);
		}
		if(v == BtoCode){
			Intent i = new Intent(this, ShowQrCodeDlg.class);
			this.startActivity(i);
		}

		if(v == BtoClose) this.finish();
	}
	
	/**
	 * Looks up the package's sourceDir and attaches that file to an ACTION_SEND intent with the
	 * APK MIME type. It returns false only when the package name is not found; otherwise the
	 * chooser is started and it returns true.
	 */
	private boolean ShareApkFile(String packageName) { 
	    PackageManager pm = getPackageManager();  
	    boolean app_installed = false;  
	    try  
	    {  
	           PackageInfo info = pm.getPackageInfo(packageName, 0);  
	            String appFile = info.applicationInfo.sourceDir;  
	            File fileSrc = new File(appFile);  
	            Intent intent = new Intent();  
	            intent.setAction(Intent.ACTION_SEND);
			// From API 24, file URIs exposed to other apps are rejected, so a FileProvider content
			// URI with a read grant is used there instead.
			if( Build.VERSION.SDK_INT >= 24 ) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, packageName + ".fileProvider", fileSrc));
				} catch (IllegalArgumentException e) {
					// If the authority packageName + ".fileProvider" is not configured, the intent
					// is still sent, but without a stream.
					e.printStackTrace();
				}  
			} else {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileSrc));
			}

	            intent.setType("application/vnd.android.package-archive");  
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(Intent.createChooser(intent, "Share to...")); 
	            app_installed = true;  
	    }  
	    catch (PackageManager.NameNotFoundException e)   
	    {  
	           app_installed = false;  
	    }  
	    return app_installed; 
	}


	/**
	 * Reads the whole raw resource as one string in the default charset and shows it; any
	 * exception shows a fixed message instead.
	 */
	private void ShowText(int iResId, TextView Txt) {
		// Get data from stream
		try (InputStream inputStream = getResources().openRawResource(iResId)) {

			// available() plus 10 spare bytes, zero-filled, so a single read fills the buffer from
			// the start and any unused tail stays zero.
			int size = inputStream.available() + 10;

			byte[] buffer = new byte[size];
			while (--size >= 0)
				buffer[size] = 0;
			// Read from InputStream
			inputStream.read(buffer);
			String text = new String(buffer);
			// Drops carriage returns so CRLF text shows single line breaks.
			text = text.replace("\r", "");
			Txt.setText(text);

		} catch (Exception e) {
			Txt.setText("文件丢失，无法读取！");
			return;
		}
	}

	private void UiSetTextSize(){
		int iSize; 
		
		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		 iSize = sharedPrefs.getInt("uisize",5);
		 // 5 is SetDlg's default entry; only a custom size resizes these views, including the
		 // hidden share button.
		 if( iSize == 5 ) return;
		 
			TextView TextViewShow0 = findViewById(R.id.TextViewShow0);
			TextView TextViewShow1 = findViewById(R.id.TextViewShow1);
			TextView TextViewShow2 = findViewById(R.id.TextViewShow2);

			TextViewShow0.setTextSize(iSize);
			TextViewShow1.setTextSize(iSize);
			TextViewShow2.setTextSize(iSize);

			BtoClose.setTextSize(iSize);
			TxtHelp.setTextSize(iSize);
			BtoHome.setTextSize(iSize);
			BtoCode.setTextSize(iSize);

			BtoShare.setTextSize(iSize);

	}

}
