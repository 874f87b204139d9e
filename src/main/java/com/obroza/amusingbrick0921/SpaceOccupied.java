/*
 * Keeps an occupancy count map over a packed integer grid of world positions, used to test whether
 * placing a brick component would overlap others. Each brick adds its connection points and its
 * unit-cell centers to a SparseArray: a point counts up from 0 and a center counts up from 1.
 * spaceState holds the live scene, and backupSpace, once setRemoveSpace fills it, replaces it
 * during checks with the scene minus a picked component. A checked component writes into a fresh
 * map, and any key already at 2 or more in the reference map fails the check.
 */
package com.obroza.amusingbrick0921;

import android.util.Log;
import android.util.SparseArray;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.IOL_Component;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.drawEntity.iSpaceOccupied;
import com.obroza.amusingbrick0921.drawEntity.surface.Surf4Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.util.ArrayList;
import java.util.List;

import library.Matrix;

/**
 * 此class建立出世界地圖數據 左雙下角為原點設此為全域座標系 X 0-1000, 左過去爲-X Y 0-1000,後過去爲-Y Z 0-1000,下過去爲-Z
 * 
 */
public class SpaceOccupied {

	private static final long serialVersionUID = 1L;
	/**
	 * Scene counts without the picked component; once non-null, both checkComp overloads read it
	 * instead of spaceState.
	 */
	SparseArray<Integer> backupSpace;
	/**
	 * Live counts keyed by getLocationByDouble; a value of 2 or more marks a key as taken.
	 */
	SparseArray<Integer> spaceState = new SparseArray<Integer>();
	boolean crashed = false;

	public SpaceOccupied() {

	}

	/**
	 * Builds spaceState directly from the given components, without walking their attached
	 * children.
	 */
	public SpaceOccupied(List<Component> lComponents, List<CSG> lCSGs) {
		createSpaceMap(spaceState, lComponents, lCSGs);
	}

	/**
	 * 單個Component 加入CSG
	 * 
	 * @param spaceMap
	 * @param comp
	 * @param lCSGs
	 */
	public void createSpaceMap(SparseArray<Integer> spaceMap, Component comp,
			List<CSG> lCSGs) {
		// Each component's CSG is assumed to have a Brick prime shape; any other shape fails this
		// cast.
		Brick brick = (Brick) lCSGs.get(comp.getCsgIndex()).getPrimeShape();
		double[] matrix = comp.getGiveWorld().getM();
		// 列出所有UnitFace又開所有中心點給車床 以及他們所在位置分析,再將其增加記錄至所有陣列中
		addUnitFace(spaceMap, brick.getlOL(), matrix);
		addCenter(spaceMap, brick, matrix);

		// Recursion walks every attached child, skipping empty connection slots, so a whole
		// subtree adds to the same map.
		for (int i = 0; i < comp.getlIOL_Component().size(); i++) {
			Component compTemp = comp.getlIOL_Component().get(i)
					.getComponent();
			if (compTemp != null) {
				createSpaceMap(spaceMap, compTemp, lCSGs);
			}
		}
	}

	public void createSpaceMap(SparseArray<Integer> spaceMap,
			List<Component> lComponents, List<CSG> lCSGs) {
		// Only the listed components are added; callers first flatten a subtree with
		// createlComponentForPick.
		for (Component comp : lComponents) {
			Brick brick = (Brick) lCSGs.get(comp.getCsgIndex()).getPrimeShape();
			double[] matrix = comp.getGiveWorld().getM();
			// 列出所有UnitFace又開所有中心點給車床 以及他們所在位置分析,再將其增加記錄至所有陣列中
			addUnitFace(spaceMap, brick.getlOL(), matrix);
			addCenter(spaceMap, brick, matrix);
		}
	}

	// 標示UnitLength交點
	private void addUnitFace(SparseArray<Integer> spaceMap,
			List<OL> lOL, double[] compWorld) {
		// Each connection point adds one to its key, starting from 0, so a point shared by two
		// bricks reaches 2.
		for (OL ol : lOL) {
			// 取得實際三圍座標是多少, 並進行轉換
			double[] localPoint = ol.getShift();
			// The fourth coordinate is 1 so that the point is transformed with the translation
			// part of the world matrix.
			double[] worldPoint = { localPoint[0], localPoint[1], localPoint[2], 1 };
			// 然後將轉換到現實座標
			worldPoint = GltMath.vectorCrossMatrix(worldPoint, compWorld);
			int location = getLocationByDouble(worldPoint);
			synchronized (spaceMap) {
				spaceMap.put(location, spaceMap.get(location, 0) + 1);
			}
		}
	}

