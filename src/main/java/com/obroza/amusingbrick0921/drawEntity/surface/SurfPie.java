/*
 * Models a flat pie slice bounded by one arc and the radii to its center point, and derives
 * everything (size estimate, centers, normal, GL buffers, placement grids, UV points, boundary
 * lines and patch split) from the single LineArc field. Drawing needs a call to one of the two
 * preDrawFaceToBuffer overloads first, since drawFace only passes on the vertex count, buffers and
 * normal they fill. The standalone overload builds a triangle fan: center vertex first, then the
 * tessellated arc points. The shared-buffer overload appends an indexed triangle list instead.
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
 * Both constructors wrap a new LineArc built from the given arc rather than keeping the caller's
 * reference. setLineArc, by contrast, keeps the reference it is given.
 */
public class SurfPie extends Surface {
	private static final long serialVersionUID = 1L;
	private LineArc lineArc;

	public SurfPie(SurfPie surf) {
		this.lineArc = new LineArc(surf.getLineArc());
	}

	public SurfPie(LineArc lineArc) {
		this.lineArc = new LineArc(lineArc);
	}

	@Override
	public double roughBoundingDiameter() {
		double len1,len2;
		// Over 90 degrees the estimate averages a diameter-based term with the diameter itself.
		// Otherwise it averages half the diameter with the chord from pt1 to the end point:
		// diameter 2 and chord 1 give (1+1)/2 = 1.
		if (lineArc.getDegree()>90){
			len1=lineArc.getDiameter()*(1-Math.cos(lineArc.getDegree()/2));
			len2=lineArc.getDiameter();
		}else{
			len1=lineArc.getDiameter()/2;
			double[] c1=lineArc.getPt1().retCoord(),
					c2=lineArc.endPt().retCoord()
							;
			len2=GltMath.gltGetLength(c1, c2);
		}

		return (len1+len2)/2;
	}

    @Override
	public double[] multiCenter() {
		double[] lCenter, pCenter;
		lCenter = lineArc.center();
		pCenter = lineArc.PtCenterCoord();
        // Weights the arc's own center() against the pie's center point by the swept fraction. For
        // 90 degrees pc is 0.25, so the result is 0.75 of the arc center plus 0.25 of the pie
        // center; a full circle gives exactly the pie center.
        double pc = lineArc.getDegree() / 360;
        double lc = 1 - pc;
        return new double[]{lCenter[0] * lc + pCenter[0] * pc, lCenter[1] * lc + pCenter[1] * pc,
                lCenter[2] * lc + pCenter[2] * pc};
    }

	@Override
	public double[] multiNormal() {
		return lineArc.getNormal();
	}

