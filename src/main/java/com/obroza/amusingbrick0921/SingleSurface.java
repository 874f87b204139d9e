package com.obroza.amusingbrick0921;

import android.util.Log;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.IOL_Component;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

/**
 *  surface data of each component with their colors, and drawing of the picked OL
 */
public class SingleSurface {

	private static final long serialVersionUID = 1L;
	final String TAG = "Obroza";//打印调试信息的tag
	
	/**
	 * surfList and colorList are parallel: colorList.get(i) is the color of surfList.get(i). Both
	 * are replaced together by preDrawToBuffer and updated by index in changeSurfaceColor.
	 */
	List<Surface>		surfList = new ArrayList<Surface>();
	List<EColor>		colorList = new ArrayList<EColor>();
	
	private boolean		isPreDrawing = false;	// glDraw draws nothing while set
	
	private boolean		isRotating_Shifting = false;	// the picked side is not drawn while set
	OL_Component		pickedOL = null;
	
	// surface inner structure
	private HashMap<Surface, EColor>	surfColorMap = new HashMap <Surface, EColor>();
	
	public SingleSurface(){
		
	}
	
	/**
	 * Adds compMain and, recursively, every component attached below it.
	 */
	public SingleSurface(Component compMain){
		this.addComponent(compMain, compMain.getlCSGs(), compMain.getlMaterial());
	}

	/**
	 * Uses the CSGs and materials of the first component for every listed one, and adds only the
	 * listed components, not their sons. An empty list throws IndexOutOfBoundsException.
	 */
	public SingleSurface(List<Component>	lComponents){
		Component compMain = lComponents.get(0);
		this.addComponent(lComponents, compMain.getlCSGs(), compMain.getlMaterial());
	}
	
	/**
	 * add the surfaces of the brick of each listed component
	 */
	private void addComponent(List<Component> lComponents, List<CSG> lCSGs, List<Material> lMaterials){
		for(int i=0; i<lComponents.size(); i++){
			// The prime shape of the component's CSG must be a Brick; anything else throws
			// ClassCastException.
			Brick prim = (Brick)lCSGs.get( lComponents.get(i).getCsgIndex() ).getPrimeShape();
			EColor color = lComponents.get(i).activeColor(lMaterials);
			
			addBrick(prim, lComponents.get(i).getGiveWorld(), color);
		}
	}
	
