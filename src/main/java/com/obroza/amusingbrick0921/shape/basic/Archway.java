/*
 * Models a brick whose top or bottom face is shortened along x to shorterSide units, with an
 * elliptical arc edge joining the shortened face's corner to a point one z unit in from the
 * opposite face. Vertex supplies 10 points. Line combines them into 15 edges and Face into 7
 * surfaces, reusing Brick for the indices that do not change. Connection points list every
 * bottom-face point before any top-face point, and getOLbyIndex, faceIndex_byOLIndex and
 * getHalfNum all rely on that split. drawSideLines tessellates the lines into GL buffers, which
 * are cached. XmlToShape reads the same archway attributes that Element writes.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArcEllipse;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf2Lines;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf2To1Line;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;
import com.obroza.amusingbrick0921.shape.Shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;

import org.dom4j.Element;

/**
 * 長方體 -> 拱門磚 ：拱門頂部或底部縮短的長方體
 * 註：在標準立方體的基礎上實現的拱門磚
 */
public class Archway extends Brick {
	private static final long serialVersionUID = 1L;
	/**
	 * UP makes the top face the shortened one (getUpX returns shorterSide) and BOTTOM the bottom
	 * face. This choice drives the vertex layout, the arc placement and which connection points
	 * land on each face.
	 */
	type archwayType = type.UP; //拱門方向
	//縮短邊的長度，單位：unitLength
	int shorterSide = 1;
	enum type {UP, BOTTOM}; //拱門為上門或下門

	/**
	 * 缺省參數
	 */
	public Archway() {
		// The defaults give x=3 and z=3 with shorterSide 1 and UP. Connection points are built for
		// x=3 and y=1, so three lie on the bottom face and one on the top face.
		para[0] = 3;
		para[2] = 3;
		lOL = obtainlOL(3, 1);
		setName (AutoName());
	}
	
	public Archway(int x, int y, int z, int shorter, int typeInt) {
		// shorterSide must be at least 1 and below x. z must exceed 1 so the arc end height (1 for
		// UP, z-1 for BOTTOM) falls strictly between the bottom and the top. A typeInt of 0
		// selects UP and any other value selects BOTTOM.
		assert ((shorter < x) && (shorter >= 1) && (z > 1));
		para[0] = x;
		para[1] = y;
		para[2] = z;
		// Both fields must be set before obtainlOL runs, because the point count and the face
		// split read them.
		shorterSide = shorter;
		archwayType = (typeInt == 0) ? type.UP : type.BOTTOM;
		lOL = obtainlOL(x, y);
		setName(AutoName());
	}
	
	public Archway(Archway archway) {
		super(archway.getName(), archway.getUnitType(), archway.getCutType());
		// The para array is cloned, so the copy's dimensions can change without touching the
		// source.
		setParaUnits(archway.getParaUnits().clone());
		if(archway.getlOL() != null)
			lOL = clonelOL(archway.getlOL());
		shorterSide = archway.shorterSide;
		archwayType = archway.archwayType;
	}
	
	@Override
	public Shape clone() {
		return new Archway(this);
	}
	
	/**
	 * 根据x, y获得其所有位点的引线
	 * @param x
	 * @param y
	 * @return
	 */
	private List<OL> obtainlOL(int x, int y) {
		// Creates x*y + shorterSide*y points, one per unit cell of each horizontal face. For
		// either type this equals getBottomX()*y + getUpX()*y.
		List<OL> lOls = new ArrayList<OL> ();
		for (int i = 0; i < (x * y  + shorterSide * y); i++) {
			lOls.add(getOLbyIndex(i));
		}
		return lOls;
	}
	@Override
	public OL getOLbyIndex(int i) {
        // Indices below getBottomX()*getY() belong to bottom face 0 and the rest to top face 5.
        // Each face is filled row by row along x.
        int iFace = faceIndex_byOLIndex(i);  // 对应于面
        double scaleXY = EnumsMap.getDoubleVal("dUnitLengthXY");
        double scaleZ = EnumsMap.getDoubleVal("dUnitLengthZ");
		OL ol = new OL(EnumsMap.OLs.Accept);
		ol.setEntityType(EnumsMap.Entitys.Surface);
		ol.setEntityIndex(iFace);
        double [] coord = {0, 0, 0};
        double [] normal = {0, 0, 0};
        // Bottom points face -z and top points face +z, and the rotation is derived from that
        // normal.
        normal[2] = (iFace == 0) ? -1 : 1;
		ol.setRotation(Function.GetRotationByNormalDeg(0., normal));
        // Example for 3x1 UP with shorterSide 1: index 2 maps to cell (2,0), centred at (2.5, 0.5)
        // units at height 0. Index 3 gives i2 = 0 on the top face, centred at (0.5, 0.5) units at
        // height para[2] z units.
        if (iFace == 0) { 
            int x2 = i % getBottomX();
            int y2 = i / getBottomX();
            coord[0] = (x2 + 0.5) * scaleXY;
            coord[1] = (y2 + 0.5) * scaleXY;
        } else { 
            int i2 = i - getBottomX() * getY();
            int x2 = i2 % getUpX(); 
            int y2 = i2 / getUpX();
            coord[0] = (x2 + 0.5) * scaleXY;
            coord[1] = (y2 + 0.5) * scaleXY;
        }
        coord[2] = (iFace == 0) ? 0 : (para[2] * scaleZ);
        ol.setShift(coord);
		return ol;
	}

