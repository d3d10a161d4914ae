// Stand-in for the map SDK: a walkable point on a map.
package com.zentario.jmapandroidsdk.components;

public class Waypoint {
    public final int mapId;
    public final double x;
    public final double y;

    public Waypoint(int mapId, double x, double y) {
        this.mapId = mapId;
        this.x = x;
        this.y = y;
    }
}
