package engine3d.lib.swap;

import engine3d.lib.math.Util;

/**
* A simple Fixed Point number implementation.
*/
public class Fixed
{
    /**
     * Holds a 16.16 value equal to data/65536, so 1.5 is 98304.
     */
    public int data;
    
    public Fixed( ){ this.data = 0;                                }   /** Creates a fixed at 0 by default   */
    public Fixed( int integer   ){ this.data = integer << 16;       }   /** Converts an integer to a fixed   */
    /**
     * The remainder is added unmasked, so (-1, 0x8000) is -0.5.
     */
    public Fixed( int integer   , int remainder ){ this.data = (integer <<16) + remainder; }
    public Fixed( Fixed  fixed  ){ this.data = fixed.data;            }   /** Copies a Fixed Point number      */
    
    // Returns precision digits
    
    public int  Int         ( )     { return (this.data+0x8000) >> 16;     } /** returns the rounded   Integer part of this Fixed Point Number  */
    /**
     * The arithmetic shift floors, so -1.5 gives -2.
     */
    public int  integer     ( )     { return this.data >> 16;              } /** returns the non-rounded Integer part of this Fixed Point Number  */
    public int remainder    ( )     { return this.data & 0xFFFF;           } /** Returns the 2 byte Decimal   part of this Fixed Point Number  */
    /**
     * Each 1/65536 step is about 15.26 millionths, so results run low: 0.5 gives 491520.
     */
    public int remainderf   ( )     { return ((this.data & 0xFFFF) * 15);   } /** do not use this. Approximate remainder in millionths */
    
    
    public Fixed set( int integer ) { this.data = integer << 16; return this; }    /** Modifies this Fixed Point number converting an integer to a 2 byte Fixed Point Number                      */
    public Fixed set( int integer, int remainder ) { this.data = (integer <<16) + remainder; return this; }    /** Modifies this Fixed Point number converting an integer and decimal remainder to a 2 byte Fixed Point Number */
    public Fixed set( Fixed  fixed  ) { this.data = fixed.data;   return this; }    /** Modifies this Fixed Point number with the same values of another Fixed Point number  */
    /**
     * The remainder is in millionths, and 65536/1000000 is exactly 1024/15625. For example, 500000
     * becomes 32768, which is 0.5.
     */
    public Fixed setf( int integer, int remainder ){ this.data = (integer<<16) + ( (remainder<<10)/15625 ); return this; } /** Modifies this Fixed Point number converting an integer and decimal remainder to a 2 byte Decimal Point Number */
    
    
    
    public Fixed add( int integer ) { this.data += ( integer <<16);       return this; }  /** Adds an integer to this Fixed Point Number */
    public Fixed sub( int integer ) { this.data -= ( integer <<16);       return this; }  /** Substracts an integer from this Fixed Point Number */
    public Fixed mul( int integer ) { this.data *= integer;              return this; }  /** Multiplies an integer to this Fixed Point Number */
    public Fixed div( int integer ) { this.data /= integer;              return this; }  /** Divides an integer from this Fixed Point Number */
    
    public Fixed add( Fixed fixed ) { this.data += fixed.data;             return this; }  /** Adds another Fixed Point Number to this Fixed Point Number        */
    public Fixed sub( Fixed fixed ) { this.data -= fixed.data;             return this; }  /** Substracts another Fixed Point Number from this Fixed Point Number*/
    /**
     * Each operand is shifted right 6 so the product fits in 32 bits, and the 6+6+4 shifts remove
     * the extra 16 fraction bits. For example, 1.5 * 2.0 is (1536*2048)>>4 = 196608, which is 3.0.
     */
    public Fixed mul( Fixed fixed ) { this.data =  ( (this.data  >>6 ) * (fixed.data>>6 ) ) >> 4; return this; } /** Multiplies another Fixed Point Number to this Fixed Point Number      */
    /**
     * Shifting the dividend left 6 and the divisor right 6 gives 12 bits, and the final left shift
     * of 4 brings this to 16. For example, 3.0 / 2.0 is (196608<<6)/2048 = 6144, and 6144<<4 =
     * 98304, which is 1.5. A divisor with |data| below 64 becomes 0 and throws
     * ArithmeticException. Dividends of 512 or more overflow.
     */
    public Fixed div( Fixed fixed ) { this.data =  ((this.data << 6) / (fixed.data>>6) )  << 4; return this; } /** Divides another Fixed Point Number to this Fixed Point Number      */
    
    public Fixed inc( ) { this.add(1);        return this; }  /** Increments this fixed Point number */
    public Fixed dec( ) { this.sub(1);        return this; }  /** Decrements this fixed Point number */
    
