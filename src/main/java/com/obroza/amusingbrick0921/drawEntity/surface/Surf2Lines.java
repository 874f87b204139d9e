/*
 * Models a ruled surface stretched between two boundary curves, with u running from the first
 * curve (u = 0) to the second (u = 1) and v running along them. Each query tessellates or
 * evaluates the stored curves on demand, reversing a copy or point list of the second one so that
 * equal v meets matching points on both; the curve list is the only state declared here.
 * preDrawFaceToBuffer lays each curve out as one row of vertices with normals from getNormalByUV,
 * and getNumVertices and getNumIndices must agree with what its shared-buffer form writes.
 * AllLines, uLine, grid and getlPatch derive edges, placement points and control grids from the
 * same two curves.
 */
package com.obroza.amusingbrick0921.drawEntity.surface;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.EntityState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

/**
 * Most methods read only the entries at indices 0 and 1 of listL and cast them to ILine, so the
 * list needs at least two entities implementing it.
 */
public class Surf2Lines extends Surface {

	private static final long serialVersionUID = 1L;

	/*
	 * Surface spanned between two boundary lines L0 and L1.
	 * L1 is traversed in reverse so that both lines run the same way.
	 */

	private List<Entity> listL = new ArrayList<Entity>();
	
	/**
	 * Builds a default pair of arcs: the first with LineArc's own defaults, the second with normal
	 * +Z, start point (10,0,5) and centre (0,0,5).
	 */
	public Surf2Lines ()
	{
		listL.clear();
		LineArc temp1;
		LineArc temp2;
		temp1 = new LineArc();
		temp2 = new LineArc();
		temp2.setNormal(new double[]{0.0,0.0,1.0});
		temp2.setPt1(new Point(10.0,0.0,5.0));
		temp2.setPtCenter(new Point(0.0,0.0,5.0));
		listL.add(temp1);
		listL.add(temp2);
	}
	
	/**
	 * Stores clones, so later changes to the passed lines don't reach this surface.
	 */
	public Surf2Lines ( Entity Line1, Entity Line2 )
	{
		listL.clear();
		listL.add(Line1.clone());
		listL.add(Line2.clone());
	}
	
	/**
	 * Copies only the first two lines of the source, each cloned.
	 */
	public Surf2Lines ( Surf2Lines Surf2Lines1 )
	{
		this.listL.clear();
		this.listL.add(Surf2Lines1.listL.get(0).clone());
		this.listL.add(Surf2Lines1.listL.get(1).clone());
	}
	
	/**
	 * Clones every element of the given list, in order.
	 */
	public Surf2Lines ( List<Entity> listL )
	{
		this.listL.clear();
		for (int i = 0; i < listL.size(); i++)
		{
			this.listL.add(listL.get(i).clone());
		}
	}

	@Override
	public double[] multiNormal() {
		List<Point> listP1 = new ArrayList<Point>();
		listP1.clear();
		List<Point> listP2 = new ArrayList<Point>();
		listP2.clear();
		((ILine)listL.get(0)).tessCo(3, listP1);
		((ILine)listL.get(1)).tessCo(3, listP2);
		double[] c1 = listP1.get(0).getCoord();
		double[] c2 = listP1.get(2).getCoord();
		double[] c3 = listP2.get(1).getCoord();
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
		List<Point> listP1 = new ArrayList<Point>();
		listP1.clear();
		List<Point> listP2 = new ArrayList<Point>();
		listP2.clear();
		((ILine)listL.get(0)).tessCo(3, listP1);
		((ILine)listL.get(1)).tessCo(3, listP2);
		
		double[] v1 = new double[3];
		double[] v2 = new double[3];
		GltMath.gltSubtractVectors(listP1.get(0).getCoord(), listP1.get(2).getCoord(), v1);
		GltMath.gltSubtractVectors(listP1.get(1).getCoord(), listP2.get(1).getCoord(), v2);
		
		return (GltMath.gltGetVectorLength(v1) + GltMath.gltGetVectorLength(v2)) / 2.0;
	}

