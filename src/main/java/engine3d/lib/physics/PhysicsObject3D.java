/*
 * Declares a physics class that has no fields or methods.
 */
package engine3d.lib.physics;

public class PhysicsObject3D {
}
