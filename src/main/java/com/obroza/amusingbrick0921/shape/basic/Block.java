/*
 * Models an axis-aligned box whose X and Y sizes are centred on the origin and whose Z size runs
 * from 0 up to the length, keeping the three sizes in one para array. Vertex builds corners from
 * para on every call, Line and Face join those corners by fixed index tables, and the All methods
 * and counts walk those indices, so a size change shows up in every later query. Element writes a
 * shape element that XmlToShape reads back into a new block. Every constructor except the name,
 * unit and cut one empties the static EdgesCut list shared by all blocks.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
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

public class Block extends Basic {
	public static List<Integer> EdgesCut = new ArrayList<>();

	/**
	 * Counts returned by NumberFaces, NumberLines and NumberVertices and used as loop bounds in
	 * AllFaces, AllLines and AllVertices; Vertex and Line still accept indices past these counts.
	 */
	final static int face = 6;
	final static int lines = 12;
	final static int vertices = 8;
	/**
	 * Six entries, one per face index of Face; faceDraws returns OuterRaw without reading these
	 * arrays.
	 */
	static EnumsMap.FaceDraws[] normalFaces = new EnumsMap.FaceDraws[] { EnumsMap.FaceDraws.OuterRaw,
			EnumsMap.FaceDraws.OuterRaw, EnumsMap.FaceDraws.OuterRaw, EnumsMap.FaceDraws.OuterRaw,
			EnumsMap.FaceDraws.OuterRaw, EnumsMap.FaceDraws.OuterRaw };
	static EnumsMap.FaceDraws[] drillFaces = new EnumsMap.FaceDraws[] { EnumsMap.FaceDraws.Erased, EnumsMap.FaceDraws.InnerCutReverse,
			EnumsMap.FaceDraws.InnerCutReverse, EnumsMap.FaceDraws.InnerCutReverse, EnumsMap.FaceDraws.InnerCutReverse,
			EnumsMap.FaceDraws.InnerCutReverse };
	static EnumsMap.FaceDraws[] drillThroughFaces = new EnumsMap.FaceDraws[] { EnumsMap.FaceDraws.Erased, EnumsMap.FaceDraws.ErasedThrough,
			EnumsMap.FaceDraws.InnerCutReverse, EnumsMap.FaceDraws.InnerCutReverse, EnumsMap.FaceDraws.InnerCutReverse,
			EnumsMap.FaceDraws.InnerCutReverse };

	/**
	 * Three labels in the same X, Y, Z order as para.
	 */
	static String[] paraStr = new String[] { "X寬", "Y高", "Z長" };

	private static final long serialVersionUID = 1L;

	/**
	 * Index 0 is X width, 1 is Y height, 2 is Z length; every constructor overwrites these initial
	 * values.
	 */
	private double[] para = { 2, 2, 4 };

	// 預設建構
	public Block() {
		this.setXwidth(10);
		this.setYheight(20);
		this.setZlength(30);
		// AutoName reads the sizes, so it must run after the three setters; before them it would
		// see the initial 2, 2, 4.
		this.setName(AutoName());
		cleanEdgeCut();
	}

	// 名字自動產生，尺寸可以指定，装修型態為 Raw
	public Block(double x, double y, double z, EnumsMap.Units u) {
		super(" ", u, EnumsMap.Cuts.Raw);
		this.setXwidth(x);
		this.setYheight(y);
		this.setZlength(z);
		this.setName(AutoName());
		cleanEdgeCut();
	}

	// 名字自動產生，但尺寸和装修型態可以指定
	public Block(double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
		super(" ", u, cutType);
		this.setXwidth(x);
		this.setYheight(y);
		this.setZlength(z);
		this.setName(AutoName());
		cleanEdgeCut();
	}

	public Block(Block block) {
		// Keeps the source's name rather than regenerating it from the copied sizes.
		super(block.getName(), block.getUnitType(), block.getCutType());

		this.setXwidth(block.getXwidth());
		this.setYheight(block.getYheight());
		this.setZlength(block.getZlength());
		cleanEdgeCut();
	}

	public Block(String name, double x, double y, double z, EnumsMap.Units u, EnumsMap.Cuts cutType) {
		super(name, u, cutType);
		this.setXwidth(x);
		this.setYheight(y);
		this.setZlength(z);
		cleanEdgeCut();
	}

	/**
	 * Keeps the given name and sets sizes 10, 20, 30, but leaves EdgesCut as it is.
	 */
	public Block(String name, EnumsMap.Units unitType, EnumsMap.Cuts cutType) {
		super(name, unitType, cutType);
		this.setXwidth(10);
		this.setYheight(20);
		this.setZlength(30);
	}

	@Override
	public Shape clone() {
		// Goes through the copy constructor, so the clone gets its own para array and the shared
		// EdgesCut is emptied.
		return (Block) new Block(this);
	}

	@Override
	public boolean isCutOnEntity(EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
		return false;
	}

	@Override
	public boolean isCutTypeExisted(EnumsMap.CutTypes cutType) {
		return false;
	}

	public void cleanEdgeCut() {
		EdgesCut.clear();
	}

	@Override
	public double[] getPara() {
		// Returns the live array, so writes by the caller change this block's sizes.
		return para;
	}

	@Override
	public void setPara(double[] arrDouble) {
		// Copies exactly three values; a shorter array throws ArrayIndexOutOfBoundsException and
		// extra entries are ignored.
		for (int i = 0; i < para.length; i++) {
			para[i] = arrDouble[i];
		}
	}

	@Override
	public void setParaAt(int index, double valDouble) {
		para[index] = valDouble;

	}

	public double getXwidth() {
		return para[0];
	}

	public double getYheight() {
		return para[1];
	}

	public double getZlength() {
		return para[2];
	}

	public void setXwidth(double value) {
		para[0] = value;
	}

	public void setYheight(double value) {
		para[1] = value;
	}

	public void setZlength(double value) {
		para[2] = value;
	}

	@Override
	public Shape XmlToShape(Element ele) {
		// Expects ele to be the shape element: name, unit and cut come from its attributes and the
		// sizes from its block child; enum text must match a constant name or valueOf throws, and
		// an absent attribute gives null, so toString throws.
		Block block = new Block(ele.attributeValue("name").toString(),
				Double.parseDouble(ele.element("block").attributeValue("xWidth").toString()),
				Double.parseDouble(ele.element("block").attributeValue("yHeight").toString()),
				Double.parseDouble(ele.element("block").attributeValue("zLength").toString()),
				EnumsMap.Units.valueOf(ele.attributeValue("unit").toString()),
				EnumsMap.Cuts.valueOf(ele.attributeValue("cut").toString()));

		return block;
	}

	@Override
	public Element Element(Element ele) {
		// Appends a new shape child but returns the parent ele, so reading it back means passing
		// that shape child to XmlToShape.
		Element eleShape = ele.addElement("shape");
		Element eleBlock = eleShape.addElement("block");
		eleBlock.addAttribute("xWidth", String.valueOf(getXwidth()));
		eleBlock.addAttribute("yHeight", String.valueOf(getYheight()));
		eleBlock.addAttribute("zLength", String.valueOf(getZlength()));

		eleShape.addAttribute("name", String.valueOf(getName()));
		eleShape.addAttribute("unit", String.valueOf(getUnitType()));
		eleShape.addAttribute("cut", String.valueOf(getCutType()));
		return ele;
	}

	@Override
	public String AutoName() {
		// Doubles print with a decimal, so sizes 10, 20, 30 give 矩形體10.0x20.0x30.0.
		return "矩形體" + getXwidth() + "x" + getYheight() + "x" + getZlength();
	}

	@Override
	public double[] roughCube() {
		// Half width, half height and full length: sizes 10, 20, 30 give {5, 10, 30}.
		return new double[] { getXwidth() / 2, getYheight() / 2, getZlength() };
	}

	@Override
	public double roughSize() {
		double[] x = minMaxXYZ();
		// Mean of the three extents: for 10, 20, 30 that is (10 + 20 + 30) / 3 = 20.
		return (x[1] - x[0] + x[3] - x[2] + x[5] - x[4]) / 3;
	}

	@Override
	public double[] center() {
		// Midpoint of each range, here (0, 0, length / 2), e.g. (0, 0, 15) for length 30;
		// minMaxXYZ is rebuilt on each of its six calls.
		double[] center = new double[] { (minMaxXYZ()[0] + minMaxXYZ()[1]) * 0.5d,
				(minMaxXYZ()[2] + minMaxXYZ()[3]) * 0.5d, (minMaxXYZ()[4] + minMaxXYZ()[5]) * 0.5d };
		return center;
	}

	@Override
	public Point Vertex(int j) {
		// double x, double y, double z
		Point aP;
		// The mod-4 tests pick signs so corners 0 to 3 run (-x,-y), (-x,+y), (+x,+y), (+x,-y) at z
		// = 0 and 4 to 7 repeat them at z = length; for j = 2, (2+2)%4 = 0 gives +x and (2+3)%4 =
		// 1 gives +y.
		if (j <= 7) {
			aP = new Point(((j + 2) % 4 > 1) ? -getXwidth() / 2 : getXwidth() / 2,
					((j + 3) % 4 >= 2) ? -getYheight() / 2 : getYheight() / 2, (j > 3) ? getZlength() : 0);
		} else {
			// Indices past 7 give reference points: 8 the origin, 9 and 10 the +X and +Y half-size
			// points, any higher index (0, 0, length).
			if (j == 8) {
				aP = new Point(0, 0, 0);
			} else if (j == 9) {
				aP = new Point(getXwidth() / 2, 0, 0);
			} else if (j == 10) {
				aP = new Point(0, getYheight() / 2, 0);
			} else {
				aP = new Point(0, 0, getZlength());
			}
		}

		aP.setIndex(j);
		return aP;
	}

	@Override
	public LineClass Line(int j) {
		Point p1, p2;
		// Edges 0 to 3 trace the bottom loop 0-1-2-3-0, 4 to 7 join bottom corner j-4 to top
		// corner j, 8 to 11 trace the top loop 4-5-6-7-4; any index outside 0 to 10 yields edge
		// 7-4.
		if (j == 0 || j == 1) {
			p1 = Vertex(j);
			p2 = Vertex(j + 1);
		} else if (j == 2) {
			p1 = Vertex(2);
			p2 = Vertex(3);
		} else if (j == 3) {
			p1 = Vertex(3);
			p2 = Vertex(0);
		} else if (j >= 4 && j <= 7) {
			p1 = Vertex(j - 4);
			p2 = Vertex(j);
		} else if (j == 8 || j == 9) {
			p1 = Vertex(j - 4);
			p2 = Vertex(j - 3);
		} else if (j == 10) {
			p1 = Vertex(6);
			p2 = Vertex(7);
		} else {
			p1 = Vertex(7);
			p2 = Vertex(4);
		}

		LineLine aL = new LineLine(p1, p2);
		aL.setIndex(j);
		return aL;
	}

	@Override
	public Surface Face(int j) {
		int[] m = new int[4];
		// Face 0 is the bottom, 5 the top in reverse corner order, 1 to 4 the sides listing two
		// bottom corners then their top partners; an index outside 0 to 5 leaves m all zero, so
		// every corner is vertex 0.
		if (j == 0) {
			m[0] = 0;
			m[1] = 1;
			m[2] = 2;
			m[3] = 3;
		} else if (j == 1) {
			m[0] = 0;
			m[1] = 3;
			m[2] = 7;
			m[3] = 4;
		} else if (j == 2) {
			m[0] = 3;
			m[1] = 2;
			m[2] = 6;
			m[3] = 7;
		} else if (j == 3) {
			m[0] = 2;
			m[1] = 1;
			m[2] = 5;
			m[3] = 6;
		} else if (j == 4) {
			m[0] = 1;
			m[1] = 0;
			m[2] = 4;
			m[3] = 5;
		} else if (j == 5) {
			m[0] = 4;
			m[1] = 7;
			m[2] = 6;
			m[3] = 5;
		}

		Surf4Point aS = new Surf4Point(Vertex(m[0]), Vertex(m[1]), Vertex(m[2]), Vertex(m[3]));
		aS.setIndex(j);
		return aS;
	}

	@Override
	public int NumberFaces() {
		return Block.face;
	}

	@Override
	public int NumberLines() {
		return Block.lines;
	}

	@Override
	public int NumberVertices() {
		return Block.vertices;
	}

	// 8個點
	@Override
	public List<Entity> AllVertices() {
		List<Entity> lObject = new ArrayList<Entity>();
		for (int j = 0; j < Block.vertices; j++) {// 8個點

			Point pt = Vertex(j);

			// Vertex already returns a new point; the clone stores a further copy.
			lObject.add((Point) pt.clone());
		}
		return lObject;
	}

	// 12線
	@Override
	public List<Entity> AllLines() {
		List<Entity> lObject = new ArrayList<Entity>();

		for (int j = 0; j < Block.lines; j++) {// 12線

			lObject.add(Line(j));
		}
		return lObject;
	}

	// 6面
	@Override
	public List<Entity> AllFaces() {
		List<Entity> lObject = new ArrayList<Entity>();

		for (int j = 0; j < Block.face; j++) {// 6面

			lObject.add(Face(j));
		}
		return lObject;
	}

	@Override
	public double[] minMaxXYZ() {
		double[] arr = { -getXwidth() / 2, getXwidth() / 2, -getYheight() / 2, getYheight() / 2, 0, getZlength() };
		return arr;
	}

	@Override
	public void setlTextureId(EMaterial eMaterial) {
		// The ids added below are ordered by Face index.
		if (this.lTextureId == null)
			this.lTextureId = new ArrayList<Integer>();
		else
			this.lTextureId.clear();

		EMaterial.MaterialType matType = eMaterial.getMaterialType();
		int textureId0 = matType.getTexture0();
		int textureId1 = matType.getTexture1();

		switch (eMaterial.getMaterialType().getKind()) {
			// Bottom and top (faces 0 and 5) take texture0, the four sides texture1.
			case WOOD: {
				this.lTextureId.add(textureId0);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId0);
			} break;

			// Only the top face 5 takes texture0.
			case STONE: {
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId1);
				this.lTextureId.add(textureId0);
			} break;

			// A single id rather than one per face.
			case MATEL: {
				this.lTextureId.add(textureId0);
			} break;

			// Drops the list, so lTextureId is null afterwards; kinds reaching default leave the
			// cleared list empty.
			case PLASTIC:
				this.lTextureId = null;
				break;

			case CEMENT:
				this.lTextureId = null;
				break;

			default:
				break;
		}
	}

	/**
	 * Every face index, in range or not, gets OuterRaw.
	 */
	@Override
	public EnumsMap.FaceDraws faceDraws(int iFace) {
		return EnumsMap.FaceDraws.OuterRaw;
	}

}