    /**
     * The copy is taken before add changes this.
     */
    public Fixed inc_post( ) { Fixed a = new Fixed(this); this.add(1); return a; }  /** Increments this fixed Point number returning the value before the increment */
    public Fixed dec_post( ) { Fixed a = new Fixed(this); this.sub(1); return a; }  /** Decrements this fixed Point number returning the value before the decrement */
    
    public Fixed rcp( ) { return set( Fixed.One().div( this ) );   } /** Converts this Fixed point number to its reciprocal */
    public Fixed inv( ) { return set( Fixed.Zero().sub( this ) );  } /** Inverts the sign of this Fixed Point Number        */
    /**
     * sqrt(value*65536) is sqrt(value)*256, so the shift of 8 restores the 16.16 scale.
     */
    public Fixed sqrt( ){ this.data = Util.sqrt( this.data ) << 8; return this; } /** Calculates the square root of this Fixed Point Number */
    
    /** Prints an approximation of this Fixed Point Number                 */
    public Fixed print( )           { if(this.data>=0)  System.out.println( " Fixed Print: integer = "+integer()+" remainderf = "+remainderf()  ); else { Fixed a = new Fixed( Fixed.inv( this ) ); System.out.println( " Fixed Print: integer = - "+a.integer()+" remainderf = "+a.remainderf()  ); }               return this; }
    
    /**
     * The angle equals value*512/45, so 90.0 gives 1024.
     */
    public Fixed sin ( ){ int angle = (this.data >> 7);  angle /= 45;      this.data = Util.sin( angle ) << 4; return this; }
    public Fixed cos ( ){ int angle = (this.data >> 7);  angle /= 45;      this.data = Util.cos( angle ) << 4; return this; }
    /**
     * The static sin returns a new object, so this is still unchanged when cos(this) reads it.
     */
    public Fixed tan ( ){ this.data = (Fixed.sin(this).div( Fixed.cos(this) ) ).data; return this; }
    
    // ********************* ******************* Static Methods **************************************** //
    public static Fixed add( Fixed fixed, int integer ){ return new Fixed( integer, fixed.data ); }  /** Adds an integer to a Fixed Point Number   */
    public static Fixed sub( Fixed fixed, int integer ){ return new Fixed( 0, fixed.data - (integer <<16) ); }  /** Substracts an integer from a Fixed Point Number   */
    public static Fixed mul( Fixed fixed, int integer ){ return new Fixed( 0, fixed.data *  integer );        }  /** Multiplies a Fixed Point Number by an integer   */
    public static Fixed div( Fixed fixed, int integer ){ return new Fixed( 0, fixed.data /  integer );        }  /** Divides a Fixed Point Number by an integer   */
    
    public static Fixed add( Fixed f0, Fixed f1 ){ return new Fixed( 0, f0.data + f1.data                       ); } /** Adds 2 Fixed Point Numbers  */
    public static Fixed sub( Fixed f0, Fixed f1 ){ return new Fixed( 0, f0.data - f1.data                       ); } /** Substracts 2 Fixed Point Numbers*/
    public static Fixed mul( Fixed f0, Fixed f1 ){ return new Fixed( 0, ( ( f0.data >>6 ) * ( f1.data >>6 ) ) >>4 ); } /** Multiplies 2 Fixed Point Numbers*/
    public static Fixed div( Fixed f0, Fixed f1 ){ return new Fixed( 0, ( ( f0.data <<6 ) / ( f1.data >>6 ) ) <<4 ); } /** Divides 2 Fixed Point Numbers  */
    
    public static Fixed Zero( ){ return new Fixed( 0 );  }  /** Returns A Fixed Point Zero */
    public static Fixed One( ) { return new Fixed( 1 );  }   /** Returns A Fixed Point One  */
    public static Fixed rcp( Fixed fixed ){ return new Fixed( Fixed.One().div( fixed ) ); } /** Returns the reciprocal of a Fixed Point Number */
    public static Fixed inv( Fixed fixed ){ return new Fixed( Fixed.Zero().sub( fixed ) ); } /** Inverts the Sign of a Fixed Point Number */
    public static Fixed sqrt( Fixed fixed ){ return new Fixed( 0,  Util.sqrt( fixed.data ) << 8 ); }
    
    public static Fixed sin( Fixed f ){ int angle = (f.data >> 7);  angle /= 45;     return new Fixed( 0, Util.sin( angle ) << 4 ); }
    public static Fixed cos( Fixed f ){ int angle = (f.data >> 7);  angle /= 45;     return new Fixed( 0, Util.cos( angle ) << 4 ); }
    public static Fixed tan( Fixed f ){ return new Fixed( Fixed.sin(f).div( Fixed.cos(f) ) ); }
    
}
