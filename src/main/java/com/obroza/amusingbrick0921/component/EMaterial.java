/*
 * Wraps one MaterialType chosen from a fixed catalogue. MaterialType ties each type to a
 * MaterialKind, a display name string, a palette colour and six texture ids. Each MaterialKind
 * names a default type. The string constructor resolves a name first against type names, then
 * against kind names, and otherwise falls back to CYPRESS.
 */
package com.obroza.amusingbrick0921.component;

import java.io.Serializable;

public class EMaterial implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private MaterialType materialType;

	/**
	 * Throws NullPointerException if the object was built with a null MaterialType.
	 */
	public String getName() {
		return this.materialType.getName();
	}

	public enum MaterialKind {
		WOOD("\u6728\u6750", "CYPRESS"), 		// 柏木
		STONE("\u77f3\u6750", "MARBLE"), 		// 大理石
		MATEL("\u91d1\u5c6c", "STEEL"), 			// 钢铁
		PLASTIC("\u5851\u81a0", "PP"), 			// PP
		CEMENT("\u6c34\u6ce5", "CEMENT");
		
		/**
		 * Display string that the string constructor of EMaterial compares against.
		 */
		private String materialKind;
		private MaterialType defaultType;
		private String defaultTypeName;
		
		private MaterialKind(String materialKind, String defaultTypeName) {
			this.materialKind = materialKind;
			this.defaultTypeName = defaultTypeName;
		}
		
		private MaterialKind(String materialKind, MaterialType defaultType) {
			this.materialKind = materialKind;
			this.defaultType = defaultType;
		}
		public String getKind() {
			return materialKind;
		}
		/**
		 * Resolves the name to a constant on first call and caches it. Doing this lazily keeps
		 * MaterialKind's construction from touching MaterialType, whose constants themselves refer
		 * to MaterialKind constants. Each default name given here matches a MaterialType constant,
		 * so valueOf does not throw.
		 */
		public MaterialType getDefaultType() {
			if (defaultType == null && defaultTypeName != null)
				defaultType = MaterialType.valueOf(defaultTypeName);
			return defaultType;
		}
	}
	
	public enum MaterialType {
		
		// 木材
		CYPRESS(MaterialKind.WOOD, "\u6a9c\u6728", EColor.Color.YELLOW),
		TEAK(MaterialKind.WOOD, "\u67da\u6728", EColor.Color.GRAY),
		BEECH(MaterialKind.WOOD, "\u6af8\u6728", EColor.Color.GRAY), 
		OAK(MaterialKind.WOOD, "\u6a61\u6728", EColor.Color.GRAY), 
		// 石材
		MARBLE(MaterialKind.STONE, "\u5927\u7406\u77f3", EColor.Color.GRAY), 
		GRANITE(MaterialKind.STONE, "\u82b1\u5d17\u5ca9", EColor.Color.RED), 
		// 金属
		IRON(MaterialKind.MATEL, "\u751f\u9435", EColor.Color.GRAY), 
		ALUMINUM(MaterialKind.MATEL, "\u92c1", EColor.Color.GRAY),
		COPPER(MaterialKind.MATEL, "\u9285", EColor.Color.ORANGE),
		STEEL(MaterialKind.MATEL, "\u92fc\u9435", EColor.Color.GRAY), 
		STEEL_STAINLESS(MaterialKind.MATEL, "\u4e0d\u93fd\u92fc", EColor.Color.GRAY), 
		ALLOY_NICKEL(MaterialKind.MATEL, "\u93b3\u5408\u91d1", EColor.Color.GRAY), 
		ALLOY_TUNGSTEN(MaterialKind.MATEL, "\u93a2\u5408\u91d1", EColor.Color.TAN), 
		// 塑胶
		PP(MaterialKind.PLASTIC, "PP", EColor.Color.GREEN), 
		PE(MaterialKind.PLASTIC, "PE", EColor.Color.BLUE), 
		ABS(MaterialKind.PLASTIC, "ABS", EColor.Color.VIOLET),
		// 水泥
		CEMENT(MaterialKind.CEMENT, "\u6c34\u6ce5", EColor.Color.GRAY);
		
		/**
		 * Every constant listed here uses the three-argument constructor, so all six texture ids
		 * are 0 for each of them.
		 */
		private MaterialKind materialKind = null;	// 材料种类
		private String materialType = null;			// 材料类型
		/**
		 * Holds the palette entry, not a colour instance; call color() on it to get a copy.
		 */
		private EColor.Color color = null;			// 材料颜色
		private int textureId0 = 0;					// 材料贴图
		private int textureId1 = 0;					// 材料贴图
		private int textureId2 = 0;					// 材料贴图
		private int textureId3 = 0;					// 材料贴图
		private int textureId4 = 0;					// 材料贴图
		private int textureId5 = 0;					// 材料贴图
		
		private MaterialType(MaterialKind materialKind, String materialType, EColor.Color color) {
			this.materialKind = materialKind;
			this.materialType = materialType;
			this.color = color;
		}
		private MaterialType(MaterialKind materialKind, String materialType, EColor.Color color,
				int textureId0) {
			this.materialKind = materialKind;
			this.materialType = materialType;
			this.color = color;
			this.textureId0 = textureId0;
		}
		private MaterialType(MaterialKind materialKind, String materialType, EColor.Color color,
				int textureId0, int textureId1) {
			this.materialKind = materialKind;
			this.materialType = materialType;
			this.color = color;
			this.textureId0 = textureId0;
			this.textureId1 = textureId1;
		}
		private MaterialType(MaterialKind materialKind, String materialType, EColor.Color color,
				int textureId0, int textureId1, int textureId2, 
				int textureId3, int textureId4, int textureId5) {
			this.materialKind = materialKind;
			this.materialType = materialType;
			this.color = color;
			this.textureId0 = textureId0;
			this.textureId1 = textureId1;
			this.textureId2 = textureId2;
			this.textureId3 = textureId3;
			this.textureId4 = textureId4;
			this.textureId5 = textureId5;
		}
		public MaterialKind getKind() {
			return materialKind;
		}
		public String getName() {
			return materialType;
		}
		public EColor.Color getColor() {
			return color;
		}
		public int getTexture0() {
			return textureId0;
		}
		public int getTexture1() {
			return textureId1;
		}
		public int getTexture2() {
			return textureId2;
		}
		public int getTexture3() {
			return textureId3;
		}
		public int getTexture4() {
			return textureId4;
		}
		public int getTexture5() {
			return textureId5;
		}
	}
	
	public MaterialType getMaterialType() {
		return materialType;
	}
	public EMaterial(MaterialType materialType) {
		this.materialType = materialType;
	}
	/**
	 * Compares against the display strings from getName and getKind, not against constant names,
	 * so "OAK" matches nothing and falls back to CYPRESS. In each loop the last match wins. Type
	 * names are checked before kind names, so a string that names both a type and a kind, such as
	 * the CEMENT one, picks the type. A null argument never equals anything and yields CYPRESS.
	 */
	public EMaterial(String materialTypeOrKind) {
		materialType = null;
		for (MaterialType m : MaterialType.values()) {
			if (m.getName().equals( materialTypeOrKind ))
				materialType = m;
		}
		if (materialType == null) {
			for (MaterialKind k : MaterialKind.values()) {
				if (k.getKind().equals( materialTypeOrKind ))
					materialType = k.getDefaultType();
			}
		}
		if (materialType == null)
			materialType = MaterialType.CYPRESS;
	}

}
