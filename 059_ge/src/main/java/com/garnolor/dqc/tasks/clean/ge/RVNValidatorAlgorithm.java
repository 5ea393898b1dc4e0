/*
 * Validates a 12-character RVN column against date and gender hints, writes cleaned values back to
 * the record, and records problems as score flags. The outer class holds the configuration and its
 * checks. createFilter turns it into a TheInstance that copies the settings once, then runs
 * filterRow on each record. filterRow fills a fresh RvnContext by reading the RVN, gender hint and
 * date hint, cross-checks them, and then writes the outputs and the score. When the RVN is empty
 * but both hints are readable, a replacement RVN is built from the configured location and surname
 * letter and given a computed check digit.
 */
package com.garnolor.dqc.tasks.clean.ge;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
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

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * RVN validator
 *
 */
@Algorithm(largeIcon = "icons/RVNValidatorAlgorithm.large.png",
			category = @AlgorithmCategory("category.business_clients"))
public class RVNValidatorAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {
	/**
	 * Multiplier for each of RVN positions 0 to 10, used by calculateRVNValue. The entry at index
	 * 8 is never read, because that position holds a letter and is scored through
	 * charWeightDigitSum instead.
	 */
	private static final int[] positionWeights = { 2,1,2,5,7,1,2,1,0,2,1};
	/**
	 * Has 26 entries, indexed by an uppercase letter minus 'A'. The entry is added as it is to the
	 * checksum for the letter at position 8, with no multiplying.
	 */
	private static final int[] charWeightDigitSum = { 1,2,3,4,5,6,7,8,9,2,3,4,5,6,7,8,9,10,11,4,5,6,7,8,9,10};
	/**
	 * Eleven data characters plus the check digit at index 11; normalizeRVN marks any other length
	 * invalid.
	 */
	public static final int VALID_RVN_LENGTH = 12;
	private static final int CHAR_A_VALUE = (int) 'A';
	private static final int CHAR_ZERO_VALUE = (int) '0';
	private static final String DEFAULT_MALE_DEF = "M";
	private static final String DEFAULT_FEMALE_DEF = "F";

	/**
	 * Configured gender values. The setters replace null or empty input with the defaults "M" and
	 * "F", so neither field is ever empty.
	 */
	private String maleDefinition = DEFAULT_MALE_DEF;
	private String femaleDefinition = DEFAULT_FEMALE_DEF;
	/**
	 * When true, writeOutput writes null instead of an invalid RVN.
	 */
	private boolean omitInvalidRVN = false;
	/**
	 * When true, the untouched input is written instead of the normalized form, except for a
	 * generated RVN.
	 */
	private boolean preserveInputValue = false;

	private static String DEFAULT_GEN_LOCATION = "00";
	/**
	 * Two-digit prefix used only by generateFakeRVN; validate reports an error unless it is
	 * exactly two digits.
	 */
	private String genLocation = DEFAULT_GEN_LOCATION;

	private static final String DEFAULT_SURNAME_LETTER = "A";
	private String genSurnameLetter = DEFAULT_SURNAME_LETTER;

	/**
	 * Serie values written into a generated RVN; validateParts reads a serie of 50 or more as
	 * female, so "01" is male and "51" is female.
	 */
	private static final String  genDefaultMaleSerie = "01";
	private static final String  genDefaultFemaleSerie= "51";

	
	/**
	 * rvn, dateHint and genderHint hold input expressions; rvnOut, dateOut and genderOut hold
	 * output column names.
	 */
	private String rvn;
	private String rvnOut;
	private String dateHint;
	private String dateOut;
	private String genderHint;
	private String genderOut;
	
	public RVNValidatorAlgorithm() {
		super("ER0Qbsuz+LC0Qbsuz0EF");
	}
	
	public String getFemaleDefinition() {
		return femaleDefinition;
	}

	
	public boolean isOmitInvalidRVN() {
		return omitInvalidRVN;
	}

	public void setOmitInvalidRVN(boolean omitInvalidRVN) {
		this.omitInvalidRVN = omitInvalidRVN;
	}

	public void setFemaleDefinition(String femaleDefinition) {
		// Null or empty input falls back to the default, so later gender comparisons never see an
		// empty definition.
		if (femaleDefinition == null || "".equals(femaleDefinition))
			this.femaleDefinition = DEFAULT_FEMALE_DEF;
		else
			this.femaleDefinition = femaleDefinition;
		
	}

	/** @see #setMaleDefinition */
	public String getMaleDefinition() {
		return maleDefinition;
	}

