/*
 * Models a round cylinder sized by diameter and height multiples, scaled by the EnumsMap unit
 * values into a real radius and height. Vertex gives the two circle centers, and Line builds a
 * full-circle LineArc around each. Face makes the side and both caps from those arcs. upSideDown
 * moves the top center below the origin and flips the arc normals, bounds and center together.
 * XmlToShape and Element read and write the sizes, name, unit and cut through dom4j.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfCylinder;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfPie;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Cylinder extends Shape { // 圓塊
	private static final long serialVersionUID = 1L;
	/**
	 * para[0] is the diameter and para[1] the height, both in unit multiples; getRealRadiu and
	 * getRealHeight turn them into real sizes.
	 */
	double[] para = new double[] {0.6,0.2};        //(直徑,高)
	/**
	 * When true, the top center sits at -height, and the normals, bounds and center all mirror
	 * below z=0.
	 */
	boolean upSideDown = false;

	public Cylinder() {
		super();
		setName(AutoName());
	}
	public Cylinder(double Diameter, double Height) {
		this.para[0] = Diameter;
		this.para[1] = Height;
		setName(AutoName());
	}
	/**
	 * The size array is cloned, but the name is regenerated by AutoName rather than taken from
	 * cyl. The no-argument Shape constructor is used, so cyl's unit and cut types are not passed
	 * on.
	 */
	public Cylinder(Cylinder cyl) {
		super();
		this.setPara(cyl.getPara().clone());
		this.upSideDown = cyl.upSideDown;
		setName(AutoName());
	}
	/**
	 * para starts at the default {0.6,0.2} and is then overwritten with the given sizes.
	 */
	public Cylinder(String name, double Diameter, double Height, EnumsMap.Units u, EnumsMap.Cuts cutType) {
		super(name, u, cutType);
		this.setDiameter(Diameter);
		this.setHeight(Height);
	}	
	@Override
	public Shape clone() {
		return new Cylinder(this);
	}
	/**
	 * 取得積木尺寸參數
	 * @return 尺寸參數
	 */
	@Override
	public double[] getPara() {									// Inherit From Shape
		// Returns the live array; writing into it resizes this cylinder.
		return this.para;
	}
	/**
	 * 設定所有尺寸參數
	 * @param arrDouble 尺寸參數
	 */
	@Override
	public void setPara(double[] arrDouble) {
		// Stores the caller's array by reference, so the caller and this cylinder share it.
		this.para = arrDouble;
	}
	/**
	 * 設定積木尺寸參數
	 * @param index 第幾尺寸度量
	 * @param dVal 尺寸度量值 (double)
	 */
	@Override
	public void setParaAt(int index, double dVal)
	{
		this.para[index] = dVal;
	}
	
	/*============================= 積木 XML 存讀 ==== Shape XML File operation Start ============================*/
	@Override
	public Shape XmlToShape(Element ele) {		// Element to Object
		// Name, unit and cut come from ele and the sizes from its "cylinder" child, so ele must be
		// the "shape" element that Element creates, not ElementLib.
		Cylinder cylinder = new Cylinder(ele.attributeValue("name").toString(),
				Double.parseDouble(ele.element("cylinder").attributeValue("diameter").toString()),
				Double.parseDouble(ele.element("cylinder").attributeValue("height").toString()),
				EnumsMap.Units.valueOf(ele.attributeValue("unit").toString()),
				EnumsMap.Cuts.valueOf(ele.attributeValue("cut").toString()));
		return cylinder;
	}
	@Override
	public Element Element(Element ElementLib) {		// Object to Element
		// Adds a new "shape" child on every call, but returns ElementLib rather than that child.
		Element eleShape = ElementLib.addElement("shape");	
		Element eleCylinder = eleShape.addElement("cylinder");
		eleCylinder.addAttribute("diameter", String.valueOf(this.getDiameter()));
		eleCylinder.addAttribute("height", String.valueOf(this.getHeight()));
		eleShape.addAttribute("name", String.valueOf(this.getName()));
		eleShape.addAttribute("unit", String.valueOf(this.getUnitType()));
		eleShape.addAttribute("cut", String.valueOf(this.getCutType()));
		return ElementLib;
	}
	/*============================= Shape XML File operation End ============================*/
	
	//===Texture======================================================
	/**
	 * 面繪狀態   OuterRaw,  OuterRawReverse,  OuterTextured, ...
	 */
	@Override
	public EnumsMap.FaceDraws faceDraws(int iFace) {   
		// Raw cut draws every face as OuterRaw; otherwise face 2, built from the base circle, is
		// Erased, and the others are drawn reversed.
		if (this.getCutType()== EnumsMap.Cuts.Raw) {
			return EnumsMap.FaceDraws.OuterRaw;                  //外景坯  
		} 
		if ( iFace == 2) {
			return EnumsMap.FaceDraws.Erased;             //被擦掉
		} else {
			return EnumsMap.FaceDraws.OuterRawReverse;
		}
	}
	@Override
	public boolean isCutOnEntity( EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
		return false;
	}
	@Override
	public boolean isCutTypeExisted(EnumsMap.CutTypes cCutType) {
		return false;
	}
	/**
	 * 積木是否上下顛倒
	 */
	public boolean isUpSideDown() {
		return upSideDown;
	}
	public void setUpSideDown(boolean upSideDown) {
		this.upSideDown = upSideDown;
	}
	/**
	 * 自動產生積木名稱
	 */
	@Override
	public String AutoName() {
		return "圓筒體直徑" + getDiameter()  + "高" + getHeight();
	}
	/**
	 * 面
	 * 0頂圓, 1側, 2底圓
	 */
	@Override
	public Surface Face(int index) {
		Surface sh;
		// Faces 2 and 1 both come from the base circle Line(0), as a flat disc and as a wall of
		// real height. Any other index gives the disc on Line(1).
		if (index == 2) {
			sh = new SurfPie((LineArc)Line(0));
		} else if ( index == 1) {
			LineArc l = (LineArc)Line(0);
			sh = new SurfCylinder( l , getRealHeight());
		} else {
			sh = new SurfPie((LineArc)Line(1));
		}
		return sh;
	}
	// Radiu = 0.5 * numberUnit * dUnitDiameter
	private double getRealRadiu() {
		// With para[0]=0.6, the radius is 0.3 × dUnitOLDiamter.
		return 0.5 * para[0] * EnumsMap.getDoubleVal("dUnitOLDiamter");
	}
	private double getRealHeight() {
		return para[1] * EnumsMap.getDoubleVal("dUnitOLHeight");
	}
	/**
	 * 線: 0 底圓周, 1 頂圓周
	 */
	@Override
	public LineClass Line( int index) {
		// index must be 0 or 1, because Vertex returns null otherwise and getCoord is then called
		// on it. The normal z is -1 for the base and +1 for the top when upright; both signs flip
		// when upSideDown.
		Point ptc = this.Vertex(index),
				pt1 = new Point( getRealRadiu(), 0, ptc.getCoord()[2]);
		return new LineArc( ptc, pt1, 360.0, 
				new double[] {0, 0, (index==0 ? -1:1) * (!upSideDown ? 1 : -1)});
	}
	/**
	 * 頂點
	 */
	@Override
	public Point Vertex(int index) {
		Point pt = null;
		if ( index == 0)
			pt = new Point( 0, 0, 0);              //原點
		else if ( index == 1) {
			// Base center is the origin; the top center is at +height, or -height when upSideDown.
			double d = (upSideDown) ? -1 : 1,
					d1 = getRealHeight() * d;
			pt = new Point(0, 0, d1 );
		}
		return pt;
	}
	/**
	 * 面數
	 */
	@Override
	public int NumberFaces() {
		return 3;
	}
	/**
	 * 線數
	 */
	@Override
	public int NumberLines() {
		return 2;
	}
	/**
	 * 頂點數
	 */
	@Override
	public int NumberVertices() {
		return 2;			// 底、頂圓心
	}
	/**
	 * 所有頂點
	 */
	@Override
	public List<Entity> AllVertices() {
		List<Entity> lPoint = new ArrayList<Entity>();
		Point pt = null;
		for (int j= 0; j< NumberVertices(); j++) {
			pt = Vertex(j);
			lPoint.add((Point)pt.clone()) ;
			}
		return lPoint;
	}
	@Override
	public List<Entity> AllLines() {
		List<Entity> lEntity= new ArrayList<Entity>();
		for (int j= 0; j< NumberLines(); j++) {
			lEntity.add(Line(j));
			}
		return lEntity;
	}
	@Override
	public List<Entity> AllFaces() {
		List<Entity> lEntity= new ArrayList<Entity>();
		for (int j= 0; j< NumberFaces(); j++) {
			lEntity.add(Face(j));
			}
		return lEntity;
	}
	/**
	 * Min0,Max1;Shape 之最大 X Y Z Min, Max 座標
	 */
	@Override
	public double[] minMaxXYZ() {
		double []arr =new double[6];
		arr[0]= - getRealRadiu();
		arr[1]= getRealRadiu();
		arr[2] = arr[0];
		arr[3] = arr[1];
		// z spans [0, h] upright, or [-h, 0] when flipped, matching Vertex(1).
		arr[4] = upSideDown ? -getRealHeight() : 0;
		arr[5] = upSideDown ? 0 : getRealHeight();
		return arr;
	}
	/**
	 * 圓筒中心
	 */
	@Override
	public double[] center() {
		double[] arr;
		if (upSideDown) {
			arr = new double[] { 0.0, 0.0, -0.5 * getRealHeight() };
		} else {
			arr = new double[] { 0.0, 0.0, 0.5 * getRealHeight() };
		}
		return arr;
	}
	/**
	 * 積木大小
	 */
	@Override
	public double roughSize() {
		// Average of the extents 2r, 2r and h: (2r + 2r + h) / 3.
		return (getRealHeight() + 4*getRealRadiu())/3.0;
	}
	/**
	 * 積木最小外圍正方 
	 */
	@Override
	public double[] roughCube() {
		// Returns the radius for x and y, not the 2r extents that minMaxXYZ spans.
		return new double[] { getRealRadiu(), getRealRadiu(), getRealHeight() };
	}
	/**
	 * 圓筒體設定紋理座標 (目前不需要)
	 */
	@Override
	public void setlTextureId(EMaterial eMaterial)
	{
	}
	public double getDiameter() { return para[0]; }
	public double getHeight() { return para[1]; }
	/**
	* 設定積木直徑
	* @param value 積木直徑
	*/
	public void setDiameter(double value) { this.para[0] = value; }
	/**
	* 設定積木圓筒體高度
	* @param value 積木圓筒體高度
	*/
	public void setHeight(double value) { this.para[1] = value; }
}
