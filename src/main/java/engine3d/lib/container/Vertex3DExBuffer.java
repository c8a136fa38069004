/*
 * Manages Vector3DEx vertices from the swap package in two states: a growable list while unlocked
 * and a fixed array after lock, with num_vertices as the locked length. Changes through add and
 * remove are refused with false while locked; unLock returns the array's entries to the list and
 * resets the count. The set overloads and the copy constructor replace the contents, either
 * keeping the current lock state or adopting the source's.
 */
package engine3d.lib.container;

import engine3d.lib.swap.Vector3DEx;

import java.util.Vector;

public class Vertex3DExBuffer {
    private boolean isLocked =false;

	public int		   		num_vertices;
	public Vector3DEx[] 	array;
	private Vector     		vList;

//
	public Vertex3DExBuffer() {
		vList = new Vector();
		num_vertices=0;
	}
	public Vertex3DExBuffer(Vertex3DExBuffer va) {
		// vList must exist before set, which clears it first.
		vList = new Vector();
		set(va);
	}


//
	public int getNumVertices()	{
		// Uses the list size while unlocked and num_vertices once locked; e.g. adding three
		// vertices and then calling lock() still reports 3.
		if(false == isLocked)
			return vList.size();
		else
			return num_vertices;
	}

	public boolean add(Vector3DEx v)	{
		if( true == isLocked)
			return false;
	   else
	   {
		  vList.addElement(v);
		  return true;
	   }
	}


	public boolean add(Vector3DEx[] v, int num_vertices)
	{
		if( true == isLocked)
			return false;
		else
		{
			for(int i=0;i<num_vertices;i++)
			{
				vList.addElement(v[i]);
			}
			return true;
		}
	}

	public boolean remove( Vector3DEx v )
	{
		if( true == isLocked)
			return false;
	   else
	   {
		  return vList.removeElement(v);
	   }
	}

	public void removeAllElements(){

		array = null;
		vList.removeAllElements();
		isLocked = false;
		num_vertices = 0;
	}


	public void set(Vector3DEx[] v, int num_vertices)
	{
		array = null;
		vList.removeAllElements();
		this.num_vertices = num_vertices;
		// The existing lock flag picks the branch: when locked each vertex is copied into a new
		// array, when unlocked the caller's references are stored.
		if( true == isLocked) {
			array = new Vector3DEx[num_vertices];
			for(int i=0;i<num_vertices;i++) {
				  array[i] = new Vector3DEx(v[i]);
			}
		} else {
			for(int i=0;i<num_vertices;i++) {
				  vList.addElement(v[i]);
			}
		}
	}



	// lock will update array with vectors data and destroy the list
	public void lock()
	{

		if(false == isLocked)
		{

			  num_vertices = vList.size();
			  array = new Vector3DEx[num_vertices];
			  // copyInto transfers references, so lock copies no Vector3DEx.
			  vList.copyInto(array);

			  // destroy the list
              vList.removeAllElements();
			  isLocked = true;
		}
	}

	// unLock will copy vector data into List and remove all data from array
	public void unLock(){
		if(true == isLocked)
		{
			for(int i=0;i< num_vertices;i++)
			{
                // After unLock the list holds the same objects the array held.
                vList.addElement(array[i]);
			}
		  array = null;
		  isLocked = false;
		  num_vertices = 0;
		}
	}


	/**
	 * copies the contents of another buffer
	 */
	public void set (Vertex3DExBuffer va) {

		array = null;
		vList.removeAllElements();

		// 初始化指定size
        vList.setSize(va.vList.size());
		num_vertices = va.num_vertices;
		isLocked = va.isLocked;
		// A locked source yields new copies of each vertex; an unlocked source's elements are
		// shared.
		if(va.isLocked) {
			array = new Vector3DEx[num_vertices];
			for( int i=0; i< num_vertices; i++) {
				array[i] = new Vector3DEx(va.array[i]);
			}
		}else {

			for( int i=0; i< va.vList.size(); i++) {
                vList.setElementAt(va.vList.elementAt(i), i);
			}
		}
	}

	public void print() {
		System.out.println("-----------------------------------------------------");
		System.out.println(" Vertex3DExBuffer ");
		System.out.println("  ");
		if(isLocked) {
			System.out.println(" num_vertices = " + num_vertices);
			System.out.println("  ");
			for(int i=0; i < num_vertices; i++)
				array[i].print();
		} else {
			System.out.println(" num_vertices = " + vList.size());
			System.out.println("  ");
			for(int i=0; i < vList.size(); i++)
				((Vector3DEx)vList.elementAt(i)).print();
		}
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
	}

}
