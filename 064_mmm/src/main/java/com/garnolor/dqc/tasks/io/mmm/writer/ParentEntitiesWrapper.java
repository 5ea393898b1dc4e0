package com.garnolor.dqc.tasks.io.mmm.writer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper for child entity (that should relate to parents)
 *
 */
public class ParentEntitiesWrapper {
	/**
	 * Shared unmodifiable list returned for unknown entities, so callers must not add to the
	 * result.
	 */
	private static final List<String> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<String>());

	private String entityName;
	private Map<String, List<String>> parentAtrributes;

	/**
	 * C'tor
	 *
	 * @param entityName name of entity
	 */
	public ParentEntitiesWrapper(String entityName) {
		this.entityName = entityName;
		this.parentAtrributes = new HashMap<>();
	}

	/**
	 * @return parent entity names
	 */
	public Set<String> getParentEntities() {
		// Returns the live key set of the map, so it reflects later addAttribute calls and
		// removing from it drops entries.
		return parentAtrributes.keySet();
	}

	/**
	 * Returns list of parent entity attributes,
	 * that will be used for retrieving correct parent IDs
	 *
	 * @param entity parent entity name
	 * @return {@link List} of parent entity attributes (can be empty)
	 */
	public List<String> getParentAttributes(String entity) {
		List<String> values = parentAtrributes.get(entity);
		if (values == null) {
			return EMPTY_LIST;
		}
		// Returns the stored list itself; adding to it changes this wrapper.
		return values;
	}

	/**
	 * Adds parent attribute
	 *
	 * @param parentEntity parent entity
	 * @param parentAttr   parent attribute
	 */
	public void addAttribute(String parentEntity, String parentAttr) {
		// Null or empty entity or attribute names are silently ignored, so no map entry is ever
		// empty.
		if (parentEntity == null || parentEntity.isEmpty()) {
			return;
		}
		if (parentAttr == null || parentAttr.isEmpty()) {
			return;
		}
		List<String> list = parentAtrributes.get(parentEntity);
		if (list == null) {
			list = new ArrayList<>();
			parentAtrributes.put(parentEntity, list);
		}
		// Duplicates are kept: adding the same attribute twice lists it twice.
		list.add(parentAttr);
	}

	/**
	 * @return name of child entity
	 */
	public String getEntityName() {
		return entityName;
	}

}
