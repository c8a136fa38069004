/*
 * Holds polygons, first in a growable list and then, after Lock, in a fixed Array whose length is
 * num_polygons. While locked, each add and remove overload returns false and leaves the contents
 * alone; UnLock appends the Array entries to the list and zeroes the count. set replaces the
 * contents in whichever state the buffer is in, and the copy constructor duplicates another
 * buffer's state.
 */
package engine3d.lib.container;

import engine3d.lib.math.Polygon;

import java.util.Vector;

public class PolygonBuffer {

	private boolean    		IsLocked = false;
	public int		   		num_polygons;
	public Polygon[] 		Array;
	private Vector     		PList;
	
//
	public PolygonBuffer(){
		PList = new Vector();
		num_polygons = 0;
	}
	
	public PolygonBuffer(PolygonBuffer va){
		PList = new Vector();
		set(va);
	}
	
//
	public int getNumPolygons()
	{
		if(false == IsLocked) 		  
			return PList.size();	
		else
			return num_polygons;	
	}
	
	
	public boolean add (Polygon v){
		
		if(true == IsLocked)
			return false;
	    else	
	    {
		  PList.addElement(v);
		  return true;
	    }	
	}
	
	public boolean add (int v_index0, int v_index1, int v_index2){
		
		// The polygon is built before the lock check, so a locked buffer discards it and returns
		// false.
		Polygon poly = new Polygon(v_index0, v_index1, v_index2, 0);
		if(true == IsLocked)
			return false;
	    else	
	    {
		  PList.addElement(poly);
		  return true;
	    }	
	}
	
	
	public boolean add (Polygon[] v, int num_polygons){
		
		if(true == IsLocked)
			return false;
		else {
			for(int i=0;i<num_polygons;i++) {
				PList.addElement(v[i]);	
			}
			return true;
	    }	
	}

	/**
	 * Removes only the first equal polygon; false means locked or not found.
	 */
	public boolean remove( Polygon v ){
		
		if(true == IsLocked)
			return false;
	   else
		  return PList.removeElement(v);
	}
	
	public void removeAllElements(){
		Array = null;
		PList.removeAllElements();	
		IsLocked = false;
		num_polygons = 0;
	}
	
	
	
	public void set(Polygon[] v, int num_polygons) {
		
		Array = null;
		PList.removeAllElements();
		this.num_polygons = num_polygons;
		// Being locked selects copying each polygon into a new Array; unlocked stores the caller's
		// references, e.g. set(p, 2) on an unlocked buffer gives getNumPolygons() == 2 from the
		// list.
		if( true == IsLocked) {
			Array = new Polygon[num_polygons];
			for(int i=0;i<num_polygons;i++) {
				  Array[i] = new Polygon(v[i]);
			}
		} else {
			for(int i=0;i<num_polygons;i++) {
				  PList.addElement(v[i]);
			}
		}	
	}
	
	// Lock will update Array with vectors data and destroy the list
	public void Lock(){
		
		if(false == IsLocked){
		  num_polygons = PList.size();
		  Array = new Polygon[num_polygons];
		  // The Array gets the same Polygon references that were in the list; nothing is copied.
		  PList.copyInto(Array);
		  	  
		  PList.removeAllElements();
		  IsLocked = true;
		}
	} 
	
	
	// UnLock will copy vector data into List and remove all data from Array
	public void UnLock(){
		if(true == IsLocked){
			for(int i=0;i< num_polygons;i++){
				PList.addElement(Array[i]);
			}	
		  Array = null;	
		  IsLocked = false;
		  num_polygons = 0;
		}
	}	
	
	
	/**
	 * copies the contents of another buffer
	 */
	public void set (PolygonBuffer va) {
	
		Array = null;
		PList.removeAllElements();
		
		// 初始化指定size
		PList.setSize(va.PList.size());
		num_polygons = va.num_polygons;
		IsLocked = va.IsLocked;
		// A locked source is copied polygon by polygon, while an unlocked one shares its list
		// references.
		if(va.IsLocked) {
			Array = new Polygon[num_polygons];
			for( int i=0; i< num_polygons; i++) {
				Array[i] = new Polygon(va.Array[i]);
			}	
		}else {
			
			for( int i=0; i< va.PList.size(); i++) {
				PList.setElementAt(va.PList.elementAt(i), i);		
			}	
		}
	}
	
	public void print() {
		System.out.println("-----------------------------------------------------");
		System.out.println(" IndexArray ");
		System.out.println("  ");
		// Prints from whichever store is active, so the printed count matches getNumPolygons.
		if(IsLocked) {
			System.out.println(" num_polygons = " + num_polygons);
			System.out.println("  ");
			for(int i=0; i < num_polygons; i++)
				Array[i].print();
		} else {
			System.out.println(" num_polygons = " + PList.size());
			System.out.println("  ");
			for(int i=0; i < PList.size(); i++)
				((Polygon)PList.elementAt(i)).print();
		}
		System.out.println("  ");
		System.out.println("-----------------------------------------------------");
	}	

}
