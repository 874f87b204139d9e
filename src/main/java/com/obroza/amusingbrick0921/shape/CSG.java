/*
 * Represents a solid built from one prime shape plus an ordered list of cut shapes, where each cut
 * has a matching OL (its placement transform) and a cut-type string kept at the same index in
 * parallel lists. Faces, lines and vertices are numbered across the whole solid: the prime shape's
 * entities come first, followed by each cut's entities in list order. Entities from a cut are
 * returned after being transformed by that cut's OL matrix, and glDraw applies the same matrix on
 * the GL stack. Element writes this structure to dom4j XML and XmlToShape rebuilds it, reading the
 * cut types back through the stored count.
 */
package com.obroza.amusingbrick0921.shape;

import com.obroza.amusingbrick0921.component.EColor;
import com.obroza.amusingbrick0921.component.EMaterial;
import com.obroza.amusingbrick0921.component.OL;
import com.obroza.amusingbrick0921.drawEntity.Entity;
import com.obroza.amusingbrick0921.drawEntity.LineClass;
import com.obroza.amusingbrick0921.drawEntity.Point;
import com.obroza.amusingbrick0921.drawEntity.Surface;
import com.obroza.amusingbrick0921.global.EnumsMap;
import com.obroza.amusingbrick0921.shape.basic.Block;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import library.Matrix;

import org.dom4j.Element;

public class CSG extends Shape {
    private static final long serialVersionUID = 1L;
    private Shape primeShape;
    private List<Shape> lCuts;
    private List<OL> lOLs;
    private List<String> lCutDecs;
    private double[] para;
    final static int[] paraIndex = {};
    {
        // The instance initializer runs before every constructor body, so the copy constructor and
        // addCut can append to these lists straight away.
        lCuts = new ArrayList<Shape>();
        lOLs = new ArrayList<OL>();
        lCutDecs = new ArrayList<String>();
        // This solid has no numeric parameters of its own, so getPara returns an empty array and
        // setPara copies nothing.
        para = new double[] {};
    }

    public CSG() {
        super();
        // The prime shape must be set before AutoName runs, because AutoName reads the prime
        // shape's name.
        primeShape = new Block();
        setName(AutoName());
    }

    public CSG(CSG oShape) {
        super(oShape.getName(), oShape.getUnitType(), oShape.getCutType());
        primeShape = oShape.primeShape.clone();
        // Cuts and OLs are cloned deeply while the cut-type strings are shared. The loop runs to
        // the size of lCuts, so the other two lists must be at least as long.
        for(int i = 0; i < oShape.lCuts.size(); i++) {
            lCuts.add(oShape.lCuts.get(i).clone());
            lOLs.add(oShape.lOLs.get(i).clone());
            lCutDecs.add(oShape.lCutDecs.get(i));
        }
    }

    public CSG(Shape shape) {
        super(shape.getName(), shape.getUnitType(), shape.getCutType());
        // Starts with no cuts; the prime shape is cloned rather than shared with the caller.
        primeShape = shape.clone();
    }

    public void addCut(OL ol, Shape shape, EnumsMap.Cuts types) {
        // All three lists grow together, so index i in each refers to the same cut. The cut type
        // is stored in its string form.
        lCuts.add(shape);
        lOLs.add(ol);
        lCutDecs.add(types + "");
    }

    @Override
    public Shape clone() {
        return new CSG(this);
    }

    @Override
    public double[] getPara() {
        return para;
    }

    @Override
    public void setPara(double[] values) {
        for(int i = 0; i < para.length; i++) {
            this.para[i] = values[i];
        }
    }

    @Override
    public void setParaAt(int index, double value) {
        para[index] = value;
    }

