/*
 * Keeps a registry of assets keyed by id, mirrors each one onto the map through the controller as
 * a moving object, and draws walking routes to them. updateAssetWithPosition fills the registry,
 * and type queries scan it with case-insensitive matching. Routing snaps both ends to the
 * controller's nearest waypoints, asks the controller for per-floor paths and draws them, clearing
 * any earlier path first. Auto-reroute repeats that routing from the UserLocation singleton on a
 * Handler timer until stopAutoReroute replaces or cancels it.
 */
package com.zentario.assetkit;

import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.zentario.jmapandroidsdk.astar.ASNode;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.astar.Point;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.UserLocation;

import java.util.ArrayList;

/**
 * <pre>
 * AssetKit
 *
 * This class abstracts away some of the complex functionality
 * needed to track/wayfind to the nearest asset of a certain
 * type.
 * </pre>
 */
public class AssetKit {

    //---------------------------------------------------------------------------------------
    //                                   Properties
    //---------------------------------------------------------------------------------------

    //---- Private
    private JController controller;
    /**
     * Assets keyed by their id, so at most one asset instance is held per id.
     */
    private SparseArray<Asset> assets;
    private Asset wayfindingAsset;
    private Handler handler;
    private Runnable autoRerouteRunnable;
    /**
     * Reroute period in milliseconds as passed to Handler.postDelayed; 0 means no automatic
     * rerouting is active.
     */
    private int rerouteInterval;

    //---------------------------------------------------------------------------------------
    //                                    Constructor
    //---------------------------------------------------------------------------------------

    public AssetKit(JController controller) {
        this.assets = new SparseArray<>();
        this.controller = controller;
        this.rerouteInterval = 0;
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // reroute runs are posted back to that thread.
        this.handler = new Handler();
    }

    /**
     * An unknown id is added to the controller on the "Moving-Objects" layer and registered. The
     * same instance already registered only has its position updated. A different object reusing a
     * registered id is logged and ignored, so the first instance keeps the id.
     */
    public void updateAssetWithPosition(Asset assetToUpdate, PointF position, Map map) {
        Asset asset = getAssetById(assetToUpdate.getId());
        // Copies the coordinates so the controller never holds the caller's PointF.
        PointF newPosition = new PointF(position.x, position.y);
        if (null == asset) {
            controller.addMovingObject(assetToUpdate, map, newPosition, "Moving-Objects");
            assets.append(assetToUpdate.getId(), assetToUpdate);
        } else if (asset == assetToUpdate) {
            controller.updateMovingObject(assetToUpdate, map, newPosition, true);
        } else {
            Log.i("AssetKit", "Attempted to add asset with duplicate ID: " + asset.getId());
        }
    }

    /**
     * Returns null when no asset of the type is on the point's map, with the point's z used as the
     * map id.
     */
    public Asset getNearestAssetOfTypeToPoint(String assetType, Point point) {
        Asset foundAsset = null;
        float closestDistance = Float.MAX_VALUE;

        Asset[] assetsOfType = getAssetsByType(assetType);

        for (Asset asset : assetsOfType) {
            // The type check here is case-sensitive, while getAssetsByType matches ignoring case.
            // An asset stored as "ATM" therefore passes the first filter for "atm" but is skipped
            // here.
            if((asset.getMapId() == (int)point.z) && (asset.getType().equals(assetType))) {
                PointF pointFrom = new PointF((float)point.x, (float)point.y);
                float comparisonDistance = distanceBetweenPoints(pointFrom, asset.getPosition());
                // Strict less-than keeps the earlier asset when two are equally close.
                if (comparisonDistance < closestDistance) {
                    closestDistance = comparisonDistance;
                    foundAsset = asset;
                }
            }
        }

        return foundAsset;
    }

    public void showAssetOfType(String assetType) {
        for(int i = 0; i < assets.size(); i++) {
            if (assets.valueAt(i).getType().equalsIgnoreCase(assetType)) {
                assets.valueAt(i).setVisible(true);
            }
        }
    }

    public void hideAssetOfType(String assetType) {
        for(int i = 0; i < assets.size(); i++) {
            if (assets.valueAt(i).getType().equalsIgnoreCase(assetType)) {
                assets.valueAt(i).setVisible(false);
            }
        }
    }

