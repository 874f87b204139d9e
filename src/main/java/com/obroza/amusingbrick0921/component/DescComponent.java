/*
 * Holds creator and owner profiles plus a description string, and moves them to and from dom4j
 * XML. XmlToDescComponent reads creator and owner child elements and a description attribute from
 * the element it is given. Element writes the same data under a new descComponent child of the
 * parent.
 */
package com.obroza.amusingbrick0921.component;

import org.dom4j.Element;

public class DescComponent {

	Profile creator;		// 创建者信息
	Profile owner;			// 属主信息
	String description;		// 描述
	
	public DescComponent() {
		super();
		creator = null;
		owner = null;
	}
	/**
	 * Builds new Profile objects from the source's profiles rather than keeping its references.
	 * The description string is shared, which is harmless because String is immutable.
	 */
	public DescComponent(DescComponent descComp) {
		super();
		creator = new Profile(descComp.creator);
		owner = new Profile(descComp.owner);
		description = descComp.description;
	}
	/**
	 * Gives the same result as the copy constructor, but builds it field by field on a default
	 * instance.
	 */
	public DescComponent Clone() {
		DescComponent descComp = new DescComponent();
		descComp.creator = new Profile(this.creator);
		descComp.owner = new Profile(this.owner);
		descComp.description = this.description;
		return descComp;
	}
	/**
	 * Returns null for a null element. A missing creator or owner child passes null on to
	 * Profile.XmlToProfile, and a missing attribute leaves description null.
	 */
	public static DescComponent XmlToDescComponent(Element ele) {		
	    DescComponent descComponent = null;
        if (ele != null) {
        	descComponent = new DescComponent();
        	
        	Element eleCreator = ele.element("creator");
        	descComponent.creator = Profile.XmlToProfile(eleCreator);
        	Element eleOwner = ele.element("owner");
        	descComponent.owner = Profile.XmlToProfile(eleOwner);
        	descComponent.description = ele.attributeValue("description");
            // 返回数据
            return descComponent;
        } else 
        	return descComponent;
	}
	/**
	 * Creator and owner must be set before calling. A null description adds no attribute.
	 * Returns the parent, not the new child.
	 */
	public Element Element (Element eleParent) {		
		Element eleDescComponent = eleParent.addElement("descComponent");
		
		this.creator.Element(eleDescComponent);
		this.owner.Element(eleDescComponent);
		eleDescComponent.addAttribute("description", this.description);
		return eleParent;
	}
	public Profile getCreator() {
		return creator;
	}
	public void setCreator(Profile creator) {
		this.creator = creator;
	}
	public Profile getOwner() {
		return owner;
	}
	public void setOwner(Profile owner) {
		this.owner = owner;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
