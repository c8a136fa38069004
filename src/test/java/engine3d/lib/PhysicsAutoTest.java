/*
 * Checks one vehicle step from outside the physics package. A car of mass 2 moving at 1 along x
 * gets its drag and rolling coefficients, and update or forceTractionUp then fills curr_v and
 * curr_pos, which are compared against hand-worked fixed-point values.
 */
package engine3d.lib;

import static org.junit.Assert.*;

import engine3d.lib.math.Fixed;
import engine3d.lib.physics.PhysicsAuto;

import org.junit.Test;

/**
 * The vehicle step as a caller outside the physics package drives it.
 */
public class PhysicsAutoTest
{
    /**
     * setf reads its second argument as millionths, so DT is 0.1 s.
     */
    private static final Fixed DT = new Fixed().setf(0, 100000);

    private static PhysicsAuto car(int engineForceRaw)
    {
        PhysicsAuto car = new PhysicsAuto();
        car.mass.set(2);
        car.v.set(1, 0, 0);
        car.speed.set(1);
        car.engineForce.data = engineForceRaw;
        car.updateCDrag(new Fixed().setf(0, 300000), new Fixed(2), new Fixed().setf(1, 225000));
        car.updateCRr();
        return car;
    }

    @Test
    public void updateAddsTractionDragAndRollingResistance()
    {
        PhysicsAuto car = car(65536);
        car.update(DT);
        // CDrag = 0.5 * 0.3 * 2 * 1.225 = 0.3675 and CRr = 30 * CDrag = 11.025, so
        // a = (1 - 0.3675 - 11.025) / 2 = -5.19625 along v
        double a = (1 - 0.3675 - 11.025) / 2;
        // Traced: -5.19625 × 0.1 × 65536 ≈ -34054 raw, so the step leaves a·dt in curr_v and a·dt²
        // in curr_pos; 400 raw is slack for fixed-point rounding.
        assertEquals(a * 0.1 * 65536, car.curr_v.x, 400);
        assertEquals(a * 0.1 * 0.1 * 65536, car.curr_pos.x, 100);
        assertEquals(0, car.curr_v.y);
    }

    @Test
    public void forceTractionUpRampsTheEngineForceByTheTimeHeld()
    {
        PhysicsAuto ramped = car(65536), half = car(32768);
        // Held for 0.5 s, the force acts as if it were half, yet the stored engineForce stays at
        // 1.0.
        ramped.forceTractionUp(DT, new Fixed(0, 32768));
        half.update(DT);
        assertEquals(half.curr_v.x, ramped.curr_v.x);
        assertEquals(65536, ramped.engineForce.data);

        PhysicsAuto held = car(65536), full = car(65536);
        // Held for 2 s, the ramp stops at the full force.
        held.forceTractionUp(DT, new Fixed(2));
        full.update(DT);
        assertEquals("no more than the full force", full.curr_v.x, held.curr_v.x);
    }

    @Test(expected = ArithmeticException.class)
    public void withoutAMassTheStepThrows()
    {
        new PhysicsAuto().update(DT);
    }
}
