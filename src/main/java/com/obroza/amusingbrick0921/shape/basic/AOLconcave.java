/*
 * Models a square ring brick: an outer square of side para[0] with a square hole whose walls are
 * para[2] thick, rising from z=0 to z=para[1]. Vertex computes the 16 corner points on demand from
 * the para array. Line and Face call Vertex to build 24 edges and 16 quad faces, so a parameter
 * change reshapes every later query with nothing cached. The All* methods walk the ranges given by
 * NumberVertices, NumberLines and NumberFaces.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class AOLconcave extends Shape {
	/**
	 * 凹材积木
	 */
	private static final long serialVersionUID = 1L;

	static String[] paraStr = new String[] {
			"外邊長","高","厚",
	};

	static int [] paraIndex = new int [] {

	};

	/**
	 * Per-instance defaults in the order outer side, height, wall thickness; getPara returns this
	 * array itself, so writes through it change the shape.
	 */
	private double []para = new double[] {
			0.9, 0.2, 0.15,
	};

	public AOLconcave() {
		GltMath.gltScaleVector(para, EnumsMap.getDoubleVal("dUnitLengthXY"));
		setName(AutoName());
	}

	/**
	 * Multiplies every default by length, so length 2 gives 1.8, 0.4 and 0.3, and the name is
	 * built after scaling.
	 */
	public AOLconcave(int length) {
		for (int i=0; i<para.length; i++)
			para[i] *= length;
		setName(AutoName());
	}

	/**
	 * setPara copies the values into this instance's own array, so the copy and the source never
	 * share parameters; the name is taken from the source, not rebuilt.
	 */
	public AOLconcave(AOLconcave gol) {
		super(gol.getName(), gol.getUnitType(), gol.getCutType());
		setPara(gol.getPara());
	}

	@Override
	public Shape clone() {
		return new AOLconcave(this);
	}

	@Override
	public double[] getPara() {
		return this.para;
	}

	@Override
	public void setPara(double[] paras) {
		// paras needs at least three entries or the loop throws; extra entries are ignored.
		for (int i=0; i<para.length; i++)
			para[i] = paras[i];
	}

	@Override
	public void setParaAt(int iPosition, double value) {
		para [iPosition] = value;
	}

	@Override
	public Shape XmlToShape(Element ele) {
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
		List<Entity> ptList = new ArrayList<>();
		for (int i=0; i<NumberVertices(); i++)
			ptList.add(Vertex(i));
		return ptList;
	}

	@Override
	public List<Entity> AllLines() {
		List<Entity> lEntity = new ArrayList<>();
		for (int j=0; j<NumberLines(); j++)
			lEntity.add(Line(j));
		return lEntity;
	}

	@Override
	public List<Entity> AllFaces() {
		List<Entity> lEntity = new ArrayList<>();
		for (int j=0; j<NumberFaces(); j++)
			lEntity.add(Face(j));
		return lEntity;
	}

	@Override
	public String AutoName() {
		String name = "積木GOL" + paraStr[0] + para[0] + paraStr[1] + para[1] + paraStr[2] + para[2];
		return name;
	}

	@Override
	public Surface Face(int iFace) {
		Point pt1, pt2, pt3, pt4;
		// Faces 0-3 are bottom ring quads (face 0 is V0, V4, V5, V1), 4-7 outer walls (face 4 is
		// V0, V1, V9, V8), 8-11 inner walls (face 8 is V4, V12, V13, V5) and 12-15 top ring quads
		// (face 12 is V8, V9, V13, V12); the % 4 wraps each group's last quad to its first corner.
		if (iFace < 4) {
			pt1 = Vertex(iFace);
			pt2 = Vertex(iFace + 4);
			pt3 = Vertex(( (iFace + 1) % 4) + 4);
			pt4 = Vertex( (iFace + 1) % 4);
		} else if (iFace < 8) {
			pt1 = Vertex(iFace - 4);
			pt2 = Vertex( (iFace - 3) % 4);
			pt3 = Vertex( (iFace - 3) % 4 + 8);
			pt4 = Vertex(iFace + 4);
		} else if (iFace < 12) {
			pt1 = Vertex(iFace - 4);
			pt2 = Vertex(iFace + 4);
			pt3 = Vertex( (iFace - 3) % 4 + 12);
			pt4 = Vertex( (iFace - 3) % 4 + 4);
		} else {
			pt1 = Vertex(iFace - 4);
			pt2 = Vertex( (iFace + 1) % 4 + 8);
			pt3 = Vertex( (iFace + 1) % 4 + 12);
			pt4 = Vertex(iFace);
		}
		return new Surf4Point(pt1, pt2, pt3, pt4);
	}

	@Override
	public LineClass Line(int iLine) {
		LineClass aLine;
		// Edges 0-3 and 4-7 are the outer and inner bottom loops, 8-11 and 12-15 the outer and
		// inner verticals, 16-19 and 20-23 the outer and inner top loops; edge 19 wraps from V11
		// back to V8.
		if (iLine < 4) {
			aLine = new LineLine(Vertex(iLine), Vertex((iLine + 1) % 4));
		} else if (iLine < 8) {
			aLine = new LineLine(Vertex(iLine), Vertex((iLine + 1) % 4 + 4));
		} else if (iLine < 12) {
			aLine = new LineLine(Vertex(iLine % 4), Vertex(iLine % 4 + 8));
		} else if (iLine < 16) {
			aLine = new LineLine(Vertex(iLine % 4 + 4), Vertex(iLine % 4 + 12));
		} else if (iLine < 20) {
			aLine = new LineLine(Vertex(iLine - 8), Vertex((iLine + 1 - 8) % 4 + 8));
		} else {
			aLine = new LineLine(Vertex(iLine - 8), Vertex((iLine + 1 - 8) % 4 + 12));
		}

		return aLine;
	}

	@Override
	public Point Vertex(int iVertex) {
		//四個外,四個內,四個外,四個內
		double h = iVertex < 8 ? 0 : getHeight();
		double d1 = getLength() * 0.5;
		double d2 = getLength() * 0.5 - getWidth();
		double x, y;
		// The sign tests pick the quadrant: for vertex 0, 0 < 2 gives +x and 0 % 3 == 0 gives -y,
		// so with para 0.9, 0.2, 0.15 it is (0.45, -0.45, 0); vertex 4 uses 4 % 3 == 1 for -y,
		// giving (0.3, -0.3, 0).
		if (iVertex < 4) {
			x = d1 * (iVertex < 2 ? 1 : -1);
			y = d1 * (iVertex % 3 != 0 ? 1 : -1);
		} else if (iVertex < 8) {
			x = d2 * (iVertex < 6 ? 1 : -1);
			y = d2 * (iVertex % 3 != 1 ? 1 : -1);
		} else if (iVertex < 12) {
			x = d1 * (iVertex < 10 ? 1 : -1);
			y = d1 * (iVertex % 3 != 2 ? 1 : -1);
		} else {
			x = d2 * (iVertex < 14 ? 1 : -1);
			y = d2 * (iVertex % 3 != 0 ? 1 : -1);
		}

		Point pt = new Point(x, y, h);
		return pt;
	}

	@Override
	public int NumberFaces() {
		return 16;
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
	public double[] minMaxXYZ() {
		return new double[] {-getLength() * 0.5, getLength() * 0.5, -getLength() * 0.5, getLength() * 0.5, 0, getHeight()};
	}

	@Override
	public double[] center() {
		return new double[] {0, 0, getHeight() * 0.5};
	}

	@Override
	public double roughSize() {
		double[] minMax = minMaxXYZ();
		// Mean of the three box extents; with para 0.9, 0.2, 0.15 this is (0.9 + 0.9 + 0.2) / 3 ≈
		// 0.667.
		return (minMax[1] - minMax[0] + minMax[3] - minMax[2] + minMax[5] - minMax[4]) / 3.0;
	}

	@Override
	public double[] roughCube() {
		double[] minMax = minMaxXYZ();
		return new double[] {minMax[1] - minMax[0], minMax[3] - minMax[2], minMax[5] - minMax[4]};
	}

	@Override
	public void setlTextureId(EMaterial eMaterial) {
	}

	public double getLength() {
		return para[0];
	}

	public void setLength(double length) {
		para[0] = length;
	}

	public double getHeight() {
		return para[1];
	}

	public void setHeight(double height) {
		para[1] = height;
	}

	public double getWidth() {
		return para[2];
	}

	public void setWidth(double width) {
		para[2] = width;
	}
}
