/*
 * Renders by fixed-point ray tracing. GenerateRayDirections builds one unit direction per pixel.
 * TraceScene finds the nearest shape a ray hits and passes it to LightShadeShape, which adds
 * shadowed diffuse light into the caller's rgba and traces the mirror ray back through TraceScene
 * for reflective surfaces. rgba is only added to and scaled, never cleared here. The static
 * g_RecurseLevel is shared by every call and counts the current reflection depth.
 */
package engine3d.lib.raytracing;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;
import engine3d.lib.math.fRGBA;

public class RayTracer {
    /**
     * With the <= test in LightShadeShape, levels 0 through 6 may each trace a reflection, so a
     * ray can bounce up to seven times.
     */
    public static int MAX_RECURSION = 6;

    public static int g_RecurseLevel = 0;

    public static Vector3D[] GenerateRayDirections(int width, int height, int depth){
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;

        int COUNT = width * height;

        Vector3D[] direction = new Vector3D[COUNT];

        try{
            for (int i = 0; i < COUNT; i++){
                direction[i] = new Vector3D();
            }
        }
        catch (Exception ex) {
            System.out.println(" Not Enought Memory for Ray Tracing Directions Buffer... ");
        }

        try{
            for (int y = 0; y < height; y++){
                for (int x = 0; x < width; x++){

                    // Directions are stored row by row, so pixel (x, y) sits at index x + y *
                    // width.
                    Vector3D currentDir = direction[x+y*width];

                    // Offsets are measured from the screen centre. For width 4 and height 2, pixel
                    // (0, 0) points along (-2, -1, depth) before unit() normalises it.
                    currentDir.x = x - halfWidth;
                    currentDir.y = y - halfHeight;
                    currentDir.z = depth;
                    currentDir.unit();
                }
            }
        }
        catch (Exception ex){
            System.out.println(" Failed Generate Ray Tracing Directions... This is ass #1... ");
        }

        return direction;
    }

    public static void TraceScene (Shape[] shapeList, int totalShapes, Light[] lights, int totalLights, Ray ray, fRGBA rgba){

        TraceResult intersectResult = new TraceResult();
        int closestIntersectedShape = -1;
        Fixed closestIntersectedDist = new Fixed();
        // Starting at the largest signed value lets the first hit at any distance become the
        // nearest.
        closestIntersectedDist.data = Fixed.MAX_VALUE_SIGNED;

        for(int i=0; i<totalShapes; i++){
            if (shapeList[i].type == Shape.SPHERE && null != shapeList[i].sphere)
                intersectResult = (shapeList[i].sphere.Intersect(ray));
            else if (shapeList[i].type == Shape.TRIANGLE && null != shapeList[i].triangle)
                intersectResult = (shapeList[i].triangle.Intersect(ray));
            else if (shapeList[i].type == Shape.PLANE && null != shapeList[i].plane)
                intersectResult = (shapeList[i].plane.Intersect(ray));

            // The strict < keeps the earlier shape in the list when two hits lie at the same
            // distance.
            if (intersectResult.hit == true && intersectResult.distance.data < closestIntersectedDist.data){
                closestIntersectedDist = intersectResult.distance;
                closestIntersectedShape = i;
            }
        }

        // A ray that hits nothing leaves rgba unchanged.
        if(-1 != closestIntersectedShape){
            LightShadeShape(shapeList, closestIntersectedShape, totalShapes, ray, closestIntersectedDist, lights, totalLights, rgba);
        }
    }

