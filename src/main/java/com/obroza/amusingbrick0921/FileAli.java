/*
 * Saves a Component model to disk as a serialized binary, a compact XML document or a script text
 * file, and reads the binary and XML forms back. It also builds JSON geometry, colour, centre and
 * camera data from a RenderPanel, and lists files and folders for pickers. XML saving runs on a
 * separate thread; the target file, the component and the success flag pass between saveXml and
 * saveXmlRunnable through static fields. Because these fields are shared, saveXml calls must not
 * overlap. Every save and read catches its own exceptions and reports failure as false or null.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Bitmap;
import android.util.Log;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.iSpaceOccupied;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.shape.CSG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FileAli {
	
	/**
	 * Written by saveXml before the worker thread starts and read by saveXmlRunnable, so their
	 * values must be in place before start() is called.
	 */
	private static File fileForThread;
	private static Component compForThread;
	/**
	 * Result flag of the XML worker; saveXml resets it to false and reads it back after join.
	 */
	private static boolean xmlSaved;
	public static Component compFromThread;
	public static boolean isCompleteRun = true;
	/**
	 * Written as the value of the root attribute v0921 in every XML save.
	 */
	public static String version = null;
	
	/**
	 * Writes the bitmap as PNG; any failure is only logged, so callers cannot tell whether the
	 * file was written.
	 */
	public static void savePngFile(Bitmap bitmap, String filePath){
		try {			
			FileOutputStream fos = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			Log.d("Obroza", "存png檔成功!" + filePath);
		}
		catch (Exception ex) {			
			Log.d("Obroza", "Exception=" + ex.getMessage());
			ex.printStackTrace();
			Log.d("Obroza", "存png檔失敗!" + filePath);
		}
	}
	
	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1, then closes the
	 * input stream as well as the file, so the caller must not reuse is afterwards.
	 */
	public static void saveRawFile(InputStream is, String filePath){
		try{
			FileOutputStream fos = new FileOutputStream(filePath);
			byte[] buf = new byte[1024];			
			int len;
			while( true ) {
				len = is.read(buf);
				if(len == -1) {
					break;
				}
				fos.write(buf, 0, len);// 隨著讀取動作，將byte寫入至file中
			}			
			if(is != null) {
				is.close();
			}
			if(fos != null) {
				fos.close();
			}					
			Log.d("Obroza", "存檔成功!" + filePath);
		}
		catch(Exception ex){
			Log.d("Obroza", "Exception=" + ex.getMessage());
			ex.printStackTrace();
			Log.d("Obroza", "存檔失敗!" + filePath);
		}
	}
	
	/**
	 * Serializes the model with Java object serialization and returns false if any step throws.
	 */
	public static boolean saveAli(File file, Component comp){// 存成ali檔(二進位檔)
		boolean ischecksave = true;
		try{		
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// 不存Entity
			Component component = new Component(comp);
			// Entities are removed from the new Component built from comp, not from comp itself,
			// so the caller's model keeps them.
			component.removelEntity();
			oos.writeObject(component);
					
			oos.close();
			fos.close();
			
			Log.d("Obroza", "saveAli存檔成功!");
		}catch(Exception ex){
			ischecksave = false;
			Log.e("Obroza", "saveAli存檔失敗,Ex="+ex.toString());
			ex.printStackTrace();
		}
		return ischecksave;
	}
	
	/**
	 * Builds the XML tree as a root element carrying the version attribute, then the component
	 * subtree, then the material list, and writes it in compact form. xmlSaved becomes true only
	 * after the writer has closed; an IOException leaves it false.
	 */
	private static Runnable saveXmlRunnable = new Runnable() {
		public void run() {
			try {				
				Document mydoc = DocumentHelper.createDocument();
				Element eleRoot = mydoc.addElement("root");
				eleRoot.addAttribute("v0921", version);
				eleRoot = compForThread.Element(eleRoot);
				compForThread.matElement(eleRoot,compForThread.getlMaterial());
				OutputFormat format = OutputFormat.createCompactFormat();// 紧凑型格式
		        XMLWriter writer = new XMLWriter(new FileWriter(fileForThread), format);
		        writer.write(mydoc);
		        writer.close();
		        xmlSaved = true;
		        Log.d("Obroza", "saveXml存檔成功!");
			}
			catch (IOException ex) {
				ex.printStackTrace();
				Log.e("Obroza", "saveXml存檔失敗,Ex=" + ex.toString());
			}
		}
	};
	
	/**
	 * Runs saveXmlRunnable on a new thread whose stack size is requested as Constant.STACK_SIZE,
	 * waits for it, and returns the flag that the thread set. If the wait is interrupted, the
	 * interrupt status is restored and whatever xmlSaved holds at that moment is returned.
	 */
	public static boolean saveXml(File file, Component comp){// 存成xml檔
		boolean ischecksave = true;	
		compForThread = comp;
		fileForThread = file;
		xmlSaved = false;
		Thread thread = new Thread(null, saveXmlRunnable, "saveXML", Constant.STACK_SIZE);
    	thread.start();
		try {
			thread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		ischecksave = xmlSaved;
		return ischecksave;
	}
	
	/**
	 * Writes each script entry's toString bytes in the platform default charset, back to back with
	 * no separator; an empty script list yields an empty file.
	 */
	public static boolean saveScr(File file, Component comp){// 存成Script檔
		boolean ischecksave = true;		
		try{		
			FileOutputStream fos = new FileOutputStream(file);
			for(int i=0;i<comp.getlScript().size();i++){
				fos.write(comp.getlScript().get(i).toString().getBytes());
			}
			fos.close();
			Log.d("Obroza", "Script File存檔成功!");
		}catch(Exception ex){
			ischecksave = false;
			Log.e("Obroza", "Script File存檔失敗,Ex="+ex.toString());
			ex.printStackTrace();
		}
		return ischecksave;
	}

	
	/**
	 * Writes the JSON text from JSONEncodeCSGs as the whole file content; false on any exception,
	 * including a JSONException.
	 */
	public static boolean saveJSON(File file, RenderPanel renderPanel){// 存成JSON檔
		boolean ischecksave = true;		
		try{		
			FileOutputStream fos = new FileOutputStream(file);
			String jsonString = JSONEncodeCSGs(renderPanel).toString();
			fos.write(jsonString.getBytes());
			
			fos.close();
			Log.d("Obroza", "saveJSON存檔成功!");
		}catch(Exception ex){
			ischecksave = false;
			Log.e("Obroza", "saveJSON存檔失敗,Ex="+ex.toString());
			ex.printStackTrace();
		}
		return ischecksave;
	}	
	
	/**
	 * Reads a model written by saveAli and returns a new Component built from the one read.
	 * Returns null on any failure, including a refused class.
	 */
	public static Component readAli(File file){
		try {
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				// Only the model's own classes, the java.lang and java.util types they hold, and
				// arrays of these are read; any other class named in the file is refused.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Strips the array prefix of object arrays, so "[[Ljava.lang.String;" is
					// checked as "java.lang.String;". Primitive arrays such as "[I" do not start
					// with "[L" and stay unchanged.
					String name = desc.getName().replaceFirst("^\\[+L", "");
					// Accepts primitive arrays of any depth, or names under the app package,
					// library, java.lang or java.util.
					if (!name.matches("\\[+[ZBCSIJFD]|(com\\.obroza\\.amusingbrick0921|library|java\\.lang|java\\.util)\\..*")) {
						throw new InvalidClassException(desc.getName(), "not a class of a saved model");
					}
					return super.resolveClass(desc);
				}
			};
			Component comp = (Component)ois.readObject();
			ois.close();
			fis.close();				
			return new Component(comp);
		} catch (Exception ex) {
			Log.e("Obroza", "Ex=" + ex.toString());
			ex.printStackTrace();
			Log.e("Obroza", "readFileAli讀檔失敗,Ex=" + ex.getMessage());
		}
		return null;
   }
	
	/**
	 * Returns null if the document cannot be parsed. The root must hold a "component" element and
	 * a "materialList" element. After the CSG tree is built, links and parent references are
	 * repaired and the material list is attached before preDrawCSGToBuffer runs last.
	 */
	public static Component readXml(File file){
		Document document = null;
		try {			
			document = FileAli.readDoc(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}		
		Element root = document.getRootElement();		
		Element eleComp = root.element("component");
		Component comp = Component.XmlToComponent(eleComp);
		comp.repair_liOL_Comp(comp.getlCSGs());
		comp.repair_linkParent(comp.getlCSGs(), null, -1);
		
		// 讀取Material
		Element eleMaterialList = root.element("materialList");
		List<Material> lMAterial = Material.XmlToLmaterial(eleMaterialList);
		comp.setlMaterial(lMAterial);
		comp.preDrawCSGToBuffer();
		return comp;	
   }
	
	/**
	 * Every external entity the parser asks for resolves to empty input, so references to outside
	 * resources read as empty content.
	 */
	public static Document readDoc(File file) throws MalformedURLException, DocumentException {
		SAXReader reader = new SAXReader();
		// 不載入外部實體
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(file);
	}
	
	/**
	 * Returns the sorted paths of the folder's direct entries whose lower-cased extension equals
	 * extFileName, so extFileName must be given in lower case without a dot. For example,
	 * "pics/B.PNG" matches "png". If listFiles returns null, such as for a path that is not a
	 * folder, the list is empty.
	 */
	public static List<String> getSD(File f, String extFileName) {
		List<String> list = new ArrayList<String>();
		File[] files = f.listFiles();
		if (files != null){
			for (int i = 0; i < files.length; i++) {
				String filePath = files[i].getPath();				
				if(checkExtFileName(filePath,extFileName)){
					list.add(filePath);
				}
			}
			Collections.sort(list);
			return list;
		} else {
			return list;
		}
	}
		
	/**
	 * Keeps the sorted paths with extension extFileName whose path without extension equals a path
	 * in listXmlFile. The comparison uses the full path, so the XML list must use the same folder
	 * prefix.
	 */
	public static List<String> getSDMatchingXml(File f, String extFileName, List<String> listXmlFile) {
		File[] files = f.listFiles();
		List<String> list = new ArrayList<String>();
		// 把副檔名去掉
		for(int i=0;i<listXmlFile.size();i++){
			String s = listXmlFile.get(i);
			s = s.substring(0,s.lastIndexOf("."));
			listXmlFile.set(i,s);
		}
		if (files != null){
			for (int i = 0; i < files.length; i++) {
				// those files with extFileName and same name as xml
				String filePath = files[i].getPath();
				if(checkExtFileName(filePath,extFileName) && compareWithXml(filePath,listXmlFile)){
					list.add(filePath);
				}
			}
			Collections.sort(list);
			return list;
		} else {
			return list;
		}
	}
	
	
	/**
	 * Returns the sorted paths of the direct subfolders only; plain files are skipped, and the
	 * result is empty if listFiles returns null.
	 */
	public static List<String> getGalleryDir(File f){
		File[] files = f.listFiles();// the list of files in each folder
		List<String> list = new ArrayList<String>();
		if (files != null){
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					// push directory into list
					list.add(file.getPath());
				}		
			}
		}
		Collections.sort(list);	
		return list;
	}
	
	/**
	 * Takes the text after the last dot anywhere in the path. A name with no dot compares as a
	 * whole, and a dot in a folder name counts too: "/a.b/file" yields "b/file".
	 */
	public static boolean checkExtFileName(String fName, String extFileName){
        // extension of the file name
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        return end.equals(extFileName);      
    }
	// 檢查檔名(不含副檔名)是否在xml清單中
	public static Boolean compareWithXml(String filePath, List<String> listXmlFile){
		String s = filePath.substring(0,filePath.lastIndexOf("."));
		Boolean compareWithXml = false;
		for(int i=0;i<listXmlFile.size();i++){
			if(s.equals(listXmlFile.get(i))){
				compareWithXml = true;
				break;
			}				
		}
		return compareWithXml;
	}
	
	/**
	 * Builds a JSON-style text by string concatenation from the main component's surfaces. It
	 * holds vertices, indices, colours, the assembly centre and the camera position, the last
	 * under the key "camera position".
	 */
	public static String getJSON_String(RenderPanel renderPanel) {
		SingleSurface singleSurface = new SingleSurface(renderPanel.getComponentMain());
		singleSurface.preDrawToBuffer(renderPanel.getSpace());
		List<Surface> lSurfaces = singleSurface.getSurfList();
		List<EColor> lColors = singleSurface.colorList;
		
		List<Point> lPoints = new ArrayList<Point>();
		List<Integer> lIndex = new ArrayList<Integer>();
		for(Surface surf: lSurfaces){
			// Surfaces that are not Surf4Point must implement iSpaceOccupied, or the cast throws
			// ClassCastException.
			if(surf instanceof Surf4Point){
				((Surf4Point)surf).addPoints(lPoints,lIndex);
			}else{
				((iSpaceOccupied)surf).addPoints(lPoints,lIndex);
			}			
		}
		
		int timesCounter = 0;
		// vertex
		String vertex = "\"vertices\" : [";
		for(int i=0;i<lPoints.size();i++){
			double coord[] = lPoints.get(i).getCoord();
			vertex += Component.round(coord[0],1) + ", ";
			vertex += Component.round(coord[1],1) + ", ";
			vertex += Component.round(coord[2],1);
			if(i != lPoints.size() - 1) vertex +=  ", ";
			timesCounter++;
			// A line break is added after every fourth vertex to keep the text readable; it does
			// not change the parsed values.
			if(timesCounter == 4){ timesCounter = 0; vertex += "\n";}
		}
		vertex += "],\n";
		
		// color
		String colors = "\"color\" : [";
		for(int i=0;i<lColors.size();i++){
			EColor color = lColors.get(i);
			// Each colour becomes an RGBA quadruple with alpha 1, written four times in a row.
			double r = Component.round((double) color.getRed()/255,3), g = Component.round((double) color.getGreen()/255,3), b = Component.round((double) color.getBlue()/255,3);
			colors += r + "," + g + "," + b + "," + "1, ";
			colors += r + "," + g + "," + b + "," + "1, ";
			colors += r + "," + g + "," + b + "," + "1, ";
			colors += r + "," + g + "," + b + "," + "1";
			if(i != lColors.size() - 1) colors +=  ",   ";
			colors += "\n";
		}
		colors += "],\n";		
		
		// index
		String indices = lIndex.toString();
		indices = "\"indices\" : " + indices + ",\n";
		
		String center = "\"center\" : ";
		double [] cen = new double [3];
		renderPanel.getComponentMain().assemblyCenterMaxSize(cen, renderPanel.getComponentMain().getlCSGs()); 
		center += Arrays.toString(cen);
		center += ",\n";

		String cameraPosition = "\"camera position\" : " + Arrays.toString(renderPanel.getComponentMain().getCamera().getvPosition()) + "\n";
		
		// JSON format
		String s = "{\n";
		s += vertex;
		s += indices;
		s += colors;
		s += center;	
		s += cameraPosition;
		s += "\n}";
		return s;
	}
	
	/**
	 * Builds surfaces from the pick panel's component list, but takes the centre and the brick
	 * counts from the main component. Face colours and darker line colours come as RGBA
	 * quadruples, each written four times.
	 */
	public static JSONObject JSONEncode(RenderPanel renderPanel) throws JSONException {
		SingleSurface singleSurface = new SingleSurface(renderPanel.getPick().getlComponentForPick());
		singleSurface.preDrawToBuffer(renderPanel.getSpace());
		List<Surface> lSurfaces = singleSurface.getSurfList();
		List<EColor> lColors = singleSurface.colorList;
		
		List<Point> lPoints = new ArrayList<Point>();
		List<Integer> lIndex = new ArrayList<Integer>();
		for(Surface surf: lSurfaces){
			if(surf instanceof Surf4Point){
				((Surf4Point)surf).addPoints(lPoints,lIndex);
			}else{
				((iSpaceOccupied)surf).addPoints(lPoints,lIndex);
			}			
		}		
		
		// vertex
		JSONArray vertexArray = new JSONArray();
		for(int i=0;i<lPoints.size();i++){
			double coord[] = lPoints.get(i).getCoord();
			// 只取小數點一位
			vertexArray.put((double)Math.round(coord[0]*10)/10 );
			vertexArray.put((double)Math.round(coord[1]*10)/10);
			vertexArray.put((double)Math.round(coord[2]*10)/10);
		}
		
		// color
		JSONArray colorArray = new JSONArray();
		JSONArray lineColor = new JSONArray();
		for(int i=0;i<lColors.size();i++){
			EColor color = lColors.get(i);
			// The line colour is the face colour darkened by 40 and is encoded the same way. A
			// channel of 128 gives 128/255 = 0.50196, rounded to 0.502.
			EColor color2 = color.darker(40);
			double r = (double)Math.round(((double) color.getRed()/255)*1000)/1000;
			double g = (double)Math.round(((double) color.getGreen()/255)*1000)/1000;
			double b = (double)Math.round(((double) color.getBlue()/255)*1000)/1000;
			for (int j=0;j<4;j++){
				colorArray.put(r);
				colorArray.put(g);
				colorArray.put(b);
				colorArray.put((double)1);
			}
			r = (double)Math.round(((double) color2.getRed()/255)*1000)/1000;
			g = (double)Math.round(((double) color2.getGreen()/255)*1000)/1000;
			b = (double)Math.round(((double) color2.getBlue()/255)*1000)/1000;
			for (int j=0;j<4;j++){
				lineColor.put(r);
				lineColor.put(g);
				lineColor.put(b);
				lineColor.put((double)1);
			}
		}		
		
		// index
		JSONArray indexArray = new JSONArray(lIndex);
		
		// lineIndex
		JSONArray lineArray = new JSONArray();
		// Treats the points as consecutive groups of four and closes each group into a loop. For
		// points 0 to 3 the pairs are (0,1), (1,2), (2,3) and (3,0), so the point count must be a
		// multiple of four.
		for(int i=0;i<lPoints.size();i++){
			if((i+1)%4 == 0){
				lineArray.put(i);lineArray.put(i-3);
			}
			else{
				lineArray.put(i);lineArray.put(i+1);
			}
		}
		
		//center
		double [] center = new double [3];
		JSONArray centerArray = new JSONArray();
		renderPanel.getComponentMain().assemblyCenterMaxSize(center, renderPanel.getComponentMain().getlCSGs());
		for (int i=0;i<center.length;i++){
			centerArray.put((double)Math.round(center[i]*10)/10);
		}
		
		// JSON format
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("vertices", vertexArray);		
		jsonObject.put("indices",indexArray);
		jsonObject.put("lineIndex", lineArray);
		jsonObject.put("colors", colorArray);
		jsonObject.put("linecolors", lineColor);
		jsonObject.put("center", centerArray);		
		
		// computeBrickLayer fills the array; only entries 1 and 2 are exported, as brickLayer and
		// brickAmount.
		int[] amount = new int[3];
		renderPanel.getComponentMain().computeBrickLayer(amount);
		jsonObject.put("brickLayer", amount[1]);
		jsonObject.put("brickAmount", amount[2]);		
		return jsonObject;
	}
	
	/**
	 * Writes each CSG's geometry once, tagged with its position i in the main component's CSG
	 * list. Each pick component then adds its world data, colours and CSG indices through
	 * putWorld_Color_CSGindex. Those indices refer to that CSG order, so the order must not change
	 * between the two loops.
	 */
	public static JSONObject JSONEncodeCSGs(RenderPanel renderPanel) throws JSONException {
		List<Component> lComponents = renderPanel.getPick().getlComponentForPick();
		List<CSG> lCSGs = renderPanel.getComponentMain().getlCSGs();
		List<Material> lMaterials = renderPanel.getComponentMain().getlMaterial();
		JSONObject jsonObject = new JSONObject();		
		JSONArray lCSG_FaceVertex = new JSONArray();
		JSONArray lCSG_FaceIndex  = new JSONArray();
		JSONArray lCSG_LineVertex = new JSONArray();
		JSONArray lCSG_LineIndex = new JSONArray();
		
		for (int i=0;i<lCSGs.size();i++){
			CSG csg = lCSGs.get(i);
			csg.getPrimeShape().putBufferData(lCSG_FaceVertex, lCSG_FaceIndex, lCSG_LineVertex, lCSG_LineIndex, i);
		}
		jsonObject.put("lCSG_FaceVertex", lCSG_FaceVertex);
		jsonObject.put("lCSG_FaceIndex", lCSG_FaceIndex);
		jsonObject.put("lCSG_LineVertex", lCSG_LineVertex);
		jsonObject.put("lCSG_LineIndex", lCSG_LineIndex);
		
		JSONArray Comp_World = new JSONArray();
		JSONArray Comp_CSGIndex = new JSONArray();
		JSONArray Comp_FaceColor = new JSONArray();
		JSONArray Comp_LineColor = new JSONArray();
		
		for(int i=0;i<lComponents.size();i++){
			Component comp = lComponents.get(i);
			comp.putWorld_Color_CSGindex(Comp_World,Comp_CSGIndex,Comp_FaceColor,Comp_LineColor,i,lMaterials);
		}		
		jsonObject.put("Comp_World", Comp_World);
		jsonObject.put("Comp_CSGIndex",Comp_CSGIndex);
		jsonObject.put("Comp_FaceColor",Comp_FaceColor);
		jsonObject.put("Comp_LineColor",Comp_LineColor);
		
		//center
		double [] center = new double [3];
		JSONArray centerArray = new JSONArray();
		renderPanel.getComponentMain().assemblyCenterMaxSize(center, renderPanel.getComponentMain().getlCSGs());
		for (int i=0;i<center.length;i++){
			centerArray.put((double)Math.round(center[i]*10)/10);
		}
		jsonObject.put("center", centerArray);	
		
		int[] amount = new int[3];
		renderPanel.getComponentMain().computeBrickLayer(amount);
		jsonObject.put("brickLayer", amount[1]);
		jsonObject.put("brickAmount", amount[2]);		
		
		// Camera coordinates are floats, so Math.round yields whole ints: 12.6 becomes 13.
		float[] c = renderPanel.getComponentMain().getCamera().getvPosition();
		JSONArray camera = new JSONArray();
		for (int i=0;i<c.length;i++){
			camera.put(Math.round(c[i]));
		}
		jsonObject.put("camera", camera);
		
		return jsonObject;
	}
	
	 /**
	  * Blocks the current thread for the given time; an interrupt ends the sleep early and is only
	  * logged.
	  */
	 public static void threadSleep(int milliSecond){// 暫停目前執行緒
	    	try{
	    		Thread.sleep(milliSecond);
	    	}catch(InterruptedException ex)
	    	{
	    		Log.e("Obroza", "Thread sleep fail in AliSurfaceView!!");
	    		ex.printStackTrace();
	    	}
	    }
}
