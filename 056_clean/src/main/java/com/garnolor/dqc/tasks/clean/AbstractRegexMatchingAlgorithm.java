/*
 * Configures a row step that evaluates one expression per row and tests the result against a list
 * of named regular expressions, each of which writes substitution results into its own output
 * columns. The configuration holds the expression, the regex list, fallback column assignments for
 * rows that match nothing, an optional column for the matching filter's name, and a scorer.
 * Constructing an AbstractInstance compiles all of these against the input record format once. Its
 * helpers filterRow, writeRegexNameColumn and setNoMatch are then combined per row by concrete
 * instances. The output endpoint mirrors the input format through a listener registered in the
 * constructor.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.regex.InvalidRegexSubstitutionException;
import com.garnolor.dqc.commons.util.regex.RegexSubstitution;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssign;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.regex.Matcher;

/**
 * Abstract configuration base; each concrete subclass passes its module names to
 * GeneralStepConfigBase and supplies its own AbstractInstance subclass.
 */
public abstract class AbstractRegexMatchingAlgorithm extends GeneralStepConfigBase {

	////////////////////////////////////////////////////////////////
	// Statics

	private final static RegExpression[] NOEXPR = new RegExpression[0];

	/**
	 * Each flag is a distinct bit, so several can be OR-ed into one score value and paired with
	 * the ScoreExplanation constants below.
	 */
	static final int FLAG_MATCHED			    = 1;
	static final int FLAG_NULL					= 2;
	static final int FLAG_NOT_MATCHED			= 4;

	////////////////////////////////////////////////////////////////
	// Members

	private final Scorer scorer = new Scorer(this.getClass());

	////////////////////////////////////////////////////////////////
	// Score explanations

	/** The property has been null (that is, no attempt for transformation has been made). */
	public final static ScoreExplanation STN_NULL= new ScoreExplanation("STN_NULL", FLAG_NULL);
	/** The property has been successfully matched. */
	public final static ScoreExplanation STN_MATCHED = new ScoreExplanation("STN_MATCHED", FLAG_MATCHED);
	/** The property has not been matched. */
	public final static ScoreExplanation STN_NOT_MATCHED= new ScoreExplanation("STN_NOT_MATCHED", FLAG_NOT_MATCHED);

	////////////////////////////////////////////////////////////////
	// End points

	protected final EndPoint in;
	/**
	 * Receives whatever record format "in" has, via the listener set up in the constructor.
	 */
	protected final EndPoint out;

	////////////////////////////////////////////////////////////////
	// Parameters

	protected ExpressionWrapper expression;
	/**
	 * When null, AbstractInstance creates no binding and writeRegexNameColumn does nothing.
	 */
	private String regexNameColumn;
	/**
	 * Never null: the setter maps null to the shared empty array, so validateStep and
	 * AbstractInstance can read length directly.
	 */
	protected RegExpression[] regExpressions = NOEXPR;
	protected ColumnAssign[] noMatchColumns = ColumnAssign.EMPTY;
	/**
	 * When true, the matching filter's name is added to the column's existing value instead of
	 * replacing it.
	 */
	private boolean appendRegexNameColumn = false;
	private String appendRegexNameColumnSeparator = " ";

	////////////////////////////////////////////////////////////////
	// Methods

