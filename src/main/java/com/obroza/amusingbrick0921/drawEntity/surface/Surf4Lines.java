package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

/**
 * 四边线组合曲面
 *
 * 这种类型的surface的绘图，由于不能很好的封装，个人现阶段是选择直接渲染四条边
 */
public class Surf4Lines extends Surface {
	private static final long serialVersionUID = 1L;
	List<ILine> surfLines = new ArrayList<ILine>();

	public Surf4Lines() {
        // Sample loop with corners (0,0,0), (5,0,0), (5,0,2), (0,0,2), each curve starting where
        // the previous one ends.
        ILine line1 = new LineArc(
                new Point(0,  0,  0),
                new Point(5,  0,  0),
                new Point(2.5, -2.5, 0));
        ILine line2 = new LineArc(
                new Point(5,  0,  0),
                new Point(5,  0,  2),
                new Point(7.5, 0, 1));
        ILine line3 = new LineArc(
                new Point(5,  0,  2),
                new Point(0,  0,  2),
                new Point(2.5, -2.5, 2));
        ILine line4 = new LineLine(
        		new Point(0, 0, 2),
        		new Point(0, 0, 0));
        
        surfLines.add(line1);
        surfLines.add(line2);
        surfLines.add(line3);
        surfLines.add(line4);
	}
	
	public Surf4Lines(ILine l1, ILine l2, ILine l3, ILine l4) {
		// Each line is cloned through Entity, so every ILine passed in must also be an Entity.
		surfLines.add((ILine) ((Entity) l1).clone());
		surfLines.add((ILine) ((Entity) l2).clone());
		surfLines.add((ILine) ((Entity) l3).clone());
		surfLines.add((ILine) ((Entity) l4).clone());
	}
	
	public Surf4Lines(Surf4Lines surf) {
		for (Iterator<ILine> iterator = surf.getSurfLines().iterator(); iterator.hasNext();) {
			ILine line = iterator.next();
			surfLines.add((ILine) ((Entity) line).clone());
		}
	}
	
	public Surf4Lines(List<ILine> surfLines) {
		for (Iterator<ILine> iterator = surfLines.iterator(); iterator.hasNext();) {
			ILine line = iterator.next();
			this.surfLines.add((ILine) ((Entity) line).clone() );
		}
	}
	
	
	
	@Override
	public double[] multiNormal() {
		return this.getNormalByUV(0.5,  0.5);		// ?
	}

	@Override
	public double[] multiCenter() {
		return this.getPointByUV(0.5, 0.5).getCoord();
	}

	@Override
	public double roughBoundingDiameter() {
		double diameter = 0.0D;
		for (Iterator<ILine> iterator = surfLines.iterator(); iterator.hasNext();) {
			ILine iLine = iterator.next();
			diameter += iLine.length();
		}
		// Half the perimeter, e.g. edges of length 5, 2, 5, 2 give 7.
		return diameter / 2;
	}

	@Override
	public void preDrawFaceToBuffer() {
		int num1 = surfLines.get(0).tessNo();
		int num2 = surfLines.get(1).tessNo();
		int num3 = surfLines.get(2).tessNo();
		int num4 = surfLines.get(3).tessNo();
		
		int numU = Math.max(num1, num3);
		int numV = Math.max(num2, num4);
		numVertices = numU * numV;
		// Two indices per vertex in each of the numU - 1 row pairs, plus two joining indices per
		// pair: numU = 3, numV = 2 gives 8 + 4 = 12. Indices are shorts, so numVertices must stay
		// below 32768.
		numIndices = (numU - 1) * numV * 2 + (numU - 1) * 2;
		
		// ByteBuffers are needed to put the data
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		
		// Adding vertices and normals, row by row along u
		for (int i = 0; i < numU; i++) 
			for (int j = 0; j < numV; j++) {
				// u = i/(numU-1) and v = j/(numV-1) run from 0 to 1 inclusive, so each count must
				// be at least 2, as 1 gives 0/0.
				float[] coord = this.getPointByUV((double)i / (numU - 1), (double)j / (numV - 1)).getFCoord();
				double[] normal = this.getNormalByUV((double)i / (numU - 1), (double)j / (numV - 1));
				mFVertexBuffer.put(coord);
				mFNormalBuffer.put(new float[]{(float) normal[0], (float) normal[1], (float) normal[2]});		// 直接有问题-》八字？->uv梯度？
		}

		// 索引叠加
		for (int i = 0; i < numU - 1; i++) {
			for (int j = 0; j < numV; j++) {
				mIndexBuffer.put((short)(i * numV + j));
				mIndexBuffer.put((short)((i + 1) * numV + j));
			}
			// Repeats the last vertex of row i + 1 and then its first vertex, giving zero-area
			// joins to the next pair; the final pair repeats its last vertex twice. numU = 3, numV
			// = 2 yields 0,2,1,3,3,2 then 2,4,3,5,5,5.
			mIndexBuffer.put((short)((i + 2) * numV - 1));
			mIndexBuffer.put((short)((i + 2) * numV == this.numVertices ?(i + 2) * numV - 1: (i + 1) * numV));

		}
		
		mFVertexBuffer.position(0);
		mFNormalBuffer.position(0);
		mIndexBuffer.position(0);
	}
	
