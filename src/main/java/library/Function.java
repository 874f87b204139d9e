/*
 * Static math helpers for 3-element vectors, 4x4 column-major matrices and turning a direction
 * normal into three rotation angles. GetRotationByNormal is the core: it normalizes the caller's
 * normal in place, asks the boolean RightRotationByNormal for exact angles when the normal is
 * axis-aligned, and otherwise derives them with asin and atan2. GetRotationByNormalDeg and
 * GetRotationByNormalRad wrap it for degree or radian output, and the RotationByZaxis methods feed
 * it a direction rotated by Matrix.CoordByRotate2p. AdjustDegD folds degree triples into canonical
 * ranges, and AdjustRadF/AdjustRadD reuse it for radians. Most methods modify the arrays they are
 * given.
 */
package library;

/////////////////////////////////////////////////////////////////////////////
//
//   Collection of helper functions for math
//
/////////////////////////////////////////////////////////////////////////////

public class Function {

    // Constants
    public static final double            GLT_PI = 3.141592653589793;
    /**
     * Multiply degrees by this to get radians; GLT_INV_PI_DIV_180 converts radians back to
     * degrees.
     */
    public static final double            GLT_PI_DIV_180 = 0.017453292519943295;
    public static final double            GLT_INV_PI_DIV_180 = 57.29577951308232;

    
    
    /**
     * Scales only elements 0 to 2, in place; longer arrays keep their other elements.
     */
    public static void gltScaleVector(float[] vNormal, float scale) {
        vNormal[0] *= scale;
        vNormal[1] *= scale;
        vNormal[2] *= scale;

    }
    public static void gltScaleVector(double[] vNormal, double scale) {
        vNormal[0] *= scale;
        vNormal[1] *= scale;
        vNormal[2] *= scale;

    }


    // NORMALIZE A 3D VECTOR
    /////////////////////////////////////////////////////////////////////////////

    public static void gltNormalizeVector(float[] vNormal) {
        // A zero-length vector gives an infinite factor, so components turn to NaN or infinity;
        // GetRotationByNormal checks the length before calling this.
        float length = (float) (1.0  / gltGetVectorLength(vNormal));

        vNormal[0] *= length;
        vNormal[1] *= length;
        vNormal[2] *= length;
    }

    // GET THE LENGTH OF A VECTOR
    /////////////////////////////////////////////////////////////////////////////

    public static float gltGetVectorLength(float[] vVector) {
        return (float)(Math.sqrt((vVector[0] * vVector[0]) + (vVector[1] * vVector[1]) + (vVector[2] * vVector[2])));
    }
    public static void gltNormalizeVector(double[] vNormal) {
        double length = 1.0  / gltGetVectorLength(vNormal);

        vNormal[0] *= length;
        vNormal[1] *= length;
        vNormal[2] *= length;
    }

    // GET THE LENGTH OF A VECTOR
    /////////////////////////////////////////////////////////////////////////////
    public static double gltGetVectorLength(double[] vVector) {
        return (Math.sqrt((vVector[0] * vVector[0]) + (vVector[1] * vVector[1]) + (vVector[2] * vVector[2])));
    }

	

	// MATRIX/TRANSFORMATIONS FUNCTIONS

	/////////////////////////////////////////////////////////////////////////////
	//
	// MULTIPLY TWO 4X4 MATRICES TOGETHER
    //
	/////////////////////////////////////////////////////////////////////////////

