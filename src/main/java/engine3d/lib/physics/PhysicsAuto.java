package engine3d.lib.physics;

import engine3d.lib.math.Fixed;
import engine3d.lib.math.Vector3D;

public class PhysicsAuto {
    Vector3D a = new Vector3D(); //current acceleration
    public Vector3D v = new Vector3D(); //current velocity
    public Fixed speed = new Fixed(); //current speed

    public Fixed mass = new Fixed(); //vehicle mass

    public Vector3D curr_v = new Vector3D(); //current velocity vector
    public Vector3D curr_pos = new Vector3D(); //current position

    Force forceTraction = new Force(); //the force from engine's traction strength
    public Fixed engineForce = new Fixed(); //force scale value from engine (e.g. press on gas pedal, value goes from 0 to 1)

    Force forceDrag = new Force(); //force caused by drag
    Fixed CDrag = new Fixed(); //coefficient of drag scale
    Fixed Cd = new Fixed(); //coefficient of drag value
    Fixed A = new Fixed(); //vehicle's frontal area
    Fixed rho = new Fixed(); //air density

    Force forceRr = new Force(); //force caused by rolling resistance
    Fixed CRr = new Fixed(); //coefficient of rolling resistance

    Force forceLong = new Force(); //longitudinal force = forcetraction + forceDrag + forceRr

    /**
     *
     * @param dt -- time step
     * @param time -- total time the traction has been applied
     */
    public void forceTractionUp(Fixed dt, Fixed time){
        //fake force traction lag:
        //the engine force is ramped up over time
        //instead of being applied at maximum right away

        Fixed tempForce = new Fixed(engineForce);
        // A time of 1.0 or more gives the full engine force.
        if (time.data < 65536)
            engineForce.mul(time); //linear function
        update(dt);
        engineForce.set(tempForce);//returns engineForce to original value
    }

    /**
     *
     * @param Cd -- value based on shape of car (0.2 - 0.4)
     * @param A -- frontal area for vehicle, for port, can be width * height
     * @param rho -- air density (1.225 kg/m^3)
     */
    public void updateCDrag(Fixed Cd, Fixed A, Fixed rho){
        Fixed.mul(CDrag, Cd, A);
        CDrag.mul(rho);
        // Halving via the raw shift gives CDrag = 0.5 * Cd * A * rho. Cd 0.3, A 2 and rho 1.225
        // give 0.3675.
        CDrag.data >>= 1;
    }

    /**
     * Derives the rolling resistance coefficient from the drag coefficient
     * computed by updateCDrag().
     */
    public void updateCRr(){
        // Reads CDrag, so updateCDrag must run first. A CDrag of 0.3675 gives 11.025.
        Fixed.mul(CRr, CDrag, 30);
    }

    //move speed is updated after the acceleration
    public void update(Fixed dt){
        // Forces are built from v and speed, which this method never changes; only curr_v and
        // curr_pos advance. mass must be nonzero.
        Vector3D temp_a = new Vector3D();
        Fixed temp_fixed = new Fixed();

        //forceTraction_longitudinal is the force caused by engine,
        //sitting at the current position with current v
        Vector3D.mul(forceTraction.v, v, engineForce);

        //forceDrag_longitudinal is the force caused by dragging the vehicle back
        Fixed.mul(temp_fixed, CDrag, speed);
        // Negated so the drag points against v and grows with speed.
        temp_fixed.data = -(temp_fixed.data);
        Vector3D.mul(forceDrag.v, v, temp_fixed);

        //forceRr_longitudinal is the rolling resistance, also against v
        Vector3D.mul(forceRr.v, v, Fixed.inv(CRr));

        //veh force longitudinal -- longitudinal forces effecting vehicle
        //forcetraction_longitudinal - forceDrag_longitudinal - forceRr, the last two already negated
        Force.add(forceLong, forceTraction, forceDrag);
        forceLong.add(forceRr);

        //acceleration
        Vector3D.div(a, forceLong.v, mass);

        //velocity
        Vector3D.mul(temp_a, a, dt);
        // curr_v is advanced before the position step below uses it.
        curr_v.add(temp_a);

        //postion
        Vector3D.mul(temp_a, curr_v, dt);
        curr_pos.add(temp_a);
    }
}
