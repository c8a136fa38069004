package engine3d.lib.math;

/**
 * Look-at camera that turns or orbits using pos and target, with m_cps mapping world to screen.
 * Matrices are rebuilt lazily: any change clears adequate, and Update() rebuilds m_cam and m_cps.
 */
public class Camera {

    public final Fixed FP_ZERO = new Fixed(0);
    public final Fixed FP_ONE = new Fixed(1);

    public final Fixed FP_DIST = new Fixed(4);
    /**
     * Rotation step of one Turn call. The _Inv_A matrices use -FP_ANGLE for the opposite
     * direction.
     */
    public final Fixed FP_ANGLE= new Fixed(5);

    public final Matrix4X3 m_RotOX = new Matrix4X3().setRotOX(FP_ANGLE);
    public final Matrix4X3 m_RotOX_Inv_A = new Matrix4X3().setRotOX(Fixed.inv(FP_ANGLE));
    public final Matrix4X3 m_RotOY = new Matrix4X3().setRotOY(FP_ANGLE);
    public final Matrix4X3 m_RotOY_Inv_A = new Matrix4X3().setRotOY(Fixed.inv(FP_ANGLE));

    // VIEWPORT transform
    // T = ViewPort transform
    //
    // M = C*P*T
    // M = C * P * S * T
    // M = transformMatrix

    public Fixed ViewDist = new Fixed();
    public Fixed fov = new Fixed(); //field of view
    public Fixed ViewPlaneWidth = new Fixed();
    public Fixed ViewPlaneHeight = new Fixed();
    public Fixed ViewPortWidth = new Fixed();
    public Fixed ViewPortHeight = new Fixed();
    public Fixed ViewPortCenterX = new Fixed();
    public Fixed ViewPortCenterY = new Fixed();
    private Fixed AspectRatio = new Fixed();

    private boolean adequate;

    // result matrix
    public Matrix4X3 m_cps = new Matrix4X3();  // m_cps  = m_cam * m_per * m_scr

    public Matrix4X3 m_cam = new Matrix4X3(); // camera transform
    public Matrix4X3 m_per = new Matrix4X3(); // perspective transform
    public Matrix4X3 m_scr = new Matrix4X3(); // screen transform
    public Matrix4X3 m_perscr = new Matrix4X3 (); // perspective + screen

    // camera vectors
    public Vector3DEx pos = new Vector3DEx();
    public Vector3DEx target = new Vector3DEx();
    public Vector3DEx dir = new Vector3DEx();
    public Vector3DEx u = new Vector3DEx();
    public Vector3DEx v = new Vector3DEx();
    public Vector3DEx n = new Vector3DEx();

    public Fixed NearClipZ = new Fixed();
    public Fixed FarClipZ = new Fixed();

    public Fixed z_testX = new Fixed();
    public Fixed z_testY = new Fixed();

    // temp matrix
    private Matrix4X3 mRotInv = new Matrix4X3();

    public Camera()
    {
        // init matrices and vectors, setup default camera
        this.reset();
    }

    public boolean GetAdequateFlag()
    {
        return adequate;
    }

    public void ClearAdequateFlag()
    {
        adequate = false;
    }

    /**
     * Builds m_perscr = m_per * m_scr. It must be rerun whenever ViewDist, AspectRatio or the
     * viewport centre changes, and only reset() calls it.
     */
    private void UpdateCommon()
    {
        //perspective transform
        m_per.set(ViewDist, FP_ZERO, FP_ZERO, FP_ZERO,
                Fixed.mul(ViewDist, AspectRatio), FP_ZERO, FP_ZERO, FP_ZERO,
                FP_ONE, FP_ZERO, FP_ZERO, FP_ZERO );

        //screen transform
        m_scr.set(ViewPortCenterX, FP_ZERO, FP_ZERO, FP_ZERO,
                Fixed.inv(ViewPortCenterY), FP_ZERO, ViewPortCenterX, ViewPortCenterY,
                FP_ONE, FP_ZERO, FP_ZERO, FP_ZERO );

        //perspective + screen
        m_perscr.set(m_per);
        m_perscr.postMultiply(m_scr);
    }

    public void reset()
    {
        //define viewport
        ViewPortWidth.set(128);
        ViewPortHeight.set(102);

        //camera defaults
        pos.set(1, 1, 1);
        target.set(0, 0, 0);
        // 128 millionths, which setf turns into 8 raw units, about 0.000122.
        NearClipZ.setf(0, 128);
        FarClipZ.set(10);
        fov.set(90);

        //adjust dependent settings
        ViewPortCenterX = ViewPortWidth.div(2);
        ViewPortCenterY = ViewPortHeight.div(2);
        AspectRatio = Fixed.div(ViewPortWidth, ViewPortHeight);
        ViewPlaneWidth.set(2);
        ViewPlaneHeight = Fixed.div(ViewPlaneWidth, AspectRatio);
        ViewDist = Fixed.tan(Fixed.div(fov, 2)).mul(ViewPlaneWidth).div(2);

        // z_testX is 1 / tan(fov/2), and z_testY scales it by ViewPlaneHeight / ViewPlaneWidth.
        z_testX = Fixed.tan(Fixed.div(fov, 2)).rcp();
        z_testY = Fixed.mul(z_testX, ViewPlaneHeight).div(ViewPlaneWidth);

        //build underlying matrices
        UpdateCommon();

        // up vector of the default camera
        v.set(0, 1, 0);

        //build the matrix
        adequate = false;
        // adequate was cleared just above, so Update() always rebuilds here.
        this.Update();
    }//reset()

