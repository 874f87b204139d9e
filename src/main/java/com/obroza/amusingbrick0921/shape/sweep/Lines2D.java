/*
 * Builds and holds a two-dimensional section profile as an ordered list of Entity2D segments,
 * together with a sweep-shape kind and a base point named explodeCenter. Most profiles start as a
 * point list plus a line-kind list, which transPoint walks with one shared cursor so that each
 * segment begins on the point where the previous one ended and the last may wrap back to the first
 * point. Profiles come from numbered presets in the int constructor, from steel-section parameters
 * in setSteelTypeLines, from getRectangle, or from copies of existing entity lists. Afterwards
 * scale, scaleX and scaleY move segment points in place, Element writes the shape kind and base
 * point to a dom4j tree, and line2Dto3DinXYplane lifts one segment to a 3D entity at z = 0. The
 * getters hand out the live segment list, so changes made through them change this profile.
 */
package com.obroza.amusingbrick0921.shape.sweep;

import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.GltMath;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Point2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.Entity2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.ILine2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineArc2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineBSpline2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineBezier2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineCircle2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineCurve4Point2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineCurveNPoint2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineEllipse2D;
import com.obroza.amusingbrick0921.drawEntity.entity2d.LineLine2D;
import com.obroza.amusingbrick0921.drawEntity.line.LineArc;
import com.obroza.amusingbrick0921.drawEntity.line.LineArcEllipse;
import com.obroza.amusingbrick0921.drawEntity.line.LineBSpline;
import com.obroza.amusingbrick0921.drawEntity.line.LineBezier;
import com.obroza.amusingbrick0921.drawEntity.line.LineCurve4Point;
import com.obroza.amusingbrick0921.drawEntity.line.LineCurveNPoints;
import com.obroza.amusingbrick0921.drawEntity.line.LineLine;
import com.obroza.amusingbrick0921.global.EnumsMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import library.Matrix;

import org.dom4j.Element;

/*
二维截面图形，由线对象（直线，圆弧、多项式插值、bezier曲线等）组成
*/
public class Lines2D implements Serializable{
	private static final long serialVersionUID = 1L; //序列化版本编号
	
	/**
	 * Segments in drawing order. Lists built by transPoint hold separate Point2D copies at each
	 * joint, so neighbouring segments do not share a point object. The whole list is replaced by
	 * transPoint results, by setlLine2Ds and by setSteelTypeLines.
	 */
	private List<Entity2D> lLine2Ds=new ArrayList<Entity2D>(); //截面封闭线框
	
	/**
	 * Fixed point for scale. setExplodeCenter writes into this object rather than replacing it;
	 * only preset 1 of the int constructor assigns a new object here.
	 */
	private Point2D explodeCenter=new Point2D(); //爆炸位移中心
	/**
	 * Int-constructor cases that do not assign it (9, 10, 30 and any index without a case) leave
	 * it null.
	 */
	private EnumsMap.SweepShape sweepShape; //二维截面形状类型，Extruded为挤压，Lathe为车轴类，Donut为回旋体,Thread为螺纹
	
