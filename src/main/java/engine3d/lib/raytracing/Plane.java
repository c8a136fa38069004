/*
 * Describes an infinite plane by a unit normal n and an offset d with n·p + d = 0, plus the color
 * and reflectivity that the ray tracer reads.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class Plane {

    public Vector3D normal = new Vector3D();
    public Fixed d = new Fixed();
    public fRGBA rgba = new fRGBA();
    public Fixed reflect = new Fixed();

    public Plane() {
    }

    public Plane(Vector3D p, Vector3D n, fRGBA rgba_, Fixed rl) {
        normal.set(n);
        normal.unit();
        d.data = -(p.innerProduct(normal));
        rgba.set(rgba_);
        reflect.set(rl);
    }

    public TraceResult Intersect(Ray ray) {

        TraceResult result = new TraceResult();
        Fixed rayD = new Fixed();
        result.hit = false;
        rayD.data = (normal.innerProduct(ray.direction));

        // A direction nearly perpendicular to the normal runs parallel to the plane and counts as
        // a miss.
        if (rayD.data < Fixed.MIN_SPECIAL_01 && rayD.data > -Fixed.MIN_SPECIAL_01)
            return result;

        Fixed originD = new Fixed();

        // Solves n·(o + t·dir) + d = 0 for t. A plane through (0,0,5) with normal (0,0,1) has d =
        // -5, so a ray from the origin along +z gets t = 5.
        originD.data = -(normal.innerProduct(ray.origin) + d.data);
        Fixed intersectDist = Fixed.div(originD, rayD);

        // Anything that is super close, do not acknowledge
        if (intersectDist.data < Fixed.MIN_SPECIAL_02)
            return result;

        result.hit = true;
        result.distance = intersectDist;

        return result;
    }

    public Vector3D GetNormal() {
        return normal;
    }
}