    public static void gltMultiplyMatrix(double[] m1, double[] m2, double[] mProduct) {
		// Matrices use column-major order (element = column*4 + row), so each entry is row i of m1
		// dotted with column j of m2, giving m1 x m2. mProduct must be a different array from m1
		// and m2, because entries written early are read again by later lines.
		mProduct[0] = m1[0] * m2[0] + m1[4] * m2[1] + m1[8] * m2[2] + m1[12] * m2[3];
		mProduct[4] = m1[0] * m2[4] + m1[4] * m2[5] + m1[8] * m2[6] + m1[12] * m2[7];
		mProduct[8] = m1[0] * m2[8] + m1[4] * m2[9] + m1[8] * m2[10] + m1[12] * m2[11];
		mProduct[12] = m1[0] * m2[12] + m1[4] * m2[13] + m1[8] * m2[14] + m1[12] * m2[15];

		mProduct[1] = m1[1] * m2[0] + m1[5] * m2[1] + m1[9] * m2[2] + m1[13] * m2[3];
		mProduct[5] = m1[1] * m2[4] + m1[5] * m2[5] + m1[9] * m2[6] + m1[13] * m2[7];
		mProduct[9] = m1[1] * m2[8] + m1[5] * m2[9] + m1[9] * m2[10] + m1[13] * m2[11];
		mProduct[13] = m1[1] * m2[12] + m1[5] * m2[13] + m1[9] * m2[14] + m1[13] * m2[15];

		mProduct[2] = m1[2] * m2[0] + m1[6] * m2[1] + m1[10] * m2[2] + m1[14] * m2[3];
		mProduct[6] = m1[2] * m2[4] + m1[6] * m2[5] + m1[10] * m2[6] + m1[14] * m2[7];
		mProduct[10] = m1[2] * m2[8] + m1[6] * m2[9] + m1[10] * m2[10] + m1[14] * m2[11];
		mProduct[14] = m1[2] * m2[12] + m1[6] * m2[13] + m1[10] * m2[14] + m1[14] * m2[15];

		mProduct[3] = m1[3] * m2[0] + m1[7] * m2[1] + m1[11] * m2[2] + m1[15] * m2[3];
		mProduct[7] = m1[3] * m2[4] + m1[7] * m2[5] + m1[11] * m2[6] + m1[15] * m2[7];
		mProduct[11] = m1[3] * m2[8] + m1[7] * m2[9] + m1[11] * m2[10] + m1[15] * m2[11];
		mProduct[15] = m1[3] * m2[12] + m1[7] * m2[13] + m1[11] * m2[14] + m1[15] * m2[15];
	}
    
	public static void ReverseZ(double[] rotation) {
		
		
		// Angles of exactly plus or minus 90 in element 0 only flip sign; the other cases negate
		// element 0 and move element 1 by 180, e.g. {30, 45} becomes {-30, -135}.
		if (rotation[0]==90) rotation[0] = -90;
		else if (rotation[0]==-90) rotation[0] = 90;
		else if (rotation[1]==0){
			// The ternary keeps a zero angle as +0.0 instead of producing -0.0.
			rotation[1]=180; rotation[0] = rotation[0]!=0?-rotation[0]:0;
		}
		else if (rotation[1]>0) {
			rotation[0] = rotation[0]!=0?-rotation[0]:0;
			rotation[1] = -180+rotation[1];
		}
		else if (rotation[1]<0) {
			rotation[0] = rotation[0]!=0?-rotation[0]:0;
			rotation[1] = 180+rotation[1];
		}
	}

	// Normalizes the normal, snaps near-axis components and sets exact rotations (deg) for axis-aligned normals
	public static void RightRotationByNormal(double[] normal, double[] rot, boolean bOK) {
		double len;
		len=Function.gltGetVectorLength(normal);
		if (len==0) return ;
		gltNormalizeVector(normal);
		for (int i= 0; i<3; i++) {
		  // Components within 2e-7 of 0 snap to 0, and those beyond 0.9999998 in size snap to 1 or
		  // -1, so the exact equality tests below can match. After snapping the array may be
		  // slightly off unit length.
		  if (normal[i]>-2e-7 && normal[i]<2e-7) normal[i]=0;
		  else if (normal[i]>0.9999998) normal[i]=1;
		  else if (normal[i]<-0.9999998) normal[i]=-1;
		}
		rot[0]=0; rot[1]=0; rot[2]=0;
		// The checks go in x, y, z order, so only the first axis that matches sets an angle.
		if (normal[0]==1) rot[0]=90;
		else if (normal[0]==-1) rot[0]=-90;
		else if (normal[1]==1) rot[1]=-90;
		else if (normal[1]==-1) rot[1]=90;
		else if (normal[2]==1) rot[1]=0;
		else if (normal[2]==-1) rot[1]=180;
		if (rot[0]==0 && rot[1]==0 && normal[2]!=1 && normal[2]!=-1) return;
	}


	// Returns true when the normal is axis-aligned and rot holds its exact rotation in degrees
	public static boolean RightRotationByNormal(double[] normal, double[] rot) {
		boolean bOK=false;
		double len;
		len=Function.gltGetVectorLength(normal);
		if (len==0) return bOK;
		gltNormalizeVector(normal);
		for (int i= 0; i<3; i++) {
		  if (normal[i]>-2e-7 && normal[i]<2e-7) normal[i]=0;
		  else if (normal[i]>0.9999998) normal[i]=1;
		  else if (normal[i]<-0.9999998) normal[i]=-1;
		}
		rot[0]=0; rot[1]=0; rot[2]=0;
		if (normal[0]==1) rot[0]=90;
		else if (normal[0]==-1) rot[0]=-90;
		else if (normal[1]==1) rot[1]=-90;
		else if (normal[1]==-1) rot[1]=90;
		else if (normal[2]==1) rot[1]=0;
		else if (normal[2]==-1) rot[1]=180;
		// True exactly for the six snapped axis directions: any of them sets a nonzero angle or
		// has z equal to 1 or -1. On false, rot is left as zeros.
		if (rot[0]==0 && rot[1]==0 && normal[2]!=1 && normal[2]!=-1) bOK=false; else bOK=true;
		return bOK;
	}

