/*
 * A trie node that holds its key prefix and one child slot per alphabet symbol. Each child's key
 * is its parent's key plus one symbol. Both search and add descend by the symbol at position
 * key.length() of the sought key.
 */
package com.garnolor.dqc.tasks.clean.util;

public class PrefixSearchTreeNode extends ABTreeNode implements ISearchable {
	private IPrefixable key;

	public PrefixSearchTreeNode(INode parent, IPrefixable key, Object data) {
		super(parent, data, key.getAlphabetSize());
		this.key = key;
	}

	public Object search(Object searchKey, boolean needExact) {
		if (!(searchKey instanceof IPrefixable)) 
			return null;
			
		IPrefixable pKey = (IPrefixable)searchKey;
		if (key.equals(pKey)) return this;
		
		if (!pKey.hasPrefix(key)) 
			return null;
			
		INode[] childNodes = this.getChildren();
		
		// The symbol after this node's prefix picks the child slot. It is -1 when the key is no
		// longer than the prefix.
		int idx = pKey.getAlphabetIndex(key.length());
		
		if (idx >= 0 && idx < childNodes.length) {
			PrefixSearchTreeNode n = (PrefixSearchTreeNode)(childNodes[idx]);
			// When the child is missing, an inexact search stops here as the deepest match.
			if (n == null) 
				return needExact ? null : this;
			return n.search(searchKey, needExact);
		}
		
		return null;
	}
	
	public boolean add(Object searchKey, Object data) {
		if (!(searchKey instanceof IPrefixable)) 
			throw new IllegalStateException("CODE: invalid type of search key");

		IPrefixable prefixSearchKey = (IPrefixable)searchKey;
		if (!prefixSearchKey.hasPrefix(key))
			return false;

		// Requires a key longer than this node's key.
		int index = prefixSearchKey.getAlphabetIndex(key.length());
		PrefixSearchTreeNode child = (PrefixSearchTreeNode)(this.getChildren())[index];

		if (child == null) {
			Object obj = null;		
			// Only the last node of the path gets the data. For example, adding "4711" below an
			// empty root creates "4", "47" and "471" empty and "4711" holding the data.
			if (prefixSearchKey.length() == key.length() + 1) {
				obj = data;
			}
			child = new PrefixSearchTreeNode(this, prefixSearchKey.getPrefix(key.length() + 1), obj);
			(this.getChildren())[index] = child;
		}
		
		// If that final child already existed, its data is left unchanged.
		if (prefixSearchKey.length() == key.length() + 1) {
			return true;
		}
		
		return child.add(prefixSearchKey, data);
	}
	
	public IPrefixable getKey() {
		return key;
	}
}