    @Override
    public Element Element(Element ele) {
        Element eleCSG = ele.addElement("CSG");
        // The count comes from the cut-type list, and XmlToShape uses it to know how many decs
        // attributes to read.
        eleCSG.addAttribute("count", String.valueOf(lCutDecs.size()));
        if(primeShape != null) {
            Element elePrime = eleCSG.addElement("primeShape");
            primeShape.Element(elePrime);
        }
        if(lCuts != null) {
            for (Shape cut : lCuts) {
                Element eleCut = eleCSG.addElement("cut");
                cut.Element(eleCut);
            }
        }
        if(lOLs != null) {
            for(OL ol : lOLs) {
                Element eleOLs = eleCSG.addElement("OLs");
                ol.Element(eleOLs);
            }
        }
        if(lCutDecs != null) {
            Element eleDecs = eleCSG.addElement("Decs");
            // Each cut type becomes its own attribute named decs0, decs1 and so on, all on one
            // Decs element.
            for(int i = 0; i < lCutDecs.size(); i ++) {
                eleDecs.addAttribute("decs"+i, lCutDecs.get(i));
            }
        }
        // Returns the parent element that was passed in, not the new CSG child element.
        return ele;
    }

    @Override
    public Shape XmlToShape(Element ele) {
        // Expects ele to be the CSG element that Element created, since it reads that element's
        // primeShape, cut, OLs and Decs children directly.
        Element primeElement = ele.element("primeShape");
        Shape prime = Shape.XmlToShapeStatic(primeElement);
        CSG csg = new CSG(prime);
        List<Element> listEleCut = ele.elements("cut");
        List<Shape> listCut = new ArrayList<>();
        for (Element eleCut : listEleCut) {
            listCut.add(Shape.XmlToShapeStatic(eleCut));
        }
        csg.setlCuts(listCut);
        List<Element> listEleOLs = ele.elements("OLs");
        List<OL> listOLs = new ArrayList<>();
        for (Element eleOL : listEleOLs) {
            // Each OLs element is expected to contain an OL child element, which is what
            // OL.XmlToOL receives.
            listOLs.add(OL.XmlToOL(eleOL.element("OL")));
        }
        csg.setlOLs(listOLs);
        int count = Integer.parseInt(ele.attributeValue("count"));
        Element eleDecs = ele.element("Decs");
        List<String> lDecs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lDecs.add(eleDecs.attributeValue("decs" + i));
        }
        csg.setlCutDecs(lDecs);
		return  csg;
    }

    @Override
    public EnumsMap.FaceDraws faceDraws(int iFace) {
        int[] trans = transFaceIndex(iFace);
        // The face-draw setting of a cut face is taken from the cut's own local face index.
        return trans[0] != -1 ? lCuts.get(trans[0]).faceDraws(trans[1]) :primeShape.faceDraws(iFace);
    }

    /**
     * Converts a whole-solid face index into {cut index, local face index}, or {-1, -1} for a
     * prime face. For example, with 6 prime faces and cuts of 5 and 6 faces, index 13 gives offset
     * 7: cut 0 covers offsets 0 to 4, so the result is {1, 2}. Returns null when the index is past
     * the last face.
     */
    private int[] transFaceIndex(int iFace) {
        int primeF = primeShape.NumberFaces();
        if(iFace < primeF) {
            return new int[] {-1, -1};
        }
        int sumF = 0;
        int numF = iFace - primeF;
        int cutF;
        for(int i = 0; i < lCuts.size(); i++) {
            cutF = lCuts.get(i).NumberFaces();
            if(sumF + cutF > numF) {
                return new int[] {i, numF - sumF};
            }
            sumF += cutF;
        }
        return null;
    }

    /**
     * Uses the same mapping as transFaceIndex, applied to line counts.
     */
    private int[] transLineIndex(int iLine) {
        int primeF = primeShape.NumberLines();
        if(iLine < primeF) {
            return new int[] {-1, -1};
        }
        int sumF = 0;
        int numF = iLine - primeF;
        int cutF;
        for(int i = 0; i < lCuts.size(); i++) {
            cutF = lCuts.get(i).NumberLines();
            if(sumF + cutF > numF) {
                return new int[] {i, numF - sumF};
            }
            sumF += cutF;
        }
        return null;
    }

    /**
     * Uses the same mapping as transFaceIndex, applied to vertex counts.
     */
    private int[] transVertexIndex(int iPoint) {
        int primeF = primeShape.NumberVertices();
        if(iPoint < primeF) {
            return new int[] {-1, -1};
        }
        int sumF = 0;
        int numF = iPoint - primeF;
        int cutF;
        for(int i = 0; i < lCuts.size(); i++) {
            cutF = lCuts.get(i).NumberVertices();
            if(sumF + cutF > numF) {
                return new int[] {i, numF - sumF};
            }
            sumF += cutF;
        }
        return null;
    }

    @Override
    public boolean isCutOnEntity(EnumsMap.Entitys entityType, EnumsMap.Cuts aCut) {
        return false;
    }

    @Override
    public boolean isCutTypeExisted(EnumsMap.CutTypes cutType) {
        return false;
    }

    @Override
    public String AutoName() {
        return primeShape.getName();
    }

    @Override
    public Surface Face(int index) {
        int[] trans = transFaceIndex(index);
        // Prime faces are returned as they are. A cut face is transformed by that cut's OL matrix,
        // which puts it in the same coordinates as AllFaces.
        return trans[0] == -1 ? primeShape.Face(index) : (Surface)lCuts.get(trans[0]).Face(trans[1]).tf(lOLs.get(trans[0]).transform());
    }

    @Override
    public LineClass Line(int index) {
        int[] trans = transLineIndex(index);
        return trans[0] == -1 ? primeShape.Line(index) : (LineClass)lCuts.get(trans[0]).Line(trans[1]).tf(lOLs.get(trans[0]).transform());
    }

    @Override
    public Point Vertex(int index) {
        int[] trans = transVertexIndex(index);
        return trans[0] == -1 ? primeShape.Vertex(index) : (Point)lCuts.get(trans[0]).Vertex(trans[1]).tf(lOLs.get(trans[0]).transform());
    }

    @Override
    public int NumberFaces() {
        // This total must match the order used by transFaceIndex and AllFaces: the prime shape
        // first, then each cut in list order.
        int sum = primeShape.NumberFaces();
        for(Shape shape : lCuts) {
            sum += shape.NumberFaces();
        }
        return sum;
    }

    @Override
    public int NumberLines() {
        int sum = primeShape.NumberLines();
        for(Shape shape : lCuts) {
            sum += shape.NumberLines();
        }
        return sum;
    }

    @Override
    public int NumberVertices() {
        int sum = primeShape.NumberVertices();
        for(Shape shape : lCuts) {
            sum += shape.NumberVertices();
        }
        return sum;
    }

    @Override
    public List<Entity> AllVertices() {
        List<Entity> vEntities = new ArrayList<Entity>();
        int i;
        vEntities.addAll(primeShape.AllVertices());
        for(i = 0; i < lCuts.size(); i++) {
            // The transform is computed once for each cut and then applied to every entity of that
            // cut.
            Matrix matrix = lOLs.get(i).transform();
            List<Entity> entities = lCuts.get(i).AllVertices();
            for(Entity entity : entities) {
                vEntities.add(entity.tf(matrix));
            }
        }
        return vEntities;
    }

    @Override
    public List<Entity> AllLines() {
        List<Entity> vEntities = new ArrayList<Entity>();
        int i;
        vEntities.addAll(primeShape.AllLines());
        for(i = 0; i < lCuts.size(); i++) {
            Matrix matrix = lOLs.get(i).transform();
            List<Entity> entities = lCuts.get(i).AllLines();
            for(Entity entity : entities) {
                vEntities.add(entity.tf(matrix));
            }
        }
        return vEntities;
    }

    @Override
    public List<Entity> AllFaces() {
        List<Entity> vEntities = new ArrayList<Entity>();
        int i;
        vEntities.addAll(primeShape.AllFaces());
        for(i = 0; i < lCuts.size(); i++) {
            Matrix matrix = lOLs.get(i).transform();
            List<Entity> entities = lCuts.get(i).AllFaces();
            for(Entity entity : entities) {
                vEntities.add(entity.tf(matrix));
            }
        }
        return vEntities;
    }

    @Override
    public double[] minMaxXYZ() {
        double[] c;
        double maxX, maxY, maxZ;
        double minX, minY, minZ;
        // Requires at least one vertex. Because Vertex(i) is used, cut vertices are measured after
        // their OL transforms. The result is laid out as {minX, maxX, minY, maxY, minZ, maxZ}.
        c = Vertex(0).getCoord();
        maxX = minX = c[0];
        maxY = minY = c[1];
        maxZ = minZ = c[2];
        for(int i = 1; i < NumberVertices(); i++) {
            double[] coord = Vertex(i).getCoord();
            maxX = Math.max(maxX, coord[0]);
            maxY = Math.max(maxY, coord[1]);
            maxZ = Math.max(maxZ, coord[2]);
            minX = Math.min(minX, coord[0]);
            minY = Math.min(minY, coord[1]);
            minZ = Math.min(minZ, coord[2]);
        }
        double[] arr = new double[]{
                minX, maxX, minY, maxY, minZ, maxZ
        };
        return arr;
    }

    @Override
    public double[] center() {
        // Only the prime shape's center is used; the cuts do not move it.
        return primeShape.center();
    }

    @Override
    public double roughSize() {
        double[] bounds = minMaxXYZ();
        // Gives the mean of the three bounding-box extents. For example, extents of 2, 4 and 6
        // give 4.
        return (bounds[1] - bounds[0] + (bounds[3] - bounds[2]) + (bounds[5] - bounds[4])) / 3;
    }

    @Override
    public double[] roughCube() {
        double[] bounds = minMaxXYZ();
        return new double[] {
                bounds[1] - bounds[0], bounds[3] - bounds[2], bounds[5] - bounds[4]
        };
    }

    @Override
    public void setTextureIdToSurface(Map<Integer, Integer> mapTextureId) {
        // The same texture map is passed down to the prime shape and to every cut.
        primeShape.setTextureIdToSurface(mapTextureId);
        for(Shape shape : lCuts) {
            shape.setTextureIdToSurface(mapTextureId);
        }
    }

    @Override
    public void setlTextureId(EMaterial eMaterial) {
        primeShape.setlTextureId(eMaterial);
        for(Shape shape : lCuts) {
            shape.setlTextureId(eMaterial);
        }
    }

    @Override
    public void preDrawToBuffer() {
        // Buffers are prepared for the prime shape and each cut, which glDraw then draws.
        primeShape.preDrawToBuffer();
        for(Shape shape : lCuts) {
            shape.preDrawToBuffer();
        }
    }

    @Override
    public void glDraw(GL10 gl, EColor color, boolean isComPicked, int iFacePicked) {
        primeShape.glDraw(gl, color, isComPicked, iFacePicked);
        for(int i = 0; i < lCuts.size(); i++) {
            // Each cut is drawn placed by its OL, as AllFaces places it.
            gl.glPushMatrix();
            gl.glMultMatrixf(FloatBuffer.wrap(lOLs.get(i).transform().getMf()));
            lCuts.get(i).glDraw(gl, color, isComPicked, iFacePicked);
            // Popping the matrix after each cut stops one cut's transform from carrying over to
            // the next cut or to later drawing.
            gl.glPopMatrix();
        }
    }

    public Shape getPrimeShape() {
        return primeShape;
    }

    public void setPrimeShape(Shape primeShape) {
        this.primeShape = primeShape;
    }

    public List<Shape> getlCuts() {
        return lCuts;
    }

    public void setlCuts(List<Shape> lCuts) {
        this.lCuts = lCuts;
    }

    public List<OL> getlOLs() {
        return lOLs;
    }

    public void setlOLs(List<OL> lOLs) {
        this.lOLs = lOLs;
    }

    public List<String> getlCutDecs() {
        return lCutDecs;
    }

    public void setlCutDecs(List<String> lCutDecs) {
        this.lCutDecs = lCutDecs;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the prime shape and the cuts are compared, in order. OLs and cut types do not
        // affect equality.
        if(obj.getClass() == CSG.class) {
            CSG csg = (CSG)obj;
            if(csg.getlCuts().size() != lCuts.size() || !csg.primeShape.equals(primeShape)) {
                return false;
            }
            for(int i = 0; i < lCuts.size(); i++) {
                if(!lCuts.get(i).equals(csg.getlCuts().get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
