/*
 * Compiles pattern text by running a new PatternLexerGeneric over it, using the shared tokenizer,
 * component factory and trash-scope flag. compilePattern compiles a pattern's definition, appends
 * one final component that carries the pattern's name and priority, and wraps the array in a
 * GenericRule under the same name and priority.
 */
package com.garnolor.dqc.tasks.common.abp.parser.pattern;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.FinalComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericRule;

import java.io.StringReader;

public class PatternCompiler implements IPatternCompiler {

    private final ITokenizer tokenizer;
    private final ComponentFactory cf;
    private final boolean fullTrashScope;

    public PatternCompiler(ComponentFactory cf, ITokenizer tokenizer, boolean fullTrashScope) {
        this.tokenizer = tokenizer;
        this.cf = cf;
        this.fullTrashScope = fullTrashScope;
    }

    @Override
    public IGenericComponent[] compile(String patternDefinition) throws Exception {
        // A null, empty or whitespace-only definition skips lexing and returns an empty array, so
        // compilePattern then builds a rule whose only component is the final one.
        if (StringUtil.trimToNull(patternDefinition) == null) {
            return new IGenericComponent[]{};
        }

        // A fresh lexer on each call keeps parse state from one definition out of the next.
        PatternLexerGeneric lexer = new PatternLexerGeneric(tokenizer, cf);
        lexer.setFullTrashScope(fullTrashScope);
        lexer.yyreset(new StringReader(patternDefinition));
        return lexer.parse();
    }

    @Override
    public GenericRule compilePattern(Pattern pattern) throws Exception {
        return new GenericRule(createComponents(compile(pattern.getDefinition()), cf, pattern),
                pattern.getName(), pattern.getPriority());
    }

    private IGenericComponent[] createComponents(IGenericComponent[] comps, ComponentFactory cf, Pattern pat) {
        // The copy is one slot longer so the final component always sits last; for example, three
        // compiled components give an array of four with the final component at index 3.
        IGenericComponent[] res = new IGenericComponent[comps.length + 1];
        System.arraycopy(comps, 0, res, 0, comps.length);
        FinalComponent fc = cf.createFinalComponent();
        fc.setRuleName(pat.getName());
        fc.setPriority(pat.getPriority());
        res[res.length - 1] = fc;
        return res;
    }

    @Override
    public ComponentFactory getComponentFactory() {
        return cf;
    }
}
