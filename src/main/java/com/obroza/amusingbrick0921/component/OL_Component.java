/*
 * Pairs one OL with an optional Component and keeps that pair through copying, XML output and
 * lookups against a Brick. EleToOC reads the pair back from "OL" and "component" child elements.
 * ElementSub and ElementCut write it under an "OL_Sub" or "OL_Cut" child. The index methods find
 * the Brick as the prime shape of the CSG at the component's csg index, then search that Brick's
 * OL list. PreDrawGiveAcceptCCS makes three GiveAcceptCCS passes while the global flag
 * "baOCcurrentPicked" is false. equals and hashCode both cover the two fields.
 */
package com.obroza.amusingbrick0921.component;

import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.graphic.FaceState;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.io.Serializable;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

import org.dom4j.Element;

/**
 * 代表Brick上的接口，由一个OL和一个可为空的component组成
 */

public class OL_Component implements Serializable {
	private static final long serialVersionUID = 1L;
	OL ol = null;
	/**
	 * May be null. The default constructor and the OL-only constructor leave it null, and center
	 * and XML output check for that case.
	 */
	Component component = null;

	/**
	 * EleToOC relies on this constructor and then replaces both fields.
	 */
	public OL_Component() {
		ol = new OL(EnumsMap.OLs.Accept);
	}

	public OL_Component(OL ol) {
		this.ol = new OL(ol);
	}

	public OL_Component(OL ol, Component component) {
		this.ol = new OL(ol);
		// Both branches store the argument as given, so the caller's Component instance is shared
		// and not rebuilt.
		if (component == null)
			this.component = null;
		else
			this.component = component;
	}

	/**
	 * Unlike the three-argument constructor, this one builds a new Component from oc's, so the
	 * copy does not hold oc's Component instance.
	 */
	public OL_Component(OL_Component oc) {
		this.ol = new OL(oc.getOL());
		if (oc.getComponent() != null)
			this.component = new Component(oc.getComponent());
		else
			component = null;
	}

	public static OL_Component EleToOC(Element ele) {
		OL_Component oc = new OL_Component();
		oc.ol = OL.XmlToOL(ele.element("OL"));
		oc.component = Component.XmlToComponent(ele.element("component"));
		return oc;
	}

	/**
	 * Returns the parent element, not the new "OL_Sub" child. The component is written only when
	 * present.
	 */
	public Element ElementSub(Element ele) {
		Element eleOLComp = ele.addElement("OL_Sub");
		ol.Element(eleOLComp);
		if (component != null) {
			this.component.Element(eleOLComp);
		}
		return ele;
	}

	/**
	 * Identical to ElementSub except that the child element is named "OL_Cut".
	 */
	public Element ElementCut(Element ele) {
		Element eleOLComp = ele.addElement("OL_Cut");
		ol.Element(eleOLComp);
		if (component != null) {
			this.component.Element(eleOLComp);
		}
		return ele;
	}

	public OL_Component Clone() {
		OL_Component oc = new OL_Component();
		oc.setOL(new OL(ol));
		if (this.getComponent() != null) {
			oc.setComponent(new Component(component));
		}
		return oc;
	}

	/**
	 * The same translation, built from the three shift entries, and the same grey colour (127,
	 * 127, 127) are used in all three passes. Only the rotation changes between them. If a pass
	 * throws, "baOCcurrentPicked" stays false.
	 */
	public void PreDrawGiveAcceptCCS(GL10 gl, Matrix giveAcceptWorld,
			Matrix acceptWorld, Matrix world, List<FaceState> lFaceState,
			List<Matrix> lWorld) {
		Matrix matrixTranslate = Matrix.Translation(new double[] {
				this.getOL().getShift()[0], this.getOL().getShift()[1],
				this.getOL().getShift()[2] });
		EnumsMap.setBoolVal("baOCcurrentPicked", false);

		// opengl z
		// 坐标系与世界坐标系的转换
		double[] axisVec = { 0, 1, 0 };
		Matrix matrixRotate = Matrix.RotationAxis(axisVec, -1.5707963146269321);
		EColor color = new EColor(127, 127, 127);
		GiveAcceptCCS(gl, matrixRotate, matrixTranslate, giveAcceptWorld,
				acceptWorld, world, color, lFaceState, lWorld);

		// opengl x
		double[] axisVec1 = { 1, 0, 0 };
		// Second pass, rotating about the x axis.
		matrixRotate = Matrix.RotationAxis(axisVec1, 1.5707963146269321);
		GiveAcceptCCS(gl, matrixRotate, matrixTranslate, giveAcceptWorld,
				acceptWorld, world, color, lFaceState, lWorld);

		// opengl -x
		double[] axisVec2 = { 1, 0, 0 };
		// Third pass, also about x but by the larger angle.
		matrixRotate = Matrix.RotationAxis(axisVec2, 3.1415926292538643);
		GiveAcceptCCS(gl, matrixRotate, matrixTranslate, giveAcceptWorld,
				acceptWorld, world, color, lFaceState, lWorld);

		EnumsMap.setBoolVal("baOCcurrentPicked", true);
	}

