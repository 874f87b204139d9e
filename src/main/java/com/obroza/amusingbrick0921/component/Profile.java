/*
 * Holds a name and an e-mail string and writes them as attributes of a "profile" XML element or
 * reads them back.
 */
package com.obroza.amusingbrick0921.component;

import org.dom4j.Element;

public class Profile {
	String name;
	String eMail;
	
	public Profile() {
	}
	
	/**
	 * Shares the other profile's String references, which are immutable.
	 */
	public Profile(Profile profile) {
		this.name = profile.name;
		this.eMail = profile.eMail;
	}
	
	public Profile(String name, String eMail) {
		this.name = name;
		this.eMail = eMail;
	}
	
	public static Profile XmlToProfile(Element ele) {
		// A missing element gives a null Profile rather than one with empty fields.
		if (ele == null) {
			return null;
		}

		Profile profile = new Profile();
		profile.name = ele.attributeValue("name");
		profile.eMail = ele.attributeValue("eMail");
		return profile;
	}

	/**
	 * Appends the child to ele and returns ele itself.
	 */
	public Element Element(Element ele) {
		Element eleProfile = ele.addElement("profile");
		// A null field adds no attribute, so XmlToProfile reads it back as null.
		eleProfile.addAttribute("name", name);
		eleProfile.addAttribute("eMail", eMail);
		return ele;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}	
}
