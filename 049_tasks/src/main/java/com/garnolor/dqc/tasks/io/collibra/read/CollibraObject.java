package com.garnolor.dqc.tasks.io.collibra.read;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Collibra entity (community, domain, asset type or asset) as read from a listing endpoint,
 * together with the attributes attached to it, keyed by the name of their attribute type.
 */
public class CollibraObject {

	private String id;
	private String name;
	private String type;
	private String parentId;
	private String collibraType;
	private String lastUpdate;
	private String status;
	/**
	 * A LinkedHashMap keeps attributes in the order first added. Replacing one keeps its position
	 * but takes the new value.
	 */
	private Map<String, CollibraAttribute> attributes = new LinkedHashMap<String, CollibraAttribute>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the resource type reported by Collibra (e.g. Asset, Domain)
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return id of the community, domain or asset this entity belongs to
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return name of the Collibra type of the entity (e.g. the asset type name)
	 */
	public String getCollibraType() {
		return collibraType;
	}

	public void setCollibraType(String collibraType) {
		this.collibraType = collibraType;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Attaches an attribute; an attribute of the same type name replaces the previous one.
	 * @param attributeName name of the attribute type
	 * @param attribute the attribute
	 */
	public void addObjectAttribute(String attributeName, CollibraAttribute attribute) {
		attributes.put(attributeName, attribute);
	}

	/**
	 * @param attributeName name of the attribute type
	 * @return value of the attribute of that type or null when the object has none
	 */
	public String getAttValueById(String attributeName) {
		CollibraAttribute attribute = attributes.get(attributeName);
		// Null both when the attribute is absent and when it holds no value; callers cannot tell
		// the two apart.
		return attribute == null ? null : attribute.getAttributeValue();
	}
}
