/*
 * Holds the timing state every move carries: a start Timer, a timeout and a prelude delay, each
 * public and also reachable through plain accessors. Subclasses supply cloning, their move type
 * and periodicity, setting the start position from locators or from a track code, and running one
 * step from an offset locator with elapsed time and an index.
 */
package com.obroza.amusingbrick0921.robot;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.util.List;
import java.util.Timer;

//Move occurs on all resource component, with time control and move parameters
public abstract class Move  {
	public Timer startTime;
	public double timeout = 9.223372036854776E18;
	public double preludeDelay = 0.0;

	public double getTimeout() {
		return timeout;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	public double getPreludeDelay() {
		return preludeDelay;
	}

	public void setPreludeDelay(double preludeDelay) {
		this.preludeDelay = preludeDelay;
	}

	public Timer getStartTime() {
		return startTime;
	}

	public void setStartTime(Timer startTime) {
		this.startTime = startTime;
	}

	public abstract Move Clone();

	public abstract EnumsMap.MoveType MoveType();

	public abstract boolean Periodic();

	public abstract boolean RunMove(OL offInitial, double elapse, int index);

	//Set Start Position
	public abstract void SetStart(OL locator, List<OL> lNow);

	public abstract void SetStartPosbyTrack(Component partKeeper, String trackcode);
}
