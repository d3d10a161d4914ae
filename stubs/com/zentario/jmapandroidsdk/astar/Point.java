// Stand-in for the map SDK: a point on a map; z is the map id.
package com.zentario.jmapandroidsdk.astar;

public class Point {
    public double x;
    public double y;
    public double z;

    public Point(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