    /**
     * Only drops the id entry, so later id and type lookups no longer see the asset.
     */
    public void removeAsset(Asset asset) {
        assets.remove(asset.getId());
    }

    public Asset getAssetById(int id) {
        return assets.get(id);
    }

    public Asset[] getAssetsByType(String assetType) {
        ArrayList<Asset> assetArrayList = new ArrayList<>();
        for(int i = 0; i < assets.size(); i++) {
            if (assets.valueAt(i).getType().equalsIgnoreCase(assetType)) {
                assetArrayList.add(assets.valueAt(i));
            }
        }
        return assetArrayList.toArray(new Asset[assetArrayList.size()]);
    }

    /**
     * Resets the stored interval and target along with the drawn path.
     */
    public void clearWayfindingPath() {
        rerouteInterval = 0;
        wayfindingAsset = null;
        controller.clearWayfindingPath();
    }

    /**
     * Both ends are snapped to the nearest waypoints. If either end has none, the old path is
     * still cleared, nothing new is drawn and only a debug line is logged.
     */
    public void wayfindToAssetFromPoint(Asset asset, Point startPoint) {
        wayfindingAsset = asset;
        Point endPoint = new Point(asset.getX(), asset.getY(), asset.getMapId());
        Waypoint startWaypoint = controller.getNearestWaypointToPoint(startPoint);
        Waypoint endWaypoint = controller.getNearestWaypointToPoint(endPoint);

        controller.clearWayfindingPath();

        if (startWaypoint != null && endWaypoint != null) {
            PathPerFloor[] pathsPerFloor = controller.wayfindBetweenWaypoints(startWaypoint, endWaypoint);
            controller.drawWayfindingPath(pathsPerFloor);
        } else if (startWaypoint == null) {
            Log.d("assetkit", "Unable to get nearest waypoint to point.");
        } else {
            Log.d("assetkit", "Unable to get nearest waypoint to asset.");
        }
    }

