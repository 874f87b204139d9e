/*
 * Builds and shows the app's AlertDialogs for ActivityObroza: opening, saving, backing up,
 * deleting and uploading works kept as xml, png and json files with a shared base name under the
 * works directory, and picking bricks, colours, background, sound, FF count and restack mode. Each
 * dialog method builds a fresh builder, and its item listeners write the user's pick into fields
 * of this object, which the positive button then reads and persists through SharedPreferences or
 * the activity. The positive button also pushes the pick into Constant flags, GallerySet or the
 * renderer. Upload runs on its own thread, leaves its title and response in strTitle and
 * strResult, and posts an empty message to handler, which shows them on the thread that built this
 * object.
 */
package com.obroza.amusingbrick0921;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.global.Constant;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DialogSet {

	/**
	 * The owning activity, used as Context and as the source of strings, the base directory, int
	 * preferences, GallerySet, components and renderers; set once by the constructor.
	 */
	private ActivityObroza obroza=null;
	
	/**
	 * Written by uploadFile on the worker thread just before handler is messaged, then read by
	 * handler; a later upload overwrites the earlier result.
	 */
	private String strTitle;
	private String strResult;

	/**
	 * Index into lBackgroundImgs; reloaded from the "bgIndex" preference each time
	 * dialogChangeBackground opens.
	 */
	private int selectedBgIndex=0;
	/**
	 * Never loaded from preferences: it starts at 0 (automatic) and keeps the last clicked item,
	 * even from a cancelled dialog, as the pre-checked item next time.
	 */
	private int selectedRestackModeIndex=0;
	/**
	 * Index into lFFnums, reloaded from the "FFnumOfRestack" preference each time
	 * dialogFFnumOfRestack opens.
	 */
	private int selectedFFnumIndex=0;
	/**
	 * Base-plus-extension name picked in dialogReadFile; stays null when the list is empty, which
	 * makes OK do nothing.
	 */
	private String selectedFileName=null;

	/**
	 * Same length and order as lBackgroundNameIds, so one index picks both the label and the
	 * drawable.
	 */
	private final int[] lBackgroundImgs=
		{R.drawable.bg01,R.drawable.bg02,R.drawable.bg03};
	private int[] lBackgroundNameIds={
		R.string.background1,
		R.string.background2,
		R.string.background3
	};
	
	/**
	 * Seven entries in the same order as lAgeGroupNameIds.
	 */
	String[] lAgeGroupValue={
			"Under 12", "12 to 15", "16 to 18", "19 to 22",
			"23 to 30", "31 to 40", "Up 41"
	};
	private int[] lAgeGroupNameIds={
		R.string.age_group1, R.string.age_group2, R.string.age_group3, R.string.age_group4,
		R.string.age_group5, R.string.age_group6, R.string.age_group7
	};

	/**
	 * Parallel to lKindGroupNameIds: the kind spinner shows those labels, and its position picks
	 * the value sent as "kindgroup", so both arrays must keep the same length and order.
	 */
	String[] lKindGroupValue={
			"wildanimal", "poultypet", "mythical", "otheranimal",
			"western_ancient", "western_modern", "japanese", "chinese", "otherbuilding",
			"bridgetowerwall", "machine", "vehicle", "robot", "wonders_of_the_world",
			"customfestival", "relics", "decoration", "acg", "other"
	};
	private int[] lKindGroupNameIds={
		R.string.kind_group_01, R.string.kind_group_02, R.string.kind_group_03, R.string.kind_group_04, R.string.kind_group_05,
		R.string.kind_group_06, R.string.kind_group_07, R.string.kind_group_08, R.string.kind_group_09, R.string.kind_group_10,
		R.string.kind_group_11, R.string.kind_group_12, R.string.kind_group_13, R.string.kind_group_14, R.string.kind_group_15,
		R.string.kind_group_16, R.string.kind_group_17, R.string.kind_group_18, R.string.kind_group_19
	};
	
	/**
	 * Keys for the stored upload fields; their order fixes the layout of lValues used by the
	 * upload code: 0 account, 1 creator, 2 age-group spinner index.
	 */
	private String[] lUploadPrefName={
			"upload_account", "upload_creator", "upload_ageGroup"
	};
	
	/**
	 * Position 0 is automatic and 1 manual, matching the two branches in dialogSetRestackMode.
	 */
	private int[] lRestackModeNameIds={
			R.string.automatic_mode,
			R.string.manual_mode
	};
	
	/**
	 * The stored "FFnumOfRestack" preference is an index into this array, not a count; for
	 * example, index 1 gives Constant.FF_NUM = 50.
	 */
	private int[] lFFnums={
			20, 50, 100
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs DialogSet. It
	 * ignores the message contents and shows strTitle and strResult, so uploadFile must set both
	 * before sending.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			dialogShowHtml(strTitle,strResult);
		}
	};
	
	
	/**
	 * 使用者性對話視窗
	 * @param obroza
	 */
	public DialogSet(ActivityObroza obroza){
		this.obroza=obroza;
	}
	
	
	/**
	 * Lists the files in dirName under the base directory whose extension matches extFileName, and
	 * on OK loads the chosen one into the current gallery slot. Only "xml" is parsed; any other
	 * extension leaves comp null, so OK changes nothing. If the directory does not exist, no
	 * dialog is shown.
	 */
	public void dialogReadFile(final String extFileName, String dirName){
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		final String items[];
		final String dirWorksPath=obroza.getDirPath()+"/"+dirName;
		File file=new File(dirWorksPath);
		if(file.exists()){
			File[] listFiles=file.listFiles();
			List<CharSequence> itemArray=new ArrayList<CharSequence>();
			for(File files:listFiles){
				if(files.isFile() &&
						FileAli.checkExtFileName(files.getPath(), extFileName)){
					itemArray.add(files.getName());
				}
			}
			items=itemArray.toArray(new String[0]);
			DialogInterface.OnClickListener singleListener =
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogInterface, int which) {
					selectedFileName=items[which];
				}
			};
			// Item 0 is pre-checked, so selectedFileName is set to match it below; a user who
			// presses OK without clicking still loads the first file.
			builder.setSingleChoiceItems(items, 0, singleListener);
			selectedFileName=items.length>0?items[0]:null;
			
			DialogInterface.OnClickListener buttonListener=
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface arg0, int arg1) {
						if(selectedFileName==null) return;
						String newPath=dirWorksPath+"/"+selectedFileName.toString();
						File selectedFile=new File(newPath);
						if(selectedFile.exists()){
							Component comp=null;
							if(extFileName.equals("xml"))
							comp=FileAli.readXml(selectedFile);
							if(comp!=null){
								// Cuts the name one character before the first "xml", dropping the
								// dot: "castle.xml" has indexOf 7, so substring(0,6) gives
								// "castle".
								String fileName=
										selectedFileName.substring(0,selectedFileName.indexOf("xml")-1);
								// The component takes the file's base name, then replaces the
								// entry at the activity's current component index in GallerySet.
								comp.takeFileNameAsName(fileName);
								int iComp=obroza.getiComponent();
								GallerySet gallerySet=obroza.getGallerySet();
								gallerySet.updatelComponent(comp, iComp);
							}
						}
					}
			};
			builder.setTitle(obroza.getString(R.string.msg18))
					.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
					.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
			builder.create();
			builder.show();
		}
	}	
	

	/**
	 * 開啟儲存檔案名稱的對話視窗
	 */
	public void dialogSaveFile(String strFileName){
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		View dialogView=LayoutInflater.from(obroza)
				.inflate(R.layout.dialog_save_file, null);
		final EditText editTextFileName=
			(EditText)dialogView.findViewById(R.id.EditTextFileName);
		editTextFileName.setText(strFileName);
		
		DialogInterface.OnClickListener listenerDialog=
		new DialogInterface.OnClickListener(){
			// Runs the whole save on OK: it makes sure the base and works directories exist, then
			// writes the three files, or first asks before overwriting.
			public void onClick(DialogInterface dialog, int which){
				final List<Component> lComponent=obroza.getlComponent();
				final int iComponent=obroza.getiComponent();

				File dir=new File(obroza.getDirPath());
				// mkdir creates one level only, so the base directory must be created before works
				// inside it.
				if(!dir.exists()){
					dir.mkdir();
				}
				String dirWorksPath=obroza.getDirPath()+"/works";
				File dirWorks=new File(dirWorksPath);
				if(!dirWorks.exists()){
					dirWorks.mkdir();
				}

				boolean isFileExist=false;
				final String saveName=editTextFileName.getText().toString();
				// A blank or all-space name reopens this dialog with an empty field instead of
				// saving.
				if(saveName.trim().equals("")){
					dialogSaveFile(saveName.trim());
				}
				else{
					// The xml, png and json files share this base path; delete and upload rebuild
					// the same three paths from the base name.
					final String pathStr=dirWorksPath+"/"+saveName;
					final String fileXmlPath=pathStr+".xml";
					final String filePngPath=pathStr+".png";
					final String fileJSONPath=pathStr+".json";
							
					// Only the xml file decides whether the overwrite prompt appears; an existing
					// png or json alone is overwritten silently.
					if(new File(fileXmlPath).exists()){
						isFileExist=true;
					}
					else{
						isFileExist=false;
					}
					// The save branches below write the png and json, and refresh the gallery,
					// only when saveXml returns true.
					if(isFileExist){
						AlertDialog.Builder builderSelfCheck=new AlertDialog.Builder(obroza);
						builderSelfCheck.setTitle(obroza.getString(R.string.msg_attention))
							.setMessage(obroza.getString(R.string.msg16))
							.setPositiveButton(obroza.getString(R.string.msg_ok),
									new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,int which) {
											if(FileAli.saveXml(new File(fileXmlPath),
													lComponent.get(iComponent))){
												// 儲存圖示
												FileAli.savePngFile(saveBitmap(iComponent),filePngPath);
												// 將檔案寫成json
												FileAli.saveJSON(new File(fileJSONPath),
														obroza.getlRendererAli().get(iComponent).getRenderPanel());
												
												// 儲存後，將圖庫中的作品刷新
												obroza.getGallerySet().resetGalleryWorks();
											}
										}}
							).setNegativeButton(obroza.getString(R.string.msg_cancel),
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										// Cancelling the overwrite reopens the name dialog with
										// the typed name, so the user can pick another.
										dialogSaveFile(saveName);
									}}
							).show();
					}
					else{
						// A new save also renames the in-memory component to saveName before
						// writing the icon and json.
						if(FileAli.saveXml(new File(fileXmlPath),
								lComponent.get(iComponent))){
							// 存成xml檔後，作品名稱指定儲存的名稱
							lComponent.get(iComponent).takeFileNameAsName(saveName);
							// 儲存圖示
							FileAli.savePngFile(saveBitmap(iComponent),filePngPath);
							// 將檔案寫成json
							FileAli.saveJSON(new File(fileJSONPath),
									obroza.getlRendererAli().get(iComponent).getRenderPanel());
							
							// 儲存後，將圖庫中的作品刷新
							obroza.getGallerySet().resetGalleryWorks();
						}
					}
				}
			}
		};
	
		builder.setTitle(obroza.getString(R.string.msg6))
			.setView(dialogView)
			.setPositiveButton(obroza.getString(R.string.msg_ok), listenerDialog)
			.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}
	
	/**
	 * 作品備份檔案儲存，xml
	 */
	public void saveBackupXML(String compName) {		
		// A null name falls back to "temp"; for example, "castle" is written to
		// works/castle_backup.xml and "temp" to works/temp_backup.xml. Only the xml is written,
		// and no gallery refresh follows.
		if(compName == null) {
			compName = "temp";
		}
		final List<Component> lComponent = obroza.getlComponent();
		final int iComponent = obroza.getiComponent();
		
		// 檢查並建立各目錄
		File dir=new File(obroza.getDirPath());
		if(!dir.exists()){
			dir.mkdir();
		}
		String dirWorksPath=obroza.getDirPath() + "/works";
		File dirWorks=new File(dirWorksPath);
		if(!dirWorks.exists()){
			dirWorks.mkdir();
		}
		
		// xml檔路徑
		final String pathStr=dirWorksPath + "/" + compName;
		final String fileXmlPath = pathStr + "_backup" + ".xml";
		
		// 備份檔案存檔
		if(FileAli.saveXml(new File(fileXmlPath),
			lComponent.get(iComponent))){
			
		}
	}
	
	
	/**
	 * 選單，顯示本機端儲存的作品列表，刪除作品
	 */
	public void dialogDeleteFile(){
		// Lets the user check any number of saved works; OK deletes each one's xml, png and json
		// and refreshes the gallery.
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		final String dirWorksPath=obroza.getDirPath()+"/works";
		File file=new File(dirWorksPath);
		File[] files=file.listFiles();
		// listFiles returns null when works is missing or not a directory, and then no dialog is
		// shown.
		if(files==null) return;
		List<CharSequence> itemArray=new ArrayList<CharSequence>();
		for(int i=0;i<files.length;i++){
			if(FileAli.checkExtFileName(files[i].getPath(), "xml")){
				// Shows the name up to the last dot, so "castle.xml" is listed as "castle", the
				// base used to rebuild all three paths.
				itemArray.add(
						files[i].getName().substring(0, files[i].getName().lastIndexOf(".")));
			}
		}
		final String[] items=itemArray.toArray(new String[0]);
		// Every box starts unchecked; selected shares its indices with items.
		final boolean[]selected=new boolean[itemArray.size()];
		DialogInterface.OnMultiChoiceClickListener mutiListener=
				new DialogInterface.OnMultiChoiceClickListener(){
						public void onClick(DialogInterface dialogInterface, int which,
										boolean isChecked) {
							selected[which]=isChecked;
						}
		};
		builder.setMultiChoiceItems(items, selected, mutiListener);
		
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialogInterface, int which){
							// File.delete returns false for a missing file, so a work lacking its
							// png or json is still removed without error.
							for(int i=0;i<selected.length;i++){
								if(selected[i]){
									String filePath=dirWorksPath+"/"+items[i].toString();
									File xmlFile=new File(filePath+".xml");
									xmlFile.delete();
									File pngFile=new File(filePath+".png");
									pngFile.delete();
									File jsonFile=new File(filePath+".json");
									jsonFile.delete();
								}
							}
							// The gallery is refreshed even when nothing was checked.
							obroza.getGallerySet().resetGalleryWorks();
						}
		};
		builder.setTitle(obroza.getString(R.string.msg7))
				.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
				.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}
	
	
	/**
	 * 開啟選單，顯示磚塊選單
	 * 可選取，作為畫面中磚塊的選擇。
	 */
	public void dialogBrickGroup(){
		// Each brick name is its own boolean preference key, defaulting to true, so on first use
		// every brick is checked.
		final AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		final String[] lBrickNames=obroza.getGallerySet().getlBrickNames();
		final boolean[] lbBrickSelected=getlbSelected(lBrickNames);
		
		DialogInterface.OnMultiChoiceClickListener mutiListener=
				new DialogInterface.OnMultiChoiceClickListener(){
					public void onClick(DialogInterface dialog,
							int which, boolean isChecked) {
						lbBrickSelected[which]=isChecked;
					}
		};
		builder.setMultiChoiceItems(lBrickNames, lbBrickSelected, mutiListener);
		
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface, int which){
						// Persists the flags first, then passes only the indices of checked bricks
						// to GallerySet.
						setPreferences(lBrickNames,lbBrickSelected);
						List<Integer> liBrickSelected=getliSelected(lbBrickSelected);
						obroza.getGallerySet().resetBrickImgs(liBrickSelected);
					}
		};
		builder.setTitle(obroza.getString(R.string.msg8))
				.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
				.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}
	
	
	/**
	 * 開啟選單，顯示顏色選單
	 * 可選取，作為畫面中顯示色彩的選擇。
	 */
	public void dialogColorGroup(){
		final AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		// Colour names use the same preferences file and key space as brick names, so a colour and
		// a brick with the same name would share one flag.
		final String[] lColorNames=obroza.getGallerySet().getlColorNames();
		final boolean[] lbColorSelected=getlbSelected(lColorNames);
		
		DialogInterface.OnMultiChoiceClickListener mutiListener=
				new DialogInterface.OnMultiChoiceClickListener(){
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						lbColorSelected[which]=isChecked;
					}
		};
		builder.setMultiChoiceItems(lColorNames, lbColorSelected, mutiListener);
		
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface, int which) {
						// Only persists the flags and closes any open PopupSet popup; nothing is
						// passed directly to GallerySet here.
						setPreferences(lColorNames, lbColorSelected);
						PopupWindow pop=obroza.getPopupSet().getPop();
						if(pop!=null){
							pop.dismiss();
						}
					}
		};
		builder.setTitle(obroza.getString(R.string.msg9))
				.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
				.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}
	
	
	/**
	 * 開啟選單，選擇重新計算作品時建立的FF組數
	 */
	public void dialogFFnumOfRestack(){
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		DialogInterface.OnClickListener singleListener =
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						selectedFFnumIndex=which;
					}
		};
		// The stored int is used both as the pre-checked item and, on OK, as an index into
		// lFFnums, so it must stay within 0 to 2.
		int FFnumIndex=obroza.getPreferences("FFnumOfRestack");
		selectedFFnumIndex=FFnumIndex;
		int len=lFFnums.length;
		String[] lFFnumNames=new String[len];
		for(int i=0;i<len;i++){
			lFFnumNames[i]=String.valueOf(lFFnums[i]);
		}
		builder.setSingleChoiceItems(lFFnumNames, FFnumIndex, singleListener);
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface, int which) {
						// The preference keeps the index, while Constant.FF_NUM gets the count;
						// for example, index 2 stores 2 and sets FF_NUM to 100.
						obroza.setPreferences("FFnumOfRestack",selectedFFnumIndex);
						// 將選取的FF組數寫進常數
						Constant.FF_NUM=lFFnums[selectedFFnumIndex];
					}
		};
		builder.setTitle(obroza.getString(R.string.msg28))
			.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
			.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}	
	
	
	/**
	 * 取出String陣列，從Preferences中取出boolean陣列。
	 * @param lStr 字串陣列
	 * @return boolean型態陣列，從設定檔中取出。
	 */
	public boolean[] getlbSelected(String[] lStr){
		// Reads one boolean per name from the settings preferences, defaulting to true for names
		// never saved; the result has the same length and order as lStr.
		SharedPreferences settings=
				obroza.getSharedPreferences(obroza.getSETTING_PREF(),
						Context.MODE_PRIVATE);
		boolean[] lbSelected=new boolean[lStr.length];
		for(int i=0;i<lStr.length;i++){
			lbSelected[i]=settings.getBoolean(lStr[i], true);
		}
		return lbSelected;
	}
	
	
	/**
	 * 將boolean陣列中的true取出，轉成List<Integer>型態
	 * @param lbSelected
	 * @return
	 */
	public List<Integer> getliSelected(boolean[] lbSelected){
		// Collects the positions of true entries; for example, {true,false,true} gives [0,2], and
		// an all-false array gives an empty list.
		List<Integer> liSelected=new ArrayList<Integer>();
		for(int i=0;i<lbSelected.length;i++){
			if(lbSelected[i]){
				liSelected.add(i);
			}
		}
		return liSelected;
	}
	
	
	/**
	 * 設定存檔
	 * @param lName 字串陣列，偏好設定的名稱
	 * @param lbSelected 反應所設定的boolean陣列
	 */
	public void setPreferences(String[] lName,boolean[] lbSelected){
		// Writes lbSelected[i] under key lName[i], so lbSelected must be at least as long as
		// lName; commit writes synchronously before returning.
		SharedPreferences settings=
				obroza.getSharedPreferences(obroza.getSETTING_PREF(),
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		for(int i=0;i<lName.length;i++){
			editor.putBoolean(lName[i], lbSelected[i]);
		}
		editor.commit();
	}	
	
	
	
	/**
	 * 開啟選單，變換背景
	 */
	public void dialogChangeBackground(){
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		DialogInterface.OnClickListener singleListener =
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						selectedBgIndex=which;
					}
		};
		// The stored index is used as the pre-checked item and, on OK, as an index into
		// lBackgroundImgs.
		int bgIndex=obroza.getPreferences("bgIndex");
		selectedBgIndex=bgIndex;
		String[] lBgNames=new String[lBackgroundNameIds.length];
		for(int i=0;i<lBackgroundNameIds.length;i++){
			lBgNames[i]=obroza.getString(lBackgroundNameIds[i]);
		}
		builder.setSingleChoiceItems(lBgNames, bgIndex, singleListener);
		
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface,int which){
						// update display
						LinearLayout bgLinearLayout=
								(LinearLayout)obroza.findViewById(R.id.linearLayout);
						// Applies the background at once, then stores the index so it can be
						// restored later.
						bgLinearLayout.setBackgroundResource(lBackgroundImgs[selectedBgIndex]);
						
						//update preference
						obroza.setPreferences("bgIndex",selectedBgIndex);
					}
		};
		
		builder.setTitle(obroza.getString(R.string.msg11))
				.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
				.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();
	}	
	
	/**
	 * 設定音效
	 * 顯示對話視窗，選擇要打開關閉音效
	 */
	public void dialogSetSound(){
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		View dialogView=LayoutInflater.from(obroza)
				.inflate(R.layout.sound_music_setting, null);
		
		// 設定背景音樂開啟關閉狀態
		final ToggleButton toggleButtonMusic=
				(ToggleButton)dialogView.findViewById(R.id.toggleButtonMusic);
		// Only the value 1 means on; any other stored value shows the toggle off.
		int musicIndex=obroza.getPreferences("musicIndex");
		toggleButtonMusic.setChecked(false);
		if(musicIndex==1) toggleButtonMusic.setChecked(true);
		// The toggles call SoundPlayer as soon as they are clicked, while the preferences are
		// written only on OK. There is no Cancel button, so closing the dialog another way keeps
		// the player change but not the stored value.
		toggleButtonMusic.setOnClickListener(onToggleButtonMusicClickListener());
		
		// 設定音效開啟關閉狀態
		final ToggleButton toggleButtonSound=
				(ToggleButton)dialogView.findViewById(R.id.toggleButtonSound);
		int soundIndex=obroza.getPreferences("soundIndex");
		toggleButtonSound.setChecked(false);
		if(soundIndex==1) toggleButtonSound.setChecked(true);
		toggleButtonSound.setOnClickListener(onToggleButtonSoundClickListener());
		
		DialogInterface.OnClickListener listenerDialog=
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				// 背景音樂寫入偏好設定
				boolean isMusicChecked=toggleButtonMusic.isChecked();
				int indexChecked=0;
				if(isMusicChecked) indexChecked=1; 
				obroza.setPreferences("musicIndex",indexChecked);

				// 音效寫入偏好設定
				boolean isSoundChecked=toggleButtonSound.isChecked();
				indexChecked=0;
				if(isSoundChecked) indexChecked=1; 
				obroza.setPreferences("soundIndex",indexChecked);
				
				// 將設定結果寫入
				Constant.SOUND_MEMORY=false;
				if(isMusicChecked || isSoundChecked){
					Constant.SOUND_MEMORY=true;
				}
			}
		};
		builder.setTitle(obroza.getString(R.string.msg10))
			.setView(dialogView)
			.setPositiveButton(obroza.getString(R.string.msg_ok), listenerDialog);
		builder.create();
		builder.show();
	}
	
	private OnClickListener onToggleButtonMusicClickListener(){
		OnClickListener clickListener=
		new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Applies the music state immediately, independent of the dialog's OK button.
				boolean isChecked=((ToggleButton)v).isChecked();
				SoundPlayer.setMusicSt(isChecked);
			}
		};
		return clickListener;
	}
	
	private OnClickListener onToggleButtonSoundClickListener(){
		OnClickListener clickListener=
		new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Applies the sound-effect state immediately, independent of the dialog's OK
				// button.
				boolean isChecked=((ToggleButton)v).isChecked();
				SoundPlayer.setSoundSt(isChecked);
			}
		};
		return clickListener;
	}	
	
	
	/**
	 * 使用者性對話視窗
	 * @param title
	 * @param message
	 */
	
	public void dialogShowMessage(String title,String message){
		new AlertDialog.Builder(obroza)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(obroza.getString(R.string.msg_ok), null)
        .show();
	}	
	

	/**
	 * Makes the first occurrence of each selected store name in message a clickable URLSpan, using
	 * LinkMovementMethod, inside a large-text white TextView.
	 */
	public void dialogShowMessageWithLink(String title, String message){
		// buyLinks[][0] is the store name found in the message, buyLinks[][1] its link
		String[][] buyLinks={
			{"Hami Apps","http://goo.gl/18kN6"},
			{"Google Play","http://goo.gl/b0c7q"},
			{"Amazon","http://goo.gl/T4sXk"}
		};
		 TextView myTextView = new TextView(obroza);

		 SpannableString sp = new SpannableString(message);
		 String strLang=obroza.getString(R.string.language);
		 int linksLen=buyLinks.length;
		 for(int i=0; i<linksLen; i++){
			 // Two of the three entries are linked: when the language resource is "tw" entry 1 is
			 // skipped, otherwise entry 0 is skipped.
			 if((strLang.equals("tw") && i!=1) ||
				(!strLang.equals("tw") && i!=0)){
				 // Only the first occurrence is linked, and message must contain every name that
				 // gets linked.
				 int index=message.indexOf(buyLinks[i][0]);
				 int len=buyLinks[i][0].length();
				 sp.setSpan(new URLSpan(buyLinks[i][1]), index, index+len,
						 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 }
		 }
		 myTextView.setText(sp);
		 myTextView.setMovementMethod(LinkMovementMethod.getInstance());
		 myTextView.setBackgroundColor(Color.WHITE);
		 myTextView.setTextSize(24);

		 new AlertDialog.Builder(obroza)
		        .setTitle(title)
		        .setView(myTextView)
		        .setPositiveButton(R.string.msg_ok,null)
		        .show();
	}	

	

	/**
	 * 儲存圖示
	 * @param iComp
	 * @return
	 */
	private Bitmap saveBitmap(int iComp) {
		// Sets the renderer's screenshot flag, then blocks the calling thread for 3000 ms before
		// reading the icon bitmap, so the renderer has time to draw it. The save dialogs call this
		// from their OK handlers, so that thread waits the full time. An interrupt is only logged,
		// and the bitmap is still read.
		RendererAli rendererAli = obroza.getlRendererAli().get(iComp);
		rendererAli.setScreenshot(true);
	  	try {
			Thread.sleep(3000);
		}
		catch (InterruptedException e) {
			Log.e("Obroza", "Thread sleep fail");
			e.printStackTrace();
		}
		return rendererAli.getRendererDrawIcon().getBitmap();
	}	
	
	
	/**
	 * 開啟選單，選擇上傳的檔案
	 */
	public void dialogUploadFile(){
		File file=new File(obroza.getDirPath()+"/works");
		File[] files=file.listFiles();
		// No works directory, or no readable listing, shows the msg26 notice instead of the upload
		// form.
		if(files==null){
			dialogShowMessage(obroza.getString(R.string.msg_attention),
					obroza.getString(R.string.msg26));
			return;
		}
		
		LayoutInflater factory=LayoutInflater.from(obroza);
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		View dialogView=factory.inflate(R.layout.upload, null);
		
		final Spinner spinnerAgeGroup=(Spinner)dialogView.findViewById(R.id.spinnerAgeGroup);
		setSpinnerAgeGroup(spinnerAgeGroup);
		final Spinner spinnerKindGroup=(Spinner)dialogView.findViewById(R.id.spinnerKindGroup);
		setSpinnerKindGroup(spinnerKindGroup);
		final Spinner spinnerFile=(Spinner)dialogView.findViewById(R.id.spinnerFile);
		setSpinnerFile(spinnerFile);

		// Holds account, creator and age-group index in the order of lUploadPrefName; entries
		// never saved come back as empty strings.
		final String[] lValues=getPreferencesUpload();
		final String account=lValues[0];
		String creator=lValues[1];
		if(lValues[2]=="") lValues[2]="0";
		// The stored age group is a spinner position, so it restores the previous choice.
		int iAgeGroup=Integer.valueOf(lValues[2]);
		final EditText editTextAccount=(EditText)dialogView.findViewById(R.id.editTextAccount);
		editTextAccount.setText(account);
		final EditText editTextCreator=(EditText)dialogView.findViewById(R.id.editTextCreator);
		editTextCreator.setText(creator);
		
		spinnerAgeGroup.setSelection(iAgeGroup);
		
		DialogInterface.OnClickListener listenerDialog=
			new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						// An empty works list leaves the spinner without a selection, and OK then
						// does nothing.
						if(spinnerFile.getSelectedItem()==null) return;
						// Both title and fileName are the selected base name without extension;
						// uploadFile adds .xml, .png and .json to it.
						final String title=spinnerFile.getSelectedItem().toString();
						lValues[0]=editTextAccount.getText().toString();
						lValues[1]=editTextCreator.getText().toString();
						int iAgeGroup=spinnerAgeGroup.getSelectedItemPosition();
						lValues[2]=String.valueOf(iAgeGroup);
						
						// The form values are saved before the upload starts, so the next dialog
						// is prefilled even if the upload fails.
						setPreferencesUpload(lValues);
						
						int iKindGroup=spinnerKindGroup.getSelectedItemPosition();
						final String kindGroup=lKindGroupValue[iKindGroup];
						
						final String fileName=spinnerFile.getSelectedItem().toString();
						
						// The network call runs off the UI thread; its result comes back only
						// through handler.
						new Thread(){
							public void run(){
								uploadFile(title, lValues, kindGroup, fileName);
							}
						}.start();
					}
		};
		builder.setTitle(obroza.getString(R.string.msg2))
			.setView(dialogView)
			.setPositiveButton(obroza.getString(R.string.msg_ok), listenerDialog)
			.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();				
	}
	
	
	/**
	 * 取得Preferences中的上傳資訊，以String陣列傳回
	 * @return
	 */
	private String[] getPreferencesUpload(){
		// Reads the file named "SETTING_Pref" by literal name; uploadFile also reads "upload_url"
		// from it.
		SharedPreferences settings=
				obroza.getSharedPreferences("SETTING_Pref",
						Context.MODE_PRIVATE);
		String[] lValues=new String[lUploadPrefName.length];
		for(int i=0;i<lUploadPrefName.length;i++){
			lValues[i]=settings.getString(lUploadPrefName[i], "");
		}
		return lValues;
	}
	
	/**
	 * 透過String陣列，將上傳資訊儲存到Preferences中
	 * @param lValues
	 */
	private void setPreferencesUpload(String[] lValues){
		SharedPreferences settings=
				obroza.getSharedPreferences("SETTING_Pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		for(int i=0;i<lUploadPrefName.length;i++){
			editor.putString(lUploadPrefName[i], lValues[i]);
		}
		editor.commit();
	}	
	
	
	
	
	/**
	 * 設定年齡組別
	 * @param spinnerAgeGroup
	 */
	private void setSpinnerAgeGroup(Spinner spinnerAgeGroup){
		// Resolves each label id to text in the current locale; the spinner position later indexes
		// the same order.
		String[] lAgeGroup=new String[lAgeGroupNameIds.length];
		for(int i=0;i<lAgeGroupNameIds.length;i++){
			lAgeGroup[i]=obroza.getString(lAgeGroupNameIds[i]);
		}
		ArrayAdapter<String> adapter=
				new ArrayAdapter<String>(obroza,
						android.R.layout.simple_spinner_item, lAgeGroup);
		adapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
		spinnerAgeGroup.setAdapter(adapter);
	}
	
	
	/**
	 * 設定種類組別
	 * @param spinnerKindGroup
	 */
	private void setSpinnerKindGroup(Spinner spinnerKindGroup){
		// The resolved labels keep the order of lKindGroupNameIds, so the spinner position also
		// indexes lKindGroupValue.
		String[] lKindGroup=new String[lKindGroupNameIds.length];
		for(int i=0;i<lKindGroupNameIds.length;i++){
			lKindGroup[i]=obroza.getString(lKindGroupNameIds[i]);
		}
		ArrayAdapter<String> adapter=
				new ArrayAdapter<String>(obroza,
						android.R.layout.simple_spinner_item, lKindGroup);
		adapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
		spinnerKindGroup.setAdapter(adapter);		
	}
	
	
	
	/**
	 * 將目錄下的xml檔案轉成list，且指定給Spinner使用
	 */
	private void setSpinnerFile(Spinner spinnerFile){
		String dirWorksPath=obroza.getDirPath()+"/works";
		File file=new File(dirWorksPath);
		File[] files=file.listFiles();
		List<CharSequence> itemArray=new ArrayList<CharSequence>();
		// On a null listing the spinner gets no adapter, so it has no selection.
		if(files==null) return;
		for(int i=0;i<files.length;i++){
			if(FileAli.checkExtFileName(files[i].getPath(), "xml")){
				// Lists base names only, cut at the last dot, like dialogDeleteFile.
				itemArray.add(
						files[i].getName().substring(0, files[i].getName().lastIndexOf(".")));
			}
		}
		String[] lFileValue=itemArray.toArray(new String[0]);
	
		ArrayAdapter<String> adapter=
				new ArrayAdapter<String>(obroza,
						android.R.layout.simple_spinner_item, lFileValue);
		adapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
		spinnerFile.setAdapter(adapter);			
	}
	
	
	
	/**
	 * 上傳上去網站
	 * @param title
	 * @param lValues
	 * @param kindGroup
	 * @param fileName
	 */
	private void uploadFile(String title,String[] lValues,String kindGroup,String fileName){
		// Sends one multipart POST: text fields in UTF-8, then the work's xml, png and json as
		// file parts with their MIME types. The target URL comes from the "upload_url" preference,
		// with a built-in default.
		Log.i("Obroza","Ready to upload file...");
		HttpClient client=new DefaultHttpClient();
		try {
			Log.i("Obroza","Set remote URL...");
			HttpPost post=new HttpPost(obroza.getSharedPreferences("SETTING_Pref", Context.MODE_PRIVATE)
					.getString("upload_url", "http://upload.example/postCompDataFromMobile/"));
			MultipartEntity entity=new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("title", new StringBody(title,Charset.forName("UTF-8")));
			// lValues positions 0, 1 and 2 become account, creator and agegroup; agegroup is sent
			// as the spinner index, such as "3".
			entity.addPart("account",new StringBody(lValues[0],Charset.forName("UTF-8")));
			entity.addPart("owner",new StringBody("ExampleOwner",Charset.forName("UTF-8")));
			entity.addPart("creator", new StringBody(lValues[1],Charset.forName("UTF-8")));
			entity.addPart("agegroup",new StringBody(lValues[2], Charset.forName("UTF-8")));
			entity.addPart("kindgroup", new StringBody(kindGroup, Charset.forName("UTF-8")));
			
			Log.i("Obroza","Adding file(s)...");
			String dirWorksPath=obroza.getDirPath()+"/works";
			String filePath=dirWorksPath+"/"+fileName;
			entity.addPart("xml", new FileBody(new File(filePath+".xml"),"application/xml"));
			entity.addPart("png", new FileBody(new File(filePath+".png"),"image/png"));
			entity.addPart("json", new FileBody(new File(filePath+".json"),"application/json"));

			Log.i("Obroza","Set entity...");
			post.setEntity(entity);
			
			Log.i("Obroza","Upload...");
			// Blocks this worker thread until the server answers; the response length is logged
			// only when an entity came back.
			HttpEntity result=client.execute(post).getEntity();
			if(result!=null)
				Log.i("Obroza","Response content length: "+result.getContentLength());

			// On success the raw response body becomes strResult and is later rendered as HTML by
			// dialogShowHtml.
			strTitle="message";
			strResult=EntityUtils.toString(result);
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("Obroza", "上傳失敗UnsupportedEncodingException,Ex="+e.toString());
			// Protocol and encoding failures show the exception text, while an IOException below
			// shows a fixed message asking the user to check the network.
			strTitle="message :"+obroza.getString(R.string.upload_failed);
			strResult=e.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("Obroza", "上傳失敗ClientProtocolException,Ex="+e.toString());
			strTitle="message :"+obroza.getString(R.string.upload_failed);
			strResult=e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Obroza", "上傳失敗IOException,Ex="+e.toString());
			strTitle="message :"+obroza.getString(R.string.upload_failed);
			strResult=obroza.getString(R.string.upload_check_network_enable);
		}
		finally{
			// Errors while shutting the connection down are ignored, so the message is still sent.
			try{
				client.getConnectionManager().shutdown();
			}
			catch(Exception ignore){
			}
			
			// Sent in finally, so a result dialog appears after a success and after each caught
			// failure.
			handler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * 顯示HTML內容
	 * @param title
	 * @param data
	 */
	public void dialogShowHtml(String title,String data){
		// Setting a WebViewClient keeps clicked links inside this WebView; the data is loaded as
		// UTF-8 HTML with no base URL.
		final WebView webView=new WebView(obroza);
		 webView.setWebViewClient(new WebViewClient() { });
		 webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	     new AlertDialog.Builder(obroza)
	         .setTitle(title)
	         .setView(webView)
	         .setPositiveButton(obroza.getString(R.string.msg_ok), null)
	         .show();		
	}	
	
	
	/**
	 * 開啟選單，顯示版本相關訊息
	 * 透過 AlertDialog 進行。
	 */
	public static void dialogShowAbout(Context context){

		// Inflate the about message contents
        View messageView=LayoutInflater.from(context).inflate(R.layout.about, null,false);

        // Set up the TextView
        final TextView message=(TextView)messageView.findViewById(R.id.textViewWebsiteOfficial);
        // Linkify turns the web addresses in the string resource into URL spans, and
        // LinkMovementMethod makes them clickable; the same is done for the second TextView.
        SpannableString s=new SpannableString(context.getText(R.string.website_official));
        Linkify.addLinks(s,Linkify.WEB_URLS);
        message.setText(s);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        
        final TextView tvFacebook=(TextView)messageView.findViewById(R.id.textViewWebsiteFacebook);
        s=new SpannableString(context.getText(R.string.website_facebook));
        Linkify.addLinks(s,Linkify.WEB_URLS);
        tvFacebook.setText(s);
        tvFacebook.setMovementMethod(LinkMovementMethod.getInstance());
                
        // Build and show the dialog
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.msg_ok,null)
                .setView(messageView)
                .show();

	}		
	
	
	/**
	 * 開啟選單，選擇當前連接模式，自動連接、或手動連接
	 * 預設選項為自動
	 */
	public void dialogSetRestackMode(){
		// Lets the user pick automatic or manual restacking; OK sets the Constant mode flags and
		// immediately restacks the work.
		AlertDialog.Builder builder=new AlertDialog.Builder(obroza);
		DialogInterface.OnClickListener singleListener =
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						selectedRestackModeIndex=which;
					}
		};
		String[] lRestackModeNames=new String[lRestackModeNameIds.length];
		for(int i=0;i<lRestackModeNameIds.length;i++){
			lRestackModeNames[i]=obroza.getString(lRestackModeNameIds[i]);
		}
		// The pre-checked item comes from the field, so it reflects the last pick made in this
		// object, not a stored preference.
		builder.setSingleChoiceItems(lRestackModeNames, this.selectedRestackModeIndex, singleListener);
		
		DialogInterface.OnClickListener buttonListener=
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface,int which){
						// The flags are set before restack so that it runs in the new mode. Manual
						// mode also clears IS_MANUAL_CONTINUE, so each manual restack starts from
						// that reset state.
						if(selectedRestackModeIndex==0){
							Constant.IS_MANUAL_MODE=false;
							obroza.restack();
						}
						else if(selectedRestackModeIndex==1){
							Constant.IS_MANUAL_MODE=true;
							Constant.IS_MANUAL_CONTINUE=false;
							obroza.restack();
						}
					}
		};
		
		builder.setTitle(obroza.getString(R.string.msg20))
				.setPositiveButton(obroza.getString(R.string.msg_ok), buttonListener)
				.setNegativeButton(obroza.getString(R.string.msg_cancel), null);
		builder.create();
		builder.show();		
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller also change the drawables
	 * this class applies.
	 */
	public int[] getlBackgroundImgs(){
		return lBackgroundImgs;
	}
	
	/**
	 * Returns the internal array itself, so a change by the caller also changes the counts the FF
	 * dialog offers and stores.
	 */
	public int[] getlFFnums(){
		return lFFnums;
	}
}