	@Override
	public void preDrawFaceToBuffer() {
		List<Point> listP = new ArrayList<>();
		listP.clear();
		int num = lineArc.tessNo();
		lineArc.tessCo(num, listP);
        // For a full circle the first rim point is repeated so the fan closes. numVertices then
        // counts the center plus num+1 rim points.
        if (lineArc.getDegree() == 360.0) {
            listP.add(new Point(listP.get(0)));
            num++;
        }
        numVertices = num + 1;
        numIndices = num + 1;
        // The allocation assumes tessCo added exactly num points; extra points would overflow
        // these direct buffers.
        ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(numVertices * 2 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mFTextureBuffer = tbb.asFloatBuffer(); // textureCoors

		uniNormal = new float[]{(float) multiNormal()[0], (float) multiNormal()[1], (float) multiNormal()[2]};
		float[] coord = lineArc.getPtCenter().getFCoord();
		mFVertexBuffer.put(coord[0]);
		mFVertexBuffer.put(coord[1]);
		mFVertexBuffer.put(coord[2]);
		// The center vertex gets texture coordinate (0.5, 0.5), the middle of the texture.
		mFTextureBuffer.put(0.5F);
		mFTextureBuffer.put(0.5F);

        // Texture coordinates use only x and y: shift so the center lands at (radius, radius),
        // then scale by 0.5/radius. With center (0,0) and radius 2, rim point (2,0) becomes (4,2)
        // and then (1, 0.5).
        double radius = lineArc.getRadius();
        double propotion = 0.5 / radius;
        double x_move_distance = radius - coord[0];
        double y_move_distance = radius - coord[1];

		for (Point point : listP) {
			coord = point.getFCoord();
			mFVertexBuffer.put(coord[0]);
			mFVertexBuffer.put(coord[1]);
			mFVertexBuffer.put(coord[2]);

            coord[0] = (float) (coord[0] + x_move_distance);
            coord[1] = (float) (coord[1] + y_move_distance);
            mFTextureBuffer.put((float) (coord[0] * propotion));
            mFTextureBuffer.put((float) (coord[1] * propotion));
		}
		// Indices are simply 0..num in order, which is what GL_TRIANGLE_FAN in drawFace expects:
		// vertex 0 is the hub.
		for (int i = 0; i < numIndices; i++) {
			mIndexBuffer.put((short) i);
		}
		((Buffer) mFTextureBuffer).position(0);
		((Buffer) mFVertexBuffer).position(0);
		((Buffer) mIndexBuffer).position(0);
	}

	@Override
	public void preDrawFaceToBuffer(FloatBuffer vertexBuffer, FloatBuffer normalBuffer, ShortBuffer indexBuffer,
									int putedNum) {
		List<Point> listP = new ArrayList<>();
		listP.clear();
		int num = lineArc.tessNo();
		lineArc.tessCo(num, listP);
		// Unlike the standalone overload, no closing point is duplicated here. numIndices is
		// overwritten with the triangle-list count, so drawFace afterwards uses whichever overload
		// ran last.
		numVertices = num + 1;
		numIndices = getNumIndices();
		uniNormal = new float[]{(float) multiNormal()[0], (float) multiNormal()[1], (float) multiNormal()[2]};
		float[] coord = lineArc.getPtCenter().getFCoord();
		vertexBuffer.put(coord);
		normalBuffer.put(uniNormal);
		for (Point pt : listP) {
			coord = pt.getFCoord();
			vertexBuffer.put(coord);
			normalBuffer.put(uniNormal);
		}
		// Emits triangles (center, i, i+1) offset by putedNum, the number of vertices already in
		// the shared buffers. With num 4 and putedNum 10 this gives (10,11,12), (10,12,13),
		// (10,13,14): 9 indices, matching getNumIndices.
		for (int i = 1; i < numVertices - 1; i++) {
			indexBuffer.put((short) putedNum);
			indexBuffer.put((short) (i + putedNum));
			indexBuffer.put((short) (i + 1 + putedNum));
		}
	}

	// 2种定义2种计算Num
	@Override
	public int getNumVertices() {
		// Matches the shared-buffer overload's vertex count; the full-circle fan from the
		// standalone overload has one vertex more.
		return lineArc.tessNo() + 1;
	}

	@Override
	public int getNumIndices() {
		// Counts the (tessNo - 1) fan triangles of the shared-buffer layout, three indices each.
		return (lineArc.tessNo() - 1) * 3;
	}

	@Override
	public void drawFace(GL10 gl, EColor color, EnumsMap.FaceDraws faceDraw) {
		// Relies on the fields set by a preceding preDrawFaceToBuffer call and always draws as a
		// triangle fan.
		faceState.setNumIndices(numIndices);// num of Indices
		faceState.setPrimitiveType(EnumsMap.GLPrimitives.GL_TRIANGLE_FAN);
		faceState.setmFVertexBuffer(mFVertexBuffer);
		faceState.setmIndexBuffer(mIndexBuffer);
		faceState.setmFTextureBuffer(mFTextureBuffer);
        faceState.setTextureId(textureId);
        faceState.setUniColor(color);
        faceState.setUniNormal(uniNormal);
        faceState.setFaceDraw(faceDraw);
        faceState.glDraw(gl);
    }

	@Override
	public Entity clone() {
		// The cloned arc is copied once more by the constructor.
		return new SurfPie((LineArc)lineArc.clone());
	}

	/**
	 * Builds local color, vertex and index buffers holding the center plus the tessellated arc
	 * points, draws them as GL_LINES with a uniform color, then draws a marker point.
	 */
	public void _old_DrawEntity(GL10 gl, EColor color, float size) {

		List<Point> listP = new ArrayList<Point>();

		lineArc.tessCo(lineArc.tessNo(), listP);

		double[] pCenterCoord = lineArc.PtCenterCoord();
		int numVertices = listP.size() + 1;
		int primitiveCount = numVertices - 1;
		int numIndices = primitiveCount * 4;

		EntityState entityState = new EntityState();
		FloatBuffer mColorBuffer;

		FloatBuffer mFVertexBuffer;
		ShortBuffer mIndexBuffer;

		ByteBuffer cbb = ByteBuffer.allocateDirect(numVertices * 4 * 4);
		cbb.order(ByteOrder.nativeOrder());
		mColorBuffer = cbb.asFloatBuffer();

		ByteBuffer vbb = ByteBuffer.allocateDirect(numVertices * 3 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(numIndices * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		mFVertexBuffer.put(new float[] { (float) pCenterCoord[0], (float) pCenterCoord[1], (float) pCenterCoord[2] });
		mColorBuffer.put(EColor.getColorBuffer(color));
		int i = 0;
		for (Point pt : listP) {
			mFVertexBuffer.put(new float[] { pt.getFCoord()[0], pt.getFCoord()[1], pt.getFCoord()[2] });
			mColorBuffer.put(EColor.getColorBuffer(color));

			mIndexBuffer.put((short) 0);
			mIndexBuffer.put((short) i++);
		}
		for (i = 0; i < listP.size() - 1; i++) {
			mIndexBuffer.put((short) i);
			mIndexBuffer.put((short) (i + 1));
		}
		// 整圆时额外补一段线段，用于闭合圆周。
		if (lineArc.getDegree() == 360.0) {// 整圆时补上闭合的一条线
			mIndexBuffer.put((short) (listP.size() - 1));
			mIndexBuffer.put((short) (1));
		}

		entityState.setNumIndices(numIndices);// num of Indices
		entityState.setPrimitiveType(EnumsMap.GLPrimitives.GL_LINES);
		entityState.setmFVertexBuffer(mFVertexBuffer);
		entityState.setmIndexBuffer(mIndexBuffer);
		entityState.setmColorBuffer(mColorBuffer);
		entityState.setUniColor(color);
		entityState.glDraw(gl);

		// 标记点：靠近圆心，沿法向略微偏移
		double[] cMarkU = new double[3];
		// The marker lies two thirds of the way from pt1 toward the center, lifted by a thirtieth
		// of the normal. Center at the origin, pt1 (3,0,0) and normal (0,0,1) give (1, 0, 1/30).
		for (i = 0; i < 3; i++) {
			cMarkU[i] = (2 * (lineArc.PtCenterCoord()[i]) / 3 + (lineArc.getPt1().getCoord()[i]) / 3)
					+ (lineArc.getNormal()[i]) / 30;
		}
		EntityState.getPointState(cMarkU, color, size).glDraw(gl);
	}

	@Override
	public List<OL> grid(int iU, int iV) {
        List<OL> listOL = new ArrayList<>();
        double[] cCenter, normal;
        cCenter = lineArc.PtCenterCoord();
        normal = lineArc.getNormal();

        // The source string records the face index and the current U/V grid settings; each
        // placement appends its own u/v indices.
        String sourceStr = ("F" + getIndex() + "U" + (EnumsMap.getBoolVal("buSurfGridUcenter") ? "c" : "g")
                + EnumsMap.getIntVal("iuSurfGridUnumber")
                + "V" + (EnumsMap.getBoolVal("buSurfGridVcenter") ? "c" : "g")
                + EnumsMap.getIntVal("iuSurfGridVnumber")
        );

        // When U is not centered, the pie center itself becomes placement u0v0, returned for
        // (-1,-1) or (0,0).
        if (!EnumsMap.getBoolVal("buSurfGridUcenter")) {// center
            OL ol = new OL(EnumsMap.OLs.Accept);

            ol.setRotation(Function.GetRotationByNormalDeg(0.0, normal));// 无旋转
            ol.shiftShift(cCenter);
            ol.setSourceString(sourceStr + "u0v0");
            if ((iU == -1 && iV == -1) || (iU == 0 && iV == 0)) {
                listOL.add(ol);
            }

		}
        double degree = lineArc.getDegree();
        int iend;
        // An open arc needs one extra V step so both bounding radii get placements. On a full
        // circle the extra step would land on the first one again.
        if (!EnumsMap.getBoolVal("buSurfGridVcenter") && degree != 360) {
            iend = EnumsMap.getIntVal("iuSurfGridVnumber") + 1;
        } else {
            iend = EnumsMap.getIntVal("iuSurfGridVnumber");
        }

        double gridU = EnumsMap.getIntVal("iuSurfGridUnumber");
        int jend = EnumsMap.getIntVal("iuSurfGridUnumber") + 1;

		double[] coord = new double[3];// 当前偏移量向量

        double[] c1, cNormal;
        c1 = lineArc.getPt1().getCoord();
        cNormal = new double[]{(cCenter[0] + normal[0]),
                (cCenter[1] + normal[1]), (cCenter[2] + normal[2])};
        double jMinus = 0.0, iPlus = 0.0;

        // Centered mode moves samples half a step: with U count 4, ring fractions are 0.125,
        // 0.375, 0.625 and 0.875 instead of 0.25, 0.5, 0.75 and 1.0.
        if (EnumsMap.getBoolVal("buSurfGridUcenter")) {
            jMinus = 0.5;
        }
        if (EnumsMap.getBoolVal("buSurfGridVcenter")) {
            iPlus = 0.5;
        }

		Matrix tm = new Matrix(); // 由两点转方向旋转矩阵
        for (int j = 1; j < jend; j++) {
            for (int k = 0; k < 3; k++) {
                // Interpolates from the center toward pt1 to get the ring radius for step j.
                coord[k] = (cCenter[k] * (gridU - (j - jMinus)) / gridU) + (c1[k] * (j - jMinus) / gridU);
            }
            Point p1 = new Point(coord);
            for (int i = 0; i < iend; i++) {
                // With a 90-degree arc, V count 3 and no centering, i runs 0..3 and gives 0, 30,
                // 60 and 90 degrees.
                double rotationDegree = (i + iPlus) * degree / EnumsMap.getIntVal("iuSurfGridVnumber");
                // Rotates about the axis from the center along the normal; rotate1p is used only
                // when rotate2p returns false.
                if (!tm.rotate2p(cCenter, cNormal, rotationDegree)) {// 按两点
                    // 如果未成功改为points算法，最简单的算法。
                    tm.rotate1p(cCenter, 0, rotationDegree);
                }
                Point pt = (Point) p1.clone();
                pt.transform(tm);
                OL ol = new OL(EnumsMap.OLs.Accept);

                ol.setEntityIndex(getIndex());
                ol.setEntityType(EnumsMap.Entitys.Surface);
                ol.setSourceString(sourceStr + "u" + j + "v" + i);
                ol.setRotation(Function.GetRotationByNormalDeg(rotationDegree, normal));
                double[] c2 = pt.getCoord();
                ol.shiftShift(c2);
                // (-1,-1) requests every placement; any other pair returns only the placement with
                // that ring j and step i.
                if ((iU == -1 && iV == -1) || (iU == j && iV == i)) {
                    listOL.add(ol);
                }

            }
        }
		return listOL;
	}

	@Override
	public List<OL> planGrid(int iU, int iV) {

        List<OL> listOL = new ArrayList<>();
        double Ud = EnumsMap.getDoubleVal("duSurfPlanUd");
        double Vd = EnumsMap.getDoubleVal("duSurfPlanVd");
        double Us = EnumsMap.getDoubleVal("duSurfPlanUs");
        double Vs = EnumsMap.getDoubleVal("duSurfPlanVs");

        String sourceStr = ("F" + getIndex() + "Ud" + Ud + "Us" + Us + "Vd" + Vd + "Vs" + Vs);

		// 保证node取整
        int iMax = (int) ((1 - Ud) / Us) + 1;
        // A single requested node gets at least two steps on each axis; both checks test iU only.
        if (iU != -1 && iMax < 2) {
            iMax = 2;
        }
        int jMax = (int) ((1 - Vd) / Vs) + 1;
        if (iU != -1 && jMax < 2) {
            jMax = 2;
        }

		for (int i = 0; i < iMax; i++) {

			for (int j = 0; j < jMax; j++) {

				double u = Ud + i * Us, v = Vd + j * Vs;
				// This break leaves only the inner loop, so the remaining v steps of this row are
				// skipped.
				if (u > 1.0 || v > 1.0) {
					break;
				}

				if ((iU == -1 && iV == -1) || (iU == i && iV == j)) {// 二选一
					double[] coord, normal;
					coord = getPointByUV(u, v).getCoord();
					normal = getNormalByUV(u, v);

					OL ol = new OL(EnumsMap.OLs.Accept);
					ol.setEntityType(EnumsMap.Entitys.Surface);
					ol.setEntityIndex(getIndex());
					ol.setSourceString(sourceStr + "u" + i + "v" + j);
					ol.setShift(coord);// 点
					ol.setRotation(Function.GetRotationByNormalDeg(0.0, normal));// 无旋转
					listOL.add(ol);

					// When Ud is 0, each row stops after its first added placement.
					if (Ud == 0.0) {
						break;
					}
				}

			}
		}

		return listOL;
	}

	@Override
	public void shift(double[] coord) {
		lineArc.shift(coord);
	}

	@Override
	public double[] center() {

		// Averages three points: the arc's center(), the pie center and pt1.
		double[] pos0, pos1, pos2;
		pos0 = lineArc.center();
		pos1 = lineArc.PtCenterCoord();
		pos2 = lineArc.getPt1().getCoord();
		return new double[]{(pos0[0] + pos1[0] + pos2[0]) / 3,
                (pos0[1] + pos1[1] + pos2[1]) / 3, (pos0[2] + pos1[2] + pos2[2]) / 3};
    }

	public LineArc getLineArc() {
		return lineArc;
	}

	public void setLineArc(LineArc lineArc) {
		this.lineArc = lineArc;
	}
	@Override
	public int numberLines() {
		int num;
		// A full circle is bounded by the arc alone, a half circle by the arc plus its diameter,
		// and any other sweep by the arc plus two radii.
		if(lineArc.getDegree()==360){
			num=1;
		}else if(lineArc.getDegree()==180){
			num=2;
		}else{
			num=3;
		}
		return num;
	}

	@Override
	public LineClass Line(int index) {
		LineClass line;
		// Index 0 is the arc itself. Index 1 is the diameter (end to start) for 180 degrees,
		// otherwise the radius from end to center. Index 2 is the radius from center to start. Any
		// other index returns a default LineLine.
		if(index==0){
			line=lineArc;
		}
		else{
			LineClass l1 = new LineLine();
			switch(index){
			case 1:
				if(lineArc.getDegree()==180.0){
					l1=new LineLine(lineArc.endPt(),lineArc.startPt());
				}else
				   l1= new LineLine(lineArc.endPt(),lineArc.getPtCenter());
				break;
			case 2:
				l1= new LineLine(lineArc.getPtCenter(),lineArc.startPt());
				break;
			}
			line=l1;
		}
		return line;
	}

	@Override
	public void reverse() {
		lineArc.reverse();
	}

	@Override
	public Entity tf(Matrix tm) {
		return new SurfPie((LineArc) this.getLineArc().tf(tm));
	}

	@Override
	public List<SurfPatch> getlPatch() {
		double degree=lineArc.getDegree();
        List<SurfPatch> patchs = new ArrayList<>();
		// A full circle is split into a central quad plus four rim patches. The quad's corners lie
		// at half the radius along pt1's direction and a perpendicular in-plane direction, on both
		// sides of the center.
		if(degree==360){
			//整圆
			double[] normal1=new double[3];//圆心->pt1
			double[] normal2=new double[3];
			GltMath.gltSubtractVectors(lineArc.getPt1().getCoord(), lineArc.getPtCenter().getCoord(), normal1);

			GltMath.gltGetNormalVector(new double[]{0,0,0}, lineArc.getNormal(), normal1, normal2);
			GltMath.gltScaleVector(normal1, 0.5);
			GltMath.gltScaleVector(normal2, lineArc.getRadius()/2);//长度为半径的一半

			Point p1,p2,p3,p4;

			p1=new Point(lineArc.getPtCenter());
			p2=new Point(lineArc.getPtCenter());
			p3=new Point(lineArc.getPtCenter());
			p4=new Point(lineArc.getPtCenter());
			p1.shift(normal1);
			p2.shift(normal2);
			GltMath.gltScaleVector(normal1, -1);
			GltMath.gltScaleVector(normal2, -1);
			p3.shift(normal1);
			p4.shift(normal2);
			// The central patch spans the opposite quad sides p1-p2 and p4-p3.
			patchs.add(
					new SurfPatch(
							new LineLine(p1,p2),
							new LineLine(p4,p3))
			);

			Point[] pts=new Point[4];
			pts[0]=p1;pts[1]=p2;pts[2]=p3;pts[3]=p4;
			Point ptStart=new Point(lineArc.getPt1());
			// Each rim patch pairs a 90-degree arc, starting where the previous one ended, with
			// one quad side, walking p1, p2, p3, p4 around the quad.
			for(int i=0;i<4;++i){
				LineArc arc=new LineArc(lineArc.getPtCenter(),ptStart,90,lineArc.getNormal());
				LineLine ll=new LineLine(pts[i],pts[(i+1)%4]);

				patchs.add(
						new SurfPatch(
								arc,ll)
				);
				ptStart=new Point(arc.endPt());
			}

			return patchs;
		}else{
			// Open sweeps are cut into ceil(degree/90) equal slices, so no slice exceeds 90
			// degrees: 200 degrees gives 3 slices of about 66.7 and 180 gives 2 of 90. Each slice
			// is an arc patch closed at the center point.
			int slice=(int) (degree/90);
			if(degree%90!=0){
				slice+=1;
			}
			double degSlice=degree/slice;
			Point ptStart=lineArc.getPt1();
			for(int i=0;i<slice;++i){
				LineArc arc=new LineArc(lineArc.getPtCenter(),ptStart,degSlice,lineArc.getNormal());

				patchs.add(
						new SurfPatch(
								arc,lineArc.getPtCenter())
				);
				ptStart=arc.endPt();
			}
			return patchs;
		}
	}


	@Override
	public double[] getNormalByUV(double u, double v) {
		return multiNormal();//同一平面
	}

	@Override
	public Point getPointByUV(double u, double v) {
		// u scales the center-to-pt1 radius and v scales the sweep. On a 90-degree pie of radius
		// 2, (0.5, 0.5) starts at distance 1 and sweeps 45 degrees. u = 0 collapses every v onto
		// the center.
		double[] op0 = lineArc.PtCenterCoord(),p1= lineArc.getPt1().getCoord();
		double dg = lineArc.getDegree();
		Point o2p0 = new Point();
		o2p0.setCoord(op0[0],op0[1],op0[2]);
		double[] result = {0, 0, 0};
		GltMath.gltSubtractVectors(p1, op0, result);
		for (int i = 0; i < 3; i++) {
			result[i] *= u;
		}
		Point nP0 = new Point(op0);
		nP0.shift(result);
		dg*=v;
		// This local lineArc hides the field; only the normal is read from the field.
		LineArc lineArc = new LineArc(o2p0,nP0,dg,this.lineArc.getNormal());
		Point newp2 = new Point(lineArc.endPt());
		return  newp2;
	}

	@Override
	public LineClass uLine() {
		// The U direction is the radius from the center to the arc's start point.
		Point ptcPoint=lineArc.getPtCenter();
		Point pt1=lineArc.startPt();
		return new LineLine(ptcPoint,pt1);
	}
	@Override
	public LineClass vLine() {
		// The V direction is a new arc built from this surface's arc.
		return new LineArc(lineArc);
	}
}
