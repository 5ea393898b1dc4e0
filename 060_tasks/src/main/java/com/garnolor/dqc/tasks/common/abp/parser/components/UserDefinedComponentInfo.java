/*
 * Holds a user-defined component's configuration and the components parsed once from its
 * definition text. Each createComponent() call builds a fresh UserDefinedComponent from them. The
 * definition is read by a PatternLexerGeneric with trashing turned off.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.tasks.common.abp.cleaner.ICleanerConfig;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Component;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.PatternLexerGeneric;

import java.io.StringReader;

public class UserDefinedComponentInfo extends GenericComponentInfoBase {

    /**
     * Result keys starting with this prefix are internal, and UserDefinedComponent creates no
     * record binding for them.
     */
    public static final String RESULT_KEY_PREFIX_INTERNAL = "internal\0";
    private final IGenericComponent[] comps;

    private final Component componentConfig;
    private final ICleanerConfig cleanerConfig;

    public UserDefinedComponentInfo(final Component componentConfig, final ITokenizer tokenizer,
            final ComponentFactory cf) throws Exception {
        this(componentConfig, tokenizer, cf, null);
    }

    /**
     * 
     * @param componentConfig Configuration of a component.
     * @param tokenizer Tokenizer.
     * @param cf Component factory.
     * @param cleanerConfig Optional cleaner configuration.
     */
    public UserDefinedComponentInfo(final Component componentConfig,
            final ITokenizer tokenizer, final ComponentFactory cf, final ICleanerConfig cleanerConfig) throws Exception {
        super(componentConfig.getName());
        this.componentConfig = componentConfig;
        this.cleanerConfig = cleanerConfig;
        this.comps = parseComponent(componentConfig, tokenizer, cf);
    }

    private IGenericComponent[] parseComponent(final Component cfg, final ITokenizer tokenizer, final ComponentFactory cf) throws Exception {

        // A component without a definition gets an empty array, so its composed delegate has no
        // parts.
        if (cfg.getDefinition() == null) {
            return new IGenericComponent[0];
        }

        PatternLexerGeneric lexer = new PatternLexerGeneric(tokenizer, cf);
        lexer.setNoTrashing(true);
        lexer.yyreset(new StringReader(cfg.getDefinition()));

        return lexer.parse();
    }

    @Override
    public IGenericComponent createComponent() {
        // Each call yields a new component with freshly copied self-verifying parts, while the
        // configuration and cleaner objects are shared.
        return new UserDefinedComponent(getId(), componentConfig, cleanerConfig, createParsingComponents());
    }

    private IGenericComponent[] createParsingComponents() {
        final int len = this.comps.length;
        IGenericComponent[] tmpComps = new IGenericComponent[len];

        for (int i = 0; i < len; i++) {
            // Self-verifying parts are copied because UserDefinedComponent.createInstance writes
            // its verifier config and match flag into them. Components of other kinds are shared
            // by every created component.
            if (this.comps[i] instanceof SelfVerifyingComponent) {
                tmpComps[i] = ((SelfVerifyingComponent) this.comps[i]).getCopy();
            } else {
                tmpComps[i] = this.comps[i];
            }
        }

        return tmpComps;
    }

}