    public void wayfindFromUserLocationToAssetWithAutoReroute(final Asset asset, final int rerouteInterval) {

        // Cancels any earlier reroute loop before a new one can be stored over it.
        stopAutoReroute();
        // Negative or zero intervals both become 0, which disables the repeating part below.
        if (rerouteInterval > 0) {
            this.rerouteInterval = rerouteInterval;
        } else {
            this.rerouteInterval = 0;
        }

        controller.clearWayfindingPath();

        Point userWayfindingPoint = new Point(UserLocation.getInstance().getPosition().x, UserLocation.getInstance().getPosition().y, UserLocation.getInstance().getMapId());
        wayfindToAssetFromPoint(asset, userWayfindingPoint);

        if (this.rerouteInterval > 0) {
            autoRerouteRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        controller.clearWayfindingPath();

                        Point userWayfindingPoint = new Point(UserLocation.getInstance().getPosition().x, UserLocation.getInstance().getPosition().y, UserLocation.getInstance().getMapId());
                        wayfindToAssetFromPoint(asset, userWayfindingPoint);
                    } finally {
                        // Reschedule with the interval passed to this call
                        handler.postDelayed(autoRerouteRunnable, rerouteInterval);
                    }
                }
            };
            // The first run routes immediately and then schedules itself. With an interval of
            // 5000, the route is rebuilt from the user's current position about every five seconds
            // until stopAutoReroute is called.
            autoRerouteRunnable.run();
        }
    }

    /**
     * Removes the runnable last stored by wayfindFromUserLocationToAssetWithAutoReroute, which
     * removes the one before it when it starts.
     */
    public void stopAutoReroute() {
        if (null != autoRerouteRunnable) {
            handler.removeCallbacks(autoRerouteRunnable);
        }
    }

    /**
     * Assets on the point's floor are ranked by straight-line distance. If none are there, each
     * off-floor asset is ranked by the length of its computed route. Returns null when the type
     * has no assets or no candidate has waypoints at both ends.
     */
    public Asset wayfindToNearestAssetOfType(String assetType, Point point) {
        Asset wayfindToAsset = null;

        Asset[] assetsWithinType = getAssetsByType(assetType);
        if (assetsWithinType.length > 0) {
            ArrayList<Asset> assetsOnUserFloor = new ArrayList<>();
            ArrayList<Asset> assetsNotOnUserFloor = new ArrayList<>();

            for (Asset asset : assetsWithinType) {
                if (asset.getMapId() == (int)point.z) {
                    assetsOnUserFloor.add(asset);
                } else {
                    assetsNotOnUserFloor.add(asset);
                }
            }

            if (assetsOnUserFloor.size() > 0) {
                // A single candidate is routed to without any distance comparison.
                if (assetsOnUserFloor.size() == 1) {
                    wayfindToAssetFromPoint(assetsOnUserFloor.get(0), point);
                    return assetsOnUserFloor.get(0);
                } else {
                    float closestDistance = Float.MAX_VALUE;
                    for (Asset asset : assetsOnUserFloor) {
                        PointF pointFrom = new PointF((float)point.x, (float)point.y);
                        float comparisonDistance = distanceBetweenPoints(pointFrom, asset.getPosition());
                        if (comparisonDistance < closestDistance) {
                            closestDistance = comparisonDistance;
                            wayfindToAsset = asset;
                        }
                    }
                    if (null != wayfindToAsset) {
                        wayfindToAssetFromPoint(wayfindToAsset, point);
                    }
                    return wayfindToAsset;
                }
            } else {
                float closestDistance = Float.MAX_VALUE;
                PathPerFloor[] lowestPathPerFloorArray = null;
                // A single off-floor candidate is routed to directly, even when no route can be
                // built.
                if (assetsNotOnUserFloor.size() == 1) {
                    wayfindToAssetFromPoint(assetsNotOnUserFloor.get(0), point);
                    return assetsNotOnUserFloor.get(0);
                } else {
                    // Routes are computed for every candidate but drawn only for the winner. For
                    // example, routes of length 120 and 80 lead to the second asset being drawn
                    // and returned.
                    for (Asset asset : assetsNotOnUserFloor) {
                        Point endPoint = new Point(asset.getPosition().x, asset.getPosition().y, asset.getMapId());
                        Waypoint startWaypoint = controller.getNearestWaypointToPoint(point);
                        Waypoint endWaypoint = controller.getNearestWaypointToPoint(endPoint);
                        if (startWaypoint != null && endWaypoint != null) {
                            PathPerFloor[] pathPerFloorArray = controller.wayfindBetweenWaypoints(startWaypoint, endWaypoint);
                            float totalDistance = 0;
                            // Sums the in-floor lengths only, so moving between floors adds
                            // nothing to the total.
                            for (PathPerFloor path : pathPerFloorArray) {
                                totalDistance += totalWayfindPathDistance(path.points);
                            }
                            if (totalDistance < closestDistance) {
                                closestDistance = totalDistance;
                                lowestPathPerFloorArray = pathPerFloorArray;
                                wayfindToAsset = asset;
                            }
                        }
                    }
                }
                // Nothing is drawn when no candidate produced a route.
                if (lowestPathPerFloorArray != null && lowestPathPerFloorArray.length > 0) {
                    controller.drawWayfindingPath(lowestPathPerFloorArray);
                }
                return wayfindToAsset;
            }
        } else {
            System.out.println("Could not find asset of given type: " + assetType);
            return wayfindToAsset;
        }
    }

    // Helper methods

    private float totalWayfindPathDistance(ASNode[] points) {
        // Zero or one node yields 0. Nodes (0,0), (3,4) and (3,10) give segments of 5 and 6, for a
        // total of 11.
        float totalDistance = 0;

        if (points.length == 0) {
            return totalDistance;
        }

        if (points.length > 1) {
            for (int i = 1; i < points.length; i++) {
                PointF firstPoint = new PointF((float)points[i-1].x, (float)points[i-1].y);
                PointF secondPoint = new PointF((float)points[i].x, (float)points[i].y);
                totalDistance += distanceBetweenPoints(firstPoint, secondPoint);
            }
        }

        return totalDistance;
    }

    /**
     * Plain Euclidean distance ignoring floors, so (0,0) to (3,4) gives 5.
     */
    private float distanceBetweenPoints(PointF firstPoint, PointF secondPoint) {
        float xDistance = secondPoint.x - firstPoint.x;
        float yDistance = secondPoint.y - firstPoint.y;

        return (float)Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2));
    }

}
