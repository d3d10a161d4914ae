// Stand-in for the map SDK: an object that the controller places and moves on a map.
package com.zentario.jmapandroidsdk.rendering_engine.moving_objects;

import android.graphics.PointF;

public class MovingObject {
    private PointF position = new PointF();
    private int mapId;
    private boolean visible = true;

    public void place(int mapId, PointF position) {
        this.mapId = mapId;
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }

    public int getMapId() {
        return mapId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