	protected AbstractRegexMatchingAlgorithm(final String moduleNames) {
		super(moduleNames);
		in =new EndPoint(this, "in", true, false, 1); 
		out=new EndPoint(this, "out", false, false, 1); 
		// Keeps the output format identical to the input format, so a change upstream reaches
		// downstream steps without any extra configuration.
		in.addRecordFormatListener(new IRecordFormatListener() {
			@Override
			public void recordFormatChanged(final IRecordFormat oldFormat, final IRecordFormat newFormat) {
				out.setRecordFormat(newFormat);
			}
		});
	}

	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] {in, out};
	}

	@Required
	@Expression(simple=true)
	@PropertyCategory("propertyCategory.general")
	@DisplayPriority(priority = 10)
	@DisplayName("RegexMatchingAlgorithm.expression")
	public ExpressionWrapper getExpression() {
		return expression;
	}
	public void setExpression(final ExpressionWrapper expression) {
		this.expression = expression;
	}

	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyTab(value="propertyTab.advanced", priority=200)
	@DisplayPriority(priority = 3)
	public String getRegexNameColumn() {
		return regexNameColumn;
	}
	public void setRegexNameColumn(final String regexNameColumn) {
		this.regexNameColumn = regexNameColumn;
	}

	@Expanded
	@PropertyCategory("propertyCategory.general")
	@DisplayName("RegexMatchingAlgorithm.regExpressions")
	@DisplayPriority(priority = 20)
	public RegExpression[] getRegExpressions() {
		return regExpressions;
	}
	public void setRegExpressions(final RegExpression[] regExpressions) {
		// Mapping null to NOEXPR keeps the non-null rule on regExpressions.
		this.regExpressions=regExpressions==null ? NOEXPR : regExpressions;
	}

	@PropertyTab(value="propertyTab.onNoMatch", priority=150)
	@Expanded
	@DisplayPriority(priority = 10)
	public ColumnAssign[] getNoMatchColumns() {
		return noMatchColumns;
	}
	public void setNoMatchColumns(final ColumnAssign[] noMatchColumns) {
		// Same non-null rule as regExpressions, using ColumnAssign.EMPTY.
		this.noMatchColumns=noMatchColumns==null ? ColumnAssign.EMPTY : noMatchColumns;
	}

	@PropertyTab(value="propertyTab.onNoMatch", priority=150)
	@DisplayPriority(priority = 20)
	public Scorer getScorer() {
		return scorer;
	}

	@PropertyTab(value="propertyTab.advanced", priority=200)
	@DisplayPriority(priority = 20)
	@DisplayName("clean.tasks.regex_matching.appendRegexNameColumn")
	public boolean isAppendRegexNameColumn() {
		return appendRegexNameColumn;
	}
	public void setAppendRegexNameColumn(boolean appendRegexNameColumn) {
		this.appendRegexNameColumn = appendRegexNameColumn;
	}

	@PropertyTab(value="propertyTab.advanced", priority=200)
	@DisplayPriority(priority = 30)
	@DisplayName("clean.tasks.regex_matching.appendRegexNameColumnSeparator")
	public String getAppendRegexNameColumnSeparator() {
		return appendRegexNameColumnSeparator;
	}
	public void setAppendRegexNameColumnSeparator(String appendRegexNameColumnSeparator) {
		this.appendRegexNameColumnSeparator = appendRegexNameColumnSeparator;
	}

	//  ..........................................................
	@Override
	protected void validateStep(final IValidationContext ctx) {
		super.validateStep(ctx);
		// An empty list only warns: the step still builds and runs, but there are no filters for
		// any row to match.
		if (regExpressions.length == 0)
		{
			PathContext p = new PathContext().addProperty("regExpressions");
			ctx.addMessage(Severity.WARNING, "clean.regexMatcher.noRegExpression", new Object[0], p.toString());
		}
	}

	////////////////////////////////////////////////////////////////
	// Inner classes and interfaces

	//  ------------------------------------------------------------
	protected abstract class AbstractInstance implements IProcessStep {

		////////////////////////////////////////////////////////////////
		//  Members

		protected final IExpression.IExpressionInstance exprInst;
		/**
		 * Scorer instance bound to the input format, built in the constructor before any row is
		 * seen.
		 */
		protected final ScorerInstance si;
		protected final IRegexFilter[] regexFilters;
		private final ColumnAssignRuntime[] noMatch;
		/**
		 * Stays null when no regex-name column is configured, which writeRegexNameColumn relies
		 * on.
		 */
		private StringBinding bRegexNameColumn;

		////////////////////////////////////////////////////////////////
		//  Methods

		protected AbstractInstance(final AbstractRegexMatchingAlgorithm cfg, final IAlgorithmContext context) {
			si = scorer.createInstance(in.getRecordFormat());
			final IRecordFormat fmt = in.getRecordFormat();
			final IProcessContext ctx = context.getProcessContext();

			// The expression is compiled once per instance with Literal.NULL passed as the
			// fallback, so rows only evaluate exprInst.
			exprInst = ExpressionWrapper.safeCompile(expression, Literal.NULL).createInstance(ctx);

			// regexFilters[i] corresponds to regExpressions[i], keeping the configured order.
			regexFilters=new IRegexFilter[regExpressions.length];
			for (int i=0; i<regExpressions.length; ++i)
			{
				// createRegexFilter can be overridden, but it runs inside this constructor, before
				// the subclass constructor body, so an override must not depend on fields of the
				// subclass.
				regexFilters[i]=createRegexFilter(regExpressions[i], fmt);
			}
			if (regexNameColumn!=null)
			{
				// Opened read-write because append mode reads the current value before writing the
				// new one.
				bRegexNameColumn=StepCreationHelper.wrapNullBinding(fmt.createStringBinding(regexNameColumn, AccessMode.RW));
			}
			noMatch=new ColumnAssignRuntime[noMatchColumns.length];
			for (int i=0; i<noMatchColumns.length; ++i)
			{
				// One runtime per configured assignment, in the same order; setNoMatch applies
				// them all.
				noMatch[i]=noMatchColumns[i].createRuntime(fmt, ctx);    
			}
		}

		/**
		 * Creates a regex filter. It passes the current record format, so it is possible
		 * to create column bindings directly.
		 * 
		 * @param regExpression the regular expression to use
		 * @param fmt the current record format
		 * @return an instance of a regex filter implementation
		 */
		protected RegexFilter createRegexFilter(RegExpression regExpression, IRecordFormat fmt)
		{
			return new RegexFilter(regExpression, fmt);
		}

		/**
		 * Writes the name of the regex filter actually used to an output column.
		 * Decides on whether to append or overwrite.
		 * @param r The input row
		 * @param regexFilterName The name of the matching regex filter
		 */
		protected void writeRegexNameColumn(IRecord r, String regexFilterName)
		{
			// Does nothing when no regex-name column is configured.
			if (bRegexNameColumn!=null)
			{
				if(appendRegexNameColumn){
					String currentRegexNameColumnValue = bRegexNameColumn.getString(r);
					StringBuffer buff;
					// With no existing value the buffer starts empty and no separator is added:
					// existing "A", separator " ", name "B" gives "A B"; existing null gives "B".
					if(currentRegexNameColumnValue == null){
						buff = new StringBuffer();
					}
					else{
						buff = new StringBuffer(currentRegexNameColumnValue);
					}    				
					// A null separator joins the names directly, so "A" and "B" give "AB".
					if(appendRegexNameColumnSeparator != null && currentRegexNameColumnValue != null){
						buff.append(appendRegexNameColumnSeparator );
					}
					buff.append(regexFilterName);
					bRegexNameColumn.setString(r, buff.toString());
				}
				else
					bRegexNameColumn.setString(r, regexFilterName);
			}
		}

		//  ..........................................................
		protected void setNoMatch(IRecord row, IRecord[] recA) {
			// A null recA clears every no-match target with setNull; otherwise each assignment is
			// computed from recA.
			for (int i=0; i<noMatch.length; ++i)
			{
				if (recA==null)
				{
					noMatch[i].setNull(row);
				}
				else
				{
					noMatch[i].execute(row, recA);    				
				}
			}
		}

	} // class AbstractInstance

	//	------------------------------------------------------------
	// Filter that matches an input string and writes its outputs into the row
	protected static interface IRegexFilter
	{
		/**
		 * Returns true only on a match, and output columns are written only then.
		 */
		public abstract boolean filterRow(final String inputString, IRecord row);
		public abstract String getName();
	} 

	// ------------------------------------------------------------
	protected static class RegexFilter implements IRegexFilter
	{
		////////////////////////////////////////////////////////////////
		// Members

		protected final String name;
		protected final java.util.regex.Pattern patternInstance;
		/**
		 * replacors[i] computes the value written to output[i]; the two arrays are always the same
		 * length.
		 */
		protected final RegexSubstitution[] replacors;
		protected final StringBinding[] output;
		/**
		 * Chooses find() (match anywhere) over matches() (whole input must match).
		 */
		protected final boolean partialMatch;

		////////////////////////////////////////////////////////////////
		// Methods

		public RegexFilter(RegExpression regExp, IRecordFormat fmt)
		{
			name=regExp.getName();
			// UNICODE_CASE is added so case folding also covers non-ASCII letters, not only ASCII.
			if(regExp.isIgnoreCase())
			{
				patternInstance=java.util.regex.Pattern.compile(regExp.getPattern(), java.util.regex.Pattern.CASE_INSENSITIVE
						|java.util.regex.Pattern.UNICODE_CASE);
			}
			else
			{
				// An invalid pattern throws PatternSyntaxException from Pattern.compile, which
				// aborts construction of the filter.
				patternInstance=java.util.regex.Pattern.compile(regExp.getPattern());
			}

			RegexOutputColumn [] resultColumns = regExp.getResultColumns();
			output=new StringBinding[resultColumns.length];
			replacors=new RegexSubstitution[resultColumns.length];
			partialMatch = regExp.isPartialMatch();

			for (int i=0; i<output.length; ++i)
			{
				// This local name shadows the filter's name field, which was already set above.
				String name = resultColumns[i].getName();
				// Write-only binding, because the filter never reads these columns back.
				output[i] = fmt.createStringBinding(name, AccessMode.WRITE);
				String replacement = resultColumns[i].getSubstitution();
				try {
					replacors[i] = new RegexSubstitution(patternInstance, replacement);
				} catch (InvalidRegexSubstitutionException e) {
					// A bad substitution is rethrown unchecked, keeping its message and the
					// original exception as cause.
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
		}

		@Override
		public boolean filterRow(final String inputString, IRecord row) {
			Matcher m = patternInstance.matcher(inputString);
			boolean hasMatch = false;
			// For pattern "\d+" and input "ab12", find() returns true but matches() returns false.
			if (partialMatch) hasMatch = m.find();
			else hasMatch = m.matches();
			if (hasMatch)
			{
				// When nothing matches, the output columns keep whatever they held, leaving the
				// fallback to the caller.
				for (int i=0; i<output.length; ++i)
				{
					// evaluate reads the matcher state from the successful find() or matches()
					// call, so it must follow that call.
					output[i].setString(row, replacors[i].evaluate(m, inputString));
				}
			}
			return hasMatch;
		}

		@Override
		public String getName() {
			return name;
		}

	} // class RegexFilter

}
