/*
 * Checks the 16.16 Fixed type, the two vector types, Matrix4X3 and Camera by feeding in small
 * known inputs and comparing raw results, most of them within NEAR.
 */
package engine3d.lib.math;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Fixed, vectors, matrices and the camera, mostly on the worked examples in their comments.
 */
public class MathTest
{
    private static final int NEAR = 256; // raw 16.16 slack (1/256) for the shifted products

    private static void assertVector(int x, int y, int z, Vector3D v)
    {
        assertEquals("x", x, v.x, NEAR);
        assertEquals("y", y, v.y, NEAR);
        assertEquals("z", z, v.z, NEAR);
    }

    @Test
    public void fixedArithmeticFollowsItsWorkedExamples()
    {
        assertEquals(196608, new Fixed(1, 32768).mul(new Fixed(2)).data);   // 1.5 * 2.0 = 3.0
        assertEquals(98304, new Fixed(3).div(new Fixed(2)).data);           // 3.0 / 2.0 = 1.5
        assertEquals(98304, Fixed.div(new Fixed(3), new Fixed(2)).data);
        assertEquals(3, new Fixed(2, 32768).Int());                        // 2.5 rounds half up
        assertEquals(-2, new Fixed(-3, 32768).Int());                      // -2.5 gives -2
        assertEquals(-2, new Fixed(-2, 49152).integer());                  // -1.25 floors to -2
        // setf reads its second argument as millionths, so 500000 is 0.5.
        assertEquals(32768, new Fixed().setf(0, 500000).data);
        assertEquals(-65536, new Fixed(1).inv().data);                     // inv negates
        assertEquals(16384, new Fixed(4).rcp().data);                      // rcp is 1/x
    }

    @Test
    public void fixedTrigonometryAndRootsUseDegreesAndSixteenSixteen()
    {
        // Angles are in degrees: sin 90 and cos 90 come out exact, while 30° needs the NEAR slack.
        assertEquals(65536, Fixed.sin(new Fixed(90)).data);
        assertEquals(0, new Fixed(90).cos().data);
        assertEquals(32768, Fixed.sin(new Fixed(30)).data, NEAR);
        assertEquals(-65536, Fixed.sin(new Fixed(-90)).data);
        assertEquals(65536, Fixed.tan(new Fixed(45)).data, NEAR);
        assertEquals(131072, Fixed.sqrt(new Fixed(4)).data);
        // a negative argument is retried with its sign turned
        assertEquals(5, Util.sqrt(-25));
    }

    @Test
    public void vectorLengthProductsAndUnit()
    {
        Vector3D v = new Vector3D(3, 4, 0);
        // The int constructor shifts its arguments into 16.16, so the 3-4-5 vector has length 5.0,
        // 327680 raw; innerProduct also returns a raw 16.16 int.
        assertEquals(327680, v.length().data);
        assertEquals(327680, v.distance(new Vector3D()));
        assertEquals(131072, new Vector3D(1, 0, 0).innerProduct(new Vector3D(2, 0, 0)));

        Vector3D cross = new Vector3D(1, 0, 0);
        cross.outerProduct(new Vector3D(0, 1, 0));
        // x cross y gives +z, left in place in cross.
        assertVector(0, 0, 65536, cross);

        v.unit();
        // Traced: 0.6 × 65536 ≈ 39322 and 0.8 × 65536 ≈ 52429; the expected values lie within NEAR
        // of these.
        assertVector(39312, 52416, 0, v);

        Int_Vector3D iv = new Int_Vector3D(3, 4, 0);
        // Int_Vector3D works in plain integers, so the length is 5 with no scaling.
        assertEquals(5, iv.length());
        // normalize(8) scales to length 1 << 8: 3/5 × 256 = 153.6 and 4/5 × 256 = 204.8, and both
        // round down.
        iv.normalize(8);
        assertEquals(153, iv.x);
        assertEquals(204, iv.y);
        assertEquals(0, new Int_Vector3D(1, 0, 0).cross(new Int_Vector3D(0, 1, 0)).x);
        assertEquals(1, new Int_Vector3D(1, 0, 0).cross(new Int_Vector3D(0, 1, 0)).z);
    }

    @Test
    public void staticSwapExchangesTheCallersVectors()
    {
        Vector3D a = new Vector3D(1, 2, 3), b = new Vector3D(4, 5, 6);
        Vector3D.swap(a, b);
        // After swap, each caller-held vector carries the other's coordinates.
        assertVector(4 << 16, 5 << 16, 6 << 16, a);
        assertVector(1 << 16, 2 << 16, 3 << 16, b);

        // The five-argument Vector3DEx takes x, y, z, u and v raw, and swap exchanges the texture
        // coordinates as well.
        Vector3DEx c = new Vector3DEx(1, 2, 3, 7, 8), d = new Vector3DEx(4, 5, 6, 9, 10);
        Vector3DEx.swap(c, d);
        assertEquals(4, c.x);
        assertEquals(10, c.v);
        assertEquals(7, d.u);
    }

    @Test
    public void matrixRotationCompositionTransposeAndViewTransform()
    {
        Vector3DEx x = new Vector3DEx(65536, 0, 0), res = new Vector3DEx(); // raw 16.16

        Matrix4X3 quarter = new Matrix4X3().setRotOY(new Fixed(90));
        quarter.transform(res, x);
        // A 90° turn about y takes +x to -z.
        assertVector(0, 0, -65536, res);

        Matrix4X3 half = new Matrix4X3(quarter);
        // Composing the quarter turn with itself gives 180°, which takes +x to -x.
        half.postMultiply(quarter);
        half.transform(res, x);
        assertVector(-65536, 0, 0, res);

        // Transposing a rotation inverts it, so +x now goes to +z.
        quarter.transpose();
        quarter.transform(res, x);
        assertVector(0, 0, 65536, res);

        Vector3DEx pos = new Vector3DEx(65536, 65536, 65536);
        // This is a view from (1,1,1) toward the origin with up along y: the camera position maps
        // to the origin, and the target lies on +z.
        Matrix4X3 view = new Matrix4X3().setViewTrans(pos, new Vector3DEx(), new Vector3DEx(0, 65536, 0));
        view.transform(res, pos);
        assertVector(0, 0, 0, res);
        view.transform(res, new Vector3DEx());
        assertVector(0, 0, 113512, res); // the target lies ahead at sqrt(3)
    }

    @Test
    public void cameraTurnsKeepTheDistanceAndMoveChangesIt()
    {
        Camera cam = new Camera();
        int d = cam.pos.distance(cam.target);

        // Orbit turns change the position but not the distance to the target, which stays at the
        // origin.
        cam.TurnLeft(false, true);
        cam.Update();
        int x = cam.pos.x;
        cam.TurnRight(false, true);
        cam.TurnUp(false, true);
        cam.TurnDown(false, true);
        assertFalse(x == cam.pos.x);
        assertEquals(d, cam.pos.distance(cam.target), 1000);
        assertVector(0, 0, 0, cam.target);

        // The step is 15000 raw, about 0.23. Move with it shortens the distance by that much, and
        // its negation from Fixed.inv restores it.
        Fixed step = new Fixed(0, 15000);
        cam.Move(false, true, step);
        assertEquals(d - 15000, cam.pos.distance(cam.target), 1000);
        cam.Move(false, true, Fixed.inv(step));
        assertEquals(d, cam.pos.distance(cam.target), 1000);
    }
}
