/*
 * Models a material as a kind, a coated flag, a genuine color, an optional coating color and an
 * optional description, and moves it to and from dom4j XML. Most constructors derive the display
 * name through autoName. The explicit-name constructor, the copy constructor and XML loading keep
 * a given name instead. XmlToLmaterial and XmlToMaterial rebuild objects from the same element
 * layout that Element writes, with colors as r, g, b and a attributes.
 */
package com.obroza.amusingbrick0921.component;

import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class Material implements Serializable {
	private static final long serialVersionUID = 1L;	
	private String name=null;	
	private String kind=null;
	private boolean bCoated=false;
	private EColor genuineColor=null;
	private EColor coatingColor=null;
	private DescMaterial description;
	public Material(){
		this.kind="塑胶";
		this.bCoated=false;
		genuineColor=EnumsMap.getColorVal("cuDefaultGenuineColor");
		coatingColor=null;
		// autoName reads kind, bCoated and genuineColor, so it must run after they are assigned;
		// coatingColor is not read here because bCoated is false.
		name=autoName();
	}
	public Material(EColor color){
		this.kind="塑胶";
		this.bCoated=false;
		genuineColor=color;
		coatingColor=null;
		name=autoName();
	}	
	/**
	 * Colors are deep-copied through the EColor copy constructor, but description is not copied,
	 * so a copy or clone has a null description.
	 */
	public Material(Material m){
		this.kind=m.kind;
		this.bCoated=m.bCoated;
		this.genuineColor=new EColor(m.genuineColor);
		if(m.coatingColor!=null){
			this.coatingColor=new EColor(m.coatingColor);
		}
		this.name=m.name;				
	}
	public Material(String kind,EColor color){
		this.kind=kind;
		this.bCoated=false;
		genuineColor=color;
		coatingColor=null;
		name=autoName();
	}
	/**
	 * The name is used as given and is not derived, so it can disagree with kind and colors.
	 */
	public Material(String name,String kind,boolean bCoted,EColor cg,EColor cc){
		this.kind=kind;
		this.bCoated=bCoted;
		genuineColor=new EColor(cg);
		if(cc!=null){
			coatingColor=new EColor(cc);
		}
		this.name=name;
	}
	@Override
	public Material clone(){
		return new Material(this);
	}
	// Compares kind, coating flag and genuine color only; name and coating color are ignored
	@Override
	public boolean equals(Object obj){
		boolean result=false;
		if(obj instanceof Material){
			Material m=(Material)obj;
			result=this.kind.equals(m.kind)&&this.bCoated==m.bCoated&&this.genuineColor.equals(m.genuineColor);
		}
		return result;		
	}
	/**
	 * Returns null for a null element and an empty list when there are no material children.
	 */
	public static List<Material> XmlToLmaterial(Element ele){
		if(ele==null)return null;
		List<Material> listMat=new ArrayList<Material>();
		List<Element> listEleMat=ele.elements("material");
		for(Element eleMat:listEleMat){
			listMat.add(Material.XmlToMaterial(eleMat));
		}
		return listMat;
	}
	public static Material XmlToMaterial(Element ele){
		if(ele==null)return null;
		// The default constructor first runs the EnumsMap lookup and autoName, then every field
		// here is overwritten from the XML.
		Material material=new Material();
		// dom4j returns null for a missing attribute, so the toString call throws
		// NullPointerException; name, kind and bCoated are required.
		material.name=ele.attributeValue("name").toString();
		material.kind=ele.attributeValue("kind").toString();
		// Only "true", ignoring case, yields true; any other text yields false.
		material.bCoated=Boolean.parseBoolean(ele.attributeValue("bCoated").toString());
		material.genuineColor=Material.XmlToColor(ele.element("genuineColor")); 
		// A missing coatingColor element leaves the field null.
		material.coatingColor=Material.XmlToColor(ele.element("coatingColor"));
		Element eleDescMaterial=ele.element("descMaterial");
		material.description=DescMaterial.XmlToDescMaterial(eleDescMaterial);
		return material;
	}
	/**
	 * For example, r="255" g="0" b="0" a="128" yields new EColor(255,0,0,128); non-numeric text
	 * throws NumberFormatException.
	 */
	public static EColor XmlToColor(Element ele){
		return ele==null?null:new EColor(
			Integer.parseInt(ele.attributeValue("r").toString()),
			Integer.parseInt(ele.attributeValue("g").toString()),
			Integer.parseInt(ele.attributeValue("b").toString()),
			Integer.parseInt(ele.attributeValue("a").toString())	
		);
	}
	// Appends a "material" child to ele and returns ele itself
	public Element Element(Element ele){
		Element eleMaterial=ele.addElement("material");
		eleMaterial.addAttribute("name",name);
		eleMaterial.addAttribute("kind",kind);
		eleMaterial.addAttribute("bCoated",String.valueOf(bCoated));		
		Element eleGenuineColor=eleMaterial.addElement("genuineColor");			
		eleGenuineColor.addAttribute("r",String.valueOf(genuineColor.getRed()));
		eleGenuineColor.addAttribute("g",String.valueOf(genuineColor.getGreen()));
		eleGenuineColor.addAttribute("b",String.valueOf(genuineColor.getBlue()));
		eleGenuineColor.addAttribute("a",String.valueOf(genuineColor.getAlpha()));		
		// An uncoated material drops its coating color here, so reading it back gives a null
		// coatingColor.
		if(bCoated){
			Element eleCoatingColor=eleMaterial.addElement("coatingColor");			
			eleCoatingColor.addAttribute("r",String.valueOf(coatingColor.getRed()));
			eleCoatingColor.addAttribute("g",String.valueOf(coatingColor.getGreen()));
			eleCoatingColor.addAttribute("b",String.valueOf(coatingColor.getBlue()));
			eleCoatingColor.addAttribute("a",String.valueOf(coatingColor.getAlpha()));
		}
		if(description!=null){
			description.Element(eleMaterial);
		}
		return ele;
	}
	public String toString(){
		return name;		
	}		
	// Builds "kind_genuineColor", with "(coatingColor)" appended when coated
	public String autoName(){
		String strMName=kind+'_'+genuineColor.toString();
		// Calls coatingColor.toString, so a coated material needs a non-null coating color.
		if(bCoated)strMName+='('+coatingColor.toString()+')';		
		return strMName;
	}
	public void setDescription(DescMaterial descMaterial){
		this.description=descMaterial;
	}
	public DescMaterial getDescription(){
		return description;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	public String getKind(){
		return kind;
	}
	public void setKind(String kind){
		this.kind=kind;
	}
	public boolean getbCoated(){
		return bCoated;
	}
	/**
	 * The name is not recomputed when flags or colors change later; call autoName and setName to
	 * refresh it.
	 */
	public void setbCoated(boolean isCoated){
		this.bCoated=isCoated;
	}
	public EColor getGenuineColor(){
		return genuineColor;
	}
	public void setGenuineColor(EColor genuineColor){
		this.genuineColor=genuineColor;
	}
	public EColor getCoatingColor(){
		return coatingColor;
	}
	public void setCoatingColor(EColor coatingColor){
		this.coatingColor=coatingColor;
	}
}