	//构造函数
	public Lines2D()
	{
		// The segment list stays empty; the base point is set to (0,0) through setExplodeCenter
		// and the sweep is extruded.
		Point2D p=new Point2D(0,0);
		this.setExplodeCenter(p);
		this.sweepShape=EnumsMap.SweepShape.Extruded;
	}	
	/**
	 * Builds one of a fixed set of sample profiles chosen by index. Most cases fill a point list
	 * and a kind list and hand both to transPoint after the switch; cases 29 and 30 put segments
	 * into lLine2Ds directly and return early. Each kind consumes points as transPoint describes,
	 * so a case whose kinds consume exactly as many points as it lists closes back on its first
	 * point, while consuming one fewer leaves the chain open at both ends.
	 */
	public Lines2D(int index)
	{
		// Parallel inputs for transPoint: points in order along the outline, and one kind per
		// segment.
		List<Point2D> lPt2D = new ArrayList<Point2D> ();
		List<EnumsMap.LineKinds> lLineKinds = new ArrayList<EnumsMap.LineKinds>();
		switch (index) {
		case 0:
			{
				this.sweepShape=EnumsMap.SweepShape.Extruded;
				
				Point2D[] P= new Point2D[] {
						new Point2D(0,0),
						new Point2D(3,0),
						new Point2D(2.4,0.3),
						new Point2D(2.6,0.8),
						new Point2D(2.0,1.0),
						new Point2D(1.0,1.0),
						new Point2D(2.0,2.0),
						new Point2D(1.0, 2),
						new Point2D(0.292893218,2.292893218),
						new Point2D(0,3)
				};
				
				for (int i=0;i<10;i++) lPt2D.add(P[i]);
				// Kinds consume 1 + 3 + 3 + 2 + 1 = 10 points, all ten, giving line P0-P1,
				// four-point curve P1..P4, Bezier P4..P7, arc P7, P8, P9, and a last line from
				// (0,3) back to P[0].
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				// The arc runs from (1,2) through (0.292893218, 2.292893218) to (0,3); all three
				// lie at distance 1 from (1,3), the middle coordinate offset being 1 - sqrt(2)/2.
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
		case 1:
			{
				this.sweepShape=EnumsMap.SweepShape.Extruded;
				// Assigns a new object instead of calling setExplodeCenter, so this preset's scale
				// centre is (5,5), the middle of its 10 by 10 outline.
				this.explodeCenter=new Point2D(5,5);
				
				Point2D[] P= new Point2D[20];
				// c = sqrt(0.02) = 0.2 * sin 45° ≈ 0.1414, so P[4] = (5.5 - c, 1.0 - c) is the
				// 45-degree point on the radius-0.2 circle about (5.5, 1.0) that also passes
				// through P[3] (5.5, 0.8) and P[5] (5.3, 1.0). The other three fillets use the
				// same offset around (5.5, 9), (4.5, 9) and (4.5, 1).
				double c=Math.sqrt(0.02);
				P[0]=new Point2D(0,0);
				P[1]=new Point2D(10,0);
				P[2]=new Point2D(10,0.8);
				P[3]=new Point2D(5.5,0.8);
				P[4]=new Point2D(5.5-c,1.0-c);
				P[5]=new Point2D(5.3,1.0);
				P[6]=new Point2D(5.3,9);
				P[7]=new Point2D(5.5-c, 9+c);
				P[8]=new Point2D(5.5,9.2);
				P[9]=new Point2D(10,9.2);
				P[10] = new Point2D(10,10);
				P[11] = new Point2D(0,10);
				P[12] = new Point2D(0,9.2);
				P[13]=new Point2D(4.5,9.2);
				P[14]=new Point2D(4.5+c,9+c);
				P[15]=new Point2D(4.7,9.0);
				P[16]=new Point2D(4.7,1.0);
				P[17]=new Point2D(4.5+c,1-c);
				P[18]=new Point2D(4.5,0.8);
				P[19] = new Point2D(0,0.8);
				
				for (int i=0;i<20;i++) lPt2D.add(P[i]);
				// Sixteen kinds with four arcs consume 12 + 4 * 2 = 20 points, all of them, so the
				// outline closes from P[19] back to P[0].
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			case 2:
			{
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				// P[4] = (1.5 + sqrt(2), 3) lies sqrt(2) from (1.5, 3), as do the arc ends P[3]
				// (2.5, 2) and P[5] (2.5, 4).
				Point2D[] P= new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(1.6,2.0-1.3),
			       new Point2D(1.8,2.0-0.7),
			       new Point2D(2.5,2.0),
			       new Point2D(2.5+Math.sqrt(2)-1,3.0),
			       new Point2D(2.5,4.0),
			       new Point2D(1.5,4.5),
			       new Point2D(2.0,6),
			       new Point2D(1,6),
			       new Point2D(0,10)
				};
				for (int i=0;i<10;i++) lPt2D.add(P[i]);
				// Kinds consume 3 + 2 + 3 + 1 = 9 of the 10 points, so the chain stops at (0,10)
				// without wrapping to P[0] and is open at both ends on x = 0.
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				break;
			}	
			
			case 3:
			{
				// Kinds consume 3 + 2 + 3 + 1 = 9 points, all nine, so the last line closes from
				// (5,8) back to (5,0).
				this.sweepShape=EnumsMap.SweepShape.Donut;
				Point2D[] P= new Point2D[] {
			       new Point2D(5,0),
			       new Point2D(6.5,0.5),
			       new Point2D(5.5,1.8),
			       new Point2D(6,2),
			       new Point2D(8,4),
			       new Point2D(6,6),
			       new Point2D(5.8,6.3),
			       new Point2D(6.1,6.8),
			       new Point2D(5,8)
				};
				for (int i=0;i<9;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				break;
			}	
			
			case 4:
			{
				this.sweepShape=EnumsMap.SweepShape.Donut;
				// The two arc middles use square roots so they sit on circles about (9.3, 6):
				// sqrt(72) is that centre's distance to the outer arc ends (15.3, 0) and (15.3,
				// 12), and sqrt(40.5) its distance to the inner arc ends (13.8, 1.5) and (13.8,
				// 10.5).
				Point2D[] P= new Point2D[] {
			       new Point2D(8.2,3),
			       new Point2D(12.2,-1),
			       new Point2D(11.3,4),
			       new Point2D(15.3,0),
			       new Point2D(9.3+Math.sqrt(72),6),
			       new Point2D(15.3,12),
			       new Point2D(11.3,8),
			       new Point2D(12.2,13),
			       new Point2D(8.2,9),
			       new Point2D(8.2,8.0),
			       new Point2D(10.2,10),
			       new Point2D(12.2,10),
			       new Point2D(13.8,10.5),
			       new Point2D(9.3+Math.sqrt(40.5),6),
			       new Point2D(13.8,1.5),
			       new Point2D(12.2,2),
			       new Point2D(10.2,2),
			       new Point2D(8.2,4)
				};
				for (int i=0;i<18;i++) lPt2D.add(P[i]);
				// Eight kinds consume 3 + 2 + 3 + 1 + 3 + 2 + 3 + 1 = 18 points, so the final line
				// runs from (8.2, 4) back to P[0] (8.2, 3).
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				break;
			}	
			
			case 5:
			{
				// Sixteen kinds, two arcs and two Bezier curves among them, consume 12 + 2 * 2 + 2
				// * 3 = 22 points, all of them, closing from (17.0, 6.9) to (16.5, 6.9).
				this.sweepShape=EnumsMap.SweepShape.Donut;
				Point2D[] P= new Point2D[] {
			       new Point2D(16.5,6.9),
			       new Point2D(16.5,-6.9),
			       new Point2D(17.0,-6.9),
			       new Point2D(17.3,-7.2),
			       new Point2D(17.0,-7.5),
			       new Point2D(16.5,-7.5),
			       new Point2D(16.5,-9.0),
			       new Point2D(25.0,-9.0),
			       new Point2D(25.0,-8.0),
			       new Point2D(24.5,-7.0),
			       new Point2D(23.0,-6.75),
			       new Point2D(21.0,-7.0),
			       new Point2D(21.0,7.0),
			       new Point2D(23.0,6.75),
			       new Point2D(24.5,7.0),
			       new Point2D(25.0,8.0),
			       new Point2D(25.0,9.0),
			       new Point2D(16.5,9.0),
			       new Point2D(16.5,7.5),
			       new Point2D(17.0,7.5),
			       new Point2D(17.3,7.2),
			       new Point2D(17.0,6.9)
				};
				for (int i=0;i<22;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}	
			
			case 6:
			{
				// Thirteen kinds with five arcs consume 8 + 10 = 18 of the 19 points, so the chain
				// ends on (0,740) without wrapping back to (0,0).
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				Point2D[] P= new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(23.3,0),
			       new Point2D(27.3,2),
			       new Point2D(28.1,6.4),
			       new Point2D(24.3,19),
			       new Point2D(23.6,19.9),
			       new Point2D(23.7,21),
			       new Point2D(21.3,29),
			       new Point2D(20.6,29.9),
			       new Point2D(20.7,31),
			       new Point2D(17.7,40.9),
			       new Point2D(15.9,50.1),
			       new Point2D(15.8,59.4),
			       new Point2D(24.5,164.3),
			       new Point2D(24.8,170),
			       new Point2D(24.8,175.8),
			       new Point2D(10,640),
			       new Point2D(10,740),
			       new Point2D(0,740)
				};
				for (int i=0;i<19;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				break;
			}	
			
		    case 7:
			{
				// Forty-one kinds, 24 of them arcs, consume 17 + 48 = 65 of the 66 points, so the
				// chain ends at (0,740) and stays open. Adding or removing a point here needs
				// matching kind changes.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				Point2D[] P= new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(29.6,0),
			       new Point2D(33.5,1.8),
			       new Point2D(34.6,5.9),
			       new Point2D(31.3,24),
			       new Point2D(30.8,24.9),
			       new Point2D(31,26),
			       new Point2D(28.7,39),
			       new Point2D(28.1,39.9),
			       new Point2D(28.4,41),
			       new Point2D(25.8,55.5),
			       new Point2D(25.5,60),
			       new Point2D(26.3,64.4),
			       new Point2D(32.7,86.8),
			       new Point2D(33.8,95),
			       new Point2D(32.7,103.2),
			       new Point2D(25,130),
			       new Point2D(29.6,130),
			       new Point2D(33.5,131.8),			     
			       new Point2D(34.5,135.9),
			       new Point2D(31.3,154),
			       new Point2D(30.8,154.9),
			       new Point2D(31,156),
			       new Point2D(28.7,169),
			       new Point2D(28.1,169.9),
			       new Point2D(28.4, 171),
			       new Point2D(25.9,184.9),
			       new Point2D(25.6,189.9),
			       new Point2D(26.6,194.7),
			       new Point2D(42.4,293.5),
			       new Point2D(26,392.2),
			       new Point2D(25.1,395.3),
			       new Point2D(24.6,398.5),
			       new Point2D(27.5,449),
			       new Point2D(47.1,495.6),
			       new Point2D(47.8,499.5),
			       new Point2D(45.4,502.7),
			       new Point2D(15,520.2),
			       new Point2D(14.27,521.8),
			       new Point2D(15.6,523),
			       new Point2D(18.4,526),
			       new Point2D(15.5,529),
			       new Point2D(14.2,530),
			       new Point2D(14.6,531.6),
			       new Point2D(29.3,546.3),
			       new Point2D(34.1,552.5),
			       new Point2D(37.1,559.8),
			       new Point2D(47.2,597.3),
			       new Point2D(46.2,605),
			       new Point2D(40.1,609.6),
			       new Point2D(12.2,617.1),
			       new Point2D(11.1,618.7),
			       new Point2D(12.5,620),
			       new Point2D(15.4,623.1),
			       new Point2D(12.4,626),
			       new Point2D(11,627.5),
			       new Point2D(12.4,629),
			       new Point2D(25.6,630.9),
			       new Point2D(38.3,634.9),
			       new Point2D(41.3,638.5),
			       new Point2D(40,643.1),
			       new Point2D(18.8,664.2),
			       new Point2D(12.3,674),
			       new Point2D(10,685.4),
			       new Point2D(10,740),
			       new Point2D(0,740)
				};
				for (int i=0;i<66;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);				
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}   
		    
		    case 8:
			{
				// Two arcs share P[2]: the first uses P[0], P[1], P[2] and the second P[2], P[3],
				// P[4], so 4 of 5 points are consumed and the chain stays open.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				Point2D[] P = new Point2D[] {
			       new Point2D(31.3,154),
			       new Point2D(31,156),
			       new Point2D(28.7,169),
			       new Point2D(28.1,169.9),
			       new Point2D(28.4,171)
				};
				for (int i=0;i<5;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				break;
			}
		    case 9:
			{
				// Four lines over four points close a 2.4 by 6 rectangle, the fourth running from
				// (0,6) back to (0,0).
				Point2D[] P = new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(2.4,0),
			       new Point2D(2.4,6),
			       new Point2D(0,6)
				};
				for (int i=0;i<4;i++)
				{
					lPt2D.add(P[i]);
					lLineKinds.add(EnumsMap.LineKinds.Lineline);
				}
				break; 
			}
			case 10: //等边三角形
			{
				// sideL is half the side: the base runs from x = -5 to 5, a side of 10. With tan
				// 30° ≈ 0.5774 and cos 30° ≈ 0.8660 the vertices are (-5, -2.887), (5, -2.887) and
				// (0, 5.774); 2.887 and 5.774 are the inradius and circumradius of a side-10
				// triangle, so its centroid is at the origin.
				Point2D[] P = new Point2D[3];
				double sideL=5;
				double rad30=Math.toRadians(30);
				P[0]=new Point2D(-sideL,-sideL*Math.tan(rad30));
				P[1]=new Point2D(sideL,-sideL*Math.tan(rad30));
				P[2]=new Point2D(0,sideL/Math.cos(rad30));
				for (int i=0;i<3;i++)
				{
					lPt2D.add(P[i]);
					lLineKinds.add(EnumsMap.LineKinds.Lineline);
				}
				break;
			}
			case 11: //单螺纹-单线-矩形牙型单线螺纹
			{
				// One line uses 1 of the 2 points, so nothing wraps and the profile is the single
				// open segment from (0,2) to (2,0).
				this.sweepShape=EnumsMap.SweepShape.Thread;
				Point2D[] P = new Point2D[] {
			       new Point2D(0,2),
			       new Point2D(2,0),
				};
				for (int i=0;i<2;i++)
				{
					lPt2D.add(P[i]);
				}
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 12: //单螺纹-单线-半圆牙型单线螺纹
			{
				this.sweepShape=EnumsMap.SweepShape.Thread;
				// All three points are 2 from the origin, since (sqrt 2)² + (sqrt 2)² = 4, so the
				// single arc's points lie on the radius-2 circle about (0,0); one arc consumes 2
				// of 3 points and stays open.
				Point2D[] P = new Point2D[] {
					new Point2D(0,2),
					new Point2D(Math.sqrt(2),Math.sqrt(2)),
					new Point2D(2,0),
				};	
				for (int i=0;i<3;i++)
				{
					lPt2D.add(P[i]);
				}
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				break;
			}
			
			case 13: //单螺纹-单线-变截面曲线牙型单线螺纹
			{
				this.sweepShape=EnumsMap.SweepShape.Thread;
				// One Bezier consumes 3 of 4 points: it starts at (4,0), ends at (0,4) and takes
				// (3,3) and (1,1) as its inner points; the profile stays open.
				Point2D[] P = new Point2D[] {
					new Point2D(4,0),
					new Point2D(3,3),
					new Point2D(1,1),
					new Point2D(0,4)
				};
				
				for (int i=0;i<4;i++)
				{
					lPt2D.add(P[i]);
				}
				lLineKinds.add(EnumsMap.LineKinds.LineBezier);
				break;
			}
			
			case 14: //单螺纹-单线-变截面曲线牙型单线螺纹
			{
				this.sweepShape=EnumsMap.SweepShape.Thread;
				// Same layout as case 13 with a four-point curve from (0,4) to (4,0), inner points
				// (1.8,3) and (2.2,1).
				Point2D[] P = new Point2D[] {
					new Point2D(0,4),
					new Point2D(1.8,3),
					new Point2D(2.2,1),
					new Point2D(4,0)
				};
				
				for (int i=0;i<4;i++)
				{
					lPt2D.add(P[i]);
				}
				lLineKinds.add(EnumsMap.LineKinds.LineCurve4Point);
				break;
			}
			
			case 15:
			{
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				// Eighteen kinds with ten arcs consume 8 + 20 = 28 points, all of them, so the
				// last line returns from (0,3) to (0,0).
				Point2D[] P= new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(41.1,0),
			       new Point2D(49.4,1.8),
			       new Point2D(56.3,7.0),
			       new Point2D(98,80.7),
			       new Point2D(108.8, 164.6),
			       new Point2D(102.3,194.3),
			       new Point2D(87.1,220.6),
			       new Point2D(64.6,248.7),
			       new Point2D(46.9,282.2),
			       new Point2D(43,319.9),
			       new Point2D(49.9,398.9),
			       new Point2D(49.7,399.7),
			       new Point2D(48.9,400.0),
			       new Point2D(47.9,400.0),
			       new Point2D(47.2,399.7),
			       new Point2D(46.9,399.1),
			       new Point2D(40.0,320.2),
			       new Point2D(44.0,281.4),
			       new Point2D(62.2,246.8),
			       new Point2D(84.7,218.7),
			       new Point2D(99.5,193.2),
			       new Point2D(105.8,164.4),
			       new Point2D(95.1,81.6),
			       new Point2D(54.0,8.9),
			       new Point2D(48.2,4.6),
			       new Point2D(41.1,3.0),
			       new Point2D(0,3),
				};
				for (int i=0;i<28;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 16:
			{
				this.sweepShape=EnumsMap.SweepShape.Lathe;
				// Twelve kinds with five arcs consume 7 + 10 = 17 points, so this outline also
				// closes from (0,3) to (0,0).
				Point2D[] P= new Point2D[] {
			       new Point2D(0,0),
			       new Point2D(64.2,0),
			       new Point2D(71.9,3.6),
			       new Point2D(74.1,11.7),
			       new Point2D(27.5,276.1),
			       new Point2D(26.2,290.0),
			       new Point2D(27.5,303.9),
			       new Point2D(35.3,348.2),
			       new Point2D(34.1,350.0),
			       new Point2D(32.3,348.8),
			       new Point2D(24.5,304.4),
			       new Point2D(23.2,290),
			       new Point2D(24.5,275.6),
			       new Point2D(71.1,11.2),
			       new Point2D(69.6,5.5),
			       new Point2D(64.2,3),
			       new Point2D(0,3),
				};
		
				for (int i=0;i<17;i++) lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);				
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 17: //样例侧面轮廓
		    {		    	
				// Eight kinds with one arc consume 7 + 2 = 9 points, matching count, closing from
				// (0,25) to (0,0). count must equal the array length: larger throws
				// ArrayIndexOutOfBoundsException, smaller drops the last points.
				this.sweepShape=EnumsMap.SweepShape.Extruded;

				Point2D[] P = new Point2D[] {
					new Point2D(0, 0), new Point2D(5, 0),
					new Point2D(15.3, 24.8), new Point2D(40, 35),
					new Point2D(40, 40), new Point2D(15, 40),
					new Point2D(15,37), new Point2D(3, 25),	
					new Point2D(0,25)
				};
				int count = 9;
				
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);								
				break;
			}  
			
			case 18: //第四章样例车床上盖习题12
			{
				// Fourteen kinds with two arcs consume 12 + 4 = 16 points, matching count = 16, so
				// the line from (0,15) closes to (0,0).
				this.sweepShape=EnumsMap.SweepShape.Extruded;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(3.5,0),
					new Point2D(3.5,3.5),new Point2D(7.0,3.5),
					new Point2D(13.8,16.7),new Point2D(26.0,25.0),
					new Point2D(33.8,29.7),new Point2D(37.5,38.0),
					new Point2D(41.5,38),new Point2D(41.5,41.5),
					new Point2D(45,41.5),new Point2D(45,45.0),
					new Point2D(30.0,45.0),new Point2D(30.0,41.5),
					new Point2D(3.5,15), new Point2D(0,15)
				};
	
				int count = 16;    			
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);			
				break;
		    }  
			
			case 19: //第四章样例叉架体
			{
				// Twenty-one kinds with four arcs consume 17 + 8 = 25 points, matching count = 25;
				// the last line joins (0,18) to (0,0).
				this.sweepShape=EnumsMap.SweepShape.Extruded;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(6.0,0.0),
					new Point2D(6.0,3.0),new Point2D(10.2,4.8),
					new Point2D(12,9),new Point2D(21,11.4),
					new Point2D(28.9,32.5),new Point2D(48.0,44.4),
					new Point2D(48.0,53.4),new Point2D(59.0,58.5),
					new Point2D(67.0,67.6),new Point2D(70,70.0),
					new Point2D(76.0,73.0),new Point2D(80.2,74.8),
					new Point2D(82,79), new Point2D(85,79),
					new Point2D(85,85),new Point2D(67,85),
					new Point2D(60,78),new Point2D(60,73),
					new Point2D(36,49),new Point2D(33.5,49),
					new Point2D(9.5,25),new Point2D(7,25),
					new Point2D(0,18)
				};
	
				int count = 25;    			
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
	
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);		
				break;
		    }   
			