	public static double[] NormalByPhiAlpha(double phi, double alpha) // вход - угол между направлением БЭ и плоскостью XZ (0-вправо, 90-вверх, -90, вниз) и угол между векторами направления БЭ и направлением на ось Z, проецируемыми на плоскость XZ (0-вперед, 90-вправо) 
	{
		double rphi=GLT_PI_DIV_180*phi;
		double ralpha=GLT_PI_DIV_180*alpha;

		// The result has unit length for any inputs, since sin² + cos²·(sin² + cos²) = 1. Example:
		// phi 0, alpha 90 gives about {0, -1, 0}; phi 0, alpha 0 gives {0, 0, 1}.
		return new double[] {Math.sin(rphi), Math.cos(rphi)*Math.sin(-ralpha), Math.cos(rphi)*Math.cos(-ralpha)};
	}

	public static double[] RotationByZaxis(double[] unitZaxis, double[] direction, double zAxisRotation) {

		double [] rotation;
		// The equality tests are exact, so a nearly parallel direction takes the rotate branch.
		// Passing unitZaxis itself means GetRotationByNormal normalizes and snaps the caller's
		// axis array in place.
		if ((direction[0]==unitZaxis[0] && direction[1]==unitZaxis[1] && direction[2]==unitZaxis[2]) || (direction[0]==-unitZaxis[0] && direction[1]==-unitZaxis[1] && direction[2]==-unitZaxis[2])) rotation =GetRotationByNormalDeg(0, unitZaxis);
		else {
			double[] normal=Matrix.CoordByRotate2p(new double[] {0, 0, 0}, direction, zAxisRotation, unitZaxis);
			Function.gltNormalizeVector(normal);
			rotation =GetRotationByNormalDeg(0, normal);
		}
		return rotation;
		
	}

	public static double[] RotationByZaxisZself(double[] unitZaxis, double[] direction, double zAxisRotation, double startZself, double zSelfRotaion) {
		
		double [] rotation;
		double selfRotation=startZself+zSelfRotaion;
		// Only the +axis case is short-cut here. Its result {0, 0, selfRotation} is already in
		// degrees, so it skips conversion.
		if ((direction[0]==unitZaxis[0] && direction[1]==unitZaxis[1] && direction[2]==unitZaxis[2])) rotation = new double[] {0, 0, (selfRotation)};
		else {
			double[] normal=Matrix.CoordByRotate2p(new double[] {0, 0, 0}, direction, zAxisRotation, unitZaxis);
			Function.gltNormalizeVector(normal);
			rotation =GetRotationByNormalDeg((selfRotation), normal);
		}
		return rotation;
	}

	
	
	public static double[] GetRotationByNormalDeg (double deg, double[] normal){
		double[] rotation=GetRotationByNormal(deg, normal);
		// All three angles are turned back to degrees, including the self rotation, which makes a
		// degrees-to-radians-to-degrees round trip.
		for (int j=0; j<3; j++) rotation[j]*=GLT_INV_PI_DIV_180;
		return rotation;
	}

