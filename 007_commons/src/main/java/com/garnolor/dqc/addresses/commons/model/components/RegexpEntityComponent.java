/*
 * Configures an entity component recognised by a regular expression, with a template that defaults
 * to "$&" and RegexpAddressComponentRuntime as its runtime class. Validation compiles the pattern
 * and records an ERROR at the pattern property on a syntax failure; the template is not checked
 * here. Copy, equals and hash cover both the pattern and the template, on top of the id compared
 * by EntityComponent. The template has no setter and is read through doGetTemplate, so only the
 * constructors set it.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.addresses.commons.runtime.components.RegexpAddressComponentRuntime;
import com.garnolor.dqc.commons.annotations.Regex;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * <p>Позволяет создавать Entity Component с возможностью указать pattern и template.
 * Поддерживает сравнение и структурное копирование.
 * </p>
 */
public class RegexpEntityComponent extends EntityComponent {

    ////////////////////////////////////////////////////////////////////////////
    // Structure
    private String pattern = null;
    /**
     * Kept by the no-arg constructor; the three-argument constructor replaces it, even with null.
     */
    private String template = "$&";
    ////////////////////////////////////////////////////////////////////////////

    public RegexpEntityComponent() {
        super();
    }

    public RegexpEntityComponent(
                    RegexpEntityComponent from
                    ) {

        super(from);

        this.pattern = from.pattern;
        this.template = from.template;
    }

    public RegexpEntityComponent(String id, String pattern, String template) {
        super(id);

        this.pattern = pattern;
        this.template = template;
    }

    public Class _getType() {
        return RegexpAddressComponentRuntime.class;
    }

    @Required
    @Regex(forcePartialMatch = "false", forceIgnoreCase = "false")
    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public EntityComponent createCopy() {
        return new RegexpEntityComponent(this);
    }

    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);

        try {
            if (pattern != null) {
                // Compiled only to test the syntax, and the result is discarded. For example,
                // "(abc" fails and adds invalidPattern with the pattern and the exception text.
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
    }

    public int hashCode() {
        int hash = super.hashCode();

        hash = 31 * hash + (pattern == null ? 0 : pattern.hashCode());
        // The template hash is mixed in with factor 32 after the pattern's factor 31, and a null
        // field contributes 0.
        hash = 32 * hash + (template == null ? 0 : template.hashCode());

        return hash;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }

        RegexpEntityComponent rac = (RegexpEntityComponent) obj;

        boolean equals = true;
        // Each field counts as equal when both values are null or String.equals agrees, and both
        // fields must match.
        equals &= (pattern == rac.pattern) || (pattern != null && pattern.equals(rac.pattern));
        equals &= (template == rac.template) || (template != null && template.equals(rac.template));

        return equals;
    }

    public String doGetTemplate() {
        return template;
    }
}
