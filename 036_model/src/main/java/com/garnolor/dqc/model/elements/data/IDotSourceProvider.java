/*
 * Finds dot sources by name and gives the default one, an input order and the full array.
 */
package com.garnolor.dqc.model.elements.data;

public interface IDotSourceProvider {

	public IDotSource getDefaultSource();

	public IDotSource getSource(String name);

	public int getSourceOrder(String aName);

	public IDotSource[] getSources();
}
