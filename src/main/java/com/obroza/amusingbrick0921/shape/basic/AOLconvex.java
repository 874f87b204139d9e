/*
 * Models a square brick with rounded vertical corners: side para[0] and corner radius para[1] are
 * scaled by the XY unit length, and height para[2] by the Z unit length, through the getReal*
 * helpers on each call. Vertex gives the arc tangent points on the bottom and top outlines. Line
 * joins them into quarter arcs, straight sides and verticals, and makes each top edge by shifting
 * a fresh copy of the bottom one. Face assembles the top, flat walls and cylinder patches from
 * those lines, with nothing cached.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfAOL;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfCylinder;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

import java.util.List;

import org.dom4j.Element;

public class AOLconvex extends Shape {
	private static final long serialVersionUID = 1L;

	final static
	String[] paraStr = new String[] {
			"邊長","圓角半徑","高",
	};
	static final
	int [] paraIndex = new int [] {
			7,
			0,
			16,
			1,
			0,
			8,
	};

	/**
	 * Raw values before unit scaling, in the order side, corner radius, height; AutoName prints
	 * these unscaled.
	 */
	private double []para = new double[] {
			0.6, 0.2, 0.3,
	};

	public AOLconvex() {
		setName(AutoName());
	}

	public AOLconvex(AOLconvex aol) {
		super(aol.getName(), aol.getUnitType(), aol.getCutType());
		setPara(aol.getPara());
	}

	public double getHeight() {
		return para[2];
	}

	public void setHeight(double height) {
		para[2] = height;
	}

	@Override
	public Shape clone() {
		return new AOLconvex(this);
	}

	@Override
	public double[] getPara() {
		return para;
	}

	@Override
	public void setPara(double [] values) {
		// values needs at least three entries or the loop throws.
		for (int i=0; i<para.length; i++)
			para[i] = values[i];
	}

	@Override
	public void setParaAt(int index, double value) {
		para[index] = value;
	}

	@Override
	public  Shape XmlToShape(Element ele) {
		return null;
	}

	@Override
	public Element Element(Element road) {
		return null;
	}

	@Override
	public EnumsMap.FaceDraws faceDraws(int iFace) {
		return EnumsMap.FaceDraws.OuterRaw;
	}

	@Override
	public boolean isCutOnEntity(EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
		return false;
	}

	@Override
	public boolean isCutTypeExisted(EnumsMap.CutTypes cutType) {
		return false;
	}

	@Override
	public List<Entity> AllVertices() {
		return null;
	}

	@Override
	public List<Entity> AllLines() {
		return null;
	}

	@Override
	public List<Entity> AllFaces() {
		return null;
	}

	@Override
	public String AutoName() {
		return "積木AOL " + "邊長" + para[0] + "高" + getHeight() + "圓角半徑" + para[1];
	}

	private double getRealSide() {
		return para[0] * EnumsMap.getDoubleVal("dUnitLengthXY");
	}

	private double getRealRadiu() {
		return para[1] * EnumsMap.getDoubleVal("dUnitLengthXY");
	}

	private double getRealHeight() {
		return para[2] * EnumsMap.getDoubleVal("dUnitLengthZ");
	}

	@Override
	public Surface Face(int iFace) {
		/**
		 * 0：上面
		 * 其余偶数为平面，奇数为圆柱面
		 */
		Surface aSurf;
		// Face 0 is the top, built from the top arcs 16, 18, 20 and 22; even faces are flat walls,
		// so face 2 is V1, V2, V10, V9 and face 8 wraps to V7, V0, V8, V15.
		if (iFace == 0) {
			aSurf = new SurfAOL(Line(16), Line(18), Line(20), Line(22));
		} else if (iFace % 2 == 0 ){
			//平面
			aSurf = new Surf4Point(Vertex(iFace - 1), Vertex(iFace % 8), Vertex(iFace % 8 + 8), Vertex(iFace + 7));
		} else {
			//圆柱面
			LineArc line = (LineArc)Line(iFace - 1);
			line.reverse();
			aSurf = new SurfCylinder(line, getRealHeight());
		}
		aSurf.setIndex(iFace);
		return aSurf;
	}

	@Override
	public LineClass Line(int iLine) {
		/**
		 * 0~7：下底面轮廓线，逆时针，偶数为圆弧，奇数为直线
		 * 8~15：竖直边
		 * 16~23：上底面轮廓线，与0~7对应
		 */
		double l1 = getRealSide() * 0.5;
		double r = getRealRadiu();
		double l2 = l1 - r;
		LineClass aLine;
		double h;
		// With unit lengths 1 and the defaults, l1 = 0.3 and l2 = 0.1; edge 0 is centered at (0.1,
		// -0.1, 0), starts at Vertex 0 (0.1, -0.3, 0) and a quarter turn about +z reaches Vertex 1
		// (0.3, -0.1, 0); odd edges are straight sides, edge 7 wrapping to Vertex 0.
		if (iLine < 8) {
			if ( iLine % 2 == 0) {
				//圆角圆弧
				h = 0;
				double[] normal = new double[] {0, 0, 1};
				Point ptc = new Point(l2 * (iLine < 4 ? 1 : -1), l2 * (iLine % 3 != 0 ? 1 : -1), h);
				Point pt1 = Vertex(iLine % 8);
				aLine = new LineArc(ptc, pt1, 90, normal);
			} else {
				//底部
				aLine = new LineLine(Vertex(iLine), Vertex( (iLine + 1) % 8));
			}
		} else if (iLine < 16) {
			//竖直边
			aLine = new LineLine(Vertex(iLine - 8), Vertex(iLine));
		} else {
			// The recursive call gives the bottom edge index iLine - 16, which setIndex below
			// overwrites after the shift.
			aLine = Line(iLine - 16);
			aLine.shift(new double [] {0, 0, getRealHeight()});
		}
		aLine.setIndex(iLine);
		return aLine;
	}

	@Override
	public Point Vertex(int iPoint) {
		/**
		 * 0~7逆时针，位于下底面
		 * 8~15是和0~7点相对应的上底面点
		 * 16为下底面的外角点
		 */
		Point pt = null;
		double l1 = getRealSide() * 0.5;
		double l2 = l1 - getRealRadiu();
		double h = iPoint < 8 ? 0 : getRealHeight();

		// An index outside 0-16 leaves pt null, so setIndex throws a NullPointerException; vertex
		// 16, the sharp outer corner, lies outside the 0-15 range of NumberVertices.
		switch(iPoint) {
		case 0 : case 8 : pt = new Point(l2, -l1, h); break;
		case 1 : case 9 : pt = new Point(l1, -l2, h); break;
		case 2 : case 10 : pt = new Point(l1, l2, h); break;
		case 3 : case 11 : pt = new Point(l2, l1, h); break;
		case 4 : case 12 : pt = new Point(-l2, l1, h); break;
		case 5 : case 13 : pt = new Point(-l1, l2, h); break;
		case 6 : case 14 : pt = new Point(-l1, -l2, h); break;
		case 7 : case 15 : pt = new Point(-l2, -l1, h); break;
		case 16 : pt = new Point(l1, -l1, 0); break;
		}
		pt.setIndex(iPoint);
		return pt;
	}

	@Override
	public int NumberFaces() {
		// The top plus four flat and four cylindrical sides.
		return 9;
	}

	@Override
	public int NumberLines() {
		return 24;
	}

	@Override
	public int NumberVertices() {
		return 16;
	}

	@Override
	public double [] minMaxXYZ() {
		// Bounds come from the full side because the rounded corners stay inside the square.
		double x = getRealSide() * 0.5;
		double z = getRealHeight();
		return new double[] {-x, x, -x, x, 0, z};
	}

	@Override
	public double [] center() {
		return new double [] {0, 0, getRealHeight() * 0.5};
	}

	@Override
	public double roughSize(){
		double [] minMax = minMaxXYZ();
		// With unit lengths 1 and the defaults, (0.6 + 0.6 + 0.3) / 3 = 0.5.
		return (minMax[1] - minMax[0] + minMax[3] - minMax[2] + minMax[5] - minMax[4]) / 3.0;
	}

	@Override
	public double [] roughCube() {
		double [] minMax = minMaxXYZ();
		return  new double []{minMax[1] - minMax[0], minMax[3] - minMax[2], minMax[5] - minMax[4]};
	}

	@Override
	public void setlTextureId(EMaterial eMaterial) {
	}
}
