/*
 * Builds a fixed scene of three spheres inside a six-plane box and ray traces it into an in-memory
 * RGB buffer. InitializeRT first calls Shutdown, then allocates the buffer and fills the shape and
 * light arrays. render_scene_01 then sends one normalized ray per pixel from a fixed eye through
 * RayTracer.TraceScene and stores three ints per pixel. The fields are shared by these methods, so
 * InitializeRT must run before tracing; Shutdown afterwards drops the buffer and the shape
 * geometry.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class ReflectionsDemo {

    /**
     * The image is 128 × 116 pixels, so the buffer holds 128 × 116 × 3 = 44544 ints.
     */
    public static int WIDTH_RES  = 128;
    public static int HEIGHT_RES = 116;


    /**
     * These counts, not the array lengths, drive the tracer call and the Shutdown loop, so they
     * must match the entries filled in InitializeRT.
     */
    public static int TOTAL_SHAPES = 9;
    public static int TOTAL_LIGHTS = 1;

    public Shape shapes[] = new Shape[TOTAL_SHAPES];
    public Light lights[] = new Light[TOTAL_LIGHTS];

    /**
     * This is the z given to every primary ray before normalization, so it acts as the
     * eye-to-image-plane distance in pixel units.
     */
    public static int DEPTH = 255;


    public Ray primaryRay;

    /**
     * The buffer is row-major with red, green and blue per pixel, so pixel (x, y) starts at (y *
     * WIDTH_RES + x) * 3.
     */
    int[] primaryBuffer;

    Vector3D directionList[];


    public int render_scene_01()
    {
        System.out.println("Game Programming Ray Tracer...");

        if (!InitializeRT())
        {
            System.out.println("Initialization failed!  Exiting.");
            return 0;
        }

        try {
            System.out.println("Clearing primary buffer...");
            ClearBuffer(primaryBuffer, WIDTH_RES * HEIGHT_RES * 3, 0, 0, 0);

            System.out.println("Primary buffer cleared and ready to be drawn to...");
            System.out.println("Starting trace.");


            int bufferIndex = 0;
            fRGBA rgba = new fRGBA();

            for (int y = 0; y < HEIGHT_RES; ++y)
            {
                if (y == 0)
                    System.out.println("0% complete...");

                // With 116 rows, these messages fire at rows 38, 58 and 115.
                if (y == HEIGHT_RES / 3)
                    System.out.println("33% complete...");

                if (y == HEIGHT_RES / 2)
                    System.out.println("50% complete...");

                if (y == HEIGHT_RES - 1)
                    System.out.println("100% complete...");

                for (int x = 0; x < WIDTH_RES; ++x, bufferIndex += 3)
                {
                    // This centres the pixel grid on the view axis: x runs -64..63 and y runs
                    // -58..57. Pixel (0, 0) gives direction (-64, -58, 255) before unit() scales
                    // it to length one, which the sphere test relies on.
                    primaryRay.direction.x =  x - (WIDTH_RES >> 1);
                    primaryRay.direction.y =  y - (HEIGHT_RES >> 1);
                    primaryRay.direction.z =  DEPTH;
                    primaryRay.direction.unit();

                    // The same primaryRay and rgba objects are reused for every pixel; only the
                    // direction is rewritten.
                    RayTracer.TraceScene(shapes, TOTAL_SHAPES, lights, TOTAL_LIGHTS, primaryRay, rgba);

                    rgba.unit();

                    // Each channel is stored as its raw data shifted right by 16 bits, after
                    // rgba.unit() has run.
                    primaryBuffer[bufferIndex + 0] = rgba.r>>16;
                    primaryBuffer[bufferIndex + 1] = rgba.g>>16;
                    primaryBuffer[bufferIndex + 2] = rgba.b>>16;
                }
            }

            System.out.println("");
            System.out.println("");
            System.out.println("Trace over.");
            System.out.println("Preparing to save scene as RayTracedScene.tga...");
            System.out.println("Traced scene saved...shut down starting...");
            System.out.println("");

            // This drops the buffer, so InitializeRT must run again before another trace.
            Shutdown();
            System.out.println("Exiting...");


            return 1;
        }
        catch(Exception ex)
        {
            System.out.println(" Failed Ray Tracing function renderScene01 ... ");
            return 0;
        }

    }

    public boolean InitializeRT()
    {
        // Make sure the previous info is gone
        Shutdown();

        try
        {

            primaryBuffer = new int[WIDTH_RES * HEIGHT_RES * 3];

        }
        catch(Exception ex)
        {
            System.out.println(" Not Enought Memory for Ray Tracing Primary Buffer... ");
        }

        // Returns false if the buffer is still null, before any scene data is touched.
        if(primaryBuffer == null)
            return false;

        try
        {
            // The ray that is traced from the eye into the scene
            primaryRay.origin.x = 0;
            primaryRay.origin.y = 0;
            // The eye sits at z = -500, inside the box whose near wall is at z = -1000.
            primaryRay.origin.z = -500;

            fRGBA rgba_one = new fRGBA(1,1,1);
            Fixed fixed_one = new Fixed(1);
            // All three start at one; the shifts below halve and quarter the raw data, giving 0.5
            // and 0.25.
            Fixed fixed_05 = new Fixed(1);
            Fixed fixed_025 = new Fixed(1);

            fixed_05.data = fixed_05.data >> 1;
            fixed_025.data = fixed_025.data >> 2;

            lights[0] = new Light( new Vector3D(0, 1800, -600), rgba_one);


            shapes[0].type = Shape.SPHERE;
            // The three spheres have radius 100 and sit at x = -400, 0 and 400. The middle one is
            // placed at z = 100 with colour (0.5, 0.25, 1).
            shapes[0].sphere = new Sphere( new Fixed(-400), new Fixed(-50), new Fixed(0), new Fixed(100), rgba_one , fixed_one);

            shapes[1].type = Shape.SPHERE;
            shapes[1].sphere = new Sphere( new Fixed(0), new Fixed(-50), new Fixed(100), new Fixed(100), fixed_05, fixed_025, fixed_one , fixed_one );

            shapes[2].type = Shape.SPHERE;
            shapes[2].sphere = new Sphere( new Fixed(400), new Fixed(-50), new Fixed(0), new Fixed(100), rgba_one , fixed_one);

            // The six planes enclose the eye and the spheres, each normal pointing inward: floor y
            // = -150, far wall z = 700, ceiling y = 2100, near wall z = -1000 and side walls x =
            // ±1000.
            shapes[3].type = Shape.PLANE;
            shapes[3].plane = new Plane( new Vector3D(0,-150,0), new Vector3D(0,1, 0), rgba_one , fixed_05);

            shapes[4].type = Shape.PLANE;
            shapes[4].plane = new Plane( new Vector3D(0,0,700), new Vector3D(0,0, -1), rgba_one , fixed_05);

            shapes[5].type = Shape.PLANE;
            shapes[5].plane = new Plane( new Vector3D(0,2100,0), new Vector3D(0,-1, 0), rgba_one , fixed_05);

            shapes[6].type = Shape.PLANE;
            shapes[6].plane = new Plane( new Vector3D(0,0,-1000), new Vector3D(0,0, 1), rgba_one , fixed_05);

            shapes[7].type = Shape.PLANE;
            shapes[7].plane = new Plane( new Vector3D(1000,0,0), new Vector3D(-1,0, 0), rgba_one , fixed_05);

            shapes[8].type = Shape.PLANE;
            shapes[8].plane = new Plane( new Vector3D(-1000,0,0), new Vector3D(1,0, 0), rgba_one , fixed_05);

            return true;

        }
        catch(Exception ex)
        {
            System.out.println(" Failed Initializing Ray Tracing Data... This is ass #2... ");
        }

        return false;

    }

    /**
     * The size argument counts ints, not pixels, and should be a multiple of three no larger than
     * buffer.length. An index past the end throws, and the exception is only printed.
     */
    public void ClearBuffer( int[] buffer, int size, int r, int g, int b)
    {
        try {
            for (int p = 0; p < size; p += 3) {
                buffer[p + 0] = r;
                buffer[p + 1] = g;
                buffer[p + 2] = b;
            }
        }
        catch(Exception ex)
        {
            System.out.println(" Failed Clearing Ray Tracing Buffer in function ClearBuffer()... ");
        }

    }

    public void Shutdown()
    {

        if(directionList != null) directionList = null;

        if(primaryBuffer != null) primaryBuffer = null;


        try
        {
            for(int i=0; i < TOTAL_SHAPES; i++)
            {
                // Only the member matching the type tag is cleared. Any exception in this loop is
                // caught below and ends it quietly.
                if(shapes[i].type == Shape.SPHERE && shapes[i].sphere != null) shapes[i].sphere = null;
                else if(shapes[i].type == Shape.TRIANGLE && shapes[i].triangle != null) shapes[i].triangle = null;
                else if(shapes[i].type == Shape.PLANE && shapes[i].plane != null) shapes[i].plane = null;
            }

        }
        catch(Exception ex)
        {
            System.out.println(" Failed Clearing Ray Tracing Data... This is All Right... ");
        }


        return;

    }



}
