/*
 * Wraps a CompilerMessage from the general expression compiler as ICompilerMessageApi. The key,
 * arguments, positions and compiler flag pass straight through, while the severity is translated
 * in two steps.
 */
package com.garnolor.dqc.api.internal.expressions.general;

import com.garnolor.dqc.api.enums.ISeverityEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.ICompilerMessageApi;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;

/**
 * api wrapper
 *
 */
public class GeneralCompilerMessageApi implements ICompilerMessageApi {

    private final CompilerMessage msg;

    /**
     * api Constructor
     * @param msg delegate
     */
    public GeneralCompilerMessageApi(CompilerMessage msg) {
        this.msg = msg;
    }


    @Override
    public String getKey() {
        return msg.getKey();
    }

    @Override
    public Object[] getArgs() {
        return msg.getArgs();
    }

    /**
     * Start and end offsets are returned exactly as the compiler recorded them on the message.
     */
    @Override
    public int getStartPosition() {
        return msg.getStart();
    }

    @Override
    public int getEndPosition() {
        return msg.getEnd();
    }

    /**
     * Severity goes first from the compiler severity to the model severity via
     * DqcExpressionHelper, then from the model severity to the API enum via EnumProxy. Both steps
     * run on every call.
     */
    @Override
    public ISeverityEnum getSeverity() {
        return EnumProxy.getApiEnum(DqcExpressionHelper.getModelSeverity(msg.getCompilerSeverity()));
    }

    @Override
    public boolean isCompilerMessage() {
        return msg.isCompilerMessage();
    }
}
