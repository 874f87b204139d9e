/*
 * Keeps program-wide settings in one static map from string keys to boxed values, with typed
 * getters and setters over it and the enum types those settings draw on. initialize fills the
 * defaults and must run before any getter, because a missing key yields null and the unboxing
 * getters then throw NullPointerException. Enum settings are stored as ordinals in int entries.
 * Two getters scale a few curve-resolution entries by iuCurveLevel at read time, so the stored
 * values stay unscaled.
 */
package com.obroza.amusingbrick0921.global;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.shape.Shape;
import com.obroza.amusingbrick0921.shape.basic.Cylinder;
import com.obroza.amusingbrick0921.shape.basic.Pyramid;

import java.util.HashMap;

public class EnumsMap {
	/**
	 * Shared by every caller with no synchronization; a key holds whatever type was last put, and
	 * a getter of another type throws ClassCastException.
	 */
	public static final HashMap<String, Object> map = new HashMap<String, Object>();
	
	//各种枚举类型及对应的可选项目
	public enum CoordSys {Cartesian, Cylindric, Spherical}                  //坐标系
	/**
	 * Others sits between Zaxis and the negative axes, so _Xaxis has ordinal 4; any code that
	 * stores these ordinals depends on this order.
	 */
	public enum XYZ {Xaxis, Yaxis, Zaxis, Others, _Xaxis, _Yaxis, _Zaxis}   //坐标轴
	public enum InRightUp {IN, RIGHT, UP}                                   //场内坐标
	public enum Planes{XY, YZ, ZX}                                          //坐标平面
	public enum Tokens {CID, PID, SID, mat, Movie, Free, Give, Accept}      //标记性质 
	public enum Entitys {Point, Line, Surface}                              //实体级别
	public enum Entitys2D {Point, Line, Surface}                             //2D曲面实体级别
	public enum Picks{NoPick, OC, OClayer1, Shape, Entity, Point, Line, Surface}//选择对象
	public enum Coms{All, Raw, Part, Assembly}                              //部件
	
	public enum Culls{CounterClockwise, Clockwise}                          //剔除规则
	/**
	 * As with every enum here, reordering constants changes what stored ordinals mean; iuGridType,
	 * for example, holds GRIDs.Equal as 0.
	 */
	public enum GRIDs {Equal, Span, Manual}                                 //网格划分
	public enum ThickDirs{Plus, Middle, Minus}                              //增厚方向
	public enum MoveWay{NoChange, Fixed, Periodic, Infinity}                //移动模式
	public enum Cuts{Raw, Round, Corner, Groove, GrooveCircle, GrooveLongitude, DrillEndFlat, DrillThrough, Half, HalfLongitude, MillDome}   //切割形状
	public enum CutTypes{Cut, Half, Drill, DrillThread}                          //切除方式
	
	public enum Units{MM, CM, M, Inch, Foot}                                //计量单位
	
	//绘图用枚举量
	public enum GLCullFace{GL_FRONT, GL_BACK, GL_FRONT_AND_BACK}                                    //GL剔除正或反面
	public enum GLFrontFace{GL_CW, GL_CCW}                                                          //GL正面的环绕方向
	public enum GLPrimitives{GL_TRIANGLES, GL_TRIANGLE_STRIP, GL_TRIANGLE_FAN, GL_LINES, GL_LINE_STRIP, GL_LINE_LOOP, GL_POINTS}  //GL绘图基本元素
	public enum SweepShape{Extruded, Lathe, Donut, Spring, Thread}                                  //Sweep形状
	public enum FaceDraws{OuterRaw, OuterRawReverse, InnerCut, InnerCutReverse, Erased, ErasedThrough, Background}            //Face平面绘图
	public enum MoveType{Rotate, Shift, Both}                                                       //移动模式
	public enum Repeats{Serial, Consonant, NoStop}                                                  //复制模式
	public enum LineKinds{Lineline, LineArc, LineBezier, LineCurve4Point, LineEllipse, LineCircle, LineBSpline}                        //线条种类
	public enum OLs{CCS, Give, Accept, Move}
	