	/**
	 * 获取长方体底部 x 长度
	 */
	public int getBottomX() {
		return (archwayType == type.UP) ? getX() : shorterSide;
	}
	/**
	 * [内部]获取长方体上面 x 长度
	 */
	private int getUpX() {
		return ((archwayType != type.UP) ? getX() : shorterSide);
	}
	
	@Override
	public String AutoName() {
		int x = getX();
		int y = getY();
		int z = getZ();
		// Produces 拱門積木 followed by XxYxZ, then 短邊 with shorterSide, then 上凹 for UP or 下凹 for
		// BOTTOM.
		String s = (archwayType == type.UP) ? " 上凹" : " 下凹";
		return "拱門積木" + x + "x" + y + "x" + z + "短邊" + shorterSide + s;
	}

	@Override
	public int faceIndex_byOLIndex(int olIndex) {
		return ((olIndex < (getBottomX() * getY())) ? 0: 5);
	}

	@Override
	public Shape XmlToShape(Element ele) {
		// Values are parsed as doubles and truncated, so both "3" and "3.0" are accepted.
		// archwayType must equal UP exactly; any other value gives BOTTOM.
		int x = (int)Double.parseDouble(ele.element("archway").attributeValue("xWidth"));
		int y = (int)Double.parseDouble(ele.element("archway").attributeValue("yHeight"));
		int z = (int)Double.parseDouble(ele.element("archway").attributeValue("zLength"));
		int shorter = (int)Double.parseDouble(ele.element("archway").attributeValue("shorterSide"));
		int i = (ele.element("archway").attributeValue("archwayType").equals("UP")) ? 0 : 1;
		Archway archway = new Archway(x, y, z, shorter, i);
		archway.setName(ele.attributeValue("name"));
		archway.setUnitType(EnumsMap.Units.valueOf(ele.attributeValue("unit")));
		archway.setCutType(EnumsMap.Cuts.valueOf(ele.attributeValue("cut")));
		return archway;
	}
	
	@Override
	public Element Element(Element ele) {
		// Dimensions and arch settings go on a new archway child, while name, unit and cut go on
		// the given element, which is the same split XmlToShape reads back. archwayType is written
		// as its enum name, UP or BOTTOM.
		Element eleBlock = ele.addElement("archway");
		eleBlock.addAttribute("xWidth", String.valueOf(getX()));
		eleBlock.addAttribute("yHeight", String.valueOf(getY()));
		eleBlock.addAttribute("zLength", String.valueOf(getZ()));
		eleBlock.addAttribute("shorterSide", String.valueOf(shorterSide));
		eleBlock.addAttribute("archwayType", String.valueOf(archwayType));
		ele.addAttribute("name", String.valueOf(getName()));
		ele.addAttribute("unit", String.valueOf(getUnitType()));
		ele.addAttribute("cut", String.valueOf(getCutType()));
		return ele;
	}
	

