/*
 * Stand-in for the AffineTrans class of Motorola's handset 3D API (com.motorola.graphics.j3d),
 * which no registry serves: the fields the engine reads, nothing more.
 */
package com.motorola.graphics.j3d;

public class AffineTrans
{
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;
}
