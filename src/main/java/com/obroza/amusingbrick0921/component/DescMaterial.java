/*
 * Holds three optional description strings and maps each one to a text child of a descMaterial
 * element, and back.
 */
package com.obroza.amusingbrick0921.component;

import org.dom4j.Element;

public class DescMaterial {

	String desc1;				// 描述1
	String desc2;				// 描述2
	String desc3;				// 描述3
	
	/**
	 * Returns null for a null element. elementText gives null for an absent child and an empty
	 * string for a child with no text, so an empty field written by Element reads back as ""
	 * rather than null.
	 */
	public static DescMaterial XmlToDescMaterial(Element ele) {		
	    DescMaterial descMaterial = null;
        if (ele != null) {
        	descMaterial = new DescMaterial();
        	descMaterial.desc1 = ele.elementText("desc1");
        	descMaterial.desc2 = ele.elementText("desc2");
        	descMaterial.desc3 = ele.elementText("desc3");
            // 返回数据
            return descMaterial;
        } else 
        	return descMaterial;
	}
	
	/**
	 * A null field writes no child, so reading it back gives null. Returns the parent.
	 */
	public Element Element (Element eleParent) {		
		Element eleDescMaterial = eleParent.addElement("descMaterial");
		if (desc1 != null)
			eleDescMaterial.addElement("desc1").addText(desc1);
		if (desc2 != null)
			eleDescMaterial.addElement("desc2").addText(desc2);
		if (desc3 != null)
			eleDescMaterial.addElement("desc3").addText(desc3);
		
		return eleParent;
	}
	
	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getDesc3() {
		return desc3;
	}

	public void setDesc3(String desc3) {
		this.desc3 = desc3;
	}
}
