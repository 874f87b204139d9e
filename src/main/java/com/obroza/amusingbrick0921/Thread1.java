package com.obroza.amusingbrick0921;

import com.obroza.amusingbrick0921.component.Component;
import com.obroza.amusingbrick0921.shape.CSG;

import java.util.List;

import library.Matrix;

public class Thread1 implements Runnable {
	private static boolean IsWorldRun = true;
	private Component comp;
	private Matrix world;
	private boolean bRecalPass;
	private boolean bMain;
	private List<CSG> lCSGmain;
	private int threadNo = -1;

	public void initPara(Component comp, Matrix world, boolean bRecalPass,
			boolean bMain, List<CSG> lCSGmain) {
		threadNo = 0;
		isCompleteRun = false;
		this.comp = comp;
		this.world = world;
		this.bRecalPass = bRecalPass;
		this.bMain = bMain;
		this.lCSGmain = lCSGmain;
	}

	private double[] xyz;

	public void initPara1(Component comp, double[] xyz, List<CSG> lCSGmain) {
		threadNo = 1;
		isCompleteRun = false;
		this.comp = comp;
		this.xyz = xyz;
		this.lCSGmain = lCSGmain;
	}

	@Override
	public void run() {
		// threadNo picks the job: 0 after initPara, 1 after initPara1. At -1, before any init, run
		// does no work but still reports that it finished.
		if (threadNo == 0) {
			// IsWorldRun is static, so it is shared by every Thread1. It is false only while some
			// mode-0 run is in progress.
			IsWorldRun = false;
			comp.calculate_Self_Sub_World(lCSGmain, world, bMain);
			IsWorldRun = true;
		} else if (threadNo == 1) {
			comp.recursiveMinMaxXYZ(xyz, lCSGmain);
		}
		isCompleteRun = true;
	}

	public static boolean isWorldOver() {
		return IsWorldRun;
	}

	private volatile boolean isCompleteRun = false;

	public boolean isCompleteRun() {
		return isCompleteRun;
	}
}
