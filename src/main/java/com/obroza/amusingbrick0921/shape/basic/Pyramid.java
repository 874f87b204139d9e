/*
 * Describes a four-sided pyramid over a rectangular base centered on the origin. Sizes are stored
 * in para as multiples of the unit lengths, and the getters turn them into real lengths. Vertex
 * computes each point from para and two flags, Line joins vertices into base edges and slant
 * edges, and Face joins them into four triangles and a base quad; the All* methods and
 * getLineNormal build on these. The inverted flag in para[3] moves the base to the top and the
 * apex to z 0, while isInside sends the apex below the base and reverses face winding. Element
 * stores real lengths in XML, and XmlToShape divides them back into unit multiples.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.ISurface;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf3Point;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Pyramid extends Basic {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Unit multiples for X width, Y width and Z height, then the inverted flag stored as 1 or 0;
	 * paraStr holds matching labels.
	 */
	private double[] para = { 0.6, 0.6, 0.6, 0 };
	static String[] paraStr = { "X寬", "Y寬", "Z高", "_b倒立" };
	/**
	 * When true, the apex lies below the base and every face lists its vertices in reversed order.
	 */
	private boolean isInside = false;
	
	/**
	 * Counts reported to callers. Vertex also answers indices 5 to 7, and Line answers 8 and
	 * above, but these counts do not include them.
	 */
	static final int vertices = 5;
	static final int lines = 8;
	static final int face = 5;

	public Pyramid() {
		super();
		setName(AutoName());
	}

	public Pyramid(double x, double y, double z, EnumsMap.Units u) {
		super("", u, EnumsMap.Cuts.Raw);
		para = new double[] { x, y, z, 0 };
		setName(AutoName());
	}

	public Pyramid(double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
		super("", u, cutType);
		para = new double[] { x, y, z, 0 };
		setName(AutoName());
	}

	public Pyramid(double x, double y, double z, boolean anti, EnumsMap.Units u) {
		super("", u, EnumsMap.Cuts.Raw);
		para = new double[] { x, y, z, 0 };
		setAnti(anti);
		setName(AutoName());
	}

	/**
	 * Copies para into a new array so the two shapes never share it, and keeps the source's name
	 * instead of generating one.
	 */
	public Pyramid(Pyramid pyramid) {
		super(pyramid.getName(), pyramid.getUnitType(), pyramid.getCutType());
		double[] pa = pyramid.getPara();
		para = new double[] { pa[0], pa[1], pa[2], pa[3] };
	}

	public Pyramid(String name, double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
		super(name, u, cutType);
		para = new double[] { x, y, z, 0 };
	}

	@Override
	public Shape clone() {
		return new Pyramid(this);
	}

	@Override
	public double[] getPara() {
		return para;
	}

	public double getXwidth() {
		// Real length is unit length times multiple; unit 10 and para[0] 0.6 give 6.0.
		return EnumsMap.getDoubleVal("dUnitLengthXY")*para[0];
	}

	public double getYwidth() {
		return EnumsMap.getDoubleVal("dUnitLengthXY")*para[1];
	}

	public double getZheight() {
		return EnumsMap.getDoubleVal("dUnitLengthZ")*para[2];
	}

	public void setXwidth(double value) {
		para[0] = value;
	}

	public void setYwidth(double value) {
		para[1] = value;
	}

	public void setZheight(double value) {
		para[2] = value;
	}

	public boolean getAnti() {
		// Only exactly 1 counts as inverted; any other value reads as upright.
		return para[3] == 1;
	}

	public void setAnti(boolean bFlag) {
		para[3] = bFlag ? 1 : 0;
	}

	public void setInside(boolean isInside) {
		this.isInside = isInside;
	}

	@Override
	public Shape XmlToShape(Element ele) {
		// ele is the shape element that Element writes: name, unit and cut come from it, and the
		// sizes from its pyramid child. Sizes are divided by the unit lengths, so a real 6.0 with
		// unit 10 becomes 0.6 again.
		Pyramid pyramid = new Pyramid(ele.attributeValue("name").toString(),
				Double.parseDouble(ele.element("pyramid")
						.attributeValue("xWidth").toString()) / EnumsMap.getDoubleVal("dUnitLengthXY"),
				Double.parseDouble(ele.element("pyramid")
						.attributeValue("yWidth").toString()) / EnumsMap.getDoubleVal("dUnitLengthXY"),
				Double.parseDouble(ele.element("pyramid")
						.attributeValue("zHeight").toString()) / EnumsMap.getDoubleVal("dUnitLengthZ"),
				EnumsMap.Units.valueOf(ele.attributeValue("unit").toString()),
				EnumsMap.Cuts.valueOf(ele.attributeValue("cut").toString()));

		// anti is written only when true, so when it is absent the flag keeps the constructor's 0.
		if (ele.element("pyramid").attributeValue("anti") != null)
			pyramid.setAnti(ele.element("pyramid").attributeValue("anti")
					.toString().equals("true"));

		return pyramid;
	}

	@Override
	public Element Element(Element eleComponent) {
		// Adds a new shape child and writes everything there, but returns the component element
		// passed in.
		Element eleShape = eleComponent.addElement("shape");
		Element elePyramid = eleShape.addElement("pyramid");
		elePyramid.addAttribute("xWidth", String.valueOf(getXwidth()));
		elePyramid.addAttribute("yWidth", String.valueOf(getYwidth()));
		elePyramid.addAttribute("zHeight", String.valueOf(getZheight()));// Z高

		if (getAnti())
			elePyramid.addAttribute("anti", "true");

		eleShape.addAttribute("name", String.valueOf(getName()));
		eleShape.addAttribute("unit", String.valueOf(getUnitType()));
		eleShape.addAttribute("cut", String.valueOf(getCutType()));
		return eleComponent;
	}

	@Override
	public String AutoName() {
		return getAnti() ? "倒立角錐體" : "角錐體" + getXwidth() + "x" + getYwidth()
				+ "x" + getZheight();
	}

	@Override
	public double[] minMaxXYZ() {
		// Order is xmin, xmax, ymin, ymax, zmin, zmax; z spans 0 to the height whatever the flags
		// are.
		double[] arr = { -getXwidth() / 2, getXwidth() / 2, -getYwidth() / 2,
				getYwidth() / 2, 0, getZheight() };
		return arr;
	}

	public void AxisMinMax(EnumsMap.XYZ axis, double minValue, double maxValue) {
		if (axis == EnumsMap.XYZ.Xaxis) {
			double xMax = minMaxXYZ()[1];
			double xMin = minMaxXYZ()[0];

		} else if (axis == EnumsMap.XYZ.Yaxis) {
			double yMax = minMaxXYZ()[3];
			double yMin = minMaxXYZ()[2];

		} else {
			double zMax = minMaxXYZ()[5];
			double zMin = minMaxXYZ()[4];

		}
	}

	@Override
	public double[] roughCube() {
		// Half X width, half Y width and full height.
		return new double[] { getXwidth() / 2, getYwidth() / 2, getZheight() };
	}

	@Override
	public double roughSize() {
		// Mean of the three extents; real sizes of 6 by 6 by 6 give 6.
		double[] x = minMaxXYZ();
		return (x[1] - x[0] + x[3] - x[2] + x[5] - x[4]) / 3;
	}

	@Override
	public double[] center() {
		double[] XYZ = minMaxXYZ();
		// Base center in x and y, half the height in z.
		double[] center = { 0, 0, 0.5 * (XYZ[4] + XYZ[5]) };
		return center;
	}

	@Override
	public List<Entity> AllVertices() { // vertices
		// Collects vertices 0 to 4 only, as clones, so callers hold their own points.
		List<Entity> lPoint = new ArrayList<Entity>();
		for (int j = 0; j < vertices; j++) {
			Point pt = Vertex(j);
			lPoint.add((Point) pt.clone());
		}
		return lPoint;
	}

	@Override
	public List<Entity> AllLines() {
		List<Entity> lLine = new ArrayList<Entity>();
		for (int j = 0; j < lines; j++)// 8
			lLine.add(Line(j));
		return lLine;
	}

	@Override
	public List<Entity> AllFaces() {
		List<Entity> lSurf = new ArrayList<Entity>();
		for (int j = 0; j < face; j++)
			lSurf.add(Face(j));
		return lSurf;
	}

	@Override
	public Point Vertex(int j) {
		// 0 to 3 are base corners at z 0, or at the height when inverted; inverting also swaps
		// corners 1 and 3, so the base runs the other way round. 4 is the apex: at the height, at
		// minus the height when isInside, or at z 0 when inverted. 5 is the base center, 6 the
		// midpoint of the +x edge, and any higher index gives the +y edge midpoint.
		Point aP;
		if (j == 0)
			aP = new Point(getXwidth() / 2, getYwidth() / 2, getAnti() ? getZheight() : 0);
		else if (j == 1)
			aP = new Point((getAnti() ? getXwidth() / 2 : -getXwidth() / 2),
					(getAnti()? -getYwidth() / 2 : getYwidth() / 2),
					(getAnti() ? getZheight() : 0));
		else if (j == 2)
			aP = new Point(-getXwidth() / 2, -getYwidth() / 2, (getAnti() ? getZheight() : 0));
		else if (j == 3)
			aP = new Point((getAnti() ? -getXwidth() / 2 : getXwidth() / 2),
					(getAnti() ? getYwidth() / 2 : -getYwidth() / 2),
					(getAnti() ? getZheight() : 0));
		else if (j == 4)
			aP = new Point(0, 0, (getAnti() ? 0 :( getZheight())*(isInside?-1:1)));
		else if (j == 5)
			aP = new Point(0, 0, (getAnti() ? getZheight() : 0));
		else if (j == 6)
			aP = new Point(getXwidth() / 2, 0, (getAnti() ? getZheight() : 0));
		else 
			aP = new Point(0, getYwidth() / 2, (getAnti() ? getZheight() : 0));
		return aP;
	}

	@Override
	public LineClass Line(int j) {
		// 0 to 2 join consecutive corners and 3 closes corner 3 back to corner 0. 4 to 7 run from
		// corner j - 4 to the apex, and higher indices run from the base center to the apex.
		Point p1, p2;
		if (j <= 2) {
			p1 = Vertex(j);
			p2 = Vertex(j + 1);
		} else if (j == 3) {
			p1 = Vertex(3);
			p2 = Vertex(0);
		} else if (j <= 7) {
			p1 = Vertex(j - 4);
			p2 = Vertex(4);
		}else {
			p1 = Vertex(5);
			p2 = Vertex(4);		
		}
		LineLine aL = new LineLine(p1, p2);
		aL.setIndex(j);
		return aL;
	}

	@Override
	public Surface Face(int j) { // j-th face, j = 0~4
		Surface surface;
		// Side face j uses corner j - 1, corner j and the apex, with face 0 using corners 3 and 0.
		// The base quad runs 0, 3, 2, 1. With isInside the middle entries swap, which reverses
		// each face's winding.
		int[] m = new int[4];

		if (j == 4) { // 底面
			m[0] = 0;
			m[1] = isInside ? 1 : 3;// 反向
			m[2] = 2;
			m[3] = isInside ? 3 : 1;// 反向

			surface = new Surf4Point(Vertex(m[0]), Vertex(m[1]), Vertex(m[2]),
					Vertex(m[3]));
		} else {
			if (j == 1) {
				m[0] = 0;
				m[1] = isInside ? 4 : 1;
				m[2] = isInside ? 1 : 4;// 反向
				m[3] = 4;
			} else if (j == 2) {
				m[0] = 1;
				m[1] = isInside ? 4 : 2;
				m[2] = isInside ? 2 : 4;// 反向
				m[3] = 4;
			} else if (j == 3) {
				m[0] = 2;
				m[1] = isInside ? 4 : 3;
				m[2] = isInside ? 3 : 4;// 反向
				m[3] = 4;
			} else {
				m[0] = 3;
				m[1] = isInside ? 4 : 0;
				m[2] = isInside ? 0 : 4;// 反向
				m[3] = 4;
			}
			surface = new Surf3Point(Vertex(m[0]), Vertex(m[1]), Vertex(m[2]));
		}
		return surface;
	}

	@Override
	public int NumberFaces() {
		return face;
	}

	@Override
	public int NumberLines() {
		return lines;
	}

	@Override
	public int NumberVertices() {
		return vertices;
	}

	@Override
	public void setPara(double[] arrDouble) {
		// Keeps the caller's array itself, so later changes to that array change this shape;
		// getPara likewise returns the live array.
		para = arrDouble;
	}

	@Override
	public void setParaAt(int index, double valDouble) {
		para[index] = valDouble;
	}

	/**
	 * Returns two normals: entries 0 to 2 from the first face, 3 to 5 from the second. Index 4
	 * pairs faces 1 and 0, index 5 faces 2 and 1, index 7 faces 0 and 3.
	 */
	public double[] getLineNormal(int index) {
		// For a base edge (index under 4) the pair is the base face and side face (index + 1) mod
		// 4; edge 3, from corner 3 to corner 0, gives faces 4 and 0.
		double[] AllNormal = new double[6];
		double[] normal1;
		double[] normal2;
		if (index < 4) {
			ISurface iSurface = this.Face(4);
			ISurface iSurface2 = this.Face((index + 1) % 4);
			normal1 = iSurface.multiNormal();
			normal2 = iSurface2.multiNormal();
		} else {
			ISurface iSurface = this.Face((index - 3) % 4);
			ISurface iSurface2 = this.Face(index - 4);
			normal1 = iSurface.multiNormal();
			normal2 = iSurface2.multiNormal();
		}

		for (int i = 0; i < 3; i++) {
			AllNormal[i] = normal1[i];
			AllNormal[i + 3] = normal2[i];
		}
		return AllNormal;
	}

	@Override
	public void setlTextureId(EMaterial eMaterial) {
		// Reuses and empties an existing list. WOOD and STONE add five entries, with the first
		// differing from the other four, and MATEL adds one. PLASTIC and CEMENT set the list to
		// null, and any other kind leaves it empty.
		if (lTextureId == null) {
			lTextureId = new ArrayList<Integer>();
		} else {
			lTextureId.clear();
		}
		EMaterial.MaterialKind sideType = eMaterial.getMaterialType().getKind();
		switch (sideType) {
		case WOOD:
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			lTextureId.add(eMaterial.getMaterialType().getTexture1());
			lTextureId.add(eMaterial.getMaterialType().getTexture1());
			lTextureId.add(eMaterial.getMaterialType().getTexture1());
			lTextureId.add(eMaterial.getMaterialType().getTexture1());
			break;
		case STONE:
			lTextureId.add(eMaterial.getMaterialType().getTexture1());
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			break;
		case MATEL:
			lTextureId.add(eMaterial.getMaterialType().getTexture0());
			break;

		case PLASTIC:
			lTextureId = null;
			break;
		case CEMENT:
			lTextureId = null;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isCutOnEntity(EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
		return false;
	}

	@Override
	public EnumsMap.FaceDraws faceDraws(int iFace) {
		// Raw pyramids draw every face as OuterRaw; any other cut erases the base face 4 and draws
		// the sides as OuterRawReverse.
		return this.getCutType() == EnumsMap.Cuts.Raw ? EnumsMap.FaceDraws.OuterRaw
				: (iFace == 4 ? EnumsMap.FaceDraws.Erased
						: EnumsMap.FaceDraws.OuterRawReverse);
	}

	@Override
	public boolean isCutTypeExisted(EnumsMap.CutTypes atype) {
		return false;
	}
}
