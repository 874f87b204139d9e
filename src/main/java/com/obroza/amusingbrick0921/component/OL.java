/*
 * Holds one placement record: a kind, a shift along x, y and z, rotation angles stored in y, x, z
 * order, a size, and tags linking it to an entity and to the descriptive string it came from.
 * XmlToOL and Element read and write it as a dom4j "OL" element. tf and tfreverse apply or undo
 * the placement on the GL10 matrix stack, and transform and transformReverse build the same
 * placement as library Matrix products. The edit methods change shift and rotation in place, and
 * some of them also append a token to sourceString. glDraw uses shift and rotation only through
 * the matrix it is given.
 */
package com.obroza.amusingbrick0921.component;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.global.EnumsMap.Entitys;
import com.obroza.amusingbrick0921.global.EnumsMap.OLs;
import com.obroza.amusingbrick0921.global.EnumsMap.XYZ;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

import org.dom4j.Element;

public class OL implements Serializable {
	private static final long serialVersionUID = 1L;
	private OLs typeOL; // 类型
	private double shift[]; // 位移
	/**
	 * Holds degrees in the order y, x, z, not x, y, z; every method here indexes it that way.
	 */
	private double rotation[]; // 旋转角度决定的旋转矩阵
	private double size;
	private String sourceString ;//< 该OL所在原创的collisionSurfaces的描述性字符串
	private String name ;//< 该OLs 的名称（可以被用来存取对用户友好的信息）
	private Entitys entityType;//该OL所在实体的类型（可以 存取brickEntityNow、brickEntityBump或surfaceEntity的索引
	/**
	 * Only XmlToOL defaults this to -1 when the attribute is missing; the non-copy constructors
	 * leave Java's default of 0.
	 */
	private int entityIndex ;//从属future中brick的索引，该数为-1表明从属为SurfaceEntity

	public OL() {
		typeOL = OLs.Accept; // 类型
		shift = new double[] { 0, 0, 0 }; // 位移
		rotation = new double[] { 0, 0, 0 }; // 旋转角度决定的旋转矩阵
	}

	public OL(OLs typeOL) {
		super();
		this.typeOL = typeOL;
		this.shift = new double[] { 0, 0, 0 }; 
		this.rotation = new double[] { 0, 0, 0 };
	}

	public OL(OLs typeOL, double siz) {
		super();
		this.typeOL = typeOL;
		shift = new double[] { 0, 0, 0 }; // 位移
		rotation = new double[] { 0, 0, 0 }; // 旋转角度决定的旋转
		size = siz;
	}

	/**
	 * Copies both arrays, so the copy and the source can then be edited separately; the strings
	 * and enums are shared, as they can't be changed.
	 */
	public OL(final OL oL) {
		this.typeOL = oL.getTypeOL();
		this.shift = new double[] { oL.getShift()[0], oL.getShift()[1], oL.getShift()[2] };
		this.rotation = new double[] { oL.getRotation()[0], oL.getRotation()[1], oL.getRotation()[2] };
		this.size=oL.getSize();
		this.sourceString=oL.getSourceString();
		this.name=oL.getName();
		this.entityType=oL.getEntityType();
		this.entityIndex=oL.getEntityIndex();
	}
	
	public OL clone(){
		return new OL(this);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (typeOL == OLs.Accept) {
			sb.append(" ");
		} else if (typeOL == OLs.Give) {
			sb.append(" ");
		} else {
			sb.append(" ");
		}
		sb.append(String.format(": x%6.2f y%6.2f z%6.2f", shift[0], shift[1], shift[2]));
		if (typeOL == OLs.Accept) {
			sb.append(" ");
		} else if (typeOL == OLs.Give) {
			sb.append(" ");
		} else {
			sb.append(" ");
		}
		sb.append(String.format(": yr%4.1f xr%4.1f zr%4.1f", rotation[0], rotation[1], rotation[2]));
		return sb.toString();
	}
	public String shiftToString() {
		return String.format(": x%6.2f y%6.2f z%6.2f", shift[0], shift[1], shift[2]);
	}
	public String rotationToString() {
		return String.format(": yr%4.1f xr%4.1f zr%4.1f", rotation[0], rotation[1], rotation[2]);
	}
	
