/*
 * Pairs a fixed id and type, set only by the constructor, with the map id and position inherited
 * from the moving object.
 */
package com.zentario.assetkit;

import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;

/**
 * <pre>
 * Asset
 *
 * A tracked object of a certain type, placed and moved
 * on the map as a moving object by AssetKit.
 * </pre>
 */
public class Asset extends MovingObject {

    //---- Private
    private int id;
    private String type;

    public Asset(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Both coordinates come from getPosition(), so they follow the object's latest placement.
     */
    public float getX() {
        return getPosition().x;
    }

    public float getY() {
        return getPosition().y;
    }
}
