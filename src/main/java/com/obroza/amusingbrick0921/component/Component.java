/*
 * Models one node in a tree of bricks and the operations that walk that tree. Each node picks a
 * shape by csgIndex from a CSG list, usually a shared list passed in as lCSGmain, and a material
 * by materialIndex. It owns IOL_Component slots, where slot i is paired with OL i of its Brick and
 * may hold a child Component. A child's giveWorld is its giving OL's reverse transform applied to
 * the parent's slot OL transform times the parent's giveWorld. Drawing, picking, bounds, XML and
 * JSON output, material and CSG pooling and 1-based depth-first slot addressing all visit slots in
 * list order and share EnumsMap flags and colors; some world work runs on ComponentWorker threads.
 */
package com.obroza.amusingbrick0921.component;

import android.util.Log;
import android.util.SparseArray;

import com.obroza.amusingbrick0921.RenderPanel;
import com.obroza.amusingbrick0921.SearchFace;
import com.obroza.amusingbrick0921.SpaceOccupied;
import com.obroza.amusingbrick0921.ComponentWorker;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ISurface;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.FaceState;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Archway;
import com.obroza.amusingbrick0921.shape.basic.Brick;
import com.obroza.amusingbrick0921.shape.basic.Pyramid;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;

public class Component implements Serializable {

	/**
	 * Shared by every instance. glDrawAnimation builds giveWorld from its reverse transform, so it
	 * must be set before that call.
	 */
	public static OL gOLanimation ;

	/**
	 * Set true by the constructors that build something; the null-source copy constructor leaves
	 * it false.
	 */
	private boolean dirty = false;
	private String assemblyName = null;
	/**
	 * Index into a material list, either this component's own lMaterial or a list passed in. A
	 * value of -1 means none: activeMaterial then returns null and activeColor falls back to
	 * white.
	 */
	private int materialIndex = -1;
	private List<Material> lMaterial = new ArrayList<Material>();
	private Camera camera = null;
	/**
	 * Index into the brick's OL list of the giving OL, the one this component attaches by;
	 * getGivingOLbyIndex reads it.
	 */
	private int golIndex = 0;
	/**
	 * Index into the CSG list that most methods receive as lCSGmain. It stays -1 on a
	 * default-constructed component until set, and most methods index with it unchecked, so a
	 * shape index is needed before drawing or placing.
	 */
	private int csgIndex = -1;
	/**
	 * Degrees of extra rotation about Z that recursiveCalculateWorld and calculateSelfWorld put
	 * into the giving OL before its reverse transform; rotateGol animates it.
	 */
	private double zRotateDeg = 0.0;
	/**
	 * CSGs owned by this component. After clearSecondLCSG only the root keeps a list, and
	 * descendants index into it.
	 */
	private List<CSG> lCSGs = null;
	/**
	 * One slot per OL of the brick, in OL order. Many methods pair slot i with getlOL().get(i), so
	 * removing or inserting slots out of order breaks that pairing (see clearVacantOLs and
	 * repair_liOL_Comp).
	 */
	private List<IOL_Component> lIOL_Component = new ArrayList<IOL_Component>();
	private List<String> lScript = new ArrayList<String>();
	/**
	 * World matrix of this component. recursiveCalculateWorld, calculateSelfWorld and
	 * glDrawAnimation overwrite it, and removelEntity nulls it.
	 */
	private Matrix giveWorld = new Matrix();
	/**
	 * When true, the next recursiveCalculateWorld on a non-main component recomputes giveWorld
	 * even without bRecalPass, then clears the flag.
	 */
	private boolean bRecalLayer = true;
	/**
	 * Numbering set by initOrdinal and resetOrdinal and used as the key in obtainSparseComp.
	 */
	private int ordinal = 0;
	/**
	 * Parent, and the index of the parent's OL this component is attached to; calculateSelfWorld
	 * needs both.
	 */
	private Component parentComponent = null;
	private int AOLIndex = -1;
	
	/**
	 * Leaves lCSGs null and csgIndex -1; XmlToComponent and clone_NoPreDrawToBuffer fill in the
	 * rest.
	 */
	public Component() {
		dirty = true;
		materialIndex = -1;
        golIndex = 0;
	}
	
	/**
	 * Deep copy. Each CSG is copied, buffered and given a fresh giving-OL pyramid, materials are
	 * copied, slots are cloned and scripts are copied. camera is left null and giveWorld keeps the
	 * new Matrix from its field initializer. A null source gives an object with every field at its
	 * initial value.
	 */
	public Component(Component compSource) {
		if (compSource == null) {
			return;
		}
		dirty = true;
		if (compSource.getAssemblyName() != null)
			assemblyName = compSource.getAssemblyName();
		List<CSG> lCSG = compSource.getlCSGs();
		if (lCSG != null) {
			lCSGs = new ArrayList<CSG>();
			for (CSG csg : lCSG) {
				CSG csgNew = new CSG(csg);
				// Buffers the copied CSG before initOLshape. initOLshape casts the prime shape to
				// Brick, so a CSG whose prime shape is not a Brick throws ClassCastException here.
				csgNew.preDrawToBuffer();
				initOLshape(csgNew.getPrimeShape());
				lCSGs.add(csgNew);
			}
		}
		csgIndex = compSource.csgIndex;
		golIndex = compSource.golIndex;
		materialIndex = compSource.materialIndex;
		zRotateDeg = compSource.zRotateDeg;	
		
		ordinal = compSource.ordinal;
		
		List<Material> lMate = compSource.getlMaterial();
		if (lMate != null) {
			for (Material mate : lMate)
				lMaterial.add(new Material(mate));
		}

		List<IOL_Component> lIOL_Comp = compSource.getlIOL_Component();
		if (lIOL_Comp != null) {
			for (int i=0; i< lIOL_Comp.size(); i++) {
				IOL_Component ic = lIOL_Comp.get(i);
				lIOL_Component.add(ic.clone());
				
				// Whatever component the cloned slot holds is re-parented to this copy, with
				// AOLIndex set to slot position i. That equals the OL index only while the slots
				// are one per OL, in order.
				Component comp = lIOL_Component.get(i).getComponent();
				if (comp != null) {
					comp.setParentComponent(this);
					comp.setAOLIndex(i);				
				}
			}
		}
		
		List<String> lScri = compSource.getlScript();
		if (lScri != null) {
			for (String str : lScri)
				lScript.add(str);
		}
		
		// The copy keeps the source's parent reference and attachment index; the parent itself is
		// not copied.
		parentComponent = compSource.parentComponent;
		AOLIndex = compSource.AOLIndex;
	}
	
	/**
	 * Builds a one-brick component: one CSG with the texture from eMaterial, a giving-OL pyramid,
	 * one vacant slot per OL of the brick, and a single material from eColor1 at index 0. csgIndex
	 * 0 points at that CSG.
	 */
	public Component(String name0, Shape shape0, 
			EMaterial eMaterial, EColor eColor1) {
		dirty = true;
		materialIndex = -1;
		csgIndex = 0;
        golIndex = 0;
		CSG csg = new CSG(shape0);
		csg.setlTextureId(eMaterial);
		csg.preDrawToBuffer();
		lCSGs = new ArrayList<CSG>();
		lCSGs.add(csg);
		
		// Takes the prime shape from the CSG rather than from shape0, so the marker and the slots
		// are built on the shape the CSG holds.
		Shape shape1 = csg.getPrimeShape();

		initOLshape(shape1);
		
		createlIC(shape1);

		addLmaterialToComponent(eColor1);	
	}

	@Override
	public Component clone() {
		return new Component(this);
	}

	/**
	 * Shallow copy. lCSGs and lMaterial are the same list objects, and the new slot list holds the
	 * same IOL_Component objects, so children and their edits are shared. giveWorld is copied;
	 * camera, ordinal and scripts are not, and nothing is buffered for drawing.
	 */
	public Component clone_NoPreDrawToBuffer() {
		Component comp = new Component();

		comp.assemblyName = this.assemblyName;
		comp.csgIndex = this.csgIndex;
        comp.golIndex = this.golIndex;
		comp.materialIndex = this.materialIndex;
        comp.zRotateDeg = this.zRotateDeg;
        
        comp.giveWorld = new Matrix(this.giveWorld);
        
        comp.lCSGs = this.lCSGs;
        comp.lMaterial = this.lMaterial;
        comp.lIOL_Component = new ArrayList<IOL_Component>();
		for (int i=0; i< this.lIOL_Component.size(); i++)
			comp.lIOL_Component.add(this.lIOL_Component.get(i));
        comp.parentComponent = this.parentComponent;
        comp.AOLIndex = this.AOLIndex;
        
		return comp;

	}
	
	/**
	 * Gives the brick a new, buffered Pyramid, which is drawn as the marker at its giving OL. The
	 * shape must be a Brick.
	 */
	public void initOLshape( Shape shape) {
		Pyramid gOL = new Pyramid(); 
		gOL.preDrawToBuffer();		
		((Brick) shape).setgOLshape(gOL);		
	}
	
	/**
	 * Appends one vacant slot per OL of the brick, numbered by OL index. Existing slots are kept,
	 * so a second call doubles the list.
	 */
	public void createlIC(Shape shape1) {
		List<OL> lOL = ((Brick) shape1).getlOL();
		for (int i=0; i<lOL.size(); i++) {
			IOL_Component ic = new IOL_Component(i, null);
			lIOL_Component.add(ic);
			}	
	}
	
	/**
	 * Replaces the whole material list with one entry, so materialIndex ends at 0.
	 */
	public void addLmaterialToComponent(EColor eColor) {

		lMaterial = new ArrayList<Material>();
		Material material = new Material(eColor);
		lMaterial.add(material);

		materialIndex = lMaterial.size() - 1;	
	}
	
