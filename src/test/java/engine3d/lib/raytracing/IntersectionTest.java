/*
 * Intersects rays from the origin with a unit sphere, a plane and a triangle. It reads hit and the
 * 16.16 distance from each TraceResult, and the surface normals from GetNormal.
 */
package engine3d.lib.raytracing;

import static org.junit.Assert.*;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

import org.junit.Test;

/**
 * Ray and shape intersection on small values; every ray starts at the origin.
 */
public class IntersectionTest
{
    private static final int NEAR = 256;

    private static Ray ray(int dx, int dy, int dz)
    {
        Ray ray = new Ray();
        ray.direction.set(dx, dy, dz);
        return ray;
    }

    private static Sphere sphere(int cz)
    {
        return new Sphere(new Vector3D(0, 0, cz), new Fixed(1), new fRGBA(), new Fixed());
    }

    @Test
    public void sphereIsHitAtItsNearSurfaceAndMissedBesideOrBehind()
    {
        TraceResult hit = sphere(5).Intersect(ray(0, 0, 1));
        assertTrue(hit.hit);
        // The centre is 5 along z and the radius is 1, so the near surface is at 4.0.
        assertEquals(4 << 16, hit.distance.data, NEAR);

        assertFalse(sphere(5).Intersect(ray(0, 1, 0)).hit);
        assertFalse(sphere(-5).Intersect(ray(0, 0, 1)).hit);
        // At the hit point (0,0,4) the unit normal points back toward the ray, along -z.
        assertEquals(-65536, sphere(5).GetNormal(new Vector3D(0, 0, 4)).z, NEAR);
    }

    @Test
    public void planeIsHitAlongTheRayFromEitherSideButNotWhenParallelOrBehind()
    {
        // The plane passes through (0,0,5) with normal +z, so the ray along +z meets it at 5.0.
        Plane plane = new Plane(new Vector3D(0, 0, 5), new Vector3D(0, 0, 1), new fRGBA(), new Fixed());
        TraceResult hit = plane.Intersect(ray(0, 0, 1));
        assertTrue(hit.hit);
        assertEquals(5 << 16, hit.distance.data, NEAR);

        // A ray along x runs parallel to the plane.
        assertFalse(plane.Intersect(ray(1, 0, 0)).hit);
        assertFalse("moving away from its back", plane.Intersect(ray(0, 0, -1)).hit);
        Plane facing = new Plane(new Vector3D(0, 0, 5), new Vector3D(0, 0, -1), new fRGBA(), new Fixed());
        // Turning the normal to face the ray gives the same distance.
        assertEquals(5 << 16, facing.Intersect(ray(0, 0, 1)).distance.data, NEAR);
        Plane behind = new Plane(new Vector3D(0, 0, -5), new Vector3D(0, 0, 1), new fRGBA(), new Fixed());
        // With the plane at z = -5, the meeting point would lie behind the origin.
        assertFalse(behind.Intersect(ray(0, 0, 1)).hit);
    }

    @Test
    public void triangleIsHitFromItsFrontWindingOnly()
    {
        // A right triangle in the plane z = 10; the ray along z meets it exactly at corner p1.
        Vector3D p1 = new Vector3D(0, 0, 10), p2 = new Vector3D(0, 1, 10), p3 = new Vector3D(1, 0, 10);
        Fixed zero = new Fixed();
        Triangle front = new Triangle(p1, p2, p3, zero, zero, zero, zero);
        TraceResult hit = front.Intersect(ray(0, 0, 1));
        assertTrue(hit.hit);
        assertEquals(10 << 16, hit.distance.data, NEAR);
        // Its normal points along -z, toward the origin.
        assertEquals(-65536, front.GetNormal().z, NEAR);

        // Swapping p2 and p3 reverses the winding, and that triangle is not hit.
        assertFalse(new Triangle(p1, p3, p2, zero, zero, zero, zero).Intersect(ray(0, 0, 1)).hit);
        Ray beside = ray(0, 0, 1);
        beside.origin.set(2, 2, 0);
        // From (2,2,0) the ray meets z = 10 at (2,2), outside a triangle whose legs are 1 long.
        assertFalse(front.Intersect(beside).hit);
    }
}
