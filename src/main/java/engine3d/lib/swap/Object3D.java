/*
 * Builds a triangle mesh from vertices in vList, per-triangle normals in nList and index triangles
 * in polygonBuffer, placed by a position and a world matrix. While unlocked, triangles can be
 * added. lock() freezes the three buffers and rebuilds mworld from position, after which mul, div
 * and the shifts rescale the vertex array. compute_radius also needs the locked state because it
 * walks vList.array through mworld.
 */
package engine3d.lib.swap;

import engine3d.lib.container.Vertex3DExBuffer;

public class Object3D {

  PolygonBuffer polygonBuffer = new PolygonBuffer();
  Vertex3DExBuffer vList = new Vertex3DExBuffer();
  Vertex3DExBuffer nList = new Vertex3DExBuffer();

  Matrix4X3 mworld = new Matrix4X3(); // world matrix
  Vector3D  position = new Vector3D(0,0,0); // object position

  /**
   * Largest position-to-vertex distance found by compute_radius; starts at 0 and only grows.
   */
  Fixed max_radius = new Fixed(0);

  /**
   * True blocks adds; false blocks mul, div and the shifts.
   */
  private boolean isLocked = false;

  public int state = 0;


  // constructors:
  public Object3D() {
  }


  public Object3D(Object3D obj) {
    set(obj);
  }  


  /**
   * Copies the lock flag, all three buffers, mworld, position and max_radius; the public state
   * field keeps its value.
   */
  public void set(Object3D obj) {

    isLocked = obj.isLocked;

    vList.set(obj.vList);
    nList.set(obj.nList);
    polygonBuffer.set(obj.polygonBuffer);

    mworld.set(obj.mworld);
    position.set(obj.position);
    max_radius.set(obj.max_radius);

  }  


  // position and world matrix setting methods:
  public void setPosition(int x, int y, int z) {
    // Values are stored unshifted, so they must already be 16.16. mworld.setProjRow then takes
    // position without the identity reset that build_matrix does first.
    position.setAsRemainder(x,y,z);
    mworld.setProjRow(position);
  }


  // data setting methods
  public void add(Vector3DEx v0) {
    vList.add(v0);
  }

  public void add(Polygon poly) {

    if(true == isLocked) return; // cannot add after being locked.
    polygonBuffer.add(poly);

  }

  // data setting methods
  public void add(int v_index0, int v_index1, int v_index2) {

    if(true == isLocked) return; // cannot add after being locked.

    // The indices read vList.array, which exists once the vertices added so far are locked in;
    // vertices added after the first triangle are refused.
    vList.lock();

    Vector3DEx v1 = new Vector3DEx();
    Vector3DEx v2 = new Vector3DEx();

    // These are the edges from vertex v_index0 to the other two. Their cross product is left in
    // v1's x, y and z, and unitNormal then works on v1's normal fields before v1 joins nList.
    Vector3D.sub(v1, vList.array[v_index1], vList.array[v_index0]);
    Vector3D.sub(v2, vList.array[v_index2], vList.array[v_index0]);

    v1.outerProduct(v2);
    v1.unitNormal();
    nList.add(v1);

    // The normal index is the last nList slot, the entry just appended.
    Polygon poly = new Polygon(v_index0, v_index1, v_index2, nList.getNumVertices() - 1);

    polygonBuffer.add(poly);

  }

  public void mul(Fixed fixed_d) {

    if(false == isLocked) return; // cannot operate before being locked.

    for(int i = 0; i < vList.num_vertices; i++) {
      vList.array[i].mul(fixed_d);
    }

  }

  public void div(Fixed fixed_d) {

    if(false == isLocked) return; // cannot operate before being locked.

    for(int i = 0; i < vList.num_vertices; i++) {
      vList.array[i].div(fixed_d);
    }

  }

  /**
   * Each coordinate is multiplied by 2^shiffle, e.g. shift_left(1) turns 1.5 (98304) into 3.0
   * (196608).
   */
  public void shift_left(int shiffle) {

    if(false == isLocked) return; // cannot operate before being locked.

    for(int i = 0; i < vList.num_vertices; i++) {
      vList.array[i].shift_left(shiffle);
    }

  }

  public void shift_right(int shiffle) {

    if(false == isLocked) return; // cannot operate before being locked.

    for(int i = 0; i < vList.num_vertices; i++) {
      vList.array[i].shift_right(shiffle);
    }

  }

  // lock
  public void lock() {

    // Buffers lock only on the first call, but mworld is rebuilt on every call, so locking again
    // after setPosition refreshes the matrix.
    if(false == isLocked) {
      vList.lock(); 
      nList.lock();
      polygonBuffer.lock();
    }

    build_matrix();

    isLocked = true;

  }

  public void unlock() {

    if(true == isLocked) {
      vList.unLock();
      nList.unLock();
      polygonBuffer.unLock();
    }

    isLocked = false;

  }

  // build world matrix
  private void build_matrix() {
    // Starting from identity discards earlier contents, leaving only what setProjRow writes from
    // position.
    mworld.setIdentity();
    mworld.setProjRow(position);
  }

  // compute radius
  private boolean compute_radius() {

    Fixed distance = new Fixed();
    Vector3D v = new Vector3D();

    // Returns false without touching max_radius when unlocked.
    if(false == isLocked) return false;

    int num_vertices = vList.num_vertices;

    for(int i = 0; i < num_vertices; i++) {

      // Each vertex is carried through mworld into v and measured from position. max_radius is
      // never reset here, so repeated calls keep the largest distance ever found.
      mworld.transform(v, vList.array[i]);

      distance.data = position.distance(v);
      max_radius.print();
      if(distance.data > max_radius.data) {
        max_radius.data = distance.data;
      }
    }

    return true;
  }

  public void print() {

    System.out.println("  ");
    System.out.println("  ");
    System.out.println("-----------------------------------------------------");
    System.out.println(" Object3D ");
    System.out.println("  ");

    System.out.println(" position =  ");
    position.print();

    System.out.println("  ");
    System.out.println(" max_radius =  ");
    max_radius.print();

    System.out.println("  ");
    System.out.println(" mworld =  ");
    mworld.print();

    System.out.println("  ");
    System.out.println(" vList = ");
    vList.print();

    System.out.println("  ");
    System.out.println(" polygonBuffer = ");
    polygonBuffer.print();

    System.out.println("  ");

    System.out.println("----------------------------------------------------");
    System.out.println("  ");
    System.out.println("  ");
  }

  /**
   * Same layout as print, but lists nList instead of vList.
   */
  public void printt() {

    System.out.println("  ");
    System.out.println("  ");
    System.out.println("-----------------------------------------------------");
    System.out.println(" Object3D ");
    System.out.println("  ");

    System.out.println(" position =  ");
    position.print();

    System.out.println("  ");
    System.out.println(" max_radius =  ");
    max_radius.print();

    System.out.println("  ");
    System.out.println(" mworld =  ");
    mworld.print();

    System.out.println("  ");
    System.out.println(" nList = ");
    nList.print();

    System.out.println("  ");
    System.out.println(" polygonBuffer = ");
    polygonBuffer.print();

    System.out.println("  ");

    System.out.println("----------------------------------------------------");
    System.out.println("  ");
    System.out.println("  ");
  }



}
