/*
 * A flat ring, or a sector of one, bounded by an outer and an inner LineArc that it keeps as its
 * only state. Every drawing, gridding, patching and UV method reads both arcs, and each method
 * tessellates them on each call. The tessellated points are interleaved as outer, inner, outer,
 * inner, so that vertex 2i is the i-th outer point and 2i+1 the i-th inner point. Transforms,
 * shifts and reversal act on both arcs together so that the two boundaries stay matched.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

public class SurfRing extends Surface { 

	private static final long serialVersionUID = 1L;
	/**
	 * Boundary with the larger sweep radius; its degree, centre, normal and radius drive angles,
	 * normals, texture scale and gridding.
	 */
	private LineArc outerArc;
	/**
	 * Boundary paired point for point with outerArc when tessellated, so the two are expected to
	 * give the same number of points.
	 */
	private LineArc innerArc;
	
	@Override
	public int numberLines(){return 2;}
	
	@Override
	public LineClass Line(int index) {
		LineArc line = new LineArc();
		switch(index){
		case 0:
			line = new LineArc(outerArc);
			break;
		case 1:
			line = new LineArc(innerArc);
			break;
		}
		return line;
	}
	
	@Override
	public void reverse() {
		// Both arcs are flipped in place, so later tessellation, grids and patches run from the
		// other end.
		outerArc.reverse();
		innerArc.reverse();
	}
	
	@Override
	public Entity tf(Matrix matrix){
		return new SurfRing((LineArc)outerArc.tf(matrix), (LineArc)innerArc.tf(matrix));
	}

    /**
     * The inner boundary starts as a LineArc built from the default outer arc, with only the x
     * coordinate of its start point halved; y and z are kept.
     */
    public SurfRing(){
    	outerArc = new LineArc();
    	double[]coord = outerArc.getPt1().getCoord();
		Point pt = new Point(coord[0] / 2.0, coord[1], coord[2]);
    	innerArc = new LineArc(outerArc);
    	innerArc.setPt1(pt);
    }

    public SurfRing(SurfRing annulus){
    	outerArc = new LineArc(annulus.getOuterArc());
    	innerArc = new LineArc(annulus.getInnerArc());
    }
	
	public SurfRing(LineArc outerArc, LineArc innerArc){
		this.outerArc = new LineArc(outerArc);
		this.innerArc = new LineArc(innerArc);
	}
	
	@Override
	public int getNumVertices(){
	     // Counts interleaved points only; the no-argument preDrawFaceToBuffer adds two centre
	     // vertices and replaces this count with its own.
	     return outerArc.tessNo() + innerArc.tessNo();
	}

	@Override
	public int getNumIndices(){
		// Two triangles of three indices for each outer segment; for example, a tessellation of 5
		// gives 4 segments, which is 24 indices.
		return (outerArc.tessNo() - 1) * 6;
	}

	@Override
	public Entity clone(){return new SurfRing(this);}
	
	/**
	 * Draws the outline as GL_LINES, then a marker point placed a third of the way from the outer
	 * centre towards its start point and lifted by a thirtieth of the normal.
	 */
	public void _old_drawEntity(GL10 gl, EColor color, float size){
		List<Point> listOP = new ArrayList<Point>();
		List<Point> listIP = new ArrayList<Point>();
		List<Point> listP = new ArrayList<Point>();
		listOP.clear();
		listIP.clear();
		listP.clear();
		outerArc.tessCo(outerArc.tessNo(), listOP);
		innerArc.tessCo(innerArc.tessNo(), listIP);
		// Walks the outer count and reads the inner list at the same index.
		for(int i = 0; i < listOP.size(); i++){
			listP.add(listOP.get(i));
			listP.add(listIP.get(i));
		}
		// The index buffer is sized from three times the interleaved point count; for n point
		// pairs that gives 6n slots.
		int numVertices = listP.size() + 2;
		int primitiveCount = numVertices - 2; 
		int numIndices = primitiveCount * 3;
		EntityState entityState = new EntityState();
		ByteBuffer cbb = ByteBuffer.allocateDirect(numVertices * 4 * 4);
		cbb.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBuffer = cbb.asFloatBuffer();	
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBuffer = ibb.asShortBuffer();
		// One colour is written before the per-point loop, so the colours written number one more
		// than the points.
		mColorBuffer.put(EColor.getColorBuffer(color));
		int index = 0;
		for(Point p: listP){
			mFVertexBuffer.put(new float[]{p.getFCoord()[0], p.getFCoord()[1], p.getFCoord()[2]});
		    mColorBuffer.put(EColor.getColorBuffer(color));
		    mIndexBuffer.put((short)index++);
		}
		// Outer edges join even vertices 2i and 2i+2; a full 360 degree arc also joins the last
		// outer vertex back to vertex 0.
		for(int i = 0; i < listOP.size(); i++){
			if (i != (listOP.size() - 1)){
		    mIndexBuffer.put((short)(i*2));
		    mIndexBuffer.put((short)((i + 1)*2));
			}else{
                if (outerArc.getDegree() == 360.0)
                {
    		    mIndexBuffer.put((short)(i*2));
    		    mIndexBuffer.put((short)0);
                }
			}
		}
		// Inner edges use the odd vertices in the same way, closing on vertex 1.
		for(int i = 0; i < listIP.size(); i++){
			if (i != (listIP.size() - 1)){
		    mIndexBuffer.put((short)(i*2 + 1));
		    mIndexBuffer.put((short)((i + 1)*2 + 1));
			}else{
                if (innerArc.getDegree() == 360.0)
                {
    		    mIndexBuffer.put((short)(i*2 + 1));
    		    mIndexBuffer.put((short)1);
                }
			}
		}
		mFVertexBuffer.position(0);
		mIndexBuffer.position(0);
		mColorBuffer.position(0);
	    entityState.setNumIndices(numIndices);
	    entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setmColorBuffer(mColorBuffer);
		entityState.setUniColor(color);
		entityState.glDraw(gl);
	    
		double[]cMarkU = new double[3];
		for(int i = 0; i < 3; i++){
			cMarkU[i] = outerArc.PtCenterCoord()[i] * 2 / 3 + outerArc.getPt1().getCoord()[i] / 3
			+ outerArc.getNormal()[i] / 30;
		}
		EntityState.getPointState(cMarkU, color, size).glDraw(gl);
	}

    @Override
    public void preDrawFaceToBuffer(){
    	List<Point> listOP = new ArrayList<Point>();
    	List<Point> listIP = new ArrayList<Point>();
    	List<Point> listP = new ArrayList<Point>();
    	int onum = outerArc.tessNo();
    	int inum = innerArc.tessNo();
		outerArc.tessCo(onum, listOP);
		innerArc.tessCo(inum, listIP);
        // For a full circle, the first point of each list is appended again so that the rim closes
        // on itself; the counts are raised to match.
        if (outerArc.getDegree() == 360.0){
        	listOP.add(new Point(listOP.get(0)));++onum;
        	listIP.add(new Point(listIP.get(0)));++inum;
        }
		for(int i = 0; i < listOP.size(); i++){
			listP.add(listOP.get(i));
			listP.add(listIP.get(i));
		}
    	// The two extra vertices are the arc centres written below.
    	numVertices = onum + inum + 2;
    	numIndices = numVertices;
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(numVertices * 2 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFTextureBuffer = tbb.asFloatBuffer();
		uniNormal = getUniNormalF();
		
		float []coord = outerArc.getPtCenter().getFCoord();
    	mFVertexBuffer.put(coord[0]);
    	mFVertexBuffer.put(coord[1]);
    	mFVertexBuffer.put(coord[2]);
    	double radius = outerArc.getRadius();
    	// Texture coordinates map to 0.5 + 0.5*(p - c)/r, where c is the outer centre; for
    	// example, r = 2 and c = (3,1) send (5,1) to (1.0, 0.5) and the centre to (0.5, 0.5).
    	double propotion = 0.5 / radius;
    	double x_move_distance = radius - coord[0];
    	double y_move_distance = radius - coord[1];
    	mFTextureBuffer.put((float)((coord[0] + x_move_distance) * propotion));
    	mFTextureBuffer.put((float)((coord[1] + y_move_distance) * propotion));

		coord = innerArc.getPtCenter().getFCoord();
    	mFVertexBuffer.put(coord[0]);
    	mFVertexBuffer.put(coord[1]);
    	mFVertexBuffer.put(coord[2]);
    	// The inner centre uses the outer arc's offsets, so both centres share one texture frame.
    	mFTextureBuffer.put((float)((coord[0] + x_move_distance) * propotion));
    	mFTextureBuffer.put((float)((coord[1] + y_move_distance) * propotion));
		
		for(Point point: listP){
			float []coord1 = point.getFCoord();
	    	mFVertexBuffer.put(coord1[0]);
	    	mFVertexBuffer.put(coord1[1]);
	    	mFVertexBuffer.put(coord1[2]);
	    	coord1[0] += x_move_distance;
	    	coord1[1] += y_move_distance;
	    	mFTextureBuffer.put((float)(coord1[0] * propotion));
	    	mFTextureBuffer.put((float)(coord1[1] * propotion));
		}
		// Indices are simply 0..numIndices-1, with one per vertex.
		for(int i = 0; i < numIndices; i++)mIndexBuffer.put((short) i);
        mFTextureBuffer.position(0);
        mFVertexBuffer.position(0);
    	mIndexBuffer.position(0);
    }
    
    @Override
    public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum){
    	List<Point> listOP = new ArrayList<Point>();
    	List<Point> listIP = new ArrayList<Point>();
    	List<Point> listP = new ArrayList<Point>();
    	int onum = outerArc.tessNo();
    	int inum = innerArc.tessNo();
		outerArc.tessCo(onum, listOP);
		innerArc.tessCo(inum, listIP);
        numVertices = getNumVertices();
        numIndices = getNumIndices();
		for(int i = 0; i < listOP.size(); i++){
			listP.add(listOP.get(i));
			listP.add(listIP.get(i));
		}
		uniNormal = getUniNormalF();
		// Every vertex gets the same normal, taken from the outer arc's normal, unlike
		// multiNormal, which negates it.
		for(Point p:listP){
			float []coord = p.getFCoord();
			vertexBuffer.put(coord);
			normalBuffer.put(uniNormal);
		}
		// two triangles per quad between consecutive outer/inner point pairs
		for(int i = 0;i < onum - 1; i++){
			// Quad i uses outer i, outer i+1 and inner i, then outer i+1, inner i+1 and inner i;
			// with putedNum 10 and i = 0, that gives 10,12,11 and 12,13,11.
			indexBuffer.put((short)(i * 2 + putedNum));
			indexBuffer.put((short)(i * 2 + 2 + putedNum));
			indexBuffer.put((short)(i * 2 + 1 + putedNum));
			indexBuffer.put((short)(i * 2 + 2 + putedNum));
			indexBuffer.put((short)(i * 2 + 3 + putedNum));
			indexBuffer.put((short)(i * 2 + 1 + putedNum));
		}
    }

	@Override
	public void shift(double[]d){
		outerArc.shift(d);
		innerArc.shift(d);
	}

	@Override
	public double[] multiCenter(){
		double[]OACenter = outerArc.center();
		double[]IACenter = innerArc.center();
		return new double[]{(OACenter[0] + IACenter[0])/ 2,(OACenter[1] + IACenter[1])/ 2,(OACenter[2] + IACenter[2])/ 2};
	}
	
	@Override
	public double[] center()
	{
		return multiCenter();
	}
	
	private float[] getUniNormalF(){
		double []normal = GltMath.ScaleVector(1.0, outerArc.getNormal()); 
	    return GltMath.getFloatFromDouble(normal);
    }

	@Override
    public double roughBoundingDiameter(){
    	// Averages the radial width term with the chord from the outer start to the outer end
    	// point; for example, diameters 10 and 4 on a half circle give (6 + 10) / 2 = 8, and a
    	// full circle gives (6 + 0) / 2 = 3.
    	double len1 = outerArc.getDiameter() - innerArc.getDiameter();
    	double []c1 = outerArc.getPt1().retCoord();
    	double []c2 = outerArc.endPt().retCoord();
    	double len2 = GltMath.gltGetLength(c1, c2);
		return (len1 + len2) / 2.0;
    }
    
	public LineArc getInnerArc() {
		return innerArc;
	}

	public LineArc getOuterArc() {
		return outerArc;
	}

	public Point getPtcenter() {
		return outerArc.getPtCenter();
	}
	
	@Override
	public double[] multiNormal(){
		// Faces opposite the outer arc's normal.
		return GltMath.ScaleVector(-1.0, outerArc.getNormal());
	}

	@Override
	public List<OL> grid(int iU, int iV){
		List<OL> listOL = new ArrayList<OL>();
		double[]normal = outerArc.getNormal();
		String sourceStr;
		// The source string records the surface index and the current U and V grid counts, and
		// each marker adds its own u and v.
		sourceStr = "F" + getIndex() + "Ug" + EnumsMap.getIntVal("iuSurfGridUnumber") + "Vg" + EnumsMap.getIntVal("iuSurfGridVnumber");
		if(iU == -1 && iV == 0){
			OL ol = new OL(EnumsMap.OLs.Accept);
			ol.setEntityIndex(this.getIndex());
			ol.setEntityType(EnumsMap.Entitys.Surface);
			ol.setSourceString(sourceStr + "u" + (-1) + "v" + 0);
			ol.setRotation(Function.GetRotationByNormalDeg(0.0, normal));
			ol.shiftShift(outerArc.getPtCenter().getCoord());
			listOL.add(ol);
		}
		double degree = outerArc.getDegree();
		// Along the radius there are U+1 positions; a full circle uses V angular steps instead of
		// V+1, because 360 degrees would repeat 0.
		int iend, jend = EnumsMap.getIntVal("iuSurfGridUnumber") + 1;
		if(degree == 360.0){
			iend = EnumsMap.getIntVal("iuSurfGridVnumber");
		}else{
			iend = EnumsMap.getIntVal("iuSurfGridVnumber") + 1;
		}
		int U = EnumsMap.getIntVal("iuSurfGridUnumber");
		int V = EnumsMap.getIntVal("iuSurfGridVnumber");
		double []coord = new double[3];
    	double []c0 = new double[]{outerArc.getPt1().getCoord()[0], outerArc.getPt1().getCoord()[1],
    			outerArc.getPt1().getCoord()[2]};
    	double []c1 = new double[]{innerArc.getPt1().getCoord()[0], innerArc.getPt1().getCoord()[1],
    			innerArc.getPt1().getCoord()[2]};
		OL ol = new OL(EnumsMap.OLs.Accept);
		ol.setEntityIndex(this.getIndex());
		ol.setEntityType(EnumsMap.Entitys.Surface);
		ol.setSourceString(sourceStr + "u" + (-1) + "v" + 0);
		ol.setRotation(Function.GetRotationByNormalDeg(0.0, normal));
		ol.shiftShift(outerArc.getPtCenter().getCoord());
		if(iU == -1 && iV == -1)
			listOL.add(ol);
		for(int j = 0; j < jend; j++){
			for(int k = 0; k < 3; k++){
				// j = 0 is the outer start and j = U the inner start; for example, U = 2 also
				// places a point halfway between them.
				coord[k] = c0[k] + (c1[k] - c0[k]) * j / U;
			}
			Point point = new Point(coord);
			double[]ds = new double[]{0, 0, 0};
			double[]ds1 = new double[]{0, 0, 0};
			double []cc = outerArc.PtCenterCoord();
			Point pn = (Point)outerArc.getPtCenter().clone();
			pn.shift(outerArc.getNormal());
			double []cn = pn.getCoord();
			Matrix m = new Matrix();
			for(int i = 0; i < iend; i++){
				Point p = (Point)point.clone();
				// For example, 360 degrees with V = 4 gives steps of 0, 90, 180 and 270 degrees.
				double rotationDegree = i * degree / V;
				// The rotation axis runs from the centre to the centre shifted by the normal; if
				// rotate2p returns false, rotate1p about the centre is used instead.
				if(!m.rotate2p(cc, cn, rotationDegree))m.rotate1p(cc, 0, rotationDegree);
				p.transform(m);
				OL ol1 = new OL(EnumsMap.OLs.Accept);
				ol1.setEntityIndex(this.getIndex());
				ol1.setEntityType(EnumsMap.Entitys.Surface);
				ol1.setSourceString(sourceStr + "u" + j + "v" + i);
				ol1.setRotation(Function.GetRotationByNormalDeg(rotationDegree, normal));
				ol1.shiftShift(p.getCoord());
				if((iU == -1 && iV == -1)||(iU == j && iV == i))
					listOL.add(ol1);
			}
		}
		return listOL;
	}

	@Override
	public List<SurfPatch> getlPatch(){
		List<SurfPatch> patchs = new ArrayList<SurfPatch>();
		// The sweep is cut into ceil(degree/90) equal slices, each starting where the previous one
		// ended; for example, 200 degrees gives 3 slices of about 66.7 degrees, 360 gives 4 of 90,
		// and 0 gives no slices.
		double degree = outerArc.getDegree();
		int slice = (int)(degree / 90.0);
		if(degree % 90.0 != 0.0)slice++;
		double degSlice = degree / slice;
		Point ptOut = outerArc.getPt1();
		Point ptIn = innerArc.getPt1();
		for(int i = 0; i < slice; i++){
			LineArc arcOut = new LineArc(outerArc.getPtCenter(), ptOut, degSlice, outerArc.getNormal());
			LineArc arcIn = new LineArc(innerArc.getPtCenter(), ptIn, degSlice, innerArc.getNormal());
			patchs.add(new SurfPatch(arcOut, arcIn));
			ptOut = arcOut.endPt();
			ptIn = arcIn.endPt();
		}
		return patchs;
	}
	
	@Override
	public double[] getNormalByUV(double u, double v){return multiNormal();}

	@Override
	public Point getPointByUV(double u, double v) {
		LineArc oArc = new LineArc(outerArc);
		LineArc iArc = new LineArc(innerArc);
		oArc.setDegree(oArc.getDegree() * v);
		iArc.setDegree(iArc.getDegree() * v);
		double[] oArcPt1 = oArc.endPt().getCoord();
		double[] iArcPt1 = iArc.endPt().getCoord();
		double[] result = new double[]{0.0,0.0,0.0};
		GltMath.gltSubtractVectors(oArcPt1, iArcPt1, result);
		for(int i = 0; i < 3; i++)result[i] *= u;
		Point ip1 = new Point(iArcPt1);
		ip1.shift(result);
		return ip1;
	}

	@Override
	public LineClass uLine(){
		Point p1 = outerArc.getPt1();
		Point p2 = innerArc.getPt1();
		return new LineLine(p1, p2);
	}

	@Override
	public LineClass vLine(){
		return Line(0);
	}
}
