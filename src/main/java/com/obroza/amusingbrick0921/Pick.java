/*
 * Handles touch picking in a 3D brick scene: it picks whole components or OL entries by projecting
 * their centres to the screen and taking the one nearest the camera whose box overlaps the touch
 * rectangle. Two pairs of parallel lists hold the candidates and their selection flags, and
 * compPicked remembers the chosen component by identity so the selection survives a rebuild. The
 * reset methods must rebuild the component list before the OL list, because the OL list is built
 * from the component list. The drag helpers build screen boxes for the OL entries a dragged
 * component could attach to, and write the pick results into renderPanel.drag.
 */
package com.obroza.amusingbrick0921;

import android.graphics.Rect;
import android.util.Log;

import com.obroza.amusingbrick0921.component.Camera;
import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.IOL_Component;
import com.obroza.amusingbrick0921.component.Material;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.component.OL_Component;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.Constant;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

public class Pick {
	
	/**
	 * Candidate components. createCompPickDate always puts the main component first at index 0,
	 * and lbComponentPicked is indexed in step with this list.
	 */
	private List<Component>	lComponentForPick = new ArrayList<>();
	/**
	 * One flag per entry of lComponentForPick. The pick methods keep at most one flag true, and
	 * getiCompPicked reads the first true one.
	 */
	private List<Boolean>	lbComponentPicked = new ArrayList<>();

	/**
	 * IOL entries copied from the selected component by createOCPickData. Nothing in this class
	 * reads it back except its getter.
	 */
	private List<IOL_Component>	lOConTopLayer = new ArrayList<IOL_Component>();
	/**
	 * Selection flags read at the same index as lOL_Components, so both lists must have the same
	 * length. cleanOtherOL_SetCompWork keeps at most one flag true.
	 */
	private List<Boolean>	lbOConTopLayerPicked = new ArrayList<Boolean>();
	
	/**
	 * OL entries paired with the component that owns them. rebuildOLPickData and resetPickComp_OLC
	 * replace this list together with lbOConTopLayerPicked.
	 */
	private List<OL_Component>	lOL_Components =  new ArrayList<>();
	
	/**
	 * Compared by identity in resetlComponent to find the same component again after the candidate
	 * list has been rebuilt.
	 */
	private Component		compPicked = null;

	
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	//////////////////-----Pick method--------///////////////////////////////
	public boolean pickCom(Rect tRect, Matrix vp, Rect port,
			RenderPanel renderPanel, Camera camera, List<CSG> lCSGmain) {
		float[] vPosition = camera.getvPosition();
		// Half the side of the square hit box around each projected centre, in pixels. Only
		// pickCom uses this fixed size; the other pickers size the box with getRectRange.
		int len = EnumsMap.getIntVal("iuRectIntersect");
		double 	distance;
		double	distShortest = Double.POSITIVE_INFINITY;
		int iPick = -1;
		for (int i = 0; i < lbComponentPicked.size(); i++) {
			double[]	vec1;
			Matrix		world, wvp;
			int csgIndex = lComponentForPick.get(i).getCsgIndex();
			// The centre of the prime shape, in the component's local space. It is projected to
			// the screen for the overlap test and moved into world space for the distance test.
			vec1 = lCSGmain.get(csgIndex).getPrimeShape().center();

			world = lComponentForPick.get(i).getGiveWorld();
			wvp = world.Multiply(vp);
			double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
			double[] tfCenter = Point.transform(world, vec1);
			distance = computeDistance(vPosition, tfCenter);

			// Maps normalized device coordinates to pixels measured from the viewport centre, with
			// y pointing down. For example, NDC (0.5, 0.5) in an 800×600 port gives (200, -150).
			// tRect must use the same centre-origin space.
			int screenX = (int) (vec2[0] * port.right / 2.0);
			int screenY = (int) (-vec2[1] * port.bottom / 2.0);
			Rect oRect = new Rect(screenX - len, screenY - len, screenX + len, screenY
					+ len);

			// Among the boxes that overlap the touch, the smallest camera distance wins. Because
			// the comparison is strict, the earlier index wins a tie.
			if (oRect.intersect(tRect) && (distance < distShortest)) {
				iPick = i;
				distShortest = distance;
			}
		}

		Log.i("Obroza", "pickCom: iPick = " + iPick);

		if (iPick != -1) {
			for (int j = 0; j < lbComponentPicked.size(); j++) {
				if (j != iPick)
					lbComponentPicked.set(j, false);
				else {
					// Picking a different component clears every OL flag, so no OL entry stays
					// selected on a component that is no longer picked. Picking the same component
					// again keeps its OL selection.
					if (!lbComponentPicked.get(j)) {
						for (int j2 = 0; j2 < lbOConTopLayerPicked.size(); j2++)
							lbOConTopLayerPicked.set(j2, false);
					}

					lbComponentPicked.set(j, true);
					this.compPicked = lComponentForPick.get(j);
				}
			}
			return true;
		} else
			return false;
	}
	
