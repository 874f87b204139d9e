/*
 * Abstract Shape subclass that adds no state or behaviour; both of its constructors only forward
 * to the matching Shape constructors.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.Shape;

/**
 * 基本形状
 */
public abstract class Basic extends Shape {
	private static final long serialVersionUID = 1L;

	public Basic() {
		super();
	}

	public Basic(String name, EnumsMap.Units unitType, EnumsMap.Cuts cutType) {
		super(name, unitType, cutType);
	}

}