	public enum ScaleScopes{Raw, Part, Assembly, NameSake}                                         //缩放对象，原材料、部件和装配
	
	/**
	 * Tests the three metric units and Foot in turn; Inch and a null argument both fall through to
	 * the last label.
	 */
	static public String UnitString(Units u)
	{
		return u == Units.CM? "公分" : u == Units.M? "公尺" : u == Units.MM? "公厘" : u == Units.Foot? "英呎" : "英吋"; 
	}
	
	static public boolean getBoolVal(String bKey)
	{
		return (Boolean) map.get(bKey);
	}
	
	static public String getStringVal(String sKey)
	{
		return (String) map.get(sKey);
	}
	
	static public int getIntVal(String iKey)
	{
		double baseUnit = 1;
		// Keys are compared with ==, so the scaling applies when the caller passes the same
		// interned string, as a literal does. The recursive call reads iuCurveLevel, which is not
		// a scaled key, so it stops after one level; with the default level 2 the factor is 1.
		if (iKey == "iuSegmentOfLine" || iKey == "iuCurveSegmentPoints") baseUnit = getIntVal("iuCurveLevel")/2d; //使3D曲面分格数随曲线分辨率提高而提高	
		// Example: with iuCurveLevel 3 the factor is 1.5, so iuCurveSegmentPoints 13 gives 19.5,
		// which the cast truncates to 19.
		return (int)(baseUnit *((Integer)map.get(iKey))); 
	}
	
	static public double getDoubleVal(String dKey)
	{
		double baseUnit = 1;
		// Same reference comparison and factor as getIntVal; with iuCurveLevel 4, duSlicesIn360 16
		// reads as 32 and du2DSlicesIn360 64 reads as 128.
		if (dKey == "duSlicesIn360" ||   dKey == "du2DSlicesIn360") baseUnit = getIntVal("iuCurveLevel")/2d;  //使圆形分格数随曲线分辨率提高而提高	
		return baseUnit * (Double) map.get(dKey); 
	}
	
	static public EColor getColorVal(String cKey)
	{
		return (EColor) map.get(cKey);
	}
	
	static public Shape getOLShape(String sKey)
	{
		return (Shape) map.get(sKey);
	}
	
	
	static public void setBoolVal(String bKey, boolean bVal)
	{
		map.put(bKey, bVal);	
	}
	
	static public void setStringVal(String sKey, String sVal)
	{
		map.put(sKey, sVal);	
	}
	
	static public void setIntVal(String iKey, int iVal)
	{
		map.put(iKey, iVal);	
	}
	
	static public void setDoubleVal(String dKey, double dVal)
	{
		map.put(dKey, dVal);	
	}
	
	static public void setColorVal(String cKey, EColor cVal)
	{
		map.put(cKey, cVal);	
	}
	
	static public void setOLShape(String sKey, Shape sVal)
	{
		// For the two concave keys the shape gets the flat-ended drill cut. A Cylinder is flipped
		// upside down, and any other class is cast to Pyramid, which throws ClassCastException for
		// a shape of a third type.
		if (sKey == "aOLconcave1" || sKey == "aOLconcave2") 
		{
			sVal.setCutType(Cuts.DrillEndFlat);
			if (sVal.getClass() == Cylinder.class) ((Cylinder) sVal).setUpSideDown(true);
			else ((Pyramid) sVal).setInside(true);
		}		
		// Each stored shape has run preDrawToBuffer before getOLShape can return it; a null shape
		// throws here before anything is stored.
		sVal.preDrawToBuffer();
		map.put(sKey, sVal);	
	}