	@Override
	public LineClass Line(int index) {
		LineClass lc = null;
		if (index < 6) 
			lc = super.Line(index);
		else switch (index) {
		case 6:
		case 7: //左或右 x==0的面
			lc = (archwayType == type.UP) 
				? new LineLine(Vertex(index - 4), Vertex(15 - index))
				: new LineLine(Vertex(15 - index), Vertex(index));
			break;
		case 8: 
		case 9: 
		case 10: 
		case 11: //底部和顶部
			lc = super.Line(index); // 与Brick相同
			break;
		case 12:
			//拱边
			Point ptCenter = new Point(getRealXwidth(), 0, 
					(archwayType == type.UP) ? getRealZheight() : 0);
			double [] aVector = new double[3]; // 此模型的 a Vector
			double [] bVector = new double[3]; // 此模型的 b Vector
			GltMath.gltSubtractVectors(Vertex((archwayType == type.UP) ? 7 : 8).getCoord(), ptCenter.getCoord(), aVector);
			GltMath.gltSubtractVectors(Vertex((archwayType == type.UP) ? 8 : 3).getCoord(), ptCenter.getCoord(), bVector);
			lc = new LineArcEllipse(ptCenter, aVector, bVector, 0, 90);
			break;
		case 13:
			//拱边
			ptCenter = new Point(getRealXwidth(), getRealYlength(), 
					(archwayType == type.UP) ? getRealZheight() : 0);
			aVector = new double[3]; // 此模型的 a Vector
			bVector = new double[3]; // 此模型的 b Vector
			GltMath.gltSubtractVectors(Vertex((archwayType == type.UP) ? 6 : 9).getCoord(), ptCenter.getCoord(), aVector);
			GltMath.gltSubtractVectors(Vertex((archwayType == type.UP) ? 9 : 2).getCoord(), ptCenter.getCoord(), bVector);
			lc = new LineArcEllipse(ptCenter, aVector, bVector, 0, 90);
			break;
		case 14:
			//中间边
			lc = new LineLine(Vertex(8), Vertex(9)); 
			break;
		default:
			break;
		}
		return lc;
	}
	
	@Override
	public Point Vertex(int index) {
		double x, y, z;
		// Vertices 0-3 are the bottom corners (0,0), (0,Y), (bottomX,Y), (bottomX,0), and 4-7 are
		// the top corners in the same order using upX. For example, 3x1x3 UP with shorterSide 1
		// puts vertex 6 at x = 1 unit, y = getRealYlength(), z = getRealZheight().
		if (index < 8) {
			x = (((index + 2) % 4) > 1) 
					? 0
					: ((index < 4) ? getBottomX() : getUpX()) * EnumsMap.getDoubleVal("dUnitLengthXY");
			y = (((index + 3) % 4) >= 2) ? 0 : getRealYlength();
			z = (index > 3) ? getRealZheight() : 0;
		} else { // index == 8, 9
			// Vertices 8 and 9 are the arc ends at full x width and at height getArchwayZ() z
			// units.
			x = getRealXwidth();
			y = (index == 8) ? 0 : getRealYlength();
			z = getArchwayZ() * EnumsMap.getDoubleVal("dUnitLengthZ");
		}
		return new Point(x, y, z);
	}
	
	@Override
	public Surface Face(int index) {
		Surface surf = null;
		// Faces 0, 4 and 5 come from Brick. Faces 1 and 3 are the y-side faces, each bounded by an
		// arc and two lines. Face 2 is the flat far-x quad and face 6 is the curved surface
		// between the two arcs.
		switch (index) {
		case 0:
		case 4:
		case 5:
			surf = super.Face(index);
			break;
		case 1:  // 左面
			LineClass line1 = Line(12),
			line2 = null, line3 = null;
			if (archwayType == type.UP) {
				line2 = Line(4);
				line3 = Line(3);
				// Line(12) builds a new arc on each call, so reversing it here does not affect the
				// arc seen by other callers.
				line1.reverse();
				line2.reverse();
				line3.reverse();
			} else {
				line2 = Line(11);
				line3 = Line(4);
				line1.reverse();
				line3.reverse();
			}
			surf = new Surf2To1Line(line1, line2, line3);
			break;
		case 2: // 右面
			if (archwayType == type.UP) {
				surf = new Surf4Point(Vertex(3), Vertex(2), Vertex(9), Vertex(8));
			} else {
				surf = new Surf4Point(Vertex(8), Vertex(9), Vertex(6), Vertex(7));
			}
			break;
		case 3: // 後面
			line1 = Line(13);
			line2 = null;
			line3 = null;
			if (archwayType == type.UP) {
				line2 = Line(1);
				line3 = Line(5);
				line2.reverse();
			} else {
				line2 = Line(5);
				line3 = Line(9);
			}
				surf = new Surf2To1Line(line1, line2, line3);
			break;
		case 6: // 3D面
			line1 = Line(12);
			LineClass line13 = Line(13);
			line13.reverse(); // 反向
			surf = new Surf2Lines(line1, line13);
			break;
		default:
			break;
		}
		surf.setIndex(index);
		return surf;
	}
	
	@Override
	public int NumberFaces() {
		return 7;
	}
	