	/**
	 * The first argument is in degrees, even though every output is in radians.
	 */
	public static double[] GetRotationByNormalRad (double deg, double[] normal){
		return GetRotationByNormal(deg, normal);
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// FIND THE DOT PRODUCT BETWEEN TWO VECTORS
	//
	/////////////////////////////////////////////////////////////////////////////
	public static double gltVectorDotProduct(double[] u, double[] v)
	{
	  return (u[0] * v[0]) + (u[1] * v[1]) + (u[2] * v[2]);
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// CALCULATE THE CROSS PRODUCT OF TWO VECTORS
	//
	/////////////////////////////////////////////////////////////////////////////

	public static void gltVectorCrossProduct(double[] vU, double[] vV, double[] vResult) {
	  // This is the standard u x v. vResult must not be vU or vV, because later lines read
	  // elements that earlier lines have overwritten.
	  vResult[0] = vU[1] * vV[2] - vV[1] * vU[2];
	  vResult[1] = -vU[0] * vV[2] + vV[0] * vU[2];
	  vResult[2] = vU[0] * vV[1] - vV[0] * vU[1];
	}
	
	public static double[] getSinCosLength(double[] origin, double[] normal, double[] coord) {
		// Element 0 is |v x n| and element 1 is |v·n|, which are the distance from the normal's
		// line and the distance along it when n is unit length. Example: origin 0, normal (0,0,1),
		// coord (3,0,4) gives {3, 4}.
		double[] vector=new double[] {coord[0]-origin[0], coord[1]-origin[1], coord[2]-origin[2]};
		double[] sinCosLen=new double[] {0, 0};
		double[] vCross={0, 0, 0};
		gltVectorCrossProduct(vector, normal, vCross);
		sinCosLen[0]=gltGetVectorLength(vCross);
		sinCosLen[1]=Math.abs(gltVectorDotProduct(vector, normal));
		return sinCosLen;
	}


	public static double[] GetRotationByNormal (double deg, double[] normal){
		double[] rot=new double[3];
		double len=Function.gltGetVectorLength(normal);
		// This is set before the zero-length check so the degenerate case still returns the self
		// rotation.
		rot[2]=deg*GLT_PI_DIV_180;
		if (len==0) { rot[1]=0; rot[0]=0;}
		else {
			gltNormalizeVector(normal);
			// An exact +Z normal yields zero tilt angles; only the self rotation remains.
			if (normal[2]==1) { rot[1]=0; rot[2]=0; }
			else if (RightRotationByNormal(normal, rot)) {
				// The exact branch exists for signs: for normal (0,0,-1) it gives 180 degrees,
				// whereas -atan2(0,-1) would give -180.
				rot[0]*=GLT_PI_DIV_180; rot[1]*=GLT_PI_DIV_180;
			}
			else {
				// normal is already of unit length here
				rot[0]=Math.asin(normal[0]);
				// Example: normal (0, 0.6, 0.8) gives rot0 = 0 and rot1 = -atan2(0.6, 0.8), about
				// -0.6435 rad (-36.87 degrees).
				rot[1]=-Math.atan2(normal[1],normal[2]);
			}
			// This must be reassigned because RightRotationByNormal zeroes rot[2] before
			// returning.
			rot[2]=deg*GLT_PI_DIV_180;
		}
		return rot;
	}


	public static float[] AdjustRadF (float[] inRotation) {
		double [] rotation={0, 0, 0 };
		float[] rotation2={0, 0, 0 };
		// The work is done in double degrees via AdjustDegD and cast back to float radians, so
		// results can differ from the input in the last bits even when nothing was folded.
		rotation[0] = inRotation[0]*GLT_INV_PI_DIV_180;
		rotation[1] = inRotation[1]*GLT_INV_PI_DIV_180;
		rotation[2] = inRotation[2]*GLT_INV_PI_DIV_180;
		AdjustDegD (rotation);
		rotation2[0] = (float) (rotation[0]*GLT_PI_DIV_180);
		rotation2[1] = (float) (rotation[1]*GLT_PI_DIV_180);
		rotation2[2] = (float) (rotation[2]*GLT_PI_DIV_180);
		return rotation2;
	}

	public static double[] AdjustRadD (double[] inRotation) {
		// This writes to a new array; the caller's inRotation is left unchanged.
		double [] rotation={0, 0, 0 };
		rotation[0] = inRotation[0]*GLT_INV_PI_DIV_180;
		rotation[1] = inRotation[1]*GLT_INV_PI_DIV_180;
		rotation[2] = inRotation[2]*GLT_INV_PI_DIV_180;
		AdjustDegD (rotation);
		rotation[0] = rotation[0]*GLT_PI_DIV_180;
		rotation[1] = rotation[1]*GLT_PI_DIV_180;
		rotation[2] = rotation[2]*GLT_PI_DIV_180;
		return rotation;
	}

	public static double[] AdjustDegD(double[] rotation) {
		// A middle angle past plus or minus 90 is mirrored back into [-90, 90], and the other two
		// are turned by 180 to compensate. Example: {30, 120, 10} becomes {-150, 60, 190}, and
		// after wrapping {-150, 60, -170}.
		if (rotation[1]>90) {
			rotation[1]=-rotation[1]+180; 
			if (rotation[0]>0) rotation[0]-=180; else rotation[0]+=180;
			rotation[2]+=180;
		}
		else if (rotation[1]<-90) {
			if (rotation[0]>0) rotation[0]-=180; else rotation[0]+=180;
			rotation[1]=-rotation[1]-180;
			rotation[2]+=180;
		}
		// Only one 360 step is applied, so element 0 lands in [-180, 180] only if it started
		// within one turn of that range.
		if (rotation[0]>180) rotation[0]-=360; else if (rotation[0]<-180) rotation[0]+=360;
		// IEEEremainder rounds to the nearest multiple, so element 2 ends in [-180, 180]; for
		// example 190 becomes -170.
		rotation[2]=Math.IEEEremainder(rotation[2], 360);
		return rotation;
	}

}
