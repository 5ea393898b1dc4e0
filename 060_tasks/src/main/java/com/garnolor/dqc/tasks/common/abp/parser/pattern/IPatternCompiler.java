/*
 * Declares how a pattern is compiled, either from raw definition text into components or from a
 * whole pattern into a named, prioritized rule, and exposes the component factory.
 */
package com.garnolor.dqc.tasks.common.abp.parser.pattern;

import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericRule;

public interface IPatternCompiler {
    GenericRule compilePattern(Pattern pattern) throws Exception;

    IGenericComponent[] compile(String patternDefinition) throws Exception;

    ComponentFactory getComponentFactory();
}
