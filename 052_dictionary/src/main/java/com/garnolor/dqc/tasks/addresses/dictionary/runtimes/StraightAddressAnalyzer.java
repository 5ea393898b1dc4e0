/*
 * Searches an address as one linear string rather than element by element. A single configured
 * search runtime runs over the linear form first. Then every regular-expression component and
 * every dictionary-regular-expression component of the etalon parses the same string. All
 * occurrences are concatenated into one list in that order, and no scope is set on them here.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.addresses.commons.model.components.DictionaryRegularExpressionComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.components.RegexpEntityComponent;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryRegexpAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.RegexpAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.ISearchMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.SearchMethodFactory;

import java.util.ArrayList;
import java.util.List;

public class StraightAddressAnalyzer extends AddressAnalyzerBase {

	private final ISearchMethodRuntime searchEngine;

	public StraightAddressAnalyzer(SearchMethodFactory factory, ISearchMethodDefinition methodDefinition, IAddressEtalonRuntime addressEtalon, EntityComponentUsage[] components, String layout, IProcessContext ctx) {
		super(addressEtalon);

		// The runtime is built once and reused for every analyzed address.
		this.searchEngine = factory.createRuntime(methodDefinition, ctx);

		
	}

	public List analyzeAddress(AddressPack ap) {
		String str = ap.getProtoAddress().getLinearForm();
		ValueOccurence[] pos = searchEngine.examine(str);
		List vol = new ArrayList();
		for (int i=0;i<pos.length;i++) {
			vol.add(pos[i]);
		}
		// Components are fetched from the etalon factory on every call. Each one must be of the
		// runtime class it is cast to, otherwise a ClassCastException is thrown.
		IAddressComponentRuntime[] regComps = addressEtalon.getAddressComponentFactory().getComponents(RegexpEntityComponent.class);
		for (int i=0;i<regComps.length;i++) {
			ValueOccurence[] vos = ((RegexpAddressComponentRuntime)regComps[i]).parse(str);
			for (int j=0; j<vos.length; j++) {
				vol.add(vos[j]);	
			}
		}
		IAddressComponentRuntime[] comps = addressEtalon.getAddressComponentFactory().getComponents(DictionaryRegularExpressionComponent.class);
		for (int i=0;i<comps.length;i++) {
			ValueOccurence[] vos = ((DictionaryRegexpAddressComponentRuntime)comps[i]).parse(str);
			for (int j=0; j<vos.length; j++) {
				vol.add(vos[j]);	
			}
		}
	
		return vol;
	}

}
