/*
 * Stores polygons in one of two forms: while unlocked they gather in a growable java.util.Vector,
 * and lock() moves them into the fixed array with num_polygons as its count, while unLock() moves
 * them back. add and remove work only while unlocked. The set methods and print pick the form that
 * matches the lock flag.
 */
package engine3d.lib.swap;

import java.util.Vector;

public class PolygonBuffer {

  public Polygon[] array;
  public int num_polygons = 0;

  /**
   * Empty whenever the buffer is locked: lock clears it, adds are refused, and both set methods
   * clear it first.
   */
  private Vector pList = new Vector();

  private boolean isLocked = false;  

  public PolygonBuffer() {
  }

  public PolygonBuffer(PolygonBuffer va) {
    set(va);
  }

  public int getNumPolygons() {
    if(false == isLocked) {
      return pList.size();
    }
    return num_polygons;
  }

  public boolean add(Polygon poly) {
    if(true == isLocked) return false;  
    pList.addElement(poly);
    return true;
  }  

  public boolean add(int v_index0, int v_index1, int v_index2, int n_index) {
    if(true == isLocked) return false;  
    Polygon poly = new Polygon(v_index0, v_index1, v_index2, n_index);
    pList.addElement(poly);
    return true;
  }  

  public boolean add(Polygon[] mpoly, int num_polygons) {

    if(true == isLocked) return false;  
    for(int i = 0; i < num_polygons; i++) {
      pList.addElement(mpoly[i]);
    }
    return true;
  }

  public boolean remove(Polygon poly) {
    if(true == isLocked) return false;  
    // Vector.removeElement matches with equals, which Polygon does not override, so only the same
    // instance is removed.
    return pList.removeElement(poly);
  }

  public void removeAllElements(){
    array = null;
    pList.removeAllElements();
    isLocked = false;
  } 

  public void set(Polygon[] mpoly, int num_polygons) {

    array = null;

    pList.removeAllElements();

    if (true == isLocked) { // we have an array[] active
      this.num_polygons = num_polygons;
      array = new Polygon[num_polygons];

      for(int i = 0; i < num_polygons; i++) {
        array[i] = new Polygon(mpoly[i]);
      }
    } else {
      // This branch stores the caller's Polygon references rather than copies, unlike the locked
      // branch.
      for(int i = 0; i < num_polygons; i++) {
        pList.addElement(mpoly[i]);
      }
    }
  }

  public void lock() {

    if(false == isLocked) {

      num_polygons = pList.size();
      array = new Polygon[num_polygons];
      pList.copyInto(array);
      pList.removeAllElements();
      isLocked = true;
    }
  }  

  public void unLock() {

    if(true == isLocked) {

      // Order is kept, so array slot i becomes element i of pList.
      for(int i = 0; i < num_polygons; i++) {
        pList.addElement(array[i]);
      }
      array = null;
      isLocked = false;
      num_polygons = 0;
    }
  }  


  public void set(PolygonBuffer va) {

    array = null;

    pList.removeAllElements();

    num_polygons = va.num_polygons;
    isLocked = va.isLocked;

    // A locked source is deep-copied polygon by polygon; an unlocked source shares its Polygon
    // objects with this buffer.
    if(true == va.isLocked) { // copy locked object
      array = new Polygon[num_polygons];

      for(int i = 0; i < num_polygons; i++) {

        array[i] = new Polygon(va.array[i]);

      }
    } else {
      // copy unlocked object
      for(int i = 0; i < va.pList.size(); i++) {
        pList.addElement(va.pList.elementAt(i));
      }
    }
  }

  public void print() {

    System.out.println("-----------------------------------------------------");
    System.out.println(" PolygonBuffer ");
    System.out.println("  ");

    if(true == isLocked) {
      
      System.out.println(" num_polygons = " + num_polygons);
      System.out.println("  ");

      for(int i = 0; i < num_polygons; i++) {
        array[i].print();
      }

    } else {

      System.out.println(" num_polygons = " + pList.size());
      System.out.println("  ");

      for(int i = 0; i < pList.size(); i++) {
        ((Polygon)pList.elementAt(i)).print();
      }
    }

    System.out.println("  ");
    System.out.println("-----------------------------------------------------");
  }

}
