/*
 * Declares an empty public class with no fields or methods.
 */
package engine3d.lib.render.rasterization.raytracing;

public class RayTracingManager {

}