	// 標示 UnitFace中心點
	private void addCenter(SparseArray<Integer> spaceMap, Brick brick,
			double[] compWorld) {
		// Brick parameters give the brick size in unit cells along x, y and z.
		int x = (int) brick.getPara()[0];
		int y = (int) brick.getPara()[1];
		int z = (int) brick.getPara()[2];
		double xyLen = EnumsMap.getDoubleVal("dUnitLengthXY");
		double zLen = EnumsMap.getDoubleVal("dUnitLengthZ");
		double cen[][] = new double[x * y * z][3];

		for (int i = 0; i < z; i++) {
			for (int j = 0; j < y; j++) {
				for (int k = 0; k < x; k++) {
					// Cells are stored in z, then y, then x order; for a 2x1x1 brick this gives
					// index 0 at local (0.5, 0.5, 0.5) units and index 1 at (1.5, 0.5, 0.5).
					int location = i * (x * y) + j * x + k;
					cen[location][0] = (k + 0.5) * xyLen;
					cen[location][1] = (j + 0.5) * xyLen;
					cen[location][2] = (i + 0.5) * zLen;
				}
			}
		}

		for (int i = 0; i < cen.length; i++) {
			double[] localPoint = cen[i];
			double[] worldPoint = { localPoint[0], localPoint[1], localPoint[2], 1 };
			// 然後將轉換到現實座標
			worldPoint = GltMath.vectorCrossMatrix(worldPoint, compWorld);
			int location = getLocationByDouble(new double[] { worldPoint[0],
					worldPoint[1], worldPoint[2] });
			// 中心點首次記錄即為2, 與其他中心點重疊時為3
			synchronized (spaceMap) {
				// The default of 1 makes a first center count 2, which is already taken, and a
				// second overlapping center count 3, which checkAndSetCrash reports.
				spaceMap.put(location, spaceMap.get(location, 1) + 1);
			}
		}
	}

	// 由於UnitFace 無法解決露出邊角到有空間佔用 情況(如圖...) 故設法加入BoundFace
	private void addSide(SparseArray<Integer> spaceMap, Brick brick,
			double[] matrix) {
		List<Entity> surfaces = brick.AllFaces();
		// Starts at index 1 and stops before the last face, so the first and last faces from
		// AllFaces add nothing.
		for (int i = 1; i < surfaces.size() - 1; i++) {
			List<Surface> unitSurfs = ((Surf4Point) surfaces.get(i))
					.getUnitSurfs();
			for (Surface surf : unitSurfs) {
				double[] center = surf.center();
				double[] worldPoint = { center[0], center[1], center[2], 1 };
				// 然後將轉換到現實座標
				worldPoint = GltMath.vectorCrossMatrix(worldPoint, matrix);

				int cenInt = getLocationByDouble(new double[] { worldPoint[0],
						worldPoint[1], worldPoint[2] });
				synchronized (spaceMap) {
					spaceMap.put(cenInt, spaceMap.get(cenInt, 0) + 1);
				}
			}
		}

	}

	// 新增一個Component是否無空間重敘 有bRecalculate 先進行重新建立
	/**
	 * 檢查空間是否與自身重疊，如果bRecalculate將addComp的世界設為addWorld,再check
	 * 
	 * @param addWorld
	 * @param addComp
	 * @param lCSGs
	 * @param bRecalculate
	 */
	public boolean checkSpace(Matrix addWorld, Component addComp,
			List<CSG> lCSGs, boolean bRecalculate) {

		// 若要重新計算, 計算世界(含主体位置)
		if (bRecalculate) {
			// The world is recomputed from addWorld before the check, and then the thread sleeps
			// 100 ms before the space is tested.
			addComp.recalculateWorld(addWorld, true, false, lCSGs);
			addComp.threadSleep(100);
		}

		return checkComp(addComp, lCSGs);
	}

	public boolean checkSpaceByLayers(Matrix olMatrix, Component compCombine,
			List<CSG> lCSGs, int layer) {

		// The world is recomputed only down to the given layer depth, which matches the depth that
		// the layered check walks.
		compCombine.recursiveCalculateWorld(olMatrix, true, false, lCSGs, layer);

		return checkComp(compCombine, lCSGs, layer);
	}

	public boolean checkSpace(Component addComp, List<CSG> lCSGs) {
		return checkComp(addComp, lCSGs);
	}

