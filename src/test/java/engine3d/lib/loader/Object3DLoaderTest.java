/*
 * Loads small ASCII scene files, read by name, into Object3D instances. It checks the vertex and
 * face counts, the parsed 16.16 coordinates and indices, and that each missing or malformed input
 * makes loadASC return false. setFixed is checked directly on decimal strings.
 */
package engine3d.lib.loader;

import static org.junit.Assert.*;

import engine3d.lib.game.Object3D;
import engine3d.lib.math.Fixed;

import org.junit.Test;

public class Object3DLoaderTest
{
    private final Object3DLoader loader = new Object3DLoader();

    @Test
    public void loadsAnAsciiSceneIntoALockedObject()
    {
        Object3D obj = new Object3D();
        assertTrue(loader.loadASC("triangle.asc", obj));

        assertEquals(3, obj.vList.num_vertices);
        assertEquals(98304, obj.vList.Array[1].x);              // 1.5
        // A tolerance of 1 raw unit lets the parsed -0.5 be off by one.
        assertEquals(-32768, obj.vList.Array[1].z, 1);          // -0.5
        assertEquals(-131072, obj.vList.Array[2].y);            // -2.0
        assertEquals(1, obj.polygonBuffer.num_polygons);
        assertEquals(1, obj.polygonBuffer.Array[0].i1);
        assertEquals(2, obj.polygonBuffer.Array[0].i2);
        // 131072 raw is 2.0.
        assertEquals("Lock computes the radius", 131072, obj.max_radius.data);
    }

    @Test
    public void aMissingFileOrAMalformedCountFails()
    {
        assertFalse(loader.loadASC("no-such-file.asc", new Object3D()));
        assertFalse(loader.loadASC("bad-count.asc", new Object3D()));
    }

    @Test
    public void aMissingOrUnparsableVertexOrFaceLineFails()
    {
        assertFalse(loader.loadASC("missing-vertex.asc", new Object3D()));
        assertFalse(loader.loadASC("bad-vertex.asc", new Object3D()));
        assertFalse(loader.loadASC("bad-face.asc", new Object3D()));
    }

    @Test
    public void setFixedParsesIntegersFractionsAndSigns()
    {
        Fixed f = new Fixed();
        loader.setFixed("12", f);
        // An integer string becomes its value shifted into the upper 16 bits.
        assertEquals(12 << 16, f.data);
        loader.setFixed("-1.250000", f);
        // Traced: -1.25 × 65536 = -81920.
        assertEquals(-81920, f.data);
        loader.setFixed("-0.500000", f);   // '-0' keeps its sign
        assertEquals(-32768, f.data, 1);
        assertFalse(loader.setFixed("x.5", f)); // unparsable: f keeps its value
        assertEquals(-32768, f.data, 1);
    }
}
