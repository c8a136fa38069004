/*
 * Stand-in for the Util3D class of Motorola's handset 3D API (com.motorola.graphics.j3d), which
 * no registry serves. Only the members the engine calls.
 */
package com.motorola.graphics.j3d;

public class Util3D
{
    /**
     * Angle in units of 4096 to a full turn; the result has 4096 for 1.0.
     */
    public static int sin(int a)
    {
        return (int) Math.round(Math.sin(a * Math.PI / 2048) * 4096);
    }

    public static int cos(int a)
    {
        return (int) Math.round(Math.cos(a * Math.PI / 2048) * 4096);
    }

    /**
     * Integer square root, rounded down.
     */
    public static int sqrt(int x)
    {
        if (x < 0)
            throw new IllegalArgumentException("sqrt of a negative number: " + x);
        return (int) Math.sqrt(x);
    }
}
