/*
 * Builds a two-floor waypoint graph and tracks three assets on it. It then asks AssetKit for the
 * nearest defibrillator to a point on floor 1, and prints that asset and the path the controller
 * was told to draw, one line per map. Nothing is asserted; the output is only printed.
 */
package com.zentario.assetkit;

import android.graphics.PointF;

import com.zentario.jmapandroidsdk.astar.ASNode;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.astar.Point;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.jcontroller.JController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A two-floor venue joined by stairs, with wheelchairs and defibrillators on it: finds the
 * nearest defibrillator to a visitor on floor 1 and prints the path drawn to it.
 * Run with: mvn -q test -Dtest=AssetKitExample
 */
@RunWith(RobolectricTestRunner.class)
public class AssetKitExample {

    @Test
    public void run() {
        Map floor1 = new Map(1);
        Map floor2 = new Map(2);
        // The link pairs refer to waypoints by their index, 0 to 5. Waypoints 2 and 3 share
        // (20,20) on different maps, so link {2, 3} is the stairs and costs nothing to cross.
        JController controller = new JController(new Waypoint[] {
                new Waypoint(1, 0, 0), new Waypoint(1, 20, 0), new Waypoint(1, 20, 20),
                new Waypoint(2, 20, 20), new Waypoint(2, 0, 20), new Waypoint(2, 60, 20)
        }, new int[][] {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {3, 5}});
        AssetKit kit = new AssetKit(controller);

        kit.updateAssetWithPosition(new Asset(1, "wheelchair"), new PointF(1, 1), floor1);
        kit.updateAssetWithPosition(new Asset(2, "defibrillator"), new PointF(58, 21), floor2);
        kit.updateAssetWithPosition(new Asset(3, "defibrillator"), new PointF(2, 19), floor2);

        // Neither defibrillator is on floor 1. Over the links, asset 3's nearest waypoint (0,20)
        // is 20+20+0+20 = 60 from the start at waypoint 0. Asset 2's nearest waypoint (60,20) is
        // 20+20+0+40 = 80, so asset 3 is the one nearer by path.
        Asset nearest = kit.wayfindToNearestAssetOfType("defibrillator", new Point(0, 0, 1));
        System.out.println("Nearest defibrillator: asset " + nearest.getId() + " on map " + nearest.getMapId()
                + " at (" + nearest.getX() + ", " + nearest.getY() + ")");
        // Each PathPerFloor holds one run of the route on a single map, so a route that takes the
        // stairs prints as a map 1 line followed by a map 2 line.
        for (PathPerFloor floor : controller.getWayfindingPath()) {
            StringBuilder points = new StringBuilder("Path on map " + floor.mapId + ":");
            for (ASNode node : floor.points) {
                points.append(" (").append(node.x).append(", ").append(node.y).append(")");
            }
            System.out.println(points);
        }
    }
}
