/*
 * Holds a 4×4 transform as 16 doubles in row-major order, with element (row, column) at
 * row*4+column. It builds translations and rotations for points taken as row vectors (x,y,z,1), so
 * the shift sits in row 3 (indices 12–14). Static factories start from an identity and fill in one
 * transform. rotate, rotate1p, rotate2p, Shift and Unity overwrite this matrix's own entries.
 * rotate2p chains rotations through bMultify to turn about any line, and CoordByRotate2p applies
 * that matrix to one point, using rotate1p when the line runs along X.
 */
package library;

public class Matrix{

	/**
	 * Entries 12–14 hold the translation, which CoordByRotate2p adds after the rotation part.
	 */
	private double[] values; // values for 4*4 matrix
	
	public Matrix()
	{
		Unity();
	}
	
	/**
	 * Copies all 16 entries into a fresh array, so later changes to one matrix do not reach the
	 * other.
	 */
	public Matrix Clone()
	{
		Matrix mat = new Matrix();
		for(int j=0;j<16;j++){
			mat.values[j] = values[j];
		}
		return mat;
	}
	
		
	public Matrix(Matrix mat)
	{
		 values = new double[16];
		 for(int j=0;j<16;j++){
				values[j] = mat.values[j];
		 }
	}
	
	/**
	 * Copies the first 16 entries of v; a shorter array throws ArrayIndexOutOfBoundsException and
	 * extra entries are ignored.
	 */
	public Matrix(double[] v)
	{
		 values = new double[16];
		 for(int j=0;j<16;j++){
				values[j] = v[j];
		 }
	}
	
	/**
	 * Only the flat index is bounds-checked, so an out-of-range pair can land on another element:
	 * (0,5) reads (1,1).
	 */
	public double get(int row, int column){
		return values[row*4+column];
	}
	
	public Matrix Multiply(Matrix inMatrix)
	{
		double[] outMatrix= new double[16];
		// The argument is passed as a getM copy, and the result is wrapped in a new matrix built
		// from outMatrix.
		Function.gltMultiplyMatrix(inMatrix.getM(),values,outMatrix);
		return new Matrix(outMatrix);
	}
	
	// translation ************************************ 
	// Loads a translation matrix
	public static Matrix Translation(double[] disp)
	{
		// The displacement goes in row 3, so a row vector picks it up through its trailing 1: disp
		// (2,0,0) moves (1,1,1) to (3,1,1).
		Matrix matrix = Matrix.Identity();
		matrix.setMatrix(3,0,disp[0]);         
		matrix.setMatrix(3,1,disp[1]);         
		matrix.setMatrix(3,2,disp[2]);              
		return matrix;
	}
	
	public static Matrix RotationX(double deg)
	{
		Matrix matrix = Matrix.Identity();
		matrix.rotate(XYZ.Xaxis.ordinal(), deg);
		return matrix;
	}
	
	public static Matrix RotationY(double deg)
	{
		Matrix matrix = Matrix.Identity();
		matrix.rotate(XYZ.Yaxis.ordinal(), deg);
		return matrix;
	}
	
	public static Matrix RotationZ(double deg)
	{
		Matrix matrix = Matrix.Identity();
		matrix.rotate(XYZ.Zaxis.ordinal(), deg);
		return matrix;
	}
	
	public static Matrix RotationAxis(double[] axisVec,double  deg)
	{
		return null;
	}
	
