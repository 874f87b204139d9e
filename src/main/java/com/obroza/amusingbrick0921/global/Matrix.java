/*
 * Represents a 4x4 transform as 16 doubles in row-major order, index row*4+column, with
 * translation in row 3, where a row vector multiplied on the left picks it up. Static factories
 * start from identity and then write translation or single-axis rotation terms. rotate and Shift
 * overwrite the whole matrix instead of composing, and bMultify forms the product in place. The
 * array getters return copies in double, float or transposed form.
 */
package com.obroza.amusingbrick0921.global;

public class Matrix 
{
	private double[] m;   //右乘向量所导致的矩阵
	
	/**
	 * Same constant order as EnumsMap.XYZ, so ordinals from either enum select the same axis in
	 * rotate.
	 */
	public enum XYZ {Xaxis, Yaxis, Zaxis, Others, _Xaxis, _Yaxis, _Zaxis}   //坐标轴
	
	/**
	 * No per-index bounds check: get(0,4) reads m[4], which is row 1, column 0; only indices past
	 * 15 throw.
	 */
	public double get (int row, int column){
        return m[row *4 + column];
    }
	
	public Matrix()  //生成单位矩阵
	{
		Unity();
		return;
	}
	
	public Matrix Clone()
	{
		Matrix mat= new Matrix();
		for(int i=0; i<16; i++) mat.m[i]=m[i];
		return mat;
	}
	
	public Matrix(Matrix mat)
	{
		m = new double[16];
		for(int i=0; i<16; i++) m[i]=mat.m[i];	
		return;
	}
	
	public Matrix(double[] mat)
	{
		m = new double[16];
		for(int i=0; i<16; i++) m[i]=mat[i];	
		return;
	}
	
	public Matrix Multiply(Matrix inMatrix)
	{  
		Matrix result = new Matrix();
		return result;
	}
	
	/**
	 * Displacement goes to indices 12 to 14; for disp (2,3,4), the row vector (1,1,1,1) maps to
	 * (3,4,5,1).
	 */
	public static Matrix Translation(double[] disp)//生成右乘向量所导致的矩阵
	{
		Matrix mat=Identity();
		mat.setMatrix(3, 0, disp[0]);
		mat.setMatrix(3, 1, disp[1]);
		mat.setMatrix(3, 2, disp[2]);
		return mat;
	}

	public static Matrix RotationX(double degreesX)//生成右乘向量所导致的矩阵
	{
		
		Matrix mat=Identity();
		mat.rotate(XYZ.Xaxis.ordinal(), degreesX);
		return mat;
	}
	
	public static Matrix RotationY(double degreesY)//生成右乘向量所导致的矩阵
	{
		Matrix mat=Identity();
		mat.rotate(XYZ.Yaxis.ordinal(), degreesY);
		return mat;
	}
	
	public static Matrix RotationZ(double degreesZ)//生成右乘向量所导致的矩阵
	{
		Matrix mat=Identity();
		mat.rotate(XYZ.Zaxis.ordinal(), degreesZ);
		return mat;
	}
	
	public static Matrix RotationAxis(double[] axis, double degrees)
	{ 
		return null;
	}	
	
	/**
	 * Converts degrees to radians with the library factor, then writes cos to result[0] and sin to
	 * result[1]; result needs at least two elements.
	 */
	private void JustifyCosSin(double degrees, double[] result)
	{
		// 角度转弧度
		result[0] = Math.cos(degrees * library.Function.GLT_PI_DIV_180);
		result[1] = Math.sin(degrees * library.Function.GLT_PI_DIV_180);
		return;
	}
	
	public void bMultify(double[] other)
	{
		// The product goes into a scratch array first, because writing m cell by cell would feed
		// changed entries into later sums. The result is this matrix times other, with this on the
		// left.
		double[] s= new double[16];
	    for (int i=0; i<4; i++)
	    { for(int j=0; j<4; j++)
	    	s[i*4+j]=m[i*4+0]*other[j+0]+m[i*4+1]*other[j+4]+m[i*4+2]*other[j+8]+m[i*4+3]*other[j+12];
	    }
	
	    for (int i=0; i<4; i++)
	    { for(int j=0; j<4; j++)
	    	m[i*4+j]=s[i*4+j];
	    }
	    return;
	}
	
