/*
 * Holds one mesh as a vertex buffer, a buffer of normal/RGB entries and a polygon buffer that
 * indexes both, together with a world matrix, a position and a bounding radius. Objects have two
 * phases. While unlocked, polygons can be added by index. Lock locks the buffers, rebuilds mworld
 * from position and recomputes max_radius. After that the index-based adds are ignored, and only
 * then do div, shift_left and shift_right change vertices. The overloads that take three vectors
 * and the addToVList and set* methods never check the lock.
 */
package engine3d.lib.game;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Fixed;
import engine3d.lib.math.Int_Vector3D;
import engine3d.lib.math.Matrix4X3;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

public class Object3D
{
	/**
	 * Gates the mutators: index-based polygon adds require it to be false, and vertex scaling
	 * requires it to be true.
	 */
	private boolean IsLocked =  false;

	public Vertex3DBuffer vList 		 = new Vertex3DBuffer();
	public Vertex3DBuffer nList 		 = new Vertex3DBuffer();
	public PolygonBuffer polygonBuffer   = new PolygonBuffer();

	/**
	 * Lock rebuilds it as the identity matrix plus position in its projection row, and setPosition
	 * updates only that row.
	 */
	public Matrix4X3 mworld 	 		 = new Matrix4X3();

	public    Vector3DEx position        = new Vector3DEx(0,0,0);
	public   Fixed max_radius			 = new Fixed(0);

	public int 			state			  = 0;	            // state of the object

	public Object3D()
	{
	} 

	public Object3D(Object3D object3D)
	{
		set(object3D);
	} 

	/**
	 * Copies the lock flag, the buffers, the matrix, the position and the radius, but not state.
	 */
	public void set(Object3D object3D)
	{
		this.IsLocked	  	= object3D.IsLocked;

		this.vList.set(object3D.vList);
		this.nList.set(object3D.nList);
		this.polygonBuffer.set(object3D.polygonBuffer);

		this.mworld.set(object3D.mworld);

		this.position.set(object3D.position);
		this.max_radius.set(object3D.max_radius);
	}

	/**
	 * Also writes the new position into mworld right away, so no Lock call is needed for the
	 * matrix to reflect it.
	 */
	public void setPosition(int x, int y, int z)
	{
		position.setAsRemainder(x, y, z);
		mworld.setProjRow(position);
	}

	/**
	 * Replaces the buffer with the entire array, sized by its length.
	 */
	public void setVList(Vector3DEx[] vList_)
	{
		vList.set(vList_, vList_.length);
	}

	public void setNList(Vector3DEx[] nList_)
	{
		nList.set(nList_, nList_.length);
	}

	public void setPolygonBuffer(Polygon[] polygonBuffer_)
	{
		polygonBuffer.set(polygonBuffer_, polygonBuffer_.length);
	}

	public void addToVList(Vector3DEx vector3D_)
	{
		vList.add(vector3D_);
	}

	public void addToNList(Vector3DEx vector3D_)
	{
		nList.add(vector3D_);
	}

	/**
	 * When locked the polygon is dropped without any signal.
	 */
	public void add(Polygon polygon)
	{
		if(true == IsLocked) 
		{
			return;
		}

		polygonBuffer.add(polygon);
	}

	public void add(int v_index0, int v_index1, int v_index2,
						 int n_index,
						 int ui0, int vi0,
					     int ui1, int vi1,
			             int ui2, int vi2,
				         int color)
	{
		if(true == IsLocked) 
		{
			return;
		}

		// n_index selects an entry of nList, and color is stored with the polygon.
		Polygon polygon = new Polygon( v_index0, v_index1, v_index2,
									 n_index,
									 ui0, vi0,
									 ui1, vi1,
									 ui2, vi2,
									 color);
       polygonBuffer.add(polygon);
	}

	public void addToVList(Int_Vector3D int_Vector3D_)
	{
		Vector3DEx  vector3DEx = new Vector3DEx();
		vector3DEx.setAsRemainder(int_Vector3D_);
		vList.add(vector3DEx);
	}

	/**
	 * Adds a polygon with 0 as its fourth argument and no texture or color values.
	 */
	public void add(int v_index0, int v_index1, int v_index2)
	{
		if(true == IsLocked) 
		{
			return;
		}
		Polygon polygon = new Polygon( v_index0, v_index1, v_index2, 0);
       	polygonBuffer.add(polygon);
	}

	/**
	 * Appends three vertices and indexes the last three. For example, if vList held 5 vertices,
	 * the new ones get 5, 6 and 7 and the polygon is (5,6,7). There is no lock check here.
	 */
	public void add(Vector3DEx v0, Vector3DEx v1, Vector3DEx v2)
	{
		vList.add(v0);
		vList.add(v1);
		vList.add(v2);

		polygonBuffer.add(vList.getNumVertices()-3, vList.getNumVertices()-2, vList.getNumVertices()-1);
	}

