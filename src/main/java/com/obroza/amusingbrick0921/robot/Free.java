/*
 * Declares, with no state of its own, what a component's freedom of movement must answer: which
 * turns it allows, which axes are infinite or periodic for a move type, how a move type and axis
 * map to a way of moving, and how an OL locator narrows it. It also covers reading and writing
 * itself as dom4j XML and producing the Movie list for a component.
 */
package com.obroza.amusingbrick0921.robot;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.List;

import org.dom4j.Element;

//range of Freedom of a component.
public abstract class Free	{
	public abstract boolean BoolAxisTurn();

	public abstract boolean BoolSelfTurn();

	public abstract Free Clone();

	public abstract boolean ConfineFreedom(OL limitLocator);

	public abstract Element Element(Element root);

	public abstract List<EnumsMap.XYZ> Infinity(EnumsMap.MoveType mtUse);

	public abstract List<Movie> MakeMovies(Component keeper, int nNum);

	public abstract EnumsMap.MoveWay MoveWay(EnumsMap.MoveType moveType, EnumsMap.XYZ sixDof);

	public abstract List<EnumsMap.XYZ> Periodic(EnumsMap.MoveType mtUse);

	public abstract Free XmlToFreedom(Element ele);
}
