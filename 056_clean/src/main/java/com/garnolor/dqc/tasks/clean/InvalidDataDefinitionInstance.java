package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Instance object for one invalid data case.
 */
public class InvalidDataDefinitionInstance {

    private Binding outputBinding;
    private int neededFlags;
    private IResultCreatingStrategy strategy;


    public InvalidDataDefinitionInstance(InvalidDataDefinition definition, Scorer scorer, IResultCreatingStrategy resultStrategy, Binding outputBinding) {
        this.neededFlags = scorer.getMaskFor(definition.getScoringFlags());
        this.strategy = resultStrategy;
        this.outputBinding = outputBinding;
    }

    /**
     * Checks if the error defined by this instance occurred during parsing name and writes the result into the output binding.
     *
     * @param flags scoring flags set during parsing
     * @param parsedData results from parsing name
     * @param record record the result is written to
     * @return indicates if parsing has error defined by this instance
     */
    public boolean process(int flags, Object parsedData, IRecord record) {
        // Flags are a bit mask: the case matches when any one of its flags was set during parsing,
        // not only when all of them were.
        if ((neededFlags & flags) != 0) {
            // Without an output binding the case still counts as matched; only the write is
            // skipped.
            if (outputBinding != null) {
                Object o = strategy.process(parsedData);
                // A null from the strategy keeps whatever value the record already holds in the
                // output binding.
                if (o != null) {
                    outputBinding.set(record, o);
                }
            }
            return true;
        }
        return false;
    }

}
