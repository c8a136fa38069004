package engine3d.lib.container;

import engine3d.lib.light.LightAmbient;
import engine3d.lib.light.LightDir;
import engine3d.lib.light.LightPoint;
import engine3d.lib.light.LightSpot;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

/**
 * Holds up to MAX_LIGHTS lights of each kind and computes fixed-point colours. The Lighting
 * methods only read the ambient sum and the directional lights.
 */
public class LightBuffer {

	private final static int MAX_LIGHTS = 10;
	
	public LightAmbient [] lightAmbientArray;
	public LightAmbient    lightAmbientSum;
	public LightDir []		lightDirArray;	
	public LightPoint [] lightPointArray;
	public LightSpot []	 lightSpotArray;	
	
	public int num_ambient_lights;
	public int num_dir_lights;
	public int num_point_lights;
	public int num_spot_lights;
	
	/**
	 * Becomes true on the first successful add of any kind, and nothing in this class sets it
	 * back.
	 */
	public boolean IsLightingEnable; 
	
//------------------------------------------------------------------------
	
	public LightBuffer(){
		
		lightAmbientArray = new LightAmbient[MAX_LIGHTS]; 
		lightAmbientSum   = new LightAmbient();
		lightDirArray     = new LightDir[MAX_LIGHTS];
		lightPointArray   = new LightPoint[MAX_LIGHTS]; 
		lightSpotArray    = new LightSpot[MAX_LIGHTS];
		
		num_ambient_lights = 0;
		num_dir_lights 	   = 0;
		num_point_lights   = 0;
		num_spot_lights	   = 0;
		IsLightingEnable   = false;
			
	}

//------------------------------------------------------------------------
	
	public boolean addLight(LightAmbient light_amb){
		int r_amb,g_amb,b_amb;
		r_amb = g_amb = b_amb = 0;
		
		// When the slots are full, false is returned and the light is not stored. Nothing in this
		// class lowers the counts.
		if(num_ambient_lights >= LightBuffer.MAX_LIGHTS)
			return false;
		
		lightAmbientArray[num_ambient_lights++] = light_amb;

		// The total is rebuilt over every stored ambient light, so lightAmbientSum always holds
		// the sum of all of them.
		for(int i=0; i<num_ambient_lights;i++){
			light_amb = lightAmbientArray[i];
			r_amb+= light_amb.c_ambient_r;
			g_amb+= light_amb.c_ambient_g;
			b_amb+= light_amb.c_ambient_b;
		}	
		
		// do a fix-point transform
		lightAmbientSum.c_ambient_r = (r_amb << 12);
		lightAmbientSum.c_ambient_g = (g_amb << 12);
		lightAmbientSum.c_ambient_b = (b_amb << 12);
		IsLightingEnable = true;
		return true;
		
	}
	
	public boolean addLight(LightDir light_dir) {
		if(num_dir_lights >= LightBuffer.MAX_LIGHTS)
			return false;
		lightDirArray[num_dir_lights++] = light_dir;
		IsLightingEnable = true;
		return true;
	}

	public boolean addLight(LightPoint light_point){
		if(num_point_lights >= LightBuffer.MAX_LIGHTS)
			return false;
		lightPointArray[num_point_lights++] = light_point;
		IsLightingEnable = true;
		return true;
	}
	
	public boolean addLight(LightSpot light_spot){
		if(num_spot_lights >= LightBuffer.MAX_LIGHTS)
			return false;
		lightSpotArray[num_spot_lights++] = light_spot;
		IsLightingEnable= true;
		return true;
	}
	
