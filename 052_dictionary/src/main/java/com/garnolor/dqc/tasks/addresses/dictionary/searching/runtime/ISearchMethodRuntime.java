package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;

import java.util.List;

/**
 * Interface for searching strategy for an address component.
 * 
 *
 */
public interface ISearchMethodRuntime {

    /**
     * Returns method definition.
     * @return method definition
     */
    public ISearchMethodDefinition getDefinition();
    
    /**
     * Returns values occurences for a given string value.
     * @param str string value where the searching is done on
     * @return found values in string
     */
    public ValueOccurence[] examine(String str);

    /**
     * Searches for values occurences in a given string value
     * and adds search entries to parameter <code>list</code>.
     * Method is prepared for searching multiple values within one search method. 
     * @param list list where invoker wants to store found search entries
     * @param str string value where the searching is done on
     * @return indicates in string's been found search hit
     */
    public boolean examine(List list, String str);

}
