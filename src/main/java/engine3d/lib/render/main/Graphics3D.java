/*
 * Declares an empty public class with no members.
 */
package engine3d.lib.render.main;

public class Graphics3D {
}
