/*
 * Models a round brick as solids of revolution. Vertex gives start points, Line turns each into a
 * full 360-degree arc about a vertical axis through (r, r, 0), and Face builds walls, disks and a
 * ring from those arcs. The brick has an outer body from z 0 to its height and a narrower stud
 * 0.19 unit lengths tall on top. An inner circle of the stud's radius bounds a recess of the same
 * height rising from the bottom. Element and XmlToShape write and read one shared element layout,
 * and drawSideLines caches the two outer rims.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfCylinder;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfPie;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfRing;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

import javax.microedition.khronos.opengles.GL10;

import org.dom4j.Element;

public class CylinderBrick extends Brick {

	private static final long serialVersionUID = 1L;

	public CylinderBrick() {
		super(1, 1, 1);
	}

	public CylinderBrick(int high) {
		super(1, 1, high);
	}

	public CylinderBrick(CylinderBrick cylinderBrick) {
		super(cylinderBrick);
	}

	@Override
	public Shape clone() {
		return new CylinderBrick(this);
	}

	@Override
	public String AutoName() {
		int x = getX();
		int z = getZ();
		return "圓柱積木 " + x + "x" + z;
	}

	@Override
	public Shape XmlToShape(Element ele) {
		// Only the height is read back from the child element; it is parsed as a double and
		// truncated toward zero, so "2.0" and "2.7" both give 2. Name, unit and cut come from ele
		// itself, where Element writes them, and an unknown unit or cut name makes valueOf throw
		// IllegalArgumentException.
		int z = (int) Double.parseDouble(ele.element("cylinderBrick")
				.attributeValue("zLength"));
		CylinderBrick cyl = new CylinderBrick(z);
		cyl.setName(ele.attributeValue("name"));
		cyl.setUnitType(EnumsMap.Units.valueOf(ele.attributeValue("unit")));
		cyl.setCutType(EnumsMap.Cuts.valueOf(ele.attributeValue("cut")));
		return cyl;
	}

	@Override
	public Element Element(Element ele) {
		// Writes into the element passed in and returns that same element, not the new child.
		Element eleBlock = ele.addElement("cylinderBrick");
		eleBlock.addAttribute("xDiameter", String.valueOf(getX()));
		eleBlock.addAttribute("zLength", String.valueOf(getZ()));
		ele.addAttribute("name", String.valueOf(getName()));
		ele.addAttribute("unit", String.valueOf(getUnitType()));
		ele.addAttribute("cut", String.valueOf(getCutType()));
		return ele;

	}

	@Override
	public Surface Face(int index) {
		// Faces 0 and 1 are the outer wall and top disk built from the upper rim, and 2 and 3 are
		// the stud wall and stud cap. Face 4 is the bottom ring between the reversed outer rim and
		// the inner circle, 5 is the reversed inner wall, and 6 is the disk at 0.19 units; any
		// other index returns null.
		Surface face = null;
		switch (index) {
		case 0:
			face = new SurfCylinder((LineArc) Line(1), getRealZheight());
			break;
		case 1:
			face = new SurfPie((LineArc) Line(1));
			break;
		case 2:
			face = new SurfCylinder((LineArc) Line(3),
					EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19);
			break;
		case 3:
			face = new SurfPie((LineArc) Line(3));
			break;
		case 4:
			LineArc arc1 = ((LineArc) Line(0));
			LineArc arc2 = ((LineArc) Line(4));
			// Line returns a new arc on every call, so reversing it here affects only this ring.
			arc1.reverse();
			face = new SurfRing(arc1, arc2);
			break;
		case 5:
			face = new SurfCylinder((LineArc) Line(4),
					EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19);
			face.reverse();
			break;
		case 6:
			face = new SurfPie((LineArc) Line(5));
			break;
		}
		return face;
	}

	@Override
	public LineClass Line(int index) {
		
		LineArc arc;
		// Every arc is centered on (r, r) and starts at a vertex with x = r, so its radius is r
		// minus that vertex's y. With unit length 1 and para[0] = 1, r is 0.5: the outer rims (y
		// 0.05) have radius 0.45, and the stud and recess circles (y 0.21) have radius 0.29.
		Point ptc = new Point(getRealRadiu(), getRealRadiu(), 0);
		
		switch (index) {
		case 0:
		case 1:
			// Index 0 stays at z 0; index 1 rises to the brick height.
			ptc.shift(new double[] { 0, 0, index * getRealZheight() });
			arc = new LineArc(ptc, Vertex(index), 360.0, new double[] { 0, 0, 1 });
			break;
		case 2:
		case 3:
			// Index 2 sits at the brick height, and index 3 is 0.19 unit lengths above it, at the
			// top of the stud.
			ptc.shift(new double[] { 0, 0, (index - 2) 
					* (EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19 + getRealZheight()) });
			arc = new LineArc(ptc, Vertex(index), 360.0, new double[] { 0, 0, 1 });
			break;
		case 4:
		case 5:
			// Recess circles at z 0 and 0.19 unit lengths, reversed so they run opposite to the
			// outer ones.
			ptc.shift(new double[] { 0, 0, (index - 4) 
					* EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19 });
			arc = new LineArc(ptc, Vertex(index), 360.0, new double[] { 0, 0, 1 });
			arc.reverse();
			break;

		default:
			arc = null;
			break;
		}
		return arc;

	}

	@Override
	public Point Vertex(int index) {
		Point point = null;
		switch (index) {
		case 0:
			return new Point(getRealRadiu(), 0.05
					* EnumsMap.getDoubleVal("dUnitLengthXY"), 0);
		case 1:
			return new Point(getRealRadiu(), 0.05 
					* EnumsMap.getDoubleVal("dUnitLengthXY"), getRealZheight());
		case 2:
			return new Point(getRealRadiu(), 0.21 
					* EnumsMap.getDoubleVal("dUnitLengthXY"), 0.0 + getRealZheight());
		case 3:
			return new Point(getRealRadiu(), 0.21
					* EnumsMap.getDoubleVal("dUnitLengthXY"), 
					EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19 + getRealZheight());
		case 4:
			return new Point(getRealRadiu(), 0.21
					* EnumsMap.getDoubleVal("dUnitLengthXY"), 0.0);
		case 5:
			return new Point(getRealRadiu(), 0.21
					* EnumsMap.getDoubleVal("dUnitLengthXY"), 
					EnumsMap.getDoubleVal("dUnitLengthXY") * 0.19);

		}
		// Indices outside 0 to 5 fall through to here and return null.
		return point;
	}

	@Override
	public int NumberFaces() {
		return 7;
	}

	@Override
	public int NumberLines() {
		return 2;
	}

	@Override
	public int NumberVertices() {
		return 2;
	}

	private double getRealRadiu() { // x = y for cylinder
		// Half the diameter; unit length 1 and para[0] = 2 give radius 1.
		return 0.5 * EnumsMap.getDoubleVal("dUnitLengthXY") * para[0];
	}

	/**
	 * Outer rims cached for drawSideLines only.
	 */
	private LineArc arc1, arc2;

	@Override
	public void drawSideLines(GL10 gl, EColor color, int nLineWidthPlus) {
		// Built and buffered on the first call only, then reused on every later draw, so
		// preDrawToBuffer runs once before any drawEntity.
		if (arc1 == null || arc2 == null) {
			arc1 = (LineArc) Line(0);
			arc2 = (LineArc) Line(1);

			arc1.preDrawToBuffer();
			arc2.preDrawToBuffer();
		}
		arc1.drawEntity(gl, color, EnumsMap.getIntVal("iuDrawLineWidth") + nLineWidthPlus);
		arc2.drawEntity(gl, color, EnumsMap.getIntVal("iuDrawLineWidth") + nLineWidthPlus);
	}
}