	/**
	 * Writes a component child under ele and returns ele itself, not the new child. Attributes at
	 * their unset markers are skipped: matID, golIndex, csgIndex and AOLIndex at -1, zRotateDeg at
	 * exactly -1.0, and ordinal when not positive. Only occupied slots are written, so a reloaded
	 * tree lacks vacant slots until repair_liOL_Comp restores them.
	 */
	public Element Element(Element ele) {
		Element eleComponent = ele.addElement("component");
		
		if (assemblyName !=null)
			eleComponent.addAttribute("assemblyName", assemblyName);
		if (materialIndex != -1)
			eleComponent.addAttribute("matID", String.valueOf(materialIndex));

		if (camera != null)
			camera.Element(eleComponent);

		if (golIndex != -1)
			eleComponent.addAttribute("golIndex", String.valueOf(golIndex));
		if (csgIndex != -1)
			eleComponent.addAttribute("csgIndex", String.valueOf(csgIndex));
		if (zRotateDeg != -1.0)
			eleComponent.addAttribute("zRotateDeg", String.valueOf(zRotateDeg));
		
		if (ordinal >0)
		eleComponent.addAttribute("ordinal", String.valueOf(ordinal));

		if (AOLIndex != -1)
			eleComponent.addAttribute("AOLIndex", String.valueOf(AOLIndex));

		if (lCSGs != null) {
			for (CSG csg : lCSGs)
				csg.Element(eleComponent);
		}

		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component)
				if (ic.getComponent() != null)
					ic.Element(eleComponent);
		}
		
		return ele;
	}
	
	/**
	 * Returns null for a null element. Missing golIndex and csgIndex read as 0, so a -1, which
	 * Element omits, comes back as 0. Missing matID and AOLIndex read as -1, and zRotateDeg as
	 * 0.0. The CSGs built here are not buffered and parentComponent is not set; preDrawCSGToBuffer
	 * and repair_linkParent do that.
	 */
	public static Component XmlToComponent(Element ele) {
		Component comp = null;

		Log.d("TAG", "Component XmlToComponent(Element ele)");

		if (ele != null) {
			comp = new Component();
			
			comp.assemblyName = ele.attributeValue("assemblyName") ==null ? null : ele.attributeValue("assemblyName");
			comp.materialIndex = ele.attributeValue("matID") ==null ? -1 : Integer.parseInt(ele.attributeValue("matID"));

			Element eleCamera = ele.element("camera");
			comp.camera = Camera.XmlToCamera(eleCamera);
			
			
			comp.golIndex = ele.attributeValue("golIndex") ==null ? 0 : Integer.parseInt(ele.attributeValue("golIndex"));
			comp.csgIndex = ele.attributeValue("csgIndex") ==null ? 0 : Integer.parseInt(ele.attributeValue("csgIndex"));
			comp.zRotateDeg = ele.attributeValue("zRotateDeg") ==null ? 0.0 : Double.parseDouble(ele.attributeValue("zRotateDeg"));
			comp.ordinal = ele.attributeValue("ordinal") ==null ? 0 : Integer.parseInt(ele.attributeValue("ordinal"));

			comp.AOLIndex = ele.attributeValue("AOLIndex") ==null ? -1 : Integer.parseInt(ele.attributeValue("AOLIndex"));
			
			// Only CSG children that have a primeShape child produce a CSG; if none do, lCSGs
			// stays null.
			List<Element> listEleCSG = ele.elements("CSG");
			List<CSG> listCSG = new ArrayList<CSG>();
			for (Element eleCSG : listEleCSG) {
				Element eleShape = eleCSG.element("primeShape");
				if (eleShape != null) {
					listCSG.add(new CSG(Shape.XmlToShapeStatic(eleShape)));
				}				
			}
			if (listCSG.size() > 0) {
				comp.setlCSGs(listCSG);
			}
			

			
			// Vacant slots were never written, so positions in this list may not match OL indices
			// until repair_liOL_Comp runs.
			List<Element> listEleIOL_Comp = ele.elements("IOL_Component");
			List<IOL_Component> lIOL_Comp = new ArrayList<IOL_Component>();
			for (Element eleIOL_Comp : listEleIOL_Comp) {

				 lIOL_Comp.add(IOL_Component.EleToOC(eleIOL_Comp));
			}
			comp.setlIOL_Component(lIOL_Comp);
		}
		
		return comp;
				

	}
	
	/**
	 * Writes one materialList child holding every material, in list order.
	 */
	public void matElement(Element eleRoot, List<Material> lMat) {
		Element eleLMat = eleRoot.addElement("materialList");

		for (Material mat : lMat) {
			mat.Element(eleLMat);
		}	

	}
	
	/**
	 * An empty name counts as no name.
	 */
	public String getName() {
		if (assemblyName == null || assemblyName.equals(""))
			return null;
		else
			return assemblyName;
	}
	
	/**
	 * Renames only when type() is Assembly, that is, when at least one slot holds a component.
	 */
	public void setName(String name0) {
		if (type() == EnumsMap.Coms.Assembly)
			assemblyName = name0;

	}

	
	/**
	 * Uses the file name for an assembly, and for any other component that already has a name; an
	 * unnamed non-assembly stays unnamed.
	 */
	public void takeFileNameAsName(String fName) {
		if (type() == EnumsMap.Coms.Assembly)
			assemblyName = fName;
		else if (assemblyName != null)
			assemblyName = fName;
	}
	
	/**
	 * Raw when there are no slots or every slot is vacant. When any slot is occupied, isAssembly
	 * is true and the result is Assembly.
	 */
	public EnumsMap.Coms type() {
		return allVacant() ? EnumsMap.Coms.Raw : (isAssembly() ? EnumsMap.Coms.Assembly : EnumsMap.Coms.Part);
	}

	/**
	 * Also true for a null or empty slot list.
	 */
	public boolean allVacant() {
		boolean vacant = true;		
		if (lIOL_Component != null) {
			for (IOL_Component ic :lIOL_Component) {
				if (ic.getComponent() != null) {
					vacant = false;
					break;
				}
			}
		}		
		return vacant;
	}

	public boolean isAssembly() {
		boolean assembly = false;
		if (lIOL_Component != null) {
			for (IOL_Component ic :lIOL_Component) {
				if (ic.getComponent() != null) {
					assembly = true;
					break;
				}
			}
		}		
		return assembly;
	}


	
	public void resetParaOfPyramidAsOL( Shape shape, OL ol, double size) {
		ol.setSize(size);
	}
	
	
	/**
	 * Sums, over every CSG in lCSGs, the mean of its x, y and z extents; one CSG spanning 2, 4 and
	 * 6 gives 4. lCSGs must be non-null.
	 */
	public double roughSize() {
		double size = 0.0;
		for (CSG csg : lCSGs) {
			double[] x = csg.minMaxXYZ();
			size += (x[1]-x[0] + x[3]-x[2] + x[5]-x[4]) /3.0;
		}

		return size;
	}
			

	/**
	 * Adds a clone of each material in lMat whose toString differs from every material in the pool
	 * when the call began. count is fixed at the start, so two equal materials inside lMat are
	 * both added.
	 */
	public static void collectMaterial(List<Material> lMatPool, List<Material> lMat) throws CloneNotSupportedException {
		
		int count = lMatPool.size();
		for (Material mat : lMat) {
			boolean bExist = false;
			for (int j=0; j<count; j++) {
				if ( mat.toString().equals(lMatPool.get(j).toString()))
						bExist = true;
			}
			if (bExist == false) {
				lMatPool.add(mat.clone());
			}
		}
		
	}

	/**
	 * Walks from the last index down, so removing entry j never shifts an index still to be
	 * tested. For each unused j it first lowers every larger materialIndex in the tree by one,
	 * then removes j. Example: three materials with only 0 and 2 in use. j=2 is kept; j=1 is
	 * unused, so index 2 becomes 1 and entry 1 is removed, leaving two.
	 */
	public void clearUnusedMaterial() {

		for (int j=lMaterial.size()-1; j>=0; j--) {
			if (! beUsedMatIndex(j)) {
				minus1MaterialIndex(j);
				lMaterial.remove(j);
			}
				
		}	
	}

	/**
	 * Nulls the material list of every descendant, leaving this component's list as the only one
	 * in the tree.
	 */
	public void clearSecondLmaterial() {
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					if (comp.getlMaterial() != null) {
						comp.setlMaterial(null);
						}
					comp.clearSecondLmaterial();
				}
			}
		}
	}
	
	/**
	 * Lowers only indices greater than the removed one. An index equal to it is left as is, so
	 * callers remove only unused entries.
	 */
	public void minus1MaterialIndex(int removedIndex	) {
		
		if (materialIndex > removedIndex)
			--materialIndex;
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					comp.minus1MaterialIndex(removedIndex);
				}
			}
		}
	}

	/**
	 * Searches depth-first and stops at the first component that uses the index.
	 */
	public boolean beUsedMatIndex(int index) {
		boolean b = false;
		if (materialIndex == index)
			b = true;
		else if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					if (comp.beUsedMatIndex(index)) {
					b = true;
					break;}
				}
			}
		}
		return b;
	}

		
	/**
	 * Appends each material of compCombine that equals none of this list's materials, comparing
	 * with equals where collectMaterial compares toString. All matching is done before any append,
	 * so two equal materials in compCombine are both appended. iTable[j] ends as the last matching
	 * position or the appended one.
	 */
	public void combineMaterial(Component compCombine) {


		List<Material> lMatCombine = compCombine.getlMaterial();
		int[] iTable = new int[lMatCombine.size()];
		for (int j=0; j<lMatCombine.size(); j++) {
			iTable[j] = -1;
		}
		for (int j=0; j<lMatCombine.size(); j++) {
			for (int i=0; i<lMaterial.size(); i++) {
				if (lMaterial.get(i).equals(lMatCombine.get(j)))
					iTable[j] =i;
			}
		}
		for (int j=0; j<lMatCombine.size(); j++) {
			if (iTable[j] == -1) {
				lMaterial.add(lMatCombine.get(j));
				iTable[j] = lMaterial.size() -1;
			}
		}

	}

	/**
	 * Looks up this component's material in lMatCombine and moves materialIndex to the first equal
	 * entry of lMatMain, leaving it unchanged if none is equal; then repeats for every descendant.
	 * materialIndex must be valid in lMatCombine, so -1 throws.
	 */
	public void correctMaterialIndex(List<Material> lMatMain, List<Material> lMatCombine) {
		Material matCombine = lMatCombine.get(materialIndex);
		for (int i=0; i<lMatMain.size(); i++)
			if (lMatMain.get(i).equals(matCombine)) {
				materialIndex = i; break;
			}
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.correctMaterialIndex(lMatMain, lMatCombine);
			}
		}
	}

	/**
	 * lTable lists old indices by new position, so materialIndex becomes the position that holds
	 * its old value. With [3, 0], index 3 becomes 0 and index 0 becomes 1. A value not in the
	 * table is left unchanged. The same is applied to every descendant.
	 */
	private void changeMaterialIndex(List<Integer> lTable) {
		for (int j=0; j<lTable.size(); j++) {
			if (materialIndex == lTable.get(j)) {
				materialIndex = j;
				break;
			}
		}
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.changeMaterialIndex(lTable);
			}
		}
	}
					
	/**
	 * First entry equal by equals, or -1.
	 */
	public int findIndexOfMaterial(Material material) {
		for (int i=0; i<lMaterial.size(); i++) {
			if (material.equals(lMaterial.get(i)))
				return i;
		}
		return -1;

	}

	/**
	 * Same scheme as clearUnusedMaterial, for CSGs: scan down from the end, lower larger csgIndex
	 * values in the tree, then remove the unused entry.
	 */
	public void clearUnusedCSG() {

		for (int j=lCSGs.size()-1; j>=0; j--) {
			if (! beUsedCSGindex(j)) {
				minus1CSGindex(j);
				lCSGs.remove(j);
			}
		}	
	}

	/**
	 * Nulls every descendant's CSG list so the tree uses only this component's list.
	 */
	public void clearSecondLCSG() {
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					if (comp.getlCSGs() != null)
						comp.setlCSGs(null);
					comp.clearSecondLCSG();
				}
			}
		}
	}
	
	/**
	 * Lowers only indices above the removed one.
	 */
	public void minus1CSGindex(int removedIndex	) {
	
		if (csgIndex > removedIndex)
			--csgIndex;
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					comp.minus1CSGindex(removedIndex);
				}
			}
		}
	}


	/**
	 * Searches depth-first and stops at the first user.
	 */
	public boolean beUsedCSGindex(int index) {
		boolean b = false;
		if (csgIndex == index) 
			b = true;
		else if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null ) {
					if (comp.beUsedCSGindex(index)) {
					b = true;
					break;}
				}
			}
		}
		return b;
	}

	/**
	 * Appends each CSG of comp that equals none of the CSGs this list held before the call,
	 * sharing the CSG objects. Only the first orginSize entries are searched, so duplicates inside
	 * comp's list are each appended.
	 */
	public void combinelCSG(Component comp) {
		List<CSG> compCSG = comp.getlCSGs();
		int orginSize = lCSGs.size();
		for (int i=0; i<compCSG.size(); i++) {
			boolean exist = false;
			for (int j=0; j<orginSize; j++) {
				if (compCSG.get(i).equals(lCSGs.get(j))) {
					exist = true;
					break;
				}
			}
			
			if (!exist)
				lCSGs.add(compCSG.get(i));
		}
	}

	/**
	 * Same as correctMaterialIndex, for CSGs. The CSG at csgIndex in lCSGcombine is found again in
	 * lCSGmain, and csgIndex moves to its first equal entry, for this component and each
	 * descendant.
	 */
	public void correctCSGIndex(List<CSG> lCSGmain, List<CSG> lCSGcombine) {
		CSG csg = lCSGcombine.get(csgIndex);
		for (int i=0; i<lCSGmain.size(); i++)
			if (lCSGmain.get(i).equals(csg)) {
				csgIndex = i; break;
			}
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.correctCSGIndex(lCSGmain, lCSGcombine);
			}
		}		
	}

	/**
	 * Same remapping as changeMaterialIndex: the old csgIndex becomes its position in the table.
	 */
	private void changeCSGIndex(List<Integer> lTable) {
		for (int j=0; j<lTable.size(); j++) {
			if (csgIndex == lTable.get(j)) {
				csgIndex = j;
				break;
			}
		}
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.changeCSGIndex(lTable);
			}
		}
	}

	public int findIndexOfCSGs(CSG csg) {
		for (int i=0; i<lCSGs.size(); i++) {
			if (csg.equals(lCSGs.get(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Builds a material list for the clipboard tree from this component's list. tableMaterial
	 * collects the distinct indices used, in depth-first first-seen order; the matching materials
	 * are placed by reference in a new list, and the clipboard's indices are remapped to positions
	 * in it. Example: indices 4, 1, 4 give table [4, 1], list [m4, m1], and 4 maps to 0, 1 to 1.
	 * Every index used in the clipboard must be valid here; -1 throws.
	 */
	public void extractLmaterial(Component componentClipboard) {
		List<Integer> lTable = new ArrayList<Integer>() ;
		componentClipboard.tableMaterial(lTable);

		List<Material> lMaterial2 = new ArrayList<Material>();
		for ( int i : lTable )
			lMaterial2.add(lMaterial.get(i));

		componentClipboard.changeMaterialIndex(lTable);
		componentClipboard.setlMaterial(lMaterial2);
	}

	/**
	 * Adds this component's index once, even when several components use it, then recurses.
	 */
	private void tableMaterial(List<Integer> lTable) {
		boolean bExist = false;
		for (Integer i :lTable) {
			if (i == materialIndex)
				bExist = true;
		}
		if (bExist == false)
			lTable.add(materialIndex);
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.tableMaterial(lTable);
			}
		}
	}

	/**
	 * Same extraction for CSGs: the clipboard ends with a list holding only the CSGs it uses,
	 * re-indexed from 0.
	 */
	public void extractLCSG(Component componentClipboard) {
		List<Integer> lTable = new ArrayList<Integer>() ;
		componentClipboard.tableCSG(lTable);

		List<CSG> lCSG2 = new ArrayList<CSG>();
		for ( int i : lTable )
			lCSG2.add(lCSGs.get(i));

		componentClipboard.changeCSGIndex(lTable);
		if (lCSG2.size()>0)
			componentClipboard.setlCSGs(lCSG2);		
	}

	private void tableCSG(List<Integer> iTable) {
		boolean bExist = false;
		for (Integer i :iTable) {
			if (i == csgIndex) 
				bExist = true;
		}
		if (bExist == false) 
			iTable.add(csgIndex);
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp != null)
					comp.tableCSG(iTable);
			}
		}
	
	}

	/**
	 * Walks comp and its descendants. For each one with a material, the CSG at its csgIndex in
	 * compMain's list gets a texture built from the material kind and the surface ids from
	 * mapTextureId. Components sharing a csgIndex share that CSG, so the one visited last wins.
	 */
	public void resetlTextureIdInShape(Component compMain, Component comp, Map<Integer, Integer> mapTextureId){
		
		resetlTextureIdInOneShape( compMain, comp, mapTextureId);
		List<IOL_Component> lIOL_Component = comp.getlIOL_Component();
		if (lIOL_Component != null) {
			for (IOL_Component ic: lIOL_Component) {
				Component comp2 = ic.getComponent();
				if (comp2 != null)
					resetlTextureIdInShape(compMain, comp2, mapTextureId);
			}
		}
	}

	/**
	 * Looks the material up in this.lMaterial, not in comp's list, so the index must be valid in
	 * this list.
	 */
	private void resetlTextureIdInOneShape(Component compMain, Component comp, Map<Integer, Integer> mapTextureId) {

		int iMaterial = comp.getMaterialIndex();
		if (iMaterial != -1) {
			Shape shape = compMain.getlCSGs().get(comp.getCsgIndex());
			EMaterial eMaterial = new EMaterial(lMaterial.get(iMaterial).getKind());
			shape.setlTextureId( eMaterial );
			
			shape.setTextureIdToSurface( mapTextureId);
		}
	
		
	}

	/**
	 * Returns null when lMat is null or the index is outside 0..size-1, -1 included.
	 */
	public Material activeMaterial(List<Material> lMat) {
		Material mat = null;
		if ( lMat != null
				&& materialIndex >=0
				&& materialIndex < lMat.size())
					mat = lMat.get(materialIndex);
		return mat;
	}
	
	/**
	 * Coating color for a coated material, genuine color otherwise, and white when there is no
	 * material.
	 */
	public EColor activeColor(List<Material> lMat) {
		Material mat = activeMaterial(lMat);
		EColor color ;
		
		if (mat != null) {
			if (mat.getbCoated())
				color = mat.getCoatingColor();
			else 
				color = mat.getGenuineColor();
		} else {
			color = EColor.Color.WHITE.color();
		}
		
		return color;
	}

	/**
	 * Draws this component's OL markers and subtree, then its own shape through glDraw1Layer. The
	 * global flag baSubCurrentPicked marks whether the layer being drawn is picked. It is cleared
	 * for the main call, saved, set per slot while this is the picked component, and restored
	 * before glDraw1Layer so children's changes do not leak upward. Slots are handled only when
	 * vacant or when the brick's cut type is Raw, so occupied slots of other cut types draw
	 * neither a marker nor a child.
	 */
	public void glDraw(GL10 gl,	SearchFace compSearch, List<Material> lMat, boolean bMain, EColor cur, Map<Integer, Integer> mapTextureId, 
			RenderPanel renderPanel, List<CSG> lCSGmain) {

		EnumsMap.getColorVal("cuOCunpickedColor");
		
		if ( bMain ) {
			EnumsMap.setBoolVal("baSubCurrentPicked", false);
		}
		boolean isCurrentPickedShape1Layer = EnumsMap.getBoolVal("baSubCurrentPicked");
		
			List<Boolean> lbOConTopLayerPicked = renderPanel.getPick().getLbOConTopLayerPicked();

			// Reads the brick from lCSGmain, the shared list, not from lCSGs.
			Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
			Shape aOLconcave = brick.getAOLconcave(); 
			Shape aOLconvex = brick.getAOLconvex();
			Pyramid gOLshape = brick.getgOLshape();
			

			// The first half of the OLs get the concave marker and the rest the convex one; with 8
			// OLs, 0 to 3 are concave and 4 to 7 convex.
			int sumOLon1Face = brick.getlOL().size() / 2;


		if ( lIOL_Component != null ) {
			
			EnumsMap.setBoolVal("baSubCurrentPicked", false);
			
			for (int iOC=0; iOC < lIOL_Component.size(); iOC++) {

				if (renderPanel.getComponentPicked() == this && lbOConTopLayerPicked.size() != 0 ) {

					// lbOConTopLayerPicked may be shorter than the slot list; slots beyond its end
					// count as not picked.
					if ( iOC < lbOConTopLayerPicked.size()
							&& (lbOConTopLayerPicked.get(iOC)) ) {
						EnumsMap.setBoolVal("baSubCurrentPicked", true);
					} else {
						EnumsMap.setBoolVal("baSubCurrentPicked", false);
					}
				}

				Component comp = lIOL_Component.get(iOC).getComponent();

				if (comp == null || brick.getCutType() == EnumsMap.Cuts.Raw) {
					// caOLcurrentColor is set before each marker is drawn: the picked color for
					// picked slots of the picked component, the unpicked color otherwise.
					EColor colorUnPickmark = EnumsMap.getColorVal("cuOCunpickedColor");
					if (renderPanel.getComponentPicked() == this && lbOConTopLayerPicked != null && lbOConTopLayerPicked.size() != 0 ) {
						if ( iOC < lbOConTopLayerPicked.size() && (lbOConTopLayerPicked.get(iOC)))
							colorUnPickmark = EnumsMap.getColorVal("cuOCpickedColor");
					}
					EnumsMap.setColorVal("caOLcurrentColor", colorUnPickmark);

					OL ol =  brick.getlOL().get(iOC);
					// Places the slot's OL in world space by applying its transform ahead of this
					// component's giveWorld.
					Matrix agWorld = ol.transform().Multiply(giveWorld);

					// Markers are drawn only on the picked component: for vacant slots, and for
					// occupied ones when buCutAolShow is on.
					if (renderPanel.getComponentPicked() == this
							&& (  comp == null  
									|| (comp != null && EnumsMap.getBoolVal("buCutAolShow")) ) ) {
						if (iOC < sumOLon1Face)
							ol.glDraw(gl, agWorld, aOLconcave, brick, golIndex);
						else 
							ol.glDraw(gl, agWorld, aOLconvex, brick, golIndex);
					}

					if (comp != null ) {

						// Children are drawn with bMain false, so buSubGolShow decides whether
						// their giving OL markers appear.
						comp.glDraw( gl, compSearch, lMat, false, cur, mapTextureId, renderPanel, lCSGmain);
					}							
				}			
			}

			EnumsMap.setBoolVal("baSubCurrentPicked", false);
		
			EnumsMap.getColorVal("cuOCunpickedColor");			
		} 

		// Restores the flag value saved before the slot loop.
		EnumsMap.setBoolVal("baSubCurrentPicked", isCurrentPickedShape1Layer);

			glDraw1Layer(gl,compSearch, lMat, bMain, cur, mapTextureId, renderPanel, gOLshape, lCSGmain);	
	}


	/**
	 * Draws the giving OL marker when it is enabled for this layer (buMainGolShow for main,
	 * buSubGolShow otherwise), then the CSG at csgIndex in giveWorld. cur is replaced with the
	 * material color when it is null or is the very object EnumsMap returns for the unpicked
	 * color, since == compares identity.
	 */
	public void glDraw1Layer(GL10 gl, SearchFace compSearch,
			List<Material> lMat, boolean bMain, EColor cur,
			Map<Integer, Integer> mapTextureId, RenderPanel renderPanel, Pyramid gOLshape, List<CSG> lCSGmain) {


		if (	(EnumsMap.getBoolVal("buMainGolShow") && bMain)
				||
				(EnumsMap.getBoolVal("buSubGolShow") && !bMain)		) {
			OL givingOL = getGivingOLbyIndex(lCSGmain);
			Matrix agWorld = givingOL.transform().Multiply(giveWorld);

			Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();

			givingOL.glDraw(gl, agWorld, gOLshape, brick, golIndex); 
		}
		
		if (	cur == null || cur == EnumsMap.getColorVal("cuOCunpickedColor") ) {		
			 	cur = activeColor(lMat);
		} 
		
		// Pushes the modelview matrix and multiplies in giveWorld. Both branches pop it, so the GL
		// stack stays balanced whether or not there is a CSG.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glMultMatrixf(FloatBuffer.wrap(giveWorld.getMf()));

		if (csgIndex != -1) {
			CSG csg = lCSGmain.get(csgIndex);
			// Holds the CSG's monitor while drawing, so other code that synchronizes on the same
			// CSG waits until the draw ends.
			synchronized(csg) {
				csg.glDraw(gl, cur, false, -1);
				gl.glPopMatrix();
			}
		} else {
			gl.glPopMatrix();
		}
	}
	

	/**
	 * Animation version of glDraw. giveWorld is rebuilt from the static gOLanimation's reverse
	 * transform, and recalculateWorld starts a worker thread with bRecalPass true and bMain false;
	 * drawing goes on without waiting for it. Slot handling matches glDraw except that no OL
	 * markers are drawn. Children are drawn from lCSGmain, but this component's own brick and
	 * shape come from lCSGs.
	 */
	public void glDrawAnimation(GL10 gl, SearchFace compSearch,
			List<Material> lMat, boolean bMain, EColor cur,
			Map<Integer, Integer> mapTextureId, RenderPanel renderPanel, List<CSG> lCSGmain) {

		EnumsMap.getColorVal("cuOCunpickedColor");
		if ( bMain ) {
			EnumsMap.setBoolVal("baSubCurrentPicked", false);
		}
		boolean isCurrentPickedShape1Layer = EnumsMap.getBoolVal("baSubCurrentPicked");

		List<Boolean> lbOConTopLayerPicked = renderPanel.getPick().getLbOConTopLayerPicked();

		Brick brick = (Brick) lCSGs.get(csgIndex).getPrimeShape();
		Pyramid gOLshape = brick.getgOLshape();

		giveWorld = gOLanimation.transformReverse().Multiply(new Matrix());
			recalculateWorld(giveWorld, true, false, lCSGs);

		if ( lIOL_Component != null ) {

			EnumsMap.setBoolVal("baSubCurrentPicked", false);

			for (int iOC=0; iOC < lIOL_Component.size(); iOC++) {

				if (renderPanel.getComponentPicked() == this && lbOConTopLayerPicked.size() != 0 ) {

					if ( iOC < lbOConTopLayerPicked.size()
							&& (lbOConTopLayerPicked.get(iOC)) ) {
						EnumsMap.setBoolVal("baSubCurrentPicked", true);
					} else {
						EnumsMap.setBoolVal("baSubCurrentPicked", false);
					}
				}

				Component comp = lIOL_Component.get(iOC).getComponent();

				if (comp == null || brick.getCutType() == EnumsMap.Cuts.Raw) {
					EColor colorUnPickmark = EnumsMap.getColorVal("cuOCunpickedColor");
					if (renderPanel.getComponentPicked() == this && lbOConTopLayerPicked != null && lbOConTopLayerPicked.size() != 0 ) {
						if ( iOC < lbOConTopLayerPicked.size() && (lbOConTopLayerPicked.get(iOC)))
							colorUnPickmark = EnumsMap.getColorVal("cuOCpickedColor");
					}
					EnumsMap.setColorVal("caOLcurrentColor", colorUnPickmark);

					if (comp != null ) {

						comp.glDraw( gl, compSearch, lMat, false, cur, mapTextureId, renderPanel, lCSGmain);
					}							
				}			
			}

			EnumsMap.setBoolVal("baSubCurrentPicked", false);

			EnumsMap.getColorVal("cuOCunpickedColor");			
		} 

		EnumsMap.setBoolVal("baSubCurrentPicked", isCurrentPickedShape1Layer);

		// Passes bMain false, so only buSubGolShow governs this component's giving OL marker.
		glDraw1Layer(gl,compSearch, lMat, false, cur, mapTextureId, renderPanel, gOLshape, lCSGs);	


		
	}

	/**
	 * Draws the brick in its material color and its side lines darkened by iuDarkerLineLevel,
	 * inside a push and pop around giveWorld, in whatever matrix mode is current.
	 */
	public void glDrawLite(GL10 gl, List<CSG> lCSGs, List<Material> lMaterials, RenderPanel renderPanel, boolean isCompPicked) {
		 Brick brick = (Brick) lCSGs.get(csgIndex).getPrimeShape();
		 
			gl.glPushMatrix();

			gl.glMultMatrixf(FloatBuffer.wrap(giveWorld.getMf()));

			EColor color = activeColor(lMaterials);
			brick.glDraw(gl, color, isCompPicked, -1);
			
			brick.drawSideLines(gl, 
					color.darker(EnumsMap.getIntVal("iuDarkerLineLevel")), 0);
			gl.glPopMatrix();
	}

	/**
	 * Same steps as glDraw1Layer.
	 */
	public void glDraw1LayerAnimation(GL10 gl, SearchFace compSearch,
			List<Material> lMat, boolean bMain, EColor cur,
			Map<Integer, Integer> mapTextureId, RenderPanel renderPanel, Pyramid gOLshape, List<CSG> lCSGmain) {

		if (	(EnumsMap.getBoolVal("buMainGolShow") && bMain)
				||
				(EnumsMap.getBoolVal("buSubGolShow") && !bMain)		) {
			OL givingOL = getGivingOLbyIndex(lCSGmain);
			Matrix agWorld = givingOL.transform().Multiply(giveWorld);

			Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();

			givingOL.glDraw(gl, agWorld, gOLshape, brick, golIndex); 
		}
		
		if (	cur == null || cur == EnumsMap.getColorVal("cuOCunpickedColor") ) {		
			 	cur = activeColor(lMat);
		} 
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glMultMatrixf(FloatBuffer.wrap(giveWorld.getMf()));

		if (csgIndex != -1) {
			CSG csg = lCSGmain.get(csgIndex);
			synchronized(csg) {
				csg.glDraw(gl, cur, false, -1);
				gl.glPopMatrix();
			}
		} else {
			gl.glPopMatrix();
		}
	}

	/**
	 * Draws a marker at every slot's OL, occupied or not, with the picked color for picked slots
	 * of the picked component. Unlike glDraw, the concave count here is para[0] times para[1] of
	 * the brick: with para 2 and 3, OLs 0 to 5 get the concave marker. lIOL_Component must be
	 * non-null and match the OL list in order.
	 */
	public void drawOL(GL10 gl, RenderPanel renderPanel, List<CSG> lCSGs) {

		List<Boolean> lbOConTopLayerPicked = renderPanel.getPick().getLbOConTopLayerPicked();

			Brick brick = (Brick) lCSGs.get(csgIndex).getPrimeShape();
			Shape aOLconcave = brick.getAOLconcave(); 
			Shape aOLconvex = brick.getAOLconvex();
			int sumOLon1Face = (int) brick.getPara()[0] 
					* (int) brick.getPara()[1];

			for (int iOC=0; iOC < lIOL_Component.size(); iOC++) {
				EColor colorUnPickmark = EnumsMap.getColorVal("cuOCunpickedColor");
				if (renderPanel.getComponentPicked() == this && lbOConTopLayerPicked != null && lbOConTopLayerPicked.size() != 0 ){
					if ( iOC < lbOConTopLayerPicked.size() && (lbOConTopLayerPicked.get(iOC)))
						colorUnPickmark = EnumsMap.getColorVal("cuOCpickedColor");
				}
				EnumsMap.setColorVal("caOLcurrentColor", colorUnPickmark);

				OL ol =  brick.getlOL().get(iOC);
				Matrix agWorld = ol.transform().Multiply(giveWorld);

				if (iOC < sumOLon1Face)
					ol.glDraw(gl, agWorld, aOLconcave, brick, golIndex);
				else 
					ol.glDraw(gl, agWorld, aOLconvex, brick, golIndex);

			}
	}
	
	/**
	 * Draws this component's giving OL marker from its own lCSGs when buMainGolShow is on.
	 */
	public void drawGOL(GL10 gl) {
		
		if (EnumsMap.getBoolVal("buMainGolShow")) {
			
			OL givingOL = getGivingOLbyIndex(lCSGs);
			Matrix agWorld = givingOL.transform().Multiply(giveWorld);

			Brick brick = (Brick) lCSGs.get(csgIndex).getPrimeShape();
			
			givingOL.glDraw(gl, agWorld, brick.getgOLshape(), brick, golIndex);
		}
	}
	
	/**
	 * Draws the brick's side lines in colorForDraw within giveWorld, with a push and pop on the
	 * modelview stack.
	 */
	public void drawPickSide(GL10 gl, List<CSG> lCSGs, RenderPanel renderPanel, EColor colorForDraw, int lineSprctrum) {
		if (giveWorld != null && lCSGs.size() >= csgIndex ) {

			CSG csg = lCSGs.get(csgIndex);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glMultMatrixf(FloatBuffer.wrap(giveWorld.getMf()));
				Brick brick = (Brick) csg.getPrimeShape();
				
				brick.drawSideLines(gl, colorForDraw, lineSprctrum);

			gl.glPopMatrix();
			
			return;	
	
		}
	}
	/**
	 * Builds a new OL from the brick's OL at golIndex, marks it as giving and reverses its Z;
	 * callers then set rotation on this new object.
	 */
	public OL getGivingOLbyIndex(List<CSG>  lCSGmain) {
		
		Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
		OL givingOL = new OL(brick.getlOL().get(golIndex));

		givingOL.setTypeOL(EnumsMap.OLs.Give);

		givingOL.reverseZ();

		return givingOL;
	}


	/**
	 * Hands this component and the arguments to a ComponentWorker and runs it on a new thread with
	 * stack size Constant.STACK_SIZE. It returns as soon as the thread starts, so giveWorld values
	 * may not be updated yet when it returns.
	 */
	public void recalculateWorld(Matrix world, boolean bRecalPass, boolean bMain, List<CSG> lCSGmain) {
        ComponentWorker worker = new ComponentWorker();
        worker.initCalculateWorld(this, world, bRecalPass, bMain, lCSGmain);
        Thread thread = new Thread(null, worker, "recursiveCalculateWorld",  Constant.STACK_SIZE.longValue());
         Log.d("Obroza", "=== run recalculateWorld() in Component ===");
        thread.start();

	}


	/**
	 * Sets giveWorld and, when asked, the subtree's. A main component with no matrix gets a copy
	 * of world. A non-main one with no matrix, a pass request or bRecalLayer gets the giving OL's
	 * reverse transform times world, and bRecalLayer is cleared. Any other main component gets
	 * world itself, shared, not copied. Children are visited only when recalc holds; each gets its
	 * slot OL transform times this giveWorld, with bRecalPass true, so the whole subtree follows.
	 */
	public void recursiveCalculateWorld(Matrix world,
			boolean bRecalPass, boolean bMain, List<CSG> lCSGmain) {
		
		OL givingOL = getGivingOLbyIndex(lCSGmain);
		double[] rotation = givingOL.getRotation();
		// Replaces the OL's Z rotation with zRotateDeg and keeps X and Y.
		givingOL.setRotation(rotation[0], rotation[1], zRotateDeg);
		

		if (giveWorld == null && bMain) {		
			giveWorld =  new Matrix(world);		
		} else if (!bMain && (giveWorld == null ||  bRecalPass || bRecalLayer)) {
			giveWorld = givingOL.transformReverse().Multiply(world);
			bRecalLayer = false;
		} else if (bMain) 	{  //component is at row-0
			giveWorld = world;
		}

		
		// Computed after the non-main branch has cleared bRecalLayer, so there recalc equals
		// bRecalPass. A main component with bRecalLayer still true recurses even when bRecalPass
		// is false.
		boolean recalc = ( bRecalPass || bRecalLayer );
		
		Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
		
		if (recalc) {
			for (int i=0; i<lIOL_Component.size(); i++) {
				IOL_Component oc = lIOL_Component.get(i);
				Component comp = oc.getComponent();

				if (comp != null) {
					OL ol = brick.getlOL().get(i);
					Matrix acceptGiveWorld = ol.transform().Multiply(giveWorld);
					comp.recursiveCalculateWorld(acceptGiveWorld, recalc, false, lCSGmain);
				}
				
			}	
		}		
	}
	
	/**
	 * Same as recursiveCalculateWorld with a depth limit. layer counts the levels still to
	 * descend: 0 updates only this component, and 1 also its direct children.
	 */
	public void recursiveCalculateWorld(Matrix world,
			boolean bRecalPass, boolean bMain, List<CSG> lCSGmain, int layer) {
		
		OL givingOL = getGivingOLbyIndex(lCSGmain);
		double[] rotation = givingOL.getRotation();
		givingOL.setRotation(rotation[0], rotation[1], zRotateDeg);

		if (giveWorld == null && bMain) {		
			giveWorld =  new Matrix(world);		
		} else if (!bMain && (giveWorld == null ||  bRecalPass || bRecalLayer)) {
			giveWorld = givingOL.transformReverse().Multiply(world);
			bRecalLayer = false;
		} else if (bMain) 	{  //component is at row-0
			giveWorld = world;
		}

		
		boolean recalc = ( bRecalPass || bRecalLayer );
		
		Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
		
		if (recalc && layer >0) {
			for (int i=0; i<lIOL_Component.size(); i++) {
				IOL_Component oc = lIOL_Component.get(i);
				Component comp = oc.getComponent();

				if (comp != null) {
					OL ol = (OL) brick.getlOL().get(i);
					Matrix acceptGiveWorld = ol.transform().Multiply(giveWorld);
					comp.recursiveCalculateWorld(acceptGiveWorld, recalc, false, lCSGmain,layer-1);
				}
				
			}	
		}		
	}
	
	/**
	 * Recomputes only this component's giveWorld. A root gets the identity. Otherwise it is the
	 * transform of the parent's OL at AOLIndex times the parent's giveWorld, followed by the
	 * giving OL's reverse transform, so the parent's matrix must already be current.
	 */
	public void calculateSelfWorld(List<CSG> lCSGmain) {
		OL givingOL = getGivingOLbyIndex(lCSGmain);
		double[] rotation = givingOL.getRotation();
		givingOL.setRotation(rotation[0], rotation[1], zRotateDeg);

		if (parentComponent == null) {		

			giveWorld = Matrix.Identity();

		} else {

			OL parentAOL = parentComponent.getiOL(AOLIndex, lCSGmain);

			Matrix acceptGiveWorld = parentAOL.transform().Multiply(parentComponent.getGiveWorld());

			giveWorld = givingOL.transformReverse().Multiply(acceptGiveWorld);
		}

	}
	
	/**
	 * Sets this component's giveWorld (mainMatrix itself when bMain), then each descendant's
	 * through calculateSelfWorld. createlComponentForPick lists descendants in pre-order, so every
	 * parent is updated before its children read its matrix. All of this runs on the calling
	 * thread.
	 */
	public void calculate_Self_Sub_World(List<CSG> lCSGmain, Matrix mainMatrix, boolean bMain) {
		List<Component> lComponents = new ArrayList<Component>();
		createlComponentForPick(lComponents, lCSGmain);

		if (bMain) {
			giveWorld = mainMatrix;
		} else {

			if (parentComponent == null) {		

				giveWorld = Matrix.Identity();

			} else {
				OL givingOL = getGivingOLbyIndex(lCSGmain);
				double[] rotation = givingOL.getRotation();
				givingOL.setRotation(rotation[0], rotation[1], zRotateDeg);

				OL parentAOL = parentComponent.getiOL(AOLIndex, lCSGmain);

				Matrix acceptGiveWorld = parentAOL.transform().Multiply(parentComponent.getGiveWorld());

				giveWorld = givingOL.transformReverse().Multiply(acceptGiveWorld);
			}
		}

		for (Component component : lComponents ) {
			component.calculateSelfWorld(lCSGmain);
		}
		Log.d("Obroza", "calculate over");

	}

	
	/**
	 * Accept world of the slot that holds compPicked, searched among direct children only; null if
	 * compPicked is not one of them.
	 */
	public Matrix getAcceptWorld(Component compPicked, List<CSG> lCSGmain) {
		Matrix acceptWorld = null;
		Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
		for (int i=0; i<lIOL_Component.size(); i++) {
			IOL_Component oc = lIOL_Component.get(i);
			Component comp = oc.getComponent();
			if (comp != null && comp == compPicked) {
				
				OL ol = (OL) brick.getlOL().get(i);
				acceptWorld = ol.transform().Multiply(giveWorld);
			}					
		}
		return acceptWorld;
	}
	
	
	/**
	 * Returns the 16 values with rows and columns swapped: m[4] lands at position 1 and m[1] at
	 * position 4.
	 */
	public static float[] getglM(Matrix matrix) {
		float[] m;
		m = matrix.getMf();
		
		float[] glm = {m[0], m[4], m[8], m[12], m[1], m[5], m[9], m[13],
				   	   m[2], m[6], m[10], m[14], m[3], m[7], m[11], m[15] };

		return glm;
	}
	
	/**
	 * Wraps the array returned by getMf in a FloatBuffer.
	 */
	public static FloatBuffer getglmFBuffer(Matrix matrix) {
		FloatBuffer mFBuffer;
		float[] m;
		m = matrix.getMf();
		float[] glm = {m[0], m[4], m[8], m[12], m[1], m[5], m[9], m[13],
				   	   m[2], m[6], m[10], m[14], m[3], m[7], m[11], m[15] };

		mFBuffer = FloatBuffer.wrap(m);
		return mFBuffer;
	}

	/**
	 * Depth-first, clears the surfaces and lines of every CSG in each component's own list and
	 * nulls giveWorld. recursiveCalculateWorld treats a null giveWorld as needing recomputation.
	 */
	public void removelEntity() {

		if (lIOL_Component != null) 
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				if (comp !=null)
					comp.removelEntity();			
		}

		if (lCSGs != null)
		for (Shape shape : lCSGs) {
			shape.setlSurface(null);
			shape.setlLine(null);
		}
		giveWorld = null;

	}


	/**
	 * index counts slots depth first, with 1 meaning this component's first slot. Integer is
	 * immutable, so decrements made in a recursive call are not seen by this loop; a child's
	 * slots are subtracted after it.
	 */
	public IOL_Component returnICbyIndex(Integer index) {
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				// Example: slots [A, vacant], where A has two vacant slots. Index 2 reaches A's
				// first slot. Index 4 drops to 3 here, finds nothing inside A, then loses A's
				// three counts minus one and becomes 1; the next slot's decrement makes 0 and
				// returns the vacant top-level slot.
				index --;
				if (index == 0) {
						return ic;
				} else if (comp != null) {
					IOL_Component retIC = comp.returnICbyIndex(index);
					if (retIC != null)
						return retIC;
					index -= comp.getNumDecentents() - 1;
				}
			}
		}
		return null;
	}
	
	/**
	 * Counts this component as 1 plus the count of the component in each slot; a vacant slot
	 * counts 1, as updateWorld steps over it.
	 */
	public int getNumDecentents() {
		int num = 1;
		
		if (lIOL_Component != null) 
			for (IOL_Component ic : lIOL_Component) {
				// A component with two vacant slots counts 3; a component whose single slot holds
				// that one counts 4.
				num += (ic.getComponent() != null) ? ic.getComponent().getNumDecentents() : 1;
		}
		
		return num;
		
	}

	/**
	 * Fills xyz with the bounding box of this component and its descendants through a
	 * ComponentWorker thread, blocking and polling every 50 ms until the worker reports
	 * completion. Puts the box center in center and returns the box diagonal: a box 0..2 by 0..2
	 * by 0..1 gives center (1, 1, 0.5) and diagonal 3.
	 */
	public double assemblyCenterMaxSize(double[] center, List<CSG> lCSGmain) {
		
		// Starts with inverted bounds so the first box compared replaces each one.
		double[] xyz = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE,
    				Double.MAX_VALUE, -Double.MAX_VALUE};
		
		ComponentWorker worker = new ComponentWorker();
		worker.initMinMaxXYZ( this, xyz, lCSGmain);
        Thread thread = new Thread(null, worker, "recursiveMinMaxXYZ",  Constant.STACK_SIZE.longValue());
        thread.start();
        
        while(!worker.isCompleteRun()) {
        	threadSleep(50);
        }
		
		center[0] = (xyz[0] +xyz[1]) /2.0;
		center[1] = (xyz[2] +xyz[3]) /2.0;
		center[2] = (xyz[4] +xyz[5]) /2.0;

		return Math.sqrt(Math.pow(xyz[1] -xyz[0], 2.0)
				+ Math.pow(xyz[3] -xyz[2], 2.0)
						+ Math.pow(xyz[5] -xyz[4], 2.0));
	}

	public void recursiveMinMaxXYZ(double[] xyz, List<CSG> lCSGmain) {

		// Waits, polling every 50 ms, until ComponentWorker reports the world calculation finished, so the
		// giveWorld matrices read below are the ones recalculateWorld produced.
		while(!ComponentWorker.isWorldOver()) {
        	threadSleep(50);
        }
        
		// Own box first, then each descendant's box in that descendant's giveWorld.
		selfMinMaxXYZ(giveWorld, xyz, lCSGmain);
		if (lIOL_Component != null) {
			List<Component> lComponent = new ArrayList<Component>();
			createlComponentForPick(lComponent, lCSGmain);
			for (Component comp : lComponent)
				comp.selfMinMaxXYZ(comp.getGiveWorld(), xyz, lCSGmain);			
		}	
	}

	/**
	 * Grows xyz to include this component's shape box transformed by gWorld.
	 */
	public void selfMinMaxXYZ(Matrix gWorld, double[] xyz, List<CSG> lCSGmain) {
		double sxyz[] = shapeMinMaxXYZ(lCSGmain);

		double[] sxyzTransformed = transformXYZ(gWorld, sxyz);

		if (sxyzTransformed[0] < xyz[0])
			xyz[0] = sxyzTransformed[0];
		if (sxyzTransformed[1] > xyz[1])
			xyz[1] = sxyzTransformed[1];
		if (sxyzTransformed[2] < xyz[2])
			xyz[2] = sxyzTransformed[2];
		if (sxyzTransformed[3] > xyz[3])
			xyz[3] = sxyzTransformed[3];
		if (sxyzTransformed[4] < xyz[4])
			xyz[4] = sxyzTransformed[4];
		if (sxyzTransformed[5] > xyz[5])
			xyz[5] = sxyzTransformed[5];
		
	}

	/**
	 * Transforms only the min and max corners as row vectors, with the translation in row 3, then
	 * sorts each axis. Under a rotation the other six corners are not used: with m00=0, m01=1,
	 * m10=-1 and m11=0, corners (0,0) and (1,2) map to (0,0) and (-2,1), giving x -2..0 and y
	 * 0..1.
	 */
	public double[] transformXYZ(Matrix world, double[] sxyz) {
		
		double[] minxyz = {sxyz[0], sxyz[2], sxyz[4], 1.0};
		double[] maxxyz = {sxyz[1], sxyz[3], sxyz[5], 1.0};
		double[] minxyzt = {minxyz[0]*world.get(0, 0) + minxyz[1]*world.get(1, 0) + minxyz[2]*world.get(2, 0) + world.get(3, 0),
							minxyz[0]*world.get(0, 1) + minxyz[1]*world.get(1, 1) + minxyz[2]*world.get(2, 1) + world.get(3, 1),
							minxyz[0]*world.get(0, 2) + minxyz[1]*world.get(1, 2) + minxyz[2]*world.get(2, 2) + world.get(3, 2)};
		double[] maxxyzt = {maxxyz[0]*world.get(0, 0) + maxxyz[1]*world.get(1, 0) + maxxyz[2]*world.get(2, 0) + world.get(3, 0),
							maxxyz[0]*world.get(0, 1) + maxxyz[1]*world.get(1, 1) + maxxyz[2]*world.get(2, 1) + world.get(3, 1),
							maxxyz[0]*world.get(0, 2) + maxxyz[1]*world.get(1, 2) + maxxyz[2]*world.get(2, 2) + world.get(3, 2)};

		double[] txyz = new double[6];
		txyz[0] = minxyzt[0] < maxxyzt[0] ? minxyzt[0] : maxxyzt[0];
		txyz[1] = minxyzt[0] > maxxyzt[0] ? minxyzt[0] : maxxyzt[0];
		txyz[2] = minxyzt[1] < maxxyzt[1] ? minxyzt[1] : maxxyzt[1];
		txyz[3] = minxyzt[1] > maxxyzt[1] ? minxyzt[1] : maxxyzt[1];
		txyz[4] = minxyzt[2] < maxxyzt[2] ? minxyzt[2] : maxxyzt[2];
		txyz[5] = minxyzt[2] > maxxyzt[2] ? minxyzt[2] : maxxyzt[2];

		return txyz;
	}

	/**
	 * Returns the box of the prime shape of the CSG at csgIndex. Starting from inverted bounds,
	 * one comparison per side copies each bound.
	 */
	public double[] shapeMinMaxXYZ(List<CSG> lCSGmain) {
		double[] xyz = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE,
				        Double.MAX_VALUE, -Double.MAX_VALUE};
		
		CSG csg =lCSGmain.get(csgIndex);
		double[] sxyz = csg.getPrimeShape().minMaxXYZ();
		
		if (sxyz[0] < xyz[0])
			xyz[0] = sxyz[0];
		if (sxyz[1] > xyz[1])
			xyz[1] = sxyz[1];
		if (sxyz[2] < xyz[2])
			xyz[2] = sxyz[2];
		if (sxyz[3] > xyz[3])
			xyz[3] = sxyz[3];
		if (sxyz[4] < xyz[4])
			xyz[4] = sxyz[4];
		if (sxyz[5] > xyz[5])
			xyz[5] = sxyz[5];

		return xyz;
	}
	
	/**
	 * new BigDecimal(double) keeps the exact binary value, so 2.675 at scale 2 gives 2.67. A
	 * negative scale returns the value unchanged.
	 */
	public static double round(double value, int scale) {
	    return scale >= 0 ? new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue() : value;
	}
	


	/**
	 * Local-space center of the CSG at csgIndex, without giveWorld applied.
	 */
	public double[] center(List<CSG> lCSGs) {
		Shape shape = lCSGs.get(csgIndex);
		double[] center;
		center = shape.center();
		return center;
	}

	/**
	 * Appends w = 1 so the translation row of giveWorld applies, and reads the result from center4
	 * after the call.
	 */
	public double[] getRealCenter(List<CSG> lCSGmain) {
		Shape shape = lCSGmain.get(csgIndex);
		double[] center3 = shape.center();
		double[] center4 = {center3[0], center3[1], center3[2], 1.0};
		
		GltMath.vectorCrossMatrix(center4, giveWorld.getM());


		return new double[] {center4[0], center4[1], center4[2]};
	}

	/**
	 * Copies each slot with the IOL_Component copy constructor and appends it, creating the list
	 * if it is null.
	 */
	public void addlIC(List<IOL_Component> lIC) {
		if (lIOL_Component == null )
			lIOL_Component = new ArrayList<IOL_Component>();
		for (IOL_Component ic : lIC)
			lIOL_Component.add(new IOL_Component(ic));	
	}

	/**
	 * Vacates the first slot that holds compPicked itself, searching depth-first. A match among
	 * direct children ends this level's loop.
	 */
	public void removeOC(Component compPicked) {
		for (int i=0; i< lIOL_Component.size(); i++) {
			Component compSub = lIOL_Component.get(i).getComponent();
			if (compSub == compPicked) {
				lIOL_Component.get(i).setComponent(null);
				break;
			} else if (compSub != null) {
				compSub.removeOC(compPicked);
			} 		
		}
	}
	
	/**
	 * Counts each slice unit line of every brick in the tree, in world space, using LineLine's
	 * equals and hashCode; a line shared by two bricks ends with count 2.
	 */
	public void createSideLine(HashMap<LineLine, Integer> lineMap, List<CSG> lCSGs) {
		
		Brick brick = (Brick) lCSGs.get(csgIndex).getPrimeShape();

		for(LineLine line0 : brick.getSliceUnitLines()) {

			LineLine line1 = (LineLine) line0.tf(giveWorld);

			if ( lineMap.containsKey(line1) ) {
				int count = lineMap.get(line1);
				lineMap.put(line1, count+1 );
			} else {
				lineMap.put(line1, 1);
			}
		}
		
		for (int i=0; i< lIOL_Component.size(); i++) {
			Component comp = lIOL_Component.get(i).getComponent();
			if (comp != null)
				comp.createSideLine(lineMap, lCSGs);
		}
		
	}

	/**
	 * True when some vacant slot's OL lies on face iFacePicked.
	 */
	public boolean isFaceGrided(int iFacePicked, List<CSG> lCSGmain) {
		Brick brick = (Brick) lCSGmain.get(csgIndex).getPrimeShape();
		for (int i=0; i<lIOL_Component.size(); i++) {
			if ( (lIOL_Component.get(i).getComponent() == null)
					&& (brick.getlOL().get(i)).isOnFace(iFacePicked) )
				return true;
		}
		return false;
	}

	
	/**
	 * Appends every descendant, but not this component, in pre-order: a child, then its subtree,
	 * then the next child.
	 */
	public void createlComponentForPick(List<Component> lComponent, List<CSG> lCSGmain) {
						
		if (lIOL_Component == null || lIOL_Component.size() == 0)  return ;

		for (IOL_Component ic : lIOL_Component) {
			Component comp = ic.getComponent();

			if (comp != null) {
				lComponent.add(comp);
				comp.createlComponentForPick(lComponent, lCSGmain);		
			} 
		} 	
			
	}

	/**
	 * Adds Constant.CURRENT_ORDINAL to the ordinal of this component and of every descendant.
	 */
	public void resetOrdinal() {

		ordinal += Constant.CURRENT_ORDINAL;
		
		if (lIOL_Component == null || lIOL_Component.size() == 0)  return ;
		

		for (IOL_Component ic : lIOL_Component) {

			Component comp = ic.getComponent();
			if (comp != null) {	
				comp.resetOrdinal();
			}
		} 
		
	}
	
	/**
	 * Numbers the tree in pre-order from the static counter Constant.TEMP_ORDINAL, which is not
	 * reset here. Starting from 0, a root with children A (holding B) and C gets root 1, A 2, B 3,
	 * C 4.
	 */
	public void initOrdinal() {

		++Constant.TEMP_ORDINAL;
		ordinal = Constant.TEMP_ORDINAL;
		
		if (lIOL_Component == null || lIOL_Component.size() == 0)  return ;
		

		for (IOL_Component ic : lIOL_Component) {

			Component comp = ic.getComponent();
			if (comp != null) {	
				comp.initOrdinal();
			}
		} 
		
	}

	/**
	 * Puts compNew into the first slot that holds compOld itself. A match found inside a child's
	 * subtree ends only that level, so the search continues in later siblings.
	 */
	public void resetCompToCompMain(Component compOld, Component compNew) {
		
		if (lIOL_Component != null) {

			for (IOL_Component oc : lIOL_Component) {

				Component comp =oc.getComponent();
				if (comp != null) {
					if (comp == compOld ) {
						oc.setComponent(compNew);
						return;
					} else {
						comp.resetCompToCompMain(compOld, compNew);
					}
				} 
			} 
		}
	}

	/**
	 * True only when the giving OL's entity index and faceIndex are both 0, or both 5.
	 */
	public boolean isInterference(int faceIndex) {
		Brick brick = (Brick) lCSGs.get(this.csgIndex).getPrimeShape();
		int iFaceCombine = (brick.getlOL().get(golIndex)).getEntityIndex();
		
		return (iFaceCombine == 0 && faceIndex == 0 ? true 
				:  ( iFaceCombine == 5 && faceIndex == 5 ? true : false ) ) ;

	}

	/**
	 * giveWorld is the giving OL's reverse transform times the accept world. Multiplying by the
	 * inverse of that reverse transform therefore gives back the accept world of the slot
	 * compPicked sits in. Here the Z rotation is set with setRotationByAxis.
	 */
	public static Matrix getParentWorld_OL(Component compPicked,
			List<CSG> lCSGmain) {
		OL gol = compPicked.getGivingOLbyIndex(lCSGmain);
		gol.setRotationByAxis(EnumsMap.XYZ.Zaxis, compPicked.getzRotateDeg());

		Matrix olTfMatrix = gol.transformReverse();

		Matrix olTfMatrix1 = new Matrix(GltMath.invertM(olTfMatrix.getM()));
		return olTfMatrix1.Multiply(compPicked.getGiveWorld());
	}

	/**
	 * Slides this component from its giving OL to the next one in 20 steps, each moving 5% of the
	 * difference between the two OLs' shifts: -0.05 times (next minus this) per step adds up to
	 * this minus next. Each step recalculates the world on a new worker thread and sleeps 10 ms.
	 * Then golIndex moves on, the parent's tree is recalculated, and the thread sleeps 100 ms.
	 */
	public void shiftGol(Component compParent, List<CSG> lCSGmain) {
		
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();
		List<OL> lOls = brick.getlOL();
		int half = lOls.size() / 2;
		int thisGOLIndex = golIndex;
		
		int nextGOLIndex = getNextGolIndex(half, lCSGmain);
		
		
		double[] dist = new double[3];
		GltMath.gltSubtractVectors(lOls.get(nextGOLIndex).getShift(), lOls.get(thisGOLIndex).getShift(), dist);
		GltMath.gltScaleVector(dist, -0.05);
		Matrix mDist = new Matrix();
		mDist.Shift(dist);
		
		
		
		for (int i=0; i<20; i++) {
			giveWorld = (Matrix) mDist.Multiply(giveWorld);
			recalculateWorld(giveWorld, true, true, lCSGmain);
			threadSleep(10);
		}		

		setGolIndex(nextGOLIndex);

		compParent.recalculateWorld(compParent.getGiveWorld(), true, true, lCSGmain);
		threadSleep(100);

	}

	/**
	 * Cycles within the half of the OL list that holds golIndex. With halfNum 4, 2 goes to 3, 3
	 * wraps to 0 and 7 wraps to 4. An Archway uses getHalfNum(0) as the boundary and its list size
	 * as the end.
	 */
	public int getNextGolIndex(int halfNum, List<CSG> lCSGmain) {
		int index = golIndex;
		if (lCSGmain.get(csgIndex).getPrimeShape().getClass() == Archway.class) {
			Archway archway = (Archway) lCSGmain.get(csgIndex).getPrimeShape();
			index++;
			if (index == archway.getHalfNum(0))
				index = 0;
			else if (index == archway.getlOL().size())
				index = archway.getHalfNum(0);
				
		} else {
			if ( index < halfNum ) {
				if ( ++index == halfNum )
					index = 0;
			} else {
				index ++;
				if ( index == halfNum*2)
					index = halfNum;
			}
		}
		return index;
	}

	/**
	 * Turns zRotateDeg down by degree in 20 steps of 5%, recalculating the parent's tree on a
	 * worker thread at each step. If zRotateDeg is below degree, 360 is added first: from 0 with
	 * 90, it goes from 360 to 270.
	 */
	public void rotateGol(Component compParent, List<CSG> lCSGmain, int degree) {
		if (zRotateDeg < degree)
			zRotateDeg += 360;
		double rotateStep = degree * 0.05;
		Matrix world = compParent.getGiveWorld();
		for (int i=0; i<20; i++) {
			zRotateDeg -= rotateStep;		
			compParent.recalculateWorld(world, true, true, lCSGmain);
			threadSleep(10);
		}
	}

	/**
	 * Makes compPick the new root of the path that leads to it. compPick takes giving OL iGOL and
	 * zero rotation, and as the recursion unwinds, each ancestor swaps places with its child
	 * through exchangeComp, reversing the link one level at a time. The child's old golIndex and
	 * rotation are read before the recursive call, which changes them.
	 */
	public boolean resetCompMain_GOL(Component compPick, int iGOL) {
		if (compPick == this) {
			
			golIndex = iGOL;
			zRotateDeg = 0;

			return true;
		} else {
			for (int i=0; i<lIOL_Component.size(); i++) {
				Component comp = lIOL_Component.get(i).getComponent();
				int originalGOL;
				double origanalZRotate;
				boolean isChange = false;
				
				if (comp == null) 
					originalGOL = 0;
				else 
					originalGOL = comp.getGolIndex();
				
				if (comp == null) 
					origanalZRotate = 0.0;
				else {
					origanalZRotate = comp.getzRotateDeg();
					isChange = comp.resetCompMain_GOL(compPick, iGOL);
				}

				
				if (isChange) {
					
					exchangeComp(comp, lIOL_Component.get(i).getiOL(),  originalGOL, origanalZRotate);
					return true;
				}

			}
			return false;
		}
	}

	
	/**
	 * Reverses one parent-child link. This component goes into the child's slot at the child's old
	 * giving OL and now gives by the OL the child sat on. Its own slot there is vacated, and the
	 * rotation and parent link move over.
	 */
	private void exchangeComp(Component comp, int originalAOL, int originalGOL,
		double origanalZ) {
		
		comp.slotOfOL(originalGOL).setComponent(this);
		golIndex = originalAOL;
		slotOfOL(originalAOL).setComponent(null);
		zRotateDeg = origanalZ;
		parentComponent = comp;
		AOLIndex = originalGOL;		
	}

	/**
	 * Returns the slot with OL index iOL, or inserts a new one after every slot with a smaller
	 * index: in a list [0, 1, 3], asking for 2 inserts at position 2.
	 */
	private IOL_Component slotOfOL(int iOL) {
		int pos = 0;
		for (IOL_Component ic : lIOL_Component) {
			if (ic.getiOL() == iOL)
				return ic;
			if (ic.getiOL() < iOL)
				pos++;
		}
		IOL_Component icNew = new IOL_Component(iOL);
		lIOL_Component.add(pos, icNew);
		return icNew;
	}

	/**
	 * Swaps only with a direct child; does nothing if comp sits in none of these slots.
	 */
	public void exchangeComp(Component comp) {
		int index = -1;
		for (int i=0; i<lIOL_Component.size(); i++) {
			if (lIOL_Component.get(i).getComponent() == comp) {
				index = lIOL_Component.get(i).getiOL();
				break;
			}
		}				
		if (index != -1) {
			int originalGOL = comp.getGolIndex();
			double origanalZ = comp.getzRotateDeg();
			exchangeComp(comp, index, originalGOL, origanalZ);
		}
	}

	/**
	 * brickLayer[0] is the running depth, [1] the deepest depth seen and [2] the number of
	 * components. The decrement after each child returns the depth to this level. A root with one
	 * child that holds one child ends with max 3 and count 3.
	 */
	public void computeBrickLayer(int[] brickLayer) {
		brickLayer[0] ++;
		brickLayer[2] ++;
		if (brickLayer[1] < brickLayer[0])
			brickLayer[1] = brickLayer[0];
		for (IOL_Component ic : lIOL_Component) {
			if (ic.getComponent() != null) {
				ic.getComponent().computeBrickLayer(brickLayer);
				brickLayer[0] --;
			}
		}
		
	}

	/**
	 * On interruption it logs and returns early; the interrupt is not raised again.
	 */
	public void threadSleep(int milliSecond) {
		try {
			Thread.sleep(milliSecond);
		} catch (InterruptedException e) {			
			Log.e("Obroza", "Thread sleep fail in AliSurfaceView!!");
			e.printStackTrace();
		}
	}

	public String getAssemblyName() {
		return assemblyName;
	}

	public void setAssemblyName(String name) {
		assemblyName = name;
	}
	
	/**
	 * The name followed by '/', or an empty string when there is no name.
	 */
	public String toStringAllName() {
		String allName = "";
		
		if (assemblyName != null)
			allName += assemblyName + '/';
		
		return allName;
	}


	public int getMaterialIndex() {
		return materialIndex;
	}

	public void setMaterialIndex(int materialIndex) {
		this.materialIndex = materialIndex;
	}

	public List<Material> getlMaterial() {
		return lMaterial;
	}

	public void setlMaterial(List<Material> lMaterial) {
		this.lMaterial = lMaterial;
	}

	public List<IOL_Component> getlIOL_Component() {
		return lIOL_Component;
	}

	public void setlIOL_Component(List<IOL_Component> lIOL_Comp) {
		lIOL_Component = lIOL_Comp;
	}

	public Matrix getGiveWorld() {
		return giveWorld;
	}

	public void setGiveWorld(Matrix giveWorld) {
		this.giveWorld = giveWorld;
	}



	public boolean isbRecalLayer() {
		return bRecalLayer;
	}

	public void setbRecalLayer(boolean bRecalLayer) {
		this.bRecalLayer = bRecalLayer;
	}

	public List<String> getlScript() {
		return lScript;
	}

	public void setlScript(List<String> lScript) {
		this.lScript = lScript;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public List<CSG> getlCSGs() {
		return lCSGs;
	}

	public void setlCSGs(List<CSG> lCSGs) {
		this.lCSGs = lCSGs;
	}

	public int getCsgIndex() {
		return csgIndex;
	}

	public void setCsgIndex(int csgIndex) {
		this.csgIndex = csgIndex;
	}

	public int getGolIndex() {
		return golIndex;
	}

	public void setGolIndex(int golIndex) {
		this.golIndex = golIndex;
	}

	public double getzRotateDeg() {
		return zRotateDeg;
	}

	public void setzRotateDeg(double zRotateDeg) {
		this.zRotateDeg = zRotateDeg;
	}



	public OL getiOL(int olIndex, List<CSG>lCSGmain) {
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();
		return brick.getlOL().get(olIndex);
	}



	/**
	 * Mixes the fields that equals compares; ordinal, parent, camera and scripts are left out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((assemblyName == null) ? 0 : assemblyName.hashCode());
		result = prime * result + csgIndex;
		result = prime * result
				+ ((giveWorld == null) ? 0 : giveWorld.hashCode());
		result = prime * result + golIndex;
		result = prime * result + ((lCSGs == null) ? 0 : lCSGs.hashCode());
		result = prime * result
				+ ((lIOL_Component == null) ? 0 : lIOL_Component.hashCode());
		result = prime * result
				+ ((lMaterial == null) ? 0 : lMaterial.hashCode());
		result = prime * result + materialIndex;
		long temp;
		temp = Double.doubleToLongBits(zRotateDeg);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Compares lists with their own equals, which compares slots and may reach child components;
	 * giveWorld is compared value by value through matrixEqual.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Component other = (Component) obj;
		if (assemblyName == null) {
			if (other.assemblyName != null)
				return false;
		} else if (!assemblyName.equals(other.assemblyName))
			return false;
		if (csgIndex != other.csgIndex)
			return false;
		if (giveWorld == null) {
			if (other.giveWorld != null)
				return false;
		} else if (!matrixEqual(giveWorld, other.giveWorld))
			return false;
		if (golIndex != other.golIndex)
			return false;
		if (lCSGs == null) {
			if (other.lCSGs != null)
				return false;
		} else if (!lCSGs.equals(other.lCSGs))
			return false;
		if (lIOL_Component == null) {
			if (other.lIOL_Component != null)
				return false;
		} else if (!lIOL_Component.equals(other.lIOL_Component))
			return false;
		if (lMaterial == null) {
			if (other.lMaterial != null)
				return false;
		} else if (!lMaterial.equals(other.lMaterial))
			return false;
		if (materialIndex != other.materialIndex)
			return false;
		if (Double.doubleToLongBits(zRotateDeg) != Double
				.doubleToLongBits(other.zRotateDeg))
			return false;
		return true;
	}

	/**
	 * Arrays.equals on double arrays compares bit patterns, so 0.0 and -0.0 differ and NaN equals
	 * NaN.
	 */
	private static boolean matrixEqual(Matrix m1, Matrix m2) {
		double[] m1Values = m1.getM();
		double[] m2Values = m2.getM();
		return Arrays.equals(m1Values, m2Values);
	}

	/**
	 * Appends to four parallel arrays: giveWorld values rounded to three decimals, the material
	 * color as 0..1 values plus alpha 1, the darker line color in the same form, and csgIndex. A
	 * red of 128 becomes 128/255 = 0.50196, rounded to 0.502. Called once per component, the
	 * arrays stay aligned by position.
	 */
	public void putWorld_Color_CSGindex(JSONArray matrixArray,
			JSONArray csgIndex2, JSONArray _colorArray, JSONArray _colorArray2,
			int index, List<Material> lMaterials) throws JSONException {
		JSONArray worldArray = new JSONArray();
		double[] world = giveWorld.getM();
		for(int i = 0 ; i < world.length ; i ++) {
			worldArray.put((double) Math.round(world[i] * 1000) * 0.001 );
		}
		JSONArray colorArray = new JSONArray();
		EColor color = activeColor(lMaterials);
		double r, g, b;
		r =(double) Math.round((color.getRed() / 255.0 * 1000))*0.001 ;
		g =(double) Math.round((color.getGreen() / 255.0 * 1000))*0.001;
		b =(double)Math.round((color.getBlue() / 255.0 * 1000))*0.001 ;
		colorArray.put(r);
		colorArray.put(g);
		colorArray.put(b);
		colorArray.put(1.0);
		_colorArray.put(colorArray);
		
		
		JSONArray colorArray2 = new JSONArray();
		EColor color2 = color.darker(EnumsMap
				.getIntVal("iuDarkerLineLevel"));
		double r2, g2, b2;
		r2 =(double) Math.round((color2.getRed() / 255.0 * 1000))*0.001 ;
		g2 =(double) Math.round((color2.getGreen() / 255.0 * 1000))*0.001;
		b2 =(double)Math.round((color2.getBlue() / 255.0 * 1000))*0.001 ;
		colorArray2.put(r2);
		colorArray2.put(g2);
		colorArray2.put(b2);
		colorArray2.put(1.0);
		_colorArray2.put(colorArray2);
		
		matrixArray.put(worldArray);
		csgIndex2.put(csgIndex);
		
		
	}

	public Component getParentComponent() {
		return parentComponent;
	}

	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	

	public int getAOLIndex() {
		return AOLIndex;
	}

	public void setAOLIndex(int aoLIndex) {
		AOLIndex = aoLIndex;
	}

	/**
	 * Keys this component and every descendant by ordinal. Of two with the same ordinal, the one
	 * later in pre-order remains.
	 */
	public void obtainSparseComp(SparseArray<Component> sparseComp) {
		
		sparseComp.put(ordinal, this);
		
		if (lIOL_Component==null || lIOL_Component.size()==0)  return ;
		
		List<Component> lComponent = new ArrayList<Component>();
		createlComponentForPick(lComponent, lCSGs);
		

		for (Component comp : lComponent)  		
				sparseComp.put(comp.getOrdinal(), comp);			
		
	}

	/**
	 * Groups direct children into height layers: the Z translation of each child's giveWorld is
	 * divided by dUnitLengthZ, rounded and made non-negative, so a child at z -9.6 with unit 3.2
	 * lands in set 3. Also sets this component's ordinal.
	 */
	public void putSubCompToSet(SparseArray<HashSet<Component>> firstSet,
			int ordinal) {

		this.ordinal = ordinal;
		
		int size = lIOL_Component.size();
		for (int i=0; i<size; i++) {

			Component component = lIOL_Component.get(i).getComponent();
			if (component != null) {

				double high = component.getGiveWorld().get(3, 2);
				int highInt = Math.abs( (int) Math.round(high / EnumsMap.getDoubleVal("dUnitLengthZ")) );
				HashSet<Component> set  = firstSet.get( highInt, new HashSet<Component>());

				set.add(component);
				firstSet.put( highInt, set);
			}
		}		
	}

	/**
	 * Recomputes this component and its direct children from the identity, then asks
	 * SpaceOccupied, built from those components, whether the giving OL is pickable in giveWorld.
	 * Returns false when it is and true otherwise, and leaves giveWorld set relative to the
	 * identity.
	 */
	public boolean isGOLCovered(List<CSG> lCSGmain) {

		boolean covered = true;
		
		// reset world 
		recursiveCalculateWorld( Matrix.Identity(), true, true, lCSGmain, 1);
		
		List<Component> lComponents = new ArrayList<Component>();
		lComponents.add(this);
		for (IOL_Component iol : lIOL_Component )
			if (iol.getComponent()!= null)
				lComponents.add(iol.getComponent());
		
		SpaceOccupied space = new SpaceOccupied(lComponents, lCSGmain);
		OL gol = getGivingOLbyIndex(lCSGmain);
		
		if (space.isOLPickable(gol, giveWorld)) 
			return !covered;
		
		return covered;
	}

	/**
	 * For this component and each descendant whose slot count differs from its brick's size,
	 * inserts a vacant slot at position j for each OL index j that has no slot. With size 4 and
	 * slots [1, 3], 0 goes in at 0 and 2 at 2, giving [0, 1, 2, 3]. This relies on the existing
	 * slots being in ascending order.
	 */
	public void repair_liOL_Comp(List<CSG> lCSGs) {

		List<Component> lComponents = new ArrayList<Component>();
		lComponents.add(this);
		createlComponentForPick( lComponents, lCSGs);
		
		int size = lComponents.size();
		for (int i=0; i<size; i++) {
			Component comp = lComponents.get(i);

			int length = ((Brick) lCSGs.get(comp.getCsgIndex()).getPrimeShape() ).getSize();
			if ( length != comp.getlIOL_Component().size() ) {
				for (int j=0; j< length; j++) {
					boolean isInlist = false;
					for (IOL_Component iol_Component : comp.getlIOL_Component()) {
						if (iol_Component.getiOL() == j) {
							isInlist = true;
							break;
						}
					}
					if (!isInlist) {
						comp.getlIOL_Component().add(j, new IOL_Component(j));
					}
				}
			}
		}
		
	}

	/**
	 * Links a component that has no parent to parentComp at parentAOLInt, then recurses, giving
	 * each child its slot position as AOLIndex. A component that already has a parent stops the
	 * walk into its subtree.
	 */
	public void repair_linkParent(List<CSG> lCSGs, Component parentComp, int parentAOLInt) {

		if ( parentComponent == null ) {
	
			AOLIndex = parentAOLInt;
			parentComponent = parentComp;
			for (int i=0; i< lIOL_Component.size(); i++) {
				Component comp = lIOL_Component.get(i).getComponent();
				if (comp != null) 
					comp.repair_linkParent(lCSGs, this, i);
			}

		}		

	}

	/**
	 * Buffers each CSG and gives it a fresh marker pyramid; needed after XmlToComponent, which
	 * does neither.
	 */
	public void preDrawCSGToBuffer() {
		for (CSG csg : lCSGs) {
			csg.preDrawToBuffer();
			initOLshape(csg.getPrimeShape());
		}		
	}

	
	public void preDrawGridCtrl(GL10 gl, Matrix world, OL ol0, OL ol1, List<FaceState> lFaceState, 
			List<Shape> lShapeForPick, List<Matrix> lShapeWorld, List<Boolean> lbShapePicked) {
	}

	/**
	 * Walks the slots in depth-first order, decrementing index once per slot at this level only.
	 * Integer is immutable, so a recursive call's decrements do not carry back, and no subtree
	 * count is subtracted afterwards. At the target, an occupied slot writes the child's giving OL
	 * reverse transform times world into accetShiftWorld and a vacant one writes nothing; both
	 * return true. Children are searched with their giving reverse transform times world.
	 */
	public boolean outGiveAcceptWorld(Matrix world, Integer index, Matrix accetShiftWorld, List<CSG> lCSGmain) throws CloneNotSupportedException {
		boolean out = false; 
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();		

		if (lIOL_Component != null) {

			for (int i=0; i<lIOL_Component.size(); i++) {

				index--;
				
				
				OL ol = brick.getlOL().get(i);
				Matrix world2 ;
				Component comp = lIOL_Component.get(i).getComponent();
				if (comp == null) {
					world2 = ol.transform().Multiply(world);
				} else {
					OL zol = new OL(EnumsMap.OLs.Accept);
					zol.reverseZ();
					world2 = zol.transform().Multiply(( ol.transform().Multiply(world) ));
				}
				
				
				if (index == 0) {
					if ( comp !=null) {
						OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
								accetShiftWorld.setM(givingOL.transformReverse().Multiply( world).getM());
					}
					return true;
				} else if (comp != null ) {	
					OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
					Matrix world3 = givingOL.transformReverse().Multiply( world);
					if (comp.outGiveAcceptWorld(world3, index, accetShiftWorld, lCSGmain) ) {
						return true;
					}
				} 					
			}					
		}		
		return out;
	}

	/**
	 * Same walk. At the target it writes the slot's accept world: the OL transform times world for
	 * a vacant slot, with a Z-reversed Accept OL added for an occupied one. Children are searched
	 * with their giving reverse transform times that accept world.
	 */
	public boolean outAcceptWorld(Matrix world, Integer index, Matrix worldCopy, List<CSG> lCSGmain) throws CloneNotSupportedException {
		boolean out = false; 
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();		

		if (lIOL_Component != null) {

			for (int i=0; i<lIOL_Component.size(); i++) {

				index--;
				
				
				OL ol = brick.getlOL().get(i);
				Matrix world2 ;
				Matrix world3;
				Component comp = lIOL_Component.get(i).getComponent();
				if (comp == null) {
					world2 = ol.transform().Multiply(world);
				} else {
					OL zol = new OL(EnumsMap.OLs.Accept);
					zol.reverseZ();
					world2 = zol.transform().Multiply(( ol.transform().Multiply(world) ));
				}
				
				
				if (index == 0) {
					worldCopy.setM(world2.getM());
					return true;
				} else if (comp != null ) {	
					OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
					world3 = givingOL.transformReverse().Multiply( world2);
					if (comp.outAcceptWorld(world3, index, worldCopy, lCSGmain) ) {
						return true;
					}
				} 					
			}					
		}		
		return out;
	}
	
	/**
	 * Same walk. At the target it writes world shifted by the slot OL's shift alone, through an
	 * Accept OL, without the OL's rotation.
	 */
	public boolean outAcceptShiftWorld(Matrix world, Integer index, Matrix worldCopy, List<CSG> lCSGmain) throws CloneNotSupportedException {
		boolean out = false; 
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();		

		if (lIOL_Component != null) {

			for (int i=0; i<lIOL_Component.size(); i++) {

				index--;
				
				
				OL ol = brick.getlOL().get(i);
				Matrix world2 ;
				Matrix world3;
				Component comp = lIOL_Component.get(i).getComponent();
				if (comp == null) {
					world2 = ol.transform().Multiply(world);
				} else {
					OL zol = new OL(EnumsMap.OLs.Accept);
					zol.reverseZ();
					world2 = zol.transform().Multiply(( ol.transform().Multiply(world) ));
				}
				
				
				if (index == 0) {
					OL olShift = new OL(EnumsMap.OLs.Accept);
					olShift.shiftShift(ol.getShift());
					worldCopy.setM(olShift.transform().Multiply( world).getM());
					return true;
				} else if (comp != null ) {	
					OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
					world3 = givingOL.transformReverse().Multiply( world2);
					if (comp.outAcceptShiftWorld(world3, index, worldCopy, lCSGmain) ) {
						return true;
					}
				} 					
			}					
		}		
		return out;
	}

	/**
	 * Fills four parallel lists in depth-first order, one entry per slot: the world the slot was
	 * reached with, its accept world, the slot itself, and a give-accept world. The give-accept
	 * world is the accept world for a vacant slot, or the child's giving reverse transform applied
	 * to it for an occupied one. An occupied slot's subtree follows straight after its entry, so
	 * list position equals returnICbyIndex's number minus one.
	 */
	public void returnAllOC(List<IOL_Component> lOCforPick, Matrix world, 
			List<Matrix> lGiveAcceptWorldMatrix, List<Matrix> lAcceptWorldMatrix, List<Matrix> lWorldMatrix, List<CSG> lCSGmain) throws CloneNotSupportedException {
		if (lIOL_Component != null) {		
			Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();
			
			for (int i=0; i<lIOL_Component.size(); i++) {
				
				IOL_Component ic = lIOL_Component.get(i);
				OL ol = brick.getlOL().get(i);
				
				Matrix world2 ;
				Component comp = ic.getComponent();
				if (comp == null) {
					world2 = ol.transform().Multiply(world);
				} else {
					// For occupied slots the accept world also includes a Z-reversed Accept OL.
					OL zol = new OL(EnumsMap.OLs.Accept);
					zol.reverseZ();
					world2 = zol.transform().Multiply(( ol.transform().Multiply(world) ));
				}
				
				lWorldMatrix.add(world);
				lAcceptWorldMatrix.add(world2);
				lOCforPick.add(ic);						


				
				if (comp == null) {
					lGiveAcceptWorldMatrix.add(world2);
				} else {
					OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
					Matrix world3 = givingOL.transformReverse().Multiply( world2);
					lGiveAcceptWorldMatrix.add(world3);
					if (comp.getlIOL_Component() != null)
						comp.returnAllOC(lOCforPick, world3, lGiveAcceptWorldMatrix, lAcceptWorldMatrix, lWorldMatrix, lCSGmain);
				} 					
			}					
		}		

	}

	/**
	 * Recomputes the entries at list position cid of lists filled by returnAllOC; position cid is
	 * slot number cid + 1 in returnICbyIndex's 1-based count. For an occupied slot it also
	 * replaces the give-accept entry. Then, for each of the child's slots, it sets the world entry
	 * and recurses, stepping cid by that slot's descendant count.
	 */
	public void updateWorld(
			List<Matrix> lGiveAcceptWorldMatrix,
			List<Matrix> lAcceptWorldMatrix, 
			List<Matrix> lWorldMatrix, 
			int cid, List<CSG> lCSGmain) {
		int did = cid +1;
		IOL_Component ic = returnICbyIndex(did);
		Component comp = ic.getComponent();
	
		Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();
		OL ol = brick.getlOL().get(did);
		Matrix world ;
		

		if (comp == null) {
			world = ol.transform().Multiply(lWorldMatrix.get(cid));
		} else {
			OL zol = new OL(EnumsMap.OLs.Accept);
			zol.reverseZ();
			world = zol.transform().Multiply(( ol.transform().Multiply(lWorldMatrix.get(cid)) ));
		}
		// Removing and then adding at the same position keeps every later entry where it was.
		lAcceptWorldMatrix.remove(cid);
		lAcceptWorldMatrix.add(cid, world);

		if  (comp != null) {
			OL givingOL =comp.getGivingOLbyIndex(lCSGmain);
			Matrix world2 = givingOL.transformReverse().Multiply( lAcceptWorldMatrix.get(cid));
			lGiveAcceptWorldMatrix.remove(cid);
			lGiveAcceptWorldMatrix.add(cid, world2);
			
			// descend into the sub layer
			
				cid ++;
				if (comp.getlIOL_Component() != null)  {		
					
					for (IOL_Component component : comp.getlIOL_Component()) {

						Component compDecent = component.getComponent();					
						lWorldMatrix.remove(cid);
						lWorldMatrix.add(cid, world2);

						updateWorld(lGiveAcceptWorldMatrix,
								lAcceptWorldMatrix,
								lWorldMatrix,
								cid, lCSGmain);

						// A vacant slot advances cid by 1, the same amount getNumDecentents counts
						// for it.
						int nDecendents = compDecent != null ? compDecent.getNumDecentents() : 1;
						cid += nDecendents;
					}				

				}
						

		}		

	}

	/**
	 * Fills the lists for this component's slots only. Here lAcceptWorldMatrix gets the world
	 * passed in and lGiveAcceptWorldMatrix the slot's accept world; lWorldMatrix is not touched.
	 */
	public void returnAllOClayer1(List<IOL_Component> lOCforPick, Matrix world, 
			List<Matrix> lGiveAcceptWorldMatrix, List<Matrix> lAcceptWorldMatrix, List<Matrix> lWorldMatrix, List<CSG> lCSGmain) throws CloneNotSupportedException {
		if (lIOL_Component != null) {			
			Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();
			
			for (int i=0; i<lIOL_Component.size(); i++) {

				IOL_Component ic = lIOL_Component.get(i);
				OL ol = brick.getlOL().get(i);
				
				Matrix world2 ;
				Component comp = ic.getComponent();
				
				lAcceptWorldMatrix.add(world);
				if (comp == null) {
					world2 = ol.transform().Multiply(world);
				} else {
					OL zol = new OL(EnumsMap.OLs.Accept);
					zol.reverseZ();
					world2 = zol.transform().Multiply(( ol.transform().Multiply(world) ));
				}
				
				lGiveAcceptWorldMatrix.add(world2);
				lOCforPick.add(ic);								
			}					
		}		
	}

	/**
	 * Uses the same 1-based depth-first count as returnICbyIndex. At the target, an occupied slot
	 * is vacated and kept, while a vacant slot is removed from the list. Example: with slots [A,
	 * vacant] and A holding two vacant slots, index 1 detaches A and index 2 removes A's first
	 * slot.
	 */
	public boolean delete(Integer index) {
		
		if (lIOL_Component != null) {
			for (int i=0; i<lIOL_Component.size(); i++) {
				IOL_Component ic = lIOL_Component.get(i);
				Component comp = ic.getComponent();
				index--;
				if (index == 0) {
					if ( comp !=null) {
						lIOL_Component.get(i).setComponent(null);
					} else {
						lIOL_Component.remove(i);
					}
					return true;
				} else if (comp != null ) {	
					if ( comp.delete(index) )
						return true;
					index -= comp.getNumDecentents() - 1;
				} 					
			}					
		}	
		return false;
	}

	/**
	 * Returns this component when its name equals name, where two nulls count as equal. Otherwise
	 * it searches children depth-first and returns the first whose name matches, or null; it also
	 * returns null when there is no slot list.
	 */
	public Component returnComponentByName(String name, Integer did) {
		Component comp = this;
		if (getName() == null ? name != null : !getName().equals(name)) {
			if (lIOL_Component != null) {	
				for (IOL_Component ic : lIOL_Component) {

					 comp = ic.getComponent();
					did++;

					if (comp != null && comp.getName() != null && comp.getName().equals(name))
						return comp ;
					else if (comp != null) {
						Component retCom = comp.returnComponentByName(name, did);
						if (retCom != null )
							return retCom;
					}
				}
				return null;
			} else {
				comp = null;
			}
		}
		return comp;
	}
	
	/**
	 * Follows occupied slots downward, returning this when there are no slots or none is occupied.
	 * For each occupied child in order, if the child's own result differs from the child, that
	 * result, resolved once more, is returned. Otherwise, once every occupied child has been seen,
	 * the last one is returned. A chain root, A, B gives B; a root with only leaf children gives
	 * its last occupied child.
	 */
	public Component retComDeepest() {
		Component component = this;
		
		if (numberOC() == 0 || numberOccupied() == 0)
			return component;
		
		int numoc = 0;
		if (lIOL_Component != null) {	
			for (IOL_Component ic : lIOL_Component) {

				Component comp = ic.getComponent();
				if (comp != null)
					numoc ++;
				
				if (comp != null && comp != comp.retComDeepest()) {
					return comp.retComDeepest().retComDeepest();
				}
				
				if (comp != null && numoc == numberOccupied()) {
					return ic.getComponent();
				}
			}
		}
		
		return component;
	}

	public int numberOccupied() {
		int num = 0;
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				if (ic.getComponent() != null)
					num++;
			}
		}
		return num;
	}
	
	public int numberVacant() {
		int num = 0;
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				if (ic.getComponent() == null)
					num++;
			}
		}
		return num;
	}
	
	/**
	 * Counts every slot, vacant ones included.
	 */
	public int numberOC() {
		if (lIOL_Component == null)
			return 0;
		else
			return lIOL_Component.size();
	}

	/**
	 * Returns the slot whose component has the given name, searching depth-first. This component's
	 * own name is not checked, and unnamed components never match.
	 */
	public IOL_Component returnOCByName(String name, Integer did) {
		
		if (lIOL_Component != null) {	
			for (IOL_Component ic : lIOL_Component) {

				Component comp = ic.getComponent();
				did++;
				if (comp != null && comp.getName() != null && comp.getName().equals(name)) {
					return ic;
				} else if (comp != null) {
					IOL_Component icReturn = comp.returnOCByName(name, did);
					if (icReturn != null)
						return icReturn;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Same 1-based depth-first count as returnICbyIndex, returning the slot's component. It
	 * returns null both when the slot at that index is vacant and when no slot has that index.
	 */
	public Component returnComponentByIndex(Integer index) {
		if (lIOL_Component != null) {
			for (IOL_Component ic : lIOL_Component) {
				Component comp = ic.getComponent();
				index--;
				if (index == 0) {
					return comp;
				} else if (comp != null) {
					Component compByIndex = comp.returnComponentByIndex(index);
					if (compByIndex != null )
						return compByIndex;
					index -= comp.getNumDecentents() - 1;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Inserts oc before the slot at that index, in the list that slot belongs to, moving that slot
	 * and its later siblings up one position.
	 */
	public boolean setOCbyIndex(Integer index, IOL_Component oc) {
		
		if (lIOL_Component != null) {
			for (int i=0; i<lIOL_Component.size(); i++) {
				Component comp = lIOL_Component.get(i).getComponent();
				index--;
				if (index == 0) {
					lIOL_Component.add(i, oc);
					return true;
				} else if (comp != null) {
					if (comp.setOCbyIndex(index, oc) )
						return true;
					index -= comp.getNumDecentents() - 1;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Prefixes the names of named descendants; this component's own name is left alone.
	 */
	public void prefix(String prefix) {
		
		if (lIOL_Component != null) {

			for (IOL_Component oc : lIOL_Component) {

				Component comp = oc.getComponent();
				if (comp != null) {															
					if (comp.assemblyName != null)
						comp.assemblyName = prefix + comp.assemblyName;

					comp.prefix(prefix);
				}
			} 
		}		
	}

	/**
	 * True when some direct child has at least one slot, vacant or not.
	 */
	public boolean hasAolInSub() {
		if (lIOL_Component != null) {
			for (int j=0; j< lIOL_Component.size(); j++) {

				Component comp = lIOL_Component.get(j).getComponent();

				if (comp!=null && comp.getlIOL_Component().size() != 0) {
					return true;
				}
			}
			return false;
		}
			return false;
		
	}


	/**
	 * Gathers from every CSG in this component's own list, not only the one at csgIndex; allLines
	 * and allFaces do the same.
	 */
	public List<Entity> allVertices() {

		List<Entity> lEntity = new ArrayList<Entity>();
				
		for (Shape shape : lCSGs) {
			
			lEntity.addAll(shape.AllVertices());
			
		}
		
		return lEntity;
	}
	
	public List<Entity> allLines() {

		List<Entity> lEntity = new ArrayList<Entity>();
				
		for (Shape shape : lCSGs) {
			
			lEntity.addAll(shape.AllLines());
			
		}
		
		return lEntity;
	}

	public List<Entity> allFaces() {

		List<Entity> lEntity = new ArrayList<Entity>();
				
		for (Shape shape : lCSGs) {
			
			lEntity.addAll(shape.AllFaces());
			
		}
		
		return lEntity;
	}

	/**
	 * Removes vacant slots across the tree, walking backwards so a removal does not skip the next
	 * slot. Afterwards slot position no longer matches OL index, which many methods assume;
	 * repair_liOL_Comp puts the vacant slots back.
	 */
	public void clearVacantOLs() {

		if (lIOL_Component != null) {

			for (int i=lIOL_Component.size()-1; i>=0; i-- ) {

				Component comp = lIOL_Component.get(i).getComponent();
					if (comp!=null ) {
						comp.clearVacantOLs();
					} else {

						lIOL_Component.remove(i);
					}
			}
		}					
	}

	/**
	 * Does nothing without a camera. Otherwise it resets the search and starts from a new Matrix
	 * with pick number 0.
	 */
	public void frontShapeFace(SearchFace searchFace, List<CSG> lCSGmain) {
		if ( camera != null ) {
			searchFace.resetSearch(camera);
			searchFace.setIOCpicked(-1);
			int iOCpicked = 0;
			Matrix world = new Matrix();
			getFrontComponentShapeFace(iOCpicked, world, searchFace, true, lCSGmain);
		}
		return ;
	}

	/**
	 * Picks, across this component and its subtree, the face with the largest second
	 * getSinCosLength value among faces that pass the angle and distance tests, recording face and
	 * slot number in searchFace. Ztop is reset to negative infinity only for the main call, so
	 * faces compete across the whole tree.
	 */
	public void getFrontComponentShapeFace(int iOCpicked, Matrix world,
			SearchFace searchFace, boolean bMain, List<CSG> lCSGmain) {

		if (bMain)
			searchFace.setZtop(Double.NEGATIVE_INFINITY);
		
		Matrix gWorld;

		if (bMain) {

			gWorld = new Matrix();

		} else {
			// A child's world is its giving OL's reverse transform times the accept world passed
			// in.
			OL givingOL = getGivingOLbyIndex(lCSGmain);
			gWorld=  givingOL.transformReverse().Multiply(world);
		}
		
					double[] vTarget = searchFace.getTarget();
					double[] zAxis = searchFace.getzAxis();

					// A face qualifies only when a transformed normal lies within 30 degrees
					// (PI/6) of the search's z axis.
					double minRad = Math.PI/6;

					Shape shape = lCSGmain.get(csgIndex).getPrimeShape();

					for (int jF=0; jF<shape.NumberFaces(); jF++) {

						Entity iSurface = shape.Face(jF);


						double[] fNormal = ((ISurface) iSurface).multiNormal();

						double[] fCenter = iSurface.multiCenter(); 


						double boundingDia = ((ISurface) iSurface).roughBoundingDiameter();

						double vCross[] = new double[3];
						// multiNormal and multiCenter hold one or more x, y, z triples, and each
						// normal-center pair is tested on its own.
						if (fNormal.length >= 3) {
							int num = fNormal.length / 3;

							for (int kN=0; kN<num; kN++) {

								double[] tfNormal = new double[3];
								tfNormal[0] = fNormal[kN*3];
								tfNormal[1] = fNormal[kN*3+1];
								tfNormal[2] = fNormal[kN*3+2];
								double[] tfCenter = new double[3];
								tfCenter[0] = fCenter[kN*3];
								tfCenter[1] = fCenter[kN*3+1];
								tfCenter[2] = fCenter[kN*3+2];

								double[] tfNormal1 = Point.transform(gWorld, tfNormal);

								double[] tfCenter1 = Point.transform(gWorld, tfCenter);

								double[] sinCosLen = Function.getSinCosLength(vTarget, zAxis, tfCenter1);

								Function.gltVectorCrossProduct(tfNormal1, zAxis, vCross);
								double sin = Function.gltGetVectorLength(vCross);
								double cos = Function.gltVectorDotProduct(tfNormal1, zAxis);
								// atan2 of the cross-product length and the dot product gives the
								// angle between the two vectors, in 0..PI.
								double rad = Math.atan2(sin, cos);

								rad = Math.abs(rad);

								if ( rad < minRad ) {

									// The first getSinCosLength value must be below the face's
									// rough bounding diameter, and the second must beat the best
									// found so far.
									if ( sinCosLen[0] < boundingDia ) {
										if (sinCosLen[1] > searchFace.getZtop() ) {
											searchFace.setZtop(sinCosLen[1]);
											searchFace.setIShapePicked(0);
											searchFace.setIFacePicked(jF);
											searchFace.setIOCpicked(iOCpicked);
										}	
									}	
								}   
							}  
						}    
					}


					// Descends only when the picked face index is below this shape's face count
					// and some slot is occupied.
					if (searchFace.getIFacePicked() < shape.NumberFaces() 
							&& lIOL_Component.size() != 0 && !allVacant()) {
					
						Brick brick = (Brick)lCSGmain.get(csgIndex).getPrimeShape();

						for (int i=0; i<lIOL_Component.size(); i++) {
								 Component comp = lIOL_Component.get(i).getComponent();

								// iOCpicked is passed by value, so each level counts on from the
								// number it received: a child's slots are numbered from its own
								// slot number plus one, and numbers can repeat across branches.
								iOCpicked ++;

								OL ol = brick.getlOL().get(i);
								Matrix agWorld = ol.transform().Multiply(gWorld);

								if (comp != null) {																
									comp.getFrontComponentShapeFace(iOCpicked, agWorld, searchFace, false, lCSGmain);
								}
						}


					}


	}
	
}
