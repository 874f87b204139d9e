/*
 * Launcher screen that reads the display size and saved sound settings, then drives every screen
 * change through one Handler: building the menu, opening ActivityObroza behind a loading screen,
 * or showing help. When the stored version string differs from the current one, it shows the about
 * dialog, stores the new version and copies all bundled sample works to external storage; some
 * older stored versions also get two samples rewritten and two removed. The same samples are
 * copied on the first load after install. ActivityObroza is started for a result, and its return
 * rebuilds the menu through the same Handler.
 */
package com.obroza.amusingbrick0921;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroza.amusingbrick0921.global.Constant;

import java.io.File;
import java.io.InputStream;

/**
 * Launcher activity. Handler messages pick the screen: 0 rebuilds the menu, 1 checks storage and
 * opens ActivityObroza, 2 shows help.
 */
public class ActivityMain extends Activity {

	/**
	 * Filled once in onCreate and passed to every new MenuView, so a rebuilt menu keeps the first
	 * measured size.
	 */
	private int screenWidth = 0, screenHeight = 0;
	/**
	 * Used only to test whether external storage can be listed before loading; dirPath is where
	 * the sample works are written.
	 */
	private String dirPathRoot = Environment.getExternalStorageDirectory().toString();
	private String dirPath = Environment.getExternalStorageDirectory().toString() + "/AmusingBricks";

