/*
 * Configures a transform step that splits a text into pieces with an ordered list of regular
 * expressions and emits one output record per piece. The step has a single input endpoint and a
 * single output endpoint. A listener copies the input record format to the output whenever the
 * input format changes. allSentenceColumn is an expression that is evaluated per record to produce
 * the text, and oneWordColumn names the string column that receives each piece. createComplexStep
 * looks up the queues attached to the two endpoints and hands them to a RegexSplitterInstance,
 * which does the splitting.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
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

@Algorithm(smallIcon = "icons/RegexSplitter.small.png", largeIcon = "icons/RegexSplitter.large.png", category = @AlgorithmCategory("category.transform"))
public class RegexSplitter extends ComplexStepConfigBase implements IMultiplicativeComplexStepConfig
{
	//configuration

	private static final RegexValue[] NOEXPR = new RegexValue[0];;
	/**
	 * A simple expression returning a string, not a plain column name, so the text can be computed
	 * from several columns.
	 */
	private String allSentenceColumn;
	/**
	 * Column set on each output copy to hold one piece of the split text.
	 */
	private String oneWordColumn;
	private String recordDescriptorColumn;
	/**
	 * Applied in list order; each expression further splits every piece left by the one before it.
	 */
	private RegexValue[] regularExpressions  = NOEXPR;

	//steps
	final EndPoint in = new EndPoint(this, "in", true, false, 1);
	final EndPoint out = new EndPoint(this, "out", false, false, 1);

	public RegexSplitter()
	{
		super(null);
		// Registered in the constructor so that the output format tracks the input from the first
		// format change onward.
		in.addRecordFormatListener(new InListener());
	}

	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception
	{
		// The queue feeding the in endpoint; its output side is what the running step reads.
		IQueueOutputEndpoint qOut = this.findOutQueue(in, epm);
		// The queue attached to the out endpoint; the running step writes to it and closes it.
		IQueueInputEndpoint qIn = this.findInQueue(out, epm, true);

		return new RegexSplitterInstance(this, qOut, qIn, in, context);
	}

	private class InListener implements IRecordFormatListener
	{
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue)
		{
			// Output records are copies of input records, so the output format is the input
			// endpoint's current format.
			out.setRecordFormat(in.getRecordFormat());
		}
	}

	@Override
	public EndPoint[] getEndpoints()
	{
		// Order is input, then output.
		return new EndPoint[] { in, out };
	}

	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory(value = "propertyCategory.general", priority = 10)
	public String getAllSentenceColumn()
	{
		return allSentenceColumn;
	}
	public void setAllSentenceColumn(String allSentenceColumn)
	{
		this.allSentenceColumn = allSentenceColumn;
	}

	@Required
	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@PropertyCategory(value = "propertyCategory.general", priority = 20)
	public String getOneWordColumn()
	{
		return oneWordColumn;
	}
	public void setOneWordColumn(String oneWordColumn)
	{
		this.oneWordColumn = oneWordColumn;
	}

	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@PropertyCategory(value = "propertyCategory.general", priority = 30)
	public String getRecordDescriptorColumn()
	{
		return recordDescriptorColumn;
	}
	public void setRecordDescriptorColumn(String recordDescriptorColumn)
	{
		this.recordDescriptorColumn = recordDescriptorColumn;
	}

	/**
	 * Expanded in the property tree so that each expression can be edited on its own.
	 */
	@PropertyCategory(value = "propertyCategory.general", priority = 40)
	@Expanded(expandInTree = true)
	public RegexValue[] getRegularExpressions()
	{
		return regularExpressions;
	}
	public void setRegularExpressions(RegexValue[] regularExpressions)
	{
		this.regularExpressions = regularExpressions;
	}
}
