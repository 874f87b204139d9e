/*
 * Builds a solid arrow from the five numbers in para: a rectangular tail block rising along z from
 * 0, topped by a triangular head that overhangs the tail on both x sides and meets at a tip on the
 * z axis. Vertex computes each corner from para on every call, and Line and Face join fixed vertex
 * indices. The All* lists, the bounds, the center and the sizes all derive from the same array, so
 * changing para reshapes everything at once.
 */
package com.obroza.amusingbrick0921.shape;

import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf3Point;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

//Arrow is Shape composed of Faces&Lines&Vertexes with Paras 参数
//11 Faces & 21 Lines & 14 Vertexes
public class ArrowShape extends Shape {
	private static final long serialVersionUID = 1L;
	// width, tail length, triangle length, triangle height, thickness
    private double[] para = new double[] { 6, 70, 15, 78.37,12 };
    static final String[] paraStr = new String[] { "底半寬", "尾長度", "三角突出長度", "三角高度", "厚度" };
    static final int[] paraIndex = new int[] { 12, 0, 2, 0, 2, 4, 14, 6, 6, 7 };
    /**
     * Keeps the default para and does not call setName; only the sizing constructor builds a name.
     */
    public ArrowShape() { }
 
    //Scales the default parameters by rougeSize / 300
    public ArrowShape(double rougeSize) {
        // rougeSize 150 gives factor 0.5, and 300 gives 1.
        GltMath.gltScaleVector(para, rougeSize / 300);
        // Runs after scaling so the name records the scaled values.
        this.setName(this.AutoName());
    }
    //Copy constructor
    public ArrowShape(ArrowShape arrow) {
    	// para already holds its own defaults from the field initializer, so setPara overwrites
    	// them in place and the copy never shares an array with the source.
    	this.setPara(arrow.getPara());
    	this.setName(arrow.getName());
        }
    @Override
    public Shape clone() { return new ArrowShape(this); }

