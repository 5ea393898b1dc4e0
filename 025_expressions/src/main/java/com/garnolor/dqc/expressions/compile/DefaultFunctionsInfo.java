/*
 * Holds the shared default name tables (function creators, functions, functor factories, aggregate
 * functions); FunctionRegistry fills and reads the last three while locking this object.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.util.Map;

class DefaultFunctionsInfo {

    /**
     * Set before the built-in registration runs, so nested registration calls do not start it
     * again.
     */
    boolean defaultFunctionsRegistered;

    final Map<String,IFunctionCreator> defaultCreators = new CaseInsensitiveKeyMap();
    final Map<String,IGeneralFunction> defaultFunctions = new CaseInsensitiveKeyMap();
    final Map<String,IGeneralFunctorFactory> defaultFunctors = new CaseInsensitiveKeyMap();
    final Map<String,IGeneralAggregateFunction> defaultAggregateFunctions = new CaseInsensitiveKeyMap();
}