	/**
	 * 某個Component是否與自身重叠
	 * 
	 * @param comp
	 * @param lCSGs
	 */
	private boolean checkComp(Component comp, List<CSG> lCSGs) {
		// 於自身寫入空間記錄
		List<Component> lComponents = new ArrayList<Component>();
		lComponents.add(comp);
		// Flattens comp and its attached descendants into lComponents, so the whole subtree is
		// tested at once.
		comp.createlComponentForPick(lComponents, lCSGs);

		// 検查是否與自身空間重句
		SparseArray<Integer> spaceMap = new SparseArray<Integer>();
		createSpaceMap(spaceMap, lComponents, lCSGs);
		// Returns false on the first key of the subtree that is already at 2 or more in the
		// reference map; keys absent from the reference map count as 0.
		if (backupSpace != null) {
			for (int i = 0; i < spaceMap.size(); i++) {
				int value = backupSpace.get(spaceMap.keyAt(i), 0);
				if (value >= 2) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < spaceMap.size(); i++) {
				int value = spaceState.get(spaceMap.keyAt(i), 0);
				if (value >= 2) {
					return false;
				}
			}
		}
		Log.d("BrickBuilder", "通過");
		return true;
	}

	/**
	 * 檢查Component是否與自身重疊, layer=0只檢查自己,layer>0,根據layer檢查,重疊了及傳回false
	 * 
	 * @param comp
	 * @param lCSGs
	 * @param layer
	 */
	private boolean checkComp(Component comp, List<CSG> lCSGs, int layer) {
		// 檢查自身記錄是否重疊了
		Brick brick = (Brick) lCSGs.get(comp.getCsgIndex()).getPrimeShape();
		// Only this one brick is mapped here, and its children are handled by recursion below.
		double[] matrix = comp.getGiveWorld().getM();

		SparseArray<Integer> spaceMap = new SparseArray<Integer>();
		// 列出所有UnitFace又開所有中心點給車床 以及他們所在位置分析,再將其增加記錄至所有陣列中
		addUnitFace(spaceMap, brick.getlOL(), matrix);
		addCenter(spaceMap, brick, matrix);
		if (backupSpace != null) {
			for (int i = 0; i < spaceMap.size(); i++) {
				int value = backupSpace.get(spaceMap.keyAt(i), 0);
				if (value >= 2) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < spaceMap.size(); i++) {
				int value = spaceState.get(spaceMap.keyAt(i), 0);
				if (value >= 2) {
					return false;
				}
			}
		}

		// 根據layer大小進行子comp之遞迴呼叫
		for (int i = 0; layer > 0 && i < comp.getlIOL_Component().size(); i++) {
			Component compSub = comp.getlIOL_Component().get(i)
					.getComponent();
			if (compSub != null) {
				if (!checkComp(compSub, lCSGs, layer - 1)) {
					return false;
				}
			}
		}
		return true;

	}

	public void resetSpaceDate(RenderPanel renderPanel) {
		// Clears the crash flag and spaceState before the rebuild, so checkAndSetCrash sees only
		// the current pick list.
		spaceState.clear();
		crashed = false;
		createSpaceMap(spaceState, renderPanel.getPick()
				.getlComponentForPick(), renderPanel.getComponentMain()
				.getlCSGs());
		checkAndSetCrash();
	}

	/**
	 * 將某個Component附加到自身
	 * 
	 * @param addWorld
	 * @param addComp
	 * @param lCSGs
	 * @param isRecalculate
	 */
	public void addCompToSelf(Matrix addWorld, Component addComp,
			List<CSG> lCSGs, boolean isRecalculate) {
		// When isRecalculate is false, addComp's existing world matrices are used as they are.
		if (isRecalculate) {
			addComp.recalculateWorld(addWorld, true, false, lCSGs);
		}
		List<Component> lComponents = new ArrayList<Component>();
		lComponents.add(addComp);
		addComp.createlComponentForPick(lComponents, lCSGs);
		// 於自身寫入空間記錄
		createSpaceMap(spaceState, lComponents, lCSGs);
	}

	// spaceState若是找到3，即為撞車crashed = true;
	public boolean checkAndSetCrash() {
		// Only a count of exactly 3, two overlapping centers, sets crashed; higher counts do not.
		crashed = spaceState.indexOfValue(3) >= 0 ? true : false;
		return crashed;
	}

