/*
 * Finds value occurrences in each element of an input address. The constructor builds one search
 * runtime per configured method, paired with the input element at the same index. It also collects
 * the etalon's regex and dictionary-regex component runtimes and maps every etalon component id to
 * a usage. For each address, element i is examined by search runtime i and then parsed by every
 * regex runtime. Each occurrence is tagged with scope i and added to one list, with search results
 * first.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.addresses.commons.model.components.DictionaryRegularExpressionComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.components.RegexpEntityComponent;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryRegexpAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.RegexpAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.ISearchMethodRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime.SearchMethodFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressElementAnalyzer extends AddressAnalyzerBase {

  /**
   * Maps each input element to the last runtime created for it.
   */
  private Map mapSearchEngines = new HashMap();

  /**
   * Indexed like the methods array, so runtime i serves element i of every analyzed address.
   */
  private ISearchMethodRuntime[] searchEngines;

  private final IAddressComponentRuntime[] regComps;
  private final IAddressComponentRuntime[] dictionaryRegComps;
  private Map compUsageMap = new HashMap();

  public AddressElementAnalyzer(InputElement[] elems, ISearchMethodDefinition[] methods, IAddressEtalonRuntime addressEtalon, EntityComponentUsage[] components, SearchMethodFactory factory, IProcessContext ctx) {
    super(addressEtalon);
    regComps = addressEtalon.getAddressComponentFactory().getComponents(RegexpEntityComponent.class);
    dictionaryRegComps = addressEtalon.getAddressComponentFactory().getComponents(DictionaryRegularExpressionComponent.class);
    // elems must hold at least as many entries as methods, because elems[i] is read for each
    // method index.
    searchEngines = new ISearchMethodRuntime[methods.length];
    for (int i = 0; i < methods.length; i++) {
      searchEngines[i] = createSearchEngine(factory, elems[i], methods[i], ctx);
      ISearchMethodRuntime runtime = ((ISearchMethodRuntime) mapSearchEngines.get(elems[i]));
      if (runtime == null) {
        createSearchEngine(factory, elems[i], methods[i], ctx);
      }
    }

    hashComponents(compUsageMap, components, addressEtalon);

  }

  //determines usage of component. If component is not specified in elements props of main dictionary, usage for it is false. Id is set by component id.
  private void hashComponents(Map map, EntityComponentUsage[] comps, IAddressEtalonRuntime addressEtalon) {
    for (int i = 0; i < comps.length; i++) {
      // Configured usages go in first, so they are never replaced by the defaults below. When ids
      // are duplicated, the later usage wins.
      map.put(comps[i].getId(), comps[i]);
    }
    EntityComponent[] etaComps = addressEtalon.getConfig().getComponents();
    for (int i = 0; i < etaComps.length; i++) {
      // Etalon components without a configured usage get one marked as not input. For example,
      // components A and B with a usage only for A add B with input false.
      if (!map.containsKey(etaComps[i].getId())) {
        EntityComponentUsage usage = new EntityComponentUsage();
        usage.setId(etaComps[i].getId());
        usage.setInput(false); //if this is not given, component is extra and thus has usage false
        map.put(etaComps[i].getId(), usage);
      }
    }
  }

  private ISearchMethodRuntime createSearchEngine(SearchMethodFactory factory, InputElement addressElement, ISearchMethodDefinition method, IProcessContext ctx) {
    ISearchMethodRuntime searcher = factory.createRuntime(method, ctx);
    // Registers the runtime under its element as a side effect, overwriting any earlier entry for
    // an equal element.
    mapSearchEngines.put(addressElement, searcher);
    return searcher;
  }

  @Override
  public List analyzeAddress(AddressPack pack) {
    List occurrences = new ArrayList();
    InputElementValue[] elems = pack.getProtoAddress().getElements();
    // The element index serves both as the scope and as the searchEngines index, so an address
    // must not have more elements than there are engines.
    for (int i = 0; i < elems.length; i++) {
      analyzeAddressElement(occurrences, elems[i], i);
    }
    return occurrences;
  }

  private void analyzeAddressElement(List occurrences, InputElementValue elem, int scope) {
    String value = elem.getValue();
    ISearchMethodRuntime searcher = searchEngines[scope];
    ValueOccurence[] positions = searcher.examine(value);
    for (int i = 0; i < positions.length; i++) {
      // Scope records which element the occurrence came from, e.g. a hit in the second element
      // gets scope 1.
      positions[i].setScope(scope);
      occurrences.add(positions[i]);
    }
    for (int i = 0; i < regComps.length; i++) {
      // Regex components run on every element whatever the search method, so they can add
      // occurrences the engine did not find. The cast requires each runtime to be of this class.
      ValueOccurence[] componentOccurrences = ((RegexpAddressComponentRuntime) regComps[i]).parse(value);
      for (int j = 0; j < componentOccurrences.length; j++) {
        componentOccurrences[j].setScope(scope);
        occurrences.add(componentOccurrences[j]);
      }
    }
    for (int i = 0; i < dictionaryRegComps.length; i++) {
      ValueOccurence[] componentOccurrences = ((DictionaryRegexpAddressComponentRuntime) dictionaryRegComps[i]).parse(value);
      for (int j = 0; j < componentOccurrences.length; j++) {
        componentOccurrences[j].setScope(scope);
        occurrences.add(componentOccurrences[j]);
      }
    }

  }


}