	// add/remove surface for buffer
	public void addComponent(Component comp, List<CSG> lCSGs, List<Material> lMaterials){
		Brick prim = (Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
		EColor color = comp.activeColor(lMaterials);
		
		// add all surfaces of this brick
		addBrick(prim, comp.getGiveWorld(), color);
		
		// then go to its son
		for(IOL_Component iol : comp.getlIOL_Component())
			if(iol.getComponent()!=null)
				addSonComponent(iol.getComponent(), lCSGs, lMaterials);
	}
	/**
	 * Same walk as the public addComponent, applied to every descendant: the brick first, then
	 * each attached son depth-first.
	 */
	private void addSonComponent(Component comp, List<CSG> lCSGs, List<Material> lMaterials){
		Brick prim = (Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
		EColor color = comp.activeColor(lMaterials);
		
		// add all surfaces of this brick
		addBrick(prim, comp.getGiveWorld(), color);
		
		// then go to its son
		for(IOL_Component iol : comp.getlIOL_Component())
			if(iol.getComponent()!=null)
				addSonComponent(iol.getComponent(), lCSGs, lMaterials);
	}
	
	/** add a brick into it*/
	private void addBrick(Brick prim, Matrix world, EColor color){
		List<Entity> lSurfaces = prim.AllFaces();
		for ( Entity surf : lSurfaces ){
			// Surfaces are stored already transformed into world space, so removeBrick must apply
			// the same world matrix to find them again. A surface equal to one already stored
			// keeps a single entry with the later color.
			addSurface( (Surface) surf.tf(world), color );
		}
	}
	
	/** add a surface into it*/
	private void addSurface(Surface surf, EColor color){
		// Locked on the map because preDrawToBuffer iterates it under the same lock.
		synchronized (surfColorMap) {
			surfColorMap.put(surf, color);
		}
	}
	
	public void removeComponent(Component comp, List<CSG> lCSGs){
		Brick prim = (Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
		
		// remove
		removeBrick(prim, comp.getGiveWorld());
		
		// then go to its son
		for(IOL_Component iol : comp.getlIOL_Component())
			if(iol.getComponent()!=null)
				removeSonComponent(iol.getComponent(), lCSGs);
	}
	
	/** remove the surface according to the component recursively */
	private void removeSonComponent(Component comp, List<CSG> lCSGs){
		Brick prim = (Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
		
		// remove this brick
		removeBrick(prim, comp.getGiveWorld());
		
		// then go to its son
		for(IOL_Component iol : comp.getlIOL_Component())
			if(iol.getComponent()!=null)
				removeSonComponent(iol.getComponent(), lCSGs);
	}
	
	
	
	/**
	 * remove a brick from it
	 */
	private void removeBrick(Brick prim, Matrix world){
		List<Entity> lSurfaces = prim.AllFaces();
		Log.i(TAG, "****start remove " + prim.AutoName());
		for( Entity surf : lSurfaces ){
			synchronized (surfColorMap) {
				// Removes nothing unless the transformed surface equals a stored key, so the
				// component's world must match the one used when it was added.
				surfColorMap.remove( surf.tf(world) );
			}
		}
	}
	
	/** init it on startup, or if external space moves */
	public void renewData(Component compMain){
		synchronized (surfColorMap) {
			surfColorMap.clear();	//specific for HashMap
			
			// add the first component
			addComponent(compMain, compMain.getlCSGs(), compMain.getlMaterial() );
		}
	}
	
	/**
	 * Draw the solid model//画出实体模型
	 */
	public void glDraw(GL10 gl, RenderPanel renderPanel)
	{
		// get the main/current component//得到main/current主要组成部分
		Component compMain = renderPanel.getComponentMain();
		Component compPick = renderPanel.getComponentPickedOrMain();
		if( 	compMain 		!= null 		// this component can't be null
				&&	! isPreDrawing )		{	// this predrawing flag concerns the effective drawing					
			// all big frames
			List<CSG> lCSGmain = compMain.getlCSGs(); 

			// draw the picked OL
			drawPickedOL(gl, renderPanel, lCSGmain);

			// draw GOL in other main components
			if(compMain!=null)
				compMain.drawGOL(gl);

			// coloring the surface where the picking ray shot
			if(compPick != null 		// this component can't be null
					&& 	! isRotating_Shifting 	// step or rotating result in the same effect as forward&&backward
					&& 	! Constant.IS_RESTACK)	{	// never draw it when drawing to buffer
				
				compPick.drawPickSide(gl, lCSGmain, renderPanel, new EColor( EnumsMap.getColorVal("cuWorkLine") ), 3);
			}
		}
	}
	
	// collect the transformed surfaces of the OL shapes
	private List<Surface> olPreDrawBuffer(List<OL_Component> lOls, RenderPanel renderPanel){
		
		// each OL's db
		Shape aOLconcave = EnumsMap.getOLShape("aOLconcave1");
		Shape aOLconvex = EnumsMap.getOLShape("aOLconvex1");
		
		// result
		List<Surface> lSurfaces = new ArrayList<Surface>();
		
		// iterate and add to it
		for( OL_Component olc : lOls ){
			
			OL ol = olc.getOL();
			
			// convex or concave
			Shape olShape =
					( ol.getEntityIndex() == 0 ? aOLconcave : aOLconvex);
			
			// the brick is composed of the part from the main component, and then calc. its absolute world
			olShape.addTfSurfs(olc.getComponent().getGiveWorld(), lSurfaces);
		}
		
		return lSurfaces;
	}
	
	
	/**
	 * drawing the OLs for concave/convex, only those picked on the top layer
	 */
	private void drawOL(GL10 gl, RenderPanel renderPanel, 
			List<CSG> lCSGs, List<Material> lMaterials)
	{
		//  using different OL. depending concave or convex
		Shape aOLconcave = EnumsMap.getOLShape("aOLconcave1");
		Shape aOLconvex = EnumsMap.getOLShape("aOLconvex1");
		
		// the two array should have the same length
		List<OL_Component> lOLC = renderPanel.getPick().getlOL_Components();
		List<Boolean> lbOConTopLayerPicked = renderPanel.getPick().getLbOConTopLayerPicked();
		
		synchronized (lOLC) {
			
			for(int i=0; i<lOLC.size(); i++){
				
				// the brick the OL set for
				Component comp = lOLC.get(i).getComponent();
				Brick brick =
						(Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
				
				// check if this picked on top layer
				if( lbOConTopLayerPicked.get(i) ){
					EColor color = EnumsMap.getColorVal("cuOCpickedColor");
					EnumsMap.setColorVal("caOLcurrentColor", color);	// change color val
					
					// abs world for OL
					OL ol = lOLC.get(i).getOL();
					Matrix giveWorld = comp.getGiveWorld();

					if(giveWorld!=null){
						Matrix agWorld = (ol.transform()).Multiply(giveWorld);
						
						// draw convex/concave
						if(ol.getEntityIndex()==0)
							ol.glDraw(gl, agWorld, aOLconcave, brick, comp.getGolIndex());
						else
							ol.glDraw(gl, agWorld, aOLconvex, brick, comp.getGolIndex());
					}
				}
			}
			
		}
	}
	
	// drawing the picked OL
	private void drawPickedOL(GL10 gl, RenderPanel renderPanel, 
			List<CSG> lCSGs)
	{
		if(pickedOL != null){
			//  using different OL. depending concave or convex
			Shape aOLconcave = EnumsMap.getOLShape("aOLconcave1");
			Shape aOLconvex = EnumsMap.getOLShape("aOLconvex1");
			
			EColor color = EnumsMap.getColorVal("cuOCpickedColor");
			// Overwrites the shared caOLcurrentColor entry; it stays changed after this method
			// returns.
			EnumsMap.setColorVal("caOLcurrentColor", color);	// change color val
			
			// Any exception while drawing the picked OL is printed and dropped, so glDraw still
			// goes on to the GOL and the picked side.
			try{
				// abs world for OL
				OL ol = pickedOL.getOL();
				Component comp = pickedOL.getComponent();
				Brick brick =
						(Brick)lCSGs.get( comp.getCsgIndex() ).getPrimeShape();
				// Combines the OL's own transform with the component's world matrix; swapping the
				// operands gives a different matrix.
				Matrix agWorld = (ol.transform()).Multiply(comp.getGiveWorld());
				
				// draw convex/concave
				if(ol.getEntityIndex()==0)
					ol.glDraw(gl, agWorld, aOLconcave, brick, comp.getGolIndex());
				else
					ol.glDraw(gl, agWorld, aOLconvex, brick, comp.getGolIndex());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	// collect the surfaces not covered in the space, with their colors, into the draw lists
	public void preDrawToBuffer(SpaceOccupied space) {
		// two list for storing the info.
		List<Surface> newSurfList = new ArrayList<Surface>();
		List<EColor> eColors = new ArrayList<EColor>();
		
		// Builds fresh lists under the lock and then swaps the references, so surfList is never
		// read half filled. HashMap order is unspecified, so the order of the lists can differ
		// between calls.
		synchronized (surfColorMap) {
			// searching from the surfColorMap
			for(Map.Entry<Surface, EColor> pair : surfColorMap.entrySet()){
				Surface surf = pair.getKey();
				
				// escape the factor out of space box
				if(!space.isSurfCovered(surf)){
					newSurfList.add(surf);
					eColors.add( pair.getValue() );		// this surf and its colr
				}
			}
		}
		
		// update the list
		surfList = newSurfList;
		colorList = eColors;
	}

	/**
	 * using glDraw directly. here for polling the component, as it may change
	 */
	public void drawCompLite(GL10 gl, Component compPicking, List<CSG> lCSGs, List<Material> lM){
		// draw this brick
		Brick brick = (Brick) lCSGs.get(compPicking.getCsgIndex()).getPrimeShape();
		gl.glMatrixMode(GL10.GL_MODELVIEW);    
		// Push/pop keeps this brick's world matrix off the stack before the sons are drawn; each
		// son applies its own getGiveWorld on the restored matrix, so that matrix is used as
		// absolute, not relative to the parent.
		gl.glPushMatrix();
		gl.glMultMatrixf(FloatBuffer.wrap(compPicking.getGiveWorld().getMf()));
		

		// draw cube with proper materials	
		brick.glDraw( gl, compPicking.activeColor(lM), true, -1 );
			
		gl.glPopMatrix();
		
		// go drawing all the component of its son
		for( IOL_Component olC : compPicking.getlIOL_Component() ){
			Component comp = olC.getComponent();
			if(comp!=null)
				drawCompLite( gl , comp, lCSGs, lM);
		}
	}
	
	// getting the listItem from its world, as the surface after tf may be done for different cubes
	public void changeSurfaceColor(Brick brick, Matrix world, EColor			colorPicked){
		// so compute all the surfaces
		List<Entity> lSurfaces = brick.AllFaces();
		
		// and transfrom them into the box
		List<Surface> lSurfaceAfterTf = new ArrayList<Surface>();
		for(Entity entity : lSurfaces)
			lSurfaceAfterTf.add ( (Surface) entity.tf(world) );
		
		// searching
		for(int i=0; i<surfList.size(); i++)
			for(Surface surf : lSurfaceAfterTf){
				// Setting by index keeps colorList aligned with surfList.
				if( surf.equals( surfList.get(i) ) )
					colorList.set(i, colorPicked);
				
				synchronized (surfColorMap) {
					surfColorMap.put(surf, colorPicked);
				}
			}
	}
	

	public void setRotating_Shifting(boolean isRotating_Shifting) {
		this.isRotating_Shifting = isRotating_Shifting;
	}

	public List<Surface> getSurfList() {
		return surfList;
	}

	public void setPreDrawing(boolean isPreDrawing) {
		this.isPreDrawing = isPreDrawing;
	}
	
}
