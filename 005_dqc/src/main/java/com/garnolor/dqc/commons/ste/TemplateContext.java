package com.garnolor.dqc.commons.ste;

import com.garnolor.dqc.commons.ste.steps.CallStep;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Variables of a template evaluation. Sub-contexts see the variables of their parents; a variable
 * defined in a sub-context hides the parent's one until the sub-context is left.
 * </p>
 */
public class TemplateContext {

    /**
     * Null only for the root context; variable lookups walk up this chain.
     */
    private final TemplateContext parent;

    /** Call which created this context, null for other contexts. */
    private final CallStep callStep;

    /** Context from which the call was made, null for other contexts. */
    private final TemplateContext caller;

    private final Map<String, Object> variables = new HashMap<String, Object>();

    /**
     * Creates a root context; its variables are visible in every template.
     */
    public TemplateContext() {
        this(null, null, null);
    }

    private TemplateContext(TemplateContext parent, CallStep callStep, TemplateContext caller) {
        this.parent = parent;
        this.callStep = callStep;
        this.caller = caller;
    }

    /**
     * Returns the value of the variable from this context or the nearest parent that defines it.
     *
     * @param name variable name
     * @return value, null when no context defines it
     */
    public Object getValue(String name) {
        for (TemplateContext c = this; c != null; c = c.parent) {
            // containsKey rather than a null check on get, so a variable defined as null in a
            // sub-context still hides the parent's value.
            if (c.variables.containsKey(name)) {
                return c.variables.get(name);
            }
        }
        return null;
    }

    /**
     * Defines the variable in this context, replacing its earlier value here.
     */
    public void defineVariable(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * Creates a context for a block (branch, loop item) which sees this context's variables.
     */
    public TemplateContext createSubContext() {
        return new TemplateContext(this, null, null);
    }

    /**
     * Creates a context for a called template. It sees the variables of the root context, not
     * those of the caller.
     *
     * @param step the call
     */
    public TemplateContext createSubContext(CallStep step) {
        TemplateContext root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        // The parent is the root, so the called template cannot see the caller's variables; the
        // caller is kept only to build the call path.
        return new TemplateContext(root, step, this);
    }

    /**
     * Describes the chain of template calls that leads to this context, outermost first.
     */
    String getCallPath() {
        LinkedList<String> calls = new LinkedList<String>();
        TemplateContext c = this;
        while (c != null) {
            // A call context's parent is the root, so follow the caller instead; the parent chain
            // would skip the caller's own calls.
            if (c.callStep != null) {
                calls.addFirst(c.callStep.toString());
                c = c.caller;
            } else {
                c = c.parent;
            }
        }
        // With no calls this is just "<main>"; with two nested calls it is "<main> -> a -> b".
        StringBuilder out = new StringBuilder("<main>");
        for (String call : calls) {
            out.append(" -> ").append(call);
        }
        return out.toString();
    }

}
