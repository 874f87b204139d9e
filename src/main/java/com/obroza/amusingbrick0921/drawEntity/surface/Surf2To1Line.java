/*
 * Models a surface spanned between one bottom line and a top edge made of two lines, stored in
 * listL as bottom, second and third line. Parameter v runs along the whole bottom line. The top
 * switches lines at v = 0.5, using the third line reversed for the first half and the second line
 * reversed for the rest, and u interpolates straight from bottom to top. The point, normal, patch
 * and tessellation methods all rely on this mapping. Both preDrawFaceToBuffer variants emit a
 * bottom row and a top row of equal length, into buffers this surface allocates or into buffers
 * the caller passes in at a vertex offset.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineArcEllipse;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import library.Matrix;

public class Surf2To1Line extends Surface
{
	private static final long serialVersionUID = 1L;
    /**
     * Index 0 is the bottom line and indices 1 and 2 are the two top lines; every method reads
     * these positions directly, so at least three ILine entries are required.
     */
    private List<Entity> listL = new ArrayList<Entity>();
    public Surf2To1Line(){
    			LineArc l00 = new LineArc(new Point(1,1,0),new Point(1,2,0),90,new double[]{0,0,-1});
    			LineArcEllipse l01 = new LineArcEllipse(new Point(1,1,3),new double[]{0,-1,-1},new double[]{1,0,0},90,135);
    			LineArcEllipse l02 = new LineArcEllipse(new Point(1,1,3),new double[]{-1,0,-1},new double[]{0,1,0},90,135);
    			l02.reverse();
    			listL.add(l00);
    			listL.add(l01);
    			listL.add(l02);
    	}
    
    public Surf2To1Line(Entity Line1,Entity Line2,Entity Line3) {
      listL.clear();
      // Stores the clone() of each argument rather than the argument itself, in bottom, second,
      // third order.
      listL.add(Line1.clone());
      listL.add(Line2.clone());
      listL.add(Line3.clone());
    }
    
    public Surf2To1Line(List<Entity> listL) {
       // Accepts a list of any length, but the other methods read indices 0 to 2, so fewer than
       // three entries fails at first use.
       this.listL.clear();
       for (int i = 0; i < listL.size(); i++) {
    	 this.listL.add(listL.get(i).clone());
       }
     }
    
	@Override
	public double[] multiNormal() {
		// Normal of the plane through the bottom line's start, the bottom line's end and the
		// second line's end.
		double[] c1 = ((ILine) listL.get(0)).startPt().getCoord();
		double[] c2 = ((ILine) listL.get(0)).endPt().getCoord();
		double[] c3 = ((ILine) listL.get(1)).endPt().getCoord();
		double[] n = new double[3];
		GltMath.gltGetNormalVector(c1, c2, c3, n);
		return n;
	}

	@Override
	public double[] multiCenter() {
		return center();
	}

	@Override
	public double roughBoundingDiameter() {

		ArrayList<Point> listP1 = new ArrayList<>();
		((ILine) listL.get(0)).tessCo(3, listP1);
		double[] v1 = new double[3];
		double[] v2 = new double[3];

		// Averages the chord from bottom sample 0 to sample 2 with the distance from sample 1 to
		// the second line's end; lengths 4 and 2 give 3.
		GltMath.gltSubtractVectors(listP1.get(0).getCoord(), listP1.get(2).getCoord(), v1);
		GltMath.gltSubtractVectors(listP1.get(1).getCoord(), ((ILine) listL.get(1)).endPt().getCoord(), v2);

		double d = (GltMath.gltGetVectorLength(v1) + GltMath.gltGetVectorLength(v2)) / 2;
		return d;
	}

	@Override
	public void preDrawFaceToBuffer() {
		// Each top line gets num01 samples and the bottom gets num00 = 2*num01 - 1, so
		// iuCurveSegmentPoints = 4 gives num01 = 5 and num00 = 9.
		int num01 = EnumsMap.getIntVal("iuCurveSegmentPoints") + 1;// 行数
		int num00 = num01 * 2 - 1;
		// 第三个线，最后一个点添加到第二个线为结束条件，所以实际添加点个数为：num-1
		int i = 0;
		ArrayList<Point> listP1 = new ArrayList<>();
		ArrayList<Point> listPT = new ArrayList<>();
		ArrayList<Point> listP2 = new ArrayList<>();

		((ILine) listL.get(0)).tessCo(num00, listP1);

		((ILine) listL.get(2)).tessCo(num01, listPT);
		// The third line is walked from its last sample down to index 1, skipping index 0, so it
		// adds num01 - 1 points; the second line then adds num01 in reverse, making the top row
		// num00 long to pair with the bottom row.
		for (i = num01 - 1; i > 0; i--)
			listP2.add((Point) listPT.get(i).clone());
		listPT.clear();

		((ILine) listL.get(1)).tessCo(num01, listPT);
		for (i = num01 - 1; i > 0; i--)
			listP2.add((Point) listPT.get(i).clone());
		listP2.add((Point) listPT.get(0).clone());

		// One vertex per bottom and top sample, e.g. 18 for num00 = 9; the index count matches
		// because each vertex is listed once in the interleaved order below.
		numVertices = num00 + num00;
		numIndices = num00 + num00;

		// Direct, native-order buffers sized at 3 floats of 4 bytes per vertex and 2 bytes per
		// short index.
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// The bottom row fills vertices 0 to num00-1 and the top row num00 to 2*num00-1; the
		// normal and index loops depend on this layout.
		for (Point p : listP1) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}
		for (Point p : listP2) {
			float[] coord = p.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
		}

		for (i = 0; i < numVertices; i++) {

			if (i < num00) {
				// Bottom-row normals use u = 0 and v = i/(num00-1), and top-row normals use u = 1
				// with the same spacing, so vertex 9 of 18 gets u = 1, v = 0.
				double[] normal = getNormalByUV(0, (double) i / (listP1.size() - 1));
				mFNormalBuffer.put(new float[] { (float) normal[0], (float) normal[1], (float) normal[2] });
			} else {
				double[] normal = getNormalByUV(1, (double) (i - num00) / (listP2.size() - 1));
				mFNormalBuffer.put(new float[] { (float) normal[0], (float) normal[1], (float) normal[2] });
			}

		}
		// 上下两排点交替压入索引
		for (i = 0; i < numVertices / 2; i++) {
			// Interleaves the top and bottom rows: for 18 vertices the order is 9, 0, 10, 1, and
			// so on up to 17, 8.
			mIndexBuffer.put((short) (numVertices / 2 + i));
			mIndexBuffer.put((short) (i));
		}

		((Buffer) mFVertexBuffer).position(0);
		((Buffer) mFNormalBuffer).position(0);
		((Buffer) mIndexBuffer).position(0);

	}

	@Override
	public void reverse() {
		// Every line is reversed and the top pair swaps places, so the top line that sat over the
		// bottom's old end stays over that end, which is now the end near v = 0.
		List<Entity> newlist = new ArrayList<>();
		int num = listL.size();
		// 反向时，后两个线替换，各个线反向
		for (int i = 0; i < num; i++) {
			newlist.add(listL.get(i).clone());
			((ILine) newlist.get(i)).reverse();
		}

		listL.clear();

		listL.add(newlist.get(0));
		listL.add(newlist.get(2));
		listL.add(newlist.get(1));

	}
	@Override
	public int numberLines() {
		// Counts the boundary loop from AllLines, so the result is 3, 4 or 5 depending on how many
		// gap connectors are added.
		return AllLines().size();
	}

	@Override
	public LineClass Line(int index) {
		
		// Indexes the boundary loop from AllLines rather than listL, so a gap connector shifts the
		// positions of the second and third lines.
		return (LineClass) AllLines().get(index);
	}

	@Override
	public List<Entity> AllLines() {
		List<Entity> AllLines = new ArrayList<>();
		// Corners are rounded to 4 decimals before the exact comparisons, so 2.00003 and 2.0 both
		// become 2.0 and count as joined.
		double[] coord1 = ((ILine) listL.get(0)).startPt().getCoord();
		double[] coord2 = ((ILine) listL.get(0)).endPt().getCoord();
		double[] coord3 = ((ILine) listL.get(1)).startPt().getCoord();
		double[] coord4 = ((ILine) listL.get(2)).endPt().getCoord();

		for (int i = 0; i < 3; i++) {
			coord1[i] = (Math.round(coord1[i] * 10000)) / 10000.0;
			coord2[i] = (Math.round(coord2[i] * 10000)) / 10000.0;
			coord3[i] = (Math.round(coord3[i] * 10000)) / 10000.0;
			coord4[i] = (Math.round(coord4[i] * 10000)) / 10000.0;
		}

		AllLines.add(listL.get(0));

		// A LineLine bridges a gap only when the corners differ, keeping the list an ordered loop:
		// bottom, gap, second, third, then a gap back to the bottom's start.
		if (coord2[0] != coord3[0] || coord2[1] != coord3[1] || coord2[2] != coord3[2]) {
			LineClass l1 = new LineLine(((ILine) listL.get(0)).endPt(), ((ILine) listL.get(1)).startPt());
			AllLines.add(l1);
		}
		AllLines.add(listL.get(1));
		AllLines.add(listL.get(2));

		if (coord1[0] != coord4[0] || coord1[1] != coord4[1] || coord1[2] != coord4[2]) {
			LineClass l2 = new LineLine(((ILine) listL.get(2)).endPt(), ((ILine) listL.get(0)).startPt());
			AllLines.add(l2);
		}

		return AllLines;
	}

	@Override
	public Entity clone() {
		 // Each line is cloned here, and the list constructor clones it again.
		 List<Entity> newList = new ArrayList<Entity>();
		 for(int i=0;i<listL.size();i++){
			 newList.add((listL.get(i)).clone());}
		return new Surf2To1Line(newList);
	}
	
	@Override
	public void shift(double[] d) {
		// Moves the stored lines in place, unlike tf, which builds a new surface.
		for(int i=0;i<listL.size();i++)
			((Entity)listL.get(i)).shift(d);
	}
	
	@Override
	public double[] center() {
	    // 底线中点与第二条线终点连线的中点
		 List<Point> listP1=new ArrayList<>();
		 ((ILine) listL.get(0)).tessCo(3, listP1);
		 double[] c=new double[3];
		 // Adds half the offset from the bottom's middle sample to the second line's end, which
		 // gives their midpoint; (0,0,0) and (2,4,0) give (1,2,0).
		 for(int i=0;i<3;i++)
		   c[i]=listP1.get(1).getCoord()[i]+(((ILine) listL.get(1)).endPt().getCoord()[i]-listP1.get(1).getCoord()[i])/2;
		return c;
	}
	
	@Override
	public Entity tf(Matrix matrix) {
	     // Each transformed line goes through the three-argument constructor, which clones it
	     // again.
	     return new Surf2To1Line(listL.get(0).tf(matrix),listL.get(1).tf(matrix),listL.get(2).tf(matrix));
	}

	// 准备两组patch
	@Override
	public List<SurfPatch> getlPatch() {
		// The seven bottom samples are split into two ranges, 0 to 3 and 3 to 6, so both patches
		// share bottom sample 3.
		List<Point> ptBottom = new ArrayList<>();// 底边点
		List<Point> ptUp = new ArrayList<>(); // 上边点
		List<Point> ptsList = new ArrayList<>(); // patch点
		((ILine) listL.get(0)).tessCo(7, ptBottom);

		List<Point> ptTemp = new ArrayList<>(); // 下边线之间插值点
		ptTemp.clear();

		// The clones are reversed so the top is sampled in the same direction as in getPointByUV,
		// while the stored lines keep their direction.
		ILine line2 = (ILine) listL.get(1).clone();
		ILine line3 = (ILine) listL.get(2).clone();

		line2.reverse(); // 反转
		line3.reverse();
		
		// 第一个Patch
		line3.tessCo(4, ptUp);
		
		// Each bottom sample is joined to the matching top sample by a straight LineLine with 4
		// samples, giving a 4 by 4 grid of 16 points per patch.
		for (int i = 0; i < 4; i++) {
			// 对应去对线插值，连续取出其中的点，组成一组新的线列表，最后从中取点即可
			LineLine ll = new LineLine(ptBottom.get(i), ptUp.get(i));
			ptTemp.clear();
			ll.tessCo(4, ptTemp);
			for (Point p : ptTemp)
				ptsList.add(new Point(p));
		}

		SurfPatch patch1 = new SurfPatch(ptsList);
		
		// 用第二根线，
		ptUp.clear();
		ptsList.clear();
		line2.tessCo(4, ptUp);
		
		for (int i = 0; i < 4; i++) {
			// The offset of 3 selects the second half of the bottom, which is paired with the
			// reversed second line.
			LineLine ll = new LineLine(ptBottom.get(i + 3), ptUp.get(i));
			ptTemp.clear();
			ll.tessCo(4, ptTemp);
			for (Point p : ptTemp)
				ptsList.add(new Point(p));
		}

		SurfPatch patch2 = new SurfPatch(ptsList);
		// 两个patch

		List<SurfPatch> surfPatchs = new ArrayList<>();
		surfPatchs.add(patch1);
		surfPatchs.add(patch2);

		return surfPatchs;
	}

	@Override
	public double[] getNormalByUV(double u, double v) {
		// 底线上取点，对应顶线上取点，两点连线为u方向，两线切向插值为v方向

		// 先确定该使用哪根线
		ILine line1;
		ILine line2;
		Point ptBottom;
		Point ptTop;

		int lineIndex; // 第几根线

		double v2 = 0; // 顶线上的参数

		// v = 0.25 gives v2 = 0.5 on the third line, v = 0.75 gives v2 = 0.5 on the second line,
		// and v = 0.5 gives v2 = 0 on the second line.
		if (v < 0.5) { // 使用第三根线
			lineIndex = 2;
			v2 = v * 2;

		} else { // 使用第二根线
			lineIndex = 1;
			v2 = 2 * v - 1;
		}

		// Cloning keeps the reversal off the stored line; after reversal, v2 = 0 is the top line's
		// original end.
		line1 = (ILine) listL.get(0).clone();
		line2 = (ILine) listL.get(lineIndex).clone();

		line2.reverse();

		ptBottom = line1.getPointByU(v);
		ptTop = line2.getPointByU(v2);

		double[] uNor = new double[3];
		// uNor runs from the bottom point to the top point, which is the surface direction along
		// u.
		GltMath.gltSubtractVectors(ptTop.getCoord(), ptBottom.getCoord(), uNor);

		double[] nor1 = line1.getTangentByU(v);
		double[] nor2 = line2.getTangentByU(v2);

		double[] vNor = new double[3];
		// The v direction blends the bottom and top tangents linearly by u; u = 0.5 averages them.
		for (int i = 0; i < vNor.length; i++)
			vNor[i] = nor1[i] * (1 - u) + nor2[i] * u;

		// 由两个切向量求法向量
		double[] normal = new double[3];
		// A zero point is passed first, so vNor and uNor serve as points relative to the origin
		// and the normal comes from those two directions alone.
		GltMath.gltGetNormalVector(new double[3], vNor, uNor, normal);
		return normal;
	}

	@Override
	public Point getPointByUV(double u, double v) {
		// 底线上取点，对应顶线上取点，按u在两点之间插值

		double[] result = new double[3];

		// 先确定该使用哪根线
		ILine line1;
		ILine line2;
		Point ptBottom;
		Point ptTop;

		int lineIndex = 0; // 第几根线

		double v2 = 0; // 顶线上的参数

		// Uses the same line choice and v2 rescaling as getNormalByUV.
		if (v < 0.5) { // 使用第三根线
			lineIndex = 2;
			v2 = v * 2;

		} else { // 使用第二根线
			lineIndex = 1;
			v2 = 2 * v - 1;
		}

		line1 = (ILine) listL.get(0).clone();
		line2 = (ILine) listL.get(lineIndex).clone();

		line2.reverse();

		ptBottom = line1.getPointByU(v);
		ptTop = line2.getPointByU(v2);

		// The result is bottom + u*(top - bottom): u = 0 gives the bottom point, u = 1 the top
		// point and u = 0.25 a quarter of the way up.
		GltMath.gltSubtractVectors(ptTop.getCoord(), ptBottom.getCoord(), result);

		// 按u比例缩放
		for (int i = 0; i < 3; i++) {
			result[i] *= u;
		}

		Point resultPoint = ptBottom;
		resultPoint.shift(result);

		return resultPoint;
	}

	@Override
	public LineClass uLine() {
		LineClass line = null;
		// Corners are rounded as in AllLines before comparison.
		double[] coord1 = ((ILine) listL.get(0)).startPt().getCoord();
		double[] coord2 = ((ILine) listL.get(0)).endPt().getCoord();
		double[] coord3 = ((ILine) listL.get(1)).startPt().getCoord();
		double[] coord4 = ((ILine) listL.get(2)).endPt().getCoord();

		for (int i = 0; i < 3; i++) {
			coord1[i] = (Math.round(coord1[i] * 10000)) / 10000.0;
			coord2[i] = (Math.round(coord2[i] * 10000)) / 10000.0;
			coord3[i] = (Math.round(coord3[i] * 10000)) / 10000.0;
			coord4[i] = (Math.round(coord4[i] * 10000)) / 10000.0;
		}

		if (coord2[0] != coord3[0] || coord2[1] != coord3[1] || coord2[2] != coord3[2])
			line = new LineLine(((ILine) listL.get(0)).endPt(), ((ILine) listL.get(1)).startPt());

		// Because this check runs after the first gap check, it wins when both gaps are open; the
		// connector is reversed so it runs from the bottom's start to the third line's end.
		if (coord1[0] != coord4[0] || coord1[1] != coord4[1] || coord1[2] != coord4[2]) {
			line = new LineLine(((ILine) listL.get(2)).endPt(), ((ILine) listL.get(0)).startPt());
			line.reverse();
		}
		// With no gap on either side, the fallback runs from the bottom's center to the second
		// line's end.
		if (line == null) {
			Point p1 = new Point(listL.get(0).center());
			Point p2 = ((LineClass) listL.get(1)).endPt();
			line = new LineLine(p1, p2);
		}
		return line;
	}
	
	@Override
	public LineClass vLine() {
		// Returns a clone of the bottom line, the direction along which v runs.
		return (LineClass)listL.get(0).clone();
	}

	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer,
			int putedNum) {
		// Builds the same rows as the other overload but writes into the caller's buffers;
		// putedNum is the number of vertices already written there, and every index here is offset
		// by it.
		int num01 = EnumsMap.getIntVal("iuCurveSegmentPoints") + 1;// 行数
		int num00 = num01 * 2 - 1;
		// 第三个线，最后一个点添加到第二个线为结束条件，所以实际添加点个数为：num-1
		int i = 0;
		ArrayList<Point> listP1 = new ArrayList<>();
		ArrayList<Point> listPT = new ArrayList<>();
		ArrayList<Point> listP2 = new ArrayList<>();

		((ILine) listL.get(0)).tessCo(num00, listP1);

		((ILine) listL.get(2)).tessCo(num01, listPT);
		for (i = num01 - 1; i > 0; i--)
			listP2.add(listPT.get(i));
		listPT.clear();

		((ILine) listL.get(1)).tessCo(num01, listPT);
		// This loop includes index 0 directly, so the second line again adds num01 points.
		for (i = num01 - 1; i >= 0; i--)
			listP2.add(listPT.get(i));

		numVertices = num00 + num00;
		// getNumIndices equals 6*(num00-1), which is two triangles per bottom segment.
		numIndices = this.getNumIndices();

		// Data is appended at the buffers' current positions and nothing is rewound, so the caller
		// controls the positions across surfaces.
		for (Point p : listP1) {
			float[] coord = p.getFCoord();
			vertexBuffer.put(coord);
		}
		for (Point p : listP2) {
			float[] coord = p.getFCoord();
			vertexBuffer.put(coord);
		}

		for (i = 0; i < numVertices; i++) {

			if (i < num00) {
				double[] normal = getNormalByUV(0, (double) i / (listP1.size() - 1));
				normalBuffer.put(new float[] { (float) normal[0], (float) normal[1], (float) normal[2] });
			} else {
				double[] normal = getNormalByUV(1, (double) (i - num00) / (listP2.size() - 1));
				normalBuffer.put(new float[] { (float) normal[0], (float) normal[1], (float) normal[2] });
			}

		}
		// 每段两个三角形，压入6个索引
		for (i = 0; i < num00 - 1; i++) {
			// Segment i forms the triangles (i, i+1, i+1+num00) and (i, i+1+num00, i+num00); with
			// num00 = 9 and putedNum = 0 the first pair is 0,1,10 and 0,10,9.
			indexBuffer.put((short) (putedNum + i));
			indexBuffer.put((short) (putedNum + i + 1));
			indexBuffer.put((short) (putedNum + i + 1 + (num00)));

			indexBuffer.put((short) (putedNum + i));
			indexBuffer.put((short) (putedNum + i + 1 + (num00)));
			indexBuffer.put((short) (putedNum + i + (num00)));
		}

	}
	
	@Override
	public int getNumVertices(){
		// Two rows of 2n+1 vertices each, where n is iuCurveSegmentPoints, which gives 4n+2, e.g.
		// 18 for n = 4.
		return EnumsMap.getIntVal("iuCurveSegmentPoints") * 4+2;
	}
	
	@Override
	public int getNumIndices(){
		// Two triangles of 3 indices for each of the 2n bottom segments gives 12n, e.g. 48 for n =
		// 4.
		return EnumsMap.getIntVal("iuCurveSegmentPoints")*12;
	}
	

}