	/**
	 * Adds nothing to shared buffers, consistent with the counts of zero below.
	 */
	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer,
			int putedNum) {
		
	}
	
	@Override
	public int getNumVertices() {return 0;}

	@Override
	public int getNumIndices() {return 0;}

	
	@Override
	public void reverse() {
		List<ILine> lines = new ArrayList<ILine>();
		for (int i = 3; i >= 0; i--) {
			ILine line = surfLines.get(i);
			line.reverse();
			lines.add(line);
		}
		surfLines = lines;
	}
	
	@Override
	public int numberLines() {
		return 4;
	}

	@Override
	public LineClass Line(int index) {
		// Returns a clone, so callers may reverse it without changing the surface.
		return (LineClass) ((Entity) surfLines.get(index)).clone();
	}

	@Override
	public List<SurfPatch> getlPatch() {
		// 此处并未切实进行超系数分段，暂且使用数字代表,因此也称之为粗略渲染

		List<Point> lPoints = new ArrayList<Point>();
		List<SurfPatch> lPatchs = new ArrayList<SurfPatch>();
		
		// 4 × 4 samples at thirds of u (outer loop) and v: 16 points in a single patch.
		for (int i = 0; i <= 3; i++)
			for (int j = 0; j <= 3; j++)
				lPoints.add(this.getPointByUV(i / 3.0, j / 3.0));
			
		lPatchs.add(new SurfPatch(lPoints));
		return lPatchs;
	}

	/**
	 * 多个相似的方位基本可以确定为：仅须处理好一个方向的表现形式，其余通过参数替换即可实现
	 */
	@Override
	public double[] getNormalByUV(double u, double v){
		double[] uN = getUNormal(u, v);
		double[] vN = getVNormal(u, v);
		
		double[] normal = new double[3];
		// Passing the origin as the first point leaves the two blended tangents as the only inputs
		// to the normal.
		GltMath.gltGetNormalVector(new double[3], uN, vN, normal);
		return normal;
	}
	

	public double[] getUNormal(double u, double v) {
		double[] n1 = surfLines.get(0).getTangentByU(u);
		double[] n2 = surfLines.get(2).getTangentByU(1 - u);
		double[] nor = new double[3];
		for (int i = 0; i < nor.length; i++) {
			nor[i] = n1[i] * (1 - v) - n2[i] * v;
		}
		return nor;
	}
	
	public double[] getVNormal(double u, double v) {
		double[] n1 = surfLines.get(1).getTangentByU(v);
		double[] n2 = surfLines.get(3).getTangentByU(1 - v);
		double[] nor = new double[3];
		for (int i = 0; i < nor.length; i++) {
			nor[i] =  -n2[i] * (1 - u) + n1[i] * u;
		}
		return nor;
	}

	@Override
	public Point getPointByUV(double u, double v) {
		List<ILine> listL = new ArrayList<ILine>();
		for (int i = 0; i < this.numberLines(); i++) {
			listL.add(Line(i)); 
		}
		listL.get(2).reverse();
		listL.get(3).reverse();

		// After the reversals, each corner is the start of an original line in loop order, as the
		// bilinear Surf4Point expects.
		Point p1 = listL.get(0).getPointByU(0.0);
		Point p2 = listL.get(1).getPointByU(0.0);
		Point p3 = listL.get(2).getPointByU(1.0);
		Point p4 = listL.get(3).getPointByU(1.0);

		Surf4Point plane = new Surf4Point(p1, p2, p3, p4);
		Point pt = plane.getPointByUV(u, v);
		Point line0 = listL.get(0).getPointByU(u);
		Point line1 = listL.get(1).getPointByU(v);
		Point line2 = listL.get(2).getPointByU(u);	
		Point line3 = listL.get(3).getPointByU(v);
		LineLine llU01 = new LineLine(line3, line1);
		LineLine llV01 = new LineLine(line0, line2);

		Point pU = llU01.getPointByU(u);
		Point pV = llV01.getPointByU(v);

		double[] nU = new double[3];
		// The result is pV shifted by the gltSubtractVectors difference between pU and the
		// bilinear point pt. This adds both ruled surfaces and subtracts the corner blend, as in a
		// Coons patch.
		GltMath.gltSubtractVectors(pU.getCoord(), pt.getCoord(), nU);
		pV.shift(nU);
		return pV;
	}
	
	
	@Override
	public Entity clone() {
		return new Surf4Lines(this);
	}

	public void _old_drawEntity(GL10 gl, EColor color, float size) {
		for (Iterator<ILine> iterator = this.surfLines.iterator(); iterator.hasNext();) {
			ILine iLine = iterator.next();
			((Entity) iLine).drawEntity(gl, color, size);
		}
	}
	
	@Override
	public void shift(double[] d) {
		for (int i = 0; i < surfLines.size(); i++){
			((Entity) surfLines.get(i)).shift(d);
		}
	}

	@Override
	public Entity tf(Matrix matrix) {
		List<ILine> lines2 = new ArrayList<ILine>();
		for (Iterator<ILine> iterator = surfLines.iterator(); iterator.hasNext();) {
			lines2.add((ILine) ((Entity) iterator.next()).tf(matrix));
		}
		return new Surf4Lines(lines2);
	}

	public List<ILine> getSurfLines() {
		// Returns the live list, not a copy.
		return surfLines;
	}

	public void setSurfLines(List<ILine> surfLines) {
		this.surfLines = surfLines;
	}

	@Override
	public LineClass uLine() {
		return Line(0);
	}

	@Override
	public LineClass vLine() {
		LineClass lineClass = Line(3);
		lineClass.reverse();
		return lineClass;
	}
}
