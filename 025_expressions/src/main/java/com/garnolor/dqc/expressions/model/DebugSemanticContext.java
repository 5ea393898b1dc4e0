/*
 * Semantic context decorator that turns on debug mode and leaves every other query to its parent.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;

public class DebugSemanticContext extends SemanticContextDecorator {

    public DebugSemanticContext(final ISemanticContext parent) {
        super(parent);
    }

    @Override
    public boolean isDebug() {
        return true;
    }

}
