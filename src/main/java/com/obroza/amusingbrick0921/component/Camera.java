/*
 * Keeps an orbiting 3D camera for OpenGL ES: a target point, an eye position, up and right
 * vectors, three angles in radians, the eye-to-target distance and the diameter of the viewed
 * volume. Integer deltas and focus calls change this state. The angle-driven path then rebuilds
 * the vectors with cameraPosition, then cameraUp, then cameraRight, in that order, because up
 * reads the position and right reads both. glProjection and gluLookAt push the state to a GL10
 * context, and the static helpers build view and perspective matrices that are read with row*4+col
 * indexing. dom4j elements carry the state to and from XML.
 */
package com.obroza.amusingbrick0921.component;

import android.graphics.Rect;
import android.opengl.GLU;
import android.util.Log;

import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

import org.dom4j.Element;

/**
 * Every field is a primitive or a float array, so default serialization covers the whole state.
 */
public class Camera implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * cameraPosition and cameraUp read alpha and phi; thida only changes the result of cameraUp
	 * when it is nonzero.
	 */
	float alpha;// x轴的回转量
	float thida; //像机的上乘方向的回转量
	float phi;//y轴的回转量
	/**
	 * The setters copy into these arrays in place; retvTarget, retvPosition, getvUp and getvRight
	 * return the live arrays, while getvTarget and getvPosition return copies.
	 */
	float[] vTarget = {0.0f,0.0f,0.0f};
	float[] vPosition = {0.0f,0.0f,20.0f};
    float[] vUp = {0.0f,1.0f,0.0f};
    float[] vRight = {1.0f,0.0f,0.0f}; 
    
    float distance; // 物体中心点到摄像机的直线距离
    /**
     * deltaDistance keeps distance between minRatioDistVol and maxRatioDistVol times
     * volumeDiameter; with a diameter of 2 that is 1.2 to 32.
     */
    float ratioDistVol = 10.0f;//最佳比例 distance / volumeDiameter
    float maxRatioDistVol = 16.0f;
    float minRatioDistVol = 0.6f;
    float factorNear = 0.1f;
    float factorFar = 15.0f;
    
    float volumeDiameter;
    
    float nearHeight;
    float nearWidth;
    
    int width;
    int height;

	float nearZplane;
	float farZplane;

    /**
     * cameraDir runs before scaleNearFar because the planes come from distance: 20 gives near 2
     * and far 300. The vectors keep their field defaults until something calls cameraPosition, and
     * volumeDiameter starts at 0.
     */
    public Camera(int iw, int ih){
    	cameraDir();
    	scaleNearFar();
    	setWidthHeight(iw, ih);
    }
    
    //深复制
    public Camera(Camera camera){
    	distance = camera.getDistance();
    	volumeDiameter = camera.getVolumeDiameter();
    	phi = camera.getPhi();
    	alpha = camera.getAlpha();
    	thida = camera.getThida();
    	vTarget = new float[]{camera.getvTarget()[0],camera.getvTarget()[1],camera.getvTarget()[2]};
    	vPosition = new float[]{camera.getvPosition()[0],camera.getvPosition()[1],camera.getvPosition()[2]};
    	vUp = new float[]{camera.getvUp()[0], camera.getvUp()[1], camera.getvUp()[2]};
    	vRight = new float[]{camera.getvRight()[0], camera.getvRight()[1], camera.getvRight()[2]};
    	width = camera.getWidth();
    	height = camera.getHeight();
    	nearZplane = camera.getNearZplane();
    	farZplane = camera.getFarZplane();
    }
    
    //将Xml生成Camera对象
    public static Camera XmlToCamera(Element ele){
      	if (ele == null) {return null;}
        //camera width height
      	Camera camera = new Camera(Integer.valueOf(ele.attributeValue("width").toString()),Integer.valueOf(ele.attributeValue("height").toString()));
      	
		camera.distance = Float.valueOf(ele.attributeValue("distance").toString());
		camera.volumeDiameter = Float.valueOf(ele.attributeValue("volumeDiameter").toString()).floatValue();
		camera.phi = Float.valueOf(ele.attributeValue("phi").toString()).floatValue();
		camera.alpha = Float.valueOf(ele.attributeValue("alpha").toString()).floatValue();
		camera.thida = Float.valueOf(ele.attributeValue("thida").toString()).floatValue();
		
		camera.nearZplane = Float.valueOf(ele.attributeValue("nearZplane").toString()).floatValue();
		camera.farZplane = Float.valueOf(ele.attributeValue("farZplane").toString()).floatValue();

        Element eleTarget = ele.element("target");
        camera.vTarget = new float[]{Float.valueOf(eleTarget.attributeValue("x").toString()), 
        		Float.valueOf(eleTarget.attributeValue("y").toString()), Float.valueOf(eleTarget.attributeValue("z").toString())};
        Element elePosition = ele.element("position");
        camera.vPosition = new float[]{Float.valueOf(elePosition.attributeValue("x").toString()), 
        		Float.valueOf(elePosition.attributeValue("y").toString()), Float.valueOf(elePosition.attributeValue("z").toString())};
        Element eleUp = ele.element("up");
        camera.vUp = new float[]{Float.valueOf(eleUp.attributeValue("x").toString()), 
        		Float.valueOf(eleUp.attributeValue("y").toString()), Float.valueOf(eleUp.attributeValue("z").toString())};
        Element eleRight = ele.element("right");
        camera.vRight = new float[]{Float.valueOf(eleRight.attributeValue("x").toString()),
        		Float.valueOf(eleRight.attributeValue("y").toString()), Float.valueOf(eleRight.attributeValue("z").toString())};
        return camera;
    }
    
    //将Camera对象变成Element
    public Element Element(Element ele){
    	Element eleCamera = ele.addElement("camera");
    	eleCamera.addAttribute("distance", String.valueOf(distance));
    	eleCamera.addAttribute("volumeDiameter", String.valueOf(volumeDiameter));
    	eleCamera.addAttribute("phi", String.valueOf(phi));
    	eleCamera.addAttribute("alpha", String.valueOf(alpha));
    	eleCamera.addAttribute("thida", String.valueOf(thida));
    	eleCamera.addAttribute("width", String.valueOf(width));
    	eleCamera.addAttribute("height", String.valueOf(height));
    	eleCamera.addAttribute("nearZplane", String.valueOf(nearZplane));
    	eleCamera.addAttribute("farZplane", String.valueOf(farZplane));

		Element eleTarget = eleCamera.addElement("target");
		eleTarget.addAttribute("x", String.valueOf(vTarget[0]));
		eleTarget.addAttribute("y", String.valueOf(vTarget[1]));
		eleTarget.addAttribute("z", String.valueOf(vTarget[2]));

		Element elePosition = eleCamera.addElement("position");
		elePosition.addAttribute("x", String.valueOf(vPosition[0]));
		elePosition.addAttribute("y", String.valueOf(vPosition[1]));
		elePosition.addAttribute("z", String.valueOf(vPosition[2]));

		Element eleUp = eleCamera.addElement("up");
		eleUp.addAttribute("x", String.valueOf(vUp[0]));
		eleUp.addAttribute("y", String.valueOf(vUp[1]));
		eleUp.addAttribute("z", String.valueOf(vUp[2]));
		
		Element eleRight = eleCamera.addElement("right");
		eleRight.addAttribute("x", String.valueOf(vRight[0]));
		eleRight.addAttribute("y", String.valueOf(vRight[1]));
		eleRight.addAttribute("z", String.valueOf(vRight[2]));
    	return ele;
    }

    @Override
    public Camera clone() {
        return new Camera(this);
    }
    
	/**
	 * Sets only the angles and distance (phi 20°, alpha 10°, thida 0°); the vectors stay as they
	 * were.
	 */
	public void cameraDir(){
		distance = 20;
		phi = (float) (20.0 * Math.PI / 180);
		alpha = (float) (10.0 * Math.PI / 180);
		thida = (float) (0.0 * Math.PI / 180);
	}
	
	
	/**
	 * A diameter of 5 with ratioDistVol 10 gives distance 50. The vectors are then rebuilt in
	 * dependency order.
	 */
	public void focusInitial(double[] cen,double len){
    	Log.d("Obroza","---focusInitial(double[] cen, double len)");
    	for (int i=0;i<3;i++){vTarget[i] = (float) cen[i]; }
    	volumeDiameter = (float)len;
    	distance = volumeDiameter * ratioDistVol;
		cameraPosition();
		cameraUp();
		cameraRight();
    }
    
    /**
     * Moves target and eye by the same offset, so direction, distance, up and right all stay valid
     * without a rebuild.
     */
    public void focus(double[] cen) {
    	Log.d("Obroza","---focus(double[] cen)");
		float[] vecPT = new float[3];
		for (int i = 0; i < 3; i++) {
			vecPT[i] = vPosition[i] - vTarget[i];
		}
		for (int i = 0; i < 3; i++) {
			vTarget[i] = (float) cen[i];
		}
		for (int i = 0; i < 3; i++) {
			vPosition[i] = vTarget[i] + vecPT[i];
		}
    }

    /**
     * Keeps the current view direction but resets the distance: an offset of (0,0,20) and len 3
     * give distance 30 and eye = target + (0,0,30).
     */
    public void focusSizing(double[] cen,double len){
    	float[] vecPT = new float[3];
    	for(int i=0;i<3;i++){vecPT[i] = vPosition[i] - vTarget[i];}
		GltMath.gltNormalizeVector(vecPT);
        for(int i=0;i<3;i++){vTarget[i] = (float)cen[i] ;} 
        volumeDiameter = (float)len;
        ratioDistVol = 10;
        distance = volumeDiameter*ratioDistVol;
        GltMath.gltScaleVector(vecPT, distance);
    	for(int i=0;i<3;i++){vPosition[i] = vTarget[i] + vecPT[i];}
    }
    
    /**
     * Only diameter, ratio and distance change; the planes follow on the next scaleNearFar, for
     * example from glProjection.
     */
    public void resetNearFar(double len){  
    	volumeDiameter = (float)len;
    	ratioDistVol = 10;
    	distance = volumeDiameter*ratioDistVol;
    }
    
    /**
     * Uses three times len instead of ratioDistVol, and leaves ratioDistVol unchanged.
     */
    public void cameraDistanceReset(double[] cen,double len){
    	distance = ((float)len)*3;
    	vTarget[0] = (float)cen[0]; vTarget[1] = (float)cen[1]; vTarget[2] = (float)cen[2];
    	cameraPosition();
    	cameraUp();
    	cameraRight();
    }
    
    /**
     * Spherical placement around the target. phi 20°, alpha 10° and distance 20 give an offset of
     * about (6.84, -3.26, 18.51); all angles at 0 give (0, 0, distance).
     */
    public void cameraPosition(){
    	vPosition[0] = vTarget[0]+ distance*(float)Math.sin(phi);
        vPosition[1] = vTarget[1] - distance*(float)Math.cos(phi)*(float)Math.sin(alpha);
        vPosition[2] = vTarget[2] + distance*(float)Math.cos(phi)*(float)Math.cos(alpha);
    }
    
    /**
     * Uses the same formula as the eye with alpha lowered by 90°, so the result is a unit vector;
     * with phi and alpha at 0 it is (0,1,0).
     */
    public void cameraUp(){    	        
        float alpha2 = (alpha - (float)Math.PI/2);
		vUp[0] = (float)Math.sin(phi);
		vUp[1] =  -(float)Math.cos(phi)*(float)Math.sin(alpha2);
		vUp[2] =  (float)Math.cos(phi)*(float)Math.cos(alpha2);

		// The axis runs through the target toward the eye, so cameraPosition must already have
		// run.
		if (thida != 0){ 
          // rotate the up vector around the view direction by thida, converted to degrees
          double[] vTargetD = {vTarget[0],vTarget[1],vTarget[2]};
          double thidaDeg = thida * GltMath.GLT_INV_PI_DIV_180;
          double[] c = Matrix.CoordByRotate2p(vTargetD,
        		  new double[]{(vPosition[0]-vTarget[0]),(vPosition[1]-vTarget[1]),(vPosition[2]-vTarget[2])} ,
        		  thidaDeg, new double[] { vUp[0], vUp[1], vUp[2]});
		  Function.gltNormalizeVector(c);
	      for(int i=0;i<3;i++){vUp[i]=(float)c[i];}
        }
    }
    
    public void cameraRight(){
    	upToGetRight();
    }
    
    /**
     * Keeps the eye's direction from the target and sets its length to distance.
     */
    public void scaleCameraPosition(){
       float[] v = new float[3];
       for (int i = 0;i<3;i++){
    	   v[i] = vPosition[i] - vTarget[i];
       }
       Function.gltNormalizeVector(v);
       Function.gltScaleVector(v, (float)distance);
       for (int i = 0;i<3;i++){
    	   vPosition[i] = vTarget[i] + v[i];
       }
    }
    
    /**
     * Distance 20 gives near 2 (factor 0.1) and far 300 (factor 15).
     */
    public void scaleNearFar(){
    	  nearZplane = distance * factorNear;
    	  farZplane = distance * factorFar;
    }
    
    /**
     * rot[0], rot[1] and rot[2] are taken as alpha, phi and thida, and the vectors are rebuilt
     * from them.
     */
    public void cameraByNormal(double[] n){   
    	  double[] ds = {0,0,0};
    	  double[] rot = Function.GetRotationByNormal(0.0, n);
    	  Function.AdjustRadD(rot);
          alpha = (float)rot[0]; phi = (float)rot[1]; thida = (float)rot[2];
          cameraPosition();
          cameraUp(); 
          cameraRight();
    }
    
    /**
     * The order is alpha, phi, thida, distance; 57.29578 is 180/π, so the angles come out in
     * degrees. get3Degree instead uses the order alpha, thida, phi, in radians.
     */
    public float[] cameraDirDist(){//返回相机的俯视角。旋转角。距离
    	return new float[]{alpha*57.29578f,phi*57.29578f,thida*57.29578f,distance};
    }
    
    // scales the distance, clamped to the allowed ratio to volumeDiameter; returns whether it was clamped
    public Boolean deltaDistance(int delta) {
    	Boolean isSurpass = false;
    	float senseScale = 400.0f;
    	// The new distance is distance*(1 + delta/400): delta 40 turns 20 into 22, and delta -400
    	// gives 0, which is clamped up to 0.6*volumeDiameter. With volumeDiameter 0 both bounds
    	// are 0, and any positive result is clamped to 0.
    	float newDistance = distance * (1+(float) delta / (senseScale ));
    	Log.d("Obroza","distance="+distance);
    	Log.d("Obroza","1.newDistance="+newDistance);
    	Log.d("Obroza","volumeDiameter="+volumeDiameter);
    	if (newDistance < volumeDiameter * minRatioDistVol){//过小
    		newDistance = volumeDiameter * minRatioDistVol;
    		isSurpass = true;
    	}
    	else if (newDistance > volumeDiameter * maxRatioDistVol){//过大
    		newDistance = volumeDiameter * maxRatioDistVol;
    		isSurpass = true;
    	}
    	Log.d("Obroza","2.newDistance="+newDistance);
    	ratioDistVol = newDistance / volumeDiameter;
    	Log.d("Obroza","ratioDistVol="+ratioDistVol);
    	// Only the eye is rescaled here; the near and far planes change on the next scaleNearFar.
    	distance = newDistance;
    	scaleCameraPosition();
    	return isSurpass;
     }
    
    
    /**
     * Pans target and eye together, so direction and distance stay fixed. With a 1080x1920 view
     * the scale is 3000, so xDelta 300 at diameter 6 moves -0.6 along vRight.
     */
    public void deltaCameraPosition(int xDelta, int yDelta) {
    	float senseScale = 1000;//平移的灵敏度
    	if ((this.width != 0) && (this.height != 0)){
    		senseScale = this.width+this.height;
    	}
    	float xdis = -1*( (float)xDelta * volumeDiameter / senseScale);
    	float ydis = ( (float)yDelta * volumeDiameter / senseScale);
    	float[] v = new float[3];
    	for (int i = 0;i<3;i++){
    		v[i] = vUp[i]*ydis + vRight[i]*xdis;
    		vTarget[i] += v[i];
    		vPosition[i] += v[i];
    	}
    }
    
    
	/**
	 * rot is added to the chosen angle after toRadians, and the same integer is passed to
	 * CoordByRotate2pF. Each axis runs through vTarget, so up and right are turned into absolute
	 * points first and back into offsets afterwards.
	 */
	public void deltaRotation(EnumsMap.XYZ axis, int delta) {
		// Integer division truncates toward zero. A delta of 1 gives 0 (no rotation), and 3 gives
		// -1.
		int rot = -delta / 2;
		// Tilts the eye and up about the right axis, then rebuilds right from them.
		if(axis == EnumsMap.XYZ.Xaxis){  
			alpha = alpha + (float) Math.toRadians(rot);
        	float[] vUpAbs = {vUp[0]+vTarget[0],vUp[1]+vTarget[1],vUp[2]+vTarget[2]};
        	vPosition = Matrix.CoordByRotate2pF(vTarget,new float[]{vTarget[0]+vRight[0],vTarget[1]+vRight[1],vTarget[2]+vRight[2]},rot, vPosition);
        	vUpAbs = Matrix.CoordByRotate2pF(vTarget,new float[]{vTarget[0]+vRight[0],vTarget[1]+vRight[1],vTarget[2]+vRight[2]},rot, vUpAbs);
        	for (int i = 0;i<3;i++){vUp[i] = vUpAbs[i]-vTarget[i];}
        	upToGetRight();
		}else if (axis == EnumsMap.XYZ.Yaxis) {
			phi = phi + (float) Math.toRadians(rot);
			float[] vRightAbs = {vRight[0]+vTarget[0],vRight[1]+vTarget[1],vRight[2]+vTarget[2]};
			vPosition = Matrix.CoordByRotate2pF(vTarget,new float[]{vTarget[0]+vUp[0],vTarget[1]+vUp[1],vTarget[2]+vUp[2]},rot,vPosition);
			vRightAbs = Matrix.CoordByRotate2pF(vTarget,new float[]{vTarget[0]+vUp[0],vTarget[1]+vUp[1],vTarget[2]+vUp[2]},rot,vRightAbs);
			for (int i = 0;i<3;i++){vRight[i] = vRightAbs[i]-vTarget[i];}
			rightToGetUp();
		}else{
			thida = thida + (float) Math.toRadians(rot);
			float[] vUpAbs = {vUp[0]+vTarget[0],vUp[1]+vTarget[1],vUp[2]+vTarget[2]};			
			float[] vRightAbs = {vRight[0]+vTarget[0],vRight[1]+vTarget[1],vRight[2]+vTarget[2]};			
   			vUpAbs = Matrix.CoordByRotate2pF(vTarget,vPosition,rot,vUpAbs);
   			vRightAbs = Matrix.CoordByRotate2pF(vTarget,vPosition,rot,vRightAbs);
			for (int i = 0;i<3;i++){vUp[i] = vUpAbs[i]-vTarget[i];}
			for (int i = 0;i<3;i++){vRight[i] = vRightAbs[i]-vTarget[i];}
		}
	}

	/**
	 * The X branch turns the eye about the right axis and keeps vRight, rebuilding only up.
	 */
	public void deltaRotateZSelf(EnumsMap.XYZ axis, int delta) {
		
		int rot = -delta / 2;
		if(axis == EnumsMap.XYZ.Xaxis){
        	alpha = alpha + (float) Math.toRadians(rot);
        	
			float[] vRightAbs = {vRight[0]+vTarget[0],vRight[1]+vTarget[1],vRight[2]+vTarget[2]};
			vPosition = Matrix.CoordByRotate2pF(vTarget,vRightAbs,rot, vPosition);
        	rightToGetUp();
		}
		else{
			thida = thida + (float) Math.toRadians(rot);
			float[] vUpT =  {vUp[0]+vTarget[0],vUp[1]+vTarget[1],vUp[2]+vTarget[2]};	
			float[] vRightT =  {vRight[0]+vTarget[0],vRight[1]+vTarget[1],vRight[2]+vTarget[2]};	
			// A second point one unit along world +Z from the target, so any other axis rotates
			// eye, up and right about world Z.
			float[] vTargetZ =  {vTarget[0]+0,vTarget[1]+0,vTarget[2]+1};	
			vPosition = Matrix.CoordByRotate2pF(vTarget,vTargetZ,rot,vPosition);
			vUpT = Matrix.CoordByRotate2pF(vTarget,vTargetZ,rot,vUpT);
			vRightT = Matrix.CoordByRotate2pF(vTarget,vTargetZ,rot,vRightT);
			for (int i = 0;i<3;i++){vUp[i] = vUpT[i]-vTarget[i];}
			for (int i = 0;i<3;i++){vRight[i] = vRightT[i]-vTarget[i];}
        }
	}

    /**
     * The eye is set to (0, distance, 0) as an absolute point, not relative to the target; the
     * angles are unchanged.
     */
    public void resetUpRightPosition(){		
   		this.setvUp(new float[]{0.0f,0.0f,1.0f});
   		this.setvRight(new float[]{1.0f,0.0f,0.0f});
        this.setvPosition(new float[]{0.0f,this.distance,0.0f});
     }
		
    /**
     * right = up × unit(eye − target); up (0,1,0) with direction (0,0,1) gives the default
     * (1,0,0).
     */
    public void upToGetRight(){
    	float vecPT[]={vPosition[0]-vTarget[0],vPosition[1]-vTarget[1],vPosition[2]-vTarget[2]};
    	Function.gltNormalizeVector(vecPT);
        GltMath.gltVectorCrossProductF(vUp, vecPT,vRight);
    }
    
    /**
     * up = unit(eye − target) × right; direction (0,0,1) with right (1,0,0) gives (0,1,0).
     */
    public void rightToGetUp(){
    	float vecPT[]={vPosition[0]-vTarget[0],vPosition[1]-vTarget[1],vPosition[2]-vTarget[2]};
    	Function.gltNormalizeVector(vecPT);
        GltMath.gltVectorCrossProductF(vecPT, vRight,vUp);
    }
    
    /**
     * The first argument drives phi and the second drives alpha; 500 units make one radian.
     */
    public void deltaCameraDirection(int yDelta, int xDelta){
    	float senseScale = 500;
    	float incPhi = yDelta / senseScale;
    	float incAlpha = xDelta / senseScale;
    	this.phi += incPhi;
    	this.alpha += incAlpha;
    	cameraPosition();
    	cameraUp();
    	cameraRight();
    }
    
    /**
     * 100 units make one radian of roll.
     */
    public void deltaCameraUp(int xDelta){    	
    	float senseScale = 100;
    	float incThida = xDelta / senseScale;
    	this.thida += incThida;
        // IEEEremainder with 360 wraps the degree value into [-180, 180] before it is scaled back
        // to radians.
        this.thida = (float) (Math.IEEEremainder(this.thida * GltMath.GLT_INV_PI_DIV_180, 360) * GltMath.GLT_PI_DIV_180);    	
    	cameraUp();//thida改变，vUp也应随之改变
    	cameraRight();    	
    }
        
    public void gluLookAt(GL10 gl){
         GLU.gluLookAt(gl, vPosition[0], vPosition[1],vPosition[2],
        		                 vTarget[0], vTarget[1], vTarget[2],
                                 vUp[0], vUp[1], vUp[2]); 
    }
   
   /**
    * Since near = distance*factorNear, nearHeight equals factorNear*volumeDiameter: diameter 4
    * gives 0.4, and aspect ratio 1.5 gives a width of 0.6. Either way the view shows
    * ±volumeDiameter vertically at the target: the frustum widens to it, and the ortho box is
    * 10*0.1*D. getProjection reads the values set here.
    */
   public void glProjection(GL10 gl,float ratio, boolean isPerspective){
  		scaleNearFar();

		nearHeight  = this.nearZplane * volumeDiameter / distance;
        nearWidth = nearHeight * ratio;
           if (isPerspective){
        	   gl.glFrustumf(-nearWidth,nearWidth,-nearHeight,nearHeight,nearZplane, farZplane) ;
           }
           else{
        	   gl.glOrthof(-nearWidth*10, nearWidth*10, -nearHeight*10, nearHeight*10, nearZplane, farZplane) ;
           }
       
    }
        
	/**
	 * Angles of 0 place the eye at target + (0,0,distance), with up (0,1,0) and right (1,0,0).
	 */
	public void resetCamreaAsRotateZ() {//围绕Z轴旋转时，恢复正方向；
		this.phi = 0;
		this.alpha =0;
		this.thida=0;
		cameraPosition();
		cameraUp();
		cameraRight();
	}

    public float getDistance() {
		return distance;
	}

	/**
	 * Unlike setPhi, setAlpha and setThida, this setter updates the dependent state at once.
	 */
	public void setDistance(float distance) {
		this.distance = distance;
		scaleCameraPosition();
		scaleNearFar();
	}

	
	public float getPhi() {
		return phi;
	}

	/**
	 * Rebuilds nothing; call cameraPosition, cameraUp and cameraRight afterwards.
	 */
	public void setPhi(float phi) {
		this.phi = phi;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	
	public float getThida() {
		return thida;
	}

	public void setThida(float thida) {
		this.thida = thida;
	}
	
	public float[] retvTarget() {
		return vTarget;
	}
	
	public float[] getvTarget() {
		return new float[]{vTarget[0],vTarget[1],vTarget[2]};
	}

	/**
	 * Copies the first three values into the existing array, so earlier references from retvTarget
	 * see the change.
	 */
	public void setvTarget(float[] vTarget) {
		for (int i = 0;i<3;i++){this.vTarget[i] = vTarget[i];}
		
	}

	//alpha thida phi
	public void set3Degree(float[] values){
		this.alpha = values[0];
		this.thida = values[1];
		this.phi = values[2];
	}

	public float[] get3Degree(){
		return new float[]{alpha,thida,phi};
	}
	
	
	
	public float[] getvPosition() {
		return new float[]{vPosition[0],vPosition[1],vPosition[2]};
	}
	
	public float[] retvPosition() {
		return vPosition;
	}

	public void setvPosition(float[] vPosition) {
		for (int i = 0;i<3;i++){this.vPosition[i] = vPosition[i];}		
	}

	public float[] getvUp() {
		return vUp;
	}
	
	public void setvUp(float[] vUp) {
		for (int i = 0;i<3;i++){this.vUp[i] = vUp[i];}	
	}


	public float[] getvRight() {
		return vRight;
	}

	public void setvRight(float[] vRight) {
		for (int i = 0;i<3;i++){this.vRight[i] = vRight[i];}
	}

	public void setNearFarZplane(float nearZplane,float farZplane){
		this.nearZplane = nearZplane;
		this.farZplane = farZplane;
	}
	
	public float getNearZplane() {
		return nearZplane;
	}

	public void setNearZplane(float nearZplane) {
		this.nearZplane = nearZplane;
	}

	public float getFarZplane() {
		return farZplane;
	}

	public void setFarZplane(float farZplane) {
		this.farZplane = farZplane;
	}

	public float getNearHeight() {
		return nearHeight;
	}

	public float getNearWidth() {
		return nearWidth;
	}

	/**
	 * Built from the live vectors; the normalizing happens inside matrixView.
	 */
	public Matrix getView(){
		return (matrixView(vPosition,vTarget,vUp));
	}

	/**
	 * Uses nearWidth and nearHeight from the last glProjection; they are 0 before that call.
	 */
	public Matrix getProjection(){
		return (matrixPerspective(nearZplane,farZplane,nearWidth,nearHeight));
	}

    /**
     * Symmetric frustum laid out with -1 at (2,3) and the depth term in row 3, matching
     * matrixView's translation in row 3. Near 2 and far 300 give (2,2) ≈ -1.013 and (3,2) ≈ -4.03.
     */
    public static Matrix matrixPerspective(float z_near, float z_far, float z_right, float z_top)
    {
        Matrix matrix = new Matrix();
        matrix.setMatrix(0, 0, z_near/z_right);
        matrix.setMatrix(1, 1, z_near / z_top);
        matrix.setMatrix(2, 2, (z_far + z_near) / (-z_far + z_near));
        matrix.setMatrix(2, 3, -1);
        matrix.setMatrix(3, 2, (2 * z_far * z_near) / (-z_far + z_near));
        matrix.setMatrix(3, 3, 0);
        return matrix;
    }
    
   /**
    * z points from the target to the eye, x = up × z and y = z × x, placed as columns, and row 3
    * holds -dot(axis, eye). The eye (0,0,20) with the target at the origin and up Y gives axes X,
    * Y, Z and row 3 = (0,0,-20), which maps the eye to the origin.
    */
   public static Matrix matrixView(float[] m_vEye,float[] m_vLookat, float[] m_vUp)
    {
        double vUpD[] = new double[3],vTargetD[] = new double[3],vPositionD[] = new double[3];
        for (int i=0; i<3; i++){ vPositionD[i]=(double)(m_vEye[i]);vTargetD[i]=(double)(m_vLookat[i]);vUpD[i]=(double)(m_vUp[i]);}
        GltMath.gltNormalizeVector(vUpD);
        
        double[] zaxis = new double[3];
        for (int i=0;i<3;i++){ zaxis[i] = vPositionD[i] - vTargetD[i];}
        GltMath.gltNormalizeVector(zaxis);
        
        double[] xaxis = new double[3];
        GltMath.gltVectorCrossProduct(vUpD, zaxis,xaxis);
        
        double[] yaxis = new double[3];
        GltMath.gltVectorCrossProduct(zaxis, xaxis,yaxis);
        
        Matrix matrix = new Matrix();
        
        setColumn(matrix,0,xaxis);
        setColumn(matrix,1,yaxis);
        setColumn(matrix,2,zaxis);
       
        double vecpiEye = GltMath.gltVectorDotProduct(xaxis, vPositionD);
        matrix.setMatrix(3, 0, -vecpiEye);
        
        vecpiEye = GltMath.gltVectorDotProduct(yaxis, vPositionD);
        matrix.setMatrix(3, 1, -vecpiEye);
        
        vecpiEye = GltMath.gltVectorDotProduct(zaxis, vPositionD);
        matrix.setMatrix(3, 2, -vecpiEye);
       
        return matrix;
    }
    
    /**
     * Reads the flat array at row*4+col, the same layout the transform helpers assume.
     */
    public double getMatrixValue(Matrix m,int row,int col){
    	return m.getM()[row*4+col];
    }
    
    public static void setMatrixValue(Matrix m, int row, int col,double val){
    	m.setMatrix(row,col,val);
    }

    private static void setColumn(Matrix m,int i, double[] col) {
    	m.setMatrix(0,i,col[0]);
    	m.setMatrix(1,i,col[1]);
    	m.setMatrix(2,i,col[2]);
    }
    
    /**
     * Treats vec as a row vector with w=1 and computes w from the fourth column first so it can
     * divide x, y and z by it; w of 0 makes the result non-finite.
     */
    public static double[] mTransformCoordinate(Matrix wvp,double[] vec){
		double[] vec2 = new double[4];
		double[] m = wvp.getM();
		vec2[3] = m[3] * vec[0] + m[7] * vec[1] + m[11] * vec[2] + m[15];
		vec2[0] = (m[0] * vec[0] + m[4] * vec[1] + m[8] * vec[2] + m[12]) / vec2[3];
		vec2[1] = (m[1] * vec[0] + m[5] * vec[1] + m[9] * vec[2] + m[13]) / vec2[3];
		vec2[2] = (m[2] * vec[0] + m[6] * vec[1] + m[10] * vec[2] + m[14]) / vec2[3];
		return vec2;
    }


    /**
     * The linear part comes from vp without a divide. Each output adds a term that mixes elements
     * of aWorld with vp's fourth-column entries m[3], m[7] and m[11].
     */
    public static double[] mTransformCoordinate2(Matrix vp,Matrix aWorld, double[] vec){
		double[] vec2 = new double[3];
		double[] m = vp.getM();		double[] w = aWorld.getM();
		vec2[0] =    m[0] * vec[0] + m[4] * vec[1] + m[8] * vec[2] + (w[0]*m[3] + w[1]*m[7] +w[2]*m[11])  ;
		vec2[1] =    m[1] * vec[0] + m[5] * vec[1] + m[9] * vec[2] + (w[4]*m[3] + w[5]*m[7] +w[6]*m[11])  ;
		vec2[2] =    m[2] * vec[0] + m[6] * vec[1] + m[10] * vec[2]+ (w[8]*m[3] + w[9]*m[7] +w[10]*m[11]) ;
		return vec2;
    }

    /**
     * Uses only the upper 3x3, with no translation or divide, so the result suits directions
     * rather than points.
     */
    public static double[] mTransformVector(Matrix wvp,double[] vec){
		double[] vec2 = new double[3];
		double[] m = wvp.getM();
		vec2[0] = m[0] * vec[0] + m[4] * vec[1] + m[8] * vec[2];
		vec2[1] = m[1] * vec[0] + m[5] * vec[1] + m[9] * vec[2];
		vec2[2] = m[2] * vec[0] + m[6] * vec[1] + m[10] * vec[2];
		return vec2;
    }
    
    
	/**
	 * deltaCameraPosition takes width+height as its pan scale whenever both are nonzero.
	 */
	public void setWidthHeight(int w,int h){
		width = w; height =h;
	}

	public int getWidth() {
		return width;
	}


	public void setWidth(int width) {
		this.width = width;
	}


	public int getHeight() {
		return height;
	}


	public void setHeight(int height) {
		this.height = height;
	}


	public float getVolumeDiameter() {
		return volumeDiameter;
	}


	public void setVolumeDiameter(float volumeDiameter) {
		this.volumeDiameter = volumeDiameter;
	}
	
	/**
	 * The rectangle runs from (0,0) to (width,height) in view pixels.
	 */
	public Rect rectViewPort(){
		return new Rect(0,0,width,height);
	}
	
	/**
	 * Logs every field, including the derived near sizes, under the "Obroza" tag.
	 */
	public void printInfo(){
		Log.d("Obroza","distance"+distance+"\n"+"alpha = "+alpha+"\nthida = "+thida+"\nphi = "+phi+"\nvolumeDiameter = "
				+volumeDiameter+"\nwidth = "+width+"\nheight = "+height+"\nnearZplane = "+nearZplane+"\nfarZplane = "+farZplane
				+"\nnearHeight = "+nearHeight+"\nnearWidth = "+nearWidth+"\nvTarget = "+vTarget[0]+","+vTarget[1]+","+vTarget[2]
				+"\nvPosition = "+vPosition[0]+","+vPosition[1]+","+vPosition[2]+"\nvUp = "+vUp[0]+","+vUp[1]+","+vUp[2]
				+"\nvRight = "+vRight[0]+","+vRight[1]+","+vRight[2]);

	}
}
