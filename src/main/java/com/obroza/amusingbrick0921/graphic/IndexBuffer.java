/*
 * Wraps a growable list of Short indices. The constructor copies each array element in order, the
 * setter swaps in the caller's list by reference, and clear empties whichever list is held.
 */
package com.obroza.amusingbrick0921.graphic;

import java.util.ArrayList;
import java.util.List;

public class IndexBuffer {
    private List<Short> indexBuffer = new ArrayList<>();
    public IndexBuffer(Short[] vertices){
        for (int i =0;i <vertices.length;i++){
            indexBuffer.add(vertices[i]);
        }
    }

    public void setIndexBuffer(List<Short> indexBuffer) {
        this.indexBuffer = indexBuffer;
    }

    public List<Short> getIndexBuffer() {
        return indexBuffer;
    }
    public void clear(){
        indexBuffer.clear();
    }
}
