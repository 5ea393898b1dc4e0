/*
 * Holds the error handling configuration: the declared error types, one instruction per type, and
 * the reject file that receives rejected lines. validate checks that every declared type has an
 * instruction and that every instruction names a declared type. If any instruction rejects lines,
 * it then checks that the reject file name is set, does not name an existing unmarked directory,
 * and is writable when it exists. createStrategyInstance turns this configuration into a runtime
 * instance that works on copies of the instructions.
 */
package com.garnolor.dqc.tasks.common.io.error;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.util.fs.FSMark;
import com.garnolor.dqc.commons.util.fs.LocalFSMark;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.io.File;
import java.util.Arrays;

public class ErrorHandlingStrategy implements IValidatedConfigElement
{
    /**
     * Types the instructions must cover; validation compares them both ways against
     * errorInstructions.
     */
    private ErrorType[] errorTypes;
    private ErrorInstruction[] errorInstructions;
    private String rejectFileName;

    public ErrorHandlingStrategy(ErrorInstruction[] instructions,
            ErrorType[] errorTypes, String rejectFileName)
    {
        this.rejectFileName = rejectFileName;
        this.errorTypes = errorTypes;
        this.errorInstructions = instructions;
    }

    public ErrorHandlingStrategy()
    {
    }

    public ErrorInstruction[] getErrorInstructions()
    {
        return this.errorInstructions;
    } // getErrorInstructions

    /**
     * Replaces existing instructions by the given ones with the same error type and adds those of
     * new types.
     */
    public void setErrorInstructions(ErrorInstruction[] errorInstructions)
    {
        // With no instructions yet, the given array itself is stored. Otherwise the current array
        // is updated in place and grown by one for each new type, e.g. [LONG_LINE, SHORT_LINE]
        // merged with [SHORT_LINE', INVALID_DATE] gives [LONG_LINE, SHORT_LINE', INVALID_DATE].
        if (this.errorInstructions == null) {
            this.errorInstructions = errorInstructions;
            return;
        }
        for (int i = 0; i < errorInstructions.length; i++) {
            ErrorType et = errorInstructions[i].getErrorType();
            boolean found = false;
            for (int j = 0; j < this.errorInstructions.length; j++) {
                // Types compare by identity, which is exact for enum constants; only the first
                // match is replaced.
                if (et == this.errorInstructions[j].getErrorType()) {
                    this.errorInstructions[j] = errorInstructions[i];
                    found = true;
                    break;
                }
            }
            if (!found) {
                int len = this.errorInstructions.length;
                this.errorInstructions = Arrays.copyOf(this.errorInstructions, len + 1);
                this.errorInstructions[len] = errorInstructions[i];
            }
        } // for
    } // setErrorInstructions

    @FileName(existing = false, write = true, extension = "txt,csv")
    @DisableProtocol(resource = true)
    @DoNotValidate
    @ForceEmptyStrings
    public String getRejectFileName()
    {
        return this.rejectFileName;
    }

    public void setRejectFileName(String rejectFileName)
    {
        this.rejectFileName = rejectFileName;
    } // setRejectFileName

    /**
     * Each call builds a separate instance, which resolves the reject file and registers its
     * cleanup with ctx.
     */
    public IErrorHandlingStrategyInstance createStrategyInstance(
            String encoding, String lineSeparator, IProcessContext ctx)
    {
        return new ErrorHandlingStrategyInstance(this, encoding, lineSeparator,
                ctx);

    } // createStrategyInstance

    public void validate(IValidationContext ctx, PathContext path)
    {
        // Instruction problems are reported even if the reject file check below stops early.
        this.validateInstructions(ctx, path);
        if (this.needsRejectFile()) {
            // An empty name counts as missing; the remaining checks are skipped because there is
            // no path to inspect.
            if (this.rejectFileName == null || "".equals(this.rejectFileName)) {
                ctx.addMessage(Severity.ERROR,
                        "tasks.estrategy.missing_reject_file", null,
                        path.getPath());
                return;
            } // if
            File f = new File(this.rejectFileName);
            // An existing directory is accepted only when the OUTPUT mark from LocalFSMark reports
            // it via has; a path that does not exist yet passes both checks.
            if (f.exists() && f.isDirectory()
                    && !LocalFSMark.getFor(FSMark.OUTPUT, null).has(f)) {
                ctx.addMessage(Severity.ERROR,
                        "tasks.estrategy.reject_not_file",
                        new Object[] { f.getAbsolutePath() }, path.getPath());
                return;
            }
            if (f.exists() && !f.canWrite()) {
                ctx.addMessage(Severity.ERROR,
                        "tasks.estrategy.reject_not_writable",
                        new Object[] { f.getAbsolutePath() }, path.getPath());
            } // if
        } // if
    } // validate

    /**
     * True when at least one non-null instruction writes to the reject file; null entries are
     * skipped.
     */
    private boolean needsRejectFile()
    {
        if (this.errorInstructions == null)
            return false;
        final int size = this.errorInstructions.length;
        for (int i = 0; i < size; i++) {
            ErrorInstruction instruction = this.errorInstructions[i];
            if (instruction != null) {
                if (instruction.isPutToReject())
                    return true;
            }
        } // for
        return false;
    } // needsRejectFile

    /**
     * Returns the first non-null instruction for eType, or null, which validateInstructions
     * reports as a missing instruction.
     */
    private ErrorInstruction findInstruction(ErrorType eType)
    {
        if (this.errorInstructions == null
                || this.errorInstructions.length == 0)
            return null;
        for (int i = 0; i < this.errorInstructions.length; i++) {
            if (this.errorInstructions[i] != null && this.errorInstructions[i]
                    .getErrorType().equals(eType))
                return this.errorInstructions[i];
        } // for
        return null;
    } // findInstruction

    /**
     * False for a null instruction or an empty errorTypes array, so with an empty array every
     * instruction is reported as unknown; a null array never reaches here.
     */
    private boolean checkErrorType(ErrorInstruction instruction)
    {
        if (this.errorTypes == null || this.errorTypes.length == 0
                || instruction == null)
            return false;
        for (int i = 0; i < this.errorTypes.length; i++) {
            if (this.errorTypes[i].equals(instruction.getErrorType()))
                return true;
        } // for
        return false;
    } // checkErrorType

    private void validateInstructions(IValidationContext ctx, PathContext path)
    {
        // Without declared types no instruction checks run at all, not even the unknown-type
        // check.
        if (this.errorTypes == null)
            return;
        for (int i = 0; i < this.errorTypes.length; i++) {
            ErrorType eType = this.errorTypes[i];
            if (this.findInstruction(eType) == null)
                ctx.addMessage(Severity.ERROR, "tasks.estrategy.instr_missing",
                        new Object[] { eType }, path.getPath());
        } // for
        if (this.errorInstructions == null
                || this.errorInstructions.length == 0)
            return;
        for (int i = 0; i < this.errorInstructions.length; i++) {
            ErrorInstruction instruction = this.errorInstructions[i];
            // A null entry is reported with a null type argument instead of failing.
            if (!this.checkErrorType(instruction))
                ctx.addMessage(Severity.ERROR, "tasks.estrategy.unknown_etype",
                        new Object[] { instruction == null ? null : instruction.getErrorType() },
                        path.getPath());
        } // for
    } // validateInstructions

} // ErrorHandlingStrategy
