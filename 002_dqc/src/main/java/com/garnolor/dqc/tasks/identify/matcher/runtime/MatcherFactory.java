package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.BothAreNullsFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.EditDistanceFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.HammingFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.IsTrueFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.LevenshteinFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.NotSubsetFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.NumberDistanceFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.SymmetricDifferenceFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The factory takes a meta information describing a {@link com.garnolor.dqc.tasks.identify.matcher.component.Matcher}
 * component and prepares a {@link MatcherRuntime}.
 */
public class MatcherFactory {
    /**
     * Filled once in the static initializer and read afterwards; the registered function instances
     * are shared by every runtime the factory creates.
     */
    private static final Map<String, IMatcherFunction> functionsByName = new HashMap<>();
    /**
     * Keeps registration order, which the map does not, so available function names are listed in
     * the order they were added.
     */
    private static final Collection<String> functionNames = new ArrayList<>();

    static {
        registerFunctions();
    }

    /**
     * Creates a matcher runtime without match quality expression and without nearest matching.
     *
     * @param rules    matching rules
     * @param measures matching measures
     * @param ctx      process context
     * @return matcher runtime
     */
    public MatcherRuntime createMatcher(MatchingRule[] rules, IMatchingMeasures measures, IProcessContext ctx) {
        return createMatcher(rules, measures, null, false, ctx);
    }

    /**
     * Creates a matcher runtime.
     *
     * @param rules        matching rules
     * @param measures     matching measures
     * @param matchQulity  expression evaluating the quality of a found match, may be <code>null</code>
     * @param matchNearest whether nearest matching is used
     * @param ctx          process context
     * @return matcher runtime
     */
    public MatcherRuntime createMatcher(MatchingRule[] rules, IMatchingMeasures measures,
                                        ExpressionWrapper matchQulity, boolean matchNearest,
                                        IProcessContext ctx) {
        return new MatcherRuntime(rules, measures, this, matchQulity, matchNearest, ctx);
    }

    /**
     * Returns matcher function based on its metadata.
     *
     * @param matcherFunctionName name of matcher function
     * @return matcher function registered for this metadata
     */
    public IMatcherFunction getFunctionByName(String matcherFunctionName) {
        // Returns null for an unknown name; TestRuntime asserts on that, so legacy names must go
        // through adjustFuncName before lookup.
        return functionsByName.get(matcherFunctionName);
    }

    private static void registerFunctions() {
        addFunction("levenshtein", new LevenshteinFunction());
        addFunction("hamming", new HammingFunction());
        addFunction("editDistance", new EditDistanceFunction());
        // The two flags choose which side is checked: both sides here, only the pivot for
        // pivotIsTrue, only the candidate for candidateIsTrue.
        addFunction("anyIsTrue", new IsTrueFunction(true, true));
        addFunction("bothAreNull", new BothAreNullsFunction());
        addFunction("pivotIsTrue", new IsTrueFunction(true, false));
        addFunction("candidateIsTrue", new IsTrueFunction(false, true));
        // The first flag selects the Ext variant and the second the multiset variant, giving all
        // four combinations under distinct names.
        addFunction("symmetricDifference", new SymmetricDifferenceFunction(false, false));
        addFunction("symmetricDifferenceExt", new SymmetricDifferenceFunction(true, false));
        addFunction("symmetricDifferenceMultiSet", new SymmetricDifferenceFunction(false, true));
        addFunction("symmetricDifferenceMultiSetExt", new SymmetricDifferenceFunction(true, true));
        addFunction("numberDistance", new NumberDistanceFunction());
        addFunction("notSubset", new NotSubsetFunction(false));
        addFunction("notSubsetMultiSet", new NotSubsetFunction(true));
    }

    /**
     * A repeated name would replace the map entry but be listed twice in functionNames, so every
     * name must be registered only once.
     */
    private static void addFunction(String name, IMatcherFunction func) {
        functionsByName.put(name, func);
        functionNames.add(name);
    }

    /**
     * Returns list of names of matcher functions that are available for matching.
     *
     * @return list of allowed matcher function names
     */
    public static Collection<String> getAvailableFunctions() {
        // Returns the live internal list, so callers must not modify it.
        return functionNames;
    }

    /**
     * Maps legacy function names using master/slave terminology to the current names.
     *
     * @param origName Original name of the function.
     * @return New name of the function.
     */
    public static String adjustFuncName(String origName) {
        // Names not listed here are returned unchanged, including null.
        if ("masterIsTrue".equals(origName)) {
            return "pivotIsTrue";
        } else if ("slaveIsTrue".equals(origName)) {
            return "candidateIsTrue";
        }

        return origName;
    }
}