	/**
	 * Sets the male definition. The value that indicates that the RVN owner is male.
	 * @param maleDefinition male definition
	 */
	public void setMaleDefinition(String maleDefinition) {
		// Same fallback as the female setter: null or "" restores "M".
		if (maleDefinition == null || "".equals(maleDefinition))
			this.maleDefinition = DEFAULT_MALE_DEF;
		else	
			this.maleDefinition = maleDefinition;
	}

	public String getGenLocation() {
		return genLocation;
	}

	public void setGenLocation(String genLocation) {
		// Null or "" restores "00", so validate sees an empty location only when the field is set
		// some other way.
		if (genLocation == null || "".equals(genLocation))
			this.genLocation = DEFAULT_GEN_LOCATION;
		else	
			this.genLocation = genLocation;
	}

	public String getGenSurnameLetter() {
		return genSurnameLetter;
	}
	
	public void setGenSurnameLetter(String genSurnameLetter) {
		// Null or "" restores "A"; case is kept here and upper-cased later in TheInstance.
		if (genSurnameLetter == null || "".equals(genSurnameLetter))
			this.genSurnameLetter = DEFAULT_SURNAME_LETTER;
		else	
			this.genSurnameLetter = genSurnameLetter;
	}

	public boolean isPreserveInputValue() {
		return preserveInputValue;
	}

	public void setPreserveInputValue(boolean preserveInputValue) {
		this.preserveInputValue = preserveInputValue;
	}

