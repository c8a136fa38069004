/*
 * Carries the outcome of one ray–shape test: a hit flag and a distance along the ray, held in a
 * Fixed that each instance creates for itself.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;

public class TraceResult {

    public boolean hit;
    public Fixed distance;

    public TraceResult()
    {
        this.hit = false;
        this.distance = new Fixed();
    }

    public void TraceResult( TraceResult tr )
    {
        this.hit = tr.hit;
        this.distance.set(tr.distance);
    }

    public void set( TraceResult tr )
    {
        this.hit = tr.hit;
        this.distance.set(tr.distance);
    }
}
