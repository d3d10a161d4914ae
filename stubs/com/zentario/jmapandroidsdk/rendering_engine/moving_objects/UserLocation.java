// Stand-in for the map SDK: the user's location; no positioning device, it is moved through
// JController.updateMovingObject as an app's positioning would move it.
package com.zentario.jmapandroidsdk.rendering_engine.moving_objects;

public class UserLocation extends MovingObject {
    private static final UserLocation instance = new UserLocation();

    public static UserLocation getInstance() {
        return instance;
    }
}