	/**
	 * Picks an OL entry near the touch. First it chooses which face is facing the viewer, using
	 * the selected component's brick and the world matrix of renderPanel's picked component. If
	 * nothing is hit, it returns false and leaves the state unchanged.
	 */
	public boolean pickOC(Rect tRect, Matrix vp, Rect port,
			RenderPanel renderPanel, Camera camera, List<CSG> lCSGmain,
			SearchFace searchFace) {
		float[] vPosition = camera.getvPosition();
		EnumsMap.getIntVal("iuRectIntersect");
		double 	distance;
		double	distShortest = Double.POSITIVE_INFINITY;
		int iPick = -1;

		int csgIndex = lComponentForPick.get(this.getiCompPicked()).getCsgIndex();
		Brick brick = (Brick) (lCSGmain.get(csgIndex).getPrimeShape());
		// A face counts as facing the viewer when the angle between its normal and the search axis
		// is below 80 degrees. Face 0 is tested first, so it wins when both qualify.
		double RadScope = Math.toRadians(80);
		Matrix worldPicked = renderPanel.getComponentPicked().getGiveWorld();
		double angleOfFace0 = getAngleOfFace(searchFace, brick, 0, worldPicked);
		double angleOfFace5 = getAngleOfFace(searchFace, brick, 5, worldPicked);
		int iFace = -1;
		if (angleOfFace0 < RadScope) {
			iFace = 0;
		} else if (angleOfFace5 < RadScope) {
			iFace = 5;
		}
		int[] range= getRectRange(vp, camera.getvTarget(), port);

		if (iFace != -1) {
			for (int i = 0; i < lbOConTopLayerPicked.size(); i++) {
				// Entries on the face opposite the chosen one are skipped. This keeps entries on
				// the hidden side from catching a tap meant for the visible side.
				if (iFace == 5 && lOL_Components.get(i).getOL().getEntityIndex() == 0) {
					continue;
				}
				if (iFace == 0 && lOL_Components.get(i).getOL().getEntityIndex() == 5) {
					continue;
				}
				OL_Component olc = lOL_Components.get(i);
				double[] vec1 = olc.getOL().getShift();
				// Entries with entity index 5 are lifted 0.1 along local z before projecting, so
				// their box sits slightly above that face.
				if (olc.getOL().getEntityIndex() == 5) {
					vec1 = new double[] {vec1[0],vec1[1],vec1[2]+0.1};
				}
				Matrix world = olc.getComponent().getGiveWorld();
				double[] tfCenter = Point.transform(world, vec1);
				distance = computeDistance(vPosition, tfCenter);

				Matrix wvp = world.Multiply(vp);
				double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
				int screenX = (int) (vec2[0] * port.right / 2.0);
				int screenY = (int) (-vec2[1] * port.bottom / 2.0);
				Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX
						+ range[0], screenY + range[1]);

				if (oRect.intersect(tRect) && (distance < distShortest)) {
					iPick = i;
					distShortest = distance;
				}
			}
		}
		
