/*
 * Configures a filter step that checks one string per row against a lookup file and writes either
 * that string or null to an output column. Each row is scored as found, not found or null.
 * Properties are set through the bean accessors and checked by validate. createFilter then builds
 * the inner row instance, which binds the input expression, loads the lookup file from the process
 * file system once and reuses that lookup for every row. The two omit flags decide which values
 * are blanked in the output, and setting both is reported as an error.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

/**
 * String Lookup Algorithm
 * Searches a pre-defined set of strings in the input and outputs the strings that it finds
 */
@Algorithm(smallIcon = "icons/StringLookupAlgorithm.small.png",
        largeIcon = "icons/StringLookupAlgorithm.large.png",
        category = @AlgorithmCategory("category.match_lookup"))
public class StringLookupAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

    /**
     * Distinct bits passed to the scorer; each filterRow call scores exactly one of these three
     * outcomes.
     */
    private static final int FLAG_NOT_FOUND = 0x01;
    private static final int FLAG_FOUND = 0x02;
    private static final int FLAG_NULL = 0x04;

    /**
     * Explanations pairing each outcome flag with its message key.
     */
    public static final ScoreExplanation SE_NOT_FOUND = new ScoreExplanation("MCL_NOT_FOUND", FLAG_NOT_FOUND);
    public static final ScoreExplanation SE_FOUND = new ScoreExplanation("MCL_FOUND", FLAG_FOUND);
    public static final ScoreExplanation SE_null = new ScoreExplanation("MCL_NULL", FLAG_NULL);
	
	private String in;
	private String out;
	private String lookupFileName = null;
	/**
	 * With these defaults, values missing from the lookup become null in the output, while found
	 * values pass through unchanged.
	 */
	private boolean omitIfNotFound = true;
	private boolean omitIfFound = false;
	
	/**
	 * Created once per configuration and shared by every instance createFilter builds; each
	 * instance gets its own ScorerInstance bound to the source record format.
	 */
	private final Scorer scorer = new Scorer(getClass());
	
	public StringLookupAlgorithm() {
		super(null);
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// With both flags on, every non-null value would become null whether found or not, so the
		// combination is an error; the message is attached to the omitIfNotFound property.
		if(omitIfFound && omitIfNotFound) {
			ctx.addMessage(Severity.ERROR, "clean.lookupMatching.badOmitProperties", null, "/omitIfNotFound");
		}
	}
	
	/**
	 * Row processor built by createFilter; it holds the bound input expression, output binding,
	 * scorer instance and loaded lookup for one run.
	 */
	private class TheInstance extends FilterStepBase {

		private final IExpression.IExpressionInstance bInExpr;
		/**
		 * Writes to the column named by out on the source endpoint.
		 */
		private final StringBinding bOut = StepCreationHelper.createStringWrBinding(StringLookupAlgorithm.this.getSourceEndpoint(), out);

		/**
		 * Copied when the instance is built, so later changes to the setting do not reach it;
		 * omitIfFound, by contrast, is read from the outer object on every row.
		 */
		private final boolean omitIfNotFound = StringLookupAlgorithm.this.isOmitIfNotFound();
		private final ScorerInstance si = scorer.createInstance(StringLookupAlgorithm.this.getSourceEndpoint().getRecordFormat());
		
		private StringLookup lookup;
		
		public TheInstance(IAlgorithmContext ctx) throws Exception {
			// Connect input
			bInExpr = StepCreationHelper.createSimpleExpressionInstance(StringLookupAlgorithm.this, StringLookupAlgorithm.this.in, ctx);
			// filterRow relies on lookup being set here, so the lookup file is resolved and loaded
			// during construction, and any failure surfaces as an exception from createFilter.
			start(ctx.getProcessContext());
		}
		
		@Override
		public void filterRow(IRecord row) {
			// Load input value
			String inStr = (String) bInExpr.evaluate(new IRecord[]{row});
			// A null input is scored as null and written as null without consulting the lookup.
			if (inStr==null) {
				// Set return value
				si.score(row, FLAG_NULL);
				bOut.setString(row, inStr);
			} else {
				// A non-negative index means the string is in the lookup. With the defaults, a
				// found value is written unchanged and a missing one becomes null. Both are scored
				// by whether they were found, not by what was written.
				int idx = lookup.getCorrespondingValue(inStr);
				boolean found = (idx >= 0);
				
				if ((!found) && omitIfNotFound) {
					inStr = null;
				}
				if (found && omitIfFound) {
					inStr = null;
				}
				
				// Set return value
				si.score(row, found ? FLAG_FOUND : FLAG_NOT_FOUND);
				bOut.setString(row, inStr);
			}
		}
		
        private void start(IProcessContext context) throws Exception {
            // lookupFileName is taken as a path in the process context's file system; the resource
            // is wrapped in a buffer provider for the lookup factory.
            IResource res = context.getFileSystem().getResource(new Path(lookupFileName));
            lookup = LookupFactory.createStringLookup(new ResourceBufferProvider(res), context);
		}
	}
	
	@FileName(extension = "lkp")
	@LookupFile(LookupFileType.SL)
	@Required
	public String getLookupFileName() {
		return lookupFileName;
	}
	public void setLookupFileName(String lookupFileName) {
		this.lookupFileName = lookupFileName;
	}

	public boolean isOmitIfNotFound() {
		return omitIfNotFound;
	}

	public void setOmitIfNotFound(boolean omitIfNotFound) {
		this.omitIfNotFound = omitIfNotFound;
	}

	public Scorer getScorer() {
		return scorer;
	}

	public boolean isOmitIfFound() {
		return omitIfFound;
	}

	public void setOmitIfFound(boolean omitIfFound) {
		this.omitIfFound = omitIfFound;
	}

	@Required
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getIn() {
		return in;
	}
	public void setIn(String in) {
		this.in = in;
	}
	
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getOut() {
		return out;
	}
	public void setOut(String out) {
		this.out = out;
	}

	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
		return new TheInstance(context);
	}

}