	public static double[] CoordByRotate2p(double[] pathPoint, double[] rotatePoint, double degrees, double[] inCoord)
	{
		double[] Coord = new double[3];
		return Coord;
	}
	
	public static float[] doubleToFloat(double[] d3D)
	{
		float[] result={(float) d3D[0], (float) d3D[1], (float) d3D[2]};		
		return result;		
	}
	
	public static double[] floatToDouble(float[] d3D)
	{
		double[] result={d3D[0], d3D[1], d3D[2]};		
		return result;		
	}
	
	public static float[] CoordByRotate2pF(float[] pathPoint, float[] rotatePoint, float degrees, float[] inCoord)
	{
		double[] Coord = new double[3];
		return doubleToFloat(Coord);
	}
	
	public boolean rotate2p(double[] pathPoint, double[] rotatePoint, double degrees)
	{
		return true;
	}
	
	public void rotate1p(double[] pathPoint, int axis, double degrees)
	{
		return;
	}
	
	public void rotate(int axis, double degrees)
	{
		double[] CosSin= {0, 0};     //弧度对应的Cos、Sin值
		JustifyCosSin(degrees, CosSin);  //求出CosSin弧度对应的Cos、Sin值
		
		double[] g;                  //旋转坐标对应的局部坐标转换矩阵
		
		// Resets to identity before writing the axis terms, so earlier content is discarded, not
		// composed.
		for (int i=1; i<15; i++) m[i]=0;
		g= m;
		g[15]=1; g[10]=1; g[5] =1; g[0] =1;  //建立基本矩阵
		if(axis==Matrix.XYZ.Xaxis.ordinal())  //按X轴旋转
			{g[5] = CosSin[0]; g[10]= g[5]; g[6] = CosSin[1]; g[9]=-g[6];}
		else if (axis==Matrix.XYZ.Yaxis.ordinal())  //按Y轴旋转
			{g[0] = CosSin[0]; g[10]= g[0]; g[8] = CosSin[1]; g[2]=-g[8];}
		// Example: 90 degrees about Z sets row 0 to about (0,1,0,0) and row 1 to (-1,0,0,0), so
		// (1,0,0,1) maps to (0,1,0,1). An axis other than 0, 1 or 2 leaves the identity.
		if(axis==Matrix.XYZ.Zaxis.ordinal())  //按Z轴旋转
			{g[0] = CosSin[0]; g[5] = g[0]; g[1] = CosSin[1]; g[4]=-g[1];}	
		return;
	}
	
	public void Shift(double[]disp)
	{
		// A fresh array means any array given earlier to setM is no longer shared; the translation
		// indices match Translation.
		m= new double[16];
		for (int i=1; i<12; i++) m[i]=0;
		double[] g=m;
		
		g[15]=1; g[10]=1; g[5] =1; g[0] =1;  //建立基本矩阵
		
		g[12] = disp[0];   //X轴移动
		g[13] = disp[1];   //Y轴移动
		g[14] = disp[2];   //Z轴移动
		return;
	}
	
	
	public void Unity()
	{
		m= new double[16];
		for (int i=1; i<15; i++) m[i]=0;
		double[] g= m;
		g[15]=1; g[10]=1; g[5] =1; g[0] =1;  //建立基本矩阵
		return;
	}

	public static Matrix Identity()
	{
		Matrix mat= new Matrix();
		mat.Unity();
		return mat;
	}

	public double getMatrix(int row, int column)
	{
		return m[row*4+column];
	}
	
	public void setMatrix(int row, int column, double value)
	{
		m[row*4+column] = value;
	}
	
	public double[] getM() {
		double[] result= new double[16];
		for (int i=0; i<16; i++) result[i]=m[i];
		return result;
	}
	
	/**
	 * Returns the transpose: result[i*4+j] is m[j*4+i], so the translation lands at indices 3, 7
	 * and 11.
	 */
	public double[] getglM() {
		double[] result= {m[0], m[4], m[8],  m[12],
						  m[1], m[5], m[9],  m[13],
						  m[2], m[6], m[10], m[14],
						  m[3], m[7], m[11], m[15]};
		return result;
	}
	
	public float[] getMf() {
		float[] result= new float[16];
		for (int i=0; i<16; i++) result[i]=(float)m[i];
		return result;
	}
	
	/**
	 * Keeps the caller's array itself, so later writes to it change this matrix and vice versa.
	 */
	public void setM(double[] matrix) {
		m =matrix;
	}
}
