/*
 * Keeps a fixed list of named indexed sets, each keyed on a combination of address components and
 * yielding ADDRESS_ID. Callers can list their names, look one up by name, or turn them into
 * SupportingVectorDefinition objects. A name-to-set map is filled once when the class loads.
 * Instances only carry a folder string and an array of ProposalRule objects, set through the
 * constructor or setters.
 */
package com.garnolor.dqc.addresses.commons.model;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexedSet;
import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ProposalEngine {
	/**
	 * Each set takes a friendly name, its input components in order, and ADDRESS_ID as output;
	 * psc_cislo, for example, lists PSC then CISLO as inputs.
	 */
	public static IndexedSet Z_L_ID = new IndexedSet("psc_cislo",
		new EntityComponent[]{UirAdrComponents.PSC, UirAdrComponents.CISLO}, UirAdrComponents.ADDRESS_ID);
	public static IndexedSet C_S_L_ID = new IndexedSet("obec_ulice_cislo",
		new EntityComponent[]{UirAdrComponents.OBEC, UirAdrComponents.ULICE, UirAdrComponents.CISLO}, UirAdrComponents.ADDRESS_ID);
	public static IndexedSet C_L_Z_ID = new IndexedSet("obec_cislo_psc",
		new EntityComponent[]{UirAdrComponents.OBEC, UirAdrComponents.CISLO, UirAdrComponents.PSC}, UirAdrComponents.ADDRESS_ID);
	public static IndexedSet D_L_Z_ID = new IndexedSet("cobce_cislo_psc",
		new EntityComponent[]{UirAdrComponents.COBCE, UirAdrComponents.CISLO, UirAdrComponents.PSC}, UirAdrComponents.ADDRESS_ID);
	public static IndexedSet S_L_Z_ID = new IndexedSet("ulice_cislo_psc",
		new EntityComponent[]{UirAdrComponents.ULICE, UirAdrComponents.CISLO, UirAdrComponents.PSC}, UirAdrComponents.ADDRESS_ID);
	
	/**
	 * The order here fixes the order of the array returned by getSupportingVectorDefinitions.
	 */
	public static IndexedSet[] INDEXED_SET_SET = new IndexedSet[]{Z_L_ID, C_S_L_ID, 
		C_L_Z_ID, D_L_Z_ID, S_L_Z_ID};
	
	/**
	 * Filled once in the static block below, which must follow INDEXED_SET_SET. Later changes to
	 * the public static fields or the array do not reach this map, while
	 * getSupportingVectorDefinitions reads the array on each call. Friendly names must be unique,
	 * or a later set replaces an earlier one under the same key.
	 */
	private static Map setMap = new HashMap();
	static {
		for (int i=0; i<INDEXED_SET_SET.length; i++) {
			setMap.put(INDEXED_SET_SET[i].getFriendlyName(), INDEXED_SET_SET[i]);
		}
	}
	
	/**
	 * Returns the HashMap's live key view, so iteration order is unspecified and removing a name
	 * through it also removes the set from the map.
	 */
	public static Collection getAvailableIndexedSets() {
		return setMap.keySet();		
	}
	
	private String folder;
	private ProposalRule[] proposalRules;
	
	public ProposalEngine(String folder, ProposalRule[] proposalRules) {
		this.folder = folder;
		this.proposalRules = proposalRules;
	}
	
	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public ProposalRule[] getProposalRules() {
		return proposalRules;
	}
	
	public void setProposalRules(ProposalRule[] proposalRules) {
		this.proposalRules = proposalRules;
	}
	
	/**
	 * Returns null for a name that is not one of the registered friendly names.
	 */
	public static IndexedSet getIndexedSet(String name) {
		return (IndexedSet)setMap.get(name);
	}
	
	/**
	 * Builds new objects on every call, one per indexed set. Each gets the set's friendly name and
	 * references to its input components by id; the output component is not included.
	 */
	public static SupportingVectorDefinition[] getSupportingVectorDefinitions() {	
		SupportingVectorDefinition[] ary = new SupportingVectorDefinition[INDEXED_SET_SET.length];
		for (int i=0; i<ary.length; i++) {
			ary[i] = new SupportingVectorDefinition();
			ary[i].setName(INDEXED_SET_SET[i].getFriendlyName());
			ary[i].setInComponents(getComponentsIds(INDEXED_SET_SET[i].getInComponents()));
		}
		return ary;
	}
	
	/**
	 * Keeps positions: reference i carries the id of components[i].
	 */
	private static EntityComponentReference[] getComponentsIds(EntityComponent[] components) {
		EntityComponentReference[] ary = new EntityComponentReference[components.length];
		for (int i=0; i<ary.length; i++) {
			ary[i] = new EntityComponentReference(components[i].getId());
		}
		return ary;
	}	
}
