/*
 * Models an RGBA colour stored as short channels, optionally tagged with a drawable id and a name
 * resource id. The nested Color enum is a fixed palette whose entries hand out copies through
 * color(). The int-id constructor and getName look colours up in that palette. Other methods
 * convert a colour to 0..1 float components for graphics buffers, or derive darker and inverted
 * colours.
 */
package com.obroza.amusingbrick0921.component;

import com.obroza.amusingbrick0921.R;

import java.io.Serializable;
import java.nio.FloatBuffer;

public class EColor implements Serializable {

	private static final long serialVersionUID = 1L;
	
    /**
     * Channels are meant to hold 0..255. The int constructors cast to short without any range
     * check.
     */
    private short red;
    private short green;
    private short blue;
    private short alpha;
    /**
     * Stays 0 unless a palette entry or the caller sets it.
     */
    private int imgId;
    private int colorNameId;
    
	/**
	 * Only the first nineteen entries carry drawable and name ids. The last four use the
	 * four-value constructor, so their imgId and colorNameId stay 0.
	 */
	public enum Color {
		RED(230, 0, 18, 255, R.drawable.g_color_red, R.string.color_red),
		ORANGE(255, 165, 0, 255, R.drawable.g_color_orange, R.string.color_orange),
		YELLOW(255, 241, 0, 255, R.drawable.g_color_yellow, R.string.color_yellow),
		GREEN(0, 153, 68, 255, R.drawable.g_color_green, R.string.color_green),
		BLUE(0, 160, 233, 255, R.drawable.g_color_blue, R.string.color_blue),
		INDIGO(0, 0, 255, 255, R.drawable.g_color_indigo, R.string.color_indigo),
		PURPLE(125, 81, 148, 255, R.drawable.g_color_purple, R.string.color_purple),
		BLACK(32, 32, 32, 255, R.drawable.g_color_black, R.string.color_black),
		WHITE(255, 255, 255, 255, R.drawable.g_color_white, R.string.color_white),
		GRAY(128, 128, 128, 255, R.drawable.g_color_gray, R.string.color_gray),
		PINK(255, 105, 180, 255, R.drawable.g_color_pink, R.string.color_pink),
		GOLD(255, 215, 0, 255, R.drawable.g_color_gold, R.string.color_gold),
		TAN(210, 180, 140, 255, R.drawable.g_color_tan, R.string.color_tan),
		BROWN(140, 98, 56, 255, R.drawable.g_color_brown, R.string.color_brown),
		GREENYELLOW(173, 255, 47, 255, R.drawable.g_color_greenyellow, R.string.color_greenyellow),
		LIGHTGREEN(144, 238, 144, 255, R.drawable.g_color_lightgreen, R.string.color_lightgreen),
		ROYALBLUE(65, 105, 225, 255, R.drawable.g_color_royalblue, R.string.color_royalblue),
		AUQA(0, 255, 255, 255, R.drawable.g_color_aqua, R.string.color_aqua),
		VIOLET(138, 43, 226, 255, R.drawable.g_color_violet, R.string.color_violet),
		PUREBLACK(0, 0, 0, 255),
		CRIMSON(139, 0, 0, 255),
		OLCOLOR(255, 192, 203, 255),
		GOLCOLOR(238, 130, 238, 255);
		
		private EColor color;
		
		private Color(int red, int green, int blue, int alpha, int imgId, int colorNameId) {
			color = new EColor(red, green, blue, alpha, imgId, colorNameId);
		}
		private Color(int red, int green, int blue, int alpha) {
			color = new EColor(red, green, blue, alpha);
		}
		/**
		 * Returns a fresh copy, so a caller that changes the result cannot alter the shared
		 * palette instance.
		 */
		public EColor color() {
			return new EColor(color);
		}
	}
	
	public EColor() {
		super();
		this.red = 0;		
		this.green = 0;			
		this.blue = 0;			
		this.alpha = 255;			
	}

