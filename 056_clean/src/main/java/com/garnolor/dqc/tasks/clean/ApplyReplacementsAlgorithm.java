/*
 * Configures a filter step that rewrites a string value using a lookup file of replacements. Per
 * row, it evaluates the input expression, passes the value through a translator, writes the result
 * to the output column and records score flags. The translator is built once per instance.
 * Full-replacement mode uses a ReplacementDatabase, and token mode uses a StringTranslator driven
 * by the tokenizer settings, the optional ignored-separator set and preserveUnsupportedChars.
 * Validation checks that ignored separators parse as a CharacterSet, and warns when they are set
 * but full-replacement mode will not use them.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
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
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.data.translation.StringTranslator;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.io.File;

/**
 * Step configuration; createFilter turns it into a TheInstance that does the per-row work.
 */
@Algorithm(smallIcon = "icons/ApplyReplacementsAlgorithm.small.png",
		   largeIcon = "icons/ApplyReplacementsAlgorithm.large.png",
		   category = @AlgorithmCategory("category.transform"))
public class ApplyReplacementsAlgorithm extends FilterStepConfigBase {

	////////////////////////////////////////////////////////////////
    // Statics

    /** The value has been changed by the replacements. */
    private static final int FLAG_REPLACEMENT_APPLIED     = 0x01;
    /** The input value has been null. */
    private static final int FLAG_REPLACEMENT_NULL        = 0x02;
    /** One value has been replaced multiple times. */
    private static final int FLAG_REPLACEMENT_MULTI       = 0x04;
    /** More different values have been replaced. */
    private static final int FLAG_REPLACEMENT_MORE        = 0x08;

    
    /**
     * "in" holds expression text evaluated per row; "out" names the string column that receives
     * the result.
     */
    private String in, out;

    /**
     * Each explanation pairs a score code with one of the flag bits above, so a combined score can
     * be explained bit by bit.
     */
    public static final ScoreExplanation SE_REPLACEMENT_APPLIED = new ScoreExplanation("AR_CHANGED", FLAG_REPLACEMENT_APPLIED);
    public static final ScoreExplanation SE_REPLACEMENT_NULL = new ScoreExplanation("AR_NULL", FLAG_REPLACEMENT_NULL);
    public static final ScoreExplanation SE_REPLACEMENT_MULTI = new ScoreExplanation("AR_MULTI", FLAG_REPLACEMENT_MULTI);
    public static final ScoreExplanation SE_REPLACEMENT_MORE = new ScoreExplanation("AR_MORE", FLAG_REPLACEMENT_MORE);

    ////////////////////////////////////////////////////////////////
    // Fields
    
    private String replacementsFileName;
    /**
     * Used only in token mode; full-replacement mode ignores it.
     */
    private ConfigurableTokenizerConfig tokenizer = new ConfigurableTokenizerConfig();
    private final Scorer scorer=new Scorer(this.getClass());
    /**
     * When true, a ReplacementDatabase replaces whole values; when false, a StringTranslator works
     * on tokens.
     */
    private boolean onlyFullReplacement = false;
    private String ignoredSeparators;
	/**
	 * Passed to StringTranslator, so it has no effect in full-replacement mode.
	 */
	private boolean preserveUnsupportedChars = true;

	////////////////////////////////////////////////////////////////
	// Methods
	
	public ApplyReplacementsAlgorithm() {
		super("ER0Qbstjoh!boe!Mpplvq ER0Ebub!Nbtljoh");
	}

	//----------------------------------------------------------------
	public Scorer getScorer(){
		return scorer;
	}
	
	//----------------------------------------------------------------
	@Override
	protected void validateStep(IValidationContext ctx) {
		super.validateStep(ctx);
		PathContext path = new PathContext();
		// Nothing is checked when no ignored separators are configured.
		if(ignoredSeparators != null) { 
			validateIgnoredSeparators(ctx, path);
			
			// Only a warning: full-replacement mode never builds a CharacterSet from
			// ignoredSeparators, so the setting is simply ignored.
			if(onlyFullReplacement) {
				ctx.addMessage(Severity.WARNING, "clean.replacements.ignoredSeparatorsIgnored", new Object[] { ignoredSeparators },
						path.addProperty("ignoredSeparators").getPath());
			}
		}
	}

	//----------------------------------------------------------------
	private void validateIgnoredSeparators(IValidationContext ctx, PathContext path) {
		// The CharacterSet is built only to test that the text parses; any Throwable, not just a
		// declared exception, becomes an ERROR message.
		try {
			new CharacterSet(ignoredSeparators);
		} catch(Throwable t) {
			ctx.addMessage(Severity.ERROR, "clean.invalidIgnoredSeparators", new Object[] { ignoredSeparators },
					path.addProperty("ignoredSeparators").getPath());
		}
	}

    ////////////////////////////////////////////////////////////////
    // Inner classes and interfaces

    //---------------------------------------------------------------
    private class TheInstance extends FilterStepBase {

        ////////////////////////////////////////////////////////////////
        // Members

        // input
        private final IExpression.IExpressionInstance bInExpr;

        // outputs
        private final StringBinding bOut;
        

        private final IStringTranslator translator;
        
        // scorer
        private final ScorerInstance si;

        ////////////////////////////////////////////////////////////////
        // Methods

