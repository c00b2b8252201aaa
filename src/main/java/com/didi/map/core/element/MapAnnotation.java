package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

/**
 * 主要表示AnnotationItem上面形状以外的信息。比如poiName, poiType等等
 */
public class MapAnnotation {
	
	//The annotation's Id 
	private long mId;
	
	//The annotation's position
	private LatLng position;
	
	//The annotation's name
	private String mName;
	
	/**
	 * The poi id is final and set only in the constructor, while id, name and position have no
	 * setters either, so an annotation never changes once built.
	 */
	private final long poiId;
	
	//The type of the annotation's position
	private final int itemType;
	
	/**
	 * The constructor of annotation 
	 * @param id - The Id of the annotation
	 * @param name - Set name for the annotation
	 * @param position - Set a point for the annotation.
	 * @param poiId - The poi id of the position
	 * @param type - The type about the position
	 */
	public MapAnnotation(long id, String name, LatLng position, long poiId, int type){
		mId = id;
		this.position = position;
		mName = name;
		this.poiId = poiId;
		// The type argument is stored here and returned by getPoiType, so the two names refer to
		// the same value.
		this.itemType = type;
	}
	
	/**
	 * Get the Annotation's Id
	 * @return
	 * The Id of annotation.
	 */
	public long getId(){
		return mId;
	}
	
	/**
	 * Get the Annotation's position
	 * @return
	 * The case's position.
	 */
	public LatLng getPosition(){
		return position;
	}

	/**
	 * Get the Annotation's Name
	 * @return
	 * The case's name
	 */
	public String getName(){
		return mName;
	}
	
	/**
	 * @return
	 * The poi id of case's position.
	 */
	public long getPoiId() {
		return poiId;
	}
	
	/**
	 * @return
	 * The poi's type of case's position
	 */
	public int getPoiType(){
		return itemType;
	}

}
