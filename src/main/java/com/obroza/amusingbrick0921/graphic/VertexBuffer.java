/*
 * Wraps an ArrayList of Vertex objects. The constructor appends each array element in order, the
 * setter takes the caller's list by reference, and clear empties the list held.
 */
package com.obroza.amusingbrick0921.graphic;

import java.util.ArrayList;

public class VertexBuffer{
    private ArrayList<Vertex> vertexBuffer = new ArrayList<>();
    public void setVertexBuffer(ArrayList<Vertex> vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }
    public VertexBuffer(Vertex[] vertices){
        for (int i =0;i <vertices.length;i++){
            vertexBuffer.add(vertices[i]);
        }
    }

    public ArrayList<Vertex> getVertexBuffer() {
        return vertexBuffer;
    }
    public void clear(){
        vertexBuffer.clear();
    }
}
