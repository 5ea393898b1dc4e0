/*
 * Finds dictionary matches for an address whose input is already split into elements, each bound
 * to one component. The constructor builds three arrays indexed by element position (component
 * config, component usage and a search runtime), so entry i of each serves input element i. A
 * usage whose approximative error limit is zero gets an exact lookup runtime, and any other usage
 * gets an approximating one that also filters by error ratio. Both runtimes open a table lookup
 * over the file named by the component's dictionary data descriptor. analyzeAddress runs each
 * element's value through its own runtime and tags every resulting occurrence with the element
 * index as its scope.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.SearchMethodDefinitionBase;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.ISearchMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.SearchMethodFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.IStringLookupFinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SingleComponentElementAnalyzer extends AddressAnalyzerBase {
	
	/**
	 * Component configs, usages and search runtimes are parallel arrays: index i always refers to
	 * the i-th InputElement passed to the constructor.
	 */
	private final EntityComponent[] compDefs;
	private final EntityComponentUsage[] compUsages;
	private final ISearchMethodRuntime[] searchEngines;
	

	public SingleComponentElementAnalyzer(InputElement[] elems, IAddressEtalonRuntime addressEtalon,
			EntityComponentUsage[] components, SearchMethodFactory searchersFactory, IProcessContext ctx) {
		super(addressEtalon);
		compDefs = getComponentDefinitions(elems, addressEtalon);
		compUsages = getComponentUsages(elems, components);
		// Both creators must be registered before createSearchEngines runs, because
		// factory.createRuntime receives definitions of exactly these two classes. compUsages must
		// also be set first, since each engine is chosen from it.
		searchersFactory.registerMethod(ExactSearchMethodDefinition.class, new ExactSearchMethodDefinition.MethodCreator(addressEtalon));
		searchersFactory.registerMethod(ApproximatingSearchMethodDefinition.class, new ApproximatingSearchMethodDefinition.MethodCreator(addressEtalon));
		this.searchEngines = createSearchEngines(elems, compDefs, compUsages, searchersFactory, ctx);
	}

	/**
	 * Builds one runtime per input element from the usage at the same index, so usages must be at
	 * least as long as elems.
	 */
	private ISearchMethodRuntime[] createSearchEngines(InputElement[] elems, EntityComponent[] defs,
																	 EntityComponentUsage[] usages, SearchMethodFactory factory, IProcessContext ctx) {
		ISearchMethodRuntime[] searchers = new ISearchMethodRuntime[elems.length];
		for (int i= 0; i < searchers.length; i++) {
			EntityComponentUsage ecu = usages[i];
			searchers[i] = createSearchEngine(factory, ecu, ctx);
		}
		return searchers;
	}

	private ISearchMethodRuntime createSearchEngine(SearchMethodFactory factory, EntityComponentUsage ecu, IProcessContext ctx) {
		ISearchMethodDefinition method = getSearchMethod(ecu);
		return factory.createRuntime(method, ctx);
	}

	/**
	 * A limit of 0 selects exact lookup. For example, limit 2 with ratio 0.3 yields an
	 * approximating definition that lets the lookup report hits with up to 2 errors. It then keeps
	 * only hits whose errors divided by the dictionary key length are at most 0.3.
	 */
	private ISearchMethodDefinition getSearchMethod(EntityComponentUsage ecu) {
		if (ecu.getApproximativeInputErrorLimit() == 0) {
			return new ExactSearchMethodDefinition(ecu.getId());
		}
		return new ApproximatingSearchMethodDefinition(ecu.getId(), ecu.getApproximativeInputErrorLimit(), ecu.getApproximativeInputErrorRatio());
	}

	private EntityComponentUsage[] getComponentUsages(InputElement[] elems,	EntityComponentUsage[] confUsages) {
		EntityComponentUsage[] usages = new EntityComponentUsage[elems.length];
		for (int i=0;i<usages.length;i++) {
			usages[i] = findComponentUsage(elems[i].getComponent(), confUsages);
		}
		return usages;
	}
	/**
	 * Linear scan by component id; if ids repeat, the first usage wins. No match means the input
	 * layout names a component absent from the configured usages, and this is treated as a
	 * programming error rather than bad data.
	 */
	private EntityComponentUsage findComponentUsage(String comp,
			EntityComponentUsage[] usages) {
		for (int i=0;i<usages.length;i++) {
			if (usages[i].getId().equals(comp)) {
				return usages[i];
			}
		}
		throw new IllegalStateException("CODE: not validated used components in input layout?");
		
	}
	/**
	 * Resolves each element's component through the etalon's component factory and keeps its
	 * configuration object.
	 */
	private EntityComponent[] getComponentDefinitions(InputElement[] elems,
			IAddressEtalonRuntime addressEtalon) {
		final EntityComponent[] defs = new EntityComponent[elems.length];
		for (int i=0;i<defs.length;i++) {
			String comp = elems[i].getComponent();
			defs[i] = addressEtalon.getAddressComponentFactory().getComponentById(comp).getConfig();
		}
		return defs;
	}

	/**
	 * Assumes the proto address has no more element values than the analyzer was built for, in the
	 * same order, because a longer array would index past searchEngines. Occurrences are returned
	 * in element order, and within an element in the order its runtime produced them.
	 */
	@Override
	public List analyzeAddress(AddressPack ap) {
		List occurences = new ArrayList();
		InputElementValue[] elements = ap.getProtoAddress().getElements();
		for (int i=0;i<elements.length;i++) {
			analyzeElement(occurences, elements[i], searchEngines[i], compDefs[i], compUsages[i], i);
		}
		return occurences;
	}

	private void analyzeElement(List occurences, InputElementValue value, ISearchMethodRuntime searcher, EntityComponent def, EntityComponentUsage usages, int scope) {

		ValueOccurence[] pos = searcher.examine(value.getValue());
		for (int i=0;i<pos.length;i++) {
			// The scope records the index of the input element the match came from.
			pos[i].setScope(scope);
			occurences.add(pos[i]);
		}
		
	}
	public ValueOccurence[] analyzeAddressApprox(AddressPack ap) {

		return new ValueOccurence[0];
	}
	/**
	 * Collects approximate hits reported by the table lookup. A hit is kept only when its error
	 * count, relative to the matched dictionary key length, stays within the ratio.
	 */
	private static class ApproximatingLookupValidator implements IStringLookupFinder.IClient {
		
		private List matches = new ArrayList();
		private float maxErrorRatio;
		private IAddressComponentRuntime compRtm;

		public ApproximatingLookupValidator(float maxErrorRatio, IAddressComponentRuntime compRtm) {
			this.maxErrorRatio = maxErrorRatio;
			this.compRtm = compRtm;
		}
		
		public boolean accept(Object search, int index, Object key, Object[] records, int errors) {
			String str = (String) search;
			String found = (String) key;
			// Worked example: 1 error against key "MAIN" gives 1/4 = 0.25, which is accepted at
			// ratio 0.3 but rejected at 0.2. An empty key gives Infinity or NaN here, and both
			// fail the comparison, so such a key is never accepted.
			float relDiff = (float)errors / (float) found.length();
			if (relDiff <= maxErrorRatio) {
				// The occurrence spans the whole searched string, from 0 to its length, and
				// carries the dictionary index and key of the hit.
				matches.add(new ValueOccurence(compRtm, new WordInfo(index, found), str, 0, str.length()));
			}
			return false;
		}

		public boolean wildcard(Object search, int position) {
			return false;
		}
		
		/**
		 * Returns hits in the order the lookup accepted them; the list is never cleared, so each
		 * validator serves a single search.
		 */
		public ValueOccurence[] getPossibleMatches() {
			return (ValueOccurence[]) matches.toArray(new ValueOccurence[matches.size()]);
		}
		
	}
	/**
	 * Definition of an approximate dictionary search for one component. The absolute error limit
	 * is passed to the lookup, and the relative limit is applied afterwards to each hit.
	 */
	public static class ApproximatingSearchMethodDefinition extends SearchMethodDefinitionBase {
		private final int maxErrors;
		private final float maxErrorratio;
		private final String componentId;
		
		public static class MethodCreator implements ISearchMethodCreator {

			private IAddressEtalonRuntime etalonRuntime;

			public MethodCreator(IAddressEtalonRuntime addressEtalon) {
				this.etalonRuntime = addressEtalon;
			}
			/**
			 * Passing a definition of another class fails with a ClassCastException.
			 */
			public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
				ApproximatingSearchMethodDefinition def = (ApproximatingSearchMethodDefinition) definition;
				return new ApproximatingSearchRuntime(def, ctx);
			}

			/**
			 * Inner, non-static class, so it can reach the creator's etalonRuntime to resolve the
			 * component and its dictionary file.
			 */
			public class ApproximatingSearchRuntime implements ISearchMethodRuntime {

				private int maxErrors;
				private float maxErrorRatio;
				private final TableLookup lookup;
				private final IAddressComponentRuntime compRtm;
				private final ISearchMethodDefinition def;


				/**
				 * Opens the table lookup once, at construction; a PathException from resolving the
				 * dictionary file is rethrown unchecked.
				 */
				public ApproximatingSearchRuntime(ApproximatingSearchMethodDefinition def, IProcessContext ctx) {
					this.def = def;
					this.maxErrors = def.maxErrors;
					this.maxErrorRatio = def.maxErrorratio;
					compRtm = etalonRuntime.getAddressComponentFactory().getComponentById(def.componentId);
					try {
						lookup = getLookup(def,ctx);
					} catch (PathException e) {
						throw new WrappingRuntimeException(e);
					}
				}
				/**
				 * The component must be a dictionary component with a file data descriptor. The
				 * folder name is resolved through the process file system, and the file name is
				 * taken relative to that folder.
				 */
				private TableLookup getLookup(ApproximatingSearchMethodDefinition def, IProcessContext ctx) throws PathException {
					DictionaryAddressComponentRuntime rtm = (DictionaryAddressComponentRuntime) etalonRuntime.getAddressComponentFactory().getComponentById(def.componentId);
					FileDataDescriptor fdd = (FileDataDescriptor) rtm.getDataDescriptor(FileDataDescriptor.class);
					File lf = new File(ctx.getFileSystem().getFile(fdd.getFolderName()), fdd.getFileName());
					return LookupFactory.createTableLookup( lf, ctx);
				}
				/**
				 * A fresh validator per call keeps matches found for earlier strings out of this
				 * result. Null input yields an empty array without touching the lookup.
				 */
				public ValueOccurence[] examine(String str) {
					if (str==null) return new ValueOccurence[0];
					ApproximatingLookupValidator validator = new ApproximatingLookupValidator(maxErrorRatio, compRtm);
					try {
						lookup.findApproximative(str, maxErrors, true, validator);
					} catch (IOException e) {
						throw new WrappingRuntimeException(e);
					}
					return validator.getPossibleMatches();
				}

				/**
				 * Appends the matches to the caller's list and reports whether at least one was
				 * found.
				 */
				public boolean examine(List list, String str) {
					final ValueOccurence[] ary = examine(str);
					for (int i=0;i<ary.length;i++) {
						list.add(ary[i]);
					}
					return ary.length > 0;
				}

				public ISearchMethodDefinition getDefinition() {
					return def;
				}
			}
		}
		public ApproximatingSearchMethodDefinition(String componentId, int maxErrors, float maxErrorRatio) {
			this.componentId = componentId;
			this.maxErrors = maxErrors;
			this.maxErrorratio = maxErrorRatio;
		}

		public int getMaxErrors() {
			return maxErrors;
		}
		public float getMaxErrorratio() {
			return maxErrorratio;
		}
		
		@DynamicValueList(parameter="id",source="com.garnolor.dqc.tasks.addresses.dictionary.ComponentIdsProvider")
		public String getComponentId() {
			return componentId;
		}
		
		public void validate(DictionaryLookupIdentifier step,IValidationContext ctx, PathContext path) {
			
		}

	}
	/**
	 * Definition of an exact dictionary search for one component; its runtime returns at most one
	 * occurrence per string.
	 */
	public static class ExactSearchMethodDefinition extends SearchMethodDefinitionBase {
		private final String componentId;
		
		public static class MethodCreator implements ISearchMethodCreator {

			private IAddressEtalonRuntime etalonRuntime;

			public MethodCreator(IAddressEtalonRuntime addressEtalon) {
				this.etalonRuntime = addressEtalon;
			}
			public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
				return new ExactSearchRuntime((ExactSearchMethodDefinition) definition, ctx);
			}

			private class ExactSearchRuntime implements ISearchMethodRuntime {

				private final TableLookup lookup;
				private final IAddressComponentRuntime compRtm;
				private final ISearchMethodDefinition def;


				/**
				 * Resolves the component and opens its dictionary lookup once, wrapping a
				 * PathException in an unchecked exception as the approximating runtime does.
				 */
				public ExactSearchRuntime(ExactSearchMethodDefinition def, IProcessContext ctx) {
					this.def = def;
						compRtm = etalonRuntime.getAddressComponentFactory().getComponentById(def.componentId);
					try {
						lookup = getLookup(def, ctx);
					} catch (PathException e) {
						throw new WrappingRuntimeException(e);
					}
				}
				private TableLookup getLookup(ExactSearchMethodDefinition def, IProcessContext ctx) throws PathException {
					DictionaryAddressComponentRuntime rtm = (DictionaryAddressComponentRuntime) etalonRuntime.getAddressComponentFactory().getComponentById(def.componentId);
					FileDataDescriptor fdd = (FileDataDescriptor) rtm.getDataDescriptor(FileDataDescriptor.class);
					File lf = new File(ctx.getFileSystem().getFile(fdd.getFolderName()), fdd.getFileName());
					return LookupFactory.createTableLookup( lf, ctx);

				}
				/**
				 * getIndex writes the stored key into keyA[0]; a negative index means there is no
				 * entry, which is reported here as null.
				 */
				private WordInfo lookup(String str) {
					try {
						Object[] keyA = new Object[1];
						final int key = lookup.getIndex(str, keyA);
						if (key < 0) return null;
						return new WordInfo(key, (String) keyA[0]);
					} catch (IOException e) {
						throw new WrappingRuntimeException(e);
					}
				}
				/**
				 * A hit covers the whole input string, from 0 to its length.
				 */
				public ValueOccurence[] examine(String str) {
					final WordInfo wi = lookup(str);
					if (wi == null) return new ValueOccurence[0];
					return new ValueOccurence[] { new ValueOccurence(compRtm, wi, str, 0, str.length())};
				}

				/**
				 * Adds the single hit, if any, and returns true only when one was added.
				 */
				public boolean examine(List list, String str) {
					WordInfo wi = lookup(str);
					if (wi == null) return false;
					list.add(new ValueOccurence(compRtm, wi, str, 0, str.length()));
					return true;
				}

				public ISearchMethodDefinition getDefinition() {
					return def;
				}
			}
		}
		public ExactSearchMethodDefinition(String componentId) {
			this.componentId = componentId;
		}
		public void validate(DictionaryLookupIdentifier step,IValidationContext ctx, PathContext path) {
			
		}
	}


}
