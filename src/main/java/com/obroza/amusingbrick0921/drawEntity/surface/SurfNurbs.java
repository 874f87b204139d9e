/*
 * Models a tensor-product NURBS surface as a grid of control points, each with its own weight,
 * plus one knot vector and one degree per direction (u runs along the first index, v along the
 * second). A point is evaluated by locating the knot span in each direction, taking basis
 * functions from LineBSpline, summing the affected control points in weighted form and dividing by
 * the summed weight. Normals come from first partial derivatives: surfaceDerivsAlg differentiates
 * the weighted surface, getDersSKL turns that into derivatives of the rational surface, and the
 * two tangents give the normal. preDrawFaceToBuffer samples points and normals on a regular
 * parameter grid in [0,1] and fills the inherited draw buffers.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineBSpline;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public class SurfNurbs extends Surface{

	private static final long serialVersionUID = 1L;
	private Point[][] lPoints;
	private double[][] allWeight;
	private double[] uKnots; 
	private double[] vKnots; 
	private int pDegree; 
	private int qDegree;
	/**
	 * Builds a sample surface by sweeping a degree-1, four-point polyline in the Y-Z plane along a
	 * default degree-1 spline, then copies that temporary surface's fields into this one.
	 */
	public SurfNurbs(){
		LineBSpline line1=new LineBSpline();
		line1.setP_Degee(1);
		Point[] pts={new Point(0., 0., 0.), new Point(0., 20., 0.), new Point(0., 20., -20.), new Point(0., 40., -20.)};
		double[] u=LineBSpline.getUniformKnots(4, 1);
		LineBSpline line2=new LineBSpline(pts, u, new double[]{1,1,1,1});
		SurfNurbs surf=new SurfNurbs(line1, line2);
		lPoints=surf.getPoints();
		allWeight=surf.getAllWeight();
		uKnots= surf.getuKnots(); 
		vKnots= surf.getvKnots(); 
		pDegree=surf.getpDegree(); 
		qDegree=surf.getqDegree();
	}
	/**
	 * Builds a translational surface: row i is bSpline2's whole control polygon moved so that its
	 * first point lands on bSpline1's point i, so lPoints[i][j] = V[j] + (U[i] - V[0]). With U[i]
	 * = (5,0,0) and V = {(0,0,0), (0,1,0)}, row i becomes (5,0,0), (5,1,0). Each weight is the
	 * product of the two curves' weights.
	 */
	public SurfNurbs(LineBSpline bSpline1, LineBSpline bSpline2){
	    pDegree = bSpline1.getPDegree();
		qDegree = bSpline2.getPDegree();
		uKnots = bSpline1.getAllKnot().clone();
	    vKnots = bSpline2.getAllKnot().clone();
		int n = bSpline1.getlPoints().length - 1;
	    int m = bSpline2.getlPoints().length - 1;
	    allWeight = new double[n+1][m+1];
		lPoints = new Point[n + 1][m + 1];
		Point[] ptUpoPoints = bSpline1.getlPoints();
		Point[] ptVPoints = bSpline2.getlPoints();
		for (int i = 0; i<= n; i++){ 
			double[] shift = new double[3];
			// The shift depends only on i, so it is computed once per row.
			GltMath.gltSubtractVectors(ptUpoPoints[i].getCoord(), ptVPoints[0].getCoord(), shift);
			for (int j = 0; j<= m; j++){
				// Copied before shifting so that bSpline2's own points are left unmoved.
				Point ptNew = new Point(ptVPoints[j]);
				ptNew.shift(shift);
				lPoints[i][j] = ptNew;
				allWeight[i][j]=bSpline1.getAllWeight()[i]*bSpline2.getAllWeight()[j];
			}
		}
	}
	
	public SurfNurbs(SurfNurbs nurbs){		
		//deep clone lPoints
		Point[][] pts = nurbs.getPoints();
		// Requires a non-empty, rectangular grid, because the column count is read from row 0
		// only.
		int n = pts.length;
		int m = pts[0].length;
		Point[][] pts2 = new Point[n][m];
		for(int i = 0; i < n; i++){
			for(int j = 0; j < m; j++){
				pts2[i][j] = (Point) pts[i][j].clone();
			}	
		}
		this.lPoints = pts2;
		this.uKnots = nurbs.getuKnots().clone();
		this.vKnots = nurbs.getvKnots().clone();
		this.allWeight = nurbs.getAllWeight().clone();
		this.pDegree = nurbs.getpDegree();
		this.qDegree = nurbs.getqDegree();
	}
	
	public SurfNurbs(Point[][] pts, double[] uKnot,
			 double[] vKnot, double[][] weight, int p, int q){
		
		int n = pts.length;
		int m = pts[0].length;
		Point[][] pts2 = new Point[n][m];
		for(int i = 0; i < n; i++){
			for(int j = 0; j < m; j++){
				pts2[i][j] = (Point) pts[i][j].clone();
			}	
		}
		this.lPoints = pts2;
		this.uKnots = uKnot.clone();
		this.vKnots = vKnot.clone();
		this.allWeight = weight.clone();
		this.pDegree = p;
		this.qDegree = q;
	}
	
	/**
	 * Uses the parameter midpoint because evaluation elsewhere treats u and v as running over
	 * [0,1].
	 */
	@Override
	public double[] multiNormal(){
		return this.getNormalByUV(0.5, 0.5);
	}
	@Override
	public double[] multiCenter(){
		return this.getPointByUV(0.5, 0.5).getCoord();
	}
	/**
	 * Averages the lengths of the four edges of the quadrilateral formed by the corner control
	 * points; pts[4] repeats pts[0] to close the loop. For corners on a 10-by-10 square the result
	 * is 40 / 4 = 10.
	 */
	@Override
	public double roughBoundingDiameter() {
		Point[] pts = new Point[5];
		int n = lPoints.length - 1;
		int m = lPoints[0].length - 1;
		pts[0] = lPoints[0][0];
		pts[1] = lPoints[n][0];
		pts[2] = lPoints[n][m];
		pts[3] = lPoints[0][m];
		pts[4] = lPoints[0][0];
		double length = 0;
		for(int i = 0; i < 4; i++){
			length = length + GltMath.gltGetLength(pts[i].getCoord(), pts[i + 1].getCoord());
		}
		return length / 4;
	}

	@Override
	public void preDrawFaceToBuffer() {
 
		// num samples per direction, one more than the segment count; with 2 segments num is 3,
		// giving 9 vertices and (9 - 1) * 2 = 16 indices.
		int num=EnumsMap.getIntVal("iuCurveSegmentPoints")+1;
		numVertices=num*num;
		numIndices=(num*num-1)*2;

		// Three floats of four bytes per vertex; indices are shorts, so vertex numbers above 32767
		// would not fit.
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
        ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
        nbb.order(ByteOrder.nativeOrder());
        mFNormalBuffer = nbb.asFloatBuffer();
        ByteBuffer ibb=ByteBuffer.allocateDirect(numIndices*2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        for(int u=0; u<num;u++){
        	for(int v=0; v<num;v++){
        		double u1=(double)u/(double)(num-1);
        		double v1=(double)v/(double)(num-1);
        		// With order 1, SKL[0][0] is the point, SKL[1][0] the u tangent and SKL[0][1] the
        		// v tangent; only the first three of their four components are used.
        		double[][][] SKL=this.getDersSKL(u1, v1, 1);
        		double[] coord2=SKL[0][0];
        		double[] coord21={coord2[0],coord2[1],coord2[2]};
        		float[] coord=GltMath.getFloatFromDouble(coord21);
        		double[] uNor=SKL[1][0];
        		double[] vNor=SKL[0][1];
        		double[] uNor1=new double[3];
        		uNor1[0]=uNor[0];
        		uNor1[1]=uNor[1];
        		uNor1[2]=uNor[2];
        		double[] vNor1=new double[3];
        		vNor1[0]=vNor[0];
        		vNor1[1]=vNor[1];
        		vNor1[2]=vNor[2];
        		double[] normal=new double[3];
        		double[] Tr=new double[3];
        		// Tr is a zero origin, so the normal is built from the u and v tangents
        		// themselves.
        		GltMath.gltGetNormalVector(Tr, uNor1, vNor1, normal);
        		mFVertexBuffer.put(coord);
        		mFNormalBuffer.put(new float[]{(float)normal[0],(float)normal[1],(float)normal[2]});
        	}
        }
        // triangle strip rows joined by degenerate triangles
        for(int u=0; u<num-1; u++){		
			// For each v, one vertex from row u and the one below it in row u+1, alternating down
			// the strip.
			for(int v=0; v<num; v++){
				mIndexBuffer.put((short)(u*num+v));
				mIndexBuffer.put((short)(((u+1)*num)+v));
			}
			// The last vertex of row u+1 is repeated, and then the first vertex of row u+1, which
			// starts the next strip. For num 3, row 0 emits 0,3,1,4,2,5 then 5,3. On the final row
			// (u+2)*num equals numVertices, so the last vertex 8 is repeated instead, and the
			// total stays at 16.
			mIndexBuffer.put((short)((u+2)*num-1));
			mIndexBuffer.put((short)((((u+2)*num)==numVertices)?(((u+2)*num)-1):((u+1)*num)));
		}
        // Rewinds each buffer so that reading starts at the first value written.
        mFVertexBuffer.position(0);
        mFNormalBuffer.position(0);
        mIndexBuffer.position(0);
	}
	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,
			FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {
	}
	
	@Override
	public int getNumVertices() {
		return 0;
	}
	@Override
	public int getNumIndices() {
		return 0;
	}
	/**
	 * Reverses both directions at once: entry [i][j] takes the old [n-1-i][m-1-j], with the
	 * weights moved alongside. For a 2-by-3 grid, the new [0][0] is the old [1][2]. The knot
	 * vectors are left as they are.
	 */
	@Override
	public void reverse() {
		int n = lPoints.length;
		int m = lPoints[0].length;
		Point[][] pts = new Point[n][m];
		double[][] weights = new double[n][m];
		for(int i = n - 1; i>= 0; i--){
			for(int j = m - 1; j>= 0; j--){
				pts[i][j] = lPoints[n - 1 - i][m - 1 - j];
				weights[i][j] = allWeight[n - 1 - i][m - 1 - j];
			}
		}
		this.lPoints = pts;
		this.allWeight = weights;
	}
	@Override
	public int numberLines() {
		return 4;
	}
	/**
	 * Returns a boundary curve as a new LineBSpline built from copied points. Index 0 is column 0
	 * along u, 1 is the last row along v, and 2 is the last column along u. Any other value,
	 * negatives included, gives row 0 along v.
	 */
	@Override
	public LineClass Line(int index) {
		int n = lPoints.length;
		int m = lPoints[0].length;
		Entity lEntity;
		if(index==0){
			Point[] pts = new Point[n];
			double[] weight=new double[n];
			for(int i = 0; i< n;i++){
				pts[i] = new Point(this.lPoints[i][0]);
				weight[i]=allWeight[i][0];
			}
			lEntity = new LineBSpline( pts, this.uKnots, weight);
		}
		else if(index==1){
			Point[] pts = new Point[m];
			double[] weight=new double[m];
			for(int i = 0; i< m;i++){
				pts[i] = new Point(this.lPoints[n-1][i]);
				weight[i]=allWeight[n-1][i];
			}
			lEntity = new LineBSpline( pts, this.vKnots, weight);
		}
		else if(index==2){
			Point[] pts = new Point[n];
			double[] weight=new double[n];
			for(int i = 0; i< n;i++){
				pts[i] = new Point(this.lPoints[i][m-1]);
				weight[i]=allWeight[i][m-1];
			}
			lEntity = new LineBSpline( pts, this.uKnots, weight);
		}
		else {
			Point[] pts = new Point[m];
			double[] weight=new double[m];
			for(int i = 0; i< m;i++){
				pts[i] = new Point(this.lPoints[0][i]);
				weight[i]=allWeight[0][i];
			}
			lEntity = new LineBSpline( pts, this.vKnots, weight);
		}
		return (LineClass) lEntity;
	}
	
	/**
	 * Samples a 4-by-4 grid at u, v in {0, 1/3, 2/3, 1}, stored with u as the outer index, i*4+j,
	 * and wraps it in a single patch.
	 */
	@Override
	public List<SurfPatch> getlPatch(){
		Point[] pts = new Point[16];
		for(int i = 0; i < 4; i++){
			for(int j = 0; j < 4; j++){
				pts[i * 4 + j] = this.getPointByUV(i / 3.0, j / 3.0);
			}
		}
		List<SurfPatch> surfs = new ArrayList<SurfPatch>();
		surfs.add(new SurfPatch(pts));
		return surfs; 
	}
	@Override
	public double[]  getNormalByUV(double u, double v){
		int d=1;
		double[][][] SKL=this.getDersSKL(u, v, d);
		double[] uNor=SKL[1][0];
		double[] vNor=SKL[0][1];
		double[] uNor1={uNor[0],uNor[1],uNor[2]};
		double[] vNor1={vNor[0],vNor[1],vNor[2]};
		double[] normal=new double[3];
		double[] Tr=new double[3];
		GltMath.gltGetNormalVector(Tr, uNor1, vNor1, normal);
		return normal;
	}
	
	// derivatives of the rational surface from the weighted (homogeneous) derivatives
	private double[][][] getDersSKL(double u, double v, int d){
		double[][][] AWders=surfaceDerivsAlg(u, v, d);
		double[][][] SKL=new double[d+1][d+1][4];
		int[][] bin=GltMath.binomialTable(d);
		for(int k=0; k<=d; k++){
			for(int l=0; l<=d-k; l++){
				double[] vVector=AWders[k][l];
				for(int j=1; j<=l; j++){
					double[] coord=SKL[k][l-j].clone();
					GltMath.gltScaleVector(coord, AWders[0][j][3]*bin[l][j]);
					GltMath.gltSubtractVectors(vVector, coord, vVector);
				}
				for(int i=1; i<=k; i++){
					double[] coord=SKL[k-i][l].clone();
					GltMath.gltScaleVector(coord,AWders[i][0][3]*bin[k][i]);
					GltMath.gltSubtractVectors(vVector, coord, vVector);
					double[] v2=new double[4];
					for(int j=1; j<=l; j++){
						double[] coord2=SKL[k-i][l-j].clone();
						GltMath.gltScaleVector(coord2, AWders[i][j][3]*bin[l][j]);
						GltMath.gltAddVectors(v2, coord2, v2);
					}
					GltMath.gltScaleVector(v2, bin[k][i]);
					GltMath.gltSubtractVectors(vVector, v2, vVector);
				}
				SKL[k][l]=GltMath.ScaleVector(1./AWders[0][0][3], vVector);
			}
		}
		return SKL;
	}
	
	@Override
	public Point getPointByUV(double u, double v){
		int n=lPoints.length-1;
		int m=lPoints[0].length-1;
		int uspan=LineBSpline.findSpan(n, pDegree, u, uKnots);
		double[] Nu=LineBSpline.basisFuns(uspan, u, pDegree, uKnots);
		int vspan= LineBSpline.findSpan(m, qDegree, v, vKnots);
		double[] Nv= LineBSpline.basisFuns(vspan, v, qDegree, vKnots);
		double[][] temp=new double[qDegree+1][4];
		for(int j=0; j<=qDegree; j++){
			for(int i=0; i<=pDegree; i++){
				double[] coord=lPoints[uspan-pDegree+i][vspan-qDegree+j].getCoord();
				double w=allWeight[uspan-pDegree+i][vspan-qDegree+j];
				temp[j][0]=temp[j][0]+Nu[i]*coord[0]*w;
				temp[j][1]=temp[j][1]+Nu[i]*coord[1]*w;
				temp[j][2]=temp[j][2]+Nu[i]*coord[2]*w;
				temp[j][3]=temp[j][3]+Nu[i]*w;
			}
		}
		double[] Sw = new double[3];
		double w=0;
		for(int l=0; l<= qDegree; l++){
			Sw[0] = Sw[0]+Nv[l] * temp[l][0];
			Sw[1] = Sw[1]+Nv[l] * temp[l][1];
			Sw[2] = Sw[2]+Nv[l] * temp[l][2];
			w = w+Nv[l] * temp[l][3];
		}
		// Divides out the accumulated weight; weights that sum to zero would give non-finite
		// coordinates.
		GltMath.gltScaleVector(Sw, 1/w);
		return new Point(Sw);	
	}
	
	@Override
	public Entity clone(){
		return new SurfNurbs(this);
	}
	
	/**
	 * The u direction starts at column 0.
	 */
	@Override
	public LineClass uLine() {
		return this.Line(0);
	}
	/**
	 * Row 0 is reversed so that it runs in the opposite v direction.
	 */
	@Override
	public LineClass vLine() {
		LineClass lineClass = this.Line(3);
		lineClass.reverse();
		return lineClass;
	}

	/**
	 * Draws the control net with one segment from each point to its next neighbour in i and in j,
	 * so the last row and column add no extra segments.
	 */
	public void _old_drawEntity(GL10 gl, EColor color, float size){
		int n = lPoints.length - 1; 
		int m = lPoints[0].length - 1;
		for(int i = 0; i <= n; i++){
			for(int j = 0; j <= m; j++){
				Point p1 = lPoints[i][j];
				if(i < n){
					Point p2 = lPoints[i+1][j];
					new LineLine(p1, p2).drawEntity(gl, color, size);
				}
				if(j < m){
					Point p2 = lPoints[i][j+1];
					new LineLine(p1, p2).drawEntity(gl, color, size);
				}
			}
		}
	}
	/**
	 * Moves the control points in place. Because the rational basis functions sum to one, the
	 * whole surface moves by d.
	 */
	@Override
	public void shift(double[] d) {
		for(Point[] ptsPoints : lPoints){
			for(Point pt :ptsPoints ){
				pt.shift(d);
			}
		}
	}
	@Override
	public Entity tf(Matrix matrix) {
		int n = lPoints.length;
		int m = lPoints[0].length;
		Point[][] pts2 = new Point[n][m];
		for(int i = 0; i < n; i++){
			for(int j = 0; j < m; j++){
				pts2[i][j] = (Point) lPoints[i][j].tf(matrix);
			}	
		}
		return null;
	}
	public Point[][] getPoints() {
		return lPoints;
	}
	public void setPoints(Point[][] points) {
		this.lPoints = points;
	}
	public double[] getuKnots() {
		return uKnots;
	}
	public void setuKnots(double[] uKnots) {
		this.uKnots = uKnots;
	}
	public double[] getvKnots() {
		return vKnots;
	}
	public void setvKnots(double[] vKnots) {
		this.vKnots = vKnots;
	}
	public double[][] getAllWeight() {
		return allWeight;
	}
	public void setAllWeight(double[][] allWeight) {
		this.allWeight = allWeight;
	}
	public int getpDegree() {
		return pDegree;
	}
	public void setpDegree(int pDegree) {
		this.pDegree = pDegree;
	}
	public int getqDegree() {
		return qDegree;
	}
	public void setqDegree(int qDegree) {
		this.qDegree = qDegree;
	}
	// derivatives of the weighted (homogeneous) surface points
	private double[][][] surfaceDerivsAlg(double u, double v, int d){
		int n=lPoints.length-1;
		int m=lPoints[0].length-1;
		int du=Math.min(d, pDegree);
		int dv=Math.min(d, qDegree);
		double[][][] SKL=new double[d+1][d+1][4];
		int uSpan=LineBSpline.findSpan(n, pDegree, u, uKnots);
		double[][] Nu = LineBSpline.derBasisFuns(uSpan, u, pDegree, du, uKnots);
		int vSpan= LineBSpline.findSpan(m, qDegree, v, vKnots);
		double[][] Nv = LineBSpline.derBasisFuns(vSpan, v, qDegree, dv, vKnots);
		for(int k=0; k<=du; k++){
			// temp[s] collects the k-th u derivative of weighted column s before it is combined in
			// v.
			double[][] temp=new double[qDegree+1][4];
			for(int s=0; s<=qDegree; s++){
				for(int r=0; r<=pDegree;r++){
					double[] coord2=lPoints[uSpan-pDegree+r][vSpan-qDegree+s].getCoord();
					double w=allWeight[uSpan-pDegree+r][vSpan-qDegree+s];
					double[] coord={coord2[0]*w,coord2[1]*w,coord2[2]*w,w};
					GltMath.gltScaleVector(coord, Nu[k][r]);
					GltMath.gltAddVectors(temp[s], coord, temp[s]);
				}
			}
			// Keeps k + l within d, so the entries above that order remain zero.
			int dd=Math.min(d-k, dv);
			for(int l=0 ;l<=dd; l++){
				for(int s=0; s<=qDegree; s++){
					double[] tempVector=GltMath.ScaleVector(Nv[l][s], temp[s]);
					GltMath.gltAddVectors(SKL[k][l], tempVector, SKL[k][l]);
				}
			}
		}
		return SKL;
	}


}