	/**
	 * Leaves out name and sourceString, matching equals, so two OLs that differ only in those
	 * fields compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + entityIndex;
		result = prime * result + ((entityType == null) ? 0 : entityType.hashCode());
		result = prime * result + Arrays.hashCode(rotation);
		result = prime * result + Arrays.hashCode(shift);
		long temp;
		temp = Double.doubleToLongBits(size);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((typeOL == null) ? 0 : typeOL.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OL other = (OL) obj;
		if (entityIndex != other.entityIndex)
			return false;
		if (entityType != other.entityType)
			return false;
		if (!Arrays.equals(rotation, other.rotation))
			return false;
		if (!Arrays.equals(shift, other.shift))
			return false;
		if (Double.doubleToLongBits(size) != Double.doubleToLongBits(other.size))
			return false;
		if (typeOL != other.typeOL)
			return false;
		return true;
	}

	/**
	 * Returns null for a null element. kind and size are required, since valueOf and parseFloat
	 * both throw NullPointerException on a missing attribute; size passes through float, so it
	 * loses precision beyond float. Missing enumEntity becomes Surface and missing entityIndex
	 * becomes -1.
	 */
	public static OL XmlToOL(Element ele) {
		OL ol=null;

		if (ele != null) {
			ol=new OL();
			ol.typeOL = OLs.valueOf(ele.attributeValue("kind"));
			ol.size = Float.parseFloat(ele.attributeValue("size"));
			ol.name=(ele.attributeValue("name")==null?null:ele.attributeValue("name"));
			ol.entityType=(ele.attributeValue("enumEntity")==null?Entitys.Surface:Entitys.valueOf(ele.attributeValue("enumEntity")));
			ol.entityIndex=(ele.attributeValue("entityIndex")==null?-1:Integer.parseInt(ele.attributeValue("entityIndex")));
			ol.sourceString=(ele.attributeValue("srcStr")==null?null:ele.attributeValue("srcStr"));
			
			// A missing shift or rotation child keeps the constructor's zeros, and each missing
			// axis attribute reads as 0, which matches Element skipping zero axes.
			if (ele.element("shift") != null) {
				ol.shift = new double[] {
				(ele.element("shift").attributeValue("x") == null) ? 0 : Double.parseDouble(ele.element("shift").attributeValue("x")),
				(ele.element("shift").attributeValue("y") == null) ? 0 : Double.parseDouble(ele.element("shift").attributeValue("y")),
				(ele.element("shift").attributeValue("z") == null) ? 0 : Double.parseDouble(ele.element("shift").attributeValue("z")) };
			}
			if (ele.element("rotation") != null) {//rotation的属性顺序为y,x,z
				ol.rotation = new double[] {
				(ele.element("rotation").attributeValue("y") == null) ? 0 : Double.parseDouble(ele.element("rotation").attributeValue("y")),
				(ele.element("rotation").attributeValue("x") == null) ? 0 : Double.parseDouble(ele.element("rotation").attributeValue("x")),
				(ele.element("rotation").attributeValue("z") == null) ? 0 : Double.parseDouble(ele.element("rotation").attributeValue("z")) };
			}			
		}
		return ol;
	}

	/**
	 * Adds the OL element under ele and returns ele itself, not the new child.
	 */
	public Element Element(Element ele) {
		Element eleOL = ele.addElement("OL");
		eleOL.addAttribute("kind", this.typeOL.toString());
		// Writes size with at most three decimals, so 1.23456 is stored as "1.235" and does not
		// read back exactly.
		Format fm = new DecimalFormat("##0.###");
		eleOL.addAttribute("size", fm.format(this.size));
		if (this.name!=null) {
			eleOL.addAttribute("name", this.name);
		}		
		// A null entityType is not written, so XmlToOL will read it back as Surface.
		if (this.entityType!=null) {
			eleOL.addAttribute("enumEntity", this.entityType.toString());
		}
		if (this.entityIndex!=-1) {
			eleOL.addAttribute("entityIndex", String.valueOf(this.entityIndex));
		}
		if (this.sourceString!=null) {
			eleOL.addAttribute("srcStr", String.valueOf(this.sourceString));
		}
		Element eleShift = eleOL.addElement("shift");
		// 哪个shift为0则不添加其属性，下面同
		if (this.shift[0] != 0.0) {
			eleShift.addAttribute("x", String.valueOf(this.shift[0]));
		}
		if (this.shift[1] != 0.0) {
			eleShift.addAttribute("y", String.valueOf(this.shift[1]));
		}
		if (this.shift[2] != 0.0) {
			eleShift.addAttribute("z", String.valueOf(this.shift[2]));
		}
		// rotation的属性顺序为yxz
		Element elerotation = eleOL.addElement("rotation");
		if (this.rotation[0] != 0.0) {
			elerotation.addAttribute("y", String.valueOf(this.rotation[0]));
		}
		if (this.rotation[1] != 0.0) {
			elerotation.addAttribute("x", String.valueOf(this.rotation[1]));
		}
		if (this.rotation[2] != 0.0) {
			elerotation.addAttribute("z", String.valueOf(this.rotation[2]));
		}
		return ele;
	}

