/*
 * Exercises AssetKit against a controller whose waypoint search and shortest paths really run over
 * a small three-map graph. Assets are tracked through track(), and the kit's lookups and
 * visibility changes are read back from the assets themselves. Routes are checked through drawn(),
 * which renders whatever path the kit last had drawn. JUnit builds a new instance for each test,
 * so every test starts with an empty kit and no drawn path. The Robolectric runner supplies PointF
 * and the main looper, whose clock idleFor advances to fire the auto-reroute.
 */
package com.zentario.assetkit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;

import com.zentario.jmapandroidsdk.astar.ASNode;
import com.zentario.jmapandroidsdk.astar.PathPerFloor;
import com.zentario.jmapandroidsdk.astar.Point;
import com.zentario.jmapandroidsdk.components.Map;
import com.zentario.jmapandroidsdk.components.Waypoint;
import com.zentario.jmapandroidsdk.jcontroller.JController;
import com.zentario.jmapandroidsdk.rendering_engine.moving_objects.UserLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AssetKitTest {

    // Map 1 and map 2 joined by stairs at (0,10); map 3 has no waypoints.
    private final Map map1 = new Map(1);
    private final Map map2 = new Map(2);
    private final Map map3 = new Map(3);
    /**
     * The links name waypoints by index, 0 to 5. Waypoint 5 at (10,10) on map 2 is reachable only
     * through waypoint 4, so it lies 100 + 90 = 190 from the stairs while waypoint 4 lies 100; the
     * last test depends on that.
     */
    private final JController controller = new JController(new Waypoint[] {
            new Waypoint(1, 0, 0), new Waypoint(1, 10, 0), new Waypoint(1, 0, 10),
            new Waypoint(2, 0, 10), new Waypoint(2, 100, 10), new Waypoint(2, 10, 10)
    }, new int[][] {{0, 1}, {0, 2}, {2, 3}, {3, 4}, {4, 5}});
    private final AssetKit kit = new AssetKit(controller);

    /**
     * Tracks a new asset at (x, y) on the given map and returns it, so tests can compare
     * identities with what the kit hands back.
     */
    private Asset track(int id, String type, float x, float y, Map map) {
        Asset asset = new Asset(id, type);
        kit.updateAssetWithPosition(asset, new PointF(x, y), map);
        return asset;
    }

    /**
     * Renders the kept path as "map: x,y x,y;" per floor, with coordinates cut to int, e.g. "1:
     * 0,10 0,0 10,0;" for a route on map 1. Null means no path is kept, so a cleared path and one
     * never drawn look the same.
     */
    private String drawn() {
        if (null == controller.getWayfindingPath()) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        for (PathPerFloor floor : controller.getWayfindingPath()) {
            path.append(floor.mapId).append(':');
            for (ASNode node : floor.points) {
                path.append(' ').append((int)node.x).append(',').append((int)node.y);
            }
            path.append(';');
        }
        return path.toString();
    }

    /**
     * UserLocation is a static singleton shared by every test, so tests that route from the user
     * must place it first; this helper always puts it on map 1.
     */
    private void moveUser(float x, float y) {
        controller.updateMovingObject(UserLocation.getInstance(), map1, new PointF(x, y), false);
    }

    @Test
    public void tracksAnAssetAndMovesTheSameInstance() {
        Asset cart = track(1, "cart", 1, 2, map1);
        assertSame(cart, kit.getAssetById(1));
        assertEquals(1, cart.getMapId());
        // Updating with the tracked instance moves that same object, map included, rather than
        // adding a second asset.
        kit.updateAssetWithPosition(cart, new PointF(3, 4), map2);
        assertEquals(2, cart.getMapId());
        assertEquals(3f, cart.getX(), 0);
        assertEquals(4f, cart.getY(), 0);
    }

    @Test
    public void ignoresAnotherObjectWithATakenIdAndCopiesThePosition() {
        PointF position = new PointF(1, 2);
        Asset cart = new Asset(1, "cart");
        kit.updateAssetWithPosition(cart, position, map1);
        // The stub's place keeps the PointF it receives, so x staying 1 after set(5, 5) shows the
        // kit passes on a copy rather than the caller's point.
        position.set(5, 5);
        assertEquals(1f, cart.getX(), 0);
        // A different object with the taken id 1 is dropped: the map stays 1 and the lookup still
        // returns the first cart.
        kit.updateAssetWithPosition(new Asset(1, "bed"), position, map2);
        assertSame(cart, kit.getAssetById(1));
        assertEquals(1, cart.getMapId());
    }

    @Test
    public void looksAssetsUpByIdAndTypeIgnoringCase() {
        Asset cart = track(1, "cart", 0, 0, map1);
        Asset otherCart = track(2, "Cart", 0, 0, map2);
        track(3, "bed", 0, 0, map1);
        assertSame(otherCart, kit.getAssetById(2));
        // Type lookup ignores case and returns assets in tracking order, since the list comparison
        // is order-sensitive.
        assertEquals(Arrays.asList(cart, otherCart), Arrays.asList(kit.getAssetsByType("CART")));
        assertEquals(0, kit.getAssetsByType("pump").length);
    }

    @Test
    public void findsTheNearestAssetOfATypeToAPoint() {
        track(1, "cart", 9, 9, map1);
        Asset near = track(2, "cart", 2, 2, map1);
        // From (0,0), the cart at (2,2) is about 2.8 away against 12.7 for the one at (9,9).
        assertSame(near, kit.getNearestAssetOfTypeToPoint("cart", new Point(0, 0, 1)));
    }

    @Test
    public void nearestAssetCountsOnlyThePointsMapAndTheExactType() {
        Asset onMap = track(1, "cart", 9, 9, map1);
        track(2, "cart", 0, 0, map2);
        track(3, "Cart", 1, 1, map1);
        // Unlike getAssetsByType, the nearest search matches the type exactly: the "Cart" at (1,1)
        // is closer but skipped, as is the "cart" on map 2. With no asset on map 3, the result is
        // null.
        assertSame(onMap, kit.getNearestAssetOfTypeToPoint("cart", new Point(0, 0, 1)));
        assertNull(kit.getNearestAssetOfTypeToPoint("cart", new Point(0, 0, 3)));
    }

    @Test
    public void showsAndHidesAllAssetsOfAType() {
        Asset cart = track(1, "cart", 0, 0, map1);
        Asset bed = track(2, "bed", 0, 0, map1);
        // Hiding by "CART" reaches the asset typed "cart", so the visibility calls also match the
        // type ignoring case.
        kit.hideAssetOfType("CART");
        assertFalse(cart.isVisible());
        assertTrue(bed.isVisible());
        kit.showAssetOfType("cart");
        assertTrue(cart.isVisible());
    }

    @Test
    public void removesAnAsset() {
        Asset cart = track(1, "cart", 0, 0, map1);
        kit.removeAsset(cart);
        assertNull(kit.getAssetById(1));
        // Removal clears both the id lookup and the type lookup.
        assertEquals(0, kit.getAssetsByType("cart").length);
    }

    @Test
    public void wayfindsFromAPointToAnAsset() {
        Asset cart = track(1, "cart", 9, 1, map1);
        // (1,9) snaps to waypoint (0,10) and the cart at (9,1) to (10,0), each about 1.4 away, so
        // the route runs through waypoints 2, 0 and 1.
        kit.wayfindToAssetFromPoint(cart, new Point(1, 9, 1));
        assertEquals("1: 0,10 0,0 10,0;", drawn());
    }

    @Test
    public void clearsTheWayfindingPath() {
        kit.wayfindToAssetFromPoint(track(1, "cart", 9, 1, map1), new Point(1, 9, 1));
        kit.clearWayfindingPath();
        assertNull(drawn());
    }

    @Test
    public void drawsNothingFromAPointWhoseMapHasNoWaypoint() {
        Asset cart = track(1, "cart", 9, 1, map1);
        kit.wayfindToAssetFromPoint(cart, new Point(1, 9, 1));
        // Map 3 has no waypoint. The earlier route is gone afterwards, so a failed route leaves
        // nothing drawn rather than the old path.
        kit.wayfindToAssetFromPoint(cart, new Point(1, 9, 3));
        assertNull(drawn());
    }

    @Test
    public void reroutesFromTheUserAfterEachIntervalUntilStopped() {
        Asset cart = track(1, "cart", 10, 1, map1);
        moveUser(0, 1);
        // The first route is drawn at once: the user at (0,1) snaps to (0,0) and the cart at
        // (10,1) to (10,0).
        kit.wayfindFromUserLocationToAssetWithAutoReroute(cart, 1000);
        assertEquals("1: 0,0 10,0;", drawn());
        moveUser(1, 9);
        // Advancing the looper clock by one interval runs the reroute, which picks up the user's
        // new nearest waypoint (0,10).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1: 0,10 0,0 10,0;", drawn());
        kit.stopAutoReroute();
        moveUser(0, 1);
        // After stopAutoReroute, the drawn path no longer follows the user.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1: 0,10 0,0 10,0;", drawn());
        kit.wayfindFromUserLocationToAssetWithAutoReroute(track(2, "bed", 0, 10, map1), 1000);
        kit.wayfindFromUserLocationToAssetWithAutoReroute(cart, 1000);
        // Stopping after two starts leaves no reroute running. A surviving reroute to the bed
        // would redraw "1: 0,10;" from (1,9), and one to the cart would redraw "1: 0,10 0,0
        // 10,0;".
        kit.stopAutoReroute();
        moveUser(1, 9);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1: 0,0 10,0;", drawn());
    }

    @Test
    public void withAnIntervalOfZeroRoutesOnceAndPostsNothing() {
        Asset cart = track(1, "cart", 10, 1, map1);
        moveUser(0, 1);
        kit.wayfindFromUserLocationToAssetWithAutoReroute(cart, 0);
        assertEquals("1: 0,0 10,0;", drawn());
        // Robolectric reports Duration.ZERO when the main looper has nothing scheduled, so an
        // interval of 0 queues no reroute.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void wayfindsToTheNearestAssetOfATypeOnThePointsMap() {
        track(1, "cart", 0, 9, map1);
        Asset near = track(2, "cart", 9, 1, map1);
        track(3, "cart", 10, 0, map2);
        // The start (10,0) and the cart at (9,1) both snap to waypoint 1, so the route is that
        // single node. The cart on map 2 is not picked, though it stands at the start's own
        // coordinates.
        assertSame(near, kit.wayfindToNearestAssetOfType("cart", new Point(10, 0, 1)));
        assertEquals("1: 10,0;", drawn());
        assertNull(kit.wayfindToNearestAssetOfType("pump", new Point(10, 0, 1)));
    }

    @Test
    public void nearestAssetOnOtherMapsIsChosenByPathLength() {
        track(1, "cart", 10, 10, map2);
        Asset byPath = track(2, "cart", 100, 10, map2);
        // No cart is on map 1, so path length decides. Asset 1 at (10,10) snaps to waypoint 5,
        // which is 10+10+0+100+90 = 210 from waypoint 1. Asset 2 snaps to waypoint 4 at 120, even
        // though asset 1 is nearer in a straight line.
        assertSame(byPath, kit.wayfindToNearestAssetOfType("cart", new Point(10, 0, 1)));
        assertEquals("1: 10,0 0,0 0,10;2: 0,10 100,10;", drawn());
    }
}