			case 20: //第四章样例底座
			{
				// Twenty kinds with eleven arcs consume 9 + 22 = 31 points, matching count = 31,
				// so the final line runs from (0,5) to (0,0).
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(63.8,0),
					new Point2D(65.1,-0.1),new Point2D(66.3,-0.3),
					new Point2D(78.7,-3.7),new Point2D(80.0,-3.9),
					new Point2D(81.3,-4.0),new Point2D(91.2,-4.0),
					new Point2D(99.5,-2.2),new Point2D(106.4,3.0),
					new Point2D(141.8,127.1),new Point2D(70.9,235.0),
					new Point2D(56.3,251.1),new Point2D(52.3,272.4),
					new Point2D(54.1,293.3),new Point2D(51.9,296.0),
					new Point2D(49.2,293.7),new Point2D(47.3,272.8),
					new Point2D(51.9,248.9),new Point2D(68.2,230.8),
					new Point2D(136.8,126.4),new Point2D(102.6,6.3),
					new Point2D(97.4,2.4),new Point2D(91.2,1.0),
					new Point2D(81.3,1.0),new Point2D(80.7,1.1),
					new Point2D(80.0,1.2),new Point2D(67.6,4.5),
					new Point2D(65.7,4.9),new Point2D(63.8,5.0),
					new Point2D(0,5)
				};
	
