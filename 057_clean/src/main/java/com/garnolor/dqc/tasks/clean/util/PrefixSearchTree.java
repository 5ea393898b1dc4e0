/*
 * Stores data in a trie under prefixable keys and hands lookup and insertion to
 * PrefixSearchTreeNode. add reuses the node for an exact key if there is one, and otherwise lets
 * the root build the path. search returns the data of the nearest filled node on the path it
 * finds.
 */
package com.garnolor.dqc.tasks.clean.util;

import java.util.ArrayList;
import java.util.List;

public class PrefixSearchTree implements ISearchable, ITree {
	private PrefixSearchTreeNode root;
	
	public PrefixSearchTree(IPrefixable rootPrefix) {
		this.root = new PrefixSearchTreeNode(null, rootPrefix, null);
	}
	
	/**
	 * With override false, existing data is gathered into a list with the new value. With override
	 * true, the new value replaces it, with a warning when both share a class but differ.
	 */
	public void add(IPrefixable key, Object data, boolean override) {
		PrefixSearchTreeNode n = (PrefixSearchTreeNode)root.search(key, true);
		if (n != null) {
			
			Object d = n.getData();
			if (d != null && !override) {
				if (d instanceof List) {
					((List)d).add(data);
				} else {
					List l = new ArrayList();
					l.add(d);
					l.add(data);
					n.setData(l);	
				}
			} else {
				if (d != null && data != null) {
					if (data.getClass() == d.getClass() &&
							!d.equals(data)) {
						System.err.println("WARNING: data being set are not" +
							" the same '"+d+"' -> '"+data+"'");	
					}
				}
					
				n.setData(data);
			}
		} else {
			root.add(key, data);
		}
	}

	public Object search(Object key, boolean needExact) {
		if (key == null) {
			return null;
		}
		
		INode n = (INode)root.search(key, needExact);
		if (n == null) {
			return null;
		}

		Object o = null;
		// Climbs toward the root until a node holds data. So an inexact search for "4711" yields
		// the data of "47" if that is the nearest filled ancestor.
		while (n != null && (n.getData() == null)) {
			o = n;
			n = n.getParent();
		}
		
		return n == null ? null : n.getData();
	}
	
	public INode getRoot() {
		return root;
	}
}
