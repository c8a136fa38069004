/*
 * Checks that static swap exchanges the fields of two vectors, and that a triangle added by vertex
 * indices has its face normal after the object is locked.
 */
package engine3d.lib.swap;

import static org.junit.Assert.*;

/**
 * The swap package's own vectors and mesh.
 */
public class SwapPackageTest
{
    @org.junit.Test
    public void staticSwapExchangesTheCallersVectors()
    {
        Vector3D a = new Vector3D(1, 2, 3), b = new Vector3D(4, 5, 6);
        Vector3D.swap(a, b);
        // Vector3D stores 4 as 4 << 16 = 262144, while Vector3DEx below keeps values unshifted.
        assertEquals(4 << 16, a.x);
        assertEquals(3 << 16, b.z);

        Vector3DEx c = new Vector3DEx(1, 2, 3, 7, 8), d = new Vector3DEx(4, 5, 6, 9, 10);
        Vector3DEx.swap(c, d);
        assertEquals(4, c.x);
        assertEquals(10, c.v);
        assertEquals(7, d.u);
    }

    @org.junit.Test
    public void trianglesAddedByIndexKeepTheirNormalsThroughLock()
    {
        Object3D obj = new Object3D();
        obj.add(new Vector3DEx(0, 0, 0));
        obj.add(new Vector3DEx(65536, 0, 0));
        obj.add(new Vector3DEx(0, 65536, 0));
        obj.add(0, 1, 2);
        obj.lock();

        // (1,0,0) x (0,1,0) = (0,0,1)
        Vector3DEx normal = obj.nList.array[obj.polygonBuffer.array[0].in];
        // 65536 is one unit, the same scale as the vertex coordinates; the normal is found through
        // the first polygon's in index into nList.
        assertEquals(0, normal.x);
        assertEquals(65536, normal.z);
    }
}
