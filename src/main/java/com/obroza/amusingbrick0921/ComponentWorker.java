/*
 * Wraps one of two jobs on a Component so it can run on another thread: an init method stores the
 * inputs and picks the job, run performs it, and the caller polls isCompleteRun before using the
 * results. Each init clears the completion flag, so one init must come before each run. The
 * min/max job writes its result into the xyz array the caller passed in.
 */
package com.obroza.amusingbrick0921;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.shape.CSG;

import java.util.List;

import library.Matrix;

public class ComponentWorker implements Runnable {
	private static boolean worldOver = true;
	private Component comp;
	private Matrix world;
	private boolean bRecalPass;
	private boolean bMain;
	private List<CSG> lCSGmain;
	private int jobKind = -1;

	public void initCalculateWorld(Component comp, Matrix world, boolean bRecalPass,
			boolean bMain, List<CSG> lCSGmain) {
		jobKind = 0;
		isCompleteRun = false;
		this.comp = comp;
		this.world = world;
		this.bRecalPass = bRecalPass;
		this.bMain = bMain;
		this.lCSGmain = lCSGmain;
	}

	private double[] xyz;

	public void initMinMaxXYZ(Component comp, double[] xyz, List<CSG> lCSGmain) {
		jobKind = 1;
		isCompleteRun = false;
		this.comp = comp;
		this.xyz = xyz;
		this.lCSGmain = lCSGmain;
	}

	@Override
	public void run() {
		// jobKind picks the job: 0 after initCalculateWorld, 1 after initMinMaxXYZ. At -1, before
		// any init, run does no work but still reports that it finished.
		if (jobKind == 0) {
			// worldOver is static, so it is shared by every ComponentWorker. It is false only while
			// some mode-0 run is in progress.
			worldOver = false;
			comp.calculate_Self_Sub_World(lCSGmain, world, bMain);
			worldOver = true;
		} else if (jobKind == 1) {
			comp.recursiveMinMaxXYZ(xyz, lCSGmain);
		}
		isCompleteRun = true;
	}

	public static boolean isWorldOver() {
		return worldOver;
	}

	/**
	 * Volatile, so a thread polling isCompleteRun sees the write made at the end of run on the
	 * worker thread.
	 */
	private volatile boolean isCompleteRun = false;

	public boolean isCompleteRun() {
		return isCompleteRun;
	}
}
