/*
 * Holds one triangle as three vertex indices and a normal index into the owning object's vertex
 * and normal lists; the constructors and set copy these four ints.
 */
package engine3d.lib.swap;

public class Polygon {

  public int i0;
  public int i1;
  public int i2;
  /**
   * Index into nList; Object3D.add sets it to the normal appended for this triangle.
   */
  public int in;

  public Polygon() {
    i0 = 0;
    i1 = 0;
    i2 = 0;
    in = 0;
  }

  public Polygon(Polygon poly) {
    i0 = poly.i0;
    i1 = poly.i1;
    i2 = poly.i2;
    in = poly.in;
  }

  public Polygon(int v_index0, int v_index1, int v_index2, int n_index) {

    i0 = v_index0;
    i1 = v_index1;
    i2 = v_index2;
    in = n_index;

  }

  public void set(Polygon poly) {
    i0 = poly.i0;
    i1 = poly.i1;
    i2 = poly.i2;
    in = poly.in;
  }

  public void set(int v_index0, int v_index1, int v_index2, int n_index) {

    i0 = v_index0;
    i1 = v_index1;
    i2 = v_index2;
    in = n_index;

  }



  public void print() {

    System.out.println("  ");
    System.out.println(" Polygon ");
    System.out.print(" i0 = " + i0);
    System.out.print(" i1 = " + i1);
    System.out.println(" i2 = " + i2);
    System.out.println(" in = " + in);
    System.out.println("  ");

  }

}
