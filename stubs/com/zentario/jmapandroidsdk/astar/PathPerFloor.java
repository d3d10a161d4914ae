// Stand-in for the map SDK: the part of a wayfinding path that lies on one map.
package com.zentario.jmapandroidsdk.astar;

public class PathPerFloor {
    public ASNode[] points;
    public int mapId;

    public PathPerFloor(int mapId, ASNode[] points) {
        this.mapId = mapId;
        this.points = points;
    }
}
