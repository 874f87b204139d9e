/*
 * Abstract base for drawable geometry. Subclasses supply drawing, shifting, single and multiple
 * centres, transformation into a new entity and cloning. The base only stores an entity type and
 * an index.
 */
package com.obroza.amusingbrick0921.drawEntity;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

public abstract class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	protected EnumsMap.Entitys entityType;
	protected int index;

	/**
	 * Every new entity starts with index -1 and type Surface until a setter changes them.
	 */
	public Entity() {
		setIndex(-1);
		setEntityType(EnumsMap.Entitys.Surface);
	}

	abstract public void drawEntity(GL10 gl, EColor color, float size);

	abstract public void shift(double[] d);

	abstract public double[] center();

	abstract public double[] multiCenter();

	abstract public Entity tf(Matrix m);

	abstract public Entity clone();

	public void setEntityType(EnumsMap.Entitys entityType) {
		this.entityType = entityType;
	}

	public EnumsMap.Entitys getEntityType() {
		return entityType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