	// 位置相对于与land的旧位置变换
	public void shiftShiftAlongAxis(XYZ axis, double dist) {
		shift[axis.ordinal()] += dist;
		String str;
		if (axis == XYZ.Xaxis) {
			str = "x";
		} else if (axis == XYZ.Yaxis) {
			str = "y";
		} else {
			str = "z";
		}
		this.sourceString += str + dist;
	}

	public void shiftShift(double[] shift) {
		this.shift[0] += shift[0];
		this.shift[1] += shift[1];
		this.shift[2] += shift[2];
	}

	public void shiftShift3(double shift0, double shift1, double shift2) {
		this.shift[0] += shift0;
		this.shift[1] += shift1;
		this.shift[2] += shift2;
	}	
	//下面两个，内部函数处理时注意顺序，即y,x,z
	public static void tfStatic(GL10 gl, double rotationY, double rotationX, double rotationz) {//y,x,z
		if (rotationX != 0.0) {
			gl.glRotatef((float) rotationX, 1, 0, 0);
		}
		if (rotationY != 0.0) {
			gl.glRotatef((float) rotationY, 0, 1, 0);
		}
		if (rotationz != 0.0) {
			gl.glRotatef((float) rotationz, 0, 0, 1);
		}
	}

	/**
	 * Multiplies the current GL matrix by translate, then Rx, Ry and Rz. tfreverse undoes this
	 * exactly when the same OL is used on the same stack.
	 */
	public void tf(GL10 gl) {//y,x,z
		gl.glTranslatef((float) shift[0], (float) shift[1], (float) shift[2]);
		if (rotation[1] != 0.0) {
			gl.glRotatef((float) rotation[1], 1, 0, 0);
		}
		if (rotation[0] != 0.0) {
			gl.glRotatef((float) rotation[0], 0, 1, 0);
		}
		if (rotation[2] != 0.0) {
			gl.glRotatef((float) rotation[2], 0, 0, 1);
		}
	}

	/**
	 * Applies the negated rotations in the opposite order, z, y, x, and then the negative
	 * translation, which is the inverse of tf's product.
	 */
	public void tfreverse(GL10 gl) {
		if (rotation[2] != 0.0) {
			gl.glRotatef((float) -rotation[2], 0, 0, 1);
		}
		if (rotation[0] != 0.0) {
			gl.glRotatef((float) -rotation[0], 0, 1, 0);
		}
		if (rotation[1] != 0.0) {
			gl.glRotatef((float) -rotation[1], 1, 0, 0);
		}

		gl.glTranslatef(-(float) shift[0], -(float) shift[1], -(float) shift[2]);
	}

	/**
	 * Builds T(-shift)·Rx(-x)·Ry(-y)·Rz(-z). These factors are the reverse of transform's
	 * Rz·Ry·Rx·T, each one negated.
	 */
	public Matrix transformReverse() {// y,x,z
		Matrix.Identity();
		double mShift[] = new double[] { -shift[0], -shift[1], -shift[2] };
		return Matrix.Translation(mShift).
				Multiply(Matrix.RotationX(-rotation[1]).
				Multiply(Matrix.RotationY(-rotation[0]).
				Multiply(Matrix.RotationZ(-rotation[2]))));
	}

	/**
	 * rotation[0] feeds RotationY and rotation[1] feeds RotationX, because of the y, x, z storage
	 * order.
	 */
	public Matrix transform() {// Z,Y,X
		Matrix.Identity();
		return Matrix.RotationZ(rotation[2]).
				Multiply(Matrix.RotationY(rotation[0]).
				Multiply(Matrix.RotationX(rotation[1]).
				Multiply(Matrix.Translation(shift))));
	}

	// 返回该OL的中心位置
	public double[] center() {
		double sizeDisp;
		// 把size根据其类型对应的因子缩放,作为显示尺寸
		if (typeOL == OLs.Accept) {
			sizeDisp = size * EnumsMap.getDoubleVal("duAolDispScale");
		} else if (typeOL == OLs.Give) {
			sizeDisp = size * EnumsMap.getDoubleVal("duGolDispScale");
		} else {
			sizeDisp = size * EnumsMap.getDoubleVal("duCcsDispScale");
		}
		return new double[] { 0, 0, sizeDisp / 2 };
	}

