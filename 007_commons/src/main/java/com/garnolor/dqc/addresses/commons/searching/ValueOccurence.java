/*
 * Records where a component value was matched in the searched text. It holds an interval together
 * with the component, the dictionary word info and the matched text, plus an optional scope.
 * Equality and hashing extend the interval's own equality and hashing with these fields, so two
 * occurrences with the same span differ if any one of these fields differs.
 */
package com.garnolor.dqc.addresses.commons.searching;

import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;

/**
 * Výskyt hodnoty komponenty v prohledavanem textu
 */
public class ValueOccurence extends IntervalBase {


	/**
	 * Klic hodnoty neni definovan
	 */
	public static final int VALUE_NOT_DEFINED = -2;

	/**
	 * Hledani hodnoty je odlozeno
	 */
	public static final int VALUE_SEARCH_POSTPONED = -5;

	/**
	 * Komponenta
	 */
	private final IAddressComponentRuntime comp;

	/**
	 * Vazba na definici hledaneho prvku
	 */
	private final WordInfo winfo;

	/**
	 * Hodnota nalezena v textu
	 */
	private final String matchedValue;

	/**
	 * Scope vyskytu, zaporny pokud neni nastaven
	 */
	private int scope = -1;


	public ValueOccurence(IAddressComponentRuntime comp, String word, String matchedValue, int start, int end) {
		// Wraps the bare word in a WordInfo keyed VALUE_NOT_DEFINED, so getKey returns -2 until
		// setKey assigns a key.
		this(comp, new WordInfo(VALUE_NOT_DEFINED, word), matchedValue, start, end);
	}

	public ValueOccurence(IAddressComponentRuntime comp, WordInfo winfo, String matchedValue, int start, int end) {
		super(start, end);
		this.comp = comp;
		this.winfo = winfo;
		this.matchedValue = matchedValue;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getScope() {
		return scope;
	}

	public IAddressComponentRuntime getComponent() {
		return comp;
	}

	public int getKey() {
		return winfo.getKey();
	}

	public String getDictValue() {
		return winfo.getWord();
	}

	public String getMatchedValue() {
		return matchedValue;
	}

	@Override
	public String toString() {
		// Unlike hashCode and equals, this dereferences comp, so it needs a non-null component; a
		// negative scope prints as unscoped.
		return "'" + getDictValue() + "'(mv:'" + getMatchedValue() + "')@<" + getStart() + "," + getEnd() + ">/" + (scope < 0 ? "unscoped" : String.valueOf(scope)) + "-" + comp.getConfig().getId();
	}

	@Override
	public int hashCode() {
		int hash = super.hashCode();
		hash = 31 * hash + safeHashCode(comp);
		hash = 31 * hash + safeHashCode(winfo);
		hash = 31 * hash + safeHashCode(getMatchedValue());
		hash = 31 * hash + scope;
		return hash;
	}

	private int safeHashCode(Object obj) {
		return obj == null ? 0 : obj.hashCode();
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// super.equals already rejects null and objects of another class, so the cast below cannot
		// fail.
		if (!super.equals(obj)) return false;

		ValueOccurence occ = (ValueOccurence) obj;
		boolean equal = true;

		equal &= (comp == occ.comp) || ((comp != null) && comp.equals(occ.comp));
		equal &= (winfo == occ.winfo) || ((winfo != null) && winfo.equals(occ.winfo));
		equal &= (matchedValue == occ.matchedValue) || ((matchedValue != null) && matchedValue.equals(occ.matchedValue));
		equal &= scope == occ.scope;

		return equal;
	}

	/**
	 * Nastavuje klic matchnuteho prvku ze slovniku
	 */
	public void setKey(int key) {
		// Writes into the WordInfo held by this occurrence, so any other holder of the same
		// WordInfo sees the new key.
		winfo.setKey(key);
	}
}
