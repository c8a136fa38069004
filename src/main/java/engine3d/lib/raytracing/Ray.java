/*
 * Holds a ray's origin and direction. The copy constructor and set take both from another ray.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Vector3D;

public class Ray {
    public Vector3D origin = new Vector3D();
    public Vector3D direction = new Vector3D();
    public Ray(){
    }

    public Ray (Ray r){
        origin.set(r.origin);
        direction.set(r.direction);
    }

    public void set (Ray r){
        origin.set(r.origin);
        direction.set(r.direction);
    }
}
