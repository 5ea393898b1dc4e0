/*
 * Variant of the generic parser that emits one output record per parse result instead of keeping
 * only the first. TheInstance reads input batches from a queue until getBatch returns null and
 * evaluates the input expression for each row. Null or unrecognised input sends the original row
 * on with a flag. Otherwise it opens a group sized to the number of results and adds a scored copy
 * of the row for each result. createExecutingComplexStep places TheInstance between the queues
 * found in the endpoint mapping.
 */
package com.garnolor.dqc.tasks.parse;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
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
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

@Algorithm(
        smallIcon = "icons/MultiplicativePatternParserAlgorithm.small.png",
        largeIcon = "icons/MultiplicativePatternParserAlgorithm.large.png",
        expertMode = true,
        category = @AlgorithmCategory("category.transform")
)

public class MultiplicativePatternParserAlgorithm extends AbstractGenericParserAlgorithm implements IMultiplicativeComplexStepConfig, IParallelComplexStepConfig {

    public MultiplicativePatternParserAlgorithm() {
        super("ER0Qbstjoh!boe!Mpplvq");
    }

    private String recordDescriptorColumn = null;

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory(value = "propertyCategory.bindings")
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
        // The instance reads from the queue found for in and writes through the queue found for
        // out.
        return new TheInstance(this, context, findOutQueue(in, epm), findInQueue(out, epm, true));
    }


    public class TheInstance extends AbstractInstance implements IComplexStep {

        private final IQueueOutputEndpoint inEp;
        private final IMultiOutputBatcher outBatcher;

        public TheInstance(MultiplicativePatternParserAlgorithm cfg, IAlgorithmContext context,
                           IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp) throws Exception {
            super(cfg, context);
            this.inEp = inEp;
            // Output goes through a MultiOutputBatcher over a queue batcher, so the copies made
            // from one input row can be announced and sent as a group.
            this.outBatcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(),
                    new QueueBatcher(outEp, 25),
                    context.getProcessContext()
            );

        }

        @Override
        public void run() throws Exception {
            // start must come before any record is sent, and finish runs only after the input
            // queue is exhausted.
            outBatcher.start();

            IRecord[] batch;
            while ((batch = inEp.getBatch()) != null) {
                for (int i = 0; i < batch.length; i++) {
                    filterRow(batch[i]);
                }
            }
            outBatcher.finish();
        }

        private void filterRow(IRecord row) throws Exception {
            String input = (String) this.bind.evaluate(new IRecord[]{row});
            // A null input produces no group: the original row passes through unchanged except for
            // FLAG_NULL.
            if (input == null) {
                si.score(row, FLAG_NULL);
                outBatcher.sendRecord(row);
                return;
            }

            ParserResult[] results = parserInst.parse(input);
            if (results == null || results.length == 0) {
                si.score(row, FLAG_NO_PATTERN);
                outBatcher.sendRecord(row);

                return;
            }
            // The score carries only FLAG_MORE_PATTERNS. With 3 results each of the three copies
            // is scored 4; a single result is scored 0.
            int score = 0;
            if (results.length > 1) {
                score |= FLAG_MORE_PATTERNS;
            }
            // The group size is declared before the copies are added; 2 results mean newGroup(2)
            // followed by two addRecord calls. Null and unmatched rows use sendRecord instead.
            outBatcher.newGroup(results.length);
            for (int i = 0; i < results.length; i++) {

                // Each result gets its own copy so its bindings, trash and rule name do not
                // overwrite those of another result.
                IRecord rowCopy = row.createCopy();

                si.score(rowCopy, score);
                storeParserResult(rowCopy, results[i]);
                patternName.setString(rowCopy, results[i].getRuleName());
                outBatcher.addRecord(rowCopy);
            }
        }
    }



}
