package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class Triangle {

    public Vector3D p1;
    public Vector3D p2;
    public Vector3D p3;

    public fRGBA rgba;
    public Fixed reflect;

    public Triangle()
    {
        this.p1 = new Vector3D();
        this.p2 = new Vector3D();
        this.p3 = new Vector3D();

        this.rgba = new fRGBA();
        this.reflect = new Fixed();
    }

    public Triangle(Vector3D P1, Vector3D P2, Vector3D P3, Fixed R,Fixed G, Fixed B, Fixed rl)
    {
        this.p1 = new Vector3D();
        this.p2 = new Vector3D();
        this.p3 = new Vector3D();

        this.rgba = new fRGBA();
        this.reflect = new Fixed();

        this.p1.set(P1);
        this.p2.set(P2);
        this.p3.set(P3);

        this.rgba.set(R,G,B);
        this.reflect.set(rl);
    }

    public Triangle(Vector3D P1, Vector3D P2, Vector3D P3, fRGBA rgba_ , Fixed rl)
    {
        this.p1 = new Vector3D();
        this.p2 = new Vector3D();
        this.p3 = new Vector3D();

        this.rgba = new fRGBA();
        this.reflect = new Fixed();

        this.p1.set(P1);
        this.p2.set(P2);
        this.p3.set(P3);

        this.rgba.set(rgba_);
        this.reflect.set(rl);
    }


    /**
     * Barycentric test with the divisions deferred: test1 and test2 are weights scaled by det, and
     * only the distance is divided. Winding matters. For p1 (0,0,10), p2 (0,1,10), p3 (1,0,10) and
     * a ray from the origin along +z, det is 1 and the distance is 10. Swapping p2 and p3 gives
     * det -1, a miss.
     */
    public TraceResult Intersect(Ray ray)
    {
        TraceResult result = new TraceResult();

        result.hit =  false;

        Vector3D vecAB = new Vector3D();
        Vector3D vecAC = new Vector3D();

        Vector3D.sub( vecAB, p2, p1);
        Vector3D.sub( vecAC, p3, p1);


        Vector3D cross = new Vector3D();

        Vector3D.outerProduct( cross, ray.direction, vecAC);

        Fixed det = new Fixed();

        // The check below MIN_SPECIAL_01 rejects near-parallel rays and also triangles seen from
        // the back, since a negative det fails too.
        det.data = Vector3D.innerProduct( vecAB, cross);

        // If this is very close to zero, the ray is on the same plane as the triangle
        if( det.data < Fixed.MIN_SPECIAL_01)
        {
            result.hit = false;
            return result;
        }

        //Do the Barycentric Test...
        //
        //Used to discover when the ray is inside the triangle, and to calculate the precise
        //intersection point with the plane that contains the triangle...

        Vector3D rayPointVec = new Vector3D();

        Vector3D.sub( rayPointVec, ray.origin, p1);

        Fixed test1 = new Fixed();

        test1.data = rayPointVec.innerProduct(cross);

        // Comparing against det without dividing works only because det is positive here.
        if( test1.data < 0 || test1.data > det.data )
        {
            result.hit = false;
            return result;
        }

        Vector3D cross2 = new Vector3D();

        Vector3D.outerProduct( cross2, rayPointVec,  vecAB);

        Fixed test2 = new Fixed();

        test2.data = Vector3D.innerProduct(ray.direction, cross2);

        // If test1 + test2 exceeds det, the point lies past the edge from p2 to p3.
        if( test2.data < 0 || test1.data + test2.data > det.data )
        {
            result.hit = false;
            return result;
        }

        // We must have intersection with the triangle.  Now we will get
        // the exact distance of intersection along the ray direction.
        // This is done by getting a rough distance value, and dividing out
        // by the determinant.

        result.distance.data = vecAC.innerProduct(cross2);

        // Divides out det to turn the scaled value into distance along the ray.
        result.distance.div(det);

        result.hit = true;

        return result;
    }

    /**
     * Unit normal (p2 - p1) x (p3 - p1). For the winding Intersect accepts, it faces the ray
     * origin, e.g. (0,0,-1) in the example above.
     */
    public Vector3D GetNormal()
    {
        Vector3D normal = new Vector3D();
        Vector3D np1 = new Vector3D();
        Vector3D np2 = new Vector3D();

        Vector3D.sub( np1, p2, p1);
        Vector3D.sub( np2, p3, p1);

        Vector3D.outerProduct(normal, np1, np2);

        normal.unit();

        return normal;
    }

}