	/**
	 * Puts every default into the map. Setters do not scale, so setting iuCurveLevel after
	 * iuCurveSegmentPoints changes nothing that is stored. Calling it again resets these keys and
	 * rebuilds both shapes.
	 */
	static public void initialize()
	{
		setIntVal("iuCurveSegmentPoints", 13);
		setBoolVal("buEdgeNoVertex", false);
		setBoolVal("buFaceNoEdge", false);
		setIntVal("iuLineGridUnumber", 4);
		// Enum defaults are stored as ordinals, so read them with getIntVal and index the enum's
		// values() to get the constant back.
		setIntVal("iuGridType", GRIDs.Equal.ordinal());
		setIntVal("iuCut", Cuts.Round.ordinal());
		setIntVal("iuCutType", CutTypes.Cut.ordinal());
		
		setBoolVal("buSurfGridUcenter", false);
		setBoolVal("buSurfGridVcenter", false);		
		setIntVal("iuSurfGridUnumber", 1);
		setIntVal("iuSurfGridVnumber", 1);		
		setIntVal("iuRectIntersect", 10);
		setIntVal("iuPickedPointSize", 6);
		setIntVal("iuUnpickedPointSize", 4);
		setIntVal("iuStopsDemoSeconds", 4);
		setIntVal("iuDrawLineWidth", 2);
		setIntVal("iuDrawEdgeWidth", 1);
		setIntVal("iuDarkerLineLevel", 30);

		
		setDoubleVal("duSurfPlanUd", 0.1d);
		setDoubleVal("duSurfPlanUs", 0.25d);
		setDoubleVal("duSurfPlanVd", 0.1d);
		setDoubleVal("duSurfPlanVs", 0.2d);		
		setDoubleVal("duRotAngle", 90d);
		setIntVal("iuRotAxis", XYZ.Zaxis.ordinal());		
		setIntVal("iaParentOfAcceptOrGive", OLs.Give.ordinal());
		
		setIntVal("iuScaleScope", ScaleScopes.Assembly.ordinal());
		setDoubleVal("duRotateSpeed", 60d);
		setDoubleVal("duShiftSpeed", 5d);
		// Stored as a Double, so it must be read with getDoubleVal; getIntVal on this key throws
		// ClassCastException.
		setDoubleVal("iaGLviewHeightRatio", 0.7d);
		
		setIntVal("iuNumPickAccurateTo", -2);
		setIntVal("iuNumPickSignificantDigits", 6);
		setIntVal("iuAccurateTo", -2);
		setIntVal("iuSignificantDigits", 3);
		setDoubleVal("duMinimumSize", 0.1d);
		setDoubleVal("duMaximumSize", 1000d);
		setDoubleVal("duArrowShift", 0.05d);
		setDoubleVal("duCcsDispScale", 1d);
		setDoubleVal("duAolDispScale", 1d);
		setDoubleVal("duGolDispScale", 1.2d);
		setDoubleVal("duCcsSizeScale", 0.2d);
		setDoubleVal("duAolSizeScale", 0.2d);
		setDoubleVal("duGolSizeScale", 0.2d);
		setDoubleVal("duAxisDiameterScale", 0.3d);
		setDoubleVal("duAxisLengthScale", 1d);
		setDoubleVal("duSHAPE_CUT_APART_RATIO", 0.1d);
		// Default 2 makes the read-time factor exactly 1, so the getters return the values set
		// here until this level changes.
		setIntVal("iuCurveLevel", 2);                   //曲线分辨率 
		setDoubleVal("duSlicesIn360", 16d);   //用于三维曲面每周等分数
		setDoubleVal("du2DSlicesIn360", 64d); //用于二维平面每周等分数
		setIntVal("iuSegmentOfLine", 6);                //直线线段数   
		/////////////////颜色
		setColorVal("cuDefaultGenuineColor",EColor.Color.GREEN.color());   //当部件尚未有本属性时的默认颜色
		setColorVal("cuOCpickedColor",      EColor.Color.CRIMSON.color());   //被选中实体的颜色
		setColorVal("cuOCunpickedColor",	EColor.Color.OLCOLOR.color());   //未被选中实体的颜色
		setColorVal("cuOCpickNextColor",	EColor.Color.GOLD.color());	     //待选中实体的颜色
		setColorVal("caOLcurrentColor",		EColor.Color.OLCOLOR.color());   //当前图层包络实体颜色
		setBoolVal("baOCcurrentPicked",false);                               //本图层仍然有选中实体
		setColorVal("cuGolColor",			EColor.Color.GOLCOLOR.color());  //GOL底板颜色
		setColorVal("cuCcsColor",			EColor.Color.YELLOW.color());	 //CCS底板颜色
		setColorVal("cuPickedEntityColor",	EColor.Color.CRIMSON.color());	 //复合实体被选中时的颜色
		setColorVal("cuUnpickedEntityColor",EColor.Color.ORANGE.color());	 //复合实体未选中时的颜色
		setColorVal("cuFeedbackCScolor",	EColor.Color.GREENYELLOW.color());	 //反馈时隙底板的颜色
		setColorVal("cuBackgroundColor",	EColor.Color.ROYALBLUE.color());	 //背景的颜色
		/////////////////线条
		setBoolVal("buOccupiedAolShow",false);   //表示只有切割程序运行中准备删除图层时才显示多余的AOL
		setBoolVal("buAcceptShiftCCS",false);    //接收底板的平移坐标系
		setBoolVal("buAcceptCCS",false);         //接收底板的坐标系
		setBoolVal("buGiveAcceptCCS",false);     //给予接收一体的坐标系
		setBoolVal("buCcsShow",true);            //显示图层底板坐标系
		setBoolVal("buAolShow",true);            //只显示当前图层定位线条实体
		setBoolVal("buCutAolShow",true);         //只显示当前图层切除实体
		setBoolVal("buMainGolShow",true);        //显示主图层底板
		setBoolVal("buSubGolShow",false);        //显示副图层底板
		setBoolVal("buQuadrant1Show",false);     //显示第一象限xy平面
		setBoolVal("baCutDrawing",false);        //切割状态下绘制接受底板和给予底板
		setBoolVal("baMovieShowOn",false);       //等待观看动画，主要防止对小车闭环耦合
		setBoolVal("buMovieChildNodeShow",false);//播放动画时显示子节点
		setBoolVal("baSubCurrentPicked",false);     //表示有切割程序运行中图层被选中
		setBoolVal("baFaceCurrentPicked",false);     //表示有切割程序运行中图层被选中
		setIntVal("iuShiftSpeedUnit",Units.CM.ordinal());
		setIntVal("iaAvailableComponentID",1);      //当前可见部件的编号
		
		setIntVal("iuPicks", Picks.OC.ordinal());
		// Replaces the OLCOLOR value put for this key above; the map keeps only the later put, so
		// TAN is the default.
		setColorVal("caOLcurrentColor",EColor.Color.TAN.color());   //当前图层包络实体颜色
		
		setDoubleVal("daOffsetSurface", 0.004d);  //表面误差偏斜值		
		
		setStringVal("saRecoverTrackName", "");
		setIntVal("iuOLDrawingAlpha", 191);		                       //图层绘图的透明度0～255 
		setIntVal("iCurvePoint", 5);
		setDoubleVal("dUnitLengthXY", 1.0);
		setDoubleVal("dUnitLengthZ", 0.6);
		setDoubleVal("dUnitOLDiamter", 1.0);
		setDoubleVal("dUnitOLHeight", 1.0);		
		setColorVal("cuWorkLine", EColor.Color.CRIMSON.color() );//定位线
		setColorVal("cuOperableLine", EColor.Color.GOLD.color() );// 黄色待定位线
		setColorVal("cuOperingLine", EColor.Color.CRIMSON.color() );// 系统忙碌时定位线的颜色
		// aOLconcave1 takes the concave branch of setOLShape, so this Cylinder is stored upside
		// down with the drill cut type; aOLconvex1 is stored as built, apart from pre-drawing.
		setOLShape("aOLconcave1", new Cylinder(0.6d, 0.2d));
		setOLShape("aOLconvex1", new Cylinder(0.6d, 0.25d));
	}
}