	/**
	 * Fills this surface's own buffers with 2 * num vertices, num being the larger tessellation
	 * count of the two lines, so both rows get the same number of points and vertex i of row 0
	 * pairs with vertex num + i of row 1.
	 */
	@Override
	public void preDrawFaceToBuffer() {
		int num1 = ((ILine)listL.get(0)).tessNo();
		int num2 = ((ILine)listL.get(1)).tessNo();
		int num = Math.max(num1, num2);
		
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listPT = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		
		((ILine)listL.get(0)).tessCo(num, listP1);
		((ILine)listL.get(1)).tessCo(num, listPT);
		for (int i = 0; i < listPT.size(); i++)
		{
			listP2.add(listPT.get(listPT.size() - 1 - i));
		}
		
		numVertices = num*2;
		numIndices = num*2;
		
		// VERTEX, NORMAL
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		
		ByteBuffer nbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		nbb.order(ByteOrder.nativeOrder());
		mFNormalBuffer = nbb.asFloatBuffer();
				
		// INDEX
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
				
		double[] normal;
		
		// Row 0 (u = 0) goes first; v runs from 0 to 1 over the points, so with 3 points the
		// normals are taken at v = 0, 0.5 and 1.
		for (int i = 0; i < listP1.size(); i++)
		{
			float[] coord = listP1.get(i).getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
			
			normal = getNormalByUV(0.0, (double)i / (double)(listP1.size()-1));
			mFNormalBuffer.put(new float[]{(float)normal[0],(float)normal[1],(float)normal[2]});
		}
		
		for (int i = 0; i < listP2.size(); i++)
		{
			float[] coord = listP2.get(i).getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);
			
			normal = getNormalByUV(1.0, (double)i / (double)(listP2.size()-1));
			mFNormalBuffer.put(new float[]{(float)normal[0],(float)normal[1],(float)normal[2]});
		}
		
		// Emits pairs (num + i, i), so the index stream alternates between the two rows: for num =
		// 3 it reads 3,0,4,1,5,2, filling all 2 * num index slots.
		for (int i = 0; i < numVertices/2; i++)
		{
			mIndexBuffer.put((short)(numVertices/2 + i));
			mIndexBuffer.put((short)i);
		}
		