	/**
	 * Accepts 'A' to 'Z' (65 to 90) and 'a' to 'z' (97 to 122), so accented letters that
	 * Character.isLetter accepts are still refused.
	 */
	private boolean isAllowedChar(char c) {
		/* only ASCII letters are allowed */
		if (((c >=CHAR_A_VALUE) && (c <= (CHAR_A_VALUE+25)))
				|| ((c >=CHAR_A_VALUE+32) && (c <= (CHAR_A_VALUE+57)))) {
			return true;
		} else
		  return false;
	}
	
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		
		String genLoc = getGenLocation();
		if (genLoc.length() > 0) {
			if (genLoc.length() == 2) {
				if (!(Character.isDigit(genLoc.charAt(0)) && Character.isDigit(genLoc.charAt(1)))) {
					ctx.addMessage(Severity.ERROR, "clean.rvn.genLoc.nonDigitChar", 
							new Object[] {genLoc}, path.addProperty("genLocation").getPath());					
				}
			} else {
				ctx.addMessage(Severity.ERROR, "clean.rvn.genLoc.invalidLength", 
						new Object[] {genLoc}, path.addProperty("genLocation").getPath());					
			}
		}
		String surLetter = getGenSurnameLetter();
		// An empty letter adds no message; generateFakeRVN then refuses to generate instead.
		if (surLetter.length() > 1) {
			ctx.addMessage(Severity.ERROR, "clean.rvn.surLetter.tooLong", 
					new Object[] {surLetter}, path.addProperty("genSurnameLetter").getPath());					
		} else if (surLetter.length() == 1) {
			// The letter test comes before the ASCII test, so a non-ASCII letter reports
			// invalidLetterChar, not nonLetterChar.
			if (!(Character.isLetter(surLetter.charAt(0)))) {
				ctx.addMessage(Severity.ERROR, "clean.rvn.surLetter.nonLetterChar", 
						new Object[] {surLetter}, path.addProperty("genSurnameLetter").getPath());
			} else if (!(this.isAllowedChar(surLetter.charAt(0)))) {
				ctx.addMessage(Severity.ERROR, "clean.rvn.surLetter.invalidLetterChar", 
						new Object[] {surLetter}, path.addProperty("genSurnameLetter").getPath());
			}
		}
	}
	
	/**
	 * One Scorer per configuration; each filter instance gets its own ScorerInstance from it.
	 */
	private final Scorer scorer = new Scorer(this.getClass());

	/**
	 * The scorer which computes the overall quality of the rule execution on the input data.
	 *
	 * @return the Scorer
	 */
	public Scorer getScorer() {
		return scorer;
	}
	
	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
		return new TheInstance(this, context);
	}

	
	/**
	 * Per-run row filter. It copies every setting in its constructor, so setter calls made after
	 * createFilter do not affect a running filter.
	 */
	private class TheInstance extends FilterStepBase {
		private final IExpression.IExpressionInstance bRVNIn;
		private final IExpression.IExpressionInstance  bDateHint;
		private final IExpression.IExpressionInstance  bGenderIn;
		private final StringBinding bRVNOut;
		private final DateBinding bDateOut;
		private final StringBinding bGenderOut;
        private final ScorerInstance si;
        private final String maleDefinition;
        private final String femaleDefinition;
        private final boolean omitInvalidRVN;
        private final boolean preserveInputValue;
        private final String  genLocation;
        private final String  genSurnameLetter;
	    /**
	     * Holds exactly the two configured definitions. initializeGender uses a case-sensitive
	     * contains on it, while later comparisons ignore case.
	     */
	    private final Set knownGenders;
        
		public TheInstance(RVNValidatorAlgorithm cfg, IAlgorithmContext context) throws Exception {
			bRVNIn = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getRvn(), context);
			bDateHint = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getDateHint(), context);
			bGenderIn = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getGenderHint(), context);
			bRVNOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getRvnOut());			
			bDateOut = StepCreationHelper.createDateWrBinding(cfg.getTargetEndpoint(), cfg.getDateOut());
			bGenderOut = StepCreationHelper.createStringWrBinding(cfg.getTargetEndpoint(), cfg.getGenderOut());
			// The score format is taken from the outer algorithm's output endpoint.
			si = cfg.getScorer().createInstance(RVNValidatorAlgorithm.this.out.getRecordFormat());
			knownGenders = new HashSet();
			knownGenders.add(cfg.getMaleDefinition());
			knownGenders.add(cfg.getFemaleDefinition());
			maleDefinition = cfg.getMaleDefinition();
			femaleDefinition = cfg.getFemaleDefinition();
			omitInvalidRVN = cfg.isOmitInvalidRVN();
			preserveInputValue = cfg.isPreserveInputValue();
			genLocation = cfg.getGenLocation();
			// Upper-cased so that a generated RVN always carries an uppercase letter at position
			// 8, which calculateRVNValue indexes as letter minus 'A'.
			genSurnameLetter = cfg.getGenSurnameLetter().toUpperCase();
		}

		/**
		 * Builds the 12-character form. Digits are kept, but a non-digit is kept (upper-cased)
		 * only when it would land at output position 8; elsewhere it is dropped. A digit at
		 * position 8, or a non-ASCII-letter there, flags the surname as invalid. For example
		 * "00-050387-a016" becomes "00050387A016".
		 */
		private String normalizeRVN(RVNInfo rvi) {
			if (rvi.inRVN == null) {
				rvi.flags |= FLAG_RVN_MISSING;
				rvi.state = MS_EMPTY;
				return null;
			}
			// A non-null input that leaves nothing after cleaning counts as INVALID, not EMPTY, so
			// no replacement RVN is generated for it.
			String res = StringUtil.trimToNull(TextUtils.killNonAlphaNum(rvi.inRVN));
			if (res == null) {
				rvi.flags |= FLAG_RVN_MISSING;
				rvi.state = MS_INVALID;
				return null;
			}
			int ln = res.length();
			int outCounter = 0;
			char[] chars = res.toCharArray();
			FastStringBuffer outbfr = new FastStringBuffer();
			for (int i = 0; i < ln; i++) {
				if (Character.isDigit(chars[i])) {
					// The digit is still appended, so the length check below also sees it.
					if (outCounter == 8) {
						rvi.flags |= FLAG_RVN_INVALID_SURNAME;
						rvi.state = MS_INVALID;
					}
					outbfr.append(chars[i]);
					outCounter++;
				} else {
					if (outCounter == 8) {
						if (!Character.isLetter(chars[i]) || !isAllowedChar(chars[i])) {
							rvi.flags |= FLAG_RVN_INVALID_SURNAME;
							rvi.state = MS_INVALID;
					    }
						outbfr.append( Character.toUpperCase( chars[i]));
						outCounter++;
					}
				}
			}

			// Also catches input with no digits, such as "ABC", which leaves an empty buffer.
			if (outbfr.length() != VALID_RVN_LENGTH) {
				rvi.flags |= FLAG_RVN_INVALID_LENGTH;
				rvi.state = MS_INVALID;
			}
			
			// Stored even when invalid, so writeOutput can fall back to the normalized text; an
			// empty buffer becomes null here.
			rvi.outRVN = StringUtil.trimToNull(outbfr.toString()); 
			return rvi.outRVN;
		}
		
		/**
		 * Digit sum of the product for products up to 99. For example, value 8 with multiplier 2
		 * gives 16, and 1 + 6 = 7.
		 */
		private int getMultiplyDigitSum(int value, int multiplier) {
			int multival = value * multiplier;
			if (multival > 9) {
				int decades = multival / 10;
				return (multival % 10) + decades;
			} else 
				return multival;
		}
		
		/**
		 * Sums indices 0 to 10, with i running one ahead of the index, and never reads the check
		 * digit. This lets generateFakeRVN pass its 11-character prefix. Callers must supply at
		 * least 11 characters with an uppercase A–Z at index 8. For "00050387A01": 5×5=25→7,
		 * 3×1=3, 8×2=16→7, 7×1=7, 'A'→1 and 1×1=1, giving a sum of 26.
		 */
		private int calculateRVNValue(String RVNString) {
			if (RVNString == null)
				return 0;
			char[] chars = RVNString.toCharArray();
			int sum = 0;
			for (int i = 1; i < VALID_RVN_LENGTH; i++) {
				if (i == 9) {
					sum += charWeightDigitSum[chars[i-1] - CHAR_A_VALUE];
				} else {
					sum += getMultiplyDigitSum((chars[i-1] - CHAR_ZERO_VALUE),positionWeights[i-1]);
				}
			}
			return sum;
		}

		/**
		 * The last digit of the sum must equal the digit at index 11; "00050387A016" passes
		 * because 26 % 10 = 6.
		 */
		private boolean validateRVNControlDigit(String RVNString) {
			int sumValue = calculateRVNValue(RVNString);
			// Index 11 exists here because initializeRVN returns before this call whenever the
			// length check fails.
			int controlValue = (RVNString.charAt(11) - CHAR_ZERO_VALUE);
			return (sumValue % 10) == controlValue;
		}

		private int getTwoDigitNumber(char[] nums, int index) {
			// Reads two ASCII digits as a number; '0','3' gives 3.
			return (nums[index] - CHAR_ZERO_VALUE) * 10 + (nums[index+1] - CHAR_ZERO_VALUE);
		}

		private boolean isValidDate(int year, int month, int day, RvnContext ctx) {
			if (year == 0 || month == 0 || day == 0)
				return false;
			ctx.testCalendar.clear();
			ctx.testCalendar.setLenient(false);
		    try {
		    	ctx.testCalendar.set(Calendar.YEAR, year);
		    	ctx.testCalendar.set(Calendar.MONTH, month); //month is counted starting from zero
		    	ctx.testCalendar.set(Calendar.DATE, day);
		    	return true;
		    } catch (ArrayIndexOutOfBoundsException exp) {
		    	return false;
		    }
		}

		// compares the date given by the RVN with aCal; unknown month or day parts compare as equal
		private int compareRVNDateTo(RVNInfo rvi, Calendar aCal) {
			if (rvi.year == aCal.get(Calendar.YEAR)) {
				if (rvi.mm == 0)
					return 0;
				if (rvi.mm == aCal.get(Calendar.MONTH)+1) {
					if (rvi.dd == 0)
						return 0;
					if (rvi.dd == aCal.get(Calendar.DATE))
						return 0;
					else
						return (rvi.dd > aCal.get(Calendar.DATE)) ? 1 : -1;

				} else
					return (rvi.mm > aCal.get(Calendar.MONTH)+1) ? 1 : -1;
			} else
				return (rvi.year > aCal.get(Calendar.YEAR)) ? 1 : -1;
		}
		
		/**
		 * Decodes the day field. 97 with month 1 to 12 becomes day 1. Any other value above 95 is
		 * invalid. 0, 32 or 64 with a valid month mark the day unknown. Month 0 marks both parts
		 * unknown. Values above 64 or above 32 are reduced by that amount, so 45 becomes day 13.
		 */
		private void validateRVNDate(RvnContext ctx) {
			RVNInfo rvni = ctx.ri;
			if (rvni.dd > 95) {
				if ((rvni.dd == 97) && ((rvni.mm > 0) && (rvni.mm < 13))) {
					rvni.dd = 1; //RVN valid
				} else {
					rvni.flags |= FLAG_RVN_INVALID_DATE;
					rvni.state = MS_INVALID;
					return;
				}
			} else {
				if (rvni.dd == 0 || rvni.dd == 32 || rvni.dd == 64) { 
					if ((rvni.mm > 0) && (rvni.mm < 13)) {
					    rvni.flags |= FLAG_RVN_DAY_UNKNOWN;
					    //day number does not matter
					    rvni.dd = 0;
					} else {
						rvni.flags |= FLAG_RVN_INVALID_DATE;
						rvni.state = MS_INVALID;
						return;
					}
				} else {
					if (rvni.mm == 0) {
						rvni.flags |= (FLAG_RVN_DAY_UNKNOWN | FLAG_RVN_MONTH_UNKNOWN);
					} else if (rvni.dd > 64) {
						rvni.dd = rvni.dd - 64;    //RVN otherwise valid
					} else if  (rvni.dd > 32) {
						rvni.dd = rvni.dd - 32;    //RVN otherwise valid
					}
				}
			}
			int cYear = ctx.calendarNow.get(Calendar.YEAR);
			rvni.year = rvni.yy + (rvni.yy <= cYear ? 2000 : 1900);
			// Unknown month or day compare as equal, so only known parts can push the date back a
			// century.
			if (compareRVNDateTo(rvni, ctx.calendarNow) > 0) {
				rvni.year -= 100; //date would lie in the future, so it belongs to the previous century
			}
			// The full-date check runs only when both the day and the month are known.
			if (!hasFlag(rvni.flags, FLAG_RVN_MONTH_UNKNOWN) && !hasFlag(rvni.flags, FLAG_RVN_DAY_UNKNOWN)) {
			  if(!isValidDate(rvni.year, rvni.mm, rvni.dd, ctx)) {
				rvni.flags |= FLAG_RVN_INVALID_DATE;
			  }
			}
		}

		/**
		 * Fills ri from the row in stages and stops at the first failure: missing, then
		 * character/length, then check digit, then date. Only an RVN that passes all stages has
		 * state READ. The year field must be set by validateRVNDate before compareRVNDateTo or the
		 * guessed date use it.
		 */
		public void initializeRVN(IRecord row, RvnContext ctx) {
			IRecord[] data = new IRecord[] { row };
			RVNInfo ri = ctx.ri;

			ri.originalRVN = (String) bRVNIn.evaluate(data);
			ri.inRVN = StringUtil.trimToNull(ri.originalRVN);
			// Until normalized, the output is the trimmed input.
			ri.outRVN = ctx.ri.inRVN;
			if (ri.inRVN == null) {
				ri.flags |= FLAG_RVN_MISSING;
				ri.state = MS_EMPTY;
			    return;
			}

			String nRvn = normalizeRVN(ri);
			// From here inRVN is the normalized value, or null; writeOutput uses it for invalid
			// RVNs.
			ri.inRVN = nRvn; //standardized input
			if (ri.state == MS_INVALID) { //character/length validation failed
			    return;
			}
			if (!validateRVNControlDigit(nRvn)) { //check digit is not correct
				ri.flags |= FLAG_RVN_INVALID_CHECK;
				ri.state = MS_INVALID;
			    return;
			}

			// Field offsets: 0–1 location, 2–3 day, 4–5 month, 6–7 year, 8 letter, 9–10 serie, 11
			// check digit.
			ri.RVNArray = nRvn.toCharArray();
			ri.dd = getTwoDigitNumber(ri.RVNArray, 2);
			ri.mm = getTwoDigitNumber(ri.RVNArray, 4);
			ri.yy = getTwoDigitNumber(ri.RVNArray, 6);
			ri.serie = getTwoDigitNumber(ri.RVNArray, 9); //below 50 male, 50 and above female
			ri.state = MS_READ;
			
			validateRVNDate(ctx);

			if (ri.state != MS_INVALID && !hasFlag(ctx.ri.flags, FLAG_RVN_DAY_UNKNOWN) && !hasFlag(ctx.ri.flags, FLAG_RVN_MONTH_UNKNOWN)) {
				// The clone of the cleared calendar has only year, month and day set. Being
				// non-lenient, getTime throws IllegalArgumentException for impossible dates such
				// as 31 April, which marks the RVN invalid.
				GregorianCalendar cal = (GregorianCalendar) ctx.emptyCalendar.clone();
				cal.setLenient(false);
				try {
					cal.set(ri.year, ri.mm - 1, ri.dd); //month is counted from 0
					ri.guessedDate = cal.getTime();
				} catch (IllegalArgumentException e) {
					ri.guessedDate = null;
					ri.state = MS_INVALID;
					ri.flags |= FLAG_RVN_INVALID_DATE;
				}
			}
		}

		/**
		 * The gender hint is EMPTY when the binding is absent or yields null. It is INVALID when
		 * it is not exactly one of the two definitions; otherwise it is READ. An invalid hint is
		 * still written back unchanged.
		 */
		public void initializeGender(IRecord row, RvnContext ctx) {
			GenderInfo gi = ctx.gi;
			String aGender = null;
			if (bGenderIn != null) {
				aGender = (String)bGenderIn.evaluate(new IRecord[] { row });
			}
			if (aGender == null) {
				gi.state = MS_EMPTY;
				gi.flags |= FLAG_GNDR_HINT_MISSING;
				return;
			}

			gi.inGender = aGender;
			gi.outGender = aGender;

			if (!knownGenders.contains(aGender)) {
				gi.state = MS_INVALID;
				gi.flags |= FLAG_GNDR_HINT_INVALID;
				return;
			}

			gi.state = MS_READ;
		}

		/**
		 * Any non-null Date is accepted as READ; there is no range check.
		 */
		public void initializeDate(IRecord row, RvnContext ctx) {
			DateInfo di = ctx.di;
			Date aDate = null;
			if (bDateHint != null) {
				aDate = (Date)bDateHint.evaluate(new IRecord[] { row });
			}
			if (aDate == null) {
				di.state = MS_EMPTY;
				di.flags |= FLAG_DATE_HINT_MISSING;
				return;
			}
			di.inDate = aDate;
			di.outDate = aDate;
			di.state = MS_READ;
		}		
		
		/**
		 * For an invalid RVN, omit wins over preserve, and preserve wins over the normalized text.
		 * A valid or empty RVN keeps its normalized or generated value unless preserve is set and
		 * it was not generated. The score receives the OR of all three flag sets, whose bits do
		 * not overlap.
		 */
		public void writeOutput(IRecord row, RvnContext ctx) {
			RVNInfo ri = ctx.ri;
			
			if (ri.state == MS_INVALID) { 
				if (omitInvalidRVN)
					ri.outRVN = null;	
				else if (preserveInputValue) {
				    ri.outRVN = ctx.ri.originalRVN;
				} else {
					ri.outRVN = ri.inRVN;				    
				}
			} else if (preserveInputValue && !hasFlag(ri.flags, FLAG_RVN_GENERATED))  {
					ri.outRVN = ri.originalRVN;
			} 
			if (bDateOut != null)
				bDateOut.set(row, ctx.di.outDate);
			if (bRVNOut != null)
				bRVNOut.set(row, ctx.ri.outRVN);
			if (bGenderOut != null)
				bGenderOut.set(row, ctx.gi.outGender);
			si.score(row, ctx.ri.flags | ctx.gi.flags | ctx.di.flags);
		}
		
		private boolean hasFlag(int flagContainer, int flag) {
			// Every bit of flag must be set; with single-bit flags this is a plain bit test.
			return ((flagContainer & flag) == flag);
		}
		
		/**
		 * True when the date hint matches the RVN date on its known parts; a null hint date counts
		 * as a mismatch.
		 */
		public boolean compareRelevantDateParts(RvnContext ctx) {
			DateInfo aDi = ctx.di;
			RVNInfo aRi = ctx.ri;
			
			if (aDi == null && aRi == null)
				return true;
			if (aDi == null || aRi == null)
				return false; //should never happen...
			if (aDi.inDate == null)
				return false;

			ctx.testCalendar.clear();
			ctx.testCalendar.setTime(aDi.inDate);
			return (compareRVNDateTo(aRi, ctx.testCalendar) == 0); 
		}
		
		/**
		 * Keeps the last two digits and pads them, so 1987 gives "87" and 5 gives "05".
		 */
		private String to2digit(int i) {
			i = i % 100;
			if (i < 0)
				i = -i;
			if (i < 10)
				return "0"+i;
			return Integer.toString(i);
		}
		
		/**
		 * Needs both hints READ, a location of at least two characters and at least one surname
		 * letter; otherwise it only sets NOT_GENERATED. For example, location "00", 5 March 1987,
		 * letter "A" and a male hint give "00050387A01", whose checksum 26 adds "6".
		 */
		public boolean generateFakeRVN(String aLocation, String aSurnameLetter, RvnContext ctx) {
			DateInfo di = ctx.di;
			GenderInfo gi = ctx.gi;
			RVNInfo rvni = ctx.ri;
			if ((di.state != MS_READ) || (gi.state != MS_READ) || (aLocation.length() < 2) || (aSurnameLetter.length() <1)) {
				rvni.flags |= FLAG_RVN_NOT_GENERATED;
				return false;
			}
			StringBuffer bfr = new StringBuffer();
			bfr.append(aLocation.substring(0,2));
			ctx.testCalendar.setTime(di.inDate);
			bfr.append(to2digit(ctx.testCalendar.get(Calendar.DATE)));
			bfr.append(to2digit(ctx.testCalendar.get(Calendar.MONTH)+1));
			bfr.append(to2digit(ctx.testCalendar.get(Calendar.YEAR)));
			bfr.append(aSurnameLetter.substring(0,1));
			// Any gender other than the male definition, ignoring case, gets the female serie;
			// initializeGender has already limited it to the two definitions.
			bfr.append((maleDefinition.equalsIgnoreCase(gi.inGender)) ? genDefaultMaleSerie : genDefaultFemaleSerie);
			bfr.append(Integer.toString(calculateRVNValue(bfr.toString()) % 10));
			rvni.outRVN = bfr.toString();
			rvni.flags |= FLAG_RVN_GENERATED;
			return true;
		}
		
		/**
		 * Runs after all three initializers. A READ RVN checks the hints against itself, or fills
		 * empty hint outputs from its own date and serie. A missing RVN that is not INVALID is
		 * generated from the hints instead.
		 */
		private void validateParts(RvnContext ctx) {
			DateInfo di = ctx.di;
			GenderInfo  gi = ctx.gi;
			RVNInfo ri = ctx.ri;
			if (ri.state == MS_READ) {
				if (di.state == MS_READ && di.inDate != null) {
					if (!compareRelevantDateParts(ctx))
						ri.flags |= FLAG_DATE_MISMATCH;
				} else if (di.state == MS_EMPTY) {
					// guessedDate is null when the RVN's day or month is unknown, so the date
					// output stays empty then.
					di.outDate = ri.guessedDate;
				}
					
				if (gi.state == MS_READ) {
					String RVNGender = (ri.serie >= 50) ? femaleDefinition : maleDefinition;
					if (!gi.inGender.equalsIgnoreCase(RVNGender))
						ri.flags |= FLAG_GNDR_MISMATCH;
				} else if (gi.state == MS_EMPTY) {
					gi.outGender = (ri.serie < 50) ? maleDefinition : femaleDefinition;
				}
			} else if (ri.inRVN == null && ri.state != MS_INVALID) {
					generateFakeRVN(genLocation, genSurnameLetter, ctx);
			}

		}
		
		/**
		 * Each row gets a new context, so no flags or states carry over between rows. The call
		 * order matters because validateParts reads all three states and writeOutput reads its
		 * results.
		 */
		public void filterRow(IRecord row) {
			RvnContext context = new RvnContext();
			initializeRVN(row, context);
			initializeGender(row, context);
			initializeDate(row, context);
			validateParts(context);
			writeOutput(row, context);
			
		}
	}


	/**
	 * The expression which determines the RVN.
	 *
	 * @return the expression
	 */
	@PropertyCategory("propertyCategory.bindings")	
	@Expression(simple=true, returnType=DataTypeEnum.STRING)
	@Required
	public String getRvn() {
		return rvn;
	}

	public void setRvn(String rvn) {
		this.rvn = rvn;
	}
	
	@PropertyCategory("propertyCategory.bindings")	
	@Column(expectedColumnTypes={DataTypeEnum.STRING})
	@Required
	public String getRvnOut() {
		return rvnOut;
	}
	
	public void setRvnOut(String nmRvnOut) {
		this.rvnOut = nmRvnOut;
	}
	
	
	/**
	 * The expression which evaluates to a day that can help to guess the correct date.
	 *
	 * @return the expression
	 */
	@PropertyCategory("propertyCategory.bindings")	
	@Expression(simple=true, returnType=DataTypeEnum.DAY)
	public String getDateHint() {
		return dateHint;
	}


	public void setDateHint(String dateHint) {
		this.dateHint = dateHint;
	}
	
	@PropertyCategory("propertyCategory.bindings")	
	@Column(expectedColumnTypes={DataTypeEnum.DAY})
	public String getDateOut() {
		return dateOut;
	}
	
	public void setDateOut(String nmDateOut) {
		this.dateOut = nmDateOut;
	}

	/**
	 * The expression which evaluates to a String, denoting the gender
	 *
	 * @return the expression
	 */
	@PropertyCategory("propertyCategory.bindings")	
	@Expression(simple=true, returnType=DataTypeEnum.STRING)
	public String getGenderHint() {
		return genderHint;
	}

	
	public void setGenderHint(String genderHint) {
		this.genderHint = genderHint;
	}
	
	@PropertyCategory("propertyCategory.bindings")	
	@Column(expectedColumnTypes={DataTypeEnum.STRING})
	public String getGenderOut() {
		return genderOut;
	}
	
	public void setGenderOut(String nmGenderOut) {
		this.genderOut = nmGenderOut;
	}

	//states of validating different parts of the input data
	final private static int MS_INITIALIZED = 0; //not filled with values
	/**
	 * Each of ri, gi and di moves from INITIALIZED to one of these states.
	 */
	final private static int MS_EMPTY = 1; //no values present in input
	final private static int MS_READ = 2;  //read and valid
	final private static int MS_INVALID = 3; //read and invalid

	//flags used to track invalid conditions

	final private static int FLAG_RVN_MISSING = 		(1 << 0);
	/**
	 * Bits 0 to 13 are all distinct, so writeOutput can OR the flag sets of the three parts.
	 */
	final private static int FLAG_RVN_INVALID_LENGTH = 	(1 << 1);
	final private static int FLAG_RVN_INVALID_DATE = 	(1 << 2);
	final private static int FLAG_RVN_INVALID_SURNAME = (1 << 3);
	final private static int FLAG_RVN_INVALID_CHECK = 	(1 << 4);
	
	final private static int FLAG_GNDR_HINT_INVALID = 	(1 << 5);
	final private static int FLAG_GNDR_HINT_MISSING = 	(1 << 6);
	final private static int FLAG_GNDR_MISMATCH = 		(1 << 7);

	final private static int FLAG_DATE_HINT_MISSING = 	(1 << 8);
	final private static int FLAG_DATE_MISMATCH = 		(1 << 9);

	final private static int FLAG_RVN_GENERATED = 		(1 << 10);
	final private static int FLAG_RVN_NOT_GENERATED = 	(1 << 11);
	final private static int FLAG_RVN_DAY_UNKNOWN = 	(1 << 12);
	final private static int FLAG_RVN_MONTH_UNKNOWN = 	(1 << 13);
	
	/**
	 * Each explanation pairs a score name with its flag bit for the Scorer.
	 */
	final public static ScoreExplanation RV_RVN_MISSING = new ScoreExplanation("RV_RVN_MISSING", FLAG_RVN_MISSING); 
	final public static ScoreExplanation RV_RVN_INVALID_LENGTH = new ScoreExplanation("RV_RVN_INVALID_LENGTH", FLAG_RVN_INVALID_LENGTH); 
	final public static ScoreExplanation RV_RVN_INVALID_DATE = new ScoreExplanation("RV_RVN_INVALID_DATE", FLAG_RVN_INVALID_DATE);
	final public static ScoreExplanation RV_RVN_INVALID_SURNAME = new ScoreExplanation("RV_RVN_INVALID_SURNAME", FLAG_RVN_INVALID_SURNAME); 
	final public static ScoreExplanation RV_RVN_INVALID_CHECK = new ScoreExplanation("RV_RVN_INVALID_CHECK", FLAG_RVN_INVALID_CHECK);
	
	final public static ScoreExplanation RV_GNDR_HINT_INVALID = new ScoreExplanation("RV_GNDR_HINT_INVALID", FLAG_GNDR_HINT_INVALID); 
	final public static ScoreExplanation RV_GNDR_HINT_MISSING = new ScoreExplanation("RV_GNDR_HINT_MISSING", FLAG_GNDR_HINT_MISSING);
	final public static ScoreExplanation RV_GNDR_MISMATCH = new ScoreExplanation("RV_GNDR_MISMATCH", FLAG_GNDR_MISMATCH);

	final public static ScoreExplanation RV_DATE_HINT_MISSING = new ScoreExplanation("RV_DATE_HINT_MISSING", FLAG_DATE_HINT_MISSING);
	final public static ScoreExplanation RV_DATE_MISMATCH = new ScoreExplanation("RV_DATE_MISMATCH", FLAG_DATE_MISMATCH);
	final public static ScoreExplanation RV_RVN_GENERATED = new ScoreExplanation("RV_RVN_GENERATED", FLAG_RVN_GENERATED);
	final public static ScoreExplanation RV_RVN_NOT_GENERATED = new ScoreExplanation("RV_RVN_NOT_GENERATED", FLAG_RVN_NOT_GENERATED);
	final public static ScoreExplanation RV_RVN_DAY_UNKNOWN = new ScoreExplanation("RV_RVN_DAY_UNKNOWN", FLAG_RVN_DAY_UNKNOWN);
	final public static ScoreExplanation RV_RVN_MONTH_UNKNOWN = new ScoreExplanation("RV_RVN_MONTH_UNKNOWN", FLAG_RVN_MONTH_UNKNOWN);

	/**
	 * Per-row RVN state: the raw, normalized and output text, the decoded date and serie, and the
	 * flags that also collect date and gender mismatches.
	 */
	static private class RVNInfo {
		String inRVN;
		String originalRVN;
		String outRVN;
		char[] RVNArray = null;
		int state = MS_INITIALIZED;
		int flags = 0;
		int dd = 0, mm = 0, yy = 0, year = 0, serie = 0;
		Date guessedDate = null;
	}
	
	static private class GenderInfo {
		int state = MS_INITIALIZED;
		int flags = 0;
		String inGender = null;
		String outGender = null;
	}
	
	static private class DateInfo {
		private int state = MS_INITIALIZED;
		private int flags = 0;
		private Date inDate = null;
		private Date outDate = null;
	}
	
	//collect context-dependent vars to speed up the filtering process
	static private class RvnContext {
		private RVNInfo ri = new RVNInfo();
		private GenderInfo gi = new GenderInfo();
		private DateInfo di = new DateInfo();
		/**
		 * testCalendar is reused as scratch space and cleared before each use. emptyCalendar stays
		 * cleared and is used only as a template for clones.
		 */
		private GregorianCalendar calendarNow = new GregorianCalendar();
		private GregorianCalendar testCalendar = new GregorianCalendar();
		private GregorianCalendar emptyCalendar = new GregorianCalendar();
		
		/**
		 * The constructor clears emptyCalendar so clones start with no time fields set.
		 */
		private RvnContext() {
			emptyCalendar.clear();
			calendarNow = new GregorianCalendar();
		}
	}
}
