/*
 * Runs the same add, lock, clear and unlock sequence on the vertex, polygon, object and
 * swap-vertex buffers, then reads each count back.
 */
package engine3d.lib.container;

import static org.junit.Assert.*;

import engine3d.lib.game.Object3D;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

import org.junit.Test;

/**
 * The list and array buffers: emptying a locked buffer leaves it empty and unlocked.
 */
public class BufferTest
{
    @Test
    public void removeAllElementsEmptiesALockedBufferAndUnlocksIt()
    {
        Vertex3DBuffer vertices = new Vertex3DBuffer();
        vertices.add(new Vector3DEx());
        vertices.Lock();
        vertices.removeAllElements();
        vertices.UnLock();
        assertEquals(0, vertices.getNumVertices());
        // A successful add after UnLock shows the vertex buffer accepts elements again.
        assertTrue(vertices.add(new Vector3DEx()));

        PolygonBuffer polygons = new PolygonBuffer();
        polygons.add(new Polygon(0, 1, 2, 0));
        polygons.Lock();
        polygons.removeAllElements();
        polygons.UnLock();
        assertEquals(0, polygons.getNumPolygons());

        Object3DBuffer objects = new Object3DBuffer();
        objects.add(new Object3D());
        objects.Lock();
        objects.removeAllElements();
        objects.UnLock();
        // The object buffer reports its count through getNumVertices.
        assertEquals(0, objects.getNumVertices());

        Vertex3DExBuffer swapVertices = new Vertex3DExBuffer();
        swapVertices.add(new engine3d.lib.swap.Vector3DEx());
        // The swap-package buffer spells its lock calls in lower case.
        swapVertices.lock();
        swapVertices.removeAllElements();
        swapVertices.unLock();
        assertEquals(0, swapVertices.getNumVertices());
    }
}