	private void JustifyCosSin(double deg,double[] radCosSin)
	{
		 radCosSin[0] = Math.cos(Math.PI / 180 * deg);
		 radCosSin[1] = Math.sin(Math.PI / 180 * deg);
		 // Only whole angles take exact values, and sign restores the direction. For -270, sine is
		 // -1 * -1 = 1, which matches sin(-270 degrees). Fractional angles and angles of 360 or
		 // more fall to the default and keep the Math results.
		 int adeg = deg == Math.rint(deg) ? (int)Math.abs(deg) : -1;
		 double sign = Math.signum(deg);
		 
		 switch(adeg)
		  {
		    case 90 : radCosSin[0] = 0; radCosSin[1] = 1 * sign; break;
		    case 180: radCosSin[0] = -1; radCosSin[1] = 0; break;
		    case 270: radCosSin[1] = -1 * sign; radCosSin[0] = 0;  break;
		    case 60: radCosSin[0] = 0.5; break;
		    case 120:
		    case 240: radCosSin[0] = -0.5; break;
		    case 30:
		    case 150: radCosSin[1] = 0.5 * sign; break;
		    case 210: radCosSin[1] = -0.5 * sign; break;
		    default: 
		  }
	}	
	
	
	/**
	 * Replaces this matrix with this × b, with this on the left. The product goes into a temporary
	 * first so entries still needed are not overwritten midway. For row vectors the result applies
	 * this first, then b.
	 */
	public void bMultify(double[] b)
	 {
	  double[] m = new double[16] ;
	 
	  int j,k;
      for(j=0;j<4;j++)
	   { for (k=0;k<4;k++)
	    {  m[j*4+k] =  values[j*4+0] * b[k+0] +
	                  values[j*4+1]*b[k+4] + 
	 		          values[j*4+2]*b[k+8] + 
				      values[j*4+3]*b[k+12];
       }
      }
	  
	  for(j=0;j<4;j++)
	   { for (k=0;k<4;k++)
	    {  this.values[j*4+k] = m[j*4+k];
       }
      }
	 }
	 
	
	/**
	 * Builds a rotation by deg about the line from c1 to c2 and applies it to inCoord as a row
	 * vector (x,y,z,1). Only columns 0–2 are used, so there is no perspective divide.
	 */
	public static double[] CoordByRotate2p(double[] c1,double[] c2,double deg,double[] inCoord)
	{
         Matrix rotation = new Matrix();		
		
		 // rotate2p returns false when the line has no Y or Z extent, that is, it runs along X or
		 // c1 equals c2. The X-parallel line through c1 is then used instead.
		 if (!rotation.rotate2p(c1,c2,deg))
				  {
			   XYZ axis = XYZ.Xaxis;
			   
				   // With c1=(5,0,0) and c2=(1,0,0), _Xaxis is chosen and the turn is reversed,
				   // matching a line that points along −X.
				   if (c2[0] < c1[0])  
					   axis = XYZ._Xaxis;				   
					   rotation.rotate1p(c1,axis.ordinal(),deg);
				  }
		
		 double[] e = rotation.getM();
		
		 // Matrix e=Rotation
		 double[] outCoord = new double[]{
				 inCoord[0]*e[0]+inCoord[1]*e[4] +inCoord[2]*e[8] +e[12],
				 inCoord[0]*e[1]+inCoord[1]*e[5] +inCoord[2]*e[9] +e[13],
				 inCoord[0]*e[2]+inCoord[1]*e[6] +inCoord[2]*e[10]+e[14],
		 };
		 
		 return outCoord;
	}
	
   public static float[] doubleToFloat(double[] coord)
   {
   	// Only the first three elements are converted; a shorter array throws.
   	return new float[]{(float)coord[0],(float)coord[1],(float)coord[2]};
   }
   
   public static double[] floatToDouble(float[] coord)
   {
   	return new double[]{(double)coord[0],(double)coord[1],(double)coord[2]};
   }
   
   public static float[] CoordByRotate2pF(float[] c1,float[] c2,float deg,float[] inCoord)
   {
   	
   	// The work is done in double, and only the result is narrowed back to float.
   	return doubleToFloat(CoordByRotate2p(floatToDouble(c1),floatToDouble(c2),(double)deg,floatToDouble(inCoord)));
   }
	
