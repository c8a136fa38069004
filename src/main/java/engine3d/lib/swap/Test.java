/*
 * Times two ways of taking the dot product of 16.16 vectors over 5000 pairs and draws the elapsed
 * milliseconds onto a MIDP Graphics. The remaining helpers print Motorola j3d vectors and affine
 * transforms to standard output.
 */
package engine3d.lib.swap;

import com.motorola.graphics.j3d.AffineTrans;

import javax.microedition.lcdui.Graphics;

public class Test {

  public static void run1(Graphics g) {

    int MAX_SIZE = 5000;

    long timeStart = 0;
    long timeEnd = 0;
    long avg_time = 0;

    String t0 = " .innerProduct ";
    String t1 = " .dot ";

    Vector3D v0 = new Vector3D(300, 300, 300);
    Vector3D v1 = new Vector3D(600, 600, 600);

    Vector3D v2 = new Vector3D();

    int i;

    Vector3D[] vm0 = new Vector3D[MAX_SIZE];
    Vector3D[] vm1 = new Vector3D[MAX_SIZE];

    int[] im0 = new int[MAX_SIZE];

    for(i = 0; i < MAX_SIZE; i++) {

      vm0[i] = new Vector3D(v0);
      vm1[i] = new Vector3D(v1);
    }

    timeStart = System.currentTimeMillis();

    for(i = 0; i < MAX_SIZE; i++) {

      // Results go into im0 only so the call has a target; they are never read.
      im0[i] = vm1[i].innerProduct(vm0[i]);
    }

    timeEnd = System.currentTimeMillis();


    // draw results to screen:
    String s = t0 + (timeEnd - timeStart);

    g.setColor(0);
    // Colour 0 is black, and MIDP reads anchor 0 as top-left; the second result is drawn at y 48.
    g.drawString(s, 0, 32, 0);

    // carry out the test:
    timeStart = System.currentTimeMillis();


    for(i = 0; i < MAX_SIZE; i++) {

      Vector3D va=vm0[i];
      Vector3D vb=vm1[i];

      // The inline form multiplies the raw 16.16 values and shifts by 12, without the per-operand
      // >>6 that innerProduct applies, so the two loops compute different numbers.
      im0[i] = (va.x * vb.x + va.y * vb.y + va.z * vb.z) >> 12;

    }
    timeEnd = System.currentTimeMillis();
    // draw results on screen:
    s = t1 + (timeEnd - timeStart);
    g.setColor(0);
    g.drawString(s, 0, 48, 0);
  }

  private static void printV3D(com.motorola.graphics.j3d.Vector3D v ) {

    System.out.println(" ");
    System.out.println(" x= " + v.x + " y= " + v.y + " z= " + v.z);

  }


  private static void printAT(AffineTrans at) {

    System.out.println(" ");
    System.out.println(" M00= " + at.m00 + " M01= " + at.m01 + " M02= " + at.m02 + " M03= " + at.m03);
    System.out.println(" M10= " + at.m10 + " M11= " + at.m11 + " M12= " + at.m12 + " M13= " + at.m13);

    System.out.println(" M20= " + at.m20 + " M21= " + at.m21 + " M22= " + at.m22 + " M23= " + at.m23);

  }

}