	public MenuView gamemenu;
	Handler hd;
	public LinearLayout menuLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//隱藏手機首頁狀態欄和標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Every preference helper below uses this same private file. Sound memory turns on if
		// either index is 1, and setSoundPreferences writes both keys from that one flag.
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		int musicIndex = settings.getInt("musicIndex", 0);
		int soundIndex = settings.getInt("soundIndex", 0);
		if (musicIndex == 1 || soundIndex == 1)
			Constant.SOUND_MEMORY = true;

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and may
		// call setContentView; the worker thread below never touches views.
		hd = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.GAME_MENU:
					Constant.MENU_FLAG = true;
					setContentView(R.layout.mainlayout);
					menuLinear = (LinearLayout) findViewById(R.id.menu_linear);
					// Clearing first leaves exactly one MenuView, even when the menu is rebuilt
					// after returning from ActivityObroza.
					menuLinear.removeAllViews();
					gamemenu = new MenuView(ActivityMain.this, screenWidth, screenHeight);
					menuLinear.addView(gamemenu);
					break;
				case Constant.GAME_LOAD:
					// listFiles returns null when the path cannot be read as a directory, which is
					// taken here as storage being unavailable, and the loading screen is not
					// entered.
					File fileRoot = new File(dirPathRoot);
					File[] files = fileRoot.listFiles();
					if(files == null){
						dialogShowMessage(getString(R.string.msg_attention), getString(R.string.msg25));
					}else{
						Constant.MENU_FLAG = false;
						setContentView(R.layout.loading);
						LinearLayout ll = (LinearLayout) findViewById(R.id.loading);
						String language = getString(R.string.language);
						// Any language other than tw or cn gets the English loading background.
						if(!language.equals("tw") && !language.equals("cn")){
							ll.setBackgroundResource(R.drawable.a_background_en);
						}
						// The one-second sleep keeps the loading screen visible. The first-install
						// flag is set only if buildSampleFile returns, yet ActivityObroza still
						// starts after any exception.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(1000);
									int isFirstTimeInstall = getPreferencesInt("isFirstTimeInstall");
									if (isFirstTimeInstall == 0) {
										buildSampleFile();
										setPreferencesInt("isFirstTimeInstall", 1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(getApplicationContext(), ActivityObroza.class);
								// Request code 0 is the one onActivityResult matches to rebuild
								// the menu.
								startActivityForResult(intent, 0);
							}
						}.start();
					}
					break;
				case Constant.GAME_HELP:
					dialogShowHelp();
					break;
				}
			}
		};

		Log.i("Obroza", "after hd and will run hd.sendEmptyMessage(GAME_MENU);");
		// Posted rather than run directly, so the menu is built after onCreate returns and after
		// the version check below.
		hd.sendEmptyMessage(Constant.GAME_MENU);

		String versionCurrent = getString(R.string.version);
		String versionPref = getPreferencesStr("version");
		// An empty stored version (first run) also differs, so a fresh install shows the about
		// dialog and copies the samples here too.
		if (!versionCurrent.equals(versionPref)) {
			DialogSet.dialogShowAbout(ActivityMain.this);
			setPreferencesStr("version", versionCurrent);
			buildSampleFile();
			if(!versionPref.equals("")){
				// Joins the characters at indices 8 and 10 with everything from index 12 on, and
				// parses the result as one integer, so the stored string needs digits at exactly
				// those places.
				String str = versionPref.substring(8,9) + versionPref.substring(10,11) + versionPref.substring(12);
				if(Integer.parseInt(str) <= 218){
					replaceSampleFile();
				}
			}
		}
	}

	/**
	 * These three arrays run in parallel: entry i of each gives the XML, the image and the file
	 * name of one sample, so they must keep the same order and length.
	 */
	private final int[] lSampleXmls = { R.raw.sample_x_moose, R.raw.sample_x_chameleon, R.raw.sample_x_cobra,
										R.raw.sample_x_dog, R.raw.sample_x_dragon, R.raw.sample_x_eagle, 
										R.raw.sample_x_horse, R.raw.sample_x_lion, R.raw.sample_x_macaque,
										R.raw.sample_x_ox, R.raw.sample_x_pug, R.raw.sample_x_rabbit,
										R.raw.sample_x_vespa, R.raw.sample_x_sheep, R.raw.sample_x_tiger,
										R.raw.sample_x_tyrannosaurus, R.raw.sample_x_space, R.raw.sample_x_cks,
										R.raw.sample_x_grand };
	private final int[] lSampleImgs = { R.raw.sample_p_moose, R.raw.sample_p_chameleon, R.raw.sample_p_cobra, 
										R.raw.sample_p_dog, R.raw.sample_p_dragon, R.raw.sample_p_eagle, 
										R.raw.sample_p_horse, R.raw.sample_p_lion, R.raw.sample_p_macaque,
										R.raw.sample_p_ox, R.raw.sample_p_pug, R.raw.sample_p_rabbit,
										R.raw.sample_p_vespa, R.raw.sample_p_sheep, R.raw.sample_p_tiger,
										R.raw.sample_p_tyrannosaurus, R.raw.sample_p_space, R.raw.sample_p_cks,
										R.raw.sample_p_grand};
	private final int[] lSampleNameIds = { R.string.sample_n_moose , R.string.sample_n_chameleon, R.string.sample_n_cobra,
									  R.string.sample_n_dog, R.string.sample_n_dragon, R.string.sample_n_eagle,
									  R.string.sample_n_horse, R.string.sample_n_lion, R.string.sample_n_macaque,
									  R.string.sample_n_ox, R.string.sample_n_pug, R.string.sample_n_rabbit,
									  R.string.sample_n_vespa, R.string.sample_n_sheep, R.string.sample_n_tiger,
									  R.string.sample_n_tyrannosaurus, R.string.sample_n_space, R.string.sample_n_cks,
									  R.string.sample_n_grand};
	
	/**
	 * Rewrites the samples at indices 0 and 12 and deletes the bird and santa pairs; reordering
	 * the arrays above changes which samples get rewritten.
	 */
	private void replaceSampleFile(){
		File file = new File(dirPath);
		// mkdir creates one level only, so the parent folder is made before the works folder
		// inside it.
		if (!file.exists())
			file.mkdir();
		String pathWorks = dirPath + "/works";
		File fileWorks = new File(pathWorks);
		if (!fileWorks.exists())
			fileWorks.mkdir();
		
		Resources resources = this.getResources();

		int i = 0;  //moose
		// The file name comes from a string resource, so it follows the device language.
		String filePath = pathWorks + "/" + getString(lSampleNameIds[i]);
		InputStream is = resources.openRawResource(lSampleXmls[i]);
		FileAli.saveRawFile(is, filePath + ".xml");
		is = resources.openRawResource(lSampleImgs[i]);
		FileAli.saveRawFile(is, filePath + ".png");
		i = 12;  //vespa
		filePath = pathWorks + "/" + getString(lSampleNameIds[i]);
		is = resources.openRawResource(lSampleXmls[i]);
		FileAli.saveRawFile(is, filePath + ".xml");
		is = resources.openRawResource(lSampleImgs[i]);
		FileAli.saveRawFile(is, filePath + ".png");
		filePath = pathWorks + "/" + getString(R.string.sample_n_bird);
		File deleteX = new File(filePath + ".xml");
		// File.delete returns false and changes nothing when the file is absent, so repeating this
		// step is harmless.
		deleteX.delete();
		File deleteP = new File(filePath + ".png");
		deleteP.delete();
		filePath = pathWorks + "/" + getString(R.string.sample_n_santa);
		deleteX = new File(filePath + ".xml");
		deleteX.delete();
		deleteP = new File(filePath + ".png");
		deleteP.delete();
	}

	/**
	 * Copies each sample's XML and PNG pair from raw resources into the works folder through
	 * FileAli.saveRawFile, named by the localized sample name.
	 */
	private void buildSampleFile() {
		File file = new File(dirPath);
		if (!file.exists())
			file.mkdir();
		String pathWorks = dirPath + "/works";
		File fileWorks = new File(pathWorks);
		if (!fileWorks.exists())
			fileWorks.mkdir();

		Resources resources = this.getResources();
		String filePath = "";
		for (int i = 0; i < lSampleXmls.length; i++) {
			filePath = pathWorks + "/" + getString(lSampleNameIds[i]);
			InputStream is = resources.openRawResource(lSampleXmls[i]);
			FileAli.saveRawFile(is, filePath + ".xml");
			is = resources.openRawResource(lSampleImgs[i]);
			FileAli.saveRawFile(is, filePath + ".png");
		}
	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed by returning true; the activity finishes only when the dialog is
		// confirmed, and cancel leaves it open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(ActivityMain.this).setTitle(R.string.msg_attention).setMessage(R.string.msg23)
					.setNegativeButton(R.string.msg_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							ActivityMain.this.finish();
						}
					}).show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this activity is destroyed, so static state such as Constant
		// flags and the shared AliSurfaceView is dropped with it.
		System.exit(0);
	}

	private void dialogShowMessage(String alertTitle, String alertMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		builder.setTitle(alertTitle).setMessage(alertMsg).setPositiveButton(R.string.msg_ok, null);
		builder.show();
	}

	/**
	 * Six image slots: the tw and cn lists have five images, so the sixth view keeps whatever its
	 * layout sets. A language list longer than six would index past this array.
	 */
	private int[] lImageViewIds = { R.id.imageView1, R.id.imageView2, R.id.imageView3, 
			 					  R.id.imageView4, R.id.imageView5, R.id.imageView6 };						  
	private int[] lEnImageIds = { R.drawable.help_en_1, R.drawable.help_en_2, R.drawable.help_en_3,
								  R.drawable.help_en_4, R.drawable.help_en_5, R.drawable.help_en_6 };
	private int[] lTwImageIds = { R.drawable.help_tw_1, R.drawable.help_tw_2, R.drawable.help_tw_3,
			  					  R.drawable.help_tw_4, R.drawable.help_tw_5 };
	private int[] lCnImageIds = { R.drawable.help_cn_1, R.drawable.help_cn_2, R.drawable.help_cn_3,
			  					  R.drawable.help_cn_4, R.drawable.help_cn_5 };
	private int[] lJaImageIds = { R.drawable.help_ja_1, R.drawable.help_ja_2, R.drawable.help_ja_3,
			  					  R.drawable.help_ja_4, R.drawable.help_ja_5, R.drawable.help_ja_6 };
	
	public void dialogShowHelp() {
		LayoutInflater factory = LayoutInflater.from(ActivityMain.this);
		final View dialogView = factory.inflate(R.layout.dialog_show_help, null);
		// If any slot lookup or image assignment fails, the method returns and no help dialog is
		// shown.
		try{
			setHelpRes(dialogView);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		builder.setTitle(this.getString(R.string.msg22))
		.setView(dialogView)
		.setPositiveButton(this.getString(R.string.msg_ok), null);
		builder.create();
		builder.show();

	}
	public void setHelpRes(View dv){
		String language = getString(R.string.language);
		
		if (language.equals("tw")) {
			for(int i = 0; i < lTwImageIds.length; i++){
				ImageView iv = (ImageView) dv.findViewById(lImageViewIds[i]);
				iv.setImageResource(lTwImageIds[i]);
			}
		
		} else if (language.equals("cn")) {
			for(int i = 0; i < lCnImageIds.length; i++){
				ImageView iv = (ImageView) dv.findViewById(lImageViewIds[i]);
				iv.setImageResource(lCnImageIds[i]);
			}
			
		}else if (language.equals("ja")) {
			for(int i = 0; i < lJaImageIds.length; i++){
				ImageView iv = (ImageView) dv.findViewById(lImageViewIds[i]);
				iv.setImageResource(lJaImageIds[i]);
			}
			
		} else {
			for(int i = 0; i < lEnImageIds.length; i++){
				ImageView iv = (ImageView) dv.findViewById(lImageViewIds[i]);
				iv.setImageResource(lEnImageIds[i]);
			}
		}
		
	}
	
	/**
	 * 當 Activity Call 別的 Activity 並且需要接收值的時候，則需要重寫這個方法
	 * 
	 * requestCode ：回傳的特定值
	 * 		若 Call 多個 Activity 則可透過此判斷是哪個 Activity 傳回來的
	 * resultCode ：回傳的狀態碼
	 * data ：回傳的封包
	 * 		封包在此接收
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0, used when starting ActivityObroza, rebuilds the menu; other codes
		// are ignored.
		switch(requestCode){
		case 0:
			hd.sendEmptyMessage(Constant.GAME_MENU);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes both music and sound keys with the same value, so they are always saved in step.
	 */
	public void setSoundPreferences() {
		int soundFlag = 0;
		if (Constant.SOUND_MEMORY)
			soundFlag = 1;
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("musicIndex", soundFlag);
		editor.putInt("soundIndex", soundFlag);
		editor.commit();
	}

	private String getPreferencesStr(String key) {
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		return settings.getString(key, "");
	}

	private void setPreferencesStr(String key, String value) {
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private int getPreferencesInt(String key) {
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		return settings.getInt(key, 0);
	}

	private void setPreferencesInt(String key, int value) {
		SharedPreferences settings = getSharedPreferences("SETTING_Pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Blocks the calling thread for two seconds; on the UI thread that freezes the screen for that
	 * time.
	 */
	public void waitTwoSeconds() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

}
