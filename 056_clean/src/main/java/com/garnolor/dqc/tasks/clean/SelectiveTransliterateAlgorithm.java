package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

/**
 * Transliteration algorithm which transliterates text if the conditions are met:
 * <ul>
 * <li><code>minWordLength</code> - word must be at least this size to perform replacements at all</li>
 * <li><code>maxConsecutiveChanges</code> - maximal number of consecutive replacements allowed</li>
 * <li><code>maxChangeRatio</code> - maximal percentage of word characters that can be replaced</li>
 * </ul>
 * The filter applies transliteration to words which have length equal or greater than minWordLength and which do not
 * have too many replaced characters (both consecutive and global check is in place).<br>
 * 
 */
@Algorithm(largeIcon = "icons/SelectiveTransliterateAlgorithm.large.png",
		smallIcon = "icons/SelectiveTransliterateAlgorithm.small.png",
		category = @AlgorithmCategory(value = "category.transform"))
public class SelectiveTransliterateAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

	private static final int FLAG_REPLACEMENT_APPLIED = 1;

	public static final ScoreExplanation SE_REPLACEMENT_APPLIED = new ScoreExplanation("STL_CHANGED",
			FLAG_REPLACEMENT_APPLIED);

	private static final double eps = 1e-05;

	private String in, out;

	private String from;

	private String to;

	private int minWordLength = 3;

	private int maxConsecutiveChanges = 2;

	private double maxChangeRatio = 0.5D;

	public SelectiveTransliterateAlgorithm() {
		super("ER0Qbstjoh!boe!Mpplvq");
	}

	/**
	 * @see IValidatedConfigElement#validate(IValidationContext, PathContext)
	 */
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// The length check runs only when both fields are set. Absent values are left to the
		// @Required checks.
		if (from != null && to != null) {
			// "Lengths of 'from' and 'to' fields must match!"
			if (from.length() != to.length()) {
				ctx.addMessage(Severity.ERROR, "clean.transliterate.differentLengths", null, "/");
			}
		}
	}

	private final Scorer scorer = new Scorer(getClass());

	public Scorer getScorer() {
		return scorer;
	}

	private class TheInstance extends FilterStepBase {
		private final IExpression.IExpressionInstance inputExpr;

		private final StringBinding bOut = StepCreationHelper.createStringWrBinding(getSourceEndpoint(), out);

		private int minWordLength;

		private int maxConsecutiveChanges;

		private double maxChangeRatio;

		private final String from;

		private final char[] to;
		
		private final ScorerInstance si;

		public TheInstance(final IAlgorithmContext ctx) throws Exception {
			// Lengths below 1 are raised to 1, so a zero or negative setting lets every word be
			// checked, including single characters.
			minWordLength = Math.max(getMinWordLength(), 1);
			maxConsecutiveChanges = getMaxConsecutiveChanges();
			maxChangeRatio = getMaxChangeRatio();
			from = getFrom();
			to = getTo().toCharArray();
			si = scorer.createInstance(getSourceEndpoint().getRecordFormat());
			inputExpr = StepCreationHelper.createSimpleExpressionInstance(SelectiveTransliterateAlgorithm.this, in, ctx);
		}

		/**
		 * @see com.garnolor.dqc.model.elements.steps.IFilterStep#filterRow(IRecord)
		 */
		@SuppressWarnings("synthetic-access")
		@Override
		public void filterRow(final IRecord row) {
			
			int score = 0;
			try {
				final String v = (String) inputExpr.evaluate(row);
				final String rv = selectiveTransliterate(v);
				
				// changed?
				if (v != null && !v.equals(rv)) {
					score |= FLAG_REPLACEMENT_APPLIED;
				}
				bOut.set(row, rv);
			} finally {
				si.score(row, score);
			}
		}

		private String selectiveTransliterate(final String v) {
			if (v == null) {
				return null;
			}
			final String[] words = TextUtils.splitToWords(v);
			final StringBuffer sb = new StringBuffer(v.length());
			for (int i = 0; i < words.length; i++) {
				sb.append(transliterate(words[i]));
			}
			// Words are appended with nothing in between, so the separators must come back from
			// splitToWords. The trim removes outer whitespace, so an untransliterated input can
			// still differ from its output.
			return sb.toString().trim();
		}

		private String transliterate(final String v) {
			if (v.length() < minWordLength) {
				return v;
			}
			final char[] cc = v.toCharArray();
			int numRep = 0;
			int consecLen = 0;
			for (int i = 0; i < cc.length; i++) {
				// The first occurrence in from wins. If a character appears twice in from, its
				// later mapping in to is never used.
				final int p = this.from.indexOf(cc[i]);
				if (p >= 0) {
					// Index p is taken from from and used on to. This relies on validate having
					// rejected configurations where the two lengths differ.
					cc[i] = this.to[p];
					numRep++;
					consecLen++;
					// With maxConsecutiveChanges set to 2, a third replaced character in a row
					// drops every change in the word. A value of 0 rejects any word that contains
					// a replaceable character.
					if (consecLen > this.maxConsecutiveChanges) {
						return v;
					}
				} else {
					consecLen = 0;
				}
			}
			// eps absorbs floating-point error in the ratio. For example, 2 of 4 replaced gives
			// 0.5, which passes when the ratio is 0.5. 3 of 5 gives 0.6, which exceeds it by 0.1
			// and keeps the word unchanged.
			if (numRep / (double) cc.length - this.maxChangeRatio > eps) {
				return v;
			}
			return new String(cc);
		}
	}

	/**
	 * Characters to be replaced. Only these characters will be replaced. All other characters stay untouched.
	 * 
	 * @return chars
	 */
	@Required
	public String getFrom() {
		return from;
	}

	public void setFrom(final String from) {
		this.from = from;
	}

	/**
	 * Characters used to replace corresponding chars in `from`.
	 * 
	 * @return chars
	 */
	@Required
	public String getTo() {
		return to;
	}

	public void setTo(final String to) {
		this.to = to;
	}

	/**
	 * Maximal number of consecutive replacements allowed; above it the word is left unchanged.
	 * 
	 * @return number
	 */
	public int getMaxConsecutiveChanges() {
		return maxConsecutiveChanges;
	}

	public void setMaxConsecutiveChanges(final int maxConsecutiveReplacements) {
		this.maxConsecutiveChanges = maxConsecutiveReplacements;
	}

	/**
	 * Maximal percentage of replacements allowed. Percentage between 0 and 1, where 1 equals to replacing all
	 * characters.
	 * 
	 * @return percentage
	 */
	public double getMaxChangeRatio() {
		return maxChangeRatio;
	}

	public void setMaxChangeRatio(final double maxReplacementRatio) {
		this.maxChangeRatio = maxReplacementRatio;
	}

	/**
	 * Minimal word size necessary to perform any replacements.
	 * 
	 * @return length
	 */
	public int getMinWordLength() {
		return minWordLength;
	}

	public void setMinWordLength(final int minWordLength) {
		this.minWordLength = minWordLength;
	}

	/**
	 * Input string to transliterate.
	 * 
	 * @return text
	 */
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	@Required
	public String getIn() {
		return in;
	}

	public void setIn(final String in) {
		this.in = in;
	}

	/**
	 * Output for the transliterated text.
	 * 
	 * @return column name
	 */
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	@Required
	public String getOut() {
		return out;
	}

	public void setOut(final String out) {
		this.out = out;
	}

	@Override
	public IFilterStep createFilter(final EndPointMapping[] mappings, final IAlgorithmContext context) throws Exception {
		return new TheInstance(context);
	}
}
