/*
 * Draws one shared arrow shape at several spots along lines and tracks which of those arrows is
 * picked. Three parallel lists, indexed alike, hold each arrow's pick flag, the line it sits on
 * and its U parameter on that line. The size of the pick-flag list sets how many arrows are drawn,
 * transformed or offered for picking, so the other two lists need at least as many entries. An
 * arrowOnLineCreate overload builds the shape, fills the lists and sets the flag that
 * arrowOnLineDraw checks.
 */
package com.obroza.amusingbrick0921;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.ILine;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.ArrowShape;
import com.obroza.amusingbrick0921.shape.Shape;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Function;
import library.Matrix;

public class ArrowClass {
	private Shape arrow;
	private List<Boolean> lbArrowPicked = new ArrayList<Boolean>();

	private List<ILine> lArrowShiftLine = new ArrayList<ILine>();
	private List<Double> lArrowUofLine = new ArrayList<Double>();
	/**
	 * Starts false, so nothing is drawn until an arrowOnLineCreate call has finished.
	 */
	private boolean isArrowDraw = false;

	private RenderPanel renderPanel;

	public ArrowClass(RenderPanel renderPanel) {
		super();
		this.renderPanel = renderPanel;
	}	

	public double[] center()
	{
		return arrow.center();
	}

	public void arrowOnLineCreate(double width, List<Boolean> lbPicked,
			List<ILine> lArrowLine, List<Double> lUArrwoLine) {
		// The flag is cleared first so arrowOnLineDraw skips drawing while the shape and lists are
		// swapped, then set again at the end.
		isArrowDraw = false;
		arrow = new ArrowShape(width);
		arrow.preDrawToBuffer();
		synchronized (lbArrowPicked) {
			// Takes the caller's lists themselves, so later changes made by either side are
			// shared.
			lbArrowPicked = lbPicked;
		}
		synchronized (lArrowShiftLine) {
			lArrowShiftLine = lArrowLine;
		}
		synchronized (lArrowUofLine) {
			lArrowUofLine = lUArrwoLine;
		}
		isArrowDraw = true;
	}
	/**
	 * Gives each line one unpicked arrow at U 0; for three lines the flags become false, false,
	 * false and the U values 0, 0, 0.
	 */
	public void arrowOnLineCreate(double width, List<ILine> lArrowLine) {
		isArrowDraw = false;
		synchronized (this) {
			arrow = new ArrowShape(width);
			arrow.preDrawToBuffer();
		}
		synchronized (lArrowShiftLine) {
			lArrowShiftLine = lArrowLine;
		}
		synchronized (lbArrowPicked) {
			// Clears and refills the current lists in place rather than replacing them, so a list
			// handed in earlier through the other overload or a setter changes too.
			lbArrowPicked.clear();
			for (int i = 0; i < lArrowLine.size(); i++) {
				lbArrowPicked.add(false);
			}
		}
		synchronized (lArrowUofLine) {
			lArrowUofLine.clear();
			for (int i = 0; i < lArrowLine.size(); i++) {
				lArrowUofLine.add(0d);
			}
		}
		isArrowDraw = true;
	}	
	
	public void changeArrowSize(double width) {
		arrow = new ArrowShape(width);
		arrow.preDrawToBuffer();		
	}

	public void arrowOnLineDraw(GL10 gl) {
		if (isArrowDraw()) {
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			for (int i = 0; i < lbArrowPicked.size(); i++) {

				// Each arrow sits at its line's point for its U value and is turned to follow the
				// line's tangent there.
				double[] rotationNormal = lArrowShiftLine.get(i)
						.getTangentByU(lArrowUofLine.get(i));
				double[] rotation = Function.GetRotationByNormalDeg(0,
						rotationNormal);
				double[] shift = lArrowShiftLine.get(i)
						.getPointByU(lArrowUofLine.get(i)).getCoord();
				// Picked arrows take the picked-entity color from EnumsMap, the others the
				// unpicked one.
				EColor color = lbArrowPicked.get(i) ? EnumsMap
						.getColorVal("cuPickedEntityColor")
						: EnumsMap.getColorVal("cuUnpickedEntityColor");

				OL offsetLocator = new OL(
						EnumsMap.OLs.Accept);
				offsetLocator.setShift(shift);
				offsetLocator.setRotation(rotation);

				gl.glPushMatrix();
				offsetLocator.tf(gl);
				arrow.glDraw(gl, color, true, -1);
				gl.glPopMatrix();
			}
		}

	}

