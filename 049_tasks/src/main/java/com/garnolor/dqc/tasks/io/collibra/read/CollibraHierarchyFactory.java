package com.garnolor.dqc.tasks.io.collibra.read;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * This class consolidates the Collibra objects and relations extracted from the HTTP response into the hierarchy structure.
 * It implements getters and setters for the structured components to be used in assembling the data output.
 */
public class CollibraHierarchyFactory {

	/**
	 * A LinkedHashMap keeps insertion order, so getAllObjects()[0] is the first object parsed, and
	 * a duplicate id replaces the stored object while keeping its position.
	 */
	private LinkedHashMap<String, CollibraObject> objectById;
	private List<String> idList;
	private List<CollibraRelation> relationList;
	
	public CollibraHierarchyFactory(){
		objectById = new LinkedHashMap<String, CollibraObject>();
		idList = new ArrayList<String>();
		relationList = new ArrayList<CollibraRelation>();
	}
	/**
	 * Adds a relation to the list containing all relations. Used by population methods.
	 * @param relation
	 */
	public void addRelationToList(CollibraRelation relation){
		
		this.relationList.add(relation);
	}
	/**
	 * Creates new temporary array, copies the content from relation list and returns this array.
	 * @return
	 */
	public CollibraRelation[] getRelations(){
		
		CollibraRelation[] tempArray = new CollibraRelation[relationList.size()];
		tempArray = relationList.toArray(tempArray);
		return tempArray;
	}
	/**
	 * Adds id to the Id list used for return of attribute type ids
	 * @param id
	 */
	public void addIdToList(String id){
		
		this.idList.add(id);
	}
	/**
	 * returns the list of collibra object ids in an array
	 * @return
	 */
	public String[] getIdList(){
		
		String[] tempArray = new String[idList.size()];
		return idList.toArray(tempArray);
	}
	/**
	 * clears the list from all content
	 */
	public void clearIdList(){
		
		this.idList.clear();
	}
	/**
	 * Method to put a new object entry in the objectById map
	 * @param object
	 * @param id
	 */
	public void addObjectById(CollibraObject object, String id){
		
		this.objectById.put(id, object);
	}
	/**
	 * Method to lookup a definite object in case of the need to add an attribute to the already added object
	 * @param id
	 * @return
	 */
	public CollibraObject getObjectById(String id){
		
		return objectById.get(id);
	}
	/**
	 * Returns all of the values of the objectById map.
	 * @return
	 */
	public CollibraObject[] getAllObjects(){
		
		CollibraObject[] arrayObjects = new CollibraObject[objectById.values().size()];
		arrayObjects = objectById.values().toArray(arrayObjects);
		return arrayObjects;
	}
	
	/**
	 * Keys come back in insertion order, matching getAllObjects.
	 */
	public String[] getObjectIds(){
		
		String[] arrayIds = new String[objectById.size()];
		
		return objectById.keySet().toArray(arrayIds);
	}
	/**
	 * Clears all elements of the objectById map.
	 */
	public void clearObjectList(){
		
		this.objectById.clear();
	}
	/**
	 * Removes the objects whose type contains the given string from the list of objects.
	 * @param name
	 */
	public void removeObjectByType(String name){
		
		// This is a substring match, so one name can remove several types; objects with a null
		// type make this throw.
		this.objectById.values().removeIf(test -> test.getType().contains(name));
	}
	/**
	 * Method to copy the CollibraObject 
	 * @param originalObject
	 * @return
	 */
	public CollibraObject copyCollibraObject(CollibraObject originalObject){
		
		// This is a shallow copy that copies only the listed fields; attributes on the original
		// are not copied.
		CollibraObject copiedObject = new CollibraObject();
		copiedObject.setId(originalObject.getId());
		copiedObject.setName(originalObject.getName());
		copiedObject.setType(originalObject.getType());
		copiedObject.setParentId(originalObject.getParentId());
		copiedObject.setCollibraType(originalObject.getCollibraType());
		copiedObject.setLastUpdate(originalObject.getLastUpdate());
		copiedObject.setStatus(originalObject.getStatus());
		
		return copiedObject;
	}
	/**
	 * Method to copy the CollibraAttribute content into a new temporary object which is then used to populate the object attribute map. 
	 * @param originalAttribute
	 * @return
	 */
	public CollibraAttribute copyCollibraAttribute(CollibraAttribute originalAttribute){
		
		CollibraAttribute copiedAttribute = new CollibraAttribute();
		copiedAttribute.setAttributeName(originalAttribute.getAttributeName());
		copiedAttribute.setAttributeType(originalAttribute.getAttributeType());
		copiedAttribute.setAttributeValue(originalAttribute.getAttributeValue());
		
		return copiedAttribute;
	}
	/**
	 * Method to copy the CollibraRelation content
	 * @param originalRelation
	 * @return
	 */
	public CollibraRelation copyCollibraRelation(CollibraRelation originalRelation){
		
		CollibraRelation copiedRelation = new CollibraRelation();
		copiedRelation.setId(originalRelation.getId());
		copiedRelation.setTargetId(originalRelation.getTargetId());
		copiedRelation.setSourceId(originalRelation.getSourceId());			

		return copiedRelation;
		
	}
}