	// 返回该OL的显示时的大小
	public double sizeDisp() {
		return (typeOL == OLs.Accept)
				? size * EnumsMap.getDoubleVal("duAolDispScale")
				: ((typeOL == OLs.Give)
						? size * EnumsMap.getDoubleVal("duGolDispScale")
						: size * EnumsMap.getDoubleVal("duCcsDispScale"));// OLs.CCS
	}

	/**
	 * Accept kinds draw directly at agWorld. Other kinds are first moved down z by half the
	 * shape's first parameter plus zShift. For example, with aolHeight 2 and a brick with 6
	 * entries in lOL, golIndex 3 gives zShift 3, while golIndex 2 gives zShift 1. The non-Accept
	 * path reads brick and olShape, so both must be non-null there.
	 */
	public void glDraw(GL10 gl, Matrix agWorld, Shape olShape, Brick brick, int golIndex) {
		EColor color = new EColor();
		Matrix matrix;
		if (typeOL == OLs.Accept) {
			color = EnumsMap.getColorVal("caOLcurrentColor");
			matrix=agWorld;
			
		} else {
			if (typeOL == OLs.CCS) {
				color = EnumsMap.getColorVal("cuCcsColor");
			} else if (typeOL == OLs.Give) {
				color = EnumsMap.getColorVal("cuGolColor");
			}
			// 三维绘制图元时的偏移量
			double aolHeight = EnumsMap.getOLShape("aOLconcave1").getPara()[1];
			int lOLsize = brick.getlOL().size();
			double zShift = aolHeight / 2;
			if (golIndex >= (lOLsize / 2)) {
				zShift = aolHeight / 2 + aolHeight;
			}
			double[] para = olShape.getPara();
			matrix = Matrix.Translation(new double[] { 0, 0, -para[0] / 2 - zShift });
			matrix=matrix.Multiply(agWorld);
		}
		// Push and pop keep the caller's GL matrix unchanged after drawing.
		gl.glPushMatrix();
		gl.glMultMatrixf(FloatBuffer.wrap(matrix.getMf()));		
		if (olShape != null) {
			// 重置颜色
			olShape.glDraw(gl, color, true,-1);
		}
		gl.glPopMatrix();
	}
	
	// 此OLs是否被动过
	public boolean changedOL() {
		boolean result=true;
		for (int j = 0; j < 3; j++) {
			if (rotation[j] != 0 ||shift[j] != 0) {
				return result;
			}	
		}
		return false;
	}
	// 此OLs清零
	public void reset() {
		for (int j = 0; j < 3; j++) {
			rotation[j] = 0;
			shift[j] = 0;
		}
	}
	public void setShift(double x, double y, double z) {
		this.shift[0] = x;
		this.shift[1] = y;
		this.shift[2] = z;
	}
	public void setRotation(double y, double x, double z) {
		this.rotation[0] = y;
		this.rotation[1] = x;
		this.rotation[2] = z;
	}

	public double getRotationZ() {
		return rotation[2];
	}

	public void setRotationZ(double z) {
		this.rotation[2] = z;
	}

	public void setShiftByAxis(final XYZ axis, double value) {
		this.shift[axis.ordinal()] = value;
	}

	// 在当前旋转的基础上再旋转deg
	public void incRotationAboutAxis(final XYZ i, double deg) {
		if (deg != 0) {
			if (i == XYZ.Yaxis) {
				this.rotation[0] += deg;
				this.sourceString += "p"+deg;
			} else if (i == XYZ.Xaxis) {
				this.rotation[1] += deg;
				this.sourceString += "a"+deg;
			} else {
				this.rotation[2] += deg; 
				this.sourceString += "t"+deg;
			}
			if (i==XYZ.Zaxis) {
				// IEEEremainder wraps z into [-180, 180]; 170 plus 30 gives 200, and 200 -
				// 360·round(0.556) = -160.
				this.rotation[2]=Math.IEEEremainder(rotation[2],360);
			} else {
				adjustRotation012();
			}
		}
	}

	// 相对于当前位置在axes方向上产生偏移
	public void ctrlShift(XYZ axis,double xScale,double yScale,double zScale) {
		if (axis!=XYZ.Others) {
			double[] direction=new double[] {
					(axis==XYZ.Xaxis?1:0),
					(axis==XYZ.Yaxis?1:0),(axis==XYZ.Zaxis?1:0)};
			
			this.shiftShift3(direction[0]*xScale,direction[1]*yScale,direction[2]*zScale);
		}
	}	

