/*
 * Stores integer 3D vectors in one of two states: while unlocked they build up in a growable list,
 * and Lock moves them into the fixed Array, copying each one, with num_vertices as its length.
 * UnLock reverses this by appending the Array entries to the list and resetting the count.
 * getNumVertices reads whichever store the lock flag selects. The array form of set always leaves
 * the container locked, while set(va) takes on the source's state.
 */
package engine3d.lib.container;

import engine3d.lib.math.Int_Vector3D;

import java.util.Vector;

public class Int_VertexArray {

	private boolean   		IsLocked = false;
	public int		  		num_vertices;
	public Int_Vector3D[] 	Array;
	private Vector    		VList;
	
//
	public Int_VertexArray(){
		VList = new Vector();
		num_vertices = 0;
	}
	
	public Int_VertexArray(Int_VertexArray va){
		// The list has to exist before set runs, because set clears it first.
		VList = new Vector();
		set(va);
	}

	
//	
	public int getNumVertices(){
		if(false == IsLocked) {
			return VList.size();
		}else {
			return num_vertices;	
		}		
	}
	public void add (Int_Vector3D v){
		VList.addElement(v);
	}

	public void add (Int_Vector3D[] v, int num_vertices){
		for(int i=0;i<num_vertices;i++) {
			VList.addElement(v[i]);
		}
	}
	
	/**
	 * Removes only the first element equal to v and returns false when none is found.
	 */
	public boolean remove(Int_Vector3D v ){
		return VList.removeElement(v);
	}
	
	public void removeAllElements(){
		VList.removeAllElements();
	}
	
	
	public void set(Int_Vector3D[] v, int num_vertices) {
		Array = new Int_Vector3D[num_vertices];
		this.num_vertices = num_vertices;
		for(int i=0;i<num_vertices;i++) {
			Array[i] = new Int_Vector3D(v[i]);
		}
		// destroy the list
		VList.removeAllElements();
		// Locking here means a later Lock does nothing and the count comes from num_vertices, e.g.
		// set(v, 4) gives getNumVertices() == 4 with an empty list.
		IsLocked = true;
	}
	
	
	
	// Lock will update Array with vectors data and destroy the list
	
	public void Lock(){
		
		if(false == IsLocked)
		{
			  num_vertices = VList.size();
			  Array = new Int_Vector3D[num_vertices];
			  for(int i=0;i<num_vertices;i++) {
			       Array[i] = new Int_Vector3D((Int_Vector3D) VList.elementAt(i));
			  }			
		  // destroy the list
		  VList.removeAllElements();
		  IsLocked = true;
		}
	} 

	// UnLock will copy vector data into List and remove all data from Array
	public void UnLock(){
		if(true == IsLocked){
			for(int i=0;i< num_vertices;i++){
				// The list receives the Array's copies, not the vectors first passed to add.
				VList.addElement(Array[i]);
			}	
		  Array = null;	
		  IsLocked = false;
		  num_vertices = 0;
		}
	}	
	
	
	/**
	 * copies the contents of another array
	 */
	public void set (Int_VertexArray va){
		
		Array = null;
		VList.removeAllElements();

		// Padding with nulls makes every index valid for setElementAt below; an unlocked copy
		// shares the source's vectors, while a locked copy builds new ones.
		VList.setSize(va.VList.size());
		num_vertices = va.num_vertices;
		IsLocked = va.IsLocked;
		if(va.IsLocked) {
			Array = new Int_Vector3D[num_vertices];
			for(int i=0; i< num_vertices; i++) {
				Array[i] = new Int_Vector3D(va.Array[i]);
			}	
		}else {
			for(int i=0; i< va.VList.size(); i++) {
				VList.setElementAt(va.VList.elementAt(i), i);
			}
		}	
	}

	/**
	 * 打印
	 */
	public void print()
	{
		System.out.println("-----------------------------------------------------");
		System.out.println(" Int_VertexArray ");
		System.out.println("  ");
		if(IsLocked) {
			System.out.println(" num_vertices = " + num_vertices);
			System.out.println("  ");
			for( int i = 0; i < num_vertices; i++)
				Array[i].print();
		} else {
			System.out.println(" num_vertices = " + VList.size());
			System.out.println("  ");
			for(int i = 0; i < VList.size(); i++)
				((Int_Vector3D) VList.elementAt(i)).print();				
		}
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
	}	

}
