/*
 * Holds one scene object as a tagged union: type selects which of the sphere, triangle or plane
 * members is used, and the constructor allocates all three.
 */
package engine3d.lib.raytracing;

public class Shape {
    public static int SPHERE   = 1;
    public static int TRIANGLE = 2;
    public static int PLANE    = 3;

    public int type;

    public Sphere sphere;
    public Triangle triangle;
    public Plane plane;

    public Shape()
    {
        sphere = new Sphere();
        triangle = new Triangle();
        plane = new Plane();
    }

}
