/*
 * Wraps a compiler message for the public API. Key, arguments, positions and the compiler-message
 * flag pass through unchanged.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.enums.ISeverityEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.ICompilerMessageApi;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;

public class CompilerMessageApi implements ICompilerMessageApi {

    private final CompilerMessage message;

    public CompilerMessageApi(CompilerMessage message) {
        this.message = message;
    }

    @Override
    public String getKey() {
        return message.getKey();
    }

    @Override
    public Object[] getArgs() {
        return message.getArgs();
    }

    @Override
    public int getStartPosition() {
        return message.getStart();
    }

    @Override
    public int getEndPosition() {
        return message.getEnd();
    }

    @Override
    public ISeverityEnum getSeverity() {
        // Severity takes two steps: the compiler severity is turned into a model severity, which
        // is then mapped to its registered API proxy. It yields null if that model severity has no
        // proxy.
        return EnumProxy.getApiEnum(DqcExpressionHelper.getModelSeverity(message.getCompilerSeverity()));
    }

    @Override
    public boolean isCompilerMessage() {
        return message.isCompilerMessage();
    }

}