	// check OL是不是滿了
	public boolean isOLPickable(OL ol, Matrix aWorld) {
		double[] localPoint = ol.getShift();
		double[] worldPoint = { localPoint[0], localPoint[1], localPoint[2], 1 };
		// 然後將轉換到現實座標
		worldPoint = GltMath.vectorCrossMatrix(worldPoint, aWorld.getM());
		int location = getLocationByDouble(worldPoint);
		// A connection point whose key is already at 2 counts as fully used.
		if (spaceState.get(location, 0) >= 2) {
			return false;
		}
		return true;
	}

	// 取得該座標的陣列位置
	public static int getLocationByDouble(double[] shift) {
		// A coordinate is scaled so that one unit length becomes 10; a center at 0.5 units gives
		// 5, and a point at 1 unit gives 10.
		int xx = (int) Math.round((shift[0] * 10)
				/ EnumsMap.getDoubleVal("dUnitLengthXY"));
		int yy = (int) Math.round((shift[1] * 10)
				/ EnumsMap.getDoubleVal("dUnitLengthXY"));
		int zz = (int) Math.round((shift[2] * 10)
				/ EnumsMap.getDoubleVal("dUnitLengthZ"));
		// Negative indices wrap by 1000, so -5 becomes 995; keys stay distinct only while each
		// index fits in the 10 bits that it is shifted into.
		xx += xx < 0 ? 1000 : 0;
		yy += yy < 0 ? 1000 : 0;
		zz += zz < 0 ? 1000 : 0;
		// x takes the bits from 20 up, y bits 10 to 19, and z the low 10 bits.
		return (xx << 20) + (yy << 10) + zz;
	}

	/**
	 * 移除某個Component 於世界座標中之SpaceOccupied陣列標示
	 * 
	 * @param cutComp
	 * @param lCSGs
	 */
	public void removeComp(Component cutComp, List<CSG> lCSGs) {
		SparseArray<Integer> cutMap = new SparseArray<Integer>();

		List<Component> lComponents = new ArrayList<Component>();
		lComponents.add(cutComp);
		// The cut subtree is rebuilt with the same counting rules as when it was added, so
		// subtracting its counts undoes its contribution.
		cutComp.createlComponentForPick(lComponents, lCSGs);

		createSpaceMap(cutMap, lComponents, lCSGs);

		for (int i = 0; i < cutMap.size(); i++) {
			int key = cutMap.keyAt(i);
			synchronized (spaceState) {
				// Each key in cutMap is expected to exist already in spaceState, since get without
				// a default returns null here.
				spaceState.put(key, spaceState.get(key) - cutMap.valueAt(i));
			}
		}
	}

	// 建立於drawEntity 底下之iSpaceOccupied.java
	// 提供取出不是走UnitLength交點 亦即unitCenter供驗証車床行為是否與UnitLength雙重
	public boolean isSurfCovered(Surface surface) {
		// A surface counts as covered only when every unit center maps to exactly 2, one recorded
		// center; surfaces without unit centers return false.
		if (surface instanceof iSpaceOccupied) {
			double[][] centers = ((iSpaceOccupied) surface).getUnitCenters();
			for (int i = 0; i < centers.length; i++) {
				int cenInt = getLocationByDouble(centers[i]);
				if (spaceState.get(cenInt, 0) != 2) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public void copy(SpaceOccupied dragSpace) {
		if (spaceState == null) {
			dragSpace = new SpaceOccupied();
		} else {
			// Copies every key and count into dragSpace's map after clearing it, so dragSpace ends
			// with the same counts as this map.
			dragSpace.spaceState.clear();
			for (int i = 0; i < spaceState.size(); i++) {
				dragSpace.spaceState.put(spaceState.keyAt(i),
						spaceState.valueAt(i));
			}
		}
	}

	/**
	 * 由設定物作架構component main取可Pick之list,再從中移除Picked取其記錄至
	 * backupSpace
	 * @param componentMain
	 * @param compPicked
	 * @param lCSGs
	 */
	public void setRemoveSpace(Component componentMain, Component compPicked,
			List<CSG> lCSGs) {
		backupSpace = new SparseArray<Integer>();
		List<Component> lComponents_save = new ArrayList<>();
		lComponents_save.add(componentMain);
		// The pickable list includes componentMain itself and all its descendants; only compPicked
		// is then removed, so its own children stay in backupSpace.
		componentMain.createlComponentForPick(lComponents_save, lCSGs);
		// Picked not in space.
		lComponents_save.remove(compPicked);

		createSpaceMap(backupSpace, lComponents_save, lCSGs);

	}
}
