// Stand-in for the map SDK: one map (floor) of the venue.
package com.zentario.jmapandroidsdk.components;

public class Map {
    public final int id;

    public Map(int id) {
        this.id = id;
    }
}
