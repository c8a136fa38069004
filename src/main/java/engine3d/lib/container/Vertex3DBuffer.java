/*
 * Buffers Vector3DEx vertices: they are appended to a growable list while unlocked, and Lock turns
 * them into the fixed Array sized num_vertices. The IsLocked flag routes every operation; add and
 * remove return false without change while it is set, and UnLock moves the entries back to the
 * list. removeAllElements always returns the buffer to an empty unlocked state.
 */
package engine3d.lib.container;

import engine3d.lib.math.Vector3DEx;

import java.util.Vector;

public class Vertex3DBuffer {

	private boolean    		IsLocked=false;
	
	public int		   		num_vertices;
	public Vector3DEx[] 	Array;
	private Vector     		VList;
	
//	
	public Vertex3DBuffer() {
		VList = new Vector();
		num_vertices=0;
	}
	public Vertex3DBuffer(Vertex3DBuffer va) {
		VList = new Vector();
		set(va);
	}

	
//	
	public int getNumVertices()	{
		// num_vertices is read only while locked; an unlocked buffer reports its list size.
		if(false == IsLocked)
			return VList.size();
		else
			return num_vertices;		
	}
	
	public boolean add(Vector3DEx v)	{
		if( true == IsLocked)
			return false;
	   else
	   {
		  VList.addElement(v);
		  return true;
	   }	
	}

	
	public boolean add(Vector3DEx[] v, int num_vertices)
	{
		if( true == IsLocked)
			return false;
		else
		{
			for(int i=0;i<num_vertices;i++)
			{
				VList.addElement(v[i]);
			}
			return true;
		}	
	}
	
	/**
	 * Removes the first equal vertex only; false means locked or absent.
	 */
	public boolean remove( Vector3DEx v )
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
		num_vertices = 0;
	}
	
	
	public void set(Vector3DEx[] v, int num_vertices)
	{
		Array = null;
		VList.removeAllElements();
		this.num_vertices = num_vertices;
		// A locked buffer stays locked and each vertex is copied; an unlocked buffer appends the
		// given references to the list. In both cases v must hold at least num_vertices entries.
		if( true == IsLocked) {
			Array = new Vector3DEx[num_vertices];
			for(int i=0;i<num_vertices;i++) {
				  Array[i] = new Vector3DEx(v[i]);
			}
		} else {
			for(int i=0;i<num_vertices;i++) {
				  VList.addElement(v[i]);
			}
		}	
	}
	
	
	
	// Lock will update Array with vectors data and destroy the list
	public void Lock()
	{
		
		if(false == IsLocked)
		{
			  
			  num_vertices = VList.size();
			  Array = new Vector3DEx[num_vertices];
			  // References are moved, not copied, so vertices shared with callers stay shared.
			  VList.copyInto(Array);
			    
			  // destroy the list
			  VList.removeAllElements();
			  IsLocked = true;
		}
	} 

	// UnLock will copy vector data into List and remove all data from Array
	public void UnLock(){
		if(true == IsLocked)
		{
			for(int i=0;i< num_vertices;i++)
			{
				VList.addElement(Array[i]);
			}	
		  Array = null;	
		  IsLocked = false;
		  num_vertices = 0;
		}
	}	
	
	
	/**
	 * copies the contents of another buffer
	 */
	public void set (Vertex3DBuffer va) {
	
		Array = null;
		VList.removeAllElements();
		
		// 初始化指定size
		VList.setSize(va.VList.size());
		num_vertices = va.num_vertices;
		IsLocked = va.IsLocked;
		// Takes on the source's lock state: locked copies each vertex, unlocked shares the list
		// elements.
		if(va.IsLocked) {
			Array = new Vector3DEx[num_vertices];
			for( int i=0; i< num_vertices; i++) {
				Array[i] = new Vector3DEx(va.Array[i]);
			}	
		}else {
			
			for( int i=0; i< va.VList.size(); i++) {
				VList.setElementAt(va.VList.elementAt(i), i);		
			}	
		}
	}
	
	public void print() {
		System.out.println("-----------------------------------------------------");
		System.out.println(" Fixed_VertexArray ");
		System.out.println("  ");
		if(IsLocked) {
			System.out.println(" num_vertices = " + num_vertices);
			System.out.println("  ");
			for(int i=0; i < num_vertices; i++)
				Array[i].print();
		} else {
			System.out.println(" num_vertices = " + VList.size());
			System.out.println("  ");
			for(int i=0; i < VList.size(); i++)
				((Vector3DEx)VList.elementAt(i)).print();
		}
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
	}	

}