	public void GiveAcceptCCS(GL10 gl, Matrix matrixRotate,
			Matrix matrixTranslate, Matrix giveAcceptWorld,
			Matrix acceptWorld, Matrix world, EColor color,
			List<FaceState> lFaceState, List<Matrix> lWorld) {

	}

	public void PreDrawCCSaxis(GL10 gl, Matrix shapeWorld,
			List<FaceState> lFaceStateSP, List<Shape> lShapeForPick,
			List<Matrix> lShapeWorld, List<Boolean> lbShapePicked,
			EnumsMap.MoveType mType, EnumsMap.OLs olType) {
	}

	public double[] center(List<CSG> lCSGs) {
		// Uses the component's centre when a component is attached, otherwise the OL's centre.
		return component == null ? ol.center() : component.center(lCSGs);
	}

	// ///getter setter----------------------------------------------------------------------
	public OL getOL() {
		return ol;
	}

	public void setOL(OL ol) {
		this.ol = ol;
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * Requires a non-null component whose CSG's prime shape is a Brick. The parameter ol shadows
	 * the field. Position i in lIOL is matched against the Brick's OL at the same index, and only
	 * the first match is updated. If nothing matches, nothing changes.
	 */
	public void replaceComp(List<CSG> lCSGs, Component combineComponent,
			OL ol) {
		List<IOL_Component> lIOL = component.getlIOL_Component();
		int i = 0;
		Brick brick = (Brick) lCSGs.get(
				component.getCsgIndex()).getPrimeShape();
		for (; i < lIOL.size(); i++) {
			if (ol.equals(brick.getOLbyIndex(i))) {
				lIOL.get(i).setComponent(combineComponent);
				combineComponent.setAOLIndex(i);
				break;
			}
		}
	}

	/**
	 * Needs a non-null component. Returns the first index whose OL equals this one, or -1 when
	 * there is none.
	 */
	public int getOLIndex(List<CSG> lCSGs) {
		Brick brick = (Brick) lCSGs.get(
				component.getCsgIndex()).getPrimeShape();
		List<OL> lOls = brick.getlOL();
		for (int i = 0; i < lOls.size(); i++) {
			if (ol.equals(lOls.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * With 8 OLs, index 1 maps to 5 and index 6 maps to 2. With 7 OLs the half is 3, so index 6
	 * maps to 3. If no OL matches, index stays 0 and the result is size/2.
	 */
	public int getOLIndexReverse(List<CSG> lCSGs) {
		Brick brick = (Brick) lCSGs.get(
				component.getCsgIndex()).getPrimeShape();
		List<OL> lOls = brick.getlOL();
		int index = 0;
		for (int i = 0; i < lOls.size(); i++) {
			if (ol.equals(lOls.get(i))) {
				index = i;
				break;
			}
		}
		// map the index to the matching one in the other half of the OL list
		if (index < lOls.size() / 2) {
			index = lOls.size() / 2 + index;
		} else {
			index = index - lOls.size() / 2;
		}
		return index;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((component == null) ? 0 : component.hashCode());
		result = prime * result + ((ol == null) ? 0 : ol.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class must match, so a subclass instance never equals an OL_Component.
		if (getClass() != obj.getClass())
			return false;
		OL_Component other = (OL_Component) obj;
		if (component == null) {
			if (other.component != null)
				return false;
		} else if (!component.equals(other.component))
			return false;
		if (ol == null) {
			if (other.ol != null)
				return false;
		} else if (!ol.equals(other.ol))
			return false;
		return true;
	}

}