    public String[] getParaStr() { return paraStr; }
    //注意：如果其他引用被赋于 getPara(){}返回的paras, 两边都会改变。
    @Override
    public double[] getPara() { return para; }
    @Override
    public void setPara(double[] newPara) {
        // Copies by index up to this array's length of 5: a shorter newPara throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int ixyz = 0; ixyz < para.length; ixyz += 1) {
            this.para[ixyz] = newPara[ixyz]; } }
    @Override
    public void setParaAt(int ixyz, double value) { this.para[ixyz] = value; }
    @Override
    public Shape XmlToShape(Element ele) { return null; }
    @Override
    public Element Element(Element root) { return null; }	
    @Override
    public String AutoName() {return "箭頭"
            + "" + getParaStr()[0] + getPara()[0]
            + "" + getParaStr()[1] + getPara()[1]
            + "" + getParaStr()[2] + getPara()[2]
            + "" + getParaStr()[3] + getPara()[3]
            + "" + getParaStr()[4] + getPara()[4];
    }
    
    @Override
    public Surface Face(int index) {
        // Faces 0 to 4 are the tail's bottom and four sides, 5 and 6 the ledges where the head
        // overhangs the tail at z = tailHeight, 7 and 9 the head's triangles on the -y and +y
        // sides, and 8 and 10 its slanted sides.
        Point A, B, C, D;   Surface fEntity = null;
        switch (index) {
            case 0: A = Vertex(0); B = Vertex(12); C = Vertex(13); D = Vertex(1);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 1: A = Vertex(0); B = Vertex(2); C = Vertex(10); D = Vertex(12);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 2: A = Vertex(0); B = Vertex(1); C = Vertex(3); D = Vertex(2);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 3: A = Vertex(1); B = Vertex(13); C = Vertex(11); D = Vertex(3);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 4: A = Vertex(13); B = Vertex(12); C = Vertex(10); D = Vertex(11);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 5: A = Vertex(2); B = Vertex(3); C = Vertex(5); D = Vertex(4);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 6: A = Vertex(8); B = Vertex(9); C = Vertex(11); D = Vertex(10);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 7: A = Vertex(4); B = Vertex(6); C = Vertex(8);
                fEntity = new Surf3Point(A, B, C);	break;
            case 8: A = Vertex(4); B = Vertex(5); C = Vertex(7); D = Vertex(6);
                fEntity = new Surf4Point(A, B, C, D);	break;
            case 9: A = Vertex(5); B = Vertex(9); C = Vertex(7);
                fEntity = new Surf3Point(A, B, C);	break;
            case 10: A = Vertex(8); B = Vertex(6); C = Vertex(7); D = Vertex(9);
                fEntity = new Surf4Point(A, B, C, D);	break;
            default:
            break;
        }
        // An index outside 0 to 10 leaves fEntity null, so this call throws NullPointerException.
        fEntity.setIndex(index);
        return fEntity;
    }
    @Override
    public LineClass Line(int index) {
    	// Seven edges (0, 3, 6, 9, 14, 15, 18) join a twin pair 2k and 2k+1 across the thickness;
    	// the rest join neighbours on the same side, e.g. case 7 gives vertices 4 and 6.
    	Point pt1, pt2;	LineClass pLine;
        switch (index) {
            case 0: pt1 = Vertex(0); pt2 = Vertex(1); break;
            case 1: case 2:  pt1 = Vertex(index - 1); pt2 = Vertex(index + 1); break;
            case 3: pt1 = Vertex(2); pt2 = Vertex(3); break;
            case 4:case 5: pt1 = Vertex(index - 2); pt2 = Vertex(index); break;
            case 6: pt1 = Vertex(4); pt2 = Vertex(5); break;
            case 7: case 8: pt1 = Vertex(index - 3); pt2 = Vertex(index - 1); break;
            case 9: pt1 = Vertex(6); pt2 = Vertex(7); break;
            case 10:case 11:case 12:case 13:
                pt1 = Vertex(index - 4); pt2 = Vertex(index - 2); break;
            case 14: pt1 = Vertex(8); pt2 = Vertex(9); break;
            case 15: pt1 = Vertex(10); pt2 = Vertex(11); break;
            case 16: case 17: 
                pt1 = Vertex(index - 6); pt2 = Vertex(index - 4); break;
            case 18: pt1 = Vertex(12); pt2 = Vertex(13); break;
            case 19: case 20:
                // Case 19 gives 12 to 0 and case 20 gives 13 to 1, closing the bottom outline of
                // the tail.
                pt1 = Vertex(index - 7); pt2 = Vertex(index - 19); break;  
            default: pt1 = null; pt2 = null;  break;
        }
        pLine =  new LineLine(pt1, pt2);
        pLine.setIndex(index) ;
        return pLine;
    }
    //index of Vertexs
    @Override
    public Point Vertex(int index) {
        double width, tailHeight, triLength, triHeight, thickness; 
        Point pt = null;  
        width = getWidth();
        tailHeight = getTailHeight();
        triLength = getTriLength();
        triHeight = getTriHeight();
        // Halved so the shape is centred on y = 0: even indices sit at -thickness/2 and odd ones
        // at +thickness/2.
        thickness = getThickness() / 2d;
    	    // Twins differ only in y; with defaults, 4 and 5 sit at x = 21, z = 70 and the tip 6
    	    // and 7 at x = 0, z = 148.37.
    	    switch (index) {
		    	case 0:  case 1:    case 2: case 3:
                    pt = new Point(width, (index % 2 == 0) ? -thickness : thickness, (index < 2) ? 0d : tailHeight);
		    		break;
		    	case 4:    case 5:
                    pt = new Point(width + triLength, (index % 2 == 0) ? -thickness : thickness, tailHeight);
		            break;
		    	case 6:    case 7:
                    pt = new Point(0d, (index % 2 == 0) ? -thickness : thickness, tailHeight + triHeight);
		        	break; 		
		    	case 8:  case 9:
                    pt = new Point(-width - triLength, (index % 2 == 0) ? -thickness : thickness, tailHeight);
		            break;
		    	case 10: case 11:
                    pt = new Point(-width, (index % 2 == 0) ? -thickness : thickness, tailHeight);
		    		break;
		    	case 12:   case 13:
                    pt = new Point(-width, (index % 2 == 0) ? -thickness : thickness, 0d);
				    break;
		    	// Built here, but NumberVertices returns 14, so AllVertices visits only 0 to 13.
		    	case 14:
                    pt = new Point(0d, -thickness, 0d);
				    break;
		    	default: break;
	    }
	    // Indices outside 0 to 14 leave pt null, so this call throws NullPointerException.
	    pt.setIndex(index);
    	return pt;
    }
    
    @Override
    public int NumberFaces() { return 11; }
    @Override
    public int NumberLines() { return 21; }
    @Override
    public int NumberVertices() { return 14; }
    @Override
    public List<Entity> AllVertices() {
        // Each call rebuilds entities from the current para, so a list taken earlier does not
        // follow later changes.
        List<Entity> lPoint = new ArrayList<>();
        for (int j = 0; j < NumberVertices(); j++) {
            Point pt = Vertex(j);
            lPoint.add((Point) pt.clone()); }
        return lPoint; }
    @Override
    public List<Entity> AllLines() {
        List<Entity> lEntity = new ArrayList<>();
        for (int j = 0; j < NumberLines(); j++) {                
            lEntity.add(Line(j)); }
        return lEntity; }
    @Override
    public List<Entity> AllFaces() {
        List<Entity> lEntity = new ArrayList<>();
        for (int j = 0; j < NumberFaces(); j++) {                
            Surface fix = Face(j);
            lEntity.add(fix); }
        return lEntity; }
    /**
     * Gives min and max per axis in x, y, z order; defaults give x ±21 (the head overhang sets
     * it), y ±6 and z 0 to 148.37.
     */
    @Override
    public double[] minMaxXYZ() { double[] arr = { 
		-para[0] - para[2],	para[0] + para[2],
		-para[4] / 2d,		para[4] / 2d,
		0d,	para[1] + para[3]
	};
	return arr;
}
	/**
	 * Midpoint of the z range; x and y are 0 because the arrow is symmetric about both, e.g.
	 * defaults give z = 74.185.
	 */
	@Override
	public double[] center() { return new double[] { 0d, 0d, (this.getTailHeight() + this.getTriHeight()) / 2d }; }

	@Override
	public double roughSize() {
    	double[] minMax = minMaxXYZ();
    	// Mean of the three extents; the defaults give (42 + 12 + 148.37) / 3, about 67.46.
    	return (minMax[1]-minMax[0] +(minMax[3]-minMax[2]) +(minMax[5]-minMax[4]))/3d;
    }
    /**
     * Bounding box extents per axis: 42, 12 and 148.37 with the defaults.
     */
    @Override
    public double[] roughCube(){
    	double[] minMax = minMaxXYZ();
    	return new double[]{
    			minMax[1]-minMax[0],
    			minMax[3]-minMax[2],
    			minMax[5]-minMax[4]};
    }
    @Override
    public void setlTextureId(EMaterial eMater) { }
    @Override
    public boolean isCutOnEntity(EnumsMap.Entitys entityType, EnumsMap.Cuts aCut){return false;}
    @Override
    public boolean isCutTypeExisted(EnumsMap.CutTypes cutType){return false;}
    
    /**
     * Every face index gets OuterRaw; iface is not read.
     */
    @Override
    public EnumsMap.FaceDraws faceDraws(int iface){
    	EnumsMap.FaceDraws eND = EnumsMap.FaceDraws.OuterRaw;
    	return eND;
    }
    
    /**
     * These accessors read and write para slots directly, the same array getPara hands out.
     */
    public double getWidth() { return para[0]; }
    public void setWidth(double width) { this.para[0] = width; }
	/**
	 * Returns para[1], the tail length, which is the tail block's z height.
	 */
	public double getTailHeight() {// tail length
		return para[1]; }
	public void setTailLength(double tailLength) { para[1] = tailLength; }
	public double getTriLength() {
		return para[2]; }
	public void setTriLength(double triLength) {		para[2] = triLength; }
	public double getTriHeight() {
		return para[3]; }
	public void setTriHeight(double triHeight) { 		this.para[3] = triHeight; }
	public double getThickness() { return para[4]; }
	public void setThickness(double thickness) { this.para[4] = thickness; }    
}