		((Buffer) mFVertexBuffer).position(0);
		((Buffer) mFNormalBuffer).position(0);
		((Buffer) mIndexBuffer).position(0);
		
	}
	
	/**
	 * Appends this surface to buffers shared with other entities, starting at their current
	 * positions and without rewinding them. putedNum must be the number of vertices already
	 * written, because every index is offset by it, and the caller sizes the buffers from
	 * getNumVertices and getNumIndices, which compute the same num.
	 */
	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer,
			FloatBuffer normalBuffer, ShortBuffer indexBuffer, int putedNum) {
		int num1 = ((ILine)listL.get(0)).tessNo();
		int num2 = ((ILine)listL.get(1)).tessNo();
		int num = Math.max(num1, num2);
		
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listPT = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		
		((ILine)listL.get(0)).tessCo(num, listP1);
		((ILine)listL.get(1)).tessCo(num, listPT);
		for (int i = 0; i < listPT.size(); i++)
		{
			listP2.add(listPT.get(listPT.size() - 1 - i));
		}
		
		numVertices = num*2;
		// Each of the num - 1 strips between neighbouring points of the two rows becomes two
		// triangles, giving six indices per strip.
		numIndices = (num-1)*2*3;
				
		double[] normal;
		
		for (int i = 0; i < listP1.size(); i++)
		{
			float[] coord = listP1.get(i).getFCoord();
			vertexBuffer.put(coord[0]);
			vertexBuffer.put(coord[1]);
			vertexBuffer.put(coord[2]);
			
			normal = getNormalByUV(0.0, (double)i / (double)(listP1.size()-1));
			normalBuffer.put(new float[]{(float)normal[0],(float)normal[1],(float)normal[2]});
		}
		
		for (int i = 0; i < listP2.size(); i++)
		{
			float[] coord = listP2.get(i).getFCoord();
			vertexBuffer.put(coord[0]);
			vertexBuffer.put(coord[1]);
			vertexBuffer.put(coord[2]);
			
			normal = getNormalByUV(1.0, (double)i / (double)(listP2.size()-1));
			normalBuffer.put(new float[]{(float)normal[0],(float)normal[1],(float)normal[2]});
		}
		
		// two triangles per quad between consecutive points of both lines
		for (int i = 0; i < num-1; i++)
		{
			// With num = 3 and putedNum = 10 the first strip gives triangles (10,11,14) and
			// (10,14,13), and the second (11,12,15) and (11,15,14); the largest index, putedNum +
			// 2 * num - 1, must fit in a short.
			indexBuffer.put((short)(putedNum + i));
			indexBuffer.put((short)(putedNum + i +1));
			indexBuffer.put((short)(putedNum + i +1 + num));
			
			indexBuffer.put((short)(putedNum + i));
			indexBuffer.put((short)(putedNum + i +1 + num));
			indexBuffer.put((short)(putedNum + i + num));
		}
	}

	/**
	 * Must stay in step with the vertex count written by preDrawFaceToBuffer: two rows of
	 * max(tessNo) points.
	 */
	@Override
	public int getNumVertices() {
		int num1 = ((ILine)listL.get(0)).tessNo();
		int num2 = ((ILine)listL.get(1)).tessNo();
		int num = Math.max(num1, num2);
		return num*2;
	}

	/**
	 * Six indices for each of the num - 1 strips; for num = 5 that is 24.
	 */
	@Override
	public int getNumIndices() {
		int num1 = ((ILine)listL.get(0)).tessNo();
		int num2 = ((ILine)listL.get(1)).tessNo();
		int num = Math.max(num1, num2);
		return (num-1)*2*3;
	}
	
	/**
	 * Builds the copy from clones of every stored line.
	 */
	@Override
	public Entity clone() {
		List<Entity> newList = new ArrayList<Entity>();
		for (int i = 0; i < listL.size(); i++) 
		{
			newList.add(listL.get(i).clone());
		}
		return new Surf2Lines(newList);
	}
	

	/**
	 * Draws a wireframe directly: each boundary line as a line strip, straight segments joining
	 * matching points of the two lines, and a dot one third of the way across at mid v that marks
	 * the u direction. The point count comes from the iuCurveSegmentPoints setting plus one, not
	 * from tessNo.
	 */
	public void _old_drawEntity(GL10 gl, EColor color, float size)
	{
		int num = EnumsMap.getIntVal("iuCurveSegmentPoints") + 1;
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listPT = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		((ILine)listL.get(0)).tessCo(num, listP1);
		
		((ILine)listL.get(1)).tessCo(num, listPT);
		for (int i = 0; i < listPT.size(); i++)
		{
			Point pt = new Point(listPT.get(listPT.size() - 1 - i));
			listP2.add(pt);
		}
		

		// L0
		List<Point> listPL0 = new ArrayList<Point>();
		
		((ILine)listL.get(0)).tessCo(num, listPL0);
		
		int numVerticesL0;
		int numIndicesL0;
		
		numVerticesL0 = listPL0.size();
		numIndicesL0 = listPL0.size();

		// Each piece gets its own EntityState and buffers holding 3 floats of position and 4
		// floats of colour per vertex, with indices 0 to n - 1 in order.
		EntityState entityStateL0 = new EntityState();
		
		// VERTEX
		ByteBuffer vbbL0 = ByteBuffer.allocateDirect(numVerticesL0 * 3 * 4);
		vbbL0.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBufferL0 = vbbL0.asFloatBuffer();
	
		// COLOR
		ByteBuffer cbbL0 = ByteBuffer.allocateDirect(numVerticesL0 * 4 * 4);
		cbbL0.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBufferL0 = cbbL0.asFloatBuffer();
		
		// INDEX
		ByteBuffer ibbL0 = ByteBuffer.allocateDirect(numIndicesL0 * 2);
		ibbL0.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBufferL0 = ibbL0.asShortBuffer();
	
		for (Point pt : listPL0) 
		{
			float[] coordL0 = pt.getFCoord();
			mFVertexBufferL0.put(new float[] {coordL0[0], coordL0[1], coordL0[2]});
			mColorBufferL0.put(EColor.getColorBuffer(color));
		}
		
		for (int i = 0; i < listPL0.size(); i++) 
		{
			mIndexBufferL0.put((short)i);
		}
		
		((Buffer) mFVertexBufferL0).position(0);
		((Buffer) mIndexBufferL0).position(0);
		((Buffer) mColorBufferL0).position(0);
		
		entityStateL0.setNumIndices(numIndicesL0);
		entityStateL0.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_STRIP);
		entityStateL0.setmFVertexBuffer(mFVertexBufferL0);
		entityStateL0.setmIndexBuffer(mIndexBufferL0);
		entityStateL0.setmColorBuffer(mColorBufferL0);
		entityStateL0.setUniColor(color);
		entityStateL0.glDraw(gl);
		
		// L1
		List<Point> listPL1 = new ArrayList<Point>();
		
		((ILine)listL.get(1)).tessCo(num, listPL1);
		
		int numVerticesL1;
		int numIndicesL1;
		
		numVerticesL1 = listPL1.size();
		numIndicesL1 = listPL1.size();

		EntityState entityStateL1 = new EntityState();
		
		// VERTEX
		ByteBuffer vbbL1 = ByteBuffer.allocateDirect(numVerticesL1 * 3 * 4);
		vbbL1.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBufferL1 = vbbL1.asFloatBuffer();
	
		// COLOR
		ByteBuffer cbbL1 = ByteBuffer.allocateDirect(numVerticesL1 * 4 * 4);
		cbbL1.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBufferL1 = cbbL1.asFloatBuffer();
		
		// INDEX
		ByteBuffer ibbL1 = ByteBuffer.allocateDirect(numIndicesL1 * 2);
		ibbL1.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBufferL1 = ibbL1.asShortBuffer();
	
		for (Point pt : listPL1) 
		{
			float[] coordL1 = pt.getFCoord();
			mFVertexBufferL1.put(new float[] {coordL1[0], coordL1[1], coordL1[2]});
			mColorBufferL1.put(EColor.getColorBuffer(color));
		}
		
		for (int i = 0; i < listPL1.size(); i++) 
		{
			mIndexBufferL1.put((short)i);
		}
		
		((Buffer) mFVertexBufferL1).position(0);
		((Buffer) mIndexBufferL1).position(0);
		((Buffer) mColorBufferL1).position(0);
		
		entityStateL1.setNumIndices(numIndicesL1);
		entityStateL1.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINE_STRIP);
		entityStateL1.setmFVertexBuffer(mFVertexBufferL1);
		entityStateL1.setmIndexBuffer(mIndexBufferL1);
		entityStateL1.setmColorBuffer(mColorBufferL1);
		entityStateL1.setUniColor(color);
		entityStateL1.glDraw(gl);
		
		// connecting segments between L0 and L1
		int numVertices = num + num;
		int numIndices = num + num;

		EntityState entityState = new EntityState();
				
		// VERTEX
		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer mFVertexBuffer = vbb.asFloatBuffer();
	
		// COLOR
		ByteBuffer cbb = ByteBuffer.allocateDirect(numVertices * 4 * 4);
		cbb.order(ByteOrder.nativeOrder());
		FloatBuffer mColorBuffer = cbb.asFloatBuffer();
		
		// INDEX
		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer mIndexBuffer = ibb.asShortBuffer();
	
		for (Point pt : listP1) 
		{
			float[] coord = pt.getFCoord();
			mFVertexBuffer.put(new float[] {coord[0], coord[1], coord[2]});
			mColorBuffer.put(EColor.getColorBuffer(color));
		}
		for (Point pt : listP2) 
		{
			float[] coord = pt.getFCoord();
			mFVertexBuffer.put(new float[] {coord[0], coord[1], coord[2]});
			mColorBuffer.put(EColor.getColorBuffer(color));
		}
		
		for (int i = 0; i < numVertices/2; i++) 
		{
			mIndexBuffer.put((short)(numVertices/2 + i));
			mIndexBuffer.put((short)i);
		}
		
		((Buffer) mFVertexBuffer).position(0);
		((Buffer) mIndexBuffer).position(0);
		((Buffer) mColorBuffer).position(0);
		
		entityState.setNumIndices(numIndices);
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setmColorBuffer(mColorBuffer);
		entityState.setUniColor(color);
		entityState.glDraw(gl);
		
		if (listP1.size() > 0 && listP2.size() > 0)
		{
			double[] cMarkU = new double[3];
			for (int i = 0; i < 3; i++)
			{
				// Both lists are indexed with the middle of listP1; with num = 5 that is index 2,
				// and the dot sits at P1[2] + (P2[2] - P1[2]) / 3.
				cMarkU[i] = listP1.get((int)(listP1.size()/2)).getCoord()[i] + 
						(listP2.get((int)(listP1.size()/2)).getCoord()[i] - listP1.get((int)(listP1.size()/2)).getCoord()[i])/3.0;
			}
			EntityState.getPointState(cMarkU, color, size).glDraw(gl);
		}
	}
	
	/**
	 * Builds placement objects on a uCount by vCount grid across the surface; iU = iV = -1 returns
	 * every one, otherwise only the one whose u index is iU and v index is iV.
	 */
	@Override
	public List<OL> grid(int iU, int iV) {
		List<OL> listOL = new ArrayList<OL>();
		int uCount = EnumsMap.getIntVal("iuSurfGridUnumber") + 1;
		int vCount = EnumsMap.getIntVal("iuSurfGridVnumber") + 1;
		// The source string names the face index and both grid settings, and each entry appends
		// its own u and v indices, e.g. F2Ug4Vg3u1v0 for face 2 with settings 4 and 3.
		String sourceStr = "F" + index;
		sourceStr = sourceStr + "Ug" + EnumsMap.getIntVal("iuSurfGridUnumber");
		sourceStr = sourceStr + "Vg" + EnumsMap.getIntVal("iuSurfGridVnumber");
		
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listPT = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		((ILine)listL.get(0)).tessCo(vCount, listP1);
		
		((ILine)listL.get(1)).tessCo(vCount, listPT);
		for (int i = 0; i < listPT.size(); i++)
		{
			Point pt = new Point(listPT.get(listPT.size() - 1 - i));
			listP2.add(pt);
		}
		
		double c[] = new double[3];
		double rotation[] = Function.GetRotationByNormalDeg(0.0, multiNormal());
		OL ol;
		for (int i = 0; i < listP1.size(); i++)
		{
			Point p1 = new Point(listP1.get(i));
			Point p2 = new Point(listP2.get(i));
			
			if (p1.getCoord() == p2.getCoord())
			{
				ol = new OL(EnumsMap.OLs.Accept);
				ol.setEntityIndex(index);
				ol.setEntityType(EnumsMap.Entitys.Surface);
				ol.setSourceString(sourceStr + "u" + 0 + "v" + i);
				ol.setRotation(rotation);
				c = p1.getCoord();
				ol.setShift(c);
				if ((iU == -1 && iV == -1) || ((iU == 0) && (iV == i))) listOL.add(ol);
			}
			else
			{
				for (int j = 0; j < uCount; j++)
				{
					ol = new OL(EnumsMap.OLs.Accept);
					ol.setEntityIndex(index);
					ol.setEntityType(EnumsMap.Entitys.Surface);
					ol.setSourceString(sourceStr + "u" + j + "v" + i);
					ol.setRotation(rotation);
					for (int k = 0; k < 3; k++) c[k] = p1.getCoord()[k] + (p2.getCoord()[k] - p1.getCoord()[k])*(double)j/(double)(uCount-1);
					ol.setShift(c);
					if ((iU == -1 && iV == -1) || ((iU == j) && (iV == i))) listOL.add(ol);
				}
			}
		}
		return listOL;
	}

	/**
	 * Moves every stored line; all geometry queries recompute from them, so nothing else needs
	 * updating.
	 */
	@Override
	public void shift(double[] d) {
		for (int i = 0; i < listL.size(); i++) 
		{
			listL.get(i).shift(d);	
		}
	}

	@Override
	public double[] center() {
		List<Point> listP1 = new ArrayList<Point>();
		List<Point> listP2 = new ArrayList<Point>();
		((ILine)listL.get(0)).tessCo(3, listP1);
		((ILine)listL.get(1)).tessCo(3, listP2);
		double[] c = new double[3];
		
		for (int i = 0; i < 3; i++)
		{
			c[i] = listP1.get(1).getCoord()[i] + (listP2.get(1).getCoord()[i] - listP1.get(1).getCoord()[i])/2.0;
		}
		
		return c;
	}

	/**
	 * Counts the loop from AllLines, so the result is 2, 3 or 4 depending on which ends meet.
	 */
	@Override
	public int numberLines() {
		return (AllLines()).size();
	}

	@Override
	public LineClass Line(int index) {
		return (LineClass)(AllLines()).get(index);
	}
	
	@Override
	public List<Entity> AllLines() {
		List<Entity> listE = new ArrayList<Entity>();
		double[] coord1 = ((ILine)listL.get(0)).startPt().getCoord();
		double[] coord2 = ((ILine)listL.get(0)).endPt().getCoord();
		double[] coord3 = ((ILine)listL.get(1)).startPt().getCoord();
		double[] coord4 = ((ILine)listL.get(1)).endPt().getCoord();
		
		// round to 4 decimal places before comparing end points
		for (int i = 0; i < 3; i++) {
			// Rounding to 4 decimals lets nearly equal ends count as joined: 1.00004 becomes
			// 10000.4, rounds to 10000 and returns as 1.0, matching an end at 1.0.
			coord1[i] = Math.round(coord1[i]*10000)/10000.0;
			coord2[i] = Math.round(coord2[i]*10000)/10000.0;
			coord3[i] = Math.round(coord3[i]*10000)/10000.0;
			coord4[i] = Math.round(coord4[i]*10000)/10000.0;
		}
		
		listE.add(listL.get(0));
		
		if ((coord2[0] != coord3[0]) || (coord2[1] != coord3[1]) || (coord2[2] != coord3[2]))
		{
			LineLine line = new LineLine(((ILine)listL.get(0)).endPt(), 
				((ILine)listL.get(1)).startPt());
			listE.add(line);
		}

		listE.add(listL.get(1));
		
		if ((coord1[0] != coord4[0]) || (coord1[1] != coord4[1]) || (coord1[2] != coord4[2]))
		{
			LineLine line = new LineLine(((ILine)listL.get(1)).endPt(), 
				((ILine)listL.get(0)).startPt());
			listE.add(line);
		}
		
		return listE;
	}

	
	@Override
	public void reverse() {
		int num =  listL.size();
		List<Entity> newListL = new ArrayList<Entity>();
		
		for (int i = 0; i < num; i++) 
		{
			newListL.add(listL.get(num - 1 - i).clone());
			((ILine)newListL.get(i)).reverse();
		}
		listL.clear();
		for (int i = 0; i < num; i++) 
		{
			listL.add(newListL.get(i));
		}
	}

	/**
	 * Builds a new surface from the transformed lines instead of changing this one.
	 */
	@Override
	public Entity tf(Matrix matrix) {
		return new Surf2Lines(listL.get(0).tf(matrix), 
				listL.get(1).tf(matrix));
	}

	@Override
	public List<SurfPatch> getlPatch() {
		List<Point> ptBottom = new ArrayList<Point>();
		List<Point> ptUp = new ArrayList<Point>();
		List<Point> ptsList = new ArrayList<Point>();
		List<Point> ptTemp;
		
		((ILine)listL.get(0)).tessCo(7, ptBottom);
		ILine line2 = ((ILine)listL.get(1).clone());
		line2.reverse();
		line2.tessCo(7, ptUp);
		
		LineLine ll;
		List<SurfPatch> surfPatchs = new ArrayList<SurfPatch>();
		SurfPatch patch1, patch2;
		
		for (int i = 0; i < 4; i++) {
			ll = new LineLine(ptBottom.get(i), ptUp.get(i));
			ptTemp = new ArrayList<Point>();
			ptTemp.clear();
			ll.tessCo(4, ptTemp);
			for (Point p : ptTemp) {
				ptsList.add(new Point(p));
			}
		}
		patch1 = new SurfPatch(ptsList);
		ptsList.clear();
		
		for (int i = 3; i < 7; i++) {
			ll = new LineLine(ptBottom.get(i), ptUp.get(i));
			ptTemp = new ArrayList<Point>();
			ptTemp.clear();
			ll.tessCo(4, ptTemp);
			for (Point p : ptTemp) {
				ptsList.add(new Point(p));
			}
		}
		patch2 = new SurfPatch(ptsList);
		
		surfPatchs.add(patch1);
		surfPatchs.add(patch2);

		return surfPatchs;
	}

	@Override
	public double[] getNormalByUV(double u, double v) {
		// Works on clones so that reversing the second line for v alignment leaves the stored line
		// untouched.
		ILine line1 = (ILine)((listL.get(0)).clone());
		ILine line2 = (ILine)((listL.get(1)).clone());
		line2.reverse();
		
		double[] uNor = new double[3];
		
		// The u direction is the vector across the surface from the first line's point to the
		// second line's point at the same v.
		GltMath.gltSubtractVectors(line2.getPointByU(v).getCoord(), 
								   line1.getPointByU(v).getCoord(), uNor);

		double[] v1 = line1.getTangentByU(v);
		double[] v2 = line2.getTangentByU(v);

		// The v direction blends the two tangents by u, so at u = 0.25 it is 0.75 of the first
		// tangent plus 0.25 of the second.
		double[] vNor = new double[]{
			v1[0] * (1. - u ) + v2[0] * u,
			v1[1] * (1. - u ) + v2[1] * u,
			v1[2] * (1. - u ) + v2[2] * u
		};
		
		double[] normal = new double[3];
		// With the origin as first point, the normal comes from the plane through the origin and
		// the tips of vNor and uNor.
		GltMath.gltGetNormalVector(new double[]{0.0, 0.0, 0.0}, vNor, uNor, normal);
		
		return normal;
	}

	@Override
	public Point getPointByUV(double u, double v) {
		ILine l0 = (ILine)listL.get(0).clone();
		ILine l1 = (ILine)listL.get(1).clone();
		l1.reverse();
		Point p0 = new Point(l0.getPointByU(v));
		Point p1 = new Point(l1.getPointByU(v));

		/**
		 * Result = P0 + (P1 - P0) * u
		 */
		double[] result = new double[3];
		GltMath.gltSubtractVectors(p1.getCoord(), p0.getCoord(), result);
		
		for (int i = 0; i < 3; i++)
		{
			result[i] *= u;
		}

		p0.shift(result);	
		return p0;
	}

	@Override
	public LineClass uLine() {
		LineClass lineClass = null;

		double[] coord1 = ((ILine)listL.get(0)).startPt().getCoord();
		double[] coord2 = ((ILine)listL.get(0)).endPt().getCoord();
		double[] coord3 = ((ILine)listL.get(1)).startPt().getCoord();
		double[] coord4 = ((ILine)listL.get(1)).endPt().getCoord();
		
		// round to 4 decimal places before comparing end points
		for (int i = 0; i < 3; i++) {
			coord1[i] = Math.round(coord1[i]*10000)/10000.0;
			coord2[i] = Math.round(coord2[i]*10000)/10000.0;
			coord3[i] = Math.round(coord3[i]*10000)/10000.0;
			coord4[i] = Math.round(coord4[i]*10000)/10000.0;
		}
		
		if ((coord2[0] != coord3[0]) || (coord2[1] != coord3[1]) || (coord2[2] != coord3[2]))
		{
			lineClass = new LineLine(((ILine)listL.get(0)).endPt(), 
				((ILine)listL.get(1)).startPt());
		}
		
		if ((coord1[0] != coord4[0]) || (coord1[1] != coord4[1]) || (coord1[2] != coord4[2]))
		{
			lineClass = new LineLine(((ILine)listL.get(1)).endPt(), 
				((ILine)listL.get(0)).startPt());
			lineClass.reverse();
		}
		
		return lineClass;
	}

	@Override
	public LineClass vLine() {
		return Line(0);
	}
		
}