   /**
    * Loads this matrix with a rotation by deg about the line through c1 and c2, turning
    * anticlockwise when viewed from c2 back toward c1. Returns false, without building the
    * rotation, when the line runs along X.
    */
   public boolean rotate2p(double[] c1,double[] c2,double deg)
   {
          
       double[] radCosSin = new double[]{0,0};
       JustifyCosSin(deg,radCosSin);

        // Initalize a new 4x4 matrix
       int j;
       // Indices 12–14 are not cleared here; they are set from c1 below.
       for (j = 1;j<12;j++)
		  {
          this.values[j] = 0;
		  }
       values[15] = 1;
       values[10] = 1;
       values[5]  = 1;
       values[0]  = 1;
		
	  // Shift rotation point to coordinate system
      if (deg == 0)  return true;
		  
	  // Moving c1 to the origin first makes the axis pass through the origin during the rotations.
	  this.values[12] = -c1[0];
	  this.values[13] = -c1[1];
	  this.values[14] = -c1[2];
		  
	  // direction of the rotation axis
	  double dx = c2[0] - c1[0];
	  double dy = c2[1] - c1[1];
	  double dz = c2[2] - c1[2];
		  
      // Axis lies along X; cannot be handled here
      double planeDist = Math.sqrt(Math.pow(dy,2.0)+ Math.pow(dz,2.0));
      // With dy=dz=0 the t1 angle would divide by zero, so the caller handles this case.
      if (planeDist == 0)   return false;
 	  
	  // length is non-zero here because planeDist > 0.
	  double length = Math.sqrt(Math.pow(dx,2.0)+ Math.pow(dy,2.0)+ Math.pow(dz,2.0));
	  
	  double[] t1 = new double[16];
	  double[] t2 = new double[16];
	  double[] t3 = new double[16];
	  
	  for (j = 1;j<15;j++)
		  t1[j] = t2[j] = t3[j] = 0;
	  	  
	  t1[15] = 1;
	  t1[0]  = 1;
	  // t1 turns about X to move the axis into the XZ plane, with y' = y·c − z·s, c = dz/pd and s
	  // = dy/pd. For axis (0,3,4): pd=5, c=0.8, s=0.6, and the axis becomes (0,0,5).
	  t1[10] = t1[5]  = dz / planeDist;
	  t1[6]  = dy / planeDist;
	  t1[9] = -t1[6];
	  
	  this.bMultify(t1);
	  
	  t2[15] = t2[5]  = 1;
	  // t2 turns about Y to bring (dx,0,pd) onto +Z, with x' = x·pd/L − z·dx/L. For (3,0,4): L=5,
	  // x' = 3·0.8 − 4·0.6 = 0 and z' = 5.
	  t2[0] = t2[10] = planeDist / length;
	  t2[2] = dx / length;
	  t2[8] = -t2[2];
	  
	  this.bMultify(t2);
	  
	  t3[15] = t3[10] = 1;
	  // The actual turn by deg about Z, which is now the axis: x' = x·cos − y·sin, so 90 sends
	  // (1,0,0) to (0,1,0).
	  t3[0] = t3[5] = radCosSin[0];
	  t3[1] = radCosSin[1];
	  t3[4] = -t3[1];
	  
	  this.bMultify(t3);
	  
	  // Negating the sine entries transposes t2, which is its inverse. t1 is undone the same way,
	  // and the inverses must come in reverse order: t2 first, then t1.
	  t2[8] = -t2[8];
	  t2[2] = -t2[2];
	  
	  this.bMultify(t2);
	  
	  t1[6] = -t1[6];
	  t1[9] = -t1[9];
	  
	  this.bMultify(t1);
	
	  
	  // t3 is reused as a translation back by c1; indices 1–11 include its sine entries, which
	  // must be cleared.
	  for (j = 1;j<12;j++)
		  t3[j] = 0;
      
	  t3[15] = t3[10] = t3[5] = t3[0] = 1;
	  t3[12] = c1[0];
	  t3[13] = c1[1];
      t3[14] = c1[2];	  
      
	  this.bMultify(t3);
	  
	  return true;
   }
	
	/**
	 * Loads a rotation by deg about a line through c1 parallel to one coordinate axis; axis is an
	 * XYZ ordinal.
	 */
	public void rotate1p(double[] c1,int axis,double deg)
	{
		 double[] radCosSin = new double[]{0,0};
		 JustifyCosSin(deg,radCosSin);

		  // Initalize a new 4x4 matrix
		 int j;
	       for (j = 1;j<12;j++)
		  {
	       this.values[j] = 0;
		  }
	       values[15] = 1;
	       values[10] = 1;
	       values[5]  = 1;
	       values[0]  = 1;
		
		  // Shift rotation point to coordinate system
		  this.values[12] = -c1[0];
		  this.values[13] = -c1[1];
		  this.values[14] = -c1[2];
			  
		  // y' = y·cos − z·sin and z' = y·sin + z·cos.
		  if (axis == XYZ.Xaxis.ordinal())
		  {   
			  this.values[5] = this.values[10]  = radCosSin[0];
			  this.values[6] = radCosSin[1];
			  this.values[9] = -this.values[6];
		  }
		 // These are the Xaxis entries with the sine's sign swapped, which is a rotation by −deg
		 // about X.
		 if (axis == XYZ._Xaxis.ordinal())
		   {   
			  this.values[5] = this.values[10]  = radCosSin[0];
			  this.values[9] = radCosSin[1];
			  this.values[6] = -this.values[9];
   		   }		 
		
		  // Any axis value not handled here leaves the rotation part as identity, so points stay
		  // where they are.
		  if (axis == XYZ.Yaxis.ordinal())
		  {   
			  this.values[0] = this.values[10]  = radCosSin[0];
			  this.values[8] = radCosSin[1];
			  this.values[2] = -this.values[8];
		  }
		
		  if (axis == XYZ.Zaxis.ordinal())
		  {
			  this.values[0] = this.values[5] = radCosSin[0];
			  this.values[1] = radCosSin[1];
			  this.values[4] = -this.values[1];
		  }

		  // The shift row is rotated too and c1 added back, so points turn about c1 as in rotate2p.
		  double[] shift = {values[12], values[13], values[14]};
		  for (j = 0; j < 3; j++)
			  this.values[12 + j] = c1[j] + shift[0] * values[j] + shift[1] * values[4 + j] + shift[2] * values[8 + j];
	}
	
