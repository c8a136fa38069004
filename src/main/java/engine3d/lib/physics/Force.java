/*
 * Wraps a Vector3D as a force. The vector field is package-visible, so other physics classes read
 * and combine it directly, and the static add writes its result into force_res.
 */
package engine3d.lib.physics;

import engine3d.lib.math.Vector3D;

public class Force {
    Vector3D v = new Vector3D();

    public Force() {
    }

    public Force(Force force) {
        v.set(force.v);
    }

    public void set(Force force) {
        v.set(force.v);
    }

    public void add(Force force) {
        v.add(force.v);
    }

    public static void add(Force force_res, Force force1, Force force2) {
        Vector3D.add(force_res.v, force1.v, force2.v);
    }
}
