/*
 * Extends the fixed-point vector with per-vertex attributes: a normal with its length nl, an RGB
 * colour, texture coordinates u and v, and a set of t fields. The copy constructor, set and swap
 * move every attribute. unitNormal normalises the normal fields by the same scheme as
 * Vector3D.unit.
 */
package engine3d.lib.swap;

import engine3d.lib.math.Util;

public class Vector3DEx extends Vector3D {

  /**
   * The default normal (0, 65536, 0) is the unit vector along y in 16.16.
   */
  public int nx = 0, ny = 65536, nz = 0, nl = 0;

  public int r = 255, g = 255, b = 255;
  public int u = 0, v = 0;

  public int tx = 0, ty = 0, tz = 0, tr = 0, tg = 0, tb = 0;

  public Vector3DEx() {
  }

  public Vector3DEx(Vector3D v) {
    super(v);
  }

  public Vector3DEx(Vector3DEx v) {
    super(v);
    nx = v.nx; ny = v.ny; nz = v.nz;
    nl = v.nl;

    r = v.r;
    g = v.g;
    b = v.b;

    u = v.u;
    this.v = v.v;

    tx = v.tx;
    ty = v.ty;
    tz = v.tz;

    tr = v.tr;
    tg = v.tg;
    tb = v.tb;
  }

  /**
   * These int constructors store x, y and z as raw 16.16 values, unlike Vector3D(int,int,int),
   * which shifts them left by 16.
   */
  public Vector3DEx(int x_, int y_, int z_, int nx_, int ny_, int nz_, int nl_, int r_, int g_, int b_, int u_, int v_) {
    x = x_; y = y_; z = z_;
    nx = nx_; ny = ny_; nz = nz_;
    nl = nl_;
    r = r_; g = g_; b = b_;
    u = u_; v = v_;
  }

  public Vector3DEx(int x_, int y_, int z_, int u_, int v_) {
    x = x_; y = y_; z = z_;
    u = u_; v = v_;
  }

  public Vector3DEx(int x_, int y_, int z_) {
    x = x_; y = y_; z = z_;
  } 

  public Vector3DEx(Fixed x_, Fixed y_, Fixed z_) {
    super(x_, y_, z_);
  }


  /**
   * This overload takes Vector3DEx; a call whose argument is typed Vector3D goes to Vector3D.set
   * and copies only the position.
   */
  public void set(Vector3DEx v) {
    super.set(v);
    nx = v.nx; ny = v.ny; nz = v.nz;
    nl = v.nl;

    r = v.r;
    g = v.g;
    b = v.b;

    u = v.u;
    this.v = v.v;

    tx = v.tx;
    ty = v.ty;
    tz = v.tz;

    tr = v.tr;
    tg = v.tg;
    tb = v.tb;
  }

  public void set(int x_, int y_, int z_, int nx_, int ny_, int nz_, int nl_, int r_, int g_, int b_, int u_, int v_) {
    x = x_; y = y_; z = z_;
    nx = nx_; ny = ny_; nz = nz_;
    nl = nl_;
    r = r_; g = g_; b = b_;
    u = u_; v = v_;
  }

  public void set(int x_, int y_, int z_, int u_, int v_) {
    x = x_; y = y_; z = z_;
    u = u_; v = v_;
  }

  public static void swap(Vector3DEx V1, Vector3DEx V2) {

    Vector3DEx temp = new Vector3DEx(V2);
    V2.set(V1);
    V1.set(temp);
  }  

  // fast fixed point unit length of the normal.
  public void unitNormal() {

    int xr = nx >> 6;
    int yr = ny >> 6;
    int zr = nz >> 6;

    int length_shr6 = (Util.sqrt(((xr * xr) + (yr * yr) + (zr * zr)) >> 4) << 2);

    nx = ((nx << 6) / length_shr6) << 4;
    ny = ((ny << 6) / length_shr6) << 4;
    nz = ((nz << 6) / length_shr6) << 4;
    // nl keeps the pre-normalisation length, computed as in Vector3D.length.
    nl = length_shr6 << 6;
  }  

}
