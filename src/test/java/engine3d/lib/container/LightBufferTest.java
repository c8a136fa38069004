/*
 * Lights single vertices and whole polygons with two ambient lights summing to 64 and two
 * directional lights, one along +y and one along -y, then reads the lit channels back. A vertex
 * keeps its base colour in r, g and b. The one-array form writes the result into tr, tg and tb,
 * while the two-array form writes into the output vertex's r, g and b.
 */
package engine3d.lib.container;

import static org.junit.Assert.*;

import engine3d.lib.light.LightAmbient;
import engine3d.lib.light.LightDir;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

import org.junit.Test;

/**
 * Ambient sum plus directional lights; a colour of 200 under an ambient sum of 64 keeps a
 * quarter (50), and a light of 128 straight along the normal adds half (100).
 */
public class LightBufferTest
{
    private static Vector3DEx up(int base)
    {
        // The last three arguments give the direction the lights are measured against, here +y,
        // like the first directional light.
        Vector3DEx v = new Vector3DEx(0, 0, 0, 0, 1, 0);
        v.setRGB(base, base, base);
        return v;
    }

    private static LightBuffer lights()
    {
        LightBuffer lights = new LightBuffer();
        // Lighting stays off until a light is added.
        assertFalse(lights.IsLightingEnable);
        lights.addLight(new LightAmbient(40, 40, 40));
        lights.addLight(new LightAmbient(24, 24, 24));
        lights.addLight(new LightDir(new Vector3DEx(0, 65536, 0), 128, 128, 128));
        lights.addLight(new LightDir(new Vector3DEx(0, -65536, 0), 255, 255, 255)); // faces away
        assertTrue(lights.IsLightingEnable);
        return lights;
    }

    @Test
    public void ambientLightsAreSummed()
    {
        LightBuffer lights = lights();
        // The ambient sum is kept shifted left by 12 bits: 40 + 24 = 64 is stored as 64 << 12.
        assertEquals(64 << 12, lights.lightAmbientSum.c_ambient_r);

        Vector3DEx side = new Vector3DEx(0, 0, 0, 1, 0, 0);
        side.setRGB(200, 200, 200);
        lights.Lighting(new Vector3DEx[] {side}, 1);
        assertEquals("no directional light reaches a side face", 50, side.tr);
    }

    @Test
    public void perVertexLightingInBothForms()
    {
        Vector3DEx v = up(200);
        lights().Lighting(new Vector3DEx[] {v}, 1);
        // Traced: ambient gives 200 × 64 / 256 = 50 and the +y light gives 200 × 128 / 256 = 100,
        // so the result is 150; the -y light adds nothing.
        assertEquals(150, v.tr);
        assertEquals(150, v.tb);
        assertEquals("the base colour stays", 200, v.r);

        Vector3DEx out = new Vector3DEx(), local = up(200);
        lights().Lighting(new Vector3DEx[] {out}, new Vector3DEx[] {local}, 1);
        assertEquals(150, out.g);
    }

    @Test
    public void withoutAmbientLightTheBaseColourPassesThrough()
    {
        LightBuffer lights = new LightBuffer();
        lights.addLight(new LightDir(new Vector3DEx(0, 65536, 0), 128, 128, 128));
        Vector3DEx v = up(100);
        lights.Lighting(new Vector3DEx[] {v}, 1);
        // Traced: with no ambient light the base 100 stays whole, and the light adds 100 × 128 /
        // 256 = 50.
        assertEquals(150, v.tg);
    }

    @Test
    public void overBrightChannelsStopAt255InEveryForm()
    {
        LightBuffer lights = new LightBuffer();
        // An ambient sum of 256 keeps the full base, so 200 + 100 = 300, which each form must
        // clamp to 255.
        lights.addLight(new LightAmbient(256, 256, 256));
        lights.addLight(new LightDir(new Vector3DEx(0, 65536, 0), 128, 128, 128));
        Vector3DEx v = up(200), out = new Vector3DEx(); // 200 + 100
        lights.Lighting(new Vector3DEx[] {v}, 1);
        lights.Lighting(new Vector3DEx[] {out}, new Vector3DEx[] {up(200)}, 1);
        assertEquals(255, v.tr);
        assertEquals(255, out.r);

        PolygonBuffer polygons = new PolygonBuffer();
        Polygon poly = new Polygon(0, 1, 2, 0);
        poly.n.setAsRemainder(0, 65536, 0);
        poly.n.setRGB(200, 200, 200);
        polygons.add(poly);
        // The buffer is locked before Lighting reads it.
        polygons.Lock();
        lights.Lighting(polygons);
        assertEquals(255, poly.g);
    }

    @Test
    public void flatLightingPerPolygon()
    {
        PolygonBuffer polygons = new PolygonBuffer();
        Polygon poly = new Polygon(0, 1, 2, 0);
        poly.n.setAsRemainder(0, 65536, 0); // the polygon's normal n is the vector itself
        poly.n.setRGB(200, 200, 200);
        polygons.add(poly);
        polygons.Lock();
        lights().Lighting(polygons);
        assertEquals(150, poly.r);
        assertEquals(150, poly.b);
    }
}
