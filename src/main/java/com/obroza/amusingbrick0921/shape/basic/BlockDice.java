/*
 * Same box as Block with Z also centred on the origin, done by overriding only Vertex; the
 * inherited Line, Face and All methods call Vertex, so they use the shifted corners.
 */
package com.obroza.amusingbrick0921.shape.basic;

import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.global.EnumsMap;

public class BlockDice extends Block {
	private static final long serialVersionUID = 1L;

	public BlockDice(double x, double y, double z, EnumsMap.Units unitType) {
		super(x, y, z, unitType);
	}

	@Override
	public Point Vertex(int j) {
		// double x, double y, double z
		Point aP;
		// Length 30 puts corners at z = -15 and 15; point 11 stays at (0, 0, length).
		if (j <= 7) {
			aP = new Point(((j + 2) % 4 > 1) ? -this.getXwidth() / 2 : this.getXwidth() / 2,
					((j + 3) % 4 >= 2) ? -this.getYheight() / 2 : this.getYheight() / 2,
					(j > 3) ? this.getZlength() / 2 : -this.getZlength() / 2);
		} else {
			if (j == 8) {
				aP = new Point(0, 0, 0);
			} else if (j == 9) {
				aP = new Point(this.getXwidth() / 2, 0, 0);
			} else if (j == 10) {
				aP = new Point(0, this.getYheight() / 2, 0);
			} else {
				aP = new Point(0, 0, this.getZlength());
			}
		}

		aP.setIndex(j);
		return aP;
	}
}
