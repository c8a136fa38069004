package engine3d.lib.swap;

import com.motorola.graphics.j3d.AffineTrans;

import javax.microedition.lcdui.Graphics;

public class Test {

  /**
   * Times two ways of taking the dot product of 5000 vector pairs and draws each time in
   * milliseconds.
   */
  public static void run1(Graphics g) {

    int MAX_SIZE = 5000;

    long timeStart = 0;
    long timeEnd = 0;
    long avg_time = 0;

    String t0 = " .innerProduct ";
    String t1 = " .dot ";

    // The int constructor shifts to 16.16, so these components are 300.0 and 600.0.
    Vector3D v0 = new Vector3D(300, 300, 300);
    Vector3D v1 = new Vector3D(600, 600, 600);

    Vector3D v2 = new Vector3D();

    int i;

    Vector3D[] vm0 = new Vector3D[MAX_SIZE];
    Vector3D[] vm1 = new Vector3D[MAX_SIZE];

    int[] im0 = new int[MAX_SIZE];

    // Inputs are built before the clock starts, so allocation is not timed.
    for(i = 0; i < MAX_SIZE; i++) {

      vm0[i] = new Vector3D(v0);
      vm1[i] = new Vector3D(v1);
    }

    timeStart = System.currentTimeMillis();

    for(i = 0; i < MAX_SIZE; i++) {

      im0[i] = vm1[i].innerProduct(vm0[i]);
    }

    timeEnd = System.currentTimeMillis();


    // draw results to screen:
    String s = String.valueOf(String.valueOf(t0)).concat(String.valueOf(String.valueOf(timeEnd - timeStart)));

    g.setColor(0);
    // MIDP treats anchor 0 as TOP|LEFT; y values 32 and 48 keep the two lines apart.
    g.drawString(s, 0, 32, 0);

    // carry out the test:
    timeStart = System.currentTimeMillis();


    for(i = 0; i < MAX_SIZE; i++) {

      Vector3D va=vm0[i];
      Vector3D vb=vm1[i];

      // An inlined product over the same pairs, timed against the method call above.
      im0[i] = (va.x * vb.x + va.y * vb.y + va.z * vb.z) >> 12;

    }
    timeEnd = System.currentTimeMillis();
    // draw results on screen:
    s = String.valueOf(String.valueOf(t1)).concat(String.valueOf(String.valueOf(timeEnd - timeStart)));
    g.setColor(0);
    g.drawString(s, 0, 48, 0);
  }

  private static void printV3D(com.motorola.graphics.j3d.Vector3D v ) {

    System.out.println(" ");
    System.out.println(String.valueOf(String.valueOf(new StringBuffer(" x= ").append(v.x).append(" y= ").append(v.y).append(" z= ").append(v.z))));

  }


  private static void printAT(AffineTrans at) {

    System.out.println(" ");
    System.out.println(String.valueOf(String.valueOf(new StringBuffer(" M00= ").append(at.m00).append(" M01= ").append(at.m01).append(" M02= ").append(at.m02).append(" M03= ").append(at.m03))));
    System.out.println(String.valueOf(String.valueOf(new StringBuffer(" M10= ").append(at.m10).append(" M11= ").append(at.m11).append(" M12= ").append(at.m12).append(" M13= ").append(at.m13))));

    System.out.println(String.valueOf(String.valueOf(new StringBuffer(" M20= ").append(at.m20).append(" M21= ").append(at.m21).append(" M22= ").append(at.m22).append(" M23= ").append(at.m23))));

  }

}