	// Rotation axis *********************************** 
	// Loads a rotation matrix
	// around the given axis
	public void rotate(int axis, double deg)
	{                 
		double[] radCosSin = new double[]{0,0};
		JustifyCosSin(deg,radCosSin);

		 // Inicialize a new 4x4 matrix
		 int j;
	     // Going up to 14 also clears the translation, so the result is a pure rotation about the
	     // origin; any axis other than the three ordinals leaves the identity.
	     for (j = 1;j<15;j++)
		  {
	       this.values[j] = 0;
		  }
	       values[15] = 1;
	       values[10] = 1;
	       values[5]  = 1;
	       values[0]  = 1;
		   
		  if (axis == XYZ.Xaxis.ordinal())
		  {   
			  this.values[5] = this.values[10]  = radCosSin[0];
			  this.values[6] = radCosSin[1];
			  this.values[9] = -this.values[6];
		  }
		
		  if (axis == XYZ.Yaxis.ordinal())
		  {   
			  this.values[0] = this.values[10]  = radCosSin[0];
			  this.values[8] = radCosSin[1];
			  this.values[2] = -this.values[8];
		  }
		
		if (axis == XYZ.Zaxis.ordinal())
		  {
			  this.values[0] = this.values[5] = radCosSin[0];
			  this.values[1] = radCosSin[1];
			  this.values[4] = -this.values[1];
		  }
	}
	
   public void Shift(double[] s)
   {

       // Any rotation part is discarded; unlike Translation, this changes the matrix itself.
       this.values = new double[16];
	   // Initalize a new 4x4 matrix
	   int j;
	     for (j = 1;j<12;j++)
		  {
	       this.values[j] = 0;
		  }
	       values[15] = 1;
	       values[10] = 1;
	       values[5]  = 1;
	       values[0]  = 1;
	       
	       this.values[12] = s[0];
	       this.values[13] = s[1];
	       this.values[14] = s[2];
  }
	// Unity matrix ********************************** 
	// Loads a unity matrix
	public void Unity()
	{
 
        // A new array is allocated, so an array handed in earlier through setM is no longer linked
        // to this matrix.
        this.values = new double[16];
	   // Initalize a new 4x4 matrix
	   int j;
	     for (j = 1;j<15;j++)
		  {
	       this.values[j] = 0;
		  }
	       values[15] = 1;
	       values[10] = 1;
	       values[5]  = 1;
	       values[0]  = 1;
	}
	
	public static Matrix Identity()
	{
		Matrix matrix = new Matrix();
		matrix.Unity();
		return matrix;
	}
	
	public double getMatrix(int row,int column)
	{
		return this.values[row*4+column];
	}
	
	/**
	 * Uses the same indexing as get, with no check on row or column.
	 */
	public void setMatrix(int row,int column,double value)
	{
		this.values[row*4+column] = value;
	}

    public double[] getM()
    {
    	 // Returns a copy, so callers can change it without touching this matrix.
    	 double[] out = new double[16];
    	 for(int j=0;j<16;j++){
				out[j] = values[j];
		 }
    	 return out;
    }
    
    public float[] getMf()
    {
    	 float[] out = new float[16];
    	 for(int j=0;j<16;j++){
				out[j] = (float)values[j];
		 }
    	 return out;
    }
    
    public void setM(double[] value)
    {
    	// Stores the given array itself, so later writes through either reference show in both.
    	// Other methods index up to 15, so it needs at least 16 entries.
    	this.values = value;
    }
	/**
	 * Only the ordinals are used as axis codes: 0–2 for X, Y and Z, and 4 for reversed X. Other
	 * constants match no branch and leave the rotation as identity.
	 */
	public enum XYZ{Xaxis,Yaxis,Zaxis,Others,_Xaxis,_Yaxis,_Zaxis}
    
    
}
