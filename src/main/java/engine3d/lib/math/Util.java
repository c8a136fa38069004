/*
 * Thin wrappers around the Util3D cos, sin and sqrt calls that catch the exceptions those calls
 * can throw, log the argument and return a fallback value instead of propagating. Vector3D and
 * Vector3DEx take their square roots through these wrappers.
 */
package engine3d.lib.math;

import com.motorola.graphics.j3d.Util3D;

public class Util 
{
    public static int cos( int a )
    {
        try
        {
                return Util3D.cos( a );
        }
        catch( IllegalStateException ill_state_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int cos( int a ): IllegalStateException, a = " + a );
                // Callers get 0 when Util3D throws, which cannot be told apart from a real result
                // of 0.
                return 0;
        }    
    }
    
    public static int sin( int a )
    {
        try
        {
                return Util3D.sin( a );
        }
        catch( IllegalStateException ill_state_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int sin( int a ): IllegalStateException, a = " + a  );
                return 0;
        }
    }
    
    public static int sqrt( int x )
    {
        try
        {
                return Util3D.sqrt( x );
        }
        catch( IllegalArgumentException ill_arg_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int sqrt( int x ): IllegalArgumentException, x = " + x  );
                // Retries with the negated argument; that retry is outside the try, so any
                // exception it throws goes to the caller.
                return Util3D.sqrt( -x );
        }
        catch( IllegalStateException ill_state_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int sqrt( int x ): IllegalStateException, x = " + x );
                return 0;
        }
    }
}
