/*
 * Parses first names and surnames from an input column, where one input row may yield several
 * output rows. createComplexStep hands the configuration to ParallelComplexStep, and
 * createExecutingComplexStep builds TheInstance over this step's input and output queues.
 * TheInstance reads input batches until the queue returns null and passes each row to the shared
 * worker. A row with null input or no parse is sent on as one record. Otherwise the results are
 * sent as a group of row copies, one per result, with an extra flag when there is more than one.
 * The output batcher must be started before any record is sent and finished after the input ends.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IParallelComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.ParallelComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Configuration of algorithm for parsing names. First name and surname are extracted from input and written into output
 * bindings specified in configuration.
 */
@Algorithm(largeIcon = "icons/MultiplicativeGuessNameSurnameAlgorithm.large.png", category = @AlgorithmCategory("category.business_clients"))
public class MultiplicativeGuessNameSurnameAlgorithm extends AbstractGuessNameSurnameAlgorithm implements IMultiplicativeComplexStepConfig, IParallelComplexStepConfig {

    /**
     * Passed to the worker when TheInstance is built, so changing it later does not affect a
     * running instance.
     */
    private boolean bestsOnly = false;
    private String recordDescriptorColumn = null;

    public MultiplicativeGuessNameSurnameAlgorithm() {
        super( "ER0Qbsuz");
    }

    /**
     * Values:  true  - only best solution will be preserved
     * false - all possible solutions will be preserved
     *
     * @return values for bestsOnly property
     */
    @DisplayPriority(priority = 3)
    @PropertyTab("propertyTab.advanced")
    public boolean isBestsOnly() {
        return bestsOnly;
    }

    /**
     * Sets bestsOnly.
     * @see #isBestsOnly
     *
     * @param bestsOnly property
     */
    public void setBestsOnly(boolean bestsOnly) {
        this.bestsOnly = bestsOnly;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 0)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String alternativeGroupIdColumn) {
        this.recordDescriptorColumn = alternativeGroupIdColumn;
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return ParallelComplexStep.createComplexStep(this, epm, context);
    }

    public IComplexStep createExecutingComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // findOutQueue on the input endpoint gives the queue this step reads from, and findInQueue
        // on the output endpoint gives the queue it writes to.
        return new TheInstance(this, context, findOutQueue(in, epm), findInQueue(out, epm, true));
    }

    public class TheInstance extends AbstractGuessNameSurnameAlgorithm.AbstractGuessNameSurnameInstance implements IComplexStep {

        private final IQueueOutputEndpoint inEp;
        private final GuessNameSurnameWorker worker;
        private final IMultiOutputBatcher outBatcher;

        public TheInstance(MultiplicativeGuessNameSurnameAlgorithm cfg, IAlgorithmContext context,
                           IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp) throws Exception {
            super(cfg, context);
            this.inEp = inEp;
            // Records leave through a multi-output batcher over a queue batcher bound to the
            // output endpoint, which lets several rows be grouped per input.
            this.outBatcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(outEp, 25), context.getProcessContext());
            // bestsOnly and proposalSelectionStrategy are read from the enclosing instance, not
            // from cfg; the two are the same object when created through
            // createExecutingComplexStep, which passes this.
            this.worker = new GuessNameSurnameWorker(cfg, context, parserInst,
                    MultiplicativeGuessNameSurnameAlgorithm.this.bestsOnly,
                    MultiplicativeGuessNameSurnameAlgorithm.this.proposalSelectionStrategy);
        }

        public void run() throws Exception {

            // Must come before any sendRecord or newGroup call.
            outBatcher.start();

            IRecord[] batch;
            // A null batch signals the end of input.
            while ((batch = inEp.getBatch()) != null) {
                for (int i = 0; i < batch.length; i++) {
                    filterRow(batch[i]);
                }
            }

            // Reached only when every row is processed without error; an exception from filterRow
            // leaves the batcher unfinished.
            outBatcher.finish();
        }

        private void filterRow(IRecord row) throws Exception {
            // The input expression is evaluated on a one-record array holding just this row.
            String input = (String) inBind.evaluate(new IRecord[]{row});

            // A null input is flagged and sent on unchanged, without binding any parse result.
            if (input == null) {
                // empty input
                si.score(row, FLAG_NULL);

                outBatcher.sendRecord(row);
                return;
            }

            GuessNameSurnameWorker.Result[] results = worker.execute(input);
            // No interpretation: an empty Result carrying only FLAG_NO_PATTERN is bound, so the
            // output columns are still written for this row.
            if (results.length == 0) {

                // input could not be parsed
                GuessNameSurnameWorker.Result result = new GuessNameSurnameWorker.Result();
                result.scoreFlag(FLAG_NO_PATTERN);
                bindResult(row, result);

                outBatcher.sendRecord(row);
            } else {

                // The group size is announced before its records are added. Example: three results
                // give newGroup(3) and three copies, each flagged FLAG_PATTERN_DUPL.
                outBatcher.newGroup(results.length);
                for (int i = 0; i < results.length; i++) {

                    // Each result gets its own copy so the bound values do not overwrite one
                    // another; the original row itself is not sent in this branch.
                    IRecord rowCopy = row.createCopy();

                    flagResult(results[i], results.length);
                    bindResult(rowCopy, results[i]);

                    outBatcher.addRecord(rowCopy);
                }
            }
        }

        /**
         * A single result (duplicates == 1) gets no extra flag.
         */
        private void flagResult(GuessNameSurnameWorker.Result result, int duplicates) {
            if (duplicates > 1) {
                // more than one interpretation
                result.scoreFlag(FLAG_PATTERN_DUPL);
            }
        }
    }
}
