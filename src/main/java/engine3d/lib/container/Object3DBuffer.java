/*
 * Collects Object3D references in a growable list until Lock freezes them into the Array, after
 * which the count comes from num_objects. add and remove refuse changes while locked and return
 * false. UnLock moves the Array entries back to the list, and removeAllElements resets the buffer
 * to an empty unlocked state.
 */
package engine3d.lib.container;

import engine3d.lib.game.Object3D;

import java.util.Vector;

/**
 * 类似于VertexArray，用于动态管理对象
 */
public class Object3DBuffer {

	private boolean    		IsLocked=false;
	
	public int		   		num_objects;
	public Object3D[] 		Array;
	private Vector     		VList;
	
//	
	public Object3DBuffer() {
		VList = new Vector();
		num_objects=0;
	}
	public Object3DBuffer(Object3DBuffer va) {
		VList = new Vector();
		set(va);
	}

	
//	
	public int getNumVertices()	{
		// Counts objects despite the name: list size while unlocked, num_objects once locked.
		if(false == IsLocked)
			return VList.size();
		else
			return num_objects;		
	}
	
	public boolean add(Object3D v)	{
		if( true == IsLocked)
			return false;
	   else
	   {
		  VList.addElement(v);
		  return true;
	   }	
	}

	
	public boolean add(Object3D[] v, int num_objects)
	{
		if( true == IsLocked)
			return false;
		else
		{
			for(int i=0;i<num_objects;i++)
			{
				VList.addElement(v[i]);
			}
			return true;
		}	
	}
	
	public boolean remove(Object3D v )
	{
		if( true == IsLocked)
			return false;
	   else
	   {
		  return VList.removeElement(v);
	   }		
	}
	
	public void removeAllElements(){

		Array = null;
		VList.removeAllElements();	
		IsLocked = false;
		num_objects = 0;
	}
	
	
	public void set(Object3D[] v, int num_objects)
	{
		Array = null;
		VList.removeAllElements();
		this.num_objects = num_objects;
		// The current lock state decides the target: when locked each object is copied into a new
		// Array, when unlocked the given references go into the list; the flag itself is not
		// changed.
		if( true == IsLocked)
		{
			Array = new Object3D[num_objects];
			for(int i=0;i<num_objects;i++)
			{
				  Array[i] = new Object3D(v[i]);
			}
		}else {
			for(int i=0;i<num_objects;i++)
			{
				  VList.addElement(v[i]);
			}
		}
			
	}
	
	
	
	// Lock will update Array with vectors data and destroy the list
	public void Lock()
	{
		
		if(false == IsLocked){
			
		  num_objects = VList.size();

		  Array = new Object3D[num_objects];
		  // copyInto shares the same object references, so Lock copies no Object3D, unlike set
		  // when locked.
		  VList.copyInto(Array);
		    
		  // destroy the list
		  VList.removeAllElements();
		  IsLocked = true;
		}
	} 

	
	// UnLock will copy vector data into List and remove all data from Array
	public void UnLock()
	{
		if(true == IsLocked)
		{
			for(int i=0;i< num_objects;i++)
			{
				VList.addElement(Array[i]);
			}	
		  Array = null;	
		  IsLocked = false;
		  num_objects = 0;
		}
	}	
	
	
	// copies the contents of another buffer
	public void set (Object3DBuffer va)
	{
		Array = null;
		VList.removeAllElements();
		// Padding to the source's list size lets setElementAt fill each slot; the unlocked branch
		// shares references while the locked branch copies each object.
		VList.setSize(va.VList.size());
		num_objects = va.num_objects;
		IsLocked = va.IsLocked;
		if(va.IsLocked) {
			Array = new Object3D[num_objects];
			for( int i=0; i< num_objects; i++) {
				Array[i] = new Object3D(va.Array[i]);
			}
		}else {
			for( int i=0; i< va.VList.size(); i++) {
				VList.setElementAt(va.VList.elementAt(i), i);	
			}
		}
	}


}