	/**
	 * Scans the whole palette, and the last entry with a matching imgId wins. For example, imgId 0
	 * matches all four id-less entries and ends on GOLCOLOR (238,130,238,255). An id with no match
	 * gives opaque black with both ids 0.
	 */
	public EColor(int imgId) {
		super();
		EColor tColor = new EColor();
		for (Color color : Color.values()) {
			if (color.color().getImgId() == imgId)
				tColor = color.color();
		}
		this.red = tColor.red;
		this.green = tColor.green;
		this.blue = tColor.blue;
		this.alpha = tColor.alpha;
		this.imgId = tColor.imgId;
		this.colorNameId = tColor.colorNameId;
	}
	public EColor(EColor color) {
		super();
		this.red = color.red;
		this.green = color.green;
		this.blue = color.blue;
		this.alpha = color.alpha;
        this.imgId = color.imgId;
        this.colorNameId = color.colorNameId;
	}
	public EColor(short red, short green, short blue, short alpha, int imgId, int colorNameId) {
		super();
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
        this.imgId = imgId;
        this.colorNameId = colorNameId;
	}	
	public EColor(short red, short green, short blue, short alpha) {
		super();
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	public EColor(short red, short green, short blue) {
		super();
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = 255;
	}
	public EColor(int red, int green, int blue, int alpha, int imgId, int colorNameId) {
		super();
		this.red = (short)red;
		this.green = (short)green;
		this.blue = (short)blue;
		this.alpha = (short)alpha;
		this.imgId = imgId;
		this.colorNameId = colorNameId;
	}	
	public EColor(int red, int green, int blue, int alpha) {
		super();
		this.red = (short)red;
		this.green = (short)green;
		this.blue = (short)blue;
		this.alpha = (short)alpha;
	}	
	public EColor(int red, int green, int blue) {
		super();
		this.red = (short)red;
		this.green = (short)green;
		this.blue = (short)blue;
		this.alpha = 255;
	}
	
	/**
	 * Compares only the four channels; imgId and colorNameId are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if(other instanceof EColor) {
			EColor comparedColor = (EColor)other;
			if(this.red == comparedColor.red && this.green == comparedColor.green 
					&& this.blue == comparedColor.blue && this.alpha == comparedColor.alpha)
				return true;
			else
				return false;
		} 
		return false;
	}

	/**
	 * Scales each channel by 1/255. For example, 255 becomes 1.0 and 128 becomes about 0.502.
	 */
	public static float[] getColorBuffer(EColor color) {
		float[] colorBuffer = new float[] {
				(float)color.red/255, 
				(float)color.green/255,
				(float)color.blue/255, 
				(float)color.alpha/255
		};
		return colorBuffer;
	}
	
	/**
	 * Writes four floats at the buffer's current position and advances it by four. A buffer with
	 * fewer than four floats remaining throws BufferOverflowException.
	 */
	public static void putColorBuffer(FloatBuffer colorBuffer, EColor color) {

		colorBuffer.put((float)color.red/255);
		colorBuffer.put((float)color.green/255);
		colorBuffer.put((float)color.blue/255);
		colorBuffer.put((float)color.alpha/255);
	}

	/**
	 * Returns the first palette entry whose RGBA matches. Otherwise it returns the toString form,
	 * for example r230g0b18a255 for RED.
	 */
	public String getName() {
		for (Color color : Color.values()) {
			if (red == color.color().red && green == color.color().green 
					&& blue == color.color().blue && alpha == color.color().alpha)
				return color.name();
		}
		return this.toString();
	}
	@Override
	public String toString() {
		return "r"+String.valueOf(this.red)
				+"g"+String.valueOf(this.green)+"b"+String.valueOf(this.blue)
				+"a"+String.valueOf(alpha);
	}

	/**
	 * Subtracts intVal from each channel and clamps at 0. For example, GRAY darker(40) gives
	 * 88,88,88. The result keeps alpha but gets imgId and colorNameId of 0.
	 */
	public EColor darker(int intVal) {
		short red = (short)(this.red - intVal);
		short green = (short)(this.green - intVal);
		short blue = (short)(this.blue - intVal);
		if (red < 0) red = 0;
		if (green < 0) green = 0;
		if (blue < 0) blue = 0;
		EColor darkerColor = new EColor(red,green,blue,this.alpha);
		return darkerColor;
	}
	
	/**
	 * Inverts each channel as 255 minus its value. Colours with every channel in 124..132 would
	 * invert to nearly themselves, so they become 0,255,255 instead. RED 230,0,18 becomes
	 * 25,255,237. Alpha and both ids are left unchanged.
	 */
	public void reverse() {
		if (Math.abs(red - 128) < 5 
				&& Math.abs(green - 128) < 5 && Math.abs(blue - 128) < 5) {
			red = 0;
			green = 255;
			blue = 255;
		} else {
			red = (short)(255 - red);
			green = (short)(255 - green);
			blue = (short)(255 - blue);
		} 
	}
	/**
	 * Applies the same rule as reverse to a copy, leaving this colour untouched. The copy keeps
	 * this colour's alpha, imgId and colorNameId.
	 */
	public EColor reversedCopy() {
		EColor reverseColor = new EColor(this);
		if (Math.abs(reverseColor.red - 128) < 5 
				&& Math.abs(reverseColor.green - 128) < 5 
				&& Math.abs(reverseColor.blue - 128) < 5) {
			reverseColor.red = 0;
			reverseColor.green = 255;
			reverseColor.blue = 255;
		} else {
			reverseColor.red = (short)(255 - reverseColor.red);
			reverseColor.green = (short)(255 - reverseColor.green);
			reverseColor.blue = (short)(255 - reverseColor.blue);
		} 
		
		return reverseColor;
	}
	public short getRed() {
		return red;
	}
	public void setRed(short red) {
		this.red = red;
	}
	public short getGreen() {
		return green;
	}
	public void setGreen(short green) {
		this.green = green;
	}
	public short getBlue() {
		return blue;
	}
	public void setBlue(short blue) {
		this.blue = blue;
	}
	public short getAlpha() {
		return alpha;
	}
	public void setAlpha(short alpha) {
		this.alpha = alpha;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public int getColorNameId() {
		return colorNameId;
	}
	public void setColorNameId(int colorNameId) {
		this.colorNameId = colorNameId;
	}
}
