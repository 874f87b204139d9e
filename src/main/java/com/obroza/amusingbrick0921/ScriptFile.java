/*
 * Records editing actions as text lines in the main component's script list, saves that list to a
 * file, and later replays a saved file to rebuild components, picks and camera state. Each line
 * holds a command name, a comma, then arguments separated by commas and slashes, and each write
 * method has a read method that parses the same layout. readScript loads all the lines and
 * executeScript dispatches them one by one. A pasted clipboard block is replayed recursively into
 * scratch lists between its start line and an End- marker. Component and RendererAli lists stay
 * parallel by index, and the current index lives in the activity given to setObroza, which must be
 * set before any replay or insert.
 */
package com.obroza.amusingbrick0921;

import android.util.Log;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Block;
import com.obroza.amusingbrick0921.shape.basic.Pyramid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ScriptFile{

	/**
	 * Activity shared by every static method; it holds the current component index and is passed
	 * to each new RendererAli, so setObroza must run first.
	 */
	private static ActivityObroza obroza;
	
	public ScriptFile(){}
	
	//ComShapeFace
	public static void writeComShapeFace(Component comMain, SearchFace searchFace){
		// Line layout is ComShapeFace,a/b/c with the picked OC, shape and face indices in the
		// order readComShapeFace reads them back.
		String command = "ComShapeFace";
		List<Integer> para = new ArrayList<Integer>();
		para.add(searchFace.getIOCpicked());
		para.add(searchFace.getIShapePicked());
		para.add(searchFace.getIFacePicked());
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(command).append(",");
		stringBuilder.append(para.get(0)).append("/");
		stringBuilder.append(para.get(1)).append("/");
		stringBuilder.append(para.get(2));
		stringBuilder.append("\n");
		comMain.getlScript().add(stringBuilder.toString());
	}
	
	/**
	 * Receives only the text after the first comma, e.g. "2/0/5" sets OC 2, shape 0, face 5; two
	 * slashes are expected, and the last value runs to the end.
	 */
	public static void readComShapeFace(String strTemp, SearchFace searchFace){
		List<Integer> para = new ArrayList<Integer>();
		
		para.add(Integer.parseInt(strTemp.substring(0, strTemp.indexOf("/"))));
		strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());
		
		para.add(Integer.parseInt(strTemp.substring(0, strTemp.indexOf("/"))));
		strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());
		
		para.add(Integer.parseInt(strTemp.substring(0, strTemp.length())));
		
		searchFace.setIOCpicked(para.get(0));
		searchFace.setIShapePicked(para.get(1));
		searchFace.setIFacePicked(para.get(2));
	}
	
	//PickOL
	public static void writePickOL(Component comMain, RenderPanel renderPanel){
		String command = "PickOL";
		List<Integer> para = new ArrayList<Integer>();
		
		// Only indices whose flag is true are recorded, e.g. flags [true,false,true] give
		// PickOL,0/2; a null list writes no line at all.
		List<Boolean> lbOCPicked = renderPanel.getPick().getLbOConTopLayerPicked();
		if(lbOCPicked != null){
			for(int i=0; i<lbOCPicked.size(); i++){
				if(lbOCPicked.get(i)){
					para.add(i);
				}
			}
			
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(command).append(",");
			// A slash goes between values only, so with nothing picked the line is just "PickOL,"
			// and replays with an empty argument.
			for(int i=0; i<para.size(); i++){
				stringBuilder.append(para.get(i));
				if(i<para.size()-1){
					stringBuilder.append("/");
				}
			}
			stringBuilder.append("\n");
			comMain.getlScript().add(stringBuilder.toString());
		}
	}
	
	/**
	 * Each listed index flips its flag instead of setting it, so the result depends on the flags
	 * before replay, e.g. "0/2" on [false,false,true] gives [true,false,false].
	 */
	public static void readPickOL(String strTemp, RenderPanel renderPanel){
		List<Boolean> lbPicked = renderPanel.getPick().getLbOConTopLayerPicked();
		List<Integer> para = new ArrayList<Integer>();
		while(strTemp.indexOf("/") != -1){
			para.add(Integer.parseInt(strTemp.substring(0, strTemp.indexOf("/"))));
			strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());
		}
		// The last value has no trailing slash and is taken from the remainder; an empty argument
		// adds nothing, so no flag is toggled.
		if(strTemp.length() > 0){
			para.add(Integer.parseInt(strTemp.substring(0, strTemp.length())));
		}
		// Indices outside the current flag list are never matched, and an index listed twice is
		// flipped back to its starting value.
		for(int i=0; i<lbPicked.size(); i++){
			for(int j=0; j<para.size(); j++){
				if(i==para.get(j)){
					lbPicked.set(i, !lbPicked.get(i));
				}
			}
		}
	}
	
	/**
	 * Records a basic component built from the clipboard; readCreateCompBasic replays it by
	 * inserting a new component into the list.
	 */
	public static void writeCreateCompBasic(Component comMain, Component comClipBoard){
		String command = "CreateCompBasic";
		addScriptCompBasic(comMain, command, comClipBoard);
	}
	
	/**
	 * Builds the component from the argument and places it through insertCompWhenCreate; nothing
	 * is inserted when parsing yields null.
	 */
	public static void readCreateCompBasic(String strTemp, RenderPanel renderPanel, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){		
				
		Component component = getCompByExtractStrTemp(strTemp);
		if(component != null){
			insertCompWhenCreate(component, lComponent, lRendererAli, width, height);
		}
	}
	
	public static void writePasteOCBasic(Component comMain, Component comClipBoard){		
		String command = "PasteOCBasic";
		addScriptCompBasic(comMain, command, comClipBoard);
	}
	
	/**
	 * Puts the rebuilt component on the shared clipboard and assembles it with assembly(true),
	 * where the file-based paste passes false.
	 */
	public static void readPasteOCBasic(String strTemp, RenderPanel renderPanel){
		Component component = getCompByExtractStrTemp(strTemp);		
		RenderPanel.setClipBoardComponent(component);		
		renderPanel.assembly(true);
	}
	
	/**
	 * Writes Command,ShapeClass/name,kind/colour,unit,p0/p1/..., taking shape, material and
	 * parameters from the first CSG and the first material; e.g. a Block with parameters 1.0, 2.0,
	 * 3.0 ends in ,1.0/2.0/3.0. getCompByExtractStrTemp parses fields in this same order.
	 */
	public static void addScriptCompBasic(Component comMain, String command, Component comClipBoard){
		
		List<String> para = new ArrayList<String>();
		para.add(comClipBoard.getlCSGs().get(0).getPrimeShape().getClass().getSimpleName());
		// Material names are stripped from the stored name, since the material travels separately
		// in the kind field.
		para.add(removeMaterialName(comClipBoard.getName()));
		para.add(comClipBoard.getlMaterial().get(0).getKind());
		para.add(comClipBoard.getlMaterial().get(0).getGenuineColor().getName());
		EnumsMap.Units unitType = comClipBoard.getlCSGs().get(0).getPrimeShape().getUnitType();
		double[] paraShape = comClipBoard.getlCSGs().get(0).getPrimeShape().getPara();
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(command).append(",");
		stringBuilder.append(para.get(0)).append("/");
		stringBuilder.append(para.get(1)).append(",");
		stringBuilder.append(para.get(2)).append("/");
		stringBuilder.append(para.get(3)).append(",");
		// The unit enum is appended in its string form and matched back by getUnitType against the
		// constant name.
		stringBuilder.append(unitType).append(",");
		for(int i=0; i<paraShape.length; i++){
			stringBuilder.append(paraShape[i]);
			if(i<paraShape.length - 1){
				stringBuilder.append("/");
			}
		}
		stringBuilder.append("\n");
		comMain.getlScript().add(stringBuilder.toString());
	}

	/**
	 * The line holds only the command and one integer index.
	 */
	public static void addScriptCompSweep(Component comMain, String command, int index){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(command).append(",");
		stringBuilder.append(index);
		stringBuilder.append("\n");
		comMain.getlScript().add(stringBuilder.toString());
	}
	
	/**
	 * Only the path is stored; the XML is read again at replay, so the file must still exist at
	 * that path then.
	 */
	public static void writeCreateCompReadFile(Component comMain, String filePath){
		String command = "CreateCompReadFile";
		addScriptComReadFile(comMain, command, filePath);
	}
	
	public static void readCreateCompReadFile(String strTemp, RenderPanel renderPanel, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		
		// The path is everything after the first comma of the line, so commas inside the path are
		// kept.
		String filePath = strTemp.substring(0, strTemp.length());
		
		File fileXml = new File(filePath);
		Component component = FileAli.readXml(fileXml); 
		if(component != null){
			insertCompWhenCreate(component, lComponent, lRendererAli, width, height);
		}		
	}
	
	/**
	 * Places a new component relative to the current index and keeps both lists the same length.
	 * If the current slot holds null, the component is inserted there and the pushed-down
	 * placeholder removed, e.g. [A, null] at index 1 becomes [A, X]; otherwise it goes right after
	 * the current entry and the index advances, e.g. [A] at index 0 becomes [A, X] with index 1.
	 */
	public static void insertCompWhenCreate(Component component, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		int iComponent = obroza.getiComponent();
		if(lComponent.get(iComponent) == null){
			lComponentInsert(iComponent, component, lComponent, lRendererAli, width, height);
			
			lComponent.remove(iComponent+1);
			lRendererAli.remove(iComponent+1);
			
		}else{
			lComponentInsert(iComponent+1, component, lComponent, lRendererAli, width, height);			
			obroza.setiComponent(iComponent+1);
			iComponent++;
		}		
		
		// Links the panel and face search of the now-current entry and switches the view to it.
		resetParaOnCurrentView(1, iComponent, lRendererAli);
	}
	
	public static void writePasteOCReadFile(Component comMain, String filePath){
		String command = "PasteOCReadFile";
		addScriptComReadFile(comMain, command, filePath);
	}
	
	/**
	 * Reads the XML again and pastes it through the clipboard; unlike the create path it leaves
	 * the component list unchanged.
	 */
	public static void readPasteOCReadFile(String strTemp, RenderPanel renderPanel){
		String filePath = strTemp.substring(0, strTemp.length());
		
		File fileXml = new File(filePath);
		Component component = FileAli.readXml(fileXml);		
		RenderPanel.setClipBoardComponent(component);
		renderPanel.assembly(false);
	}
	
	public static void addScriptComReadFile(Component comMain, String command, String filePath){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(command).append(",");
		stringBuilder.append(filePath);
		stringBuilder.append("\n");
		comMain.getlScript().add(stringBuilder.toString());
	}
	
	/**
	 * Wraps the clipboard component's own script between a PasteClipBoardComponent line and an
	 * End- marker so replay can rebuild the pasted component from its recorded steps; its lines
	 * already end in newlines.
	 */
	public static void writePasteClipBoardComponent(Component comMain, Component comClipBoard){
		String command = "PasteClipBoardComponent";
		comMain.getlScript().add(command + "\n");
		List<String> scriptCBC = comClipBoard.getlScript();
		for(int i=0; i<scriptCBC.size(); i++){
			comMain.getlScript().add(scriptCBC.get(i));
		}
		comMain.getlScript().add("End-" + command + "\n");
	}
	
	/**
	 * Replays the lines after i into scratch lists, copies the result onto the clipboard and
	 * pastes it into the real view. Returns the index of the End- line, or the list size if none
	 * is found, which executeScript then steps past.
	 */
	public static int readPasteClipBoardComponent(String strTemp, List<String> lScript, int i, SearchFace searchFace, RenderPanel renderPanel, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		List<RendererAli> lRendererAliTemp = lRendererAli;
		
		//iComponent restore
		int iComponent = obroza.getiComponent();
		int iComponentTemp = iComponent;
		
		// The scratch lists start with one null placeholder at index 0, so the first create
		// command in the block replaces it instead of adding after it.
		List<Component> lComponentScratch = new ArrayList<Component>();
		List<RendererAli> lRendererAliScratch = new ArrayList<RendererAli>();
		lComponentAppend(null, lComponentScratch, lRendererAliScratch, width, height);
		iComponent = 0;
		// The activity's current index points into the scratch lists during the block and is
		// restored afterwards, because insertCompWhenCreate reads and changes it.
		obroza.setiComponent(iComponent);
		resetParaOnCurrentView(2, iComponent, lRendererAliScratch);
		
		String command;
		boolean bPasteClipBoardComponent = true;
		int j = i+1;
		// Each inner line runs through executeScript, so a nested paste block recurses and returns
		// past its own End- line.
		while(j<lScript.size() && bPasteClipBoardComponent){
			command = lScript.get(j);
			if(lScript.get(j).indexOf(",") != -1){
				command = lScript.get(j).substring(0, lScript.get(j).indexOf(","));
			}
			if(command.equals("End-" + "PasteClipBoardComponent")){
				bPasteClipBoardComponent = false;
			}else{
				j = executeScript(lScript, j, searchFace, renderPanel, lComponentScratch, lRendererAliScratch, width, height);
			}
		}	
		
		// Copies the component held by scratch entry 0, as the local index is still 0 here.
		Component component = new Component(lRendererAliScratch.get(iComponent).getComponent());
		RenderPanel.setClipBoardComponent(component);
		
		lRendererAli = lRendererAliTemp;
		// The saved index and view are restored before assembly, so the paste goes into the
		// component that was current when the block began.
		iComponent = iComponentTemp;
		obroza.setiComponent(iComponent);
		resetParaOnCurrentView(2, iComponent, lRendererAli);
		
		renderPanel.assembly(false);
		return j;
	}
	
	/**
	 * Every coordinate is followed by a slash, the last included, and a comma separates the two
	 * vectors, e.g. CameraLocation,0.0/1.0/0.0/,0.0/0.0/5.0/; readCameraLocation depends on those
	 * trailing slashes.
	 */
	public static void writeCameraLocation(Component comMain, float[] vUp, float[] vPosition){
		String command = "CameraLocation";
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(command).append(",");
		for(int i=0; i<vUp.length; i++){
			stringBuilder.append(vUp[i]).append("/");
		}
		stringBuilder.append(",");
		for(int i=0; i<vPosition.length; i++){
			stringBuilder.append(vPosition[i]).append("/");
		}
		
		stringBuilder.append("\n");
		comMain.getlScript().add(stringBuilder.toString());
	}
	
	/**
	 * Parses each vector into a fixed array of length three and sets both on the camera of the
	 * panel's main component.
	 */
	public static void readCameraLocation(String strTemp, SearchFace searchFace, RenderPanel renderPanel){
		int i = 0;
		float[] vUp = new float[3];
		float[] vPosition = new float[3]; 
		
		// Stops once the separating comma reaches the front, which happens after the last up value
		// and its slash are consumed.
		while(strTemp.indexOf(",") != 0){
			vUp[i] = Float.parseFloat(strTemp.substring(0, strTemp.indexOf("/")));
			strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());
			
			i++;
		}
		
		strTemp = strTemp.substring(strTemp.indexOf(",") + 1, strTemp.length());
		i = 0;
		// Position values also end in slashes, so each one is parsed here; any text after the last
		// slash is ignored.
		while(strTemp.indexOf("/")!= -1){
			vPosition[i] = Float.parseFloat(strTemp.substring(0, strTemp.indexOf("/")));
			strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());
			
			i++;
		}
		
		
		Camera camera = renderPanel.getComponentMain().getCamera();
		camera.setvUp(vUp);
		camera.setvPosition(vPosition);
	}
	
	/**
	 * Each material type is tested against the original name, and the last one found wins; returns
	 * null when no material name occurs in it.
	 */
	public static String removeMaterialName(String comName){
		String newName = null;
		
		for(EMaterial.MaterialType materialStr : EMaterial.MaterialType.values()){
			String matName = materialStr.getName();
			if(comName.contains(matName)){
				newName = comName.replace(matName, "");
			}
		}
		return newName;
	}
	
	/**
	 * Writes the lines back to back, each already ending in a newline, as bytes in the platform
	 * default charset; returns true after closing and false after any exception.
	 */
	public static boolean writeScript(Component comMain, File file){
		try {
			FileOutputStream fos = new FileOutputStream(file);
			//将元件物件里的scrpit写进外部文件里
			for (int i = 0; i < comMain.getlScript().size(); i++) {
				fos.write(comMain.getlScript().get(i).toString().getBytes());
			}
			fos.close();
			Log.d("Obroza", "Script File存檔成功!");
			return true;
		} catch (Exception ex) {
			Log.e("Obroza", "Script File存檔失敗,Ex=" + ex.toString());
			ex.printStackTrace();
			try {
				return false;
			} catch (Exception e) {}
		}
		return false;
	}
	
	/**
	 * Loads the whole file into memory first, then replays it; returns false only when reading
	 * fails.
	 */
	public static boolean readScript(File file, List<RendererAli> lRendererAli, List<Component> lComponent, int width, int height){
		
		RenderPanel renderPanel;
		SearchFace searchFace;
		int i = 0, iComponent;
			
		iComponent = obroza.getiComponent();
		
		// The panel and face search of the entry current at the start serve the whole replay, even
		// after inserts move the current index.
		renderPanel = lRendererAli.get(iComponent).getRenderPanel();
		searchFace = lRendererAli.get(iComponent).getSearchFace();
		List<String> lScript = new ArrayList<String>();
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			// readLine drops line terminators, so command names compare without the newline the
			// writers added.
			String temp = br.readLine(); //每次读取文件的一行
			while (temp != null) {
				lScript.add(temp);
				temp = br.readLine();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Obroza", "readFileAli讀檔失敗,Ex=" + ex.getMessage());
			return false;
		}
		// executeScript returns the next index to run, which jumps over a whole clipboard block
		// after replaying it.
		while(i < lScript.size()){
			i = executeScript(lScript, i, searchFace, renderPanel, lComponent, lRendererAli, width, height);
		}
				
		return true;
	}
	
	/**
	 * Dispatches one line by name and returns the index of the next line. The name is the text
	 * before the first comma and the argument everything after it; a line with no comma gets a
	 * null argument. Names in the long lists, and any unknown name, are skipped without effect.
	 */
	public static int executeScript(List<String> lScript, int i, SearchFace searchFace, RenderPanel renderPanel, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		String command = lScript.get(i);
		String argument = null;			
		if(lScript.get(i).indexOf(",") != -1){
			command = lScript.get(i).substring(0, lScript.get(i).indexOf(","));
			argument = lScript.get(i).substring(lScript.get(i).indexOf(",") + 1);
		}
		if(command.equals("ComShapeFace")){
			readComShapeFace(argument, searchFace); 
		}else if(command.equals("PickOL")){
			readPickOL(argument, renderPanel); 
		}else if(command.equals("CreateCompBasic")){
			readCreateCompBasic(argument, renderPanel, lComponent, lRendererAli, width, height); 
		}else if(command.equals("PasteOCBasic")){
			readPasteOCBasic(argument, renderPanel); 
		}else if(command.equals("CreateCompSweep")){
			
		}else if(command.equals("CreateCompReadFile")){
			readCreateCompReadFile(argument, renderPanel, lComponent, lRendererAli, width, height); 
		}else if(command.equals("PasteOCSweep")){
			
		}else if(command.equals("PasteOCReadFile")){
			readPasteOCReadFile(argument, renderPanel); 
		}else if(command.equals("SetStatus") || command.equals("SetStatusManipulateOL") || command.equals("SetStatusCreateOL") || command.equals("SetStatusShapeModify") || command.equals("SetStatusMachining")
				|| command.equals("ShiftOL") || command.equals("RotateOL") || command.equals("ModifyShape") || command.equals("Scale") || command.equals("RotateXY") || command.equals("RotateZ") || command.equals("Drag")
				|| command.equals("ChangeMaterialColor") || command.equals("SelectOCs") || command.equals("NumberSet") || command.equals("NumberSetGrid") || command.equals("NumberSetPlan")){
			//这些指令不需处理
		}else if(command.equals("PasteClipBoardComponent")){
			// The block handler scans forward from i and returns its End- line index, which the
			// increment below steps past.
			i = readPasteClipBoardComponent(argument, lScript, i, searchFace, renderPanel, lComponent, lRendererAli, width, height);
		}else if(command.equals("CameraFocus") || command.equals("RestoreShape") || command.equals("SetiOLrotate") || command.equals("SetiOLshift") || command.equals("StoreOriginallOC") || command.equals("RestoreOriginallOC") || command.equals("CreateOLType") || command.equals("RestorePickedComp") || command.equals("ScaleScopes")
				|| command.equals("ShapeModify") || command.equals("Machining") || command.equals("ManipulateOL") || command.equals("ManuallyCreateOL") || command.equals("Drill") || command.equals("CutToRound") || command.equals("CutToCorner") || command.equals("CutToLongitudinalGroove") || command.equals("SetLGparameters") || command.equals("SetLGByTouch")
				|| command.equals("GrooveTranscers") || command.equals("GrooveTranscersInitialize") || command.equals("GrooveCircularInitialize") || command.equals("GrooveCircular") || command.equals("HalfLongitude") || command.equals("HalfSlope") ){
			
		}else if(command.equals("CameraLocation")){
			readCameraLocation(argument, searchFace, renderPanel);
		}
		i++;
		return i;
	}

	/**
	 * Appends a component and a new RendererAli bound to it; the lists must already be the same
	 * length for the lookup by size to reach the new renderer.
	 */
	public static void lComponentAppend(Component component, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		lComponent.add(component);
		RendererAli rendererAli = new RendererAli(obroza, width, height);
		lRendererAli.add(rendererAli);
		lRendererAli.get(lComponent.size()-1).setComponent(component);
	}
	
	/**
	 * Same as lComponentAppend but at position iCom, shifting later entries of both lists
	 * together.
	 */
	public static void lComponentInsert(int iCom, Component component, List<Component> lComponent, List<RendererAli> lRendererAli, int width, int height){
		lComponent.add(iCom, component);
		RendererAli rendererAli = new RendererAli(obroza, width, height);
		lRendererAli.add(iCom, rendererAli);
		lRendererAli.get(iCom).setComponent(component);
	}
	
	/**
	 * Parses shape/name, kind/colour, unit and slash-separated doubles, e.g.
	 * Block/name,kind/colour,unit,1.0/2.0/3.0 gives parameters [1.0, 2.0, 3.0].
	 */
	public static Component getCompByExtractStrTemp(String strTemp){
		
		String strShape = strTemp.substring(0, strTemp.indexOf(","));
		strTemp = strTemp.substring(strTemp.indexOf(",") + 1, strTemp.length());
		
		String strMatCol = strTemp.substring(0, strTemp.indexOf(","));
		strTemp = strTemp.substring(strTemp.indexOf(",") + 1, strTemp.length());
		
		EnumsMap.Units unitType = getUnitType(strTemp.substring(0, strTemp.indexOf(",")));
		strTemp = strTemp.substring(strTemp.indexOf(",") + 1, strTemp.length());
		
		List<Double> para = new ArrayList<Double>();
		while(strTemp.indexOf("/") != -1){
			para.add(Double.parseDouble(strTemp.substring(0, strTemp.indexOf("/"))));
			strTemp = strTemp.substring(strTemp.indexOf("/") + 1, strTemp.length());			
		}
		// The remainder after the last slash is always parsed as the final parameter.
		if(strTemp.substring(0, strTemp.length()) != null){
			para.add(Double.parseDouble(strTemp.substring(0, strTemp.length())));
		}
		
		// Only the material kind before the slash is used; the colour text is not read and a new
		// EColor is passed.
		EMaterial eMaterial = new EMaterial(strMatCol.substring(0, strMatCol.indexOf("/")));
		EColor eColor = new EColor();
		Component component = getComponentBasic(strShape.substring(0, strShape.indexOf("/")), strShape.substring(strShape.indexOf("/") + 1), unitType, para, eMaterial, eColor);
		
		return component;
	}
	
	/**
	 * Returns the Units constant whose name equals the text, or null when none does.
	 */
	public static EnumsMap.Units getUnitType(String strUnitType){
		for(EnumsMap.Units unitType : EnumsMap.Units.values()){
			if(strUnitType.equals(unitType.name())){
				return unitType;
			}
		}
		return null;		
	}
	
	/**
	 * Binds the panel and face search at iComponent to each other, then has the panel switch the
	 * view with flipType; callers pass 1 after a create and 2 around clipboard replay.
	 */
	public static void resetParaOnCurrentView(int flipType, int iComponent, List<RendererAli> lRendererAli){
		//component 对应的 renderPanel, searchFace 互相指定
		
		RenderPanel renderPanel;
		SearchFace searchFace;
		RendererAli rendererAli = lRendererAli.get(iComponent);
		
		renderPanel = rendererAli.getRenderPanel();
		searchFace = rendererAli.getSearchFace();
		searchFace.setRenderPanel(renderPanel);
		renderPanel.setSearchFace(searchFace); 
		
		renderPanel.changeViewFlipper(flipType, lRendererAli);
	}
	
	/**
	 * Block uses three parameters; Pyramid uses four, the fourth being true only when it equals 1.
	 * Any other type name leaves the shape null.
	 */
	public static Component getComponentBasic(String strShapeType, String strShapeName, EnumsMap.Units unitType, List<Double> para, EMaterial eMaterial, EColor eColor){
		Shape shape = null;

		if(strShapeType.equals("Block")){			
			shape = new Block(para.get(0), para.get(1), para.get(2), unitType);
		}else if(strShapeType.equals("Pyramid")){			
			shape = new Pyramid(para.get(0), para.get(1), para.get(2), (para.get(3) == 1 ? true : false), unitType);
		}
		
		Component component =  new Component(strShapeName, shape, eMaterial, eColor);
		return component;
	}
	
	/**
	 * Must run before replay or any list insert, since those read the stored activity.
	 */
	public static void setObroza(ActivityObroza activityObroza){
		obroza = activityObroza;
	}
}
