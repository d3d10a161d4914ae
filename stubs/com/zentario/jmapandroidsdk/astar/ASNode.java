// Stand-in for the map SDK: one node of a wayfinding path.
package com.zentario.jmapandroidsdk.astar;

public class ASNode {
    public double x;
    public double y;

    public ASNode(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
