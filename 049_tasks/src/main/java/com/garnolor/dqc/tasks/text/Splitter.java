/*
 * Configures a transform step that turns each input record into several output records, one per
 * word of a sentence expression. It has one input and one output endpoint, and a listener on the
 * input copies the input's record format onto the output. createComplexStep matches the supplied
 * endpoint mappings against those two endpoints by identity, then builds a SplitterInstance from
 * the queues and this configuration. The annotated getters mark which properties are required,
 * what types they expect and their display priority.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

/**
 * {@link Splitter} divides each input record to many records according to words
 * separated by {@link SeparatorConfig.Separator}.
 */
@Algorithm(
		smallIcon = "icons/Splitter.small.png",
		largeIcon = "icons/Splitter.large.png",
		category = @AlgorithmCategory("category.transform")
)
public class Splitter extends ComplexStepConfigBase implements IMultiplicativeComplexStepConfig {
	final EndPoint in = new EndPoint(this, "in", true, false, 1);

	/**
	 * Package-private so SplitterInstance can read config.out's record format when it builds its
	 * batcher.
	 */
	final EndPoint out = new EndPoint(this, "out", false, false, 1);

    private String allSentenceColumn;
    private String oneWordColumn;
    private final SeparatorConfig separatorConfig = new SeparatorConfig();
    private String recordDescriptorColumn;

    public Splitter() {
        super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
        // Registered in the constructor so the listener is in place before any format is assigned
        // to the input endpoint.
        in.addRecordFormatListener(new InListener());
	}

    public IComplexStep createComplexStep(EndPointMapping[] endPointMappings, IAlgorithmContext context)
            throws Exception {
        IQueueOutputEndpoint qIn = null;
        IQueueInputEndpoint qOut = null;

        // Mappings are matched by reference to the two endpoint fields, not by name. A mapping for
        // any other endpoint aborts creation, and if one endpoint is mapped twice, the later
        // mapping wins.
        for (int i = 0; i < endPointMappings.length; i++) {
            if (endPointMappings[i].getEndPoint() == in) {
                qIn = endPointMappings[i].getQueueOutputEndpoint();
            } else if (endPointMappings[i].getEndPoint() == out) {
                qOut = endPointMappings[i].getQueueInputEndpoint();
            } else {
                throw new IllegalStateException("unknown endpoint: " + endPointMappings[i]);
            }
        }

        // Fails when none of the mappings belonged to the input endpoint.
        AssertUtil.assertNotNull(qIn, "no queue?");
        return new SplitterInstance(this, qIn, qOut, in, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { in, out };
    }

    @Expanded
	@DisplayPriority(priority = 30)
	public SeparatorConfig getSeparatorConfig() {
		return separatorConfig;
	}

    private class InListener implements IRecordFormatListener {
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Ignores both arguments and reads the input's current format, so the output always
            // mirrors the input layout.
            out.setRecordFormat(in.getRecordFormat());
        }
	}

	/**
	 * Holds an expression, not only a column name; SplitterInstance compiles it once and evaluates
	 * it per record, expecting a String result.
	 */
	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@DisplayPriority(priority = 10)
	public String getAllSentenceColumn() {
		return allSentenceColumn;
	}

	public void setAllSentenceColumn(String allSentenceColumn) {
		this.allSentenceColumn = allSentenceColumn;
	}

	/**
	 * Names the input-format string column that receives each word on the record copies.
	 */
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 20)
	public String getOneWordColumn() {
		return oneWordColumn;
	}

	public void setOneWordColumn(String oneWordColumn) {
		this.oneWordColumn = oneWordColumn;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 40)
	public String getRecordDescriptorColumn() {
		return recordDescriptorColumn;
	}

	public void setRecordDescriptorColumn(String recordDescriptorColumn) {
		this.recordDescriptorColumn = recordDescriptorColumn;
	}
}
