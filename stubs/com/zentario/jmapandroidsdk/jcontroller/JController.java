// Stand-in for the map SDK's controller: the venue's waypoints and links, waypoint search and
// shortest paths computed for real. No renderer: the drawn path is only kept.
package com.zentario.jmapandroidsdk.jcontroller;

import android.graphics.PointF;

import com.zentario.jmapandroidsdk.astar.ASNode;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.astar.Point;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.MovingObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class JController {

    private final Waypoint[] waypoints;
    /**
     * Pairs of indices into waypoints, walkable both ways.
     */
    private final int[][] links;
    private PathPerFloor[] wayfindingPath;

    public JController(Waypoint[] waypoints, int[][] links) {
        this.waypoints = waypoints;
        this.links = links;
    }

    public void addMovingObject(MovingObject object, Map map, PointF position, String layerName) {
        object.place(map.id, position);
    }

    public void updateMovingObject(MovingObject object, Map map, PointF position, boolean animate) {
        object.place(map.id, position);
    }

    /**
     * The waypoint on the point's map (z) nearest by straight line, null when that map has none.
     */
    public Waypoint getNearestWaypointToPoint(Point point) {
        Waypoint nearest = null;
        for (Waypoint waypoint : waypoints) {
            if (waypoint.mapId == (int)point.z && (null == nearest
                    || distance(waypoint, point.x, point.y) < distance(nearest, point.x, point.y))) {
                nearest = waypoint;
            }
        }
        return nearest;
    }

    /**
     * Shortest path over the links by x/y distance, one PathPerFloor for each run of waypoints on
     * one map. Empty when no path joins the two.
     */
    public PathPerFloor[] wayfindBetweenWaypoints(Waypoint start, Waypoint end) {
        int from = Arrays.asList(waypoints).indexOf(start);
        double[] cost = new double[waypoints.length];
        int[] previous = new int[waypoints.length];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        cost[from] = 0;
        // Relax every link both ways until no cost falls (Bellman-Ford)
        for (boolean changed = true; changed; ) {
            changed = false;
            for (int[] link : links) {
                for (int side = 0; side < 2; side++) {
                    int a = link[side], b = link[1 - side];
                    double viaA = cost[a] + distance(waypoints[a], waypoints[b].x, waypoints[b].y);
                    if (viaA < cost[b]) {
                        cost[b] = viaA;
                        previous[b] = a;
                        changed = true;
                    }
                }
            }
        }
        int to = Arrays.asList(waypoints).indexOf(end);
        if (cost[to] == Double.POSITIVE_INFINITY) {
            return new PathPerFloor[0];
        }
        ArrayList<Waypoint> route = new ArrayList<>();
        for (int i = to; i != from; i = previous[i]) {
            route.add(waypoints[i]);
        }
        route.add(start);
        Collections.reverse(route);

        ArrayList<PathPerFloor> paths = new ArrayList<>();
        ArrayList<ASNode> floorRun = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) {
            Waypoint waypoint = route.get(i);
            floorRun.add(new ASNode(waypoint.x, waypoint.y));
            if (i == route.size() - 1 || route.get(i + 1).mapId != waypoint.mapId) {
                paths.add(new PathPerFloor(waypoint.mapId, floorRun.toArray(new ASNode[0])));
                floorRun.clear();
            }
        }
        return paths.toArray(new PathPerFloor[0]);
    }

    public void drawWayfindingPath(PathPerFloor[] pathsPerFloor) {
        wayfindingPath = pathsPerFloor;
    }

    public PathPerFloor[] getWayfindingPath() {
        return wayfindingPath;
    }

    public void clearWayfindingPath() {
        wayfindingPath = null;
    }

    private double distance(Waypoint waypoint, double x, double y) {
        return Math.hypot(waypoint.x - x, waypoint.y - y);
    }
}
