package engine3d.lib.math;

import com.motorola.graphics.j3d.Util3D;

public class Util 
{
    public static int cos( int a )
    {
        try
        {
                // On IllegalStateException these wrappers print a message and return 0, so callers
                // cannot tell a failure from a true zero.
                int cos_a = Util3D.cos( a );
                return cos_a;
        }
        catch( IllegalStateException ill_state_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int cos( int a ): IllegalStateException, a = " + a );
                return 0;
        }    
    }
    
    public static int sin( int a )
    {
        try
        {
                int sin_a = Util3D.sin( a );
                return sin_a;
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
                int sqrt_x = Util3D.sqrt( x );
                return sqrt_x;
        }
        catch( IllegalArgumentException ill_arg_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int sqrt( int x ): IllegalArgumentException, x = " + x  );
                // The retry uses the negated input. If it throws too, the exception leaves this
                // method, since a throw inside a catch block is not caught by its sibling clauses.
                int sqrt_x = Util3D.sqrt( -x );
                return sqrt_x;
        }
        catch( IllegalStateException ill_state_ex )
        {
                System.out.println( "engine3d.lib.math.Util. static int sqrt( int x ): IllegalStateException, x = " + x );
                return 0;
        }
    }
}
