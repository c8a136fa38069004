/*
 * Stores a sphere's centre, radius, colour and reflect value, and tests a ray against it. Each
 * constructor builds fresh member objects and then calls set on them with the arguments. Intersect
 * returns a new TraceResult holding the nearer hit distance along the ray, and GetNormal gives the
 * unit surface normal at a hit point.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class Sphere {

    public Vector3D center;
    public Fixed radius;
    public fRGBA rgba;
    public Fixed reflect;

    public Sphere() {
        this.center = new Vector3D();
        this.radius = new Fixed();
        this.rgba = new fRGBA();
        this.reflect = new Fixed();
    }

    public Sphere(Fixed cx, Fixed cy, Fixed cz, Fixed rd, Fixed R, Fixed G, Fixed B, Fixed rl)
    {
        this.center = new Vector3D();
        this.radius = new Fixed();
        this.rgba = new fRGBA();
        this.reflect = new Fixed();

        this.center.set(cx,cy,cz);
        this.radius.set(rd);
        this.rgba.set(R,G,B);
        this.reflect.set(rl);
    }

    public Sphere( Fixed cx, Fixed cy, Fixed cz, Fixed rd, fRGBA rgba_ , Fixed rl)
    {
        this.center = new Vector3D();
        this.radius = new Fixed();
        this.rgba = new fRGBA();
        this.reflect = new Fixed();

        this.center.set(cx,cy,cz);
        this.radius.set(rd);
        this.rgba.set(rgba_);
        this.reflect.set(rl);
    }

    public Sphere( Vector3D center_, Fixed rd, fRGBA rgba_ , Fixed rl)
    {
        this.center = new Vector3D();
        this.radius = new Fixed();
        this.rgba = new fRGBA();
        this.reflect = new Fixed();

        this.center.set(center_);
        this.radius.set(rd);
        this.rgba.set(rgba_);
        this.reflect.set(rl);
    }

    public TraceResult Intersect( Ray ray)
    {
        TraceResult result = new TraceResult();

        Vector3D RayToSphereDir = new Vector3D();
        Fixed RayToSphereLength = new Fixed();
        Fixed IntersectPoint = new Fixed();
        Fixed SquaredPoint = new Fixed();

        // c-o
        Vector3D.sub( RayToSphereDir , center , ray.origin);

        // Squared Length of Vector RayToSphereDirlength
        RayToSphereLength.data = Vector3D.innerProduct( RayToSphereDir, RayToSphereDir);

        IntersectPoint.data = Vector3D.innerProduct( RayToSphereDir, ray.direction);


        // If the centre projects behind the ray origin, the test reports a miss at once.
        if( IntersectPoint.data <  0)
        {
            result.hit = false;
            return result;
        }

        // This is r² − (|L|² − tca²), the squared half-chord length. A negative value means the
        // ray passes outside the sphere. Example: eye (0,0,-500), direction (0,0,1), centre
        // (0,-50,100), r = 100 gives |L|² = 362500, tca = 600 and 10000 − 362500 + 360000 = 7500.
        SquaredPoint.data = (Fixed.mul(radius,radius).data - RayToSphereLength.data) + (Fixed.mul(  IntersectPoint, IntersectPoint).data);

        if( SquaredPoint.data < 0)
        {
            result.hit = false;
            return result;
        }

        result.hit = true;

        // This takes the nearer of the two roots, tca − √(half-chord²); in the example above, 600
        // − 86.6 ≈ 513.4. The formula assumes a unit-length direction.
        result.distance.data = IntersectPoint.data -  Fixed.sqrt(SquaredPoint).data;

        return result;
    }

    /**
     * Subtracting the centre and normalizing gives the outward unit normal, provided the point
     * lies on the surface.
     */
    public Vector3D GetNormal( Vector3D RayShapeIntersect)
    {
        Vector3D normal = new Vector3D();

        Vector3D.sub( normal, RayShapeIntersect, center);

        normal.unit();

        return normal;
    }
}