		boolean isPick = false;
		if (iPick != -1) {
			// Selects the entry's owner component and toggles the entry itself. A second tap on
			// the same entry therefore deselects it, and getPickingOL then returns null to the
			// surface.
			cleanOtherOL_SetCompWork(renderPanel, iPick);
			
			renderPanel.getSingleSurface().pickedOL = this.getPickingOL();
			
			isPick = true;
			Log.d("Obroza", "end pick true");
		}
		return isPick;
	}
	
	/*
	 * 计算OL投影框的范围
	 */
	private int[] getRectRange(Matrix vp, float[] compCenter, Rect port) {
		// Projects two points offset 0.3 along world x and along world y from the camera target.
		// The box half-size is the larger absolute NDC coordinate of the two, scaled to half the
		// viewport in pixels. For example, 0.02 times a port.right of 1000 times 0.5 gives 10
		// pixels.
		double[][] offsetPts = new double[2][3];
		
		offsetPts[0] = new double[] { compCenter[0] + 0.3,
								 compCenter[1],
								 compCenter[2] };
		offsetPts[0] = Camera.mTransformCoordinate(vp, offsetPts[0]);
		
		offsetPts[1] = new double[] { compCenter[0],
								 compCenter[1] + 0.3,
								 compCenter[2] };
		offsetPts[1] = Camera.mTransformCoordinate(vp, offsetPts[1]);
		
		int[] minMax = new int[] { (int) (Math.max(Math.abs(offsetPts[0][0]), Math.abs(offsetPts[1][0]))
				* port.right * 0.5), (int) (Math.max(Math.abs(offsetPts[0][1]), Math.abs(offsetPts[1][1]))
				* port.bottom * 0.5) };
		// Each half-size has a floor of 5 pixels, so a distant view still gives a box that can be
		// tapped.
		minMax[0] = minMax[0] < 5 ? 5 : minMax[0];
		minMax[1] = minMax[1] < 5 ? 5 : minMax[1];
		return minMax;
	}
	
	/*
	 * 计算OL投影框的位置(Rect),用于渲染.(联动用)
	 */
	public List<Rect> getAll_OLRects(Matrix vp, Rect port, List<CSG> lCSGmain, 
			SearchFace searchFace, RenderPanel renderPanel, Camera camera) {
		// Builds one rectangle per OL entry that faces the viewer, in list order. Face selection
		// and skipping work as in pickOC, except that no lift is applied to entity index 5.
		List<Rect> lRects = new ArrayList<Rect>();
		
		int csgIndex = lComponentForPick.get(this.getiCompPicked()).getCsgIndex();
		Brick brick = (Brick) (lCSGmain.get(csgIndex).getPrimeShape());

		double RadScope = Math.toRadians(80);
		Matrix worldPicked = renderPanel.getComponentPicked().getGiveWorld();
		double angleOfFace0 = getAngleOfFace(searchFace, brick, 0, worldPicked);
		double angleOfFace5 = getAngleOfFace(searchFace, brick, 5, worldPicked);
		int iFace = -1;
		if (angleOfFace0 < RadScope) {
			iFace = 0;
		} else if (angleOfFace5 < RadScope) {
			iFace = 5;
		}
		int[] range = getRectRange(vp, camera.getvTarget(), port);

		if (iFace != -1) {
			for (int i = 0; i < lbOConTopLayerPicked.size(); i++) {
				if (iFace == 5 && lOL_Components.get(i).getOL().getEntityIndex() == 0) {
					continue;
				}
				if (iFace == 0 && lOL_Components.get(i).getOL().getEntityIndex() == 5) {
					continue;
				}
				OL_Component olc = lOL_Components.get(i);
				OL ol = olc.getOL();
				double[] vec1 = ol.getShift();
				Log.i("Obroza", "***********pickOC: index = " + i
						+"****************");
				Matrix world = olc.getComponent().getGiveWorld();
				Matrix wvp = world.Multiply(vp);
				double[] tfCenter = Point.transform(world, vec1);
				
				Log.i("Obroza", "pickOC: tfCenter = "+tfCenter[0]+", "+tfCenter[1]
                         +", "+tfCenter[2]);
				
				// The world-space centre is projected with the view-projection matrix alone,
				// because tfCenter has already been transformed by the entry's world matrix.
				Rect oRect = getOLPickRect(vp, tfCenter, port, range);
				lRects.add(oRect);
			}
		}
		return lRects;
	}
	
	/*
	 * 设置选中的OL_Component
	 */
	private void cleanOtherOL_SetCompWork(RenderPanel renderPanel, int iPick) {
		// The entry's owner becomes the only selected component. Owners are matched by identity,
		// just as in setCompToPick.
		Component compPicked = lOL_Components.get(iPick).getComponent();
		for(int i = 0; i < lComponentForPick.size(); i++){
			if(lComponentForPick.get(i) == compPicked){
				lbComponentPicked.set(i, true);
				this.compPicked = lComponentForPick.get(i);
			}else{
				lbComponentPicked.set(i, false);
			}
		}
		for(int i = 0; i < lbOConTopLayerPicked.size(); i++){
			if(i == iPick){
				// Flips the tapped flag instead of setting it, and clears all other flags. At most
				// one OL entry stays selected.
				lbOConTopLayerPicked.set(i, !lbOConTopLayerPicked.get(i));
			}else{
				lbOConTopLayerPicked.set(i, false);
			}
		}
	}


	/*
	 * 计算OL投影框的位置(Rect),用于渲染.
	 */
	private Rect getOLPickRect(Matrix wvp, double[] vec1, Rect port, int[] range) {
		double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
		int screenX = (int) (vec2[0] * port.right / 2.0);
		int screenY = (int) (-vec2[1] * port.bottom / 2.0);
		Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX
				+ range[0], screenY + range[1]);
		return oRect;
	}
	/*
	 * 得到视线方向与面法线的夹角
	 */
	public double getAngleOfFace(SearchFace searchFace, Brick brick,
			int iFace, Matrix worldPicked) {
		// Returns the angle in radians, from 0 to π, between the face normal in world space and
		// the search axis. atan2 of the cross-product length and the dot product stays accurate
		// near 0 and π, where acos loses precision. A normal along the axis gives 0; a
		// perpendicular one gives π/2.
		double[] 	vCross = new double[3];
		double[] 	zAxis = searchFace.getzAxis();
		// 面0朝下, 其他朝上
		double[] 	fNormal = { 0.0, 0.0, iFace == 0 ? -1 : 1 };
		double angle = 0.0;
		for (int k = 0; k < 1; k++) {
			double[] tfNormal = { fNormal[k * 3], fNormal[k * 3 + 1],
					fNormal[k * 3 + 2] };
			tfNormal = Camera.mTransformVector(worldPicked, tfNormal);
			Function.gltNormalizeVector(tfNormal);
			Function.gltVectorCrossProduct(tfNormal, zAxis, vCross);
			angle = Math.abs(Math.atan2(
					Function.gltGetVectorLength(vCross),
					Function.gltVectorDotProduct(tfNormal, zAxis)));
		}
		return angle;
	}
	

	/**
	 * Rebuilds the component list, restores its selection, then rebuilds the OL list, which
	 * iterates the new component list, and finally raises the ordinal counter.
	 */
	public void resetPickData(RenderPanel renderPanel) {
		resetlComponent(renderPanel);
		// 重置OCpick数据
		rebuildOLPickData(renderPanel);
		// 重置当前流水号到最大值
		resetCurrentOrdinal();
	}
	
	/*
	 * 重置CURRENT_ORDINAL
	 */
	private void resetCurrentOrdinal() {
		// Only raises Constant.CURRENT_ORDINAL, never lowers it. With the counter at 7 and
		// ordinals 3 and 9, it ends at 9.
		for(Component comp : lComponentForPick){
			if(Constant.CURRENT_ORDINAL < comp.getOrdinal()){
				Constant.CURRENT_ORDINAL = comp.getOrdinal();
			}
		}
	}
	
	/**
	 * Runs the same steps as resetPickData, but recomputes the space data between the component
	 * rebuild and the OL rebuild, so the pickability checks see the updated space.
	 */
	public void reset_lComp_Space_OL_date(RenderPanel renderPanel) {
		// 重置lComponentPick数据
		resetlComponent(renderPanel);
		// 重重新计算Space
		renderPanel.getSpace().resetSpaceDate(renderPanel);
		// 重置OCpick数据
		rebuildOLPickData(renderPanel);
		// 重置当前流水号到最大值
		resetCurrentOrdinal();
	}


	/**
	 * After the rebuild every flag is false. The remembered compPicked is found again by identity;
	 * if it is absent or null, index 0, the main component, is selected.
	 */
	private void resetlComponent(RenderPanel renderPanel) {
		createCompPickDate(renderPanel);
		//修改Comp选中状态
		int iCompPicked = 0;
		if(compPicked != null){
			for(int i = 0; i < lComponentForPick.size(); i++){
				if(lComponentForPick.get(i) == compPicked){
					iCompPicked = i; 
				}
			}
		}
		this.setiCompPicked(iCompPicked);
	}

	/**
	 * Builds fresh lists from lComponentForPick and carries the one selected entry over by
	 * equals(). Any other new entry stays unselected. The old lists are swapped out only at the
	 * end, so the lookup into the old lOL_Components still works.
	 */
	private void rebuildOLPickData(RenderPanel renderPanel) {
		List<OL_Component> lNewOL_Components = new ArrayList<>();
		List<Boolean> lbNewPicked = new ArrayList<>();
		
		Component compMain = renderPanel.getComponentMain();
		addComponentOL(renderPanel, compMain, compMain.getlCSGs(), lNewOL_Components, lbNewPicked);

		// Uses the first true flag. cleanOtherOL_SetCompWork keeps at most one flag true.
		int index = lbOConTopLayerPicked.indexOf(true);
		if(index != -1){
			OL_Component ol_Component = lOL_Components.get(index);
			for(int i=0; i<lNewOL_Components.size(); i++){
				if(lNewOL_Components.get(i).equals(ol_Component)){
					lbNewPicked.set(i, true);
					break;
				}
			}
		}
		lOL_Components = lNewOL_Components;
		lbOConTopLayerPicked = lbNewPicked;
	}
	
	/*
	 * 得到OL选择数据列表
	 */
	public List<Integer> getliOCpicked() {
		// Snapshot of the selected OL indexes, to be passed back later to restorelbOCpicked.
		List<Integer> liOCpicked = new ArrayList<>();
		for(int i = 0; i < lbOConTopLayerPicked.size(); i++){
			if(lbOConTopLayerPicked.get(i) == true){
				liOCpicked.add(i);
			}
		}
		return liOCpicked;
	}
	
	/*
	 * 恢复OL选择列表
	 */
	public void restorelbOCpicked(List<Integer> liOCpicked) {
		// Only sets flags to true and never clears any. Each index must still be valid in the
		// current list, or set throws.
		for(int iOCpicked : liOCpicked){
			lbOConTopLayerPicked.set(iOCpicked, true);
		}
	}
	
	/**
	 * Resets the IOL list and the OL flags for the currently selected component.
	 */
	public void resetPickFaceOCdata() {
		// 重置OCpick数据
		createOCPickData();
	}

	/*
	 * 重新创建ComponentPick数据
	 */
	public void createCompPickDate(RenderPanel renderPanel) {
		//reset lComponentFotPick && lbComponentPicked
		List<Component>	lComponentForPick = new ArrayList<>();
		// These locals shadow the fields. The fields are replaced only when a main component
		// exists, so a null main component leaves the previous lists in place.
		List<Boolean>	lbComponentPicked = new ArrayList<>();
		
		Component compMain = renderPanel.getComponentMain();
		if(compMain != null){
			lComponentForPick.add(compMain);
			List<CSG> lCSGmain = compMain.getlCSGs();
			// The main component adds its pickable sub-components after itself, so index 0 always
			// holds the main component.
			compMain.createlComponentForPick(lComponentForPick, lCSGmain);
			
			this.lComponentForPick = lComponentForPick;
			
			boolean bsFalse = false;
			//set false :all;
			for(int i =0; i < lComponentForPick.size(); i++){
				lbComponentPicked.add(bsFalse);
			}
			this.lbComponentPicked = lbComponentPicked;
		}
	}
	
	public boolean createOCPickData() {
		boolean		isData = false;
		int iCompPicked = getiCompPicked();
		// getiCompPicked maps -1 to 0, so in practice the list size alone decides this branch.
		if(iCompPicked != -1 && lComponentForPick.size() != 0){
			Component	component = lComponentForPick.get(iCompPicked);
			lOConTopLayer.clear();
			lOConTopLayer.addAll(component.getlIOL_Component());
			lbOConTopLayerPicked.clear();
			// The flag list gets one false entry per OL entry, matching lOL_Components, not one
			// per entry of lOConTopLayer.
			for (int i = 0; i < lOL_Components.size(); i++) {
				lbOConTopLayerPicked.add(false);
			}	
			if (lOConTopLayer.size() > 0) {
				isData = true;
			}
		}
		else{
			lOConTopLayer.clear();
			lbOConTopLayerPicked.clear();
		}
		
		return isData;
	}
	
	/**
	 * Straight-line distance from the camera position to a world-space point. The pickers use it
	 * to order the candidates.
	 */
	private double computeDistance(float[] vPosition, double[] tfCenter) {
		double x = vPosition[0] - tfCenter[0];
		double y = vPosition[1] - tfCenter[1];
		double z = vPosition[2] - tfCenter[2];
		return Math.sqrt(x*x + y*y + z*z);
	}
	
	/*
	 * 创建Component所有可用的OL
	 */
	public void addComponentOL(RenderPanel renderPanel, Component component,
			List<CSG> lCSGs, List<OL_Component> addOLC, List<Boolean> addBooleans) {
		// Walks lComponentForPick; the component and lCSGs arguments only supply the CSG lookup.
		// Each prime shape must be a Brick for the cast to work. Each pickable entry adds one
		// false flag, which keeps both output lists parallel.
		for (int i = 0; i < lComponentForPick.size(); i++) {
			Brick brick = (Brick) lCSGs.get(lComponentForPick.get(i).getCsgIndex())
					.getPrimeShape();
			List<OL> lOL = brick.getlOL();
			for (OL ol : lOL) {
				if (renderPanel.getSpace().isOLPickable(ol,
						lComponentForPick.get(i).getGiveWorld())) {
					OL_Component olc = new OL_Component(ol, lComponentForPick.get(i));
					addOLC.add(olc);
					addBooleans.add(false);
				}
			}
		}
	}
	/*
	 * 创建Component所有可用的OL
	 */
	public void addComponentOL(RenderPanel renderPanel,
			List<Component> lComponents, List<CSG> lCSGs, List<OL_Component> addOLC, List<Boolean> addBooleans) {
		// Same as the other overload but walks the given components. Each accepted entry appends a
		// false flag in step with it.
		for (int i = 0; i < lComponents.size(); i++) {
			Brick brick = (Brick) lCSGs.get(lComponents.get(i).getCsgIndex())
					.getPrimeShape();
			List<OL> lOL = brick.getlOL();
			for (OL ol : lOL) {
				if (renderPanel.getSpace().isOLPickable(ol,
						lComponents.get(i).getGiveWorld())) {
					OL_Component olc = new OL_Component(ol, lComponents.get(i));
					addOLC.add(olc);
					addBooleans.add(false);
				}
			}
		}
	}
	
	/*
	 * 创建Component的所有OL,(一般用于拖动Drag时,过滤掉当前选中的Component)
	 */
	public List<OL_Component> collectPickableOLs(RenderPanel renderPanel,
			List<Component> lComponents, List<CSG> lCSGs, SpaceOccupied space) {
		// Tests pickability against the space passed in, not renderPanel's space, so a drag can
		// use its own occupancy data. No flags are produced.
		List<OL_Component> addOLC = new ArrayList<>();
		for (int i = 0; i < lComponents.size(); i++) {
			Brick brick = (Brick) lCSGs.get(lComponents.get(i).getCsgIndex())
					.getPrimeShape();
			List<OL> lOL = brick.getlOL();
			for (OL ol : lOL) {
				if (space.isOLPickable(ol,
						lComponents.get(i).getGiveWorld())) {
					OL_Component olc = new OL_Component(ol, lComponents.get(i));
					addOLC.add(olc);
				}
			}
		}
		return addOLC;
	}
	
	/*
	 * 创建Component所有可用的OL,可检测父亲的OL
	 */
	public List<OL_Component> collectPickableOLs(RenderPanel renderPanel,
			Component compParent, List<CSG> lCSGs, SpaceOccupied space) {
		// Collects only the parent's own OL entries, each tested against the given space.
		List<OL_Component> addOLC = new ArrayList<>();
		Brick brick = (Brick) lCSGs.get(compParent.getCsgIndex()).getPrimeShape();
		List<OL> lOL = brick.getlOL();
		for (OL ol : lOL) {
			if (space.isOLPickable(ol,	compParent.getGiveWorld())) {
				OL_Component olc = new OL_Component(ol, compParent);
				addOLC.add(olc);
			}
		}
		return addOLC;
	}
	
	public void setAllFalse(List<Boolean> lBool) {
		for (int i = 0; i < lBool.size(); i++) {
			lBool.set(i, false);
		}
	}
	
	public int getiCompPicked() {
		// Falls back to index 0 when nothing is selected, so callers always get a usable index as
		// long as the list is not empty.
		int iCompPicked = lbComponentPicked.indexOf(true);
		if(iCompPicked == -1){
			iCompPicked = 0;
		}
		return iCompPicked;
	}
	public void setiCompPicked(int iCompPicked) {
		// Only sets the given flag to true and leaves the others as they are. Callers such as
		// resetlComponent call it when every flag is already false.
		lbComponentPicked.set(iCompPicked, true);
	}
	public List<Component> getlComponentForPick() {
		return lComponentForPick;
	}
	public void setlComponentForPick(List<Component> lComponentForPick) {
		this.lComponentForPick = lComponentForPick;
	}
	public List<Boolean> getLbComponentPicked() {
		return lbComponentPicked;
	}
	public void setLbComponentPicked(List<Boolean> lbComponentPicked) {
		this.lbComponentPicked = lbComponentPicked;
	}
	public List<IOL_Component> getlOConTopLayer() {
		return lOConTopLayer;
	}
	public void setlOConTopLayer(List<IOL_Component> lOConTopLayer) {
		this.lOConTopLayer = lOConTopLayer;
	}
	public List<Boolean> getLbOConTopLayerPicked() {
		return lbOConTopLayerPicked;
	}
	public void setLbOConTopLayerPicked(List<Boolean> lbOConTopLayerPicked) {
		this.lbOConTopLayerPicked = lbOConTopLayerPicked;
	}


	public List<OL_Component> getlOL_Components() {
		return lOL_Components;
	}


	public void setlOL_Components(List<OL_Component> lOL_Components) {
		this.lOL_Components = lOL_Components;
	}


	public Component getCompPicked() {
		return compPicked;
	}


	public void setCompPicked(Component compPicked) {
		this.compPicked = compPicked;
	}


	public void setCompToPick(Component compPicked) {
		for(int i = 0; i < lbComponentPicked.size(); i++){
			// Compares by identity. compPicked is not updated here.
			lbComponentPicked.set(i, compPicked == lComponentForPick.get(i));
		}
	}

	/*
	 * 返回parent.getGiveWorld() = giveWorld(parent) * gWorld(gol反解)
	 * 得到: giveWorld(parent) = gWorld * GiveGOLtransformReverse;
	 */
	public static Matrix getParentWorld_OL(Component compPicked, List<CSG> lCSGmain) {
		// Sets the giving OL's z rotation to the component's rotation. Then it inverts that OL's
		// reverse transform and multiplies the result by the component's world matrix, which gives
		// the parent's world matrix.
		OL gol = compPicked.getGivingOLbyIndex(lCSGmain);
		gol.setRotationByAxis(EnumsMap.XYZ.Zaxis, compPicked.getzRotateDeg());

		Matrix	olTfMatrix = gol.transformReverse();
		olTfMatrix = new Matrix(GltMath.invertM(olTfMatrix.getM()));
		return olTfMatrix.Multiply(compPicked.getGiveWorld());
	}
	

	/**
	 * Draws every candidate component in a light mode, under the same lock that clearAll uses. A
	 * failure inside the drawing is printed instead of thrown.
	 */
	public void glDrawlComp(GL10 gl, RenderPanel renderPanel, boolean isCompPicked) {
		if(lComponentForPick == null || lComponentForPick.size() == 0){
			return;
		}
		List<CSG> lCSGs = renderPanel.getComponentMain().getlCSGs();
		List<Material> lMaterials = renderPanel.getComponentMain().getlMaterial();
		
		try {
			synchronized (lComponentForPick) {
				for(Component comp : lComponentForPick){
					comp.glDrawLite( gl, lCSGs, lMaterials, renderPanel, isCompPicked);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 视图状态时,重新取得选中的控件
	 */
	public Component getViewPickComp(RenderPanel renderPanel, Rect tRect, Matrix vp, Rect port,
			Component componentMain, Camera camera, SearchFace searchFace) {
		// Picks in view mode. It tries the OL entries first, and if none is hit it falls back to
		// whole components. In both cases it records the drag context on renderPanel.drag.
		List<CSG> lCSGmain = componentMain.getlCSGs();
		float[] vPosition = camera.getvPosition();
		double 	distance;
		double	distShortest = Double.POSITIVE_INFINITY;
		int iPick = -1;
		
		//相同Component进行OL拾取
		int csgIndex = lComponentForPick.get(this.getiCompPicked()).getCsgIndex();
		Brick brick = (Brick) (lCSGmain.get(csgIndex).getPrimeShape());
		
		double RadScope = Math.toRadians(80);
		// Here the face orientation comes from the main component's world matrix, not from the
		// selected component's world matrix.
		Matrix worldPicked = componentMain.getGiveWorld();
		double angleOfFace0 = getAngleOfFace(searchFace, brick, 0, worldPicked);
		double angleOfFace5 = getAngleOfFace(searchFace, brick, 5, worldPicked);
		int iFace = -1;
		if (angleOfFace0 < RadScope) {
			iFace = 0;
		} else if (angleOfFace5 < RadScope) {
			iFace = 5;
		}
		int[] range = getRectRange(vp, camera.getvTarget(), port);
		
		if (iFace != -1) {
			for (int i = 0; i < lbOConTopLayerPicked.size(); i++) {
				if (iFace == 5 && lOL_Components.get(i).getOL().getEntityIndex() == 0) {
					continue;
				}
				if (iFace == 0 && lOL_Components.get(i).getOL().getEntityIndex() == 5) {
					continue;
				}
				OL_Component olc = lOL_Components.get(i);
				double[] vec1 = olc.getOL().getShift();
				if (olc.getOL().getEntityIndex() == 5) {
					vec1 = new double[] {vec1[0],vec1[1],vec1[2]+0.1};
				}
				Matrix world = olc.getComponent().getGiveWorld();
				double[] tfCenter = Point.transform(world, vec1);
				distance = computeDistance(vPosition, tfCenter);

				Matrix wvp = world.Multiply(vp);
				double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
				int screenX = (int) (vec2[0] * port.right / 2.0);
				int screenY = (int) (-vec2[1] * port.bottom / 2.0);
				Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX
						+ range[0], screenY + range[1]);

				if (oRect.intersect(tRect) && (distance < distShortest)) {
					iPick = i;
					distShortest = distance;
				}
			}
		}

		//拾取不到OL, 切换到Component拾取
		if(iPick == -1){
			iPick = -1;
			distShortest = Double.POSITIVE_INFINITY;
			for (int i = 0; i < lbComponentPicked.size(); i++) {
				double[]	vec1;
				Matrix		world, wvp;
				csgIndex = lComponentForPick.get(i).getCsgIndex();
				vec1 = lCSGmain.get(csgIndex).getPrimeShape().center();

				world = lComponentForPick.get(i).getGiveWorld();
				wvp = world.Multiply(vp);
				double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
				double[] tfCenter = Point.transform(world, vec1);
				distance = computeDistance(vPosition, tfCenter);

				int screenX = (int) (vec2[0] * port.right / 2.0);
				int screenY = (int) (-vec2[1] * port.bottom / 2.0);
				// Unlike pickCom, the fallback component boxes use the size from getRectRange.
				Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX + range[0], screenY
						+ range[1]);

				if (oRect.intersect(tRect) && (distance < distShortest)) {
					iPick = i;
					distShortest = distance;
				}
			}
			if(iPick != -1){
				// A hit component is matched to the OL entry of the component that lists it.
				// pickOLIndex takes the component's own giving index.
				renderPanel.drag.pickingOLC = findOLC(lComponentForPick.get(iPick), lCSGmain);
				renderPanel.drag.pickOLIndex = lComponentForPick.get(iPick).getGolIndex();
				return lComponentForPick.get(iPick);
			}else{
				return null;
			}
		}else{
			// On an OL hit, the drag records the owner's matching entry, the reverse OL index of
			// the entry that was hit, and the owner's original giving index.
			renderPanel.drag.pickingOLC = findOLC(lOL_Components.get(iPick).getComponent(), lCSGmain);
			renderPanel.drag.pickOLIndex = lOL_Components.get(iPick).getOLIndexReverse(lCSGmain);
			renderPanel.drag.originalGolIndex = lOL_Components.get(iPick).getComponent().getGolIndex();
			return lOL_Components.get(iPick).getComponent();
		}
	}

	private OL_Component findOLC(Component compPick, List<CSG> lCSGs) {
		// Finds the first component whose IOL list refers to compPick by identity. It returns that
		// component's OL at the same position, paired with that component, or null if no component
		// refers to compPick.
		for(Component comp: lComponentForPick){
			//find compPick where in comp.
			for(int i=0; i<comp.getlIOL_Component().size(); i++){
				IOL_Component ic = comp.getlIOL_Component().get(i);
				if(ic.getComponent()!=null && ic.getComponent()==compPick){
					//点击的是公用父类
					return new OL_Component(comp.getiOL(i, lCSGs), comp);
				}
			}
		}
		return null;
	}

	public void renewRectsOnParent(RenderPanel renderPanel, Component compPick, HashMap<OL_Component, Rect> oL_Rects,
			SpaceOccupied dragSpace) {
		Component componentMain = renderPanel.getComponentMain();
		List<CSG> lCSGmain = componentMain.getlCSGs();
		Camera camera = componentMain.getCamera();
		SearchFace searchFace = renderPanel.getSearchFace();
		Matrix vp = camera.getView().Multiply(camera.getProjection());
		Rect port = camera.rectViewPort();
		
		// The map is cleared first, so a component with no parent leaves the map empty.
		oL_Rects.clear();
		List<Component> lComponents = new ArrayList<>();
		Component compParent = renderPanel.getCompParent(compPick);
		if(compParent != null){
			lComponents.add(compParent);
		}else{
			return;
		}
		
		List<OL_Component> ol_Components = collectPickableOLs(renderPanel, compParent, lCSGmain, dragSpace);
		
		// A clone of the picked component is moved to each candidate placement to test the space,
		// so the picked component itself is not moved.
		Component compTemp = compPick.clone_NoPreDrawToBuffer();
		Matrix parentWorld = compParent.getGiveWorld();
		
		//相同Component进行OL拾取
		int csgIndex = lComponentForPick.get(this.getiCompPicked()).getCsgIndex();
		Brick brick = (Brick) (lCSGmain.get(csgIndex).getPrimeShape());
		
		double RadScope = Math.toRadians(80);
		Matrix worldPicked = componentMain.getGiveWorld();
		double angleOfFace0 = getAngleOfFace(searchFace, brick, 0, worldPicked);
		double angleOfFace5 = getAngleOfFace(searchFace, brick, 5, worldPicked);
		int iFace = -1;
		if (angleOfFace0 < RadScope) {
			iFace = 0;
		} else if (angleOfFace5 < RadScope) {
			iFace = 5;
		}
		int[] range = getRectRange(vp, camera.getvTarget(), port);
		
		OL giveOl = compPick.getGivingOLbyIndex(lCSGmain);
		giveOl.setRotationByAxis(EnumsMap.XYZ.Zaxis, compPick.getzRotateDeg());
		// Reverse transform of the giving OL after its z rotation is applied. It is combined below
		// with each target OL and the parent's world matrix to get a candidate world matrix.
		Matrix golM = giveOl.transformReverse();
		
		if (iFace != -1) {
			for (int i = 0; i < ol_Components.size(); i++) {
				if (iFace == 5 && ol_Components.get(i).getOL().getEntityIndex() == 0) {
					continue;
				}
				if (iFace == 0 && ol_Components.get(i).getOL().getEntityIndex() == 5) {
					continue;
				}
				OL_Component olc = ol_Components.get(i);
				//审出world是否可用
				Matrix olMatrix = golM.Multiply(olc.getOL().transform().Multiply(parentWorld));
				compTemp.setGiveWorld(olMatrix);
				// Candidates whose placement fails the drag-space check get no rectangle, so only
				// placements that fit appear in the map.
				if (!(dragSpace.checkSpace(compTemp, lCSGmain)))
					continue;
				
				double[] vec1 = olc.getOL().getShift();
				if (olc.getOL().getEntityIndex() == 5) {
					vec1 = new double[] {vec1[0],vec1[1],vec1[2]+0.1};
				}
				Matrix world = olc.getComponent().getGiveWorld();
				Matrix wvp = world.Multiply(vp);
				double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
				int screenX = (int) (vec2[0] * port.right / 2.0);
				int screenY = (int) (-vec2[1] * port.bottom / 2.0);
				Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX + range[0], screenY + range[1]);
				oL_Rects.put(olc, oRect);
			}
		}
		Log.d("Obroza", "create end");
	}

	public void renewRectsExceptPicked(RenderPanel renderPanel, Component compPick, HashMap<OL_Component, Rect> oL_Rects,
			SpaceOccupied dragSpace) {
		Component componentMain = renderPanel.getComponentMain();
		List<CSG> lCSGmain = componentMain.getlCSGs();
		Camera camera = componentMain.getCamera();
		SearchFace searchFace = renderPanel.getSearchFace();
		Matrix vp = camera.getView().Multiply(camera.getProjection());
		Rect port = camera.rectViewPort();
		
		oL_Rects.clear();
		// All candidates except renderPanel's currently picked component, which is removed by
		// equals, so the dragged part offers no targets on itself.
		List<Component> lComponents = new ArrayList<>();
		lComponents.addAll(lComponentForPick);
		lComponents.remove(renderPanel.getComponentPicked());
		
		List<OL_Component> ol_Components = collectPickableOLs(renderPanel, lComponents, lCSGmain, dragSpace);
		
		//相同Component进行OL拾取
		int csgIndex = lComponentForPick.get(this.getiCompPicked()).getCsgIndex();
		Brick brick = (Brick) (lCSGmain.get(csgIndex).getPrimeShape());
		double RadScope = Math.toRadians(80);
		Matrix worldPicked = componentMain.getGiveWorld();
		double angleOfFace0 = getAngleOfFace(searchFace, brick, 0, worldPicked);
		double angleOfFace5 = getAngleOfFace(searchFace, brick, 5, worldPicked);
		int iFace = -1;
		if (angleOfFace0 < RadScope) {
			iFace = 0;
		} else if (angleOfFace5 < RadScope) {
			iFace = 5;
		}
		int[] range = getRectRange(vp, camera.getvTarget(), port);
		
		OL giveOl = compPick.getGivingOLbyIndex(lCSGmain);
		giveOl.setRotationByAxis(EnumsMap.XYZ.Zaxis, compPick.getzRotateDeg());
		
		if (iFace != -1) {
			for (int i = 0; i < ol_Components.size(); i++) {
				if (iFace == 5 && ol_Components.get(i).getOL().getEntityIndex() == 0) {
					continue;
				}
				if (iFace == 0 && ol_Components.get(i).getOL().getEntityIndex() == 5) {
					continue;
				}
				OL_Component olc = ol_Components.get(i);
				double[] vec1 = olc.getOL().getShift();
				if (olc.getOL().getEntityIndex() == 5) {
					vec1 = new double[] {vec1[0],vec1[1],vec1[2]+0.1};
				}
				Matrix world = olc.getComponent().getGiveWorld();
				Matrix wvp = world.Multiply(vp);
				double[] vec2 = Camera.mTransformCoordinate(wvp, vec1);
				int screenX = (int) (vec2[0] * port.right / 2.0);
				int screenY = (int) (-vec2[1] * port.bottom / 2.0);
				Rect oRect = new Rect(screenX - range[0], screenY - range[1], screenX + range[0], screenY + range[1]);
				// Rectangles are keyed by OL_Component, so the map depends on how that class
				// implements equals and hashCode.
				oL_Rects.put(olc, oRect);
			}
		}
		Log.d("Obroza", "create end");
	}

	public OL_Component getPickingOL() {
		// Returns the entry for the first true flag, or null when no flag is set.
		int index = lbOConTopLayerPicked.indexOf(true);
		return index != -1 ? lOL_Components.get(index) : null;
	}

	public void resetPickComp_OLC(RenderPanel renderPanel, List<CSG> lCSGs, SpaceOccupied space) {
		// Clearing before replacing also empties the old list for any caller still holding it from
		// getlOL_Components.
		lOL_Components.clear();
		lOL_Components = collectPickableOLs(renderPanel, lComponentForPick, lCSGs, space);
		lbOConTopLayerPicked.clear();
		for(int i = 0; i < lOL_Components.size(); i++){
			lbOConTopLayerPicked.add(false);
		}
	}

	public void clearAll() {
		// Locks the same list object as glDrawlComp, so a frame that is drawing finishes before
		// the list is emptied.
		synchronized (lComponentForPick) {
			lComponentForPick.clear();
		}
		lbComponentPicked.clear();
		
		lbOConTopLayerPicked.clear();
		lOConTopLayer.clear();
		lOL_Components.clear();
	}

	/*
	 * 重新计算World. comp[0]可以不处理.因为comp[father] * golInverses = comp[parent]
	 */
	public void calculateWorld(List<CSG> lCSGs, int startIndex) {
		// A startIndex of 1 skips the main component, which createCompPickDate always places at
		// index 0.
		int size = lComponentForPick.size();
		for(int i = startIndex; i < size; i++){
			lComponentForPick.get(i).calculateSelfWorld(lCSGs); 
		}
	}
}
