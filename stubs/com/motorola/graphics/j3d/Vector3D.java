/*
 * Stand-in for the Vector3D class of Motorola's handset 3D API (com.motorola.graphics.j3d),
 * which no registry serves: the fields the engine reads, nothing more.
 */
package com.motorola.graphics.j3d;

public class Vector3D
{
    public int x, y, z;
}