    public static void LightShadeShape (Shape[] shape, int shapeIndex, int totalShapes, Ray ray, Fixed dist, Light[] lights, int totalLights, fRGBA rgba){

        fRGBA rgba_temp = new fRGBA();

        // The hit point is origin + direction * dist.
        Vector3D RaySphereIntersect = new Vector3D(ray.direction);
        RaySphereIntersect.mul(dist);
        RaySphereIntersect.add(ray.origin);

        Vector3D normal = new Vector3D();
        // A sphere's normal depends on the hit point, while triangles and planes return one stored
        // normal.
        if(shape[shapeIndex].type == Shape.SPHERE && null != shape[shapeIndex].sphere)
            normal = shape[shapeIndex].sphere.GetNormal(RaySphereIntersect);
        else if (shape[shapeIndex].type == Shape.TRIANGLE && null != shape[shapeIndex].triangle)
            normal = shape[shapeIndex].triangle.GetNormal();
        else if (shape[shapeIndex].type == Shape.PLANE && null != shape[shapeIndex].plane)
            normal = shape[shapeIndex].plane.GetNormal();

        Vector3D lightDir = new Vector3D();
        Fixed lightDist = new Fixed();
        fRGBA s_color = new fRGBA();
        Fixed reflectVal = new Fixed();
        fRGBA lightColor = new fRGBA();

        if(shape[shapeIndex].type == Shape.SPHERE && null != shape[shapeIndex].sphere){
            s_color.set(shape[shapeIndex].sphere.rgba);
            reflectVal = shape[shapeIndex].sphere.reflect;
        }
        else if (shape[shapeIndex].type == Shape.TRIANGLE && null != shape[shapeIndex].triangle) {
            s_color.set(shape[shapeIndex].triangle.rgba);
            reflectVal = shape[shapeIndex].triangle.reflect;
        }
        else if (shape[shapeIndex].type == Shape.PLANE && null != shape[shapeIndex].plane) {
            s_color.set(shape[shapeIndex].plane.rgba);
            reflectVal = shape[shapeIndex].plane.reflect;
        }

        for (int l = 0; l<totalLights; l++){

            Vector3D.sub(lightDir, lights[l].position, RaySphereIntersect);
            lightDist = lightDir.length();
            lightDir.unit();

            lightColor.set(lights[l].rgba);
            Ray shadowRay = new Ray();
            TraceResult shadowIntersect = new TraceResult();

            // The shadow ray shares the hit-point and light-direction objects instead of copying
            // them, so those vectors must not change while the shadow loop runs.
            shadowRay.origin = RaySphereIntersect;
            shadowRay.direction = lightDir;

            // the light is blocked if any shape lies between the hit point and the light
            for (int i = 0; i < totalShapes; i++) {

                if (shape[i].type == Shape.SPHERE && null != shape[i].sphere){
                    shadowIntersect = (shape[i].sphere.Intersect(shadowRay));
                }
                else if (shape[i].type == Shape.TRIANGLE && null != shape[i].triangle)
                    shadowIntersect = (shape[i].triangle.Intersect(shadowRay));

                else if (shape[i].type == Shape.PLANE && null != shape[i].plane)
                    shadowIntersect = (shape[i].plane.Intersect(shadowRay));

                // Only a hit nearer than the light blocks it. The first such shape zeroes this
                // light's color and ends the search.
                if (true == shadowIntersect.hit && shadowIntersect.distance.data < lightDist.data) {
                    lightColor.zero();
                    break;
                }
            }

            Fixed lightCoef = new Fixed();
            lightCoef.data = Vector3D.innerProduct(lightDir, normal);// 16.16*16.16 = 16.16

            // Clamping at 0 gives Lambert shading: a surface facing away from the light gets
            // nothing from it.
            if (lightCoef.data <0)
                lightCoef.data = 0;

            rgba_temp.set(s_color);//16.16
            rgba_temp.scale(lightCoef);//16.16*16.16 = 18.14
            rgba_temp.modulate(lightColor);//18.14*18.14 = 28.4

            rgba.add(rgba_temp);

        }

        // Handle reflections now..
        fRGBA reflect = new fRGBA();
        Fixed k = new Fixed();
        Ray reflectRay = new Ray();
        reflectRay.origin.set(RaySphereIntersect);
        // Reflecting Ray = -2*(N*V)*N+V
        k.data = (ray.direction.innerProduct(normal));
        k.mul(-2);
        reflectRay.direction.set(normal);
        reflectRay.direction.mul(k);
        reflectRay.direction.add(ray.direction);

        // Only trace the ray if it is less than the recursion level, and if it is reflective
        if (reflectVal.data > 0 && g_RecurseLevel <= MAX_RECURSION) {

            // The shared counter is raised before the nested TraceScene and lowered after it, so
            // sibling reflections at the same depth see the same level.
            g_RecurseLevel++;

            TraceScene (shape, totalShapes, lights, totalLights, reflectRay, reflect);
            g_RecurseLevel--;

            // The reflected color is traced into a fresh zeroed object, weighted by the surface's
            // reflectivity, and then added onto the direct lighting.
            reflect.scale(reflectVal);
            rgba.add(reflect);
        }

        rgba.scale(45875);// 45875 / 65536 = 0.7
    }

}
