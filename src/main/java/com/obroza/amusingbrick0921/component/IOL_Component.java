/*
 * Pairs an index into a list of OL objects, with -1 meaning none, with an optional Component. It
 * writes the pair to dom4j XML and reads it back. It also computes the component's centre in group
 * coordinates through the linked brick's OL and a caller-supplied OL.
 */
package com.obroza.amusingbrick0921.component;

import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.CSG;
import com.obroza.amusingbrick0921.shape.basic.Brick;

import java.io.Serializable;
import java.util.List;

import library.Matrix;

import org.dom4j.Element;

public class IOL_Component implements Serializable {

	private int iOL = -1;				// index of object linked
	private Component component = null;	// component
	
	public IOL_Component() {
		super();
	}
	
	public IOL_Component(int iOL) {
		super();
		this.iOL = iOL;
	}
	
	/**
	 * A non-null component is copied, so later changes to the argument do not reach this object.
	 */
	public IOL_Component(int iOL, Component comp) {
		super();
		this.iOL = iOL;

		if (comp == null)
			;
		else
			this.component = new Component(comp);
	}
	
	public IOL_Component(IOL_Component OC) {
		super();
		this.iOL = OC.iOL;

		if (OC.component == null)
			;
		else 
			this.component = new Component(OC.component);
	}
	@Override
	public IOL_Component clone() {
		return new IOL_Component(this);
	}
	public OL getGivingOL() {
		
		return null;
	}
	public void setGivingOL(OL givingOL) throws CloneNotSupportedException {
	}
	/**
	 * Omits the iOL attribute when the index is -1, and EleToOC reads that absence back as -1.
	 */
	public Element Element (Element eleParent) {		
		Element eleIOL_comp = eleParent.addElement("IOL_Component");
		
		if (this.iOL != -1)
			eleIOL_comp.addAttribute("iOL", String.valueOf(this.iOL));
		if (this.component != null)
			this.component.Element(eleIOL_comp);

		return eleParent;
	}
	
	/**
	 * ele must be non-null. A non-numeric iOL attribute makes parseInt throw
	 * NumberFormatException.
	 */
	public static IOL_Component EleToOC (Element ele) {		
		IOL_Component oc = new IOL_Component();

		String str = ele.attributeValue("iOL");
		oc.iOL = str == null ? -1: Integer.parseInt(str);
		oc.component = Component.XmlToComponent( ele.element("component") );
		
		return oc;
	}
	public void UpdateMovingOL(OL movingGOL, OL movingAOL) throws CloneNotSupportedException {
	}
	/**
	 * 返回Group坐标系下中心位置坐标值
	 * @param groupCenter	无元件时返回的默认坐标
	 * @param lCSGs	CSG集合
	 * @param ol	偏移定位器
	 * @return	double[] 偏移矩阵旋转后的中心坐标
	 */
	public double[] center(double[] groupCenter, List<CSG> lCSGs, OL ol) {
		// With no component, groupCenter is returned unchanged.
		if (component != null) {
			int gol_index = component.getGolIndex();
			// The shape at the component's CSG index must be a Brick, or the cast throws
			// ClassCastException.
			Brick brick = (Brick)lCSGs.get(component.getCsgIndex()).getPrimeShape();
			OL gol = (OL) brick.getlOL().get(gol_index);
			double [] p = component.center(lCSGs);
			double[] dsft = gol.getShift();
			// Only x and y are offset by the OL's shift; z is left as the component reports it.
			p[0] -= dsft[0];
			p[1] -= dsft[1];

			// Works on a copy so the caller's ol keeps its rotation and orientation.
			OL ol_2 = new OL(ol);
			// The rotation sign depends on the entity index. For example, zRotateDeg 90 rotates
			// +90 for entity 0 and -90 for any other index. Entity 0 also has its Z axis reversed.
			ol_2.setRotationByAxis(EnumsMap.XYZ.Zaxis, 
					component.getzRotateDeg() * (ol_2.getEntityIndex()==0?1:-1) );
			if (ol_2.getEntityIndex()==0)
				ol_2.reverseZ();
			Matrix world = ol_2.transform();
			groupCenter = Point.transform(world, p);
	}
		return groupCenter;
	}
	public int getiOL() {
		return iOL;
	}

	public void setiOL(int iOL) {
		this.iOL = iOL;
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * Stores the reference as given, unlike the constructors, which copy the component.
	 */
	public void setComponent(Component comp) {
		this.component = comp;
	}
}
