/*
 * Static helpers for 3D geometry on plain arrays: vector arithmetic, plane equations, 4x4
 * transforms kept as flat 16-element arrays in column-major order (translation at indices 12 to
 * 14), matrix inversion, angle extraction from rotation matrices and binomial coefficients. Many
 * routines write into a caller-supplied output array instead of allocating, so that array must be
 * sized beforehand and, for the multi-component ones, must not be the same array as an input.
 * Higher helpers chain the basic ones: plane equations build on normals, which build on
 * subtraction, cross product and normalization. gltRotationMatrix takes radians, while the
 * angle-measuring helpers return degrees.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.drawEntity.surface.SurfPatch;

import library.Matrix;

public class GltMath {
  public static final double GLT_PI = 3.141592653589793;
  public static final double GLT_PI_DIV_180 = 0.017453292519943295;
  public static final double GLT_INV_PI_DIV_180 = 57.29577951308232;

  /// Convert degrees to radians
  public static double gltDegToRad(double x) {
    return x * GLT_PI_DIV_180;
  }

  /// Convert radians to degrees
  public static double gltRadToDeg(double x) {
    return x * GLT_INV_PI_DIV_180;
  }

  /// Add one vector to another. <vResult> = <vFirst> + <vSecond>
  public static void gltAddVectors(double[] vFirst, double[] vSecond, double[] vResult) {
    // Iterates over vFirst's length, so vSecond and vResult must be at least that long.
    for (int i = 0; i < vFirst.length; i++) {
      vResult[i] = vFirst[i] + vSecond[i];
    }
  }

  /// Subtracts one vector from another. <vResult> = <vFirst> - <vSecond>
  public static void gltSubtractVectors(double[] vFirst, double[] vSecond, double[] vResult) {
    // Unlike addition, the loop runs over vResult's length; both inputs must have at least that
    // many entries.
    for (int i = 0; i < vResult.length; i++) {
      vResult[i] = vFirst[i] - vSecond[i];
    }
  }

  /// Scales a vector by a scalar. <vVector> = <vVector> * fScale
  public static void gltScaleVector(double[] vVector, double fScale) {
    // Scales in place; use ScaleVector when the caller's array must stay unchanged.
    for (int i = 0; i < vVector.length; i++) {
      vVector[i] *= fScale;
    }
  }

  /// Scales a vector by a scalar. <vVector> = <vVector> * fScale
  public static void gltScaleVector(float[] vVector, float fScale) {
    for (int i = 0; i < vVector.length; i++) {
      vVector[i] *= fScale;
    }
  }

  /// Returns a new vector scaled by a scalar. <vVector> * fScale
  public static double[] ScaleVector(double fScale, double[] vVector) {
    double[] vector = new double[vVector.length];
    for (int i = 0; i < vector.length; i++) {
      vector[i] = vVector[i] * fScale;
    }
    return vector;
  }

  /// Return the squared length of the vector.
  public static float gltGetVectorLengthSqrd(float[] vVector) {
    // Only the first three components count, whatever the array length; the double overload sums
    // every entry.
    return vVector[0] * vVector[0] + vVector[1] * vVector[1] + vVector[2] * vVector[2];
  }

  /// Get the length of a vector
  public static float gltGetVectorLength(float[] vVector) {
    return (float) Math.sqrt(gltGetVectorLengthSqrd(vVector));
  }

  /// Normalize a vector
  public static void gltNormalizeVector(float[] vNormal) {
    // A zero vector gives an infinite inverse length, and 0 times infinity fills the array with
    // NaN.
    float invLength = 1.0f / gltGetVectorLength(vNormal);
    gltScaleVector(vNormal, invLength);
  }

  /// Return the squared length of the vector.
  public static double gltGetVectorLengthSqrd(double[] vVector) {
    // Sums the squares of every entry, so a 4-element array's last component affects the length.
    double sum = 0;
    for (double d : vVector) {
      sum += d * d;
    }
    return sum;
  }

  /// Get the length of a vector
  public static double gltGetVectorLength(double[] vVector) {
    return Math.sqrt(gltGetVectorLengthSqrd(vVector));
  }

  public static double gltGetLength(double[] c1, double[] c2) {
    // Subtracts c1 from c2 and takes the Euclidean norm over c1's length, which is the distance
    // between the two points.
    double[] v = new double[c1.length];
    for (int i = 0; i < c1.length; i++) {
      v[i] = c2[i] - c1[i];
    }
    return Math.sqrt(gltGetVectorLengthSqrd(v));
  }

  /// Normalize a vector
  public static void gltNormalizeVector(double[] vNormal) {
    double invLength = 1.0 / gltGetVectorLength(vNormal);
    gltScaleVector(vNormal, invLength);
  }

  public static void gltCopyVector(double[] vSource, double[] vDest) {
  }

  public static double[] gltDeepCopyVector(double[] vSource) {
    // A null source yields null rather than throwing.
    if (vSource == null) return null;
    int length = vSource.length;
    double[] vDest = new double[length];
    for (int i = 0; i < length; i++) {
      vDest[i] = vSource[i];
    }
    return vDest;
  }

  public static void gltGetNormalVector(
      double[] vP1, double[] vP2, double[] vP3, double[] vNormal) {
    double[] vV1 = new double[3];
    double[] vV2 = new double[3];

    // Both edge vectors start at vP1, so the normal's direction follows the winding vP1, vP2, vP3
    // under the right-hand rule; collinear points give a zero cross product and the normalization
    // then yields NaN.
    gltSubtractVectors(vP2, vP1, vV1);
    gltSubtractVectors(vP3, vP1, vV2);

    gltVectorCrossProduct(vV1, vV2, vNormal);

    gltNormalizeVector(vNormal);
  }

  /// Calculate the dot product of two vectors
  public static double gltVectorDotProduct(double[] u, double[] v) {
    // Reads only three components, even for 4-element arrays.
    return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
  }

  public static void gltVectorCrossProduct(double[] vU, double[] vV, double[] vResult) {
    // vResult must be a separate array from vU and vV, because later components read inputs that
    // an aliased first write would already have changed.
    vResult[0] = vU[1] * vV[2] - vV[1] * vU[2];
    vResult[1] = -vU[0] * vV[2] + vV[0] * vU[2];
    vResult[2] = vU[0] * vV[1] - vV[0] * vU[1];
  }

  /// Calculates the cross product of 2 vectors, Result stored in vResult
  public static void gltVectorCrossProductF(float[] vU, float[] vV, float[] vResult) {
    vResult[0] = vU[1] * vV[2] - vV[1] * vU[2];
    vResult[1] = -vU[0] * vV[2] + vV[0] * vU[2];
    vResult[2] = vU[0] * vV[1] - vV[0] * vU[1];
  }

  /// Apply a matrix to a point.
  public static void gltTransformPoint(double[] vSrc, double[] mMatrix, double[] vOut) {
    // Treats vSrc as a point with w = 1 in a column-major matrix: column 3 (indices 12 to 14) adds
    // the translation, and row 3 is ignored, so no perspective divide happens. vOut must not be
    // vSrc.
    vOut[0] = mMatrix[0] * vSrc[0] + mMatrix[4] * vSrc[1] + mMatrix[8] * vSrc[2] + mMatrix[12];
    vOut[1] = mMatrix[1] * vSrc[0] + mMatrix[5] * vSrc[1] + mMatrix[9] * vSrc[2] + mMatrix[13];
    vOut[2] = mMatrix[2] * vSrc[0] + mMatrix[6] * vSrc[1] + mMatrix[10] * vSrc[2] + mMatrix[14];
  }

  public static void gltRotateVector(double[] vSrc, double[] mMatrix, double[] vOut) {
    // Same as gltTransformPoint but without the translation column, so it suits direction vectors.
    vOut[0] = mMatrix[0] * vSrc[0] + mMatrix[4] * vSrc[1] + mMatrix[8] * vSrc[2];
    vOut[1] = mMatrix[1] * vSrc[0] + mMatrix[5] * vSrc[1] + mMatrix[9] * vSrc[2];
    vOut[2] = mMatrix[2] * vSrc[0] + mMatrix[6] * vSrc[1] + mMatrix[10] * vSrc[2];
  }

  public static void gltGetPlaneEquation(
      double[] vPoint1, double[] vPoint2, double[] vPoint3, double[] vPlane) {
    // gltNormalizeVector sums squares over every entry, so whatever vPlane[3] holds on entry takes
    // part in the scaling before it is overwritten; gltMakeShadowMatrix passes a freshly zeroed
    // array.
    gltGetNormalVector(vPoint1, vPoint2, vPoint3, vPlane);

    // d = -(n · p3), chosen so that n · p + d is zero for any point p on the plane.
    vPlane[3] = -(vPlane[0] * vPoint3[0] + vPlane[1] * vPoint3[1] + vPlane[2] * vPoint3[2]);
  }

  public static double gltDistanceToPlane(double[] vPoint, double[] vPlane) {
    // Signed value of the plane equation; it is a true distance only when the plane's normal is
    // unit length, as gltGetPlaneEquation produces.
    return vPoint[0] * vPlane[0] + vPoint[1] * vPlane[1] + vPoint[2] * vPlane[2] + vPlane[3];
  }

  /**
   * Source for gltLoadIdentityMatrix; diagonal at indices 0, 5, 10 and 15.
   */
  public static final double[] IDENTITY = {
    1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1,
  };

  /// Load Identity Matrix
  public static void gltLoadIdentityMatrix(double[] m) {
    if (m != null) {
      // Copies only as many entries as m holds: a 9-element array receives 1,0,0,0,0,1,0,0,0,
      // which is the prefix of the 4x4 identity and not a 3x3 identity.
      System.arraycopy(IDENTITY, 0, m, 0, Math.min(m.length, IDENTITY.length));
    }
  }

  /**
   * Column-major product m1 * m2, with mProduct[col*4+row] = sum over k of m1[k*4+row] *
   * m2[col*4+k]. mProduct must differ from both inputs, because entries already written are read
   * again by later lines.
   */
  public static void gltMultiplyMatrix(double[] m1, double[] m2, double[] mProduct) {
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

  public static void gltTranslationMatrix(double x, double y, double z, double[] mTranslate) {
    // Starting from identity leaves the rotation part at 1 on the diagonal and places the offset
    // in the translation column.
    gltLoadIdentityMatrix(mTranslate);
    mTranslate[12] = x;
    mTranslate[13] = y;
    mTranslate[14] = z;
  }

  /// Creates the scaling matrix taking the scalar value for the x, y, and z axes.
  public static void gltScalingMatrix(double x, double y, double z, double[] mScale) {
    gltLoadIdentityMatrix(mScale);

    mScale[0] = x;
    mScale[5] = y;
    mScale[10] = z;
  }

  /**
   * The axis (x, y, z) is normalized before use, and the angle is in radians because it goes
   * straight into Math.sin and Math.cos. Example: angle = PI/2 about (0, 0, 1) gives cos 0 and sin
   * 1, so m[0] = 0, m[1] = 1, m[4] = -1, m[5] = 0, and gltTransformPoint then maps (1, 0, 0) to
   * (0, 1, 0).
   */
  public static void gltRotationMatrix(
      double angle, double x, double y, double z, double[] mMatrix) {
    // Handle small (zero) vector case
    if (x == 0 && y == 0 && z == 0) {
      // Return identity matrix for zero length vectors
      gltLoadIdentityMatrix(mMatrix);
      return;
    }
    double vecLength;
    vecLength = Math.sqrt((x * x + y * y + z * z));

    // Normalize the vector (shortcut if we know it's already normal)
    if (vecLength != 1.0f) {
      x /= vecLength;
      y /= vecLength;
      z /= vecLength;
    }

    double sinSave = Math.sin(angle);
    double cosSave = Math.cos(angle);
    double oneMinusCos = 1.0f - cosSave;

    double xx = x * x;
    double yy = y * y;
    double zz = z * z;
    double xy = x * y;
    double yz = y * z;
    double zx = z * x;
    double xs = x * sinSave;
    double ys = y * sinSave;
    double zs = z * sinSave;

    mMatrix[0] = oneMinusCos * xx + cosSave;
    mMatrix[4] = oneMinusCos * xy - zs;
    mMatrix[8] = oneMinusCos * zx + ys;
    mMatrix[12] = 0;

    mMatrix[1] = oneMinusCos * xy + zs;
    mMatrix[5] = oneMinusCos * yy + cosSave;
    mMatrix[9] = oneMinusCos * yz - xs;
    mMatrix[13] = 0;

    mMatrix[2] = oneMinusCos * zx - ys;
    mMatrix[6] = oneMinusCos * yz + xs;
    mMatrix[10] = oneMinusCos * zz + cosSave;
    mMatrix[14] = 0;

    mMatrix[3] = 0;
    mMatrix[7] = 0;
    mMatrix[11] = 0;
    mMatrix[15] = 1;
  }

  /// Creates a 4x4 matrix suitable for projecting vertices onto
  /// a plane.
  public static void gltMakeShadowMatrix(double[][] vPoints, double[] vLightPos, double[] destMat) {
    double[] vPlaneEquation = new double[4];
    // Only the first three points are used to define the receiving plane.
    gltGetPlaneEquation(vPoints[0], vPoints[1], vPoints[2], vPlaneEquation);
    double dot;
    // Dot product of plane and light position
    dot =
        vPlaneEquation[0] * vLightPos[0]
            + vPlaneEquation[1] * vLightPos[1]
            + vPlaneEquation[2] * vLightPos[2]
            + vPlaneEquation[3] * vLightPos[3];

    // Now do the projection
    // First row
    destMat[0] = dot - vLightPos[0] * vPlaneEquation[0];
    destMat[4] = 0.0f - vLightPos[0] * vPlaneEquation[1];
    destMat[8] = 0.0f - vLightPos[0] * vPlaneEquation[2];
    destMat[12] = 0.0f - vLightPos[0] * vPlaneEquation[3];

    // Second row
    destMat[1] = 0.0f - vLightPos[1] * vPlaneEquation[0];
    destMat[5] = dot - vLightPos[1] * vPlaneEquation[1];
    destMat[9] = 0.0f - vLightPos[1] * vPlaneEquation[2];
    destMat[13] = 0.0f - vLightPos[1] * vPlaneEquation[3];

    // Third row
    destMat[2] = 0.0f - vLightPos[2] * vPlaneEquation[0];
    destMat[6] = 0.0f - vLightPos[2] * vPlaneEquation[1];
    destMat[10] = dot - vLightPos[2] * vPlaneEquation[2];
    destMat[14] = 0.0f - vLightPos[2] * vPlaneEquation[3];

    // Fourth row
    destMat[3] = 0.0f - vLightPos[3] * vPlaneEquation[0];
    destMat[7] = 0.0f - vLightPos[3] * vPlaneEquation[1];
    destMat[11] = 0.0f - vLightPos[3] * vPlaneEquation[2];
    destMat[15] = dot - vLightPos[3] * vPlaneEquation[3];
  }

  public static void gltTransposeMatrix(double[] mTranspose) {
    double temp;

    // Swaps the six pairs above and below the diagonal in place; diagonal entries 0, 5, 10 and 15
    // stay put.
    temp = mTranspose[1];
    mTranspose[1] = mTranspose[4];
    mTranspose[4] = temp;

    temp = mTranspose[2];
    mTranspose[2] = mTranspose[8];
    mTranspose[8] = temp;

    temp = mTranspose[3];
    mTranspose[3] = mTranspose[12];
    mTranspose[12] = temp;

    temp = mTranspose[6];
    mTranspose[6] = mTranspose[9];
    mTranspose[9] = temp;

    temp = mTranspose[7];
    mTranspose[7] = mTranspose[13];
    mTranspose[13] = temp;

    temp = mTranspose[11];
    mTranspose[11] = mTranspose[14];
    mTranspose[14] = temp;
  }

  /**
   * Returns the 3x3 minor of the 4x4 matrix m after removing row i and column j, reading m as
   * m[row*4+col]; the determinant is expanded along the first row of the minor.
   */
  public static double DetIJ(double[] m, int i, int j) {
    double[][] mat = new double[3][3];
    int x, y, ii, jj;

    x = 0;
    for (ii = 0; ii < 4; ii++) {
      if (ii == i) {
        continue;
      }

      y = 0;
      for (jj = 0; jj < 4; jj++) {
        if (jj == j) continue;
        mat[x][y] = m[ii * 4 + jj];
        y++;
      }
      x++;
    }

    double ret = 0.0f;
    ret = mat[0][0] * (mat[1][1] * mat[2][2] - mat[2][1] * mat[1][2]);
    ret -= mat[0][1] * (mat[1][0] * mat[2][2] - mat[2][0] * mat[1][2]);
    ret += mat[0][2] * (mat[1][0] * mat[2][1] - mat[2][0] * mat[1][1]);

    return ret;
  }

  public static void gltInvertMatrix(double[] m, double[] mInverse) {
    double det = 0.0f;
    int i, j;

    // Calculate the determinate
    for (i = 0; i < 4; i++) {
      // Cofactor expansion along index row 0 with alternating signs: + for even i, - for odd i.
      det += ((i & 0x1) != 0) ? (-m[i] * DetIJ(m, 0, i)) : (m[i] * DetIJ(m, 0, i));
    }

    // A singular matrix gives det = 0, so this reciprocal is infinite and the output fills with
    // infinities or NaN.
    det = 1.0f / det;

    // The adjugate takes the transposed minor DetIJ(m, j, i) with a checkerboard sign. Since the
    // inverse of a transpose is the transpose of the inverse, the result matches either storage
    // order as long as input and output use the same one.
    for (i = 0; i < 4; i++)
      for (j = 0; j < 4; j++) {
        double detij = DetIJ(m, j, i);
        mInverse[i * 4 + j] = ((i + j) & 0x1) != 0 ? (-detij * det) : (detij * det);
      }
  }

  public static double glt2VectorsDegree(double[] v1, double[] v2) {
    double innerDot = gltVectorDotProduct(v1, v2);
    double lengthProduct = gltGetVectorLength(v1) * gltGetVectorLength(v2);
    double cos = innerDot / lengthProduct;
    // Rounding the cosine to four decimals keeps acos inside [-1, 1] despite round-off; e.g.
    // 1.00000000002 becomes 1.0 and gives 0 degrees. A zero-length vector makes cos NaN,
    // Math.round(NaN) is 0, and the result is 90 degrees.
    return gltRadToDeg(Math.acos(Math.round(cos * 10000) / 10000.0d));
  }

  public static double glt2VectorsDegree(Point pt1, Point pts, Point pt2) {
    double[] v1 = new double[3];
    double[] v2 = new double[3];
    // Both vectors run from the vertex pts, so this is the angle at pts in the corner pt1, pts,
    // pt2.
    gltSubtractVectors(pt1.getCoord(), pts.getCoord(), v1);
    gltSubtractVectors(pt2.getCoord(), pts.getCoord(), v2);
    return glt2VectorsDegree(v1, v2);
  }

  // 将点投影到直线上的投影矩阵
  public static double[] gltProjectionMatrix(double[] p) {
    // Builds p pᵀ / |p|² as a 3x3 row-major array; applied to a vector it keeps only the component
    // along p. A zero p divides by zero and fills the matrix with NaN.
    double mult = gltGetVectorLengthSqrd(p);
    double[] mProject = new double[9];
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        mProject[i * 3 + j] = p[i] * p[j] / mult;
      }
    }
    return mProject;
  }

  public static double[] gltMatrixCrossVector(double[] matrix, double[] vector) {
    int length = vector.length;
    // Any length divisible by the vector size takes this branch, read as a row-major length x
    // length matrix from the first length² entries: a 9-entry matrix with a 3-vector, or 16 with a
    // 4-vector. A 12-entry matrix with a 3-vector also lands here and uses its first nine entries.
    if (matrix.length % vector.length == 0) {
      double[] vAns = new double[vector.length];
      for (int i = 0; i < length; i++) {
        for (int j = 0; j < length; j++) {
          vAns[i] += matrix[i * length + j] * vector[j];
        }
      }
      return vAns;
    } else if (matrix.length == 16 && vector.length == 3) {
      double[] vAns = new double[vector.length];
      for (int i = 0; i < length; i++) {
        for (int j = 0; j < length; j++) {
          vAns[i] += matrix[i * 4 + j] * vector[j];
        }
      }
      return vAns;
    } else {
      return null;
    }
  }

  // 求点在直线上的投影，返回投影点
  public static Point gltOnAxisLinePoint(Point pt, LineLine axisLine) {
    // The line's direction is taken as its tangent at parameter 0; the offset of pt from the start
    // point is projected onto it and added back onto the start point.
    double[] axis = axisLine.getTangentByU(0);
    double[] dist = new double[3];
    gltSubtractVectors(pt.getCoord(), axisLine.startPt().getCoord(), dist);
    // 求取投影矩阵
    double[] mPro = gltProjectionMatrix(axis);
    double[] ans = gltMatrixCrossVector(mPro, dist);
    // The returned point is whatever object startPt() yields, shifted in place by the projected
    // offset.
    Point newPoint = axisLine.startPt();
    newPoint.shift(ans);
    return newPoint;
  }

  // 从矩阵中求取绕x、y、z轴的旋转角
  public static double[] getMatrixRotation(Matrix matrix) {
    double[] mRotationShift = new double[3];
    Matrix xM = matrix.Clone();
    // 先将z向归轴
    double xDeg, yDeg, zDeg, tan;
    // Strips the rotations in the order z, then y, then x: each step picks an angle from matrix
    // entries, then left-multiplies by the inverse rotation so the next step sees a matrix with
    // that component removed. Example for the z step on an identity matrix: tan = -0/1, atan gives
    // -0.0, and since get(1, 0) is 0 the angle is then set to exactly 0.
    if (xM.get(0, 0) == 0) {
      if (xM.get(1, 0) == 0) {
        zDeg = 0f;
      } else {
        zDeg = 90f;
      }

    } else {
      tan = -xM.get(1, 0) / xM.get(0, 0);
      zDeg = Math.atan(tan) * GLT_INV_PI_DIV_180;
      if (xM.get(0, 1) < 0) {
        // When get(0, 1) is negative, the atan result is discarded and replaced by 180.
        zDeg = 180f;
      }
      if (xM.get(1, 0) == 0) {
        zDeg = 0f;
      }
    }
    xM = Matrix.RotationZ(-zDeg).Multiply(xM);

    // 再将y向归轴
    if (xM.get(0, 0) == 0) {
      yDeg = Math.asin(xM.get(2, 0)) * GLT_INV_PI_DIV_180;
    } else if (xM.get(2, 0) == 0) {
      yDeg = Math.acos(xM.get(0, 0)) * GLT_INV_PI_DIV_180;
    } else {
      tan = xM.get(2, 0) / xM.get(0, 0);
      yDeg = Math.atan(tan) * GLT_INV_PI_DIV_180;
    }
    xM = Matrix.RotationY(-yDeg).Multiply(xM);

    // 再将x向归轴
    if (xM.get(1, 1) == 0) {
      xDeg = Math.asin(xM.get(1, 2)) * GLT_INV_PI_DIV_180;
    } else {
      tan = -xM.get(2, 1) / xM.get(1, 1);
      xDeg = Math.atan(tan) * GLT_INV_PI_DIV_180;
      if (xM.get(1, 1) != 1) {
        if (xM.get(2, 1) <= 0) {
          xDeg = 180;
        }
      }
    }
    xM = Matrix.RotationX(-xDeg).Multiply(xM);

    // Each angle is rounded to thousandths of a degree, so 29.99996 is returned as 30.0.
    mRotationShift[0] = Math.round(xDeg * 1000) / 1000.0;
    mRotationShift[1] = Math.round(yDeg * 1000) / 1000.0;
    mRotationShift[2] = Math.round(zDeg * 1000) / 1000.0;
    return mRotationShift;
  }

  /** 从矩阵中获得平移量 */
  public static double[] getMatrixShift(Matrix matrix) {
    double[] shift = new double[3];
    for (int i = 0; i < 3; i++) {
      // Reads the first three entries of index row 3 of the matrix, each scaled by entry (3, 3).
      shift[i] = matrix.get(3, i) * matrix.get(3, 3);
    }
    return shift;
  }

  /** 修正旋转角中扭转角（z分量）的正负 */
  public static double[] getRotationCorrect(double[] rota) {
    double zDeg = 0, xDeg = 0, yDeg = 0;
    // The length covers every entry of rota, so an all-zero input returns a fresh zero array
    // without building a transform.
    if (GltMath.gltGetVectorLength(rota) == 0) {
      return new double[3];
    } else {
      // The fourth component is 0 for both axes, so they are handled as directions rather than
      // points.
      double[] yNormal2 = {0, 1, 0, 0}; // y轴
      double[] zNormal2 = {0, 0, 1, 0}; // z轴
      double[] yNormal = new double[4];
      double[] zNormal = new double[4];
      OL ol = new OL();
      // Builds the transform from the incoming angles and sends the y and z axes through it; the
      // twist is then measured against these transformed axes.
      ol.setRotation(rota);
      double[] matrix = ol.transform().getM();
      SurfPatch.multiplyMatrix14(yNormal2, matrix, yNormal);
      SurfPatch.multiplyMatrix14(zNormal2, matrix, zNormal);
      // When the transformed z axis lies exactly on ±z, the twist is set to 0 and the tilt steps
      // are skipped.
      if (zNormal[2] == 1 || zNormal[2] == -1) {
        zDeg = 0;
      } else {

        // xDeg comes from the elevation of the transformed z axis above the xy plane, and yDeg
        // from the angle between its xy shadow and -y, signed by the x component.
        double[] zLocation = new double[] {zNormal[0], zNormal[1], 0};
        xDeg = GltMath.glt2VectorsDegree(zLocation, zNormal);
        yDeg = GltMath.glt2VectorsDegree(zLocation, new double[] {0, -1, 0, 0});
        if (zNormal[2] < 0) {
          xDeg = xDeg + 90;
        } else {
          xDeg = 90 - xDeg;
        }
        if (zNormal[0] < 0) {
          yDeg = -yDeg;
        }
        Matrix matrix2 = Matrix.RotationX(xDeg);
        double[] yNor = new double[4];
        double[] zNor = new double[4];

        // The y axis is rotated by the reconstructed X then Z angles; the angle between that and
        // the truly transformed y axis is the twist, and it takes the sign of rota[0].
        SurfPatch.multiplyMatrix14(yNormal2, matrix2.getM(), yNor);
        SurfPatch.multiplyMatrix14(yNor, Matrix.RotationZ(yDeg).getM(), zNor);
        zDeg = GltMath.glt2VectorsDegree(zNor, yNormal);
        zDeg *= rota[0] < 0 ? -1 : 1;
      }
      // clone leaves the caller's array unchanged; only index 2 is replaced in the copy.
      double[] rotation = rota.clone();
      rotation[2] = zDeg;
      return rotation;
    }
  }

  public static float[] getFloatFromDouble(double[] normal) {
    float[] nor = new float[normal.length];
    for (int i = 0; i < nor.length; i++) {
      // A narrowing cast to float, so precision beyond float is lost.
      nor[i] = (float) normal[i];
    }
    return nor;
  }

  public static Matrix rotateBy2PointDegree(
      Point p1, Point p2, double deg) { // 计算以p1为圆心、p1p2为法向、deg为角度的旋转
    Matrix m2 = new Matrix();
    double[] cc = p1.getCoord();
    double[] cn = p2.getCoord();
    double[] nor = new double[3]; // 获取圆心及轴向矢量
    // nor is only used to choose the sign of the fallback rotation.
    GltMath.gltSubtractVectors(cn, cc, nor);
    double sliceDeg = deg;
    if (!m2.rotate2p( // 获取旋转矩阵
        cc, cn, sliceDeg)) {
      // When rotate2p returns false, a rotation about x is used instead, with deg kept when nor's
      // x component is positive and negated otherwise, including when it is 0.
      if (nor[0] > 0) {
        m2 = LineArc.rotateX( // 获取绕x轴旋转的矩阵
            sliceDeg);
      } else {
        m2 = LineArc.rotateX( // 获取绕x轴旋转的矩阵
            -sliceDeg);
      }
    }
    return m2;
  }

  public static Matrix rotateByNormalDegree(
      double[] normal, double deg) { // 计算以原点为轴点、normal为轴向、deg为角度的旋转
    Matrix m2 = new Matrix();
    double[] cc = new double[3]; // 轴点
    double[] cn = normal; // 轴向量
    double sliceDeg = deg;
    if (!m2.rotate2p( // 获取旋转矩阵
        cc, cn, sliceDeg)) {
      // Same fallback as rotateBy2PointDegree, with the axis vector itself deciding the sign.
      if (cn[0] > 0) {
        m2 = LineArc.rotateX( // 获取绕x轴旋转的矩阵
            sliceDeg);
      } else {
        m2 = LineArc.rotateX( // 获取绕x轴旋转的矩阵
            -sliceDeg);
      }
    }
    return m2;
  }

  /**
   * Row k of Pascal's triangle built recursively, so depth and work grow with k: k = 0 gives [1],
   * k = 1 gives [1, 1], k = 3 builds on [1, 2, 1] to give [1, 3, 3, 1]. Values overflow int from k
   * = 34, since C(34, 17) = 2333606220 is above the int maximum.
   */
  public static int[] binomialRow(int k) {
    int[] bin = new int[k + 1];
    bin[0] = 1;
    bin[k] = 1;
    if (k < 2) {
      return bin;
    } else {
      int[] lastBin = binomialRow(k - 1);
      for (int i = 1; i < k; i++) {
        bin[i] = lastBin[i - 1] + lastBin[i];
      }
      return bin;
    }
  }

  public static int[][] binomialTable(int k) {
    // Rows 0 to k each hold C(i, j) for j ≤ i; entries above the diagonal stay 0. k = 0 gives
    // [[1]].
    int[][] bin = new int[k + 1][k + 1];
    bin[0][0] = 1;
    for (int i = 1; i <= k; i++) {
      bin[i][0] = 1;
      bin[i][i] = 1;
      for (int j = 1; j < i; j++) {
        bin[i][j] = bin[i - 1][j - 1] + bin[i - 1][j];
      }
    }
    return bin;
  }

  /** 判断三个点是否是逆时针的。 */
  public static boolean isCountClockWise(double[] p1, double[] p2, double[] p3) {
    boolean counterClockwise = false;
    // Comparing references means two distinct arrays with equal coordinates still pass this check;
    // any two identical references give false.
    if (p1 != p2 && p1 != p3 && p2 != p3) {
      boolean is3D;
      // Any length other than 3 is treated as 2D with z = 0, so only the z of the cross product
      // decides.
      if (p1.length == 3) is3D = true;
      else {
        is3D = false;
      }
      double[] n1 = new double[3];
      n1[0] = p2[0] - p1[0];
      n1[1] = p2[1] - p1[1];
      n1[2] = is3D ? p2[2] - p1[2] : 0;
      double[] n2 = new double[3];
      n2[0] = p3[0] - p1[0];
      n2[1] = p3[1] - p1[1];
      n2[2] = is3D ? p3[2] - p1[2] : 0;
      double[] cross = new double[3];
      gltVectorCrossProduct(n1, n2, cross);
      // Example: (0,0), (1,0), (0,1) gives cross z = 1, so true. Either a zero first edge or a
      // negative z gives false; a zero z with a nonzero first edge, as for collinear points, gives
      // true.
      counterClockwise = gltGetVectorLength(n1) == 0 || cross[2] < 0 ? false : true;
    }
    return counterClockwise;
  }

  public static double[][] invertM(double[][] m) {
    // Jama's inverse throws a runtime exception for a singular matrix.
    Jama.Matrix matrix =
        new Jama.Matrix(m);
    return matrix.inverse().getArray();
  }

  public static double[] invertM(double[] mat) {
    // The side length is the integer square root of the array length, read row-major; 16 entries
    // give 4x4, and 10 entries give 3x3 from the first nine.
    int len = (int) Math.sqrt(mat.length);
    double[][] m = new double[len][len];
    for (int i = 0; i < len; i++) {
      for (int j = 0; j < len; j++) {
        m[i][j] = mat[i * len + j];
      }
    }
    Jama.Matrix matrix =
        new Jama.Matrix(m);
    return matrix.inverse().getRowPackedCopy();
  }

  public static double[][] matrixCrossMatrix(
      double[][] m1, double[][] m2) { // m1 * m2
    // Standard n x m times m x k product; the inner size is taken from m2's row count, so each row
    // of m1 needs at least that many entries.
    int n = m1.length, m = m2.length, k = m2[0].length;
    double[][] ans = new double[n][k];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < k; j++) {
        for (int l = 0; l < m; l++) {
          ans[i][j] += m1[i][l] * m2[l][j];
        }
      }
    }
    return ans;
  }

  public static double[] vectorCrossMatrix(double[] vector, double[][] matrix) { // vector * matrix
    // Row vector times matrix; the result has as many entries as the matrix's first row.
    int m = vector.length, k = matrix[0].length;
    double[] ans = new double[k];
    for (int i = 0; i < k; i++) {
      for (int j = 0; j < m; j++) {
        ans[i] += vector[j] * matrix[j][i];
      }
    }
    return ans;
  }

  public static double[] vectorCrossMatrix(double[] vector, double[] matrix) { // vector * matrix
    int m = vector.length;
    double[] ans = new double[m];
    for (int i = 0; i < m; i++) {
      for (int j = 0; j < m; j++) {
        // Treats the flat array as a row-major m x m matrix and multiplies the row vector on its
        // left; with a column-major matrix this equals the matrix times the vector as a column.
        ans[i] += vector[j] * matrix[m * j + i];
      }
    }
    return ans;
  }
}