	@Override
	public int NumberLines() {
		return 15;
	}

	@Override
	public int NumberVertices() {
		return 10;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		// Identity returns true at once. Otherwise Brick's equality must hold and the classes must
		// match exactly, and then archwayType and shorterSide decide the result.
		if (this == obj) {
			result = true;
			return result;
		}
		if (!super.equals(obj)) {
			result = false;
			return result;
		}
		if (this.getClass() != obj.getClass()) {
			result = false;
			return result;
		}
		Archway other = (Archway) obj;
		if (archwayType != other.archwayType) 
			result = false;
		else if (shorterSide != other.shorterSide)
			result = false;
		else
			result = true;
		return result;
		}

	private int getArchwayZ() {
		// The arc ends one z unit above the bottom for UP and one below the top for BOTTOM; for
		// example, z=3 gives 1 and 2.
		return (archwayType == type.UP) ? 1 : (getZ() - 1);
	}
	
	@Override
	public void drawSideLines(GL10 gl, EColor color, int nLineWidthPlus) {
        // The buffers are built once from every line's tessellation and then reused; later calls
        // only update colour and width before drawing.
        if (entityState == null || mFLineVertexBuffer == null || mLineIndexBuffer == null) {
        	List<Entity> lines = AllLines();
        	List<Point> lVertexList = new ArrayList<Point> ();
            int numVertices = 0;
        	for (Entity entity : lines) {
        		LineClass line = (LineClass) entity;
        		int tessNo = line.tessNo();
        		numVertices += tessNo;
        		line.tessCo(tessNo, lVertexList);
        	}
            int numIndices = lVertexList.size() * 2;
	        // The vertex buffer holds three floats per tessellated point, for numVertices points
	        // summed over all lines.
	        ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * Float.SIZE / 8);
	        vbb.order(ByteOrder.nativeOrder());
	        mFLineVertexBuffer = vbb.asFloatBuffer();

	        ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * Short.SIZE / 8);
	        ibb.order(ByteOrder.nativeOrder());
	        mLineIndexBuffer = ibb.asShortBuffer();
	        //頂點座標
	        for (int i = 0; i < lVertexList.size(); i++) { // 赋值顶点坐标
	        	mFLineVertexBuffer.put(lVertexList.get(i).getFCoord());
	        }
	        // 索引
	       int add = 0;
	       // A line of tessNo points becomes tessNo-1 GL_LINES segments indexed from its own
	       // offset. For example, a first line of 3 points writes (0,1),(1,2) and the next line
	       // starts at 3, so separate lines are never joined.
	       for (Entity line : lines) { // 赋值顶点索引
	        	int tessNo = ((LineClass) line).tessNo();
	        	for (int i = 0; i < tessNo - 1; i++) {
	        		mLineIndexBuffer.put((short)(add + i));
	        		mLineIndexBuffer.put((short)(add + i + 1));
	        	}
	        	add += tessNo;
	        }
	       
	    entityState = new EntityState();
		entityState.setNumIndices(numIndices);
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
		entityState.setmFVertexBuffer(mFLineVertexBuffer);
		entityState.setmIndexBuffer(mLineIndexBuffer);
		}
		// Colour and width are applied on every call, so the cached geometry can be redrawn in
		// another colour or with nLineWidthPlus added to the configured width.
		entityState.setUniColor(color);
		entityState.setSize(EnumsMap.getIntVal("iuDrawLineWidth") + nLineWidthPlus);
		entityState.glDraw(gl);
	}
	/**
	 * @return archwayType
	 */
	public type getArchwayType() {
		return archwayType;
	}

	/**
	 * @param typeInt 0 为 UP，其他为 BOTTOM
	 */
	public void setArchwayType(int typeInt) {
		this.archwayType = (typeInt == 0) ? type.UP : type.BOTTOM;
	}

	/**
	 * @return shorterSide
	 */
	public int getShorterSide() {
		return shorterSide;
	}

	/**
	 * @param shorterSide 要设置的 shorterSide
	 */
	public void setShorterSide(int shorterSide) {
		this.shorterSide = shorterSide;
	}

	/**
	 * 获取面上的对接点数量
	 * @param entityIndex
	 */
	@Override
	public int getHalfNum(int entityIndex) {
		// Bottom face 0 has getBottomX()*getY() connection points and any other face has
		// getUpX()*getY(). For 3x1 UP with shorterSide 1 that gives 3 and 1.
		return ((entityIndex == 0) ? getBottomX() : getUpX()) 
				* getY();
	}
	
}