    public void setVUpY() {
        v.set(0, 1, 0);
        v.unit();
    }

    /**
     * Rebuilds m_cam from pos, target and v, then m_cps = m_cam * m_perscr, but only when a change
     * has cleared adequate. Returns true only when it rebuilt.
     */
    public boolean Update()
    {
        // Update the camera_cps matrix...
        if( false == adequate )
        {
            // Build uvn for matrix
            m_cam.setViewTrans(pos, target, v);

            m_cps.set(m_cam);
            m_cps.postMultiply(m_perscr);

            adequate = true;

            return true;
        }

        return false;
    }

    /**
     * Steps pos and/or target by dist along the unit direction from pos to target. A negative dist
     * moves away from target.
     */
    public void Move(boolean is_target, boolean is_pos, Fixed dist)
    {
        dir.set(target);
        dir.sub(pos);
        dir.unit();
        dir.mul(dist);

        // move target position ?
        if(true == is_target)
            target.add(dir);
        // move camera position ?
        if(true == is_pos)
            pos.add(dir);

        adequate = false;
    }

    /**
     * With both flags set, the target turns first, and the orbit then uses the moved target.
     */
    public void TurnUp(boolean is_target, boolean is_pos)
    {
        if(true == is_target)
            this.Transform_Turn(m_RotOX);
        if(true == is_pos)
            this.Transform_Around(m_RotOX);
    }

    public void TurnDown(boolean is_target, boolean is_pos)
    {
        if(true == is_target)
            this.Transform_Turn(m_RotOX_Inv_A);
        if(true == is_pos)
            this.Transform_Around(m_RotOX_Inv_A);
    }

    public void TurnLeft(boolean is_target, boolean is_pos)
    {
        if(true == is_target)
            this.Transform_Turn(m_RotOY);
        if(true == is_pos)
            this.Transform_Around(m_RotOY);
    }

    public void TurnRight(boolean is_target, boolean is_pos)
    {
        if(true == is_target)
            this.Transform_Turn(m_RotOY_Inv_A);
        if(true == is_pos)
            this.Transform_Around(m_RotOY_Inv_A);
    }

    // look around
    private void Transform_Around(Matrix4X3 mRotate)
    {
        // Init vars
        Vector3DEx pv = new Vector3DEx();
        // m_cam is transposed in place below, so afterwards it holds the inverse rotation, not the
        // view transform. Clearing adequate makes the next Update() rebuild it.
        Vector3DEx pr = new Vector3DEx();

        // If dirty rebuild matrices..
        if ( !adequate )
            m_cam.setViewTrans(pos, target, v);

        //Invert the camera matrix
        //..easily done since it's orthongonal
        //..just the transpose of the rotation
        m_cam.transpose();

        // camera position relative to the target in camera space
        pv.z = -(pos.distance(target));

        //...Rotate the camera itself...
        mRotate.transform(pr, pv);

        // pv = (0, 0, -d) is pos seen from target in camera space. It is rotated, mapped back to
        // world and offset by target, so pos keeps its distance d from target.
        m_cam.transform(pos, pr);
        pos.add(target);

        // Clear the flag
        adequate = false;
    }

    // look own position
    private void Transform_Turn(Matrix4X3 mRotate)
    {
        // Init vars
        Vector3DEx tv = new Vector3DEx();

        // If dirty rebuild matrices..
        if (!adequate)
            m_cam.setViewTrans(pos, target, v);

        //Invert the camera matrix
        //..easily done since it's orthongonal
        //..just the transpose of the rotation
        m_cam.transpose();

        // target position relative to the camera in camera space
        tv.z = pos.distance(target);

        // Rotate
        mRotate.transform(tv, tv);

        //At the point at which you have a vector in the parents space, and you
        //want to know it in it's orgin's space, since a rotation matrix is
        //orthogon[ed] (except scaling) you can simply multiply the vector by
        //the transpose of the parent
        m_cam.transform(tv, tv);
        // tv started as (0, 0, d), the target seen from pos in camera space. After the rotation
        // and the transposed m_cam it is a world-space offset of length d. m_cam is left
        // transposed until the next rebuild.
        Vector3D.add(target, tv, pos);

        // Clear the flag
        adequate = false;
    }

}//Camera class