	/**
	 * Converts each Int_Vector3D with setAsRemainder before appending, then indexes the last three
	 * vertices as the Vector3DEx overload does.
	 */
	public void add(Int_Vector3D v0, Int_Vector3D v1, Int_Vector3D v2)
	{
		Vector3DEx  vector3DEx_0 = new Vector3DEx();
		Vector3DEx  vector3DEx_1 = new Vector3DEx();
		Vector3DEx  vector3DEx_2 = new Vector3DEx();

		vector3DEx_0.setAsRemainder(v0);
		vector3DEx_1.setAsRemainder(v1);
		vector3DEx_2.setAsRemainder(v2);

		vList.add(vector3DEx_0);
		vList.add(vector3DEx_1);
		vList.add(vector3DEx_2);

		polygonBuffer.add(vList.getNumVertices()-3, vList.getNumVertices()-2, vList.getNumVertices()-1);
	}

	/**
	 * Does nothing unless the object is locked; the same rule applies to both shift methods below.
	 */
	public void div(Fixed fixed_d)
	{
		if(false == IsLocked) 
		{
			return;
		}
       for(int index=0; index < vList.num_vertices; index++)
            vList.Array[index].div(fixed_d);
	}

	public void shift_left(int shiffle)
	{
		if(false == IsLocked) 
		{
			return;
		}

       for(int index=0; index < vList.num_vertices; index++)
            vList.Array[index].shift_left(shiffle);
	}

	public void shift_right(int shiffle)
	{
		if(false == IsLocked) 
		{
			return;
		}

       for(int index=0; index < vList.num_vertices; index++)
            vList.Array[index].shift_right(shiffle);
	}

	/**
	 * The buffers are locked only on the change from unlocked to locked. The matrix and the radius
	 * are rebuilt on every call, so calling Lock again after changing position or vertices
	 * refreshes them.
	 */
	public void Lock()
	{
		if(false == IsLocked) 
		{
			vList.Lock();
			nList.Lock();
			polygonBuffer.Lock();
		}

		build_matrix();


       IsLocked = true;

	   compute_radius();
	}

	/**
	 * The buffers are unlocked only if the object was locked, and the flag is cleared in either
	 * case.
	 */
	public void UnLock()
	{
		if(true == IsLocked) 
		{
			vList.UnLock();
			nList.UnLock();
			polygonBuffer.UnLock();
		}
       IsLocked = false;
	}

	private void build_matrix()
	{
		mworld.setIdentity();
		mworld.setProjRow(position);
	}

    //////////////////////////////////////////////////////////////////////////////
	public void  compute_radius()
	{
		Fixed      distance     =  new Fixed();
		Vector3DEx vector3D_add = new Vector3DEx();

		max_radius.data  = 0;

		try
		{
           for (int index = 0; index < vList.num_vertices; index++)
           {
               distance = vList.Array[index].length();
               if (distance.data > max_radius.data)
                max_radius.data = distance.data;
           }
		}
		catch(Exception e)
		{
			System.out.println(" failed compute_radius() ");
		}

	}

////////////////////////////////////////////////////////////

	public void print()
	{
		System.out.println("  ");
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
		System.out.println(" Object3D ");

		System.out.println("  ");
		System.out.println(" position =  ");
		position.print();

		System.out.println("  ");
		System.out.println(" max_radius =  ");
		max_radius.print();

		System.out.println("  ");
		System.out.println(" mworld =  ");
		mworld.print();

		System.out.println("  ");
		System.out.println(" VListLocal = ");
		vList.print();

		System.out.println("  ");
		System.out.println(" IndexList = ");
		polygonBuffer.print();

		System.out.println("  ");
		System.out.println("----------------------------------------------------");
        System.out.println("  ");
        System.out.println("  ");
	}

	/**
	 * Same as print, but it dumps nList under the label VListTrans instead of the vertex buffer.
	 */
	public void printt()
	{
		System.out.println("  ");
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
		System.out.println(" Object3D ");

		System.out.println("  ");
		System.out.println(" position =  ");
		position.print();

		System.out.println("  ");
		System.out.println(" max_radius =  ");
		max_radius.print();

		System.out.println("  ");
		System.out.println(" mworld =  ");
		mworld.print();

		System.out.println("  ");
		System.out.println(" VListTrans = ");
		nList.print();

		System.out.println("  ");
		System.out.println(" IndexList = ");
		polygonBuffer.print();

		System.out.println("  ");
		System.out.println("----------------------------------------------------");
        System.out.println("  ");
        System.out.println("  ");
	}
}
