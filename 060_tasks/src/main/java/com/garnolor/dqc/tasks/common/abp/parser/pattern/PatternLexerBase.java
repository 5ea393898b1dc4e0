/*
 * Holds the state and helpers that a pattern lexer uses to build a component list. Literal text
 * collects in textSoFar and is turned into string components through the tokenizer when flushed.
 * Nested override sections save the current ParseState on a stack, and finishing one restores the
 * outer state and adds an OverridenComponent built from the inner components. Trash wrapping
 * depends on noTrashing, the caller's outputToTrash flag and, for single and overridden
 * components, fullTrashScope and trashability. finishInTheEnd flushes leftover text and rejects
 * unbalanced brackets or unclosed sections.
 */
package com.garnolor.dqc.tasks.common.abp.parser.pattern;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComposedComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.OptionalComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.OverridenComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.TrashComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PatternLexerBase {

    protected Stack overridingComponentsStack;
    protected StringBuffer textSoFar;

    /**
     * Each shortcut character's index selects the matching entries in propertyNames and
     * propertyValues, so '!' at index 0 sets matchRequired to TRUE; the three must stay aligned.
     */
    private static String wellKnownShortcuts = "!";         /* Well known property shortcuts */
    private static String[] propertyNames = {
            "matchRequired",};
    private static Object[] propertyValues = {
            Boolean.TRUE
    };

    private ITokenizer tokenizer;
    protected ComponentFactory cf;

    protected ParseState currentState;               /* Current "parse state" */
    protected IGenericComponent currentComponent;        /* Current "current component" :-) */
    /**
     * finishInTheEnd requires this to be zero once the whole pattern has been read.
     */
    protected int bracketBalance; /* Counts opening brackets */

    private boolean noTrashing = false;
    /**
     * Unlike noTrashing, this flag does not affect flushed text, only single and overridden
     * components.
     */
    private boolean fullTrashScope = false;

    /**
     * Initializes the fields but always throws, so a tokenizer and factory must be supplied.
     */
    protected PatternLexerBase() {
        // Parameterless construction is not supported
        overridingComponentsStack = new Stack();
        textSoFar = new StringBuffer();
        bracketBalance = 0;
        throw new IllegalStateException("Must specify tokenizer and component factory.");
    }

    /**
     * Standard constructor.
     */
    public PatternLexerBase(ITokenizer tokenizer, ComponentFactory cf) {
        overridingComponentsStack = new Stack();
        textSoFar = new StringBuffer();
        bracketBalance = 0;

        this.tokenizer = tokenizer;
        this.cf = cf;

        // reset also creates the root ParseState, whose overridden component is null.
        reset();
    }

    /**
     * Switches the Trash mode on/off. Off means no trashing takes place.
     */
    public void setNoTrashing(boolean noTrashing) {
        this.noTrashing = noTrashing;
    }

    public void setFullTrashScope(boolean fullTrashScope) {
        this.fullTrashScope = fullTrashScope;
    }

    /**
     * Returns null for an unknown shortcut; setProperties turns that into a
     * PatternFormatException.
     */
    protected String getPropertyName(char shortcut) {
        int ix = wellKnownShortcuts.indexOf(shortcut);
        if (ix < 0) {
            return null;
        }
        return propertyNames[ix];
    }

    protected Object getPropertyValue(char shortcut) {
        int ix = wellKnownShortcuts.indexOf(shortcut);
        if (ix < 0) {
            return null;
        }
        return propertyValues[ix];
    }

    protected void pushState() {
        overridingComponentsStack.push(currentState);
    }

    protected void popState() {
        currentState = (ParseState) overridingComponentsStack.pop();
    }

    protected void flushStringComponents(boolean outputToTrash) {
        try {
            // Whitespace-only text adds nothing, yet the finally block still clears the buffer.
            String str = StringUtil.trimToNull(textSoFar.toString());
            if (str == null) return;

            String[] tokens = tokenizer.tokenize(str, true);

            // Add tokens to list of composed components
            List comps = new ArrayList();
            for (int i = 0; i < tokens.length; i++) {
                // Blank tokens are dropped so they never become string components.
                if (!"".equals(tokens[i].trim())) {
                    comps.add(cf.createStringComponent(tokens[i]));
                }
            }
            // With trashing on, every token from one flush goes into a single ComposedComponent
            // under TrashComponent.INSTANCE; if the tokenizer yields two tokens, that is one
            // composed component holding two string components.
            if (!noTrashing && outputToTrash) {
                IGenericComponent[] compA = (IGenericComponent[]) comps.toArray(new IGenericComponent[comps.size()]);
                currentState.components.add(new ComposedComponent(TrashComponent.INSTANCE, compA));
            } else {
                currentState.components.addAll(comps);
            }
        } finally {
            // The buffer is cleared even when the tokenizer throws, so stale text cannot leak into
            // the next flush.
            textSoFar.setLength(0);
        }
    }

    public void reset() {
        overridingComponentsStack.clear();
        currentState = new ParseState(null);
        textSoFar.setLength(0);
        bracketBalance = 0;
    }

    /**
     * An OptionalComponent is unwrapped so the property lands on the component it wraps.
     */
    protected void setProperty(IGenericComponent comp, String name, String value) throws ReflectionException {
        if (comp instanceof OptionalComponent) {
            comp = ((OptionalComponent) comp).getRealComponent();
        }
        ReflectionUtil.setProperty(comp, name, value);
    }

    protected void setProperties(IGenericComponent comp, String props) throws ReflectionException {
        if (comp instanceof OptionalComponent) {
            comp = ((OptionalComponent) comp).getRealComponent();
        }

        // Each character is one shortcut; shortcuts before an unknown character are already
        // applied when the exception is thrown.
        char[] cc = props.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            String propertyName = getPropertyName(cc[i]);
            if (propertyName == null) {
                throw new PatternFormatException("Unknown property shortcut '" + cc[i] + "'");
            }
            Object value = getPropertyValue(cc[i]);
            ReflectionUtil.setProperty(comp, propertyName, value);
        }
    }

    protected void finishComponent(boolean outputToTrash) {
        // Wrapping needs all four conditions; if any one fails, the component is added as it is.
        if (!noTrashing && currentComponent.isTrashable() && fullTrashScope && outputToTrash) {
            currentState.components.add(new ComposedComponent(TrashComponent.INSTANCE, currentComponent));
        } else {
            currentState.components.add(currentComponent);
        }
        // Cleared so the next component starts from null.
        currentComponent = null;
    }

    protected void finishOverridenComponent(boolean outputToTrash) {
        // The inner components and parent are read before popState, because after it currentState
        // is the outer level that receives the result.
        IGenericComponent[] comps = currentState.getComponents();
        IGenericComponent parent = currentState.overridenComponent;
        popState();
        IGenericComponent overridingComposedComponent = new OverridenComponent(parent, comps);
        if (!noTrashing && parent.isTrashable() && fullTrashScope && outputToTrash) {
            overridingComposedComponent = new ComposedComponent(TrashComponent.INSTANCE, overridingComposedComponent);
        }
        currentState.components.add(overridingComposedComponent);
    }

    protected IGenericComponent[] finishInTheEnd() {
        // Leftover text goes to trash only when brackets are balanced; either way it is flushed
        // before the balance check can throw.
        flushStringComponents(bracketBalance == 0);
        if (!overridingComponentsStack.isEmpty() || bracketBalance != 0) {
            throw new PatternFormatException("Pattern format error. Check brackets.");
        }
        return (IGenericComponent[]) currentState.components.toArray(new IGenericComponent[currentState.components.size()]);
    }

    /**
     * One nesting level: the component being overridden, which is null at the root, and the
     * components collected at that level.
     */
    protected static class ParseState {

        IGenericComponent overridenComponent;
        List components = new ArrayList();

        public ParseState(IGenericComponent overridenComponent) {
            this.overridenComponent = overridenComponent;
        }

        /**
         * Returns a new array, so later additions to the list do not change it.
         */
        public IGenericComponent[] getComponents() {
            return (IGenericComponent[]) components.toArray(new IGenericComponent[components.size()]);
        }
    }
}
