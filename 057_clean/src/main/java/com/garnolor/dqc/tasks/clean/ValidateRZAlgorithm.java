package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This algorithm validates czech vehicle register plates.
 */
@DisplayName("label.validateRZCZ")
@Algorithm(smallIcon = "icons/ValidateRZAlgorithm.small.png", largeIcon = "icons/ValidateRZAlgorithm.large.png", category = @AlgorithmCategory("category.business_cars"))
public class ValidateRZAlgorithm extends FilterStepConfigBase implements IValidatedConfigElement {

	public final String[] USER_RZ_MASKS = new String[0];

	/**
	 * Shared interface of the character verifiers, which verifies, if the given
	 * character is accepted.
	 */
	private interface ICharacterClassVerifier {

		/**
		 * Verify the given character.
		 * 
		 * @param c
		 *            Character to be verified.
		 */
		public boolean verify(char c);
	}

	/**
	 * Set of several predefined rules utilized for SPZ type recognition.
	 * Each verifier is a static ICharacterClassVerifier field with name XXX_VERIFIER.
	 */
	private static class CharacterVerifiers {

		/**
		 * Letters allowed as region codes.
		 */
		public static final String REGION_CODES = "ABCEHJKLMPSTUZ";
		private final static String DEFAULT_ALPHABET = "ABCDEFHIJKLMNPRSTUVXYZ";
		private static final String FULL_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private static ICharacterClassVerifier DIGIT_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return Character.isDigit(c);
			}
		};

		private static ICharacterClassVerifier NATURAL_DIGIT_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return Character.isDigit(c) && c > '0';
			}
		};

		private static ICharacterClassVerifier ALPHABET_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return DEFAULT_ALPHABET.indexOf(c) >= 0;
			}
		};

		private static ICharacterClassVerifier REGION_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return REGION_CODES.indexOf(c) > -1;
			}
		};

		private static ICharacterClassVerifier LETTER_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return FULL_ALPHABET.indexOf(c) >= 0;
			}
		};

		private static ICharacterClassVerifier ALPHANUM_VERIFIER = new ICharacterClassVerifier() {
			@Override
			public boolean verify(char c) {
				return Character.isDigit(c) || ALPHABET_VERIFIER.verify(c);
			}
		};

		private static class ExactCharacterClassVerifier implements ICharacterClassVerifier {

			/** Expected character */
			private final char c;

			/**
			 * Verifier, which accepts exactly the given character.
			 */
			public ExactCharacterClassVerifier(char c) {
				this.c = c;
			}

			@Override
			public boolean verify(char c) {
				return this.c == c;
			}

		}

		/**
		 * Mapping, which contains individual verifiers, registered for specific
		 * abbreviations. This will enable to access predefined verifiers from the rz mask
		 * definition.
		 */
		private static Map<String, ICharacterClassVerifier> mapping = new HashMap<String, ICharacterClassVerifier>();
		static {
			// Verifiers available in mask definitions:
		    registerVerifier("D", DIGIT_VERIFIER);
	        registerVerifier("A", ALPHABET_VERIFIER);
	        registerVerifier("N", NATURAL_DIGIT_VERIFIER);
	        registerVerifier("R", REGION_VERIFIER);
	        registerVerifier("L", LETTER_VERIFIER);
	        registerVerifier("X", ALPHANUM_VERIFIER);
		}

		/**
		 * Compile the mask definition into a mask of verifiers.
		 * 
		 * <ul>
		 * <li>each character of the mask is one of the registered verifiers: D, A, N, R, L, X</li>
		 * <li>an exact character can be written in apostrophes, e.g. 'C'</li>
		 * <li>apostrophe in apostrophe cant be used</li>
		 * </ul>
		 */
		public static CharacterClassMask compileMask(String maskDefinition) {
			List<ICharacterClassVerifier> maskList = new ArrayList<ICharacterClassVerifier>();
			// Compute masks
			for (int i = 0; i < maskDefinition.length(); i++) {

				// APOSTROPHE SYNTAX
				if (maskDefinition.charAt(i) == '\'') {
					// pattern 'C' matches exactly the character C
					if (maskDefinition.length() > i + 2 && ALPHABET_VERIFIER.verify(maskDefinition.charAt(i + 1))
							&& maskDefinition.charAt(i + 2) == '\'') {
						maskList.add(new ExactCharacterClassVerifier(maskDefinition.charAt(i + 1)));
						i += 2;
					} else {
						// The thrown exception is turned into a validation message by validate; at
						// step creation it propagates out of the constructor.
						throw new IllegalStateException("Invalid apostrophe syntax.");
					}
				} else {
					ICharacterClassVerifier ver = getVerifier(String.valueOf(maskDefinition.charAt(i)));
					if (ver != null) {
						maskList.add(ver);
					} else {
						throw new IllegalStateException("Undefined verifier:" + String.valueOf(maskDefinition.charAt(i)));
					}
				}

			}
			ICharacterClassVerifier[] mask = new ICharacterClassVerifier[maskList.size()];
			mask = maskList.toArray(mask);
			return new CharacterClassMask(mask);
		}

		public static ICharacterClassVerifier getVerifier(String id) {
			return mapping.get(id);
		}

		public static void registerVerifier(String id, ICharacterClassVerifier verifier) {
			mapping.put(id, verifier);
		}
	}

	private String rz;
	private String vehicleType;
	private String registrationYear;

	private String outRz;
	private String outRzType;

	/**
	 * Scorer utilized for scoring.
	 */
	private final Scorer scorer = new Scorer(this.getClass());

	public static final ScoreExplanation SE_NULL = new ScoreExplanation("RZ_NULL", ValidateRZAlgorithm.FLAG_NULL);
	public static final ScoreExplanation SE_UNKNOWN = new ScoreExplanation("RZ_UNKNOWN", ValidateRZAlgorithm.FLAG_UNKNOWN_RZ);
	public static final ScoreExplanation SE_BAD_FORMAT = new ScoreExplanation("RZ_BAD_FORMAT", ValidateRZAlgorithm.FLAG_BAD_FORMAT);
	public static final ScoreExplanation SE_FIXED = new ScoreExplanation("RZ_FIXED", ValidateRZAlgorithm.FLAG_FIXED);
	public static final ScoreExplanation SE_TYPE_MISSING = new ScoreExplanation("RZ_TYPE_MISSING", ValidateRZAlgorithm.FLAG_TYPE_MISSING);
	public static final ScoreExplanation SE_TYPE_INVALID = new ScoreExplanation("RZ_TYPE_INVALID", ValidateRZAlgorithm.FLAG_TYPE_INVALID);
	public static final ScoreExplanation SE_TYPE_MISMATCH = new ScoreExplanation("RZ_TYPE_MISMATCH", ValidateRZAlgorithm.FLAG_TYPE_MISMATCH);
	public static final ScoreExplanation SE_YEAR_MISSING = new ScoreExplanation("RZ_YEAR_MISSING", ValidateRZAlgorithm.FLAG_YEAR_MISSING);
	/**
	 * These values must equal the matching FLAG_ constants, since the scorer receives the combined
	 * bit score; note YEAR_INVALID is 512 and YEAR_MISMATCH is 256.
	 */
	public static final ScoreExplanation SE_YEAR_INVALID = new ScoreExplanation("RZ_YEAR_INVALID", ValidateRZAlgorithm.FLAG_YEAR_INVALID);
	public static final ScoreExplanation SE_YEAR_MISMATCH = new ScoreExplanation("RZ_YEAR_MISMATCH", ValidateRZAlgorithm.FLAG_YEAR_MISMATCH);

	private String[] rzPatterns = USER_RZ_MASKS;
	private boolean omitInvalidRZ = true;

	/**
	 * Default constructor
	 */
	public ValidateRZAlgorithm() {
		super("ER0Dbs+LC0Dbs0D[");
	}

	private static final String ALPHABET_CORRECTION_VECTOR_LETTERS = "OSZIB";
	private static final String ALPHABET_CORRECTION_VECTOR_DIGITS = "05218";

	/**
	 * Earliest accepted registration year.
	 */
	private final static int OLD_STYLE_START_YEAR = 1960;
	/**
	 * Year from which Generic type of new RZ is used.
	 */
	private final static int NEW_STYLE_START_YEAR = 2001;

	private static final String RZ_HISTORY_CHAR_ID = "V";
	private static final String RZ_RACING_CHAR_ID = "R";

	/**
	 * Flag definitions.
	 * <ul>
	 * <li>each flag shall be added to cumulative validation report score</li>
	 * <li>individual flags must not be overlapped (flags in BAD_MASK are used for test)</li>
	 * </ul>
	 */
	private final static int FLAG_NULL = 1; // 1<<0
	private final static int FLAG_FIXED = 2; // 1<<1 
	private final static int FLAG_UNKNOWN_RZ = 4; // 1<<2
	private final static int FLAG_BAD_FORMAT = 8; // 1<<3
	private final static int FLAG_TYPE_MISSING = 16; // 1<<4
	private final static int FLAG_TYPE_INVALID = 32; // 1<<5
	private final static int FLAG_TYPE_MISMATCH = 64; // 1<<6
	private final static int FLAG_YEAR_MISSING = 128; // 1<<7
	private final static int FLAG_YEAR_MISMATCH = 256; // 1<<8
	private final static int FLAG_YEAR_INVALID = 512; // 1<<9
	/**
	 * hasPassed tests only these four flags; NULL, FIXED, TYPE_MISSING, TYPE_INVALID, YEAR_MISSING
	 * and YEAR_INVALID are reported in the score but do not fail the plate.
	 */
	private final static int BAD_MASK = FLAG_BAD_FORMAT | FLAG_YEAR_MISMATCH | FLAG_TYPE_MISMATCH | FLAG_UNKNOWN_RZ;

	/**
	 * Internal information about the parsed RZ. Contains also informations about the errors, if occurred, and also
	 * provides some utility methods, which accesses the RZ blocks in the tokenized form.
	 * 
	 */
	private static class RZInfo {

		private RZFormType formType;
		private int score = 0;
		private String value;

		// parsed values of the prod. year and veh. type
		private Integer inProdYear;
		private VehicleType inType;

		/** Tokenized input */
		private RZToken[] tokens;

		private RZInfo(String input) {
			this.value = input;
		}

		public int getScore() {
			return score;
		}

		/**
		 * Add score to cumulative score result
		 */
		public void addScore(int aScore) {
			// Flags are combined with OR, so adding the same flag twice leaves the score
			// unchanged; each flag must stay a distinct bit for this to hold.
			this.score |= aScore;
		}

		public boolean isNewStyleRZ() {
			return formType != null && !RZFormType.OLD_FORMAT.equals(formType);
		}

		/**
		 * Checks, if any of the flags are contained in the cumulative score.
		 */
		public boolean hasSomeFlag(int flags) {
			return (this.score & flags) != 0;
		}

		public void setFormType(RZFormType formType) {
			this.formType = formType;
		}

		public String getRZFormTypeName() {
			if (formType == null) {
				return null;
			}
			return formType.getValue();
		}

		public boolean isOfFormType(RZFormType type) {
			if (formType == null) {
				return type == null;
			}
			return formType.equals(type);
		}

		/** Returns input (previously tokenized string) */
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
			tokens = null;
		}

		public Integer getProdYear() {
			return inProdYear;
		}

		public void setProdYear(Integer prodYear) {
			this.inProdYear = prodYear;
		}

		public VehicleType getVehicleType() {
			return inType;
		}

		public void setVehicleType(VehicleType type) {
			this.inType = type;
		}

		private void ensureTokens() {
			if (tokens != null) {
				return;
			}
			String[] values = TextUtils.splitToTokens(value);
			// Token positions add up from token sizes, so they equal string indexes only if the
			// split drops no characters.
			int size = values != null ? values.length : 0;
			RZToken[] out = new RZToken[size];
			int pos = 0;
			for (int i = 0; i < size; i++) {
				out[i] = new RZToken(values[i], pos);
				pos += out[i].size;
			}
			this.tokens = out;
		}

		/**
		 * Check, whether RZ contains only letters in the given range.
		 */
		private boolean hasLetterPart(int start, int size) {
			return hasPart(CharacterVerifiers.LETTER_VERIFIER, start, size);
		}

		private boolean hasNumericPart(int start, int size) {
			return hasPart(CharacterVerifiers.DIGIT_VERIFIER, start, size);
		}

		private int getLength() {
			return value != null ? value.length() : 0;
		}

		private boolean hasPart(ICharacterClassVerifier verifier, int start, int size) {
			if (value == null) {
				return false;
			}
			int end = start + size;
			if (value.length() < start + size) {
				return false;
			}
			for (int i = start; i < end; i++) {
				if (!verifier.verify(value.charAt(i))) {
					return false;
				}
			}
			return true;
		}

		public RZToken[] tokenize() {
			ensureTokens();
			return tokens;
		}

		/**
		 * Cloning method which allows to clone the RZInfo object, which can be then processed (result is destroyed) and then
		 * discarded, so other logic can have again applied. The form type is not copied.
		 * 
		 */
		private RZInfo cloneInfo() {
			RZInfo newInfo = new RZInfo(this.getValue());
			newInfo.addScore(this.getScore());
			newInfo.setProdYear(this.getProdYear());
			newInfo.setVehicleType(this.getVehicleType());
			return newInfo;
		}
	}

	private enum RZTokenType {
		LETTER, NUMBER, OTHER
	}

	/**
	 * Token of the RZ (a run of letters or digits) with its starting position.
	 * 
	 */
	private static class RZToken {

		private final String value;
		private final RZTokenType type;
		/** Starting index of the token. */
		private final int start;
		private final int size;

		/**
		 * Default constructor
		 */
		public RZToken(String value, int start) {
			this.value = value;
			type = determineType(value);
			this.start = start;
			this.size = value.length();
		}

		private RZTokenType determineType(String value) {
			RZTokenType tType = null;
			if (value.length() == 0) {
				tType = RZTokenType.OTHER; // SHOULDNT OCCUR:
			} else if (CharacterVerifiers.DIGIT_VERIFIER.verify(value.charAt(0))) {
				tType = RZTokenType.NUMBER;
			} else if (CharacterVerifiers.LETTER_VERIFIER.verify(value.charAt(0))) {
				tType = RZTokenType.LETTER;
			} else {
				tType = RZTokenType.OTHER;
			}
			return tType;
		}

		public String getValue() {
			return value;
		}

		public boolean matches(RZTokenType type, int startPosition, int minSize, int maxSize) {
			// A negative start position means the token may start anywhere.
			boolean matchesStart = startPosition >= 0 ? startPosition == this.start : true;
			return this.type.equals(type) && matchesStart && this.size >= minSize && this.size <= maxSize;
		}

		public boolean matches(RZTokenType type, int startPosition, int size) {
			return this.matches(type, startPosition, size, size);
		}

	}

	/**
	 * Representation of the mask matching verifier, which compounds from several static verifiers, one per
	 * character. Validation returns on the first negative result.
	 * 
	 */
	private static class CharacterClassMask {

		/**
		 * Mask utilized to mask for verifiers
		 */
		private final ICharacterClassVerifier[] mask;

		/**
		 * Constructor
		 */
		public CharacterClassMask(ICharacterClassVerifier[] mask) {
			this.mask = mask;
		}

		/**
		 * Verify the input string.
		 * 
		 * @param str
		 *            string to be verified.
		 * @return True if input is passed.
		 */
		public boolean verify(String str) {
			// A mask matches only a value of exactly its own length.
			if (str.length() != this.mask.length) {
				return false;
			}
			for (int i = 0; i < mask.length; i++) {
				if (!mask[i].verify(str.charAt(i))) {
					return false;
				}
			}
			return true;
		}

	}

	/**
	 * Set of allowed vehicle types, identified by numeric codes.
	 * 
	 */
	public enum VehicleType {

		UNDEFINED(0), MOPED(1), MOTORCYCLE(2), OTHER(3);

		private final int code;

		private VehicleType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static VehicleType fromCode(int code) {
			for (VehicleType type : VehicleType.values()) {
				if (type.code == code) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Recognized form of the RZ; the value is written to the output type column.
	 * 
	 */
	private enum RZFormType {
		GENERIC("GENERIC"), HISTORICAL("HISTORIC"), RACING("RACING"), TESTING("TESTING"), DIPLOMATIC("DIPLOMATIC"),
		MANIPULATIVE("MANIPULATIVE"), TIME_LIMITED("TIME_LIMITED"), USER_PATTERN(
				"CUSTOM_PATTERN"), OLD_FORMAT("OLD_FORMAT");
		private final String value;

		private RZFormType(String value) {
			this.value = value;
		}

		private String getValue() {
			return this.value;
		}
	}

	/* -------------------- UI --------------------------- */

	/**
	 * @return Expression providing the RZ to be validated.
	 */
	@Required
	@PropertyCategory("propertyCategory.bindings")
	@Expression(simple = true, returnType = DataTypeEnum.STRING)
	public String getRz() {
		return rz;
	}

	public void setRz(String rz) {
		this.rz = rz;
	}

	/**
	 * @return Bind for type of vehicle.
	 * @see VehicleType
	 */
	@PropertyCategory("propertyCategory.bindings")
	@Expression(simple = true, returnType = DataTypeEnum.INTEGER)
	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	/**
	 * @return Bind for the registration year.
	 */
	@PropertyCategory("propertyCategory.bindings")
	@Expression(simple = true, returnType = DataTypeEnum.INTEGER)
	public String getRegistrationYear() {
		return registrationYear;
	}

	public void setRegistrationYear(String registrationYear) {
		this.registrationYear = registrationYear;
	}

	/**
	 * @return If set, the corrected RZ will be written to this column.
	 */
	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getOutRz() {
		return outRz;
	}

	public void setOutRz(String outRz) {
		this.outRz = outRz;
	}

	/**
	 * @return If set, the type of RZ will be written here.
	 * @see RZFormType
	 */
	@PropertyCategory("propertyCategory.bindings")
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	public String getOutRzType() {
		return outRzType;
	}

	public void setOutRzType(String outRzType) {
		this.outRzType = outRzType;
	}

	public String[] getRzPatterns() {
		return rzPatterns;
	}

	public void setRzPatterns(String[] rzPatterns) {
		this.rzPatterns = rzPatterns;
	}

	public boolean isOmitInvalidRZ() {
		return omitInvalidRZ;
	}

	public void setOmitInvalidRZ(boolean omitInvalidRZ) {
		this.omitInvalidRZ = omitInvalidRZ;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		path = path.addProperty("rzPatterns");
		// Each pattern is compiled only to report errors; the compiled masks are discarded here
		// and rebuilt in TheInstance.
		for (int i = 0; i < rzPatterns.length; i++) {
			try {
				CharacterVerifiers.compileMask(rzPatterns[i]);
			} catch (IllegalStateException ex) {
				ctx.addMessage(Severity.ERROR, "tasks.validaterz.err_mask", new Object[] { rzPatterns[i], ex.getMessage() }, path.addIndex(i)
						.getPath());
			}
		}
	}

	public Scorer getScorer() {
		return scorer;
	}

	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
		return new TheInstance(this, context);
	}

	/* -------------------- EXECUTABLE STEP --------------------------- */

	/**
	 * Validate the plate source column against user patterns and fixed formats, possibly correct the plate and
	 * write the corrected value, its type and the score.
	 * 
	 */
	public static class TheInstance extends FilterStepBase {

		/** Old CZ district set. */
		private static Set<String> OLD_DISTRICTS = createOldDistrictSet();

		private static Set<String> createOldDistrictSet() {
			Set<String> set = new HashSet<String>();
			StringBuilder sb = new StringBuilder();
			sb.append("BE,BI,BO,BK,BM,BS,BZ,BN,BV,CB,CE,CH,CK,CL,CR,CV,DC,DO,FI,FM,HB,HK,HR,HO,JE,JH,JI,JN");
			sb.append(",KA,KI,KD,KL,KH,KM,KO,KR,KV,KT,LB,LI,LN,LT,MB,ME,MO,NA,NB,NJ,OC,OL,OM,OP,OS,OT,OV");
			sb.append(",PA,PU,PB,PC,PZ,PE,PH,PY,PI,PJ,PM,PN,PR,PS,PT,PV,RA,RK,RO");
			sb.append(",SM,SO,ST,SU,SY,TA,TC,TP,TR,TU,UH,UL,US,UO,VS,VY,ZL,GT,ZN,ZR");
			for (String dist : StringUtil.split(sb.toString(), ",")) {
				set.add(StringUtil.trimToNull(dist));
			}

			return set;
		}

		/**
		 * Identification strings for diplomatic tags
		 */
		private String[] DIPL_ID_2004 = new String[] { "CD", "XX", "HC", "XS" };
		/**
		 * Identification strings for diplomatic tags
		 */
		private String[] DIPL_ID_2001 = new String[] { "DD", "XX" };

		// Mask definitions
		/** User defined RZ masks */
		private CharacterClassMask[] commonMasks;

		private final IExpression.IExpressionInstance rzBindExpr;
		private final IExpression.IExpressionInstance vehicleTypeBindExpr;
		private final IExpression.IExpressionInstance registrationYearBindInfoExpr;
		private final StringBinding rzOutBind;
		private final StringBinding rzTypeOutBind;
		private final boolean isOmitInvalid;
		private final ScorerInstance si;

		public TheInstance(ValidateRZAlgorithm algorithm, IAlgorithmContext context) throws Exception {
			this.rzBindExpr = StepCreationHelper.createSimpleExpressionInstance(algorithm, algorithm.getRz(), context);
			this.vehicleTypeBindExpr = StepCreationHelper.createSimpleExpressionInstance(algorithm, algorithm.getVehicleType(), context);
			this.registrationYearBindInfoExpr = StepCreationHelper.createSimpleExpressionInstance(algorithm, algorithm.getRegistrationYear(), context);
			this.commonMasks = createCommonMasks(algorithm.getRzPatterns());
			this.rzOutBind = StepCreationHelper.possiblyCreateStringWrBinding(algorithm.getSourceEndpoint(), algorithm.getOutRz());
			this.rzTypeOutBind = StepCreationHelper.possiblyCreateStringWrBinding(algorithm.getSourceEndpoint(), algorithm.getOutRzType());
			this.si = algorithm.getScorer().createInstance(algorithm.getSourceEndpoint().getRecordFormat());
			this.isOmitInvalid = algorithm.isOmitInvalidRZ();
		}

		/**
		 * RZ TYPE AND LENGTH CHECKING: Check registration plate of 7 characters.
		 * 
		 * @return True, if the vehicle type fits the form of the plate.
		 */
		private boolean check7Chars(VehicleType type, RZInfo aInfo) {
			// Diplomatic, historical and racing forms of 7 characters are valid only for OTHER
			// vehicles.
			if (aInfo.isOfFormType(RZFormType.DIPLOMATIC) || aInfo.isOfFormType(RZFormType.HISTORICAL)
					|| aInfo.isOfFormType(RZFormType.RACING)) {
				// Only other vehicles passed.
				return VehicleType.OTHER.equals(type);
			}
			return true;
		}

		/**
		 * RZ TYPE AND LENGTH CHECKING: Check registration plate of 6 characters.
		 * 
		 * @return True, if the vehicle type fits the form of the plate.
		 */
		private boolean check6Chars(VehicleType aMotoType, RZInfo aInfo) {
			// Six-character special forms are valid only for motorcycles.
			if (aInfo.isOfFormType(RZFormType.DIPLOMATIC) || aInfo.isOfFormType(RZFormType.HISTORICAL)
					|| aInfo.isOfFormType(RZFormType.RACING)) {
				// Only motorcycle passed.
				return VehicleType.MOTORCYCLE.equals(aMotoType);
			}
			return true;
		}

		/**
		 * RZ TYPE AND LENGTH CHECKING: Check registration plate of 5 characters.
		 * 
		 * @return True, if the vehicle type fits the form of the plate.
		 */
		private boolean check5Chars(VehicleType aMotoType, RZInfo aInfo) {
			// Five-character diplomatic or historical forms are valid only for mopeds; racing is
			// not checked here because it needs 6 or 7 characters.
			if (aInfo.isOfFormType(RZFormType.DIPLOMATIC) || aInfo.isOfFormType(RZFormType.HISTORICAL)) {
				// Only moped passed.
				return VehicleType.MOPED.equals(aMotoType);
			}
			return true;
		}

		/**
		 * VEH.TYPE CHECKING: Check the vehicle type against the length and form of the plate.
		 * 
		 * @return True, if the vehicle type fits the plate.
		 */
		private boolean validateRZType(VehicleType vType, RZInfo info) {
			int len = info.getValue().length();
			boolean result = false;

			switch (len) {
			case 5:
				result = check5Chars(vType, info);
				break;
			case 6:
				result = check6Chars(vType, info);
				break;
			case 7:
				result = check7Chars(vType, info);
				break;
			// Lengths outside 5 to 7 always fail with FLAG_TYPE_MISMATCH.
			default:
				result = false;
			}
			if (!result) {
				info.addScore(FLAG_TYPE_MISMATCH);
			}
			return result;
		}

		/**
		 * Returns true, if none of the failure flags is set.
		 * 
		 */
		private boolean hasPassed(RZInfo info) {
			return !info.hasSomeFlag(BAD_MASK);
		}

		/**
		 * TYPE AND YEAR CHECKING:
		 * 1. vehicle type checking for new style plates
		 * 2. old RZ type is present, but the year is after introduction of the new style
		 * 
		 * @param row
		 *            Row which contains data for validation.
		 * @param info
		 *            Current information about processing.
		 */
		private void checkTypeAndYear(IRecord row, RZInfo info) {
			VehicleType vehicleType = info.getVehicleType();
			// Type checking runs only for new-style forms and a known, defined vehicle type; a
			// code that failed fromCode was mapped to UNDEFINED and is skipped here.
			if (vehicleType != null && info.isNewStyleRZ() && !VehicleType.UNDEFINED.equals(vehicleType)) {
				validateRZType(vehicleType, info);
			}

			Integer prodYear = info.getProdYear();
			// Old RZ used, but registered after the new style was introduced:
			if (prodYear != null && !(info.isNewStyleRZ()) && prodYear > NEW_STYLE_START_YEAR) {
				info.addScore(FLAG_YEAR_MISMATCH);
			}
		}

		/**
		 * Checks the length of the registration plate.
		 * 
		 * @return True, if length is OK (5 to 7 characters).
		 */
		private boolean checkRZLength(String rz) {

			boolean stringResult = rz != null && rz.length() != 0;
			if (stringResult && rz.length() >= 5 && rz.length() <= 7) {
				return true;
			}
			return false;
		}

		/**
		 * Process the given RZ - try to find out the type and correction of RZ.
		 * 
		 */
		private RZInfo processRZ(RZInfo info) {
			// The clone is taken before any check, so the old-style pass starts from the original
			// value and flags, not from anything the new-style pass added.
			RZInfo oldInfo = info.cloneInfo();
			String rz = info.getValue();
			if (!checkRZLength(rz)) {
				info.setValue(rz);
				info.addScore(FLAG_BAD_FORMAT);
				return info;
			}

			// Check new TYPE of RZ:
			validateNewStyle(info);
			// A USER_PATTERN, DIPLOMATIC, TESTING, HISTORICAL, RACING or TIME_LIMITED result is
			// final; GENERIC, MANIPULATIVE and unrecognised values still get an old-style attempt.
			if (hasPassed(info)) {
				// specific new style recognized
				if (!info.isOfFormType(RZFormType.GENERIC) && !info.isOfFormType(RZFormType.MANIPULATIVE)
						&& !info.isOfFormType(null)) {
					return info;
				}
			}

			validateOldStyle(oldInfo);
			if (hasPassed(oldInfo)) {
				// if the year is in the new style era, keep the new style result
				Integer year = oldInfo.getProdYear();
				// When both passes succeed, a registration year of 2001 or later keeps the
				// new-style result; an earlier or absent year prefers the old format.
				if (year != null && year >= NEW_STYLE_START_YEAR) {
					return info;
				} else {
					return oldInfo;
				}
			} else {
				// If the old-style pass fails, the new-style result is returned even when it also
				// failed, so its flags are the ones reported.
				return info;
			}
		}

		/**
		 * Create the correct RZInfo (including it's parsing).
		 * 
		 */
		private RZInfo createRZInfo(IRecord row) {
			String rz = StringUtil.trimToNull((String) this.rzBindExpr.evaluate(new IRecord[] { row }));
			RZInfo info = new RZInfo(rz);
			if (rz == null) {
				info.addScore(FLAG_NULL);
			}
			// results parsing:
			if (vehicleTypeBindExpr != null) {
				Integer vType = (Integer) this.vehicleTypeBindExpr.evaluate(new IRecord[] { row });
				if (vType == null) {
					info.addScore(FLAG_TYPE_MISSING);
				} else {
					VehicleType type = VehicleType.fromCode(vType);
					if (type == null) {
						// An unknown code is flagged and then stored as UNDEFINED, which is
						// excluded from type checks.
						info.addScore(FLAG_TYPE_INVALID);
						type = VehicleType.UNDEFINED;
					}
					info.setVehicleType(type);
				}
			} // else just do not use vehicle type
			if (registrationYearBindInfoExpr != null) {
				Integer vYear = (Integer) this.registrationYearBindInfoExpr.evaluate(new IRecord[] { row });
				if (vYear == null) {
					info.addScore(FLAG_YEAR_MISSING);
				} else {
					int yr = vYear.intValue();
					Calendar c = Calendar.getInstance();
					// Accepted years run from 1960 up to the current calendar year inclusive; an
					// out-of-range year is flagged and not stored, so later year checks skip it.
					if (yr < OLD_STYLE_START_YEAR || yr > c.get(Calendar.YEAR)) {
						info.addScore(FLAG_YEAR_INVALID);
					} else {
						info.setProdYear(vYear);
					}
				}
			}

			return info;
		}

		private boolean tryToCorrectSPZ(RZInfo info) {
			if (info.getValue().length() < 5 || info.getValue().length() > 7) {
				return false;
			}
			switch (info.getValue().length()) {
			case 6:
				return tryToCorrectRZWith6Characters(info);
			case 7:
				return tryToCorrectRZWith7Characters(info);
			default:
				return false;
			}
		}

		private boolean isOldDistrict(String district) {
			// A three-letter district is matched on its first two letters only, e.g. "PHA" is
			// checked as "PH".
			if (district.length() == 3) {
				district = district.substring(0, 2);
			}
			if (OLD_DISTRICTS.contains(district)) {
				return true;
			} else {
				// Any two letters starting with 'A' followed by a DEFAULT_ALPHABET letter also
				// count as an old district, in addition to the listed set.
				if ('A' == district.charAt(0) && CharacterVerifiers.ALPHABET_VERIFIER.verify(district.charAt(1))) {
					return true;
				} else {
					return false;
				}
			}
		}

		/**
		 * Check, if the given input needs correction and if so, setup the flags.
		 */
		private boolean setupIfFixed(RZInfo info, String corrected) {
			if (info.getValue().equals(corrected)) {
				return false;
			} else {
				info.setValue(corrected);
				info.addScore(FLAG_FIXED);
				return true;
			}
		}

		/**
		 * Try to correct an old style RZ of 7 characters by replacing mistaken letters/digits.
		 * 
		 * @param info
		 *            Information about the processed RZ. Method can change the input.
		 * @return True, if the RZ was corrected.
		 */
		private boolean tryToCorrectRZWith7Characters(RZInfo info) {
			String rz = info.getValue();

			// Correction Vector B:
			if (info.hasNumericPart(3, 4)) {
				// Vector B: district in the first three characters followed by four digits; the
				// vectors are tried in order B, A, C, Y and the first one that yields a correction
				// result is used.
				String s = tryToCorrectDistrictPartToSPZFormat(rz.substring(0, 3));
				if (s != null) {
					// Returns false when the corrected text equals the input, which ends
					// correction without trying the later vectors.
					return setupIfFixed(info, s + rz.substring(3, 7));
				}
			}
			// Correction Vector A:
			if (info.hasNumericPart(0, 2) && info.hasNumericPart(5, 2)) {
				String s = tryToCorrectDistrictPartToSPZFormat(rz.substring(2, 5));
				if (s != null) {
					return setupIfFixed(info, rz.substring(0, 2) + s + rz.substring(5, 7));
				}
			}
			// Correction Vector C
			if (info.hasLetterPart(0, 3)) {
				String corrected = tryToCorrectNumbersPart(rz.substring(3, 7));
				if (corrected != null) {
					return setupIfFixed(info, rz.substring(0, 3) + corrected);
				}
			}
			// Correction Vector Y
			if (info.hasLetterPart(2, 3)) {
				String s1 = tryToCorrectNumbersPart(rz.substring(0, 2));
				String s2 = tryToCorrectNumbersPart(rz.substring(5, 7));
				if (s1 != null && s2 != null) {
					return setupIfFixed(info, s1 + rz.substring(2, 5) + s2);
				}
			}
			return false;
		}

		/**
		 * Try to correct an old style RZ of 6 characters by replacing mistaken letters/digits.
		 * 
		 * @param info
		 *            Current instance of RZInfo, which will perform necessary corrections.
		 * @return True, if any corrections of the input were performed.
		 */
		private boolean tryToCorrectRZWith6Characters(RZInfo info) {
			String rz = info.getValue();

			// CORRECTION VECTOR B:
			if (info.hasNumericPart(2, 4)) {
				String s = tryToCorrectDistrictPartToSPZFormat(rz.substring(0, 2));
				if (s != null) {
					return setupIfFixed(info, s + rz.substring(2, 6));
				}
			}
			// CORRECTION VECTOR A:
			if (info.hasNumericPart(0, 2) && info.hasNumericPart(4, 2)) {
				String s = tryToCorrectDistrictPartToSPZFormat(rz.substring(2, 4));
				if (s != null) {
					return setupIfFixed(info, rz.substring(0, 2) + s + rz.substring(4, 6));
				}
			}
			// CORRECTION VECTOR C:
			if (info.hasLetterPart(0, 2)) {
				String s = tryToCorrectNumbersPart(rz.substring(2, 6));
				if (s != null) {
					return setupIfFixed(info, rz.substring(0, 2) + s);
				}
			}
			// CORRECTION VECTOR Y:
			if (info.hasLetterPart(2, 2)) {
				String s1 = tryToCorrectNumbersPart(rz.substring(0, 2));
				String s2 = tryToCorrectNumbersPart(rz.substring(4, 6));
				if (s1 != null && s2 != null) {
					return setupIfFixed(info, s1 + rz.substring(2, 4) + s2);
				}
			}
			return false;
		}

		/**
		 * Correct characters in given string to digits only (chars out of this set will be corrected according to
		 * inverted ALPHABET_CORRECTION_VECTOR_DIGITS).
		 * 
		 * @param string
		 *            String of length 2 or 4 (number part of the SPZ).
		 * @return Corrected number part or null, if it can't be corrected.
		 */
		private String tryToCorrectNumbersPart(String string) {
			AssertUtil.assertTrue(string.length() == 2 || string.length() == 4,
					"invalid length of string which to be corrected (to number)?");
			return tryToCorrectToDigitsOnly(string);
		}

		/**
		 * Correct characters in the district part of the SPZ to letters.
		 * 
		 * @param distr
		 *            District string of length 2 or 3.
		 * @return Corrected district, if it is an old district, the input otherwise, or null, if it can't be
		 *         corrected to letters.
		 */
		private String tryToCorrectDistrictPartToSPZFormat(String distr) {
			AssertUtil.assertTrue(distr.length() == 2 || distr.length() == 3,
					"invalid length of district which to be corrected (to SPZ format)?");
			String newDistr = tryToCorrectToLettersOnly(distr);
			if (newDistr == null) {
				return null;
			} else {
				// A corrected district that is not a known old district gives back the uncorrected
				// input; setupIfFixed then sees no change for that part.
				if (isOldDistrict(newDistr)) {
					return newDistr;
				} else {
					return distr;
				}

			}
		}

		/**
		 * Try to correct characters in given string to letters only (chars out of this set will be corrected according
		 * to ALPHABET_CORRECTION_VECTOR_LETTERS)
		 * 
		 * @param string
		 *            String containing OCR artefacts (maximum 3 characters).
		 * @return Corrected string or null, if any character cant be corrected to alphabet.
		 */
		private String tryToCorrectToLettersOnly(String string) {
			AssertUtil.assertTrue(string.length() > 0 || string.length() < 4,
					"invalid length of string which to be corrected (to letters)?");
			char[] charAry = string.toCharArray();
			for (int i = 0; i < charAry.length; i++) {
				if (Character.isDigit(charAry[i])) {
					// Digits outside the correction vector are left unchanged, so the result may
					// still contain digits; only a correction to a letter outside DEFAULT_ALPHABET
					// returns null.
					int ind = ALPHABET_CORRECTION_VECTOR_DIGITS.indexOf(charAry[i]);
					if (ind > -1) {
						char corrected = ALPHABET_CORRECTION_VECTOR_LETTERS.charAt(ind);
						// Of the mapped letters only O is missing from DEFAULT_ALPHABET, so a 0 in
						// the district part makes the correction fail.
						if (CharacterVerifiers.ALPHABET_VERIFIER.verify(corrected)) {
							charAry[i] = corrected;
						} else {
							// cannot be corrected
							return null;
						}
					}
				}
			}
			// return corrected string
			return new String(charAry);
		}

		/**
		 * Correct characters in given string to digits only (chars out of this set will be corrected according to
		 * inverted ALPHABET_CORRECTION_VECTOR_DIGITS).
		 * 
		 * @param string
		 *            String containing OCR artefacts.
		 * @return Corrected string or null, if any character can't be corrected to a digit.
		 */
		private String tryToCorrectToDigitsOnly(String string) {
			char[] charAry = string.toCharArray();
			for (int i = 0; i < charAry.length; i++) {
				if (!Character.isDigit(charAry[i])) {
					// find a number to which the letter shall be changed
					int ind = ALPHABET_CORRECTION_VECTOR_LETTERS.indexOf(charAry[i]);
					if (ind > -1) {
						// Letter-to-digit mapping by position in the vectors: O->0, S->5, Z->2,
						// I->1, B->8. For example "S2I4" becomes "5214".
						char corrected = ALPHABET_CORRECTION_VECTOR_DIGITS.charAt(ind);
						charAry[i] = corrected;
					} else {
						// cannot be corrected
						return null;
					}
				}
			}
			return new String(charAry);
		}

		/**
		 * Checks, if the input is in the old structure.
		 * 
		 * @param info
		 *            Check for the old style rules.
		 * @return True, if the RZ passes old style rules.
		 */
		private boolean isOldStyle(RZInfo info) {
			RZToken[] tokens = info.tokenize();

			// Old style is either district plus 4 digits (2 tokens) or 2 digits, district, 2
			// digits (3 tokens), matching the 6 or 7 character lengths.
			if (tokens.length != 2 && tokens.length != 3) {
				return false;
			}
			if (tokens.length == 2) {
				// district followed by 4 digits
				return tokens[0].matches(RZTokenType.LETTER, 0, 2, 3) && isOldDistrict(tokens[0].getValue())
						&& tokens[1].matches(RZTokenType.NUMBER, -1, 4);
			} else {
				// 2 digits, district, 2 digits
				if (tokens[1].matches(RZTokenType.LETTER, 2, 2, 3) && isOldDistrict(tokens[1].getValue())
						&& tokens[0].matches(RZTokenType.NUMBER, 0, 2) && tokens[2].matches(RZTokenType.NUMBER, -1, 2)) {
					return true;
				} else {
					return false;
				}
			}
		}

		/**
		 * Method for verifying the new style RZ (user patterns, special forms and generic rules).
		 * 
		 * @param aInfo
		 *            Current parsing information.
		 * 
		 */
		private void validateNewStyle(RZInfo aInfo) {
			// Verify user patterns first
			if (validateByTemplates(aInfo.value, commonMasks)) {
				// User patterns take priority over every built-in form and end validation at once.
				aInfo.setFormType(RZFormType.USER_PATTERN);
				return;
			}
			// Order matters: a value that fits several forms gets the first match, e.g. diplomatic
			// before historical or manipulative.
			if (isDiplomatic2001(aInfo) || this.isDiplomatic2004(aInfo)) {
				aInfo.setFormType(RZFormType.DIPLOMATIC);
			} else if (isTesting(aInfo)) {
				aInfo.setFormType(RZFormType.TESTING);
			} else if (isHistorical(aInfo)) {
				aInfo.setFormType(RZFormType.HISTORICAL);
			} else if (isRacing(aInfo)) {
				aInfo.setFormType(RZFormType.RACING);
			} else if (isPermanentlyManipulative(aInfo)) {
				aInfo.setFormType(RZFormType.MANIPULATIVE);
			} else if (isTimeLimited(aInfo)) {
				aInfo.setFormType(RZFormType.TIME_LIMITED);
			}

			// isOfFormType(null) is true only while no form has been recognised.
			if (!aInfo.isOfFormType(null)) {
				// do nothing, format was recognized
				return;
			}

			int size = aInfo.getLength();
			// Length is already 5 to 7 after checkRZLength in processRZ; this check keeps the
			// method safe on its own.
			if (size < 5 || size > 7) {
				// RZ can contain from 5 to 7 characters
				aInfo.addScore(FLAG_UNKNOWN_RZ);
				return;
			}

			// Verify generic rules
			if (checkGenericRules(aInfo)) {
				aInfo.setFormType(RZFormType.GENERIC);
				return;
			}
		}

		/**
		 * Validate the old style.
		 * 
		 */
		private void validateOldStyle(RZInfo info) {
			if (isOldStyle(info)) {
				info.setFormType(RZFormType.OLD_FORMAT);
			} else if (!tryToCorrectSPZ(info)) {
				info.addScore(FLAG_UNKNOWN_RZ);
				return;
			} else {
				if (isOldStyle(info)) {
					info.setFormType(RZFormType.OLD_FORMAT);
				} else {
					info.addScore(FLAG_UNKNOWN_RZ);
				}
			}
		}

		/**
		 * Checks the generic rules of the RZ.
		 * 
		 * <ol>
		 * <li>only allowed letters and digits</li>
		 * <li>the first letter shall be a region code</li>
		 * <li>shall contain at least one letter and one digit</li>
		 * </ol>
		 * 
		 * @param rz
		 *            RZ to be validated.
		 * @return true, if rz conforms to law defined rules
		 */
		private boolean conformsToLawRules(String rz) {
			boolean letterFound = false;
			boolean digitFound = false;
			for (int i = 0; i < rz.length(); i++) {
				char cChar = rz.charAt(i);
				if (CharacterVerifiers.ALPHABET_VERIFIER.verify(cChar)) {
					// Only the first letter must be a region code; later letters may be any
					// DEFAULT_ALPHABET letter.
					if (!letterFound && !CharacterVerifiers.REGION_VERIFIER.verify(cChar)) {
						return false;
					}
					letterFound = true;
				} else {
					if (CharacterVerifiers.DIGIT_VERIFIER.verify(cChar)) {
						digitFound = true;
					} else {
						return false;
					}
				}
			}
			// All-letter or all-digit values fail even with a valid region code.
			return letterFound && digitFound;
		}

		/**
		 * Check if the given RZ string <code>sToValidate</code> matches any of the given masks.
		 * 
		 * @param sToValidate
		 *            String to be validated
		 * @return True, if any of the masks matches
		 */
		private boolean validateByTemplates(String sToValidate, CharacterClassMask[] patterns) {
			if (sToValidate == null) {
				return false;
			}
			for (int i = 0; i < patterns.length; i++) {
				if (patterns[i].verify(sToValidate)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Validate common type of RZ; sets the unknown flag, if it does not conform.
		 * 
		 */
		private boolean checkGenericRules(RZInfo info) {
			if (conformsToLawRules(info.getValue())) {
				return true;
			}

			info.addScore(FLAG_UNKNOWN_RZ);
			return false;
		}

		private boolean verifyCharacters(String rz, int offset, int end, ICharacterClassVerifier ver) {
			char[] ary = rz.toCharArray();
			for (int i = offset; i < end; i++) {
				if (!ver.verify(ary[i])) {
					return false;
				}
			}
			return true;
		}

		private boolean isDiplomatic2001(RZInfo info) {
			String rz = info.getValue();
			for (int i = 0; i < DIPL_ID_2001.length; i++) {
				// if begins with detection sequence:
				if (rz.startsWith(DIPL_ID_2001[i])) {
					// check the rest of the tag
					return verifyCharacters(rz, 2, rz.length(), CharacterVerifiers.DIGIT_VERIFIER);
				}
			}
			return false;
		}

		/**
		 * Verify the diplomatic RZ against conformance to the diplomatic RZ rules.
		 * 
		 * @param aInfo
		 *            Current parsing information.
		 * 
		 */
		private boolean isDiplomatic2004(RZInfo aInfo) {
			String rz = aInfo.getValue();
			for (int i = 0; i < DIPL_ID_2004.length; i++) {
				// The identifier may appear anywhere in the value; only the digit positions around
				// it are then checked.
				if (rz.indexOf(DIPL_ID_2004[i]) >= 0) {
					return verifyDiplomatic2004(rz);
				}
			}
			return false;
		}

		private boolean verifyDiplomatic2004(String rz) {
			if (rz.length() == 7) {
				// 3 digits, identification, 2 digits
				return verifyCharacters(rz, 0, 3, CharacterVerifiers.DIGIT_VERIFIER)
						&& verifyCharacters(rz, 5, 7, CharacterVerifiers.DIGIT_VERIFIER);
			} else if (rz.length() == 6) {
				return verifyCharacters(rz, 0, 2, CharacterVerifiers.DIGIT_VERIFIER)
						&& verifyCharacters(rz, 4, 6, CharacterVerifiers.DIGIT_VERIFIER);
			} else {
				// For 5 characters, the last three characters must be digits; the first two are
				// not checked.
				return verifyCharacters(rz, 2, 5, CharacterVerifiers.DIGIT_VERIFIER);
			}
		}

		private boolean checkDDXForm(RZInfo info, String letter, int minSize, int maxSize) {
			int len = info.getLength();
			if (len < minSize || len > maxSize) {
				return false;
			}
			RZToken[] tokens = info.tokenize();
			if (tokens.length == 2) {
				// letter followed by digits
				return letter.equals(tokens[0].getValue()) && tokens[1].matches(RZTokenType.NUMBER, 1, 2, 4);

			} else if (tokens.length == 3) {
				// digits, letter, digits
				return letter.equals(tokens[1].getValue()) && tokens[0].matches(RZTokenType.NUMBER, 0, 2)
						&& tokens[2].matches(RZTokenType.NUMBER, 3, 2, 4);
			} else {
				return false;
			}
		}

		private boolean isHistorical(RZInfo info) {
			// length 5,6,7, letter 'V' combined with digits
			return checkDDXForm(info, RZ_HISTORY_CHAR_ID, 5, 7);
		}

		private boolean isRacing(RZInfo info) {
			// length 6,7, letter 'R' combined with digits
			return checkDDXForm(info, RZ_RACING_CHAR_ID, 6, 7);
		}

		private boolean isPermanentlyManipulative(RZInfo info) {
			int len = info.getLength();
			String rz = info.getValue();
			// Five or six characters, region code first, then letters from DEFAULT_ALPHABET or
			// digits.
			return (len == 5 || len == 6) && CharacterVerifiers.REGION_VERIFIER.verify(rz.charAt(0))
					&& verifyCharacters(rz, 1, rz.length(), CharacterVerifiers.ALPHANUM_VERIFIER);
		}

		private boolean isTimeLimited(RZInfo info) {
			int len = info.getLength();
			String rz = info.getValue();
			// region code, any character, 5 digits
			return len == 7 && CharacterVerifiers.REGION_VERIFIER.verify(rz.charAt(0)) && info.hasNumericPart(2, 5);
		}

		/**
		 * Verify the testing plate format: letter F followed by 4 digits.
		 * 
		 * @param info
		 *            Current parsing information.
		 * @return True, if the RZ is a testing plate.
		 */
		private boolean isTesting(RZInfo info) {
			if (info.getLength() != 5) {
				return false;
			}
			RZToken[] tokens = info.tokenize();
			// "F" must be a whole token of one letter, followed by exactly 4 digits starting at
			// index 1, e.g. "F1234".
			return tokens.length == 2 && "F".equals(tokens[0].getValue())
					&& tokens[1].matches(RZTokenType.NUMBER, 1, 4);
		}

		/**
		 * Create masks from the user defined patterns.
		 * 
		 * @param patterns
		 *            Mask definitions, may be null.
		 * @return Compiled masks.
		 */
		private CharacterClassMask[] createCommonMasks(String[] patterns) {
			int size = 0;
			if (patterns != null) {
				size = patterns.length;
			}
			CharacterClassMask[] masks = new CharacterClassMask[size];
			for (int i = 0; i < size; i++) {
				masks[i] = CharacterVerifiers.compileMask(patterns[i]);
			}
			return masks;
		}

		@Override
		public void filterRow(IRecord row) {
			RZInfo outInfo = createRZInfo(row);
			String rz = outInfo.getValue();
			try {
				if (rz == null) {
					// this is an early return!!!
					return;
				}

				// processRZ reads the value stored in outInfo, so the upper-cased value goes there.
				rz = StringUtil.toUpperCaseSafe(rz);
				outInfo.setValue(rz);

				// Verify the RZ format and possibly correct the RZ.
				outInfo = processRZ(outInfo);

				// If the RZ passed, check registration year and vehicle type:
				if (hasPassed(outInfo)) {
					checkTypeAndYear(row, outInfo);
				}
			} finally {
				// finally, process the result:
				setupOutput(row, outInfo);
			}
		}

		private void setupOutput(IRecord row, RZInfo info) {
			// With omitInvalidRZ set, a failed plate leaves the output RZ column unwritten; the
			// type column and the score are always written.
			if (rzOutBind != null && (hasPassed(info) || !isOmitInvalid)) {
				this.rzOutBind.set(row, info.getValue());
			}
			if (rzTypeOutBind != null) {
				this.rzTypeOutBind.set(row, info.getRZFormTypeName());
			}
			si.score(row, info.getScore());
		}

	}
}