				int count = 31;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
		    }  
			
			case 21:
			{
				// Twenty kinds with fourteen arcs consume 6 + 28 = 34 points; the last kind is an
				// arc through P[32] and P[33] whose third point wraps to P[0].
				this.sweepShape=EnumsMap.SweepShape.Extruded;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(70,0),
					new Point2D(73.5,1.5),new Point2D(75,5),
					new Point2D(75,23.2),new Point2D(74.8,24.8),
					new Point2D(74,26.2),new Point2D(71.2,35),
					new Point2D(74,43.8),new Point2D(74.8,45.2),
					new Point2D(75,46.8),new Point2D(75,108.2),
					new Point2D(74.5,109.5),new Point2D(73.3,110.1),
					new Point2D(67.9,112.9),new Point2D(65.1,118.3),
					new Point2D(64.5,119.5),new Point2D(63.2,120),
					new Point2D(6.8,120),new Point2D(5.5,119.5),
					new Point2D(4.9,118.3),new Point2D(2.1,112.9),
					new Point2D(-3.3,110.1),new Point2D(-4.5,109.5),
					new Point2D(-5,108.2),new Point2D(-5,46.8),
					new Point2D(-4.8,45.2),new Point2D(-4.1,43.8),
					new Point2D(-1.2,35),new Point2D(-4.1,26.2),
					new Point2D(-4.8,24.8),new Point2D(-5,23.2),
					new Point2D(-5,5),new Point2D(-3.5,1.5)
				};
	
				int count = 34;
				for (int i=0;i<count;i++)
				{
					// Shift gets (-35, -60) for each point before it is stored; those offsets are
					// the midpoints of the outline's x span -5..75 and y span 0..120.
					P[i].Shift(new double[]{-35,-60});
					lPt2D.add(P[i]);
				}
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				break;
			}
			
			case 22:
			{
				// Sixteen kinds with ten arcs consume 6 + 20 = 26 points; as in case 21 the final
				// arc ends on P[0], and the same (-35, -60) shift is applied.
				this.sweepShape=EnumsMap.SweepShape.Extruded;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(70,0),
					new Point2D(73.5,1.5),new Point2D(75,5),
					new Point2D(75,22.9),new Point2D(74.7,24.7),
					new Point2D(73.7,26.3),new Point2D(68.2,40),
					new Point2D(73.7,53.7),new Point2D(74.7,55.3),
					new Point2D(75,57.1),new Point2D(75,100),
					new Point2D(69.1,114.1),new Point2D(55,120),
					new Point2D(15,120),new Point2D(0.9,114.1),
					new Point2D(-5,100),new Point2D(-5,57.1),
					new Point2D(-4.7,55.3),new Point2D(-3.7,53.7),
					new Point2D(1.8,40),new Point2D(-3.7,26.3),
					new Point2D(-4.7,24.7),new Point2D(-5,22.9),
					new Point2D(-5,5),new Point2D(-3.5,1.5)
				};
	
				int count = 26;
				for (int i=0;i<count;i++)
				{
					P[i].Shift(new double[]{-35,-60});
					lPt2D.add(P[i]);
				}
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				break;
			}
			
			case 23:
			{
				// Eighteen kinds alternating line and arc consume 9 + 18 = 27 points, closing with
				// an arc through P[25], P[26] and P[0]. Unlike cases 21 and 22 these points are
				// not shifted.
				this.sweepShape=EnumsMap.SweepShape.Extruded;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(70,0),
					new Point2D(73.5,1.5),new Point2D(75,5),
					new Point2D(75,23.7),new Point2D(74.8,25),
					new Point2D(74.3,26.2),new Point2D(69.2,35),
					new Point2D(67.9,40),new Point2D(69.2,45),
					new Point2D(74.3,53.8),new Point2D(74.8,55.1),
					new Point2D(75,56.3),new Point2D(75,85),
					new Point2D(35,120),new Point2D(-5,85),
					new Point2D(-5,56.3),new Point2D(-4.8,55.1),
					new Point2D(-4.3,53.8),new Point2D(0.8,45),
					new Point2D(2.1,40),new Point2D(0.8,35),
					new Point2D(-4.3,26.2),new Point2D(-4.8,25),
					new Point2D(-5,23.7),new Point2D(-5,5),
					new Point2D(-3.5,1.5)
				};
	
				int count = 27;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				break;
			}
			
			case 24:
			{
				// Twenty-one kinds with fourteen arcs consume 7 + 28 = 35 points, matching count;
				// the last line joins (0,700) back to (0,0).
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(16,0),
					new Point2D(21.9,2.8),new Point2D(23.3,9.2),
					new Point2D(23.9,14.2),new Point2D(27.5,17.7),
					new Point2D(45,45),new Point2D(27.5,72.3),
					new Point2D(23.9,75.8),new Point2D(23.3,80.8),
					new Point2D(23.2,84.8),new Point2D(21,88.1),
					new Point2D(18.7,92.2),new Point2D(19.2,96.9),
					new Point2D(29.3,118.4),new Point2D(29.8,120.1),
					new Point2D(30,121.8),new Point2D(20,465),
					new Point2D(15.5,473.1),new Point2D(14.6,477.8),
					new Point2D(16.9,482.1),new Point2D(18.9,485.6),
					new Point2D(18.9,489.6),new Point2D(19.1,494.3),
					new Point2D(22.1,498),new Point2D(31.6,515),
					new Point2D(22.1,532),new Point2D(19.1,535.7),
					new Point2D(18.9,540.5),new Point2D(18.6,545.3),
					new Point2D(15.4,549),new Point2D(12.6,551.7),
					new Point2D(11.6,555.5),new Point2D(11.6,700),
					new Point2D(0,700)
				};
	
				int count = 35;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 25:
			{
				// Fifteen kinds with seven arcs consume 8 + 14 = 22 points, matching count = 22.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(18,0),
					new Point2D(19.7,1.3),new Point2D(19.1,3.3),
					new Point2D(13.2,7.5),new Point2D(11.5,9.4),
					new Point2D(10.9,11.9),new Point2D(13.1,127.5),
					new Point2D(18,243),new Point2D(18,270),
					new Point2D(12.2,291.8),new Point2D(12.1,296.9),
					new Point2D(14.5,301.3),new Point2D(20,315),
					new Point2D(14.5,328.7),new Point2D(12.1,333.2),
					new Point2D(12.2,338.2),new Point2D(18,360),
					new Point2D(18,405),new Point2D(11,562.4),
					new Point2D(9,720),new Point2D(0,720)
				};
	
				int count = 22;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 26:
			{
				// Twenty-one kinds with twelve arcs consume 9 + 24 = 33 points, matching count.
				// From P[3] to P[13] five arcs in a row each span 6 units of y, their middle
				// points alternating between x = 19 and x = 25; P[16]..P[26] repeat that pattern.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(25,0),
					new Point2D(25,120),new Point2D(22,120),
					new Point2D(19,123),new Point2D(22,126),
					new Point2D(25,129),new Point2D(22,132),
					new Point2D(19,135),new Point2D(22,138),
					new Point2D(25,141),new Point2D(22,144),
					new Point2D(19,147),new Point2D(22,150),
					new Point2D(25,150),new Point2D(25,740),
					new Point2D(22,740),new Point2D(19,743),
					new Point2D(22,746),new Point2D(25,749),
					new Point2D(22,752),new Point2D(19,755),
					new Point2D(22,758),new Point2D(25,761),
					new Point2D(22,764),new Point2D(19,767),
					new Point2D(22,770),new Point2D(26.1,780.4),
					new Point2D(28.2,789.9),new Point2D(27.2,799.6),
					new Point2D(16.7,849.4),new Point2D(12.5,900),
					new Point2D(0,900)
				};
	
				int count = 33;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 27:
			{
				// Twenty-nine kinds with fifteen arcs consume 14 + 30 = 44 points, matching count
				// = 44.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(25,0),
					new Point2D(25,30),new Point2D(21.1,39.7),
					new Point2D(21.3,43),new Point2D(18.9,45.3),
					new Point2D(15,55),new Point2D(21.2,72.5),
					new Point2D(21.9,74.7),new Point2D(22.3,77),
					new Point2D(23.7,80),new Point2D(22.3,83),
					new Point2D(21.9,85.3),new Point2D(21.2,87.5),
					new Point2D(15,105),new Point2D(30.9,127.6),
					new Point2D(35,155),new Point2D(19.5,299.1),
					new Point2D(15,444),new Point2D(16.4,447),
					new Point2D(15,450),new Point2D(19.7,473.5),
					new Point2D(30,495),new Point2D(20.3,505),
					new Point2D(21.2,507.5),new Point2D(21.9,509.7),
					new Point2D(22.3,512),new Point2D(23.7,515),
					new Point2D(22.3,518),new Point2D(21.9,520.3),
					new Point2D(21.2,522.5),new Point2D(15,540),
					new Point2D(21.2,557.5),new Point2D(21.9,559.7),
					new Point2D(22.3,562),new Point2D(23.7,565),
					new Point2D(22.3,568),new Point2D(21.9,570.3),
					new Point2D(21.2,572.5),new Point2D(11.7,599.2),
					new Point2D(10.4,604.2),new Point2D(10,609.3),
					new Point2D(10,740),new Point2D(0,740)
				};
	
				int count = 44;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 28:
			{
				// Twenty-three kinds with twelve arcs consume 11 + 24 = 35 points, matching count
				// = 35.
				this.sweepShape=EnumsMap.SweepShape.Lathe;
	
				Point2D[] P = new Point2D[] {
					new Point2D(0,0),new Point2D(20,0),
					new Point2D(30,10),new Point2D(20,47),
					new Point2D(25,85),new Point2D(30,122.5),
					new Point2D(25,160),new Point2D(30,170),
					new Point2D(25,180),new Point2D(21.4,201.7),
					new Point2D(25,223.4),new Point2D(30,240),
					new Point2D(25,256.6),new Point2D(21.4,278.3),
					new Point2D(25,300),new Point2D(30,310),
					new Point2D(25,320),new Point2D(30,357.5),
					new Point2D(25,395),new Point2D(20,433),
					new Point2D(30,470),new Point2D(25,480),
					new Point2D(27.5,483.8),new Point2D(31.3,493.8),
					new Point2D(27.5,503.8),new Point2D(23.6,516.9),
					new Point2D(27.5,530),new Point2D(31.3,540),
					new Point2D(27.5,550),new Point2D(24.1,555.9),
					new Point2D(19.5,560.8),new Point2D(14.3,567.6),
					new Point2D(12.5,576),new Point2D(12.5,720),
					new Point2D(0,720)
				};
	
				int count = 35;
				for (int i=0;i<count;i++)lPt2D.add(P[i]);
	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				break;
			}
			
			case 29:
		    {
				// Segments are built directly, not through transPoint: arc, line, arc, B-spline,
				// each starting on the previous one's last given coordinates. The first arc's
				// third point and the line's start are two separate default-constructed Point2D
				// objects.
				this.sweepShape=EnumsMap.SweepShape.Extruded;
				
				LineArc2D lineArc1 = new LineArc2D(new Point2D(-6.578,1.763), new Point2D(-3.239,1.069), new Point2D());
				LineLine2D lineLine2 = new LineLine2D(new Point2D(), new Point2D(40.334,-14.68));
				LineArc2D lineArc3 = new LineArc2D(new Point2D(40.334, -14.68), new Point2D(45.687,-14.447), new Point2D(49.306,-10.497));
				// The B-spline gets its five points only; its first repeats the second arc's third
				// point (49.306, -10.497).
				LineBSpline2D lineBSpline4 = new LineBSpline2D(new Point2D[] {new Point2D(49.306,-10.497),
								new Point2D(54.215,6.319),new Point2D(80.778,11.58),new Point2D(90.308,37.028),new Point2D(89.51, 53.56)});
				lLine2Ds.add(lineArc1);
				lLine2Ds.add(lineLine2);
				lLine2Ds.add(lineArc3);
				lLine2Ds.add(lineBSpline4);	
				// Returning here skips the transPoint call after the switch, which would otherwise
				// replace lLine2Ds with the conversion of the still-empty point list.
				return;
			}
			
			case 30:
			{
				// Forty-four points, several repeated back to back, all go into one LineBSpline2D.
				Point2D[] P= new Point2D[] {
				new Point2D(),new Point2D(63.8,0),new Point2D(63.8,0),new Point2D(65.06,-7.0),new Point2D(66.3,-0.3),
				new Point2D(66.3,-0.3),new Point2D(78.7,-3.7),new Point2D(78.7,-3.7),new Point2D(81.14,-4),new Point2D(81.14,-4),
				new Point2D(91.2,-4), new Point2D(91.2,-4),new Point2D(101.52,-3.65),new Point2D(126.94,25.7),new Point2D(158.72,118.59),
				new Point2D(100.39,224.17),new Point2D(60.12,236.6),new Point2D(50.8,267.01),new Point2D(50.8,267.01),new Point2D(54.74,295.24),
				new Point2D(54.74,295.24),new Point2D(51.81,295.49),new Point2D(48.88,295.85),new Point2D(48.88,295.85),new Point2D(46.95,269.76),
				new Point2D(46.95,269.76),new Point2D(48.31,250.07),new Point2D(68.24,229.61),new Point2D(135.12,174.99),new Point2D(142.47,60.57),
				new Point2D(101.97,1.44),new Point2D(91.2,1),new Point2D(91.2,1.0),new Point2D(81.3,1.0),new Point2D(81.3,1.0),
				new Point2D(80.0,1.2),new Point2D(80,1.2),new Point2D(67.7,4.5),new Point2D(67.7,4.5),new Point2D(63.8,5),
				new Point2D(63.8,5),new Point2D(0,5),new Point2D(0,5),new Point2D(0,5)};		
	
				// The spline is built with the argument 3 and split by toCurveNpt; only the
				// resulting LineCurveNPoint2D pieces are stored, in the returned order, not the
				// spline itself.
				LineBSpline2D bspline = new LineBSpline2D(P, 3); 
				LineCurveNPoint2D[] curves = bspline.toCurveNpt();
	            for(LineCurveNPoint2D lineCurveNPoint2D : curves) 					 
					lLine2Ds.add(lineCurveNPoint2D); 				
				// As in case 29, returning keeps transPoint from overwriting the pieces.
				return;
			}				
			
		    // An index with no case leaves both lists empty, so transPoint returns an empty list.
		    default:
				break;
		}
		// Replaces the field's initial list with the segments built from the collected points and
		// kinds.
		lLine2Ds=transPoint(lPt2D,lLineKinds);
	}
	
	/**
	 * Copies each entity with Clone and writes the base point's coordinates into this instance's
	 * own Point2D, so the copy holds no reference to the source's list or base point object; the
	 * enum sweep kind is shared as is.
	 */
	public Lines2D(Lines2D lines2D)
	{
		//必须深拷贝
		for (Entity2D entity2d : lines2D.getlLine2Ds()) { //注意：不可以在增强for循环中delete链表元素
			lLine2Ds.add(entity2d.Clone());
		}
		this.explodeCenter.setCoord(lines2D.getExplodeCenter().getCoord());
		this.sweepShape=lines2D.getSweepShape();
	}
	
	/**
	 * Stores Clone() results of each given entity in a new list, not the caller's list or
	 * entities. The base point stays the field's initial Point2D and the sweep is extruded; a null
	 * list throws NullPointerException.
	 */
	public Lines2D(List <Entity2D> listEntity)
	{
		for (Entity2D entity2d : listEntity)
		{			
			lLine2Ds.add(entity2d.Clone());
		}
		this.sweepShape=EnumsMap.SweepShape.Extruded;
	}

	/**
	 * The two lists go through transPoint, so they must follow its consumption rule; the given
	 * base point's coordinates are written into the field's object and the caller's Point2D is not
	 * kept.
	 */
	public Lines2D(List <Point2D> lPt2D, List <EnumsMap.LineKinds> lLineKinds,Point2D explodeCenter,EnumsMap.SweepShape sweepShape)
	{
	    lLine2Ds=transPoint(lPt2D,lLineKinds);
	    this.setExplodeCenter(explodeCenter);
	    this.sweepShape=sweepShape;
    }
	
	public Lines2D(List <Point2D> lPt2D, List <EnumsMap.LineKinds> lLineKinds,EnumsMap.SweepShape sweepShape)
	{
	    // Same as the previous constructor with the base point set to (0,0).
	    lLine2Ds=transPoint(lPt2D,lLineKinds);
	    Point2D p=new Point2D(0,0);
		this.setExplodeCenter(p);
	    this.sweepShape=sweepShape;
    }
	
	/**
	 * Deep copy through the copy constructor; super.clone() would throw CloneNotSupportedException
	 * here because the class does not implement Cloneable.
	 */
	@Override
	public Lines2D clone()
	{
		return new Lines2D(this);
	}	
	
	/**
	 * Appends a lines2D child to ele and returns that child, which is the element XmlToLines2D
	 * expects. The sweep kind goes into an attribute, the segments into an lLine2Ds child, and the
	 * base point into an explodeCenter child written by Point2D.Element.
	 */
	public Element Element(Element ele)
	{	
		Element eleLines2D = ele.addElement("lines2D");
		// String.valueOf yields "null" when no sweep kind is set; otherwise it is the enum's
		// toString, which is the constant name unless SweepShape overrides it.
		eleLines2D.addAttribute("sweepShape", String.valueOf(this.sweepShape));
		
		Element elelLine2Ds = eleLines2D.addElement("lLine2Ds");
		// One line2D child per segment, in list order.
		for(Entity2D d : lLine2Ds)
			elelLine2Ds.addElement("line2D");
		
        Element eleEC = eleLines2D.addElement("explodeCenter");	
		explodeCenter.Element(eleEC);
		
		return eleLines2D;
	}
	
	/**
	 * Reads an element in the form Element writes. The segments come from preset 2 of the int
	 * constructor; only the sweep kind and base point are taken from the XML.
	 */
	public static Lines2D XmlToLines2D(Element ele) 
	{
		Lines2D lines2d = new Lines2D(2);
		
		// attributeValue returns null when the attribute is absent, so toString throws
		// NullPointerException; a name that is no SweepShape constant makes valueOf throw
		// IllegalArgumentException.
		String sweepShapeName = ele.attributeValue("sweepShape").toString();	
		EnumsMap.SweepShape sweepShape = EnumsMap.SweepShape.valueOf(sweepShapeName);
		lines2d.setSweepShape(sweepShape);
		
		Element eleEC = ele.element("explodeCenter");
		// The parsed point's coordinates are copied into the profile's own base point object.
		lines2d.setExplodeCenter(Point2D.XmlTo2DPoint(eleEC));
	  		
		return lines2d;
	}
	/**
	 * Returns the live list, the same one getlLine2Ds returns; adding or removing through it
	 * changes this profile.
	 */
	public List<Entity2D> AllLines2D()
	{
		return lLine2Ds;
	}




	/*******************************************************************************
	 * 功	能：将首尾相接Point2D转换为首尾相接的Line2D链表
	 * 返	回 值：Line2D链表
	 *******************************************************************************/	 
	private List<Entity2D> transPoint(List<Point2D> lPt2D, List <EnumsMap.LineKinds> lLineKinds)
	{
		// Turns points into segments, one per kind, with a single cursor index shared by all
		// kinds: each segment starts on a copy of the point at index, then index moves past the
		// points the kind uses, so the next segment begins where this one ended. Lines use 1
		// further point, arcs 2, Bezier and four-point curves 3. Every point is copied, so no two
		// segments share a Point2D object.
		List<Entity2D> lLine2D=new ArrayList<Entity2D>(); //本地局部变量，注意与类的成员变量区分
        //典型情况：point和line序列:   pt0,  line0,  pt1,  line1,  pt2...   pt1即为line0和line1的连接点(共享点)
		//         index=0     index=1  ++index  index=2 
        int index=0;
    	// Advanced indexes of numP or more read P[0], which is how a closed outline ends on its
    	// first point. Example: 4 points with 4 lines give P0-P1, P1-P2, P2-P3, then P3 to index
    	// 4, read as P0.
    	int numP=lPt2D.size();

 		// The start lookup below does not wrap, so the kinds together must use no more than numP
 		// points: a segment that would begin at index numP throws IndexOutOfBoundsException. An
 		// empty kind list yields an empty result.
 		for (int i=0;i<lLineKinds.size();i++)
 		{
 			double d=lPt2D.get(index).getCoord()[0];
 			double d1=lPt2D.get(index).getCoord()[1];
 			Point2D pt1=new Point2D(d,d1);

			switch (lLineKinds.get(i))
		    {
		        case Lineline:
		        {
		            // The pre-increment happens before the comparison, so index already names the
		            // end point; the Y lookup reuses it without advancing again.
		            double d2=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d3=lPt2D.get(index<numP?index:0).getCoord()[1];
		        	Point2D pt2=new Point2D(d2,d3);

		            LineLine2D ll=new LineLine2D(pt1,pt2);
		            lLine2D.add(ll);// 添加到线段链表
		            break;
		        }
		        case LineArc:
		        {   
		        	// The arc reads its three points straight from the list, starting at the
		        	// cursor (the same point as pt1) and advancing twice, so its third point
		        	// becomes the next segment's start.
		        	Point2D d2=lPt2D.get(index<numP?index:0);
		        	Point2D p2D1=new Point2D(d2);

		        	Point2D d3=lPt2D.get(++index<numP?index:0);
		        	Point2D p2D2=new Point2D(d3);

		        	Point2D d4=lPt2D.get(++index<numP?index:0);
		        	Point2D p2D3=new Point2D(d4);

			        LineArc2D la=new LineArc2D(p2D1,p2D2,p2D3);
		    		lLine2D.add(la);// 添加到线段链表

		        	break;
		        }
		        case LineBezier:
		        {	        
		            // Three advances: pt2 and pt3 are the inner points and pt4 the end, from which
		            // the next segment starts.
		            double d2=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d3=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt2=new Point2D(d2,d3);
		            double d4=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d5=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt3=new Point2D(d4,d5);
		            
		            double d6=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d7=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt4=new Point2D(d6,d7); 
		             
		            LineBezier2D lb = new LineBezier2D( pt1,  pt2, pt3, pt4);   
		            
		            lLine2D.add(lb);// 添加到线段链表
		            
		            break;
		        }		
		        case LineCurve4Point:
		        {	         
		            // Same three-advance walk as the Bezier case, with the points passed in list
		            // order to LineCurve4Point2D.
		            double d2=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d3=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt2=new Point2D(d2,d3);
		            double d4=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d5=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt3=new Point2D(d4,d5);
		            
		            double d6=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d7=lPt2D.get(index<numP?index:0).getCoord()[1];
		            Point2D pt4=new Point2D(d6,d7);
		             
		            LineCurve4Point2D lc = new LineCurve4Point2D( pt1,  pt2, pt3, pt4);   
		            lLine2D.add(lc);// 添加到线段链表
		            
		            break;
		        }		        
		        case LineEllipse:
		        {
		            double d2=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d3=lPt2D.get(index<numP?index:0).getCoord()[1];
		        	Point2D pt2=new Point2D(d2,d3);

		            double d4=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d5=lPt2D.get(index<numP?index:0).getCoord()[1];
		        	Point2D pt3=new Point2D(d4,d5);
		        	
		        	LineEllipse2D ellipse2d=new LineEllipse2D(pt1,pt2,pt3);
		    		lLine2D.add(ellipse2d);// 添加到线段链表
		    		// After two further points, index moves once more, so the next segment starts
		    		// on the point after pt3 rather than on pt3; an ellipse thus takes three list
		    		// positions past its start.
		    		index++;

		            break;
		        }
		        case LineCircle:
		        {   
		            double d2=lPt2D.get(++index<numP?index:0).getCoord()[0];
		            double d3=lPt2D.get(index<numP?index:0).getCoord()[1];
		        	Point2D pt2=new Point2D(d2,d3);
		        	
		            LineCircle2D circle2d=new LineCircle2D(pt1,pt2);
		    		lLine2D.add(circle2d);// 添加到线段链表
		    		// Likewise the circle takes one further point and then skips one, so the next
		    		// segment starts two places after the circle's first point.
		    		index++;
		        	break;
		        }
		       // Any other kind adds nothing and leaves index unchanged, so the next kind starts
		       // on the same point.
		       default:
		        	break;
		    }    		  
	   	}
    	return lLine2D;
	}

		
	//缩放二维线图,explodeCenter为基点
	public void scale(double scale)
	{
		// Maps every point p to c + (p - c) * scale, with c the base point, writing through the
		// Point2D objects getlPoints returns. Example: c = (5,5), p = (10,0), scale 2 gives
		// (15,-5). A scale of 1 changes nothing, 0 puts every point on c, and a negative value
		// also mirrors points through c.
		for(Entity2D entity2d : lLine2Ds)
		{
			for(Point2D p : entity2d.getlPoints())
			{
				p.setCoordX(explodeCenter.getCoord()[0]+(p.getCoord()[0]-explodeCenter.getCoord()[0])*scale);
				p.setCoordY(explodeCenter.getCoord()[1]+(p.getCoord()[1]-explodeCenter.getCoord()[1])*scale);
			}
		}		
	}

	/**
	 * Multiplies each x by scaleX about x = 0, not about the base point: x = 3 with scaleX 2
	 * becomes 6 whatever explodeCenter holds.
	 */
	public void scaleX(double scaleX)
	{
		for(Entity2D entity2d : lLine2Ds) //对基本实体（线、圆）的端点进行缩放
		{
			for(Point2D point2d : entity2d.getlPoints())
			{
				point2d.setCoordX(point2d.getCoord()[0]*scaleX);
			}	
		}	
	}
	
	/**
	 * Same as scaleX for y, again about y = 0: y = -4 with scale 0.5 becomes -2.
	 */
	public void scaleY(double scale)  //对基本实体（线、圆）的端点进行缩放
	{
		for(Entity2D entity2d : lLine2Ds)
		{
			for(Point2D point2d : entity2d.getlPoints())
			{
				point2d.setCoordY(point2d.getCoord()[1]*scale);
			}	
		}	
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Entity2D> getlLine2Ds() {
		return lLine2Ds;
	}

	/**
	 * Keeps the given list object itself, so later changes the caller makes to it show up here.
	 */
	public void setlLine2Ds(List<Entity2D> lLine2Ds) {
		this.lLine2Ds = lLine2Ds;
	}
	/**
	 * Writes the coordinates into the existing base point object instead of storing the argument,
	 * so an object obtained earlier from getExplodeCenter sees the new values.
	 */
	public void setExplodeCenter(Point2D explodeCenter) {
		this.explodeCenter.setCoord(explodeCenter.getCoord());
	}
	/**
	 * Returns the internal object; changing it moves the fixed point that scale uses.
	 */
	public Point2D getExplodeCenter() {
		return explodeCenter;
	}
	public void setSweepShape(EnumsMap.SweepShape sweepShape) {
		this.sweepShape = sweepShape;
	}
	public EnumsMap.SweepShape getSweepShape() {
		return sweepShape;
	}


	//将二维线对象转换为三维线对象(默认xy平面上)
	public static Entity line2Dto3DinXYplane(Entity2D line2d)
	{		
		// Converts one 2D segment into the matching 3D entity with every z set to 0, choosing by
		// runtime type. Point2D, LineLine2D, LineArc2D, LineBezier2D and LineCurve4Point2D are
		// matched by exact class, so their subclasses skip those branches; circles, ellipses,
		// B-splines and n-point curves are matched with instanceof. A type no branch matches
		// returns null.
		Entity lEntity=null;

		if(line2d.getClass()==Point2D.class) //点的特殊处理
		{
			Point2D p2d=(Point2D)line2d;
			lEntity=new Point(p2d.getCoord()[0],p2d.getCoord()[1],0);
		}
		else
		{
			// Output array for the normal in the Bezier and four-point branches. Every non-point
			// input is next cast to ILine2D for its start point, so a type without that interface
			// throws ClassCastException before any branch is chosen.
			double[] n = new double[3];
			n[0]=0;n[1]=0;n[2]=0;

			//3D点
			Point pt1=new Point(((ILine2D) line2d).StartPt().getCoord()[0],((ILine2D) line2d).StartPt().getCoord()[1],0);
			if(line2d.getClass()==LineLine2D.class)
			{
	     		double[ ] p =((ILine2D) line2d).EndPt().getCoord();
	     		Point pt2=new Point(p[0],p[1],0);	     		
	     		lEntity = new LineLine(pt1,pt2);
			}
		    else if(line2d.getClass()==LineArc2D.class)
		    {

				// The arc is rebuilt from centre, start point and getDegree(), not from three
				// defining points; its turning direction goes into the normal's z, +1 when
				// isCounterclockwise() is true and -1 otherwise.
				Point2D ptc = ((LineArc2D)line2d).getPtCenter();
				Point ptcPoint = new Point(ptc.getCoord()[0], ptc.getCoord()[1], 0);
				double[] normal = new double[3];
				normal[0]=0;normal[1]=0;normal[2]=(((LineArc2D)line2d).isCounterclockwise()?1:-1)*1;
				double deg=((LineArc2D)line2d).getDegree();
				lEntity = new LineArc(ptcPoint,pt1,deg,normal);

		    }
		    else if(line2d.getClass()==LineBezier2D.class)
		    {
		    	LineBezier2D line =(LineBezier2D)line2d;   

		     	Point pt2=new Point(line.EndPt().getCoord()[0],line.EndPt().getCoord()[1],0);
				Point pt3=new Point(line.getPt1().getCoord()[0],line.getPt1().getCoord()[1],0);
				Point pt4=new Point(line.getPt2().getCoord()[0],line.getPt2().getCoord()[1],0);
				// LineBezier takes start, end and then control points getPt1 and getPt2; n is
				// handed to GltMath.gltGetNormalVector with start, end and the second control
				// point, all at z = 0.
				GltMath.gltGetNormalVector(pt1.getCoord(),pt2.getCoord(),pt4.getCoord(),n);
				
				lEntity = new LineBezier(pt1,pt2,pt3,pt4,n);

		    }
		    else if(line2d.getClass()==LineCurve4Point2D.class)
		    {
		    	LineCurve4Point2D line =(LineCurve4Point2D)line2d;

		     	Point pt2=new Point(line.EndPt().getCoord()[0],line.EndPt().getCoord()[1],0);
				Point pt3=new Point(line.getPt2().getCoord()[0],line.getPt2().getCoord()[1],0);
				Point pt4=new Point(line.getPt3().getCoord()[0],line.getPt3().getCoord()[1],0);
				GltMath.gltGetNormalVector(pt1.getCoord(),pt2.getCoord(),pt4.getCoord(),n);
				// Argument order differs from the Bezier branch: LineCurve4Point gets start,
				// getPt2, getPt3 and then end, with n from start, end and getPt3.
				lEntity = new LineCurve4Point(pt1,pt3,pt4,pt2,n);

		    }
            else if(line2d instanceof LineCircle2D)
            {
            	LineCircle2D line =(LineCircle2D)line2d;
            	
               double[] n1 = new double[3];
               // A circle becomes a full 360-degree LineArc about its centre beginning at its
               // start point; isRight() picks +z or -z for the normal.
               n1[0]=0;n1[1]=0;n1[2]=(line.isRight()?1:-1)*1;
        	   double center[] =line.getPtCenter();
        	   Point pt2 = new Point(center[0], center[1], 0);
        	   lEntity = new LineArc(pt2,pt1,360,n1);
            }
            else if(line2d instanceof LineEllipse2D)
            {
            	LineEllipse2D line=(LineEllipse2D)line2d;
        	   double[] center = line.getPtCenter();

        	   Point pt2 = new Point(center[0], center[1], 0);

        	   double [] aVector=line.getAvector3D();
        	   double [] bVector=line.getBvector3D();
        	   // The ellipse keeps its centre and the vectors from getAvector3D and getBvector3D,
        	   // passed with 0 and 360 as the angle range.
        	   lEntity = new LineArcEllipse(pt2,aVector,bVector,0,360);
            }
            else if(line2d instanceof LineBSpline2D) {
            	LineBSpline2D line=(LineBSpline2D)line2d;
            	Point[] pts = new Point[line2d.getlPoints().length];
            	for(int i=0; i<pts.length;i++) {      		
            		double []c2 = line2d.getlPoints()[i].getCoord();
            		pts[i] = new Point(c2[0], c2[1], 0);            		
            	}
            	// Points are lifted one by one to z = 0; knots and weights are passed on as
            	// returned.
            	lEntity = new LineBSpline(pts,line.getKnots(), line.getWeight());
            }
            else if(line2d instanceof LineCurveNPoint2D) {
            	LineCurveNPoint2D line=(LineCurveNPoint2D)line2d;
            	Point[] pts = new Point[line2d.getlPoints().length];
            	for(int i=0; i<pts.length;i++) {      		
            		double []c2 = line2d.getlPoints()[i].getCoord();
            		pts[i] = new Point(c2[0], c2[1], 0);            		
            	}
            	// Same lifting as the B-spline branch, with getPDegree as the second argument.
            	lEntity = new LineCurveNPoints(pts,line.getPDegree());
            }
            else 
            	return null;
		}

		return lEntity;
	}

	/**
	 * Section kinds accepted by setSteelTypeLines; each reads its own layout of the para array.
	 */
	public enum SteelTypes
	{
		H_beam,    //截面形状为：H 型钢
		angle,     //截面形状为：角钢
		channel    //截面形状为：槽钢
	}

	/**
	 * @param types 截面形状类型 types
	 * @param para 截面参数
	 * 可使用@SteelTypes枚举类型标注
  	 */
	public void setSteelTypeLines(SteelTypes types,double[] para)
	{
		// Replaces the segments with a steel section built from para and sets the base point; kind
		// lists below must match the point arrays under transPoint's consumption rule. para needs
		// at least 5, 4 or 6 values for H_beam, angle and channel, or an
		// ArrayIndexOutOfBoundsException follows; a null types throws NullPointerException at the
		// switch.
		List <Point2D> lPt2D = new ArrayList<Point2D> ();
		List <EnumsMap.LineKinds> lLineKinds = new ArrayList<EnumsMap.LineKinds>();
		switch (types)
		{
			case H_beam:
			{
				/*
				 H 型钢
				 H：高度
				 B: 宽度
				 t1：腹板厚度
				 t2：翼板厚度
				 r1；过渡半径
	
				  H
				-------
				  |  |
				1 |  | 2
				  |  |
				3 |  | 4
				----------
					B
				 */
				
				double H=para[0];
				// para is read as H, B, t1, t2, r1 in that order, matching the diagram's height,
				// width, web thickness, flange thickness and fillet radius.
				double B=para[1];
				double t1=para[2];
				double t2=para[3];
				double r1=para[4];

				// Twenty points and 16 kinds, four of them arcs: 12 + 8 = 20 points consumed,
				// closing the outline from pts[19] back to pts[0].
				int index=20;
				Point2D[] pts = new Point2D[index];
				double angle =Math.toRadians(45);
				pts[0]=new Point2D(0,0);
				pts[1]=new Point2D(B,0);
				pts[2]=new Point2D(B,0+t2);
				pts[3]=new Point2D((B+t1)/2+r1,0+t2);
				// Each fillet runs through its 45-degree point on a radius-r1 circle. Example with
				// B = 100, t1 = 6, t2 = 8, r1 = 10: pts[3] = (63, 8), pts[4] ≈ (55.93, 10.93) and
				// pts[5] = (53, 18), all 10 from the centre (63, 18).
				pts[4]=new Point2D((B+t1)/2+(1-Math.cos(angle))*r1,0+t2+(1-Math.sin(angle))*r1);
				pts[5]=new Point2D((B+t1)/2,0+t2+r1);
				pts[6]=new Point2D((B+t1)/2,H-t2-r1);
				pts[7]=new Point2D((B+t1)/2+(1-Math.cos(angle))*r1,H-t2-(1-Math.sin(angle))*r1);
				pts[8]=new Point2D((B+t1)/2+r1,H-t2);
				pts[9]=new Point2D(B,H-t2);
				pts[10]=new Point2D(B,H);					
				pts[11]=new Point2D(0,H);
				pts[12]=new Point2D(0,H-t2);	
	
				pts[13]=new Point2D((B-t1)/2-r1,H-t2);
				pts[14]=new Point2D((B-t1)/2-(1-Math.cos(angle))*r1,H-t2-(1-Math.sin(angle))*r1);
				pts[15]=new Point2D((B-t1)/2,H-t2-r1);
				pts[16]=new Point2D((B-t1)/2,0+t2+r1);
				pts[17]=new Point2D((B-t1)/2-(1-Math.cos(angle))*r1,0+t2+(1-Math.sin(angle))*r1);
				pts[18]=new Point2D((B-t1)/2-r1,0+t2);
				pts[19]=new Point2D(0,0+t2);
				
				// Shift gets (-B/2, -H/2), the middle of the B by H bounding box; the base point
				// is then set to (B/2, H/2), that same middle in the unshifted frame.
				for(int i=0;i<index;i++)
				{				   
				    pts[i].Shift(new double[]{-B/2,-H/2});
					lPt2D.add(pts[i]);
				}   

				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);				
				lLineKinds.add(EnumsMap.LineKinds.LineArc);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);					
				lLineKinds.add(EnumsMap.LineKinds.LineArc);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);					
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				
				//设置截面形心到线对象的偏移量
				this.setExplodeCenter(new Point2D(B/2,H/2));
				
				break;
			}
			case angle:
			{   		
				/* 角钢
				  t1 及r1,t2 及r2分别为外伸边的根部和端部厚度及宽度
				   AxB			    t1
			        ----------------------------
			        | 1           r1        2
		                |           rrr           
			        |           r           
		                |  4         r3       3
			        |             rr
		          t1    |                r
					B              r
				    */

				int index=12;
				// para holds the leg length AxB, thickness t1, and radii r1 and r2 (4 values).
				// Twelve points and nine kinds with three arcs use 6 + 6 = 12 points, closing from
				// (0, AxB) back to the origin.
				Point2D[] pts = new Point2D[index];
				double AxB  = para[0];
				double t1=para[1];
				double r1=para[2];
				double r2=para[3];
				pts[0]=new Point2D(0,0);
				pts[1]=new Point2D(AxB,0);
				pts[2]=new Point2D(AxB,t1-r2);
				// pts[2] to pts[4] lie on a radius-r2 circle about (AxB - r2, t1 - r2), pts[3]
				// being its 45-degree point, offset sqrt(2)/2 * r2 from that centre on each axis.
				// Example AxB = 50, t1 = 5, r2 = 3: (50, 2), about (49.12, 4.12), (47, 5).
				pts[3]=new Point2D(AxB-(1-Math.sqrt(2)/2)*r2,t1-(1-Math.sqrt(2)/2)*r2);
				pts[4]=new Point2D(AxB-r2,t1);
				pts[5]=new Point2D(t1+r1,t1);
				// The inner corner arc is centred at (t1 + r1, t1 + r1) and runs from (t1 + r1,
				// t1) to (t1, t1 + r1).
				pts[6]=new Point2D(t1+(1-Math.sqrt(2)/2)*r1,t1+(1-Math.sqrt(2)/2)*r1);
				pts[7]=new Point2D(t1,t1+r1);
				pts[8]=new Point2D(t1,AxB-r2);
				pts[9]=new Point2D(t1-(1-Math.sqrt(2)/2)*r2,AxB-(1-Math.sqrt(2)/2)*r2);
				pts[10]=new Point2D(t1-r2,AxB);
				pts[11]=new Point2D(0,AxB);
				for(int i=0;i<index;i++) 
					lPt2D.add(pts[i]); 

				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);	
				lLineKinds.add(EnumsMap.LineKinds.LineArc);	
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				// The outline is not shifted, so the base point is the corner (0,0).
				this.setExplodeCenter(new Point2D(0,0));
				break;
			}
			
			case channel:
			{   		
				/*槽钢
									H
								------------
								|          | 
					1|	       | 2
								|          | 
					    3|	 |  |	 | 4
						|	|	--t2--		|	  |
		                                        r1
							t2	--- |----|---	t2
						|	| t1			r1	 |
					    5|	  |                     |	  | 6
								|             r2    | 
					7|		       | 8
							------------
			    		B
					    */

				double H = para[0];
				// para is read as H, B, t1, t2, r1, r2. Eighteen points and fourteen kinds with
				// four arcs use 10 + 8 = 18 points and close the outline from pts[17] to pts[0].
				double B = para[1];
				double t1 = para[2];
				double t2 = para[3];
				double r1 = para[4];
				double r2 = para[5];

				int numPt=18;
				Point2D[] pts = new Point2D[numPt];
				
				// ar5 and ar85 are 5 and 85 degrees in radians. pts[4], pts[5] and pts[6] lie on
				// one line of slope -tan 5°, as do pts[11], pts[12] and pts[13] mirrored, so the
				// inner flange faces rise toward the web.
				double ar5=Math.toRadians(5);
				double ar85=Math.toRadians(85);
				// tSide = r2(1 - cos 85°) is how far pts[4] and pts[13] sit inside x = B.
				double tSide=r2*(1-Math.cos(ar85));
				// tSide2 is the sloped face's height at x = B: t2 less tan 5° times (B - t1)/2,
				// the run from pts[5] to x = B. Example B = 48, t1 = 5.3, t2 = 8.5: 8.5 - 21.35 *
				// 0.08749 ≈ 6.632.
				double tSide2=t2-((B-t1)/2)*Math.tan(ar5);
				double tSide3=tSide*Math.tan(ar5)+tSide2-Math.sin(ar85)*r2;
				// height1 is the face height at pts[6], x = t1 + (1 - cos 85°) * r1, found by
				// climbing tan 5° per unit from pts[5] toward the web; with the numbers above and
				// r1 = 8.5 it is about 9.689.
				double height1=t2+(((B-t1)/2)-(1-Math.cos(ar85))*r1)*Math.tan(ar5);
				pts[0]=new Point2D(0,0);
				pts[1]=new Point2D(B,0);
				pts[2]=new Point2D(B,tSide3);
				pts[3]=new Point2D(B-r2+Math.cos(ar85/2)*r2,tSide3+Math.sin(ar85/2)*r2);
				pts[4]=new Point2D(B-tSide,tSide2+Math.tan(ar5)*tSide);
				pts[5]=new Point2D((B+t1)/2,t2);
				pts[6]=new Point2D(t1+(1-Math.sin(ar5))*r1,height1);
				pts[7]=new Point2D(t1+(1-Math.cos(ar85/2))*r1,height1+Math.cos(ar5)*r1-Math.sin(ar85/2)*r1);
				pts[8]=new Point2D(t1,height1+Math.cos(ar5)*r1);
				pts[9]=new Point2D(t1,H-height1-Math.cos(ar5)*r1);
				pts[10]=new Point2D(t1+(1-Math.cos(ar85/2))*r1,H-height1-Math.cos(ar5)*r1+Math.sin(ar85/2)*r1);
				pts[11]=new Point2D(t1+(1-Math.sin(ar5))*r1,H-height1);
				pts[12]=new Point2D((B+t1)/2,H-t2);
				pts[13]=new Point2D(B-tSide,H-tSide2-Math.tan(ar5)*tSide);
				pts[14]=new Point2D(B-r2+Math.cos(ar85/2)*r2,H-tSide3-Math.sin(ar85/2)*r2);
				pts[15]=new Point2D(B,H-tSide3);
				pts[16]=new Point2D(B,H);
				pts[17]=new Point2D(0,H);
				
				for(int i=0;i<numPt;i++) 
				{
					// Shift gets (0, -H/2), which centres the height on y = 0 and leaves x
					// unchanged; the base point is set to (0, H/2) afterwards.
					pts[i].Shift(new double[]{0,-H/2});
					lPt2D.add(pts[i]);  
				}
				
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);			
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.LineArc);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);
				lLineKinds.add(EnumsMap.LineKinds.Lineline);			
				this.setExplodeCenter(new Point2D(0,H/2));
				break;
			}
		}
		// Assigns a new list, so lists obtained earlier from getlLine2Ds or AllLines2D keep the
		// previous segments.
		lLine2Ds=transPoint(lPt2D,lLineKinds);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..getSize()-1.
	 */
	public Entity2D getLine(int index) {
		return lLine2Ds.get(index);
	}
	
	public int getSize() {
		return lLine2Ds.size();
	}

	//将二维线对象转换为三维线对象（在XZ平面上）
	protected Entity line2Dto3DinXZplanar(int index)
	{		
		Entity2D e2d = lLine2Ds.get(index);
		Entity entity = line2Dto3DinXYplane(e2d);
		// Applies Matrix.RotationX(90) through tf to the XY-plane result and returns what tf
		// returns. If line2Dto3DinXYplane returns null for an unhandled type, this call throws
		// NullPointerException.
		return entity.tf(Matrix.RotationX(90));
	}

	/**
	 * Returns an extruded profile of four lines forming an x by y rectangle centred on the origin.
	 * Example x = 4, y = 2: corners (-2,-1), (2,-1), (2,1), (-2,1).
	 */
	public static Lines2D getRectangle(double x, double y) {
		List<Entity2D> lEntity2ds = new ArrayList<Entity2D>();
		// 矩形顶点按逆时针顺序排列
		Point2D p1 = new Point2D(-x * 0.5, -y * 0.5);
		Point2D p2 = new Point2D(x * 0.5, -y * 0.5);
		Point2D p3 = new Point2D(x * 0.5, y * 0.5);
		Point2D p4 = new Point2D(-x * 0.5, y * 0.5);

		// Neighbouring lines are given the same corner objects here, but the list constructor
		// stores Clone() results of each line rather than these objects.
		lEntity2ds.add(new LineLine2D(p1, p2));
		lEntity2ds.add(new LineLine2D(p2, p3));
		lEntity2ds.add(new LineLine2D(p3, p4));
		lEntity2ds.add(new LineLine2D(p4, p1));

		return new Lines2D(lEntity2ds);
	}

}
