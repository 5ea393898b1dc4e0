/*
 * Indexes dot sources by identification name. Input sources get an order equal to their insertion
 * position and can also be found by alias, while output sources sit in a separate map by name.
 * getSource looks in input names, then aliases, then outputs; getSourceOrder and getSources cover
 * inputs only. createBasicSource turns a "name/alias" string into an input source, and
 * getDSPForFormat wraps one unnamed source for a format, which getDefaultSource finds under the
 * null key.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DotSourceProvider implements IDotSourceProvider {
	public static final IDotSourceProvider EMPTY = new DotSourceProvider();
	private final Map<String, DotSourceItem> inputDotSources = new HashMap<>();
	private final Map<String, DotSourceItem> aliasDotSources = new HashMap<>();
	private final Map<String, IDotSource> outputDotSources = new HashMap<>();

	public DotSourceProvider(IDotSource... aDotSources) {
		for (IDotSource ds : aDotSources) {
			addSource(ds);
		}
	}

	public DotSourceProvider() {
	}

	public void addSource(IDotSource aDotSource) {
		String name = aDotSource.getSourceIdentificationName();

		if (aDotSource.isInput()) {
			// The order is read before the duplicate check, but a duplicate returns without
			// storing anything, so orders stay 0..n-1 without gaps and getSources can index by
			// them; a repeated name keeps the first source.
			int ord = inputDotSources.size();
			if (inputDotSources.containsKey(name)) {
				return;
			}
			DotSourceItem dsi = new DotSourceItem(aDotSource, ord);
			inputDotSources.put(name, dsi);
			if (aDotSource instanceof BasicDotSource) {
				String alias = ((BasicDotSource) aDotSource).getAlias();
				if (alias != null) {
					// A later alias with the same text replaces the earlier entry.
					aliasDotSources.put(alias, dsi);
				}
			}
		} else {
			// Outputs get no order; a repeated output name replaces the previous source.
			outputDotSources.put(name, aDotSource);
		}
	}

	@Override
	public IDotSource getDefaultSource() {
		// HashMap accepts a null key, so the default is the input registered with a null name, as
		// getDSPForFormat creates.
		return getSource(null);
	}

	@Override
	public IDotSource getSource(String aName) {
		DotSourceItem dsi = getDotSourceItem(aName);
		if(dsi == null){
			return outputDotSources.get(aName);
		}
		return dsi.source;
	}

	@Override
	public int getSourceOrder(String aName) {
		DotSourceItem dsi = getDotSourceItem(aName);
		if(dsi == null){
			return -1;
		}
		return dsi.order;
	}

	private DotSourceItem getDotSourceItem(String name) {
		// An identification name wins over an alias when both match the same text.
		DotSourceItem out = inputDotSources.get(name);
		if (out == null) {
			out = aliasDotSources.get(name);
		}
		return out;
	}

	@Override
	public IDotSource[] getSources() {
		IDotSource[] out = new IDotSource[inputDotSources.size()];
		for (DotSourceItem item : inputDotSources.values()) {
			out[item.order] = item.source;
		}

		return out;
	}

	public static IDotSource createBasicSource(String aName, IRecordFormat aFmt) {
		// Example: "orders/o" gives name "orders" and alias "o", each part passed through
		// StringUtil.trimToNull; a name without a slash, or null, gets no alias.
		int slashPos = aName == null ? -1 : aName.indexOf('/');
		if(slashPos < 0){
			return new BasicDotSource(aName, aFmt, null);
		}else{
			return new BasicDotSource(StringUtil.trimToNull(aName.substring(0, slashPos)), aFmt, StringUtil.trimToNull(aName.substring(slashPos + 1)));
		}
	}

	public static IDotSourceProvider getDSPForFormat(IRecordFormat aFmt) {
		return new DotSourceProvider(createBasicSource(null, aFmt));
	}

	private class DotSourceItem {

		private final IDotSource source;
		private final int        order;

		public DotSourceItem(IDotSource aSource, int aOrder) {
			source = aSource;
			order = aOrder;
		}
	}

	/**
	 * Always reports itself as an input, so addSource indexes it by name and by alias.
	 */
	private static class BasicDotSource implements IDotSource {
		private final IRecordFormat fmt;
		private final String idName;
		private final String alias;

		public BasicDotSource(String aName, IRecordFormat aFmt, String alias) {
			fmt = aFmt;
			idName = aName;
			this.alias = alias;
		}

		@Override
		public String getSourceIdentificationName() {
			return idName;
		}

		@Override
		public IRecordFormat getRecordFormat() {
			return fmt;
		}

		@Override
		public boolean isInput() {
			return true;
		}

		protected String getAlias() {
			return alias;
		}
	}
}