	public void arrowOnLineShift(double dScale) {
	}

	public void setPickedReverse() {
		for (Boolean bArrow : lbArrowPicked) {
			if (bArrow) {
				break;
			}
		}
	}

	/**
	 * Builds the same per-arrow transforms as arrowOnLineDraw, each multiplied by the world matrix
	 * of the first picked component; with no component picked, a freshly constructed Matrix is
	 * used.
	 */
	public List<Matrix> getlArrowWorld() {
		Matrix worldMat = new Matrix();
		int pickComp = renderPanel.getPick().getLbComponentPicked().indexOf(true);
		if (pickComp != -1) {
			worldMat = renderPanel.getPick().getlComponentForPick().get(pickComp).getGiveWorld();
		}
			List<Matrix>  lArrowWorld = new ArrayList<Matrix>();
			for (int i = 0; i < lbArrowPicked.size(); i++) {

				double[] rotationNormal = lArrowShiftLine.get(i)
						.getTangentByU(lArrowUofLine.get(i));
				double[] rotation = Function.GetRotationByNormalDeg(0,
						rotationNormal);
				double[] shift = lArrowShiftLine.get(i)
						.getPointByU(lArrowUofLine.get(i)).getCoord();

				OL offsetLocator = new OL(EnumsMap.OLs.Accept);
				offsetLocator.setShift(shift);
				offsetLocator.setRotation(rotation);
				lArrowWorld.add(offsetLocator.transform().Multiply(worldMat));
			}
			return lArrowWorld;
		
		
		
	} 

	/**
	 * @return the lbArrowPicked
	 */
	public List<Boolean> getLbArrowPicked() {
		return lbArrowPicked;
	}

	/**
	 * @param lbArrowPicked
	 *            the new lbArrowPicked to set
	 */
	public void setLbArrowPicked(List<Boolean> lbArrowPicked) {
		this.lbArrowPicked = lbArrowPicked;
	}

	/**
	 * @return the lArrowShiftLine
	 */
	public List<ILine> getlArrowShiftLine() {
		return lArrowShiftLine;
	}

	/**
	 * @param lArrowShiftLine
	 *            the new lArrowShiftLine to set
	 */
	public void setlArrowShiftLine(List<ILine> lArrowShiftLine) {
		this.lArrowShiftLine = lArrowShiftLine;
	}

	/**
	 * @return the lUofArrowLine
	 */
	public List<Double> getlUofArrowLine() {
		return lArrowUofLine;
	}

	/**
	 * @param lUofArrowLine
	 *            the new lUofArrowLine to set
	 */
	public void setlUofArrowLine(List<Double> lUofArrowLine) {
		this.lArrowUofLine = lUofArrowLine;
	}

	/**
	 * Returns the one shared shape once per arrow, so positions match the pick flags and the
	 * matrices from getlArrowWorld.
	 */
	public List<Shape> getlArrowForPick() {
		List<Shape> listS = new ArrayList<Shape>();
		for (int i = 0; i < lbArrowPicked.size(); i++) {
			listS.add(arrow);
		}
		return listS;
	}

	/**
	 * Leaves only the flag at index set; for index 1 of three arrows the flags become false, true,
	 * false, and an index out of range clears them all.
	 */
	public void setUniqueArrowPicked(int index) {
		for (int i = 0; i < lbArrowPicked.size(); i++) {
			if (i == index) {
				lbArrowPicked.set(i, true);
			} else {
				lbArrowPicked.set(i, false);
			}
		}
	}

	/**
	 * @return the isArrowDraw
	 */
	public boolean isArrowDraw() {
		return isArrowDraw;
	}

	/**
	 * @param isDrawArrow
	 *            the isArrowDraw to set
	 */
	public void setArrowDrawable(boolean isDrawArrow) {
		this.isArrowDraw = isDrawArrow;
	}

	/**
	 * Empties the three lists in place without touching the draw flag or the shape.
	 */
	public void clear() {
		lbArrowPicked.clear();
		lArrowShiftLine.clear();
		lArrowUofLine.clear();
	}

}
