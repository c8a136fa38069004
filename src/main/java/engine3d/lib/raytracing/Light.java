/*
 * Pairs a position with a 16.16 fixed-point color. The Fixed constructor sets only red, green and
 * blue, so alpha stays 0.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class Light {

    public Vector3D position = new Vector3D();
    public fRGBA rgba = new fRGBA();

    public Light(){
    }

    public Light(Vector3D pos, Fixed R, Fixed G, Fixed B){

        position.set(pos);
        rgba.set(R, G, B);
    }

    public Light(Vector3D pos, fRGBA rgba_){

        position.set(pos);
        rgba.set(rgba_);
    }
}