	// 如果当前旋转角为X或Y，则根据t_alpha和t_phi在axes方向上产生偏移
	public void ctrlRotate(XYZ axis, double tAlpha, double tPhi, double tThida) {
		if (axis!=XYZ.Others) {
			
			if (axis==XYZ.Zaxis) {
				this.rotation[2]+=tThida;
			} else {	
				double[] direction=new double[] {
						(axis==XYZ.Xaxis?1:0),
						(axis==XYZ.Yaxis?1:0),0};
						
				double[] startZaxis =Function.NormalByPhiAlpha(rotation[0],rotation[1]);
				if (axis==XYZ.Xaxis) {
					this.rotation=Function.RotationByZaxis(startZaxis,direction,tAlpha);
				} else {
					this.rotation=Function.RotationByZaxis(startZaxis,direction,tPhi);
				}
			}
		}
	}

	//设置在某个axes上的旋转角度
	public void setRotationByAxis(XYZ i, double deg) {
		if (deg != 0) {
			if (i == XYZ.Yaxis) { 
				this.rotation[0] = deg;
			} else if (i == XYZ.Xaxis) {
				this.rotation[1] = deg;
			} else {
				this.rotation[2] = deg;
			}
		}
	}

	// 绕Z翻转
	public void reverseZ() {
		Function.ReverseZ(rotation);
	}

	// 绕Z翻转
	public static Matrix reverseZmultify(Matrix matrix) {
		OL zOL=new OL(OLs.Accept);
		zOL.reverseZ();
		Matrix matrix_reverse=zOL.transform();
		return matrix_reverse.Multiply(matrix);
	}

	// 获得matrix对应的orientation和offset
	public static OL getWorldOL(Matrix matrix) {
		OL worldOL=new OL(OLs.Accept);
		worldOL.shift= new double[] { matrix.get(4, 1),matrix.get(4, 2),matrix.get(4, 3)};
		double[] ds={0,0,0};//暂时为0
		double[] rotation=Function.GetRotationByNormal(0,new double[] { -matrix.get(1, 3),-matrix.get(2, 3),-matrix.get(3, 3)});
		//求矢量v在x轴和y轴上的分量对应的y轴的角度
		double[] vecY=new double[] {0,0,0};
		vecY[0]=0;
		vecY[1]=Math.cos(rotation[0]);
		vecY[2]=Math.sin(rotation[0]);
		
		//求rotation[0]绕的z轴的角度
		//点积小于0.0001认为不必旋转
		double[] vecY2=new double[] {matrix.get(1, 2),matrix.get(2, 2),matrix.get(3, 2)};
		double vecDot=GltMath.gltVectorDotProduct(vecY,vecY2);
		double[] vecX=new double[3];
		
		GltMath.gltVectorCrossProduct(vecY,vecY2,vecX);
		if (vecDot<0.0001) { 
			rotation[2]=0;
		} else {
			rotation[2]=Math.asin(vecDot);
		}
		rotation[2]*=Math.signum(vecX[0]);
		//限定符合旋转的范围
		rotation=Function.AdjustRadD(rotation);
		final double ip=180/Math.PI;
		// Converts to degrees and swaps the first two entries, so the result follows the y, x, z
		// storage order.
		worldOL.rotation= new double[] { rotation[1]*ip,rotation[0]*ip,rotation[2]*ip};
		return worldOL;
	}
	
	//adjust rotation[0][1][2]
	private void adjustRotation012() {
		rotation=Function.AdjustDegD(this.rotation);
	}
	
	// 是否拾取的为相应面
		public boolean isOnFace(int iFacePicked) {
			boolean result = false;
			if (sourceString != null) {
				String string = "F" + String.valueOf(iFacePicked);
				if (sourceString.indexOf(string) != -1) {
					result = true;
				}
			}
			return result;
		}

	
	// getter / setter
	public double[] getShift() {
		return shift;
	}
	public void setShift(double[] shift) {
		this.shift = new double[] { shift[0], shift[1], shift[2] };
	}
	public double[] getRotation() {
		return rotation;
	}
	public void setRotation(double[] rotation) {
		this.rotation = new double[] { rotation[0], rotation[1], rotation[2] };
	}

	public double getSize() {
		return size;
	}
	public void setSize(double size) {
		this.size = size;
	}
	public OLs getTypeOL() {
		return typeOL;
	}
	public void setTypeOL(OLs typeOL) {
		this.typeOL = typeOL;
	}
	public Entitys getEntityType() {
		return entityType;
	}
	public void setEntityType(Entitys entityType) {
		this.entityType = entityType;
	}
	public int getEntityIndex() {
		return entityIndex;
	}
	public void setEntityIndex(int entityIndex) {
		this.entityIndex = entityIndex;
	}

	public String getSourceString() {
		return sourceString;
	}

	public void setSourceString(String sourceString) {
		this.sourceString = sourceString;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