	/**
	 * Reads normal and base colour from mlocal and writes only r, g, b of the matching mtrans
	 * entry. Both arrays need at least num_vertices entries.
	 */
	public void Lighting(Vector3DEx [] mtrans, 
			             Vector3DEx  [] mlocal, 
			             int num_vertices) // 实现着色功能，光照部分
	{
		int i;
	     // now for each vertex, simulate Gouraud Lighting
	     int r_base, g_base, b_base, r_sum, g_sum, b_sum, nl, dp;
	 	 LightDir light_dir;
	 	 Vector3DEx n, vres;
	 	 n = new Vector3DEx();
		 Vector3DEx v = new Vector3DEx();
	     for(int j=0; j<num_vertices; j++)
	     {
	     	    vres = mtrans[j];
	     		v = mlocal[j];
	   		    // extract out normal and vertex data
				n.x  = v.nx;
				n.y  = v.ny;
				n.z  = v.nz;
				nl   = v.nl;
														
				// now simulate lighting model
				r_base = v.r;
				g_base = v.g;
				b_base = v.b;
				
				// ambient contribution, or the full base colour if there are no ambient lights
				if (num_ambient_lights > 0)
				{
					// The ambient sum carries a <<12, so with the final >>20 this gives
					// (sum*base)>>8. For sum 128 and base 200: 128<<12 = 524288, times 200 =
					// 104857600, >>20 = 100.
					r_sum  = ( (lightAmbientSum.c_ambient_r)*r_base);
					g_sum  = ( (lightAmbientSum.c_ambient_g)*g_base);
					b_sum  = ( (lightAmbientSum.c_ambient_b)*b_base);
				} // end if
				else
				{
					// The <<20 cancels the final >>20, so without ambient lights the base colour
					// passes through unchanged.
					r_sum=(r_base << 20);
					g_sum=(g_base << 20);
					b_sum=(b_base << 20);
				}
					
					
							
				// loop thru lights and add up each contribution
				for (i=0; i<num_dir_lights; i++)
				{
					// currently light is a constant intensity - no shadows
					light_dir = lightDirArray[i];
								
					// Notice the subscaling to avoid overflows
					
					
					// compute n dot d1 
					dp = ( ((n.x>>6)*(light_dir.dir.x>>6))>>8) +
						 ( ((n.y>>6)*(light_dir.dir.y>>6))>>8) + 
						 ( ((n.z>>6)*(light_dir.dir.z>>6))>>8);
					
					
					// only add in contribution if ndotl > 0
					if (dp>0)
					{
						// Each dp term is ((a>>6)*(b>>6))>>8; with both components 4096 a term is
						// 64*64>>8 = 16. When dp <= 0 the surface faces away and that light adds
						// nothing.
						r_sum+=(light_dir.c_diffuse_r*r_base*dp);
						g_sum+=(light_dir.c_diffuse_g*g_base*dp);
						b_sum+=(light_dir.c_diffuse_b*b_base*dp);
					} // end if
												
				} // end for	
								
						
				// now scale the fixed point sums back down to a byte
				
				vres.r = Math.min(r_sum>>20, 255); 
				// Each channel is clamped, so a shifted sum of 256 or more gives 255.
				vres.g = Math.min(g_sum>>20, 255);
				vres.b = Math.min(b_sum>>20, 255);
					
	} // end for vertex
						
}


/**
 * Same model as the two-array version, but the lit colour goes into tr, tg, tb of each input
 * vertex and r, g, b stay as the base colour.
 */
public void Lighting(Vector3DEx [] mv,           	 
         int num_vertices) // 计算每个顶点的光照颜色
{
int i;
// now for each vertex, simulate Gouraud Lighting
int r_base, g_base, b_base, r_sum, g_sum, b_sum, nl, dp;
Vector3DEx n; 
n = new Vector3DEx();
LightDir light_dir;
Vector3DEx v = new Vector3DEx();
for(int j=0; j<num_vertices; j++)
{
		v = mv[j];
		// extract out normal and vertex data
		n.x  = v.nx;
		n.y  = v.ny;
		n.z  = v.nz;
		nl   = v.nl;
												
		// now simulate lighting model
		r_base = v.r;
		g_base = v.g;
		b_base = v.b;
		
		// ambient contribution, or the full base colour if there are no ambient lights
		if (num_ambient_lights > 0)
		{
			r_sum  = ( (lightAmbientSum.c_ambient_r)*r_base);
			g_sum  = ( (lightAmbientSum.c_ambient_g)*g_base);
			b_sum  = ( (lightAmbientSum.c_ambient_b)*b_base);
		} // end if
		else
		{
			r_sum=(r_base << 20);
			g_sum=(g_base << 20);
			b_sum=(b_base << 20);
		}
			
			
					
		// loop thru lights and add up each contribution
		for (i=0; i<num_dir_lights; i++)
		{
			// currently light is a constant intensity - no shadows
			light_dir = lightDirArray[i];
						
			// Notice the subscaling to avoid overflows
			
			
			// compute n dot d1 
			dp = ( ((n.x>>6)*(light_dir.dir.x>>6))>>8) +
                 ( ((n.y>>6)*(light_dir.dir.y>>6))>>8) + 
                 ( ((n.z>>6)*(light_dir.dir.z>>6))>>8);
			
			
			// only add in contribution if ndotl > 0
			if (dp>0)
			{
				r_sum+=(light_dir.c_diffuse_r*r_base*dp);
				g_sum+=(light_dir.c_diffuse_g*g_base*dp);
				b_sum+=(light_dir.c_diffuse_b*b_base*dp);
			} // end if
										
		} // end for	
						
				
		// now scale the fixed point sums back down to a byte
		v.tr = Math.min(r_sum>>20, 255); 
		v.tg = Math.min(g_sum>>20, 255);
		v.tb = Math.min(b_sum>>20, 255);
			
} // end for vertex
		
}
	
	
/**
 * Flat lighting: one colour per polygon from poly.n's normal and colour, written to poly.r, g, b.
 * Reads index_array.Array directly, so the buffer is expected to be locked; after construction or
 * UnLock num_polygons is 0 and nothing is lit.
 */
public void Lighting(PolygonBuffer index_array) // 通过法线进行光照处理
{
	int i, j;
	
     // now for each polygon, simulate flat lighting
     int r_base, g_base, b_base, r_sum, g_sum, b_sum, nl, dp;
 	 LightDir light_dir;
 	 Vector3DEx n, v1;
 	 n = new Vector3DEx();
	 v1 = new Vector3DEx();
	 
	 
	 Polygon poly;
	 int num_polygons = index_array.num_polygons;
	 poly = null;
	 
	 
	 
     for(j=0; j<num_polygons; j++)
     {
     	    poly =  index_array.Array[j];
	   		    // extract out normal and colour data
				n.x  = poly.n.x;
				n.y  = poly.n.y; 
				n.z  = poly.n.z;
				nl   = poly.n.nl;
														
				// now simulate lighting model
				r_base = poly.n.r;
				g_base = poly.n.g;
				b_base = poly.n.b;
				
				
				// ambient contribution, or the full base colour if there are no ambient lights
				if (num_ambient_lights > 0)
				{
					// 就是通过ambient light来计算出光照强度
					r_sum  = ( (lightAmbientSum.c_ambient_r)*r_base);
					g_sum  = ( (lightAmbientSum.c_ambient_g)*g_base);
					b_sum  = ( (lightAmbientSum.c_ambient_b)*b_base);
				} // end 
				else
				{
					r_sum=(r_base << 20);
					g_sum=(g_base << 20);
					b_sum=(b_base << 20);
				}
						
				// loop thru lights and add up each contribution
				for (i=0; i<num_dir_lights; i++)
				{
					// currently light is a constant intensity - no shadows
					light_dir = lightDirArray[i];
								
					// NOTICE THE SUBSCALING TO AVOID OVERFLOWS
					
					
					// compute n dot d1 
					// 基本上做了简单的算数运算，各个整数量可能相乘然后除以256，乍看不好理解，其实是定点数计算
					dp = ( ((n.x>>6)*(light_dir.dir.x>>6))>>8) +
					        ( ((n.y>>6)*(light_dir.dir.y>>6))>>8) + 
					        ( ((n.z>>6)*(light_dir.dir.z>>6))>>8);
					
					
					
					// only add in contribution if ndotl > 0
					if (dp>0)
					{
						r_sum+=(light_dir.c_diffuse_r*r_base*dp);
						g_sum+=(light_dir.c_diffuse_g*g_base*dp);
						b_sum+=(light_dir.c_diffuse_b*b_base*dp);
					} // end if
												
				} 	
						
				// now scale the fixed point sums back down to a byte
				poly.r = Math.min(r_sum>>20, 255); 
				poly.g = Math.min(g_sum>>20, 255);
				poly.b = Math.min(b_sum>>20, 255);

				
					
	} // end for poly
						
}


}
