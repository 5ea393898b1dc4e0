/*
 * Extends the lookup-file component with a regular expression pattern and a template, and selects
 * DictionaryRegexpAddressComponentRuntime as its runtime class. Validation runs the parent checks
 * first. It then tries to compile the pattern with java.util.regex and to build a RegexpRecomposer
 * from the template, turning each failure into an ERROR message at the pattern or template
 * property path. Copying keeps both strings, while equality and hash add only the pattern to the
 * parent's comparison.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryRegexpAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.RegexpRecomposer;
import com.garnolor.dqc.commons.annotations.Regex;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <p>Позволяет создавать Entity Component из словаря с возможностью указать pattern и template.
 * Поддерживает сравнение и структурное копирование.
 * </p>
 */
public class DictionaryRegularExpressionComponent extends DictionaryEntityComponent {

    ////////////////////////////////////////////////////////////////////////////
    // Structure
    private String pattern = null;
    /**
     * Both strings start as null, and validate skips whichever is still null, so an unset value
     * raises no syntax error there.
     */
    private String template = null;
    ////////////////////////////////////////////////////////////////////////////

    public DictionaryRegularExpressionComponent() {
        super();
    }

    public DictionaryRegularExpressionComponent(
                    DictionaryRegularExpressionComponent from
                    ) {

        super(from);

        // Strings are immutable, so sharing the references still gives an independent copy.
        this.pattern = from.pattern;
        this.template = from.template;
    }

    public DictionaryRegularExpressionComponent(String id, String fileName, String pattern, String template) {
        super(id, fileName);

        this.pattern = pattern;
        this.template = template;
    }

    @Required
    @Regex(forcePartialMatch = "false", forceIgnoreCase = "false")
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Class _getType() {
        return DictionaryRegexpAddressComponentRuntime.class;
    }

    public EntityComponent createCopy() {
        return new DictionaryRegularExpressionComponent(this);
    }

    public void validate(IValidationContext ctx, PathContext path) {
        // The two try blocks below are independent, so a bad pattern and a bad template each
        // produce their own message.
        super.validate(ctx, path);

        try {
            if (pattern != null) {
                // Compiled only to test the syntax, and the Pattern is discarded. For example,
                // "[0-9" throws PatternSyntaxException and yields the invalidPattern error, with
                // the pattern and the exception text as arguments.
                Pattern.compile(pattern);
            }
        } catch (PatternSyntaxException e) {
            ctx.addMessage(
                Severity.ERROR,
                "addressEtalon.invalidPattern",
                new Object[]{ getPattern(), e.getMessage() },
                path.addProperty("pattern").getPath()
            );
        }
        try {
            if (template != null) {
                // The recomposer is built only to see whether its constructor throws, and any
                // exception type is caught, not just a syntax error.
                new RegexpRecomposer(template);
            }
        } catch (Exception e) {
            ctx.addMessage(
                Severity.ERROR,
                "addressEtalon.invalidTemplate",
                new Object[]{ getPattern(), e.getMessage() },
                path.addProperty("template").getPath()
            );
        }
    }

    public int hashCode() {
        int hash = super.hashCode();
        // Only the pattern is added to the parent hash, matching the fields that equals compares.
        hash = 31 * hash + (pattern == null ? 0 : pattern.hashCode());
        return hash;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Reached only after super.equals has confirmed the same class, so the cast cannot fail.
        DictionaryRegularExpressionComponent drac = (DictionaryRegularExpressionComponent) obj;
        return pattern == drac.pattern || (pattern != null && pattern.equals(drac.pattern));
    }

    @Required
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
