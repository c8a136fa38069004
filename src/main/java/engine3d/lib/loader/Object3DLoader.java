package engine3d.lib.loader;

import engine3d.lib.game.Object3D;
import engine3d.lib.math.Fixed;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses an ASCII 3ds Max scene from a classpath resource into an Object3D.
 */
public class Object3DLoader {

    public Object3DLoader(){ }

    /**
     * Reads /engine3d/lib/data/<filename> and appends its vertices and faces to obj. Returns true
     * only after every count, vertex and face has been parsed.
     */
    public boolean loadASC(String filename, Object3D obj)
    {
        //Temp
        DataInputStream dis = null;
        InputStream is = null;

        try {
            is = getClass().getResourceAsStream("/engine3d/lib/data/" + filename);

            if (null == is) {
                // error !
                System.out.println(" null == is in function loadASC ");
                return false;
            }

            dis = new DataInputStream(is);
        }
        catch (IllegalArgumentException e) {
            System.out.println(" IllegalArgumentException in function loadASC ");
            return false;
        }
        catch (SecurityException se) {
            System.out.println(" SecurityException in function loadASC ");
            return false;
        }
        catch(Exception fe) {
            System.out.println(" Failed open DataInputStream with filename: " + filename);
            return false;
        }

        if (null == dis) {
            // error !
            System.out.println(" null == dis in function loadASC ");
            return false;
        }

        // start parsing ascii Max 3ds file
        Fixed fR = new Fixed();
        Fixed fG = new Fixed();
        Fixed fB = new Fixed();
        Fixed intensity = new Fixed();

        // Unlocked before parsing. Lock() is reached only on the success path, so a false return
        // leaves obj unlocked and keeps whatever was added before the failure.
        obj.UnLock();

        try {
            // temp vars
            byte[] filecont;
            String sLights;
            String sAmbient;
            String sName;
            String triMesh;
            String numVertices;
            String numFaces;

            int vertKey;
            int faceKey;
            int vertValue;
            int faceValue;

            int num_vertices;
            int num_faces;

            boolean ret;

            // read the entire file in memory, up to the end of the stream
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int ch = dis.read(); ch != -1; ch = dis.read())
                bytes.write(ch);
            filecont = bytes.toByteArray();

            // convert to string
            String s = new String(filecont);
            //delete temp object
            filecont = null;

            // cut the header into the string
            sLights = s.substring(0, s.indexOf("Named object:") );

            // lighs and ambient color
            int i = sLights.indexOf("Ambient light color:");
            // A missing "Named object:" or "Ambient light color:" makes indexOf return -1, and the
            // substring then throws. The final catch turns that into false.
            sAmbient = sLights.substring(i, sLights.indexOf(0x0A, i));
            // get rgb parameters
            ret = getParametrs(sAmbient, "Red=", "Green=", "Blue=", fR, fG, fB);

            // Retrieve object name:
            i = s.indexOf("Named object:") + "Named object:".length();
            sName = s.substring(i, s.indexOf(0x0A, i)).trim();

            System.out.println(sName);

            // get tri-mesh parameters
            i = s.indexOf("Tri-mesh,") + "Tri-mesh,".length();
            // This is the rest of the first "Tri-mesh," line, e.g. " Vertices: 8     Faces: 12".
            // The vertex count is the text between the two keys, and the face count runs to the
            // line end.
            triMesh = s.substring(i, s.indexOf(0x0A, i));

            vertKey = triMesh.indexOf("Vertices:");
            faceKey = triMesh.indexOf("Faces: ");
            vertValue = vertKey + "Vertices:".length();
            faceValue = faceKey + "Faces: ".length();

            // Retrieve Num Vertices and faces:
            numVertices = triMesh.substring(vertValue, faceKey).trim();
            numFaces = triMesh.substring(faceValue).trim();

            // Non-numeric counts throw NumberFormatException, which is caught below as a failed
            // load.
            num_vertices = Integer.parseInt(numVertices, 10);
            num_faces = Integer.parseInt(numFaces, 10);

            System.out.println("num_vertices = " + num_vertices);
            System.out.println("num_faces = " + num_faces);

            //
            //Retrieve Vertex list:
            //
            //cut substring
            int vertsBegin = s.indexOf("Vertex list:") + "Vertex list:".length();
            int vertsEnd = s.indexOf("Face list:");
            // All vertex lines must come before "Face list:", otherwise the slice is empty or
            // substring throws.
            String sv = s.substring(vertsBegin, vertsEnd);

            // temp vars
            Fixed fx = new Fixed();
            Fixed fy = new Fixed();
            Fixed fz = new Fixed();
            Vector3DEx temp = new Vector3DEx();

            for (int j = 0; j < num_vertices; j++) {

                String t = "Vertex " + j + ":" ;

                // Each vertex is found by its own "Vertex j:" label, so order in obj follows the
                // labels, not the file. "Vertex 1:" does not match "Vertex 10:", since the colon
                // must follow the number directly.
                vertKey = sv.indexOf(t) + t.length();
                vertValue = sv.indexOf(0x0A, vertKey);

                String tv = sv.substring(vertKey, vertValue);

                // Expects X:, Y:, Z: in that order on the line, e.g. "X: 1.500000 Y: -0.250000 Z:
                // 0.000000".
                ret = getParametrs(tv, "X:", "Y:", "Z:", fx, fy, fz);

                // a missing label or an unparsable line fails the load
                if (false == ret || -1 == sv.indexOf(t))
                    return false;

                // update stack
                obj.addToVList( new Vector3DEx(fx, fy, fz) );
            }

            //
            // Retrieve Faces:
            //
            Polygon p = new Polygon(); // temp vars
            int a;
            int b;
            int c;

            // cut substring
            int facesBegin = s.indexOf("Face list:") + "Face list:".length();
            int facesEnd = s.length();
            sv = s.substring(facesBegin, facesEnd);

            int fStart = 0;
            int fEnd = 0;

            for (int j = 0; j < num_faces; j++) {

                String t = "Face " + j + ":" ;

                fStart = sv.indexOf(t) + t.length();
                // A face's text runs from its label to the next "AB:", e.g. "A:0 B:1 C:2 " before
                // "AB:1 BC:1 CA:1".
                fEnd   = sv.indexOf("AB:", fStart);

                String tv = sv.substring(fStart, fEnd);

                ret = getParametrs(tv, "A:", "B:", "C:", fx, fy, fz);

                if (false == ret || -1 == sv.indexOf(t))
                    return false;

                // Indices go through Fixed parsing, so >> 16 returns the integer part: "2" becomes
                // 0x20000 and then 2. Indices above 32767 do not fit the 16 integer bits.
                a = fx.data >> 16;
                b = fy.data >> 16;
                c = fz.data >> 16;

                // update stack
                obj.add(new Polygon(a, b, c, 0));
            }// facelist cycle

            //clear memory
            sv = null;
            s = null;

            obj.Lock();

            return true;
        }
        catch(IOException ioExeption) {
            System.out.println(" IOException occured in function loadASC ");
            return false;
        }
        catch(Exception fe) {
            System.out.println(" Failed in function loadASC ");
            return false;
        }
        finally {
            try { dis.close(); } catch(IOException e) { }
        }
    }

    /**
     * Splits s at three keys that must appear in the order key0, key1, key2. Each value is the
     * text up to the next key, and the last runs to the end. All three substrings are cut before
     * any output is written, so a missing or misordered key returns false and leaves out0..out2
     * unchanged. An unparsable number returns false too.
     */
    public boolean getParametrs(String s, String key0, String key1, String key2, Fixed out0, Fixed out1, Fixed out2)
    {
        int pos0;
        int pos1;
        int pos2;

        int val0;
        int val1;
        int val2;

        String sParam0;
        String sParam1;
        String sParam2;

        try {
            // find position to parse
            pos0 = s.indexOf(key0);
            pos1 = s.indexOf(key1);
            pos2 = s.indexOf(key2);

            // cut string
            val0 = pos0 + key0.length();
            val1 = pos1 + key1.length();
            val2 = pos2 + key2.length();

            sParam0 = s.substring(val0, pos1).trim();
            sParam1 = s.substring(val1, pos2).trim();
            sParam2 = s.substring(val2).trim();

            // set fixeds
            if (!(setFixed(sParam0, out0) & setFixed(sParam1, out1) & setFixed(sParam2, out2)))
                return false;
        }
        catch(Exception fe) {
            // print error !!!
            System.out.println(" Failed in function getParametrs ");
            return false;
        }

        return true;
    }

    /**
     * Parses "12", "-3" or "1.500000" into f and returns true. On a parse error a message is
     * printed, f keeps its previous value and false is returned.
     */
    public boolean setFixed(String s, Fixed f)
    {
        try {
            int a;
            int b;

            // Example: "-1.250000" gives a = -1 and b = 250000, negated to -16384 raw, for a total
            // of -81920 = -1.25. "-0.500000" parses a as 0, so the trailing check turns 32768 into
            // -32768.
            int i = s.indexOf(".");
            if (-1 == i)
            {
                // this string contain only integer
                a = Integer.parseInt(s.trim(), 10);
                // Whole numbers outside -32768..32767 wrap in the 16 integer bits.
                f.set(a);
            }
            else {
                // this string contain integer and remainder part
                a = Integer.parseInt(s.substring(0, i).trim(), 10);
                // Digits after the point are taken as millionths, so only six-digit fractions
                // scale correctly. "1.500000" gives b = 500000, which setf turns into 32768 (0.5),
                // whereas "1.5" would add just 5 millionths.
                b = Integer.parseInt(s.substring(i + ".".length()).trim(), 10);
                // the fraction carries the sign of the integer part
                f.setf(a, a < 0 ? -b : b);

                // integer part '-0' loses its sign when parsed,
                // so negate the value if the string has a '-'
                if (0 == a)
                    if (-1 != s.indexOf("-"))
                        f.data = -f.data;
            }
        }
        catch(Exception fe) {
            // print error !!!
            System.out.println(" Failed in function setFixed ");
            return false;
        }
        return true;
    }

}// class Object3DLoader