        //  ..............................................................
        public TheInstance(final IAlgorithmContext ctx) throws Exception {
            // The output binding is created on the source endpoint's format, the same format used
            // for the scorer.
            bOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), out);
            si = scorer.createInstance(getSourceEndpoint().getRecordFormat()); 

            bInExpr = StepCreationHelper.createSimpleExpressionInstance(ApplyReplacementsAlgorithm.this, in, ctx);

            // The lookup file is resolved through the model's file system; a PathException becomes
            // an IllegalStateException.
            IFileSystem fs=getModel().getModelContext().getFileSystem();
            try {
				File file = fs.getFile(getReplacementsFileName());
				if (onlyFullReplacement)
	            {
	            	ReplacementDatabase rd;
	            	// The ReplacementDatabase is opened with the process context before any row
	            	// uses it.
	            	translator = rd = new ReplacementDatabase(file, null, null);
	            	rd.open(ctx.getProcessContext());
	            }
	            else
	            {
	            	// A null ignoredSeparators means an empty set, so no characters are ignored
	            	// between tokens.
	            	translator = new StringTranslator(file, tokenizer, 0, true, 
	            			(ignoredSeparators == null)? CharacterSet.EMPTYSET : new CharacterSet(ignoredSeparators), preserveUnsupportedChars, ctx.getProcessContext());
	            }
			} catch (PathException e) {
				throw new IllegalStateException(e.getMessage());
			}
        }

        // ::::::::::::::::::::::::::::::::::::::
        public void filterRow (final IRecord row) {
        	int score = 0;
        	// The cast relies on the input expression being declared with a STRING return type.
        	String inV = (String) bInExpr.evaluate(new IRecord[] { row });
        	if(inV == null) {
        		// A null input sets only the null flag, giving score 0x02; the changed flags below
        		// need a non-null value.
        		score |= FLAG_REPLACEMENT_NULL;
        	}
        	// translate is called even for a null input, and its result is written to the output
        	// whatever it is.
        	IStringTranslator.Result rv = translator.translate(inV); 
			
			// The extra flags are counted only when the value actually changed: a changed value
			// with moreDifferentValuesReplaced scores 0x01 | 0x08 = 9, and an unchanged value
			// scores 0.
			if(inV != null && !inV.equals(rv.result)) {
				score |= FLAG_REPLACEMENT_APPLIED;
				if(rv.moreDifferentValuesReplaced) {
					score |= FLAG_REPLACEMENT_MORE; 
				}
				if(rv.multiReplacementOfOneValue) {
					score |= FLAG_REPLACEMENT_MULTI; 
				}
			}
        	
        	si.score(row, score);
        	
            // The output column is written on every row, including rows whose value is unchanged.
            bOut.set(row, rv.result);
        }

    } // class TheInstance


    ////////////////////////////////////////////////////////////////
    // Properties

	public void setIgnoredSeparators(String ignoredSeparators) {
		this.ignoredSeparators = ignoredSeparators;
	}

	/**
	 * Excluded from generic validation because validateStep checks this property itself with
	 * validateIgnoredSeparators.
	 */
	@DoNotValidate
	@ContentAssistInsert(ignoredContent=".*:]")
	@ValueList(source="com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
	public String getIgnoredSeparators() {
		return ignoredSeparators;
	}




    ////////////////////////////////////////////////////////////////
    // Properties

    @Required
    @LookupFile(value=LookupFileType.TL, keyType=DataTypeEnum.STRING, columnTypes={DataTypeEnum.STRING})
    @FileName(extension="lkp")
    @DisableProtocol(resource=true)
    public String getReplacementsFileName(){
        return replacementsFileName;
    }
    public void setReplacementsFileName(final String replacementsFileName) {
        this.replacementsFileName=replacementsFileName;
    }

    //  ..............................................................
    public ConfigurableTokenizerConfig getTokenizer() {
        return tokenizer;
    }


    ////////////////////////////////////////////////////////////////
    // Bindings

    //  ..............................................................
    @Required
    @Expression(simple=true, returnType=DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getIn(){
        return in;
    }
    //  ::::::::::::::::::::::::::::::::::::::
    public void setIn(final String in) {
        this.in=in;
    }

    //  ..............................................................
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getOut(){
        return out;
    }
    //  ::::::::::::::::::::::::::::::::::::::
    public void setOut(final String out) {
        this.out=out;
    }

    ////////////////////////////////////////////////////////////////
    // Methods

    //----------------------------------------------------------------
    @Override
    public IFilterStep createFilter(final EndPointMapping[] mappings, final IAlgorithmContext context)
    throws Exception {
        // Each call builds a new instance, which resolves the file and builds its translator
        // again.
        return new TheInstance(context);
    }


	////////////////////////////////////////////////////////////////
	// Properties
    
	public boolean isOnlyFullReplacement()
	{
		return onlyFullReplacement;
	}


	public void setOnlyFullReplacement(boolean onlyFullReplacement)
	{
		this.onlyFullReplacement = onlyFullReplacement;
	}

	public boolean isPreserveUnsupportedChars() {
		return preserveUnsupportedChars;
	}

	public void setPreserveUnsupportedChars(boolean preserveUnsupportedChars) {
		this.preserveUnsupportedChars = preserveUnsupportedChars;
	}

} // class ApplyReplacementsAlgorithm
