/*
 * Models a rectangular brick whose size is kept as whole unit counts along X, Y and Z, and derives
 * its geometry on demand from those counts times the EnumsMap unit lengths. Vertex is the base for
 * Line, Face, the bounds and the side-line drawing. getOLbyIndex builds one OL per stud cell on
 * the bottom (face 0) and top (face 5), and the constructors gather these into lOL. XmlToShape and
 * Element read and write the sizes, name, unit and cut through dom4j. drawSideLines builds its GL
 * line buffers on the first call and reuses them afterwards.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfConcave;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfConvex;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;
import com.obroza.amusingbrick0921.shape.Shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

import org.dom4j.Element;

public class Brick extends Shape implements Cloneable{
	private static final long serialVersionUID = 1L;
	/**
	 * Three labels in the same X, Y, Z order as para; getParaStr returns this shared static array
	 * itself, not a copy.
	 */
	static String[] paraStr = new String[] {"X長","Y寬","Z高"};			// 供外部使用
	/**
	 * Unit counts, not real lengths. getOLbyIndex, getSize and the OL list all read para[0] and
	 * para[1], so changing them alters how many OLs a brick has.
	 */
	protected int[] para = new int[] {2,1,1};										// X,Y,Z (坑個數;)
	
	// ///////////////////////////// OL
	protected List<OL> lOL = null;
	/**
	 * get_iOL_Center adds the center of aOLconcave to bottom OL shifts and the center of aOLconvex
	 * to top OL shifts, so both must be set before that call.
	 */
	protected Shape aOLconcave = null;
	protected Shape aOLconvex = null;
	protected Pyramid gOLshape = null;
	
	/**
	 * Holds the line buffers that drawSideLines builds once; while it and both buffers are set,
	 * later size changes do not rebuild them.
	 */
	EntityState entityState = null;
	
	/**
	 * Keeps the default 2x1x1 size, so the name becomes 積木2x1x1; lOL stays null here.
	 */
	public Brick() {
		super();
		setName(AutoName());
	}
	/**
	 * para must be filled before obtainlOL, because getOLbyIndex reads para[0] and para[1]; Z
	 * keeps its default of 1.
	 */
	public Brick(final int x, final int y) {
		para[0] = x;
		para[1] = y;
		setName(AutoName());
		lOL = obtainlOL(x, y);
	}
	public Brick(final int x, final int y,final int z) {
		para[0] = x;
		para[1] = y;
		para[2] = z;
		setName(AutoName());
		lOL = obtainlOL(x, y);      
	}
	/**
	 * The size array is cloned so the copy resizes independently, and each OL is copied.
	 * aOLconcave, aOLconvex, gOLshape and entityState are not carried over, so the copy builds its
	 * own line buffers on its first draw.
	 */
	public Brick(Brick brick) {											// 建構式
		super(brick.getName(), brick.getUnitType(), brick.getCutType());
		setParaUnits(brick.getParaUnits().clone());
		   if (brick.getlOL() != null){
			lOL = clonelOL(brick.getlOL());					
			}
	}
	/**
	 * para keeps its default {2,1,1} and lOL stays null.
	 */
	public Brick(String name, EnumsMap.Units u, EnumsMap.Cuts cutType) {					// 建構式
		super(name,u,cutType);
	}
	@Override
	public Shape clone() {
		return new Brick(this);
	}
	/**
	 * Each entry goes through the OL copy constructor, so editing the new list's OLs leaves the
	 * source list untouched.
	 */
	public List<OL> clonelOL(List<OL> lOL){
		List<OL> lOLnew=new ArrayList<OL>();
		for (OL ol:lOL){
			lOLnew.add(new OL(ol));
		   }
		return lOLnew;
	}
	/**
	 * Bottom OLs come first, then top ones; for x=2, y=1 the list holds 4 entries: indices 0 and 1
	 * on face 0, and 2 and 3 on face 5.
	 */
	private List<OL> obtainlOL(final int x, final int y)
	{	// 產生底面與頂面之全部 OL (各 x*y 個)
		List<OL> lOls = new ArrayList<OL>(); 
		for (int i =  0; i < x * y * 2; i ++) {
			lOls.add(getOLbyIndex(i));
		}
		return lOls;
	}
	
	/*============================= 一般 getPara ==== Parameter Start ============================*/
	/**
	 * 取得顯示字串陣列
	 * @return 顯示字串陣列
	 */
	public String[] getParaStr() {
		return paraStr;
	}
	/**
	 * 取得積木尺寸參數
	 * @return 尺寸參數
	 */
	@Override
	public double[] getPara() {									// Inherit From Shape
		// A fresh array each call, so callers cannot change para through it.
		return new double[] {para[0], para[1], para[2]};
	}
	/**
	 * 設定所有尺寸參數
	 * @param arrDouble 尺寸參數
	 */
	@Override
	public void setPara(double[] arrDouble) {										// parsed from arrDouble
		// Each value is truncated toward zero (2.9 becomes 2), and exactly three entries are read.
		// lOL is not regenerated to match the new X and Y.
		for (int i=0; i<para.length; i++)
			this.para[i] = (int)arrDouble[i];
	}
	/**
	 * 設定積木尺寸參數
	 * @param index 第幾尺寸度量
	 * @param dVal 尺寸度量值 (double);可 parsed as int
	 */
	@Override
	public void setParaAt(int index, double dVal)
	{
		this.para[index] = (int)dVal;
	}
	
	/*===== 積木尺寸長寬類 getParaUnits ====*/
	/**
	 * 取得所有積木尺寸 (積木長寬 = Unit 度量)
	 * @return 尺寸
	 */
	public int[] getParaUnits()							// 積木長寬 = Unit
	{
		// Returns the live array, so writing into the result resizes this brick.
		return para;
	}
	/**
	 * 設定所有積木尺寸 (積木長寬 = Unit 度量)
	 * @param para 尺寸
	 */
	public void setParaUnits(int[] para) 
	{
		// Keeps the caller's array by reference; later writes by the caller change this brick.
		this.para = para;
	}
	/**
	 * 由積木長寬度量換算取得 積木X長度之實際值
	 * @return 實際長度
	 */
	public double getRealXwidth() {
		// Real length is the unit count times dUnitLengthXY; para[0]=2 gives twice that unit.
		// getRealZheight uses dUnitLengthZ instead.
		double scale = EnumsMap.getDoubleVal("dUnitLengthXY");
		return para[0]*scale;
	}
	/**
	 * 由積木長寬度量換算取得 積木Y寬度之實際值
	 * @return 實際長度
	 */
	public double getRealYlength() {
		double scale = EnumsMap.getDoubleVal("dUnitLengthXY");
		return para[1]*scale;
	}
	public double getRealZheight() {
		double scale = EnumsMap.getDoubleVal("dUnitLengthZ");
		return para[2]*scale;
	}
	public int getX() { return para[0]; }
	public int getY() { return para[1]; }
	public int getZ() { return para[2]; }
	public void setXwidth(int value) { this.para[0] = value; }
	public void setYheight(int value) { this.para[1] = value; }
	public void setZlength(int value) { this.para[2] = value; }
	/*============================= 一般 getPara ==== Parameter End ============================*/
	
	/**
	 * 同類別且所有尺寸參數相等即視為相等
	 */
	@Override
	public boolean equals(Object obj) {
		boolean b = false;
		// obj must be non-null since getClass is called on it; only the exact same runtime class
		// can match, so a subclass instance never equals a Brick.
		if (obj.getClass() == this.getClass()) {
			Shape tmp = (Shape)obj;
			double[] para0 = this.getPara();
			double[] para1 = tmp.getPara();
			for (int i=0; i<para0.length; i++) {
				if (para0[i] != para1[i])
				{
					return b;
				}
			}
			return true;
		}
		return b;
	}
	
	/*============================= 積木 XML 存讀 ==== Shape XML File operation Start ============================*/
	@Override
	public Shape XmlToShape(Element ele) {		// Element to Object
		// Sizes are parsed as double, then truncated, so both "2" and "2.0" give 2; the
		// three-argument constructor also builds lOL.
		int x = (int)Double.parseDouble(ele.element("brick").attributeValue("xWidth"));
		int y = (int)Double.parseDouble(ele.element("brick").attributeValue("yHeight"));
		int z = (int)Double.parseDouble(ele.element("brick").attributeValue("zLength"));
		Brick brick = new Brick(x,y,z);
		// The stored name replaces the AutoName the constructor just set.
		brick.setName(ele.attributeValue("name"));
		brick.setZlength((int)Double.parseDouble(ele.element("brick").attributeValue("zLength")));
		// Enum valueOf throws IllegalArgumentException unless the attribute text is exactly a
		// constant name.
		brick.setUnitType(EnumsMap.Units.valueOf(ele.attributeValue("unit")));
		brick.setCutType(EnumsMap.Cuts.valueOf(ele.attributeValue("cut")));
		return brick;
	}
	@Override
	public Element Element(Element ElementLib) {		// Object to Element
		// Sizes go on a new "brick" child, while name, unit and cut go on ElementLib itself. This
		// is the layout XmlToShape reads when given that same element.
		Element eleBlock = ElementLib.addElement("brick");
		eleBlock.addAttribute("xWidth", String.valueOf(this.getX()));
		eleBlock.addAttribute("yHeight", String.valueOf(this.getY()));
		eleBlock.addAttribute("zLength", String.valueOf(this.getZ()));
		ElementLib.addAttribute("name", String.valueOf(this.getName()));
		ElementLib.addAttribute("unit", String.valueOf(this.getUnitType()));
		ElementLib.addAttribute("cut", String.valueOf(this.getCutType()));
		return ElementLib;
	}
	/*============================= Shape XML File operation End ============================*/
	
	/*============================= Shape GLDraw ==== Draw Entity by gltDraw Start ============================*/
	/**
	 * 自動產生積木名稱
	 */
	@Override
	public String AutoName() {
		// For 3x2x1 the result is 積木3x2x1; the name set at construction is not refreshed when
		// sizes later change.
		int x = this.getX();
		int y = this.getY();
		int z = this.getZ();
		return "積木" + x + "x" + y + "x" + z;
	}
	/**
	 * 面
	 */
	@Override
	public Surface Face(int index) {
		Surface sh;
		Surf4Point side;
		Point ptTmpA, ptTmpB, ptTmpC, ptTmpD;
		// 0 is the bottom over vertices 0-3; 1 is side y=0, 2 is side x=X, 3 is side y=Y and 4 is
		// side x=0. Any other index gives the top, whose vertices are listed 4,7,6,5, the reverse
		// of the bottom's order.
		if ( index == 0) {                             
			SurfConcave concave = new SurfConcave(Vertex(0), Vertex(1), Vertex(2), Vertex(3));			//凹
			concave.setIndex(index);
			sh = concave;
		} else if (index == 1) {
			ptTmpA = Vertex(0);
			ptTmpB = Vertex(3);
			ptTmpC = Vertex(7);
			ptTmpD = Vertex(4);
			side = new Surf4Point(ptTmpA, ptTmpB, ptTmpC, ptTmpD);
			side.setIndex(index);
			sh = side;
		} else if (index == 2) {
			ptTmpA = Vertex(3);
			ptTmpB = Vertex(2);
			ptTmpC = Vertex(6);
			ptTmpD = Vertex(7);
			side = new Surf4Point(ptTmpA, ptTmpB, ptTmpC, ptTmpD);
			side.setIndex(index);
			sh = side;
		} else if (index == 3) {
			ptTmpA = Vertex(2);
			ptTmpB = Vertex(1);
			ptTmpC = Vertex(5);
			ptTmpD = Vertex(6);
			side = new Surf4Point(ptTmpA, ptTmpB, ptTmpC, ptTmpD);
			side.setIndex(index);
			sh = side;
		} else if (index == 4) {
			ptTmpA = Vertex(1);
			ptTmpB = Vertex(0);
			ptTmpC = Vertex(4);
			ptTmpD = Vertex(5);
			side = new Surf4Point(ptTmpA, ptTmpB, ptTmpC, ptTmpD);
			side.setIndex(index);
			sh = side;
		} else {
			SurfConvex convex = new SurfConvex(Vertex(4), Vertex(7), Vertex(6), Vertex(5));			//突
			convex.setIndex(index);
			sh = convex;
		}
		return sh;
	}
	/**
	 * 線
	 */
	@Override
	public LineClass Line(final int index)
	{
		Point p0, p1;
		// 0-3 are bottom edges, 4-7 are verticals and 8-11 are top edges. Tracing 11: p0 =
		// Vertex(7) and p1 = Vertex((8%4)+4) = Vertex(4), which closes the top ring.
		if ( index < 4) {
			p0 = Vertex(index);			// Vertex
			p1 = Vertex( (index + 1)%4 );
		} else if ( index < 8 ) {
			p0 = Vertex( index - 4);
			p1 = Vertex( index );
		} else {
			p0 = Vertex( index - 4 );
			p1 = Vertex( (index - 3)%4 + 4);
		}
		LineLine l = new LineLine(p0, p1);
		l.setIndex(index);
		return l;
	}
	/**
	 * 頂點
	 */
	@Override
	public Point Vertex(int index) {
		// Gives 0:(0,0), 1:(0,Y), 2:(X,Y), 3:(X,0) at z=0, and 4-7 repeat these at height Z. For
		// index 2, (4%4)=0 is not >1, so x is the width; (5%4)=1 is <2, so y is the length.
		Point p = new Point( ((index+2)%4) > 1 ? 0 : getRealXwidth(), ((index+3)%4) >= 2 ? 0 : getRealYlength(), index > 3 ? getRealZheight() : 0);
		p.setIndex(index);
		return p;
	}
	/**
	 * 面數
	 */
	@Override
	public int NumberFaces() {
		return 6;
	}
	/**
	 * 線數
	 */
	@Override
	public int NumberLines() {
		return 12;
	}
	/**
	 * 頂點數
	 */
	@Override
	public int NumberVertices() {
		return 8;
	}
	/**
	 * 所有頂點
	 */
	@Override
	public List<Entity> AllVertices() {
		List<Entity> ptList = new ArrayList<Entity>();
		Entity tmpEntity= null;
		for (int i=0; i < NumberVertices(); i++) {
			tmpEntity = Vertex(i);
			ptList.add( tmpEntity);
		}
		return ptList;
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
	public double[] minMaxXYZ()
	{
		// Order is xmin, xmax, ymin, ymax, zmin, zmax; the box always starts at the origin.
		return new double[] {0, getRealXwidth(), 0, getRealYlength(), 0, getRealZheight()};
	}
	/**
	 * 積木中心
	 */
	@Override
	public double[] center() {
		return new double[] {0.5*getRealXwidth(),0.5*getRealYlength(),0.5*getRealZheight()};
	}
	/**
	 * 積木大小
	 */
	@Override
	public double roughSize() {
		double[] x = minMaxXYZ();
		// Average of the three extents: a 2x1x1 brick with XY unit a and Z unit b gives
		// (2a+a+b)/3.
		return ((x[1]-x[0])+(x[3]-x[2])+(x[5]-x[4]))/3.0;
	}
	/**
	 * 積木最小外圍正方 
	 */
	@Override
	public double[] roughCube() {
		double []a = minMaxXYZ();
		return new double[] {a[1]-a[0], a[3]-a[2], a[5]-a[4]};
	}

	//===Texture======================================================
	/**
	 * 積木設定紋理座標 (目前不需要)
	 */
	@Override
	public void setlTextureId(EMaterial newTextureIds)  {	}
	/**
	 * 面繪狀態   OuterRaw,  OuterRawReverse,  OuterTextured, ...
	 */
	@Override
	public EnumsMap.FaceDraws faceDraws(int iFace) {
		return EnumsMap.FaceDraws.OuterRaw;
	}
	@Override
	public boolean isCutOnEntity( EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
		return false;
	}
	@Override
	public boolean isCutTypeExisted(EnumsMap.CutTypes cCutType) {
		return false;
	}
	public OL getOLbyIndex(final int i) {
		OL ol = null;
		int iFace = 0;
		// i is zero-based; index is one-based. Any i whose index passes 2*u*v yields null, so the
		// last valid i is getSize()-1.
		int index = i + 1;
		int u = para[0];                     //X坑數
		int v = para[1];					// y 坑數
		if (index > (u * v * 2)) {
			return null;
		}
		else {
			if ( index > (u * v)) {
				index =index - u * v;       //扣除底面(凹)個數
				iFace = 5;
			}
			// Maps index to column k (1..u) and row j (1..v). With u=2: index 1 gives j=0, k=1,
			// then j=1; index 2 gives j=1, k=0, then k=2. Shifts then sit at cell centers (k-0.5,
			// j-0.5) times dUnitLengthXY.
			int j = index / u;
			int k = index % u;
	    	if (k == 0) {k = u; }
	    	else {j = j + 1;}
			double dUnitXY = EnumsMap.getDoubleVal("dUnitLengthXY");
			double dUnitZ = EnumsMap.getDoubleVal("dUnitLengthZ");            
			double[] Shift = new double[] {((double)k-0.5) * dUnitXY,
					     ((double)j-0.5) * dUnitXY, 0.0};
			// Top-face OLs are raised to the brick height, Z times dUnitLengthZ.
			if (iFace != 0 ) {
				Shift[2] = (double)getZ() * dUnitZ;
			}
			ol=new OL(EnumsMap.OLs.Accept);
			ol.setEntityType( EnumsMap.Entitys.Surface);
			ol.setEntityIndex(iFace);
			ol.setShift(Shift);
	    	// Bottom OLs face -Z and top OLs face +Z; the rotation is derived from that normal.
	    	double [] normal ={0.0, 0.0, -1.0};
			if (iFace != 0 ) {
				normal =new double[] {0.0, 0.0, 1.0};
			}
			ol.setRotation( Function.GetRotationByNormalDeg(0.0, normal));	
		}
		return ol;
	}
	public double[] get_iOL_Center(final int i)
    {
        // i must be in range, since a null OL is dereferenced next. The result is the OL shift
        // plus the center of the matching concave or convex shape, returned in the fresh array
        // passed as the third argument.
        OL ol = this.getOLbyIndex(i);
        double[] zero = new double[3];
        if ( ol.getEntityIndex() == 0 ) {
            GltMath.gltAddVectors( ol.getShift(), this.aOLconcave.center(), zero);
        } else {
            GltMath.gltAddVectors( ol.getShift(), this.aOLconvex.center(), zero);
        }
        return zero;
    }
	/*============================= 應插旗  OL ==== plug Start ============================*/
	public List<OL> getlOL() {
		return lOL;
	}
	public void setlOL(List<OL> lOL) {
		this.lOL = lOL;
	}
	
	public Shape getAOLconcave() {
		return aOLconcave;
	}
	public void setAOLconcave(Shape aOLconcave) {
		this.aOLconcave = aOLconcave;
	}
	
	public Shape getAOLconvex() {
		return aOLconvex;
	}
	public void setAOLconvex(Shape aOLconvex) {
		this.aOLconvex = aOLconvex;
	}
	
	public Pyramid getgOLshape() {
		return gOLshape;
	}
	public void setgOLshape(Pyramid gOLshape) {
		this.gOLshape = gOLshape;
	}
	
		//依單位長切分所有邊線
	public List<LineLine> getSliceUnitLines() {
		// Vertical edges 4-7 are cut by the Z unit length and all others by the XY unit; the
		// pieces come out in edge-index order.
		List<LineLine> listLines = new ArrayList<LineLine>();
		for (int i=0; i< this.NumberLines(); i++) {
			if ( 4<=i && i<8) {              //Z垂直
			listLines.addAll( ((LineLine)this.Line(i)).sliceInUnits(EnumsMap.getDoubleVal("dUnitLengthZ")));
			} else {                     //XY平面
			listLines.addAll(((LineLine)this.Line(i)).sliceInUnits(EnumsMap.getDoubleVal("dUnitLengthXY")));
			}
		}
		return listLines;
	}
	/**
	 * Unlike Vertex, these coordinates are unit counts, not multiplied by the EnumsMap lengths,
	 * and each point is transformed by giveWorld. For each cell, it adds the bottom center, the
	 * interior centers at z=0.5, 1.5, ... below Z, and the top center.
	 */
	public List<Point> getAllCenter(Matrix giveWorld) {		// Matrix World
		List<Point> listPoints = new ArrayList<Point>();
		for (int y=0; y<this.getY(); y++){                          //y層
			for (int x=0; x<this.getX(); x++) {                        //x層
				Point pt = new Point(x+0.5, y+0.5, 0.0);
				pt.transform(giveWorld);                         //插旗的中心點 
				listPoints.add(pt);
				for (double z=0.5; z<this.getZ(); z++) {               //自下而上    
					pt = new Point(x+0.5, y+0.5, z);                //Z上升中心                                0.5,1.5,2.5,3.5..
					pt.transform(giveWorld);
					listPoints.add(pt);
				}                                          
				pt = new Point(x+0.5, 0.5+y, this.getZ());
				pt.transform(giveWorld);
				listPoints.add(pt);
			}
		}
		Point ty;
		// Adds face centers on the x=0 and x=X planes, then on y=0 and y=Y. A 2x1x1 brick gives 6
		// cell points, 2 from this loop and 4 from the next, for 12 in total.
		for (double y=0.5; y< this.getY(); y=y+1 ) {                      //Y-x層   
			for (double z=0.5; z<this.getZ();z=z+1) {                        //Y-z層
				ty = new Point(0.0, y, z);
				ty.transform(giveWorld);
				listPoints.add(ty);
				ty = new Point( this.getX(), y, z);
				ty.transform(giveWorld);
				listPoints.add(ty);
			}
		}
		for(double x=0.5; x< this.getX(); x=x+1 ) {                        //X-y層     
			for (double z=0.5; z<this.getZ();z=z+1) {                         //x-z層
				ty = new Point(x, 0.0, z);
				ty.transform(giveWorld);
				listPoints.add(ty);
				ty = new Point(x, this.getY() , z);
				ty.transform(giveWorld);
				listPoints.add(ty);
			}
		}
		return listPoints;
	}
	/*============================= 應插旗  OL  plug end ============================*/
	/**
	 * 繪積木側線
	 * @param nLineWidthPlus 繪線線寬之偏移量
	 * @param color 單色彩
	 */
	@Override
	public void drawSideLines(GL10 gl, EColor color, int nLineWidthPlus) {
		// Buffers are built only when missing, so the geometry reflects the size at the first
		// draw.
		if (this.entityState == null || 
			mFLineVertexBuffer == null || 
			this.mLineIndexBuffer == null) {
			/** 建 Nodes */
			int nVertices = 8,
				nIndices = 24;
			// 8 vertices × 3 floats × 4 bytes = 96 bytes, and 24 shorts × 2 bytes = 48 bytes. The
			// buffers are direct and in native byte order so GL can read them.
			ByteBuffer vbb = ByteBuffer.allocateDirect(nVertices * 3 * 4);        // float = 4 byte
			vbb.order(ByteOrder.nativeOrder());
			mFLineVertexBuffer = vbb.asFloatBuffer();
			ByteBuffer ibb = ByteBuffer.allocateDirect(nIndices * 2); 			// short = 2 byte
			ibb.order(ByteOrder.nativeOrder());
			mLineIndexBuffer = ibb.asShortBuffer();      
			int i;
			Point s;
			for (i = 0; i < nVertices; i++) {
				s = Vertex(i);
				mFLineVertexBuffer.put( new float[] {s.getFCoord()[0], s.getFCoord()[1], s.getFCoord()[2]});
			}
			/** 調整線順序 */
			for (i = 0; i < 4; i++) {
				mLineIndexBuffer.put( (short) i );                      //底面四邊
				mLineIndexBuffer.put( (short) ((i+1)%4 ) );
			}
			for (i = 0; i < 4; i++) {
				mLineIndexBuffer.put( (short)i );                     //側面長直線
				mLineIndexBuffer.put( (short)(i+4));
			}
			for ( i = 0; i < 4; i++ ) {
				mLineIndexBuffer.put( (short)(i+4));                   //頂面四邊
				mLineIndexBuffer.put( (short)((i+1)%4 + 4) );
			}
			this.entityState = new EntityState();
			/** 設 EntityState */
			this.entityState.setNumIndices(nIndices);
			this.entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
			this.entityState.setmFVertexBuffer( mFLineVertexBuffer);
			this.entityState.setmIndexBuffer( mLineIndexBuffer);
		}
		// Color and width are set on every call, so they change without rebuilding the buffers.
		this.entityState.setUniColor( color);
		this.entityState.setSize(EnumsMap.getIntVal("iuDrawLineWidth") + nLineWidthPlus);
		this.entityState.glDraw( gl );
	}
	
	/**
	 * 積木所對應之 OLs 個數
	 */
	public int getSize() {
		// Equals the number of entries obtainlOL creates: for 2x1, 2*1*2 = 4.
		return this.para[0] * this.para[1] * 2;
	}
	/**
	 * 由旗編號取得所在面編號:  0=底面, 5=頂面
	 */
	public int faceIndex_byOLIndex(int iOL) {
		// Uses the same split as getOLbyIndex: the first x*y OLs are on the bottom and the rest
		// are on the top.
		return (iOL < this.getX()*this.getY()) ? 0 : 5 ;  
	}
	
	/**
	 * 單一面(底或頂)之 OL 個數
	 */
	public int getHalfNum(int nEntityIndex) {
		// The argument is ignored; both faces hold x*y OLs.
		return this.getX()*this.getY();
	}
}
