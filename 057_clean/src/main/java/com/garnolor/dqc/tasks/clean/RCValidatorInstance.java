/*
 * Validates a per-row RC string, derives a birth date and gender from its digits, may repair its
 * trailer or build one from date and gender, then writes the results and a flag set to the row.
 * filterRow evaluates the three input expressions and fills a fresh RcContext through the
 * initializeIn* methods. When no RC is given it may call generateFakeRC; otherwise
 * validatePartsAndSetOutput runs processDate, repairTrailer and the hint comparisons.
 * writeOutputData finally writes the outputs and passes the union of all flags to the scorer.
 * Instance fields are assigned only in the constructor, and all per-row state lives in the
 * RcContext.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A filter step: filterRow is called once per record and writes results back into that same
 * record.
 */
public class RCValidatorInstance extends FilterStepBase {

	private IExpression.IExpressionInstance rcBinding;

	private StringBinding rcOutBinding;
	private StringBinding rcGeneratedBinding;

	private IExpression.IExpressionInstance birthDateBinding;
	private IExpression.IExpressionInstance genderBinding;

	private StringBinding genderOutBinding;
	private DateBinding birthDateOutBinding;

	/**
	 * Receives, for each row, the OR of the date, gender and RC flags plus any extra generation
	 * flags.
	 */
	private ScorerInstance scorerInstance;

	/**
	 * Built in the constructor as BASE_INVALID_MASK | GD_IRRELEVANT_MASK, plus FLAG_TRLR_ARTIF
	 * when artificial trailers are not allowed. It only matters when omitInvalidBn is set.
	 */
	private int maskInvalid; // bits that decide whether Rodne cislo is
										// stored in output

	private Date bnSince; // dates before this one are reported and not used
							// for generated RCs
	private Date dummyDate; // Special date that produces always all null output

	/**
	 * Both definitions are also stored in knownGenders. Validation compares them with equals,
	 * while generateFakeRC uses equalsIgnoreCase for the female check.
	 */
	private String maleDef; // months 1-12 in RC
	// mm>=50 -> female, then mm>20 && mm<33 -> extended RC
	private String femaleDef;

	/**
	 * preserveInputValue writes the raw trimmed input unless the trailer was fixed. omitInvalidBn
	 * writes null on any maskInvalid bit and takes precedence. fix10DigitsBn lets repairTrailer
	 * replace a wrong control digit.
	 */
	private boolean preserveInputValue;
	private boolean omitInvalidBn;
	private boolean fix10DigitsBn;

	/**
	 * knownGenders holds the two gender definitions. trailerSet holds digit strings that, when
	 * equal to everything from index 6 on, mark the trailer as artificial.
	 */
	private final Set knownGenders;
	private final Set trailerSet;

	public static final String BINDING_NAME_RC = "rc";
	public static final String BINDING_NAME_RC_OUT = "rcOut";
	public static final String BINDING_NAME_RC_GENERATED = "rcGenerated";
	public static final String BINDING_NAME_BIRTHDATE = "birthDate";
	public static final String BINDING_NAME_BIRTHDATE_OUT = "birthDateOut";
	public static final String BINDING_NAME_GENDER = "gender";
	public static final String BINDING_NAME_GENDER_OUT = "genderOut";

	/**
	 * Appended after the six date digits of a generated RC.
	 */
	private final String suffix;

	/**
	 * Any of these bits stops validatePartsAndSetOutput early and suppresses the birth date and
	 * gender outputs.
	 */
	public static final int BASE_INVALID_MASK = RCValidatorAlgorithm.FLAG_RC_INVALID | RCValidatorAlgorithm.FLAG_DATE_INVALID
			| RCValidatorAlgorithm.FLAG_DATE_ARTIF | RCValidatorAlgorithm.FLAG_DATE_DUMMY;
	/**
	 * These bits only feed maskInvalid, so they affect the RC output but not the date and gender
	 * outputs.
	 */
	public static final int GD_IRRELEVANT_MASK = RCValidatorAlgorithm.FLAG_DATE_MISMATCH | RCValidatorAlgorithm.FLAG_TRLR_MISSING
			| RCValidatorAlgorithm.FLAG_GENDER_MISMATCH | RCValidatorAlgorithm.FLAG_GENDER_HINT_INVALID
			| RCValidatorAlgorithm.FLAG_TRLR_INVALID;

	public RCValidatorInstance(RCValidatorInstanceConfig cfg, IAlgorithmContext ctx, FilterStepConfigBase step) throws Exception
	{
		// Every write binding is created against the step's source endpoint, so outputs land in
		// the incoming record.
		final EndPoint inputEndPoint = step.getSourceEndpoint();

		rcBinding = StepCreationHelper.createSimpleExpressionInstance(step, cfg.getBindingInfo(BINDING_NAME_RC), ctx);
		rcOutBinding = StepCreationHelper.createStringWrBinding(inputEndPoint, cfg.getBindingInfo(BINDING_NAME_RC_OUT));
		rcGeneratedBinding = StepCreationHelper.possiblyCreateStringWrBinding(inputEndPoint, cfg.getBindingInfo(BINDING_NAME_RC_GENERATED));

		birthDateBinding = StepCreationHelper.wrapNullExpressionInstance(
				StepCreationHelper.createSimpleExpressionInstance(step, cfg.getBindingInfo(BINDING_NAME_BIRTHDATE), ctx));

		scorerInstance = cfg.getScorer().createInstance(cfg.getRecordFormat());

		genderBinding = StepCreationHelper.wrapNullExpressionInstance(
				StepCreationHelper.createSimpleExpressionInstance(step, cfg.getBindingInfo(BINDING_NAME_GENDER), ctx));

		genderOutBinding = StepCreationHelper.wrapNullBinding(
				StepCreationHelper.createStringWrBinding(inputEndPoint, cfg.getBindingInfo(BINDING_NAME_GENDER_OUT)));

		// Only a config reporting isRCValidator gets a real birth date output; otherwise
		// DateBinding.NO_BINDING is used.
		if (cfg.isRCValidator()) {
			birthDateOutBinding = StepCreationHelper.wrapNullBinding(
					StepCreationHelper.createDateWrBinding(inputEndPoint, cfg.getBindingInfo(BINDING_NAME_BIRTHDATE_OUT)));
		} else {
			birthDateOutBinding = DateBinding.NO_BINDING;
		}

		maskInvalid = BASE_INVALID_MASK | GD_IRRELEVANT_MASK;
		if (!cfg.isAllowArtificialTrailers()) {
			maskInvalid |= RCValidatorAlgorithm.FLAG_TRLR_ARTIF;
		}

		knownGenders = new HashSet();
		knownGenders.add(cfg.getMaleDefinition());
		knownGenders.add(cfg.getFemaleDefinition());
		trailerSet = new HashSet();
		// Default trailers are added unless ignored; configured trailers are added afterwards in
		// every case, and a null array is skipped.
		if (!cfg.isIgnoreDefaultTrailers()) {
			trailerSet.add("0000");
			trailerSet.add("000");
			trailerSet.add("1111");
			trailerSet.add("111");
			trailerSet.add("9999");
			trailerSet.add("999");
		}

		this.suffix = cfg.getSuffix();

		String[] trailers = cfg.getTrailers();
		if (trailers != null) {
			for (int i = 0; i < trailers.length; i++)
				trailerSet.add(trailers[i]);
		}

		bnSince = cfg.getBirthNumberSince();
		dummyDate = cfg.getDummyDate();

		maleDef = cfg.getMaleDefinition();
		femaleDef = cfg.getFemaleDefinition();

		preserveInputValue = cfg.isPreserveInputValue();
		omitInvalidBn = cfg.isOmitInvalidBn();

		fix10DigitsBn = cfg.isCanFix10DigitsBtn();
	}

	/**
	 * Purpose of idea of "Dummy date" is to handle situations when
	 * execute-if-null/-valid sets nulls. Dummy date is in general understood as
	 * same as null date, that is value null or something that must produce
	 * nuls.
	 */
	private boolean isDummyDate(Date date)
	{
		// A null date and a date equal to dummyDate are treated alike. Date.equals compares the
		// exact millisecond value.
		return ((date == null) || date.equals(dummyDate));
	}

	// The initializeIn* methods are thread safe: the state is kept in the
	// given context and no members of RCValidatorInstance are set
	private void initializeInDate(Date aDate, RcContext context)
	{
		// The DateInfo is attached even for a null date, so context.di is never null afterwards;
		// writeOutputData reads di.flags.
		DateInfo di = new DateInfo(aDate);
		context.di = di;

		// The UNDEFINED state is what filterRow checks to decide that no RC can be generated.
		if (aDate == null) {
			di.flags |= RCValidatorAlgorithm.FLAG_DATE_HINT_MISSING;
			di.state = MemberState.UNDEFINED;
			return;
		}

		di.origDate = aDate;
		di.state = MemberState.READ;
	}

	private void initializeInGender(String aGender, RcContext context)
	{
		GenderInfo gi = new GenderInfo(aGender);
		context.gi = gi;

		if (aGender == null) {
			gi.state = MemberState.UNDEFINED;
			gi.flags |= RCValidatorAlgorithm.FLAG_GENDER_HINT_MISSING;
			return;
		}

		// An unknown gender gets FLAG_GENDER_HINT_INVALID but stays INITIAL, not UNDEFINED.
		// generateFakeRC then rejects it through its knownGenders check.
		if (!knownGenders.contains(aGender)) {
			gi.flags |= RCValidatorAlgorithm.FLAG_GENDER_HINT_INVALID;
		} else {
			gi.state = MemberState.READ;
		}
	}

	// A remainder of 10 gives control digit 0.
	private long calculateMod11Number(long number)
	{
		// Example: 123456789 % 11 = 5, so the control digit is 5.
		long calcDigit = number % 11;
		return calcDigit == 10 ? 0 : calcDigit;
	}

	/**
	 * Reads the first nine characters as a number and character 9 as the control digit, so rcArray
	 * needs length 10. The computed digit is also returned through calculatedDigit[0] so
	 * repairTrailer can substitute it.
	 */
	private boolean mod11Check(RCInfo rci, long[] calculatedDigit)
	{
		long modBase = getLongValue(rci.rcArray, 0, 9);
		long ctrlDigit = rci.rcArray[9] - '0';

		long calcDigit = calculateMod11Number(modBase);
		if (calculatedDigit != null) {
			calculatedDigit[0] = calcDigit;
		}
		return (calcDigit == ctrlDigit);
	}

	/**
	 * Splits off the last decimal digit as the control digit. Example: 1234567895 gives control 5
	 * and rest 123456789, whose mod-11 value is 5, so it is valid.
	 */
	private boolean isValidMod11RC(long rc)
	{
		long ctrlDigit = rc % 10;
		long div10 = (rc - ctrlDigit) / 10;

		long calcDigit = calculateMod11Number(div10);

		return (ctrlDigit == calcDigit);
	}

	private void initializeInRC(String aRc, RcContext context)
	{
		int errorFlag;

		RCInfo rci = new RCInfo();
		context.rci = rci;
		// A null RC leaves yy, mm, dd and rcArray unset; filterRow sees UNDEFINED and skips
		// validation.
		if (aRc == null) {
			rci.flags |= RCValidatorAlgorithm.FLAG_RC_MISSING;
			rci.state = MemberState.UNDEFINED;
			return;
		}

		rci.rc = aRc;
		rci.state = MemberState.READ;

		rci.rcArray = aRc.toCharArray();

		int len = context.rci.getLength();

		// Only lengths 6, 9 and 10 are parsed; any other length is flagged FLAG_RC_INVALID without
		// further checks.
		if ((len != 6) && (len != 9) && (len != 10)) {
			rci.setAsInvalid(RCValidatorAlgorithm.FLAG_RC_INVALID);
			return;
		}

		if (len == 6) {
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_MISSING;
		} else {
			// The trailer is everything from index 6 on, e.g. "0000" for a 10-digit value or "999"
			// for a 9-digit one.
			if (trailerSet.contains(rci.rc.substring(6))) {
				rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_ARTIF;
			}
		}

		// Digits 0-1, 2-3 and 4-5 become yy, mm and dd; each character is turned into its digit by
		// subtracting '0'.
		rci.yy = getTwoDigitNumber(rci.rcArray, 0);
		rci.mm = getTwoDigitNumber(rci.rcArray, 2);
		rci.dd = getTwoDigitNumber(rci.rcArray, 4);

		String evalGender = maleDef;
		// Examples: mm 62 becomes female with month 12; mm 71 becomes female with 21, then
		// extended month 1; mm 25 becomes male extended month 5. A month of 33-49 stays above 12
		// and is rejected below.
		if (context.rci.mm >= 50) {
			evalGender = femaleDef;
			context.rci.mm -= 50;
		}

		if (rci.mm > 20) {
			if (context.rci.mm < 33) {
				rci.isExt = true;
				rci.mm -= 20;
			}
		}

		// Only ranges are checked here: month 1-12, day 1-31. A zero month or day gives
		// FLAG_DATE_ARTIF for 6 digits and FLAG_DATE_INVALID otherwise. Days that do not exist in
		// the month are caught later by the non-lenient calendar.
		if (rci.mm <= 12) {
			if (rci.dd <= 31) {
				if ((rci.mm != 0) && (rci.dd != 0)) {
					// Gender is set only when the date digits pass these checks.
					rci.gender = evalGender;
					return;
				}
				errorFlag = len == 6 ? RCValidatorAlgorithm.FLAG_DATE_ARTIF : RCValidatorAlgorithm.FLAG_DATE_INVALID;
			} else {
				errorFlag = RCValidatorAlgorithm.FLAG_RC_INVALID;
			}
		} else {
			errorFlag = RCValidatorAlgorithm.FLAG_RC_INVALID;
		}
		rci.setAsInvalid(errorFlag);
	}

	/**
	 * Get non-lenient calendar in local time with set date.
	 *
	 * @param year Year of calendar.
	 * @param month Month <1,12>
	 * @param day Day if month.
	 * @return Non-lenient calendar in local time zone set to given date.
	 */
	private Calendar getNonLenientCalendar(int year, int month, int day)
	{
		// clear() zeroes every field, so the time is local midnight. Non-lenient mode makes
		// getTime throw IllegalArgumentException for dates like February 30.
		Calendar calendar = createCalendar();
		calendar.clear();
		calendar.setLenient(false);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		return calendar;
	}

	/**
	 * Calendar months are zero-based, hence rci.mm - 1. The year is taken from guessedDate, so
	 * guessedDate must already be set.
	 */
	private void compareDateToHint(RCInfo rci, Date hint)
	{
		Calendar c = createCalendar();
		c.setTime(hint);

		if ((c.get(Calendar.DAY_OF_MONTH) != rci.dd)
				|| c.get(Calendar.MONTH) != rci.mm - 1 || (c.get(Calendar.YEAR) != rci.guessedDate.get(Calendar.YEAR))) {
			rci.flags |= RCValidatorAlgorithm.FLAG_DATE_MISMATCH;
		}
	}

	/**
	 * The cutoff is 53. For length 10 or 6: yy 85 gives 1985 and yy 20 gives 2020. For length 9:
	 * yy 85 gives 1885 and yy 20 gives 1920.
	 */
	private int initialYearGuess(RCInfo rci)
	{
		int len = rci.getLength();
		int year = 0;
		if ((len == 10) || (len == 6)) {
			// 10-digit or 6-digit rc
			if (rci.yy > 53) {
				year = 1900 + rci.yy;
			} else {
				year = 2000 + rci.yy;
			}
		} else {
			// 9-digit rc
			if (rci.yy > 53) {
				year = 1800 + rci.yy;
			} else {
				year = 1900 + rci.yy;
			}
		}
		return year;
	}

	/**
	 * Returns false with FLAG_DATE_INVALID for an impossible day. A guess later than the current
	 * time is moved back 100 years; e.g. yy 40 gives 2040, which becomes 1940.
	 */
	private boolean setupInitialDate(RCInfo rci)
	{
		Calendar cGuess;
		Date guessDate;

		int year = initialYearGuess(rci);
		try {
			cGuess = getNonLenientCalendar(year, rci.mm, rci.dd);
			guessDate = cGuess.getTime();
		} catch (IllegalArgumentException e) {
			rci.flags |= RCValidatorAlgorithm.FLAG_DATE_INVALID;
			return false;
		}

		if (guessDate.compareTo(new Date()) > 0) {
			cGuess.add(Calendar.YEAR, -100);
		}

		rci.guessedDate = new GregorianCalendar();

		rci.guessedDate.setTime(cGuess.getTime());

		return true;
	}

	/**
	 * Create proper date from given information.
	 *
	 * @param rci
	 * @param di
	 */
	private void processDateHint(RCInfo rci, DateInfo di)
	{
		if (di.origDate == null) {
			return;
		}

		Date rciTime = rci.guessedDate.getTime();
		if (rciTime.equals(di.origDate)) {
			rci.hintSupportedDate = true;
			return;
		}

		Calendar cGuess = createCalendar();
		cGuess.setTime(rci.guessedDate.getTime());
		cGuess.add(Calendar.YEAR, 100);
		if (cGuess.getTime().equals(di.origDate)) {
			rci.guessedDate = cGuess;
			rci.hintSupportedDate = true;
			return;
		}

		cGuess.add(Calendar.YEAR, -200);

		if (cGuess.getTime().equals(di.origDate)) {
			rci.guessedDate = cGuess;
			rci.hintSupportedDate = true;
			return;
		}
	}

	/**
	 * A guess before bnSince moves forward 100 years unless that lands after now. bnSince must be
	 * non-null here, because Date.before rejects null.
	 */
	private void processDateBnSince(RCInfo rci)
	{
		if (rci.hintSupportedDate)
			return;

		Calendar cGuess = createCalendar();
		cGuess.setTime(rci.guessedDate.getTime());

		if (cGuess.getTime().before(bnSince)) {
			cGuess.add(Calendar.YEAR, 100);
			if (!cGuess.getTime().after(new Date())) {
				rci.guessedDate = cGuess;
			}
		}
	}

	/**
	 * Only extended months are checked; a 6-digit value with an extended month is invalid. A date
	 * before RC20_START_DATE is moved forward 100 years when no hint supports it and the result is
	 * not in the future. If it is still early, it gets FLAG_DATE_INVALID.
	 */
	private void processDateExtendedMatch(RCInfo rci)
	{
		if (!rci.isExt) {
			return;
		}
		if (rci.rcArray.length == 6 && rci.isExt) {
			rci.setAsInvalid(RCValidatorAlgorithm.FLAG_DATE_INVALID);
			return;
		}

		if (rci.guessedDate.getTime().before(RCValidatorAlgorithm.RC20_START_DATE)) {
			if (!rci.hintSupportedDate) {
				Calendar cGuess = createCalendar();
				cGuess.setTime(rci.guessedDate.getTime());
				cGuess.add(Calendar.YEAR, 100);
				if (!cGuess.getTime().after(new Date())) {
					rci.guessedDate = cGuess;

					if (!rci.guessedDate.getTime().before(RCValidatorAlgorithm.RC20_START_DATE)) {
						return;
					}
				}
			}
			rci.flags |= RCValidatorAlgorithm.FLAG_DATE_INVALID;
		}
	}

	/**
	 * The order matters: the hint step sets hintSupportedDate, which the bnSince and extended
	 * steps then respect.
	 */
	private void processDate(RcContext context)
	{
		if (!setupInitialDate(context.rci)) {
			return;
		}

		processDateHint(context.rci, context.di);
		processDateBnSince(context.rci);
		processDateExtendedMatch(context.rci);
	}

	/**
	 * Keeps the last two digits as an absolute value, padded: 2005 % 100 gives "05", and month 62
	 * gives "62".
	 */
	private String to2digit(int i)
	{
		i %= 100;

		if (i < 0) {
			i = -i;
		}

		if (i < 10) {
			return "0" + i;
		}

		return Integer.toString(i);
	}

	/**
	 * Generates fake RC for guessed date.
	 *
	 * @param context
	 * @return code of result for scorer
	 */
	private int generateFakeRC(RcContext context)
	{
		// after now or before BN since or unknown gender
		if (context.di.origDate.after(new Date())
				|| context.di.origDate.before(bnSince)
				|| !knownGenders.contains(context.gi.origGender)) {
			return RCValidatorAlgorithm.FLAG_RC_NOT_GENERATED;
		}

		Calendar c = createCalendar();
		c.setTime(context.di.origDate);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		if (context.gi.origGender.equalsIgnoreCase(femaleDef)) {
			month += 50;
		}

		context.rci.rcGenerated = to2digit(year % 100) + to2digit(month) + to2digit(day) + suffix;

		context.rci.gender = context.gi.origGender;
		// Storing the hint calendar makes writeOutputData emit the hint date as the birth date.
		context.rci.guessedDate = c;
		return RCValidatorAlgorithm.FLAG_RC_GENERATED;
	}

	// expects rci.flags to be already set by the validation
	private void writeOutputData(IRecord aRow, RcContext context, int aExtraFlags, String originalRC)
	{
		final RCInfo rci = context.rci;

		// The branches are tried in order: blank out invalid values, then the raw input when
		// preserving and no trailer fix happened, else the (possibly repaired) rc.
		if (hasSomeFlag(rci.flags, maskInvalid) && omitInvalidBn) {
			rcOutBinding.set(aRow, null);
		} else if (preserveInputValue && !hasFlag(rci.flags, RCValidatorAlgorithm.FLAG_TRLR_FIXED)) {
			rcOutBinding.set(aRow, originalRC);
		} else {
			rcOutBinding.set(aRow, rci.rc);
		}

		if ((rci.rcGenerated != null) && (rcGeneratedBinding != null)) {
			rcGeneratedBinding.setString(aRow, rci.rcGenerated);
		}

		// Birth date and gender are written only when no BASE_INVALID_MASK bit is present; bits
		// such as a date mismatch still allow them.
		if (!hasSomeFlag((BASE_INVALID_MASK), rci.flags)) {
			birthDateOutBinding.set(aRow, (rci.guessedDate != null) ? rci.guessedDate.getTime() : null);
			genderOutBinding.setString(aRow, rci.gender);
		}

		scorerInstance.score(aRow, (context.di.flags | context.gi.flags | rci.flags | aExtraFlags));
	}

	/**
	 * The 9-digit value gets a '0' before or after its 3-digit trailer. For trailer 123 the
	 * candidates are base+123 and base+1230. Exactly one candidate passing mod 11 is accepted;
	 * both or neither gives FLAG_TRLR_INVALID.
	 */
	private String fixTrlrTo10Digits(RCInfo rci, String sDate, String sTrailer)
	{
		int intTrailer = Integer.parseInt(sTrailer);
		long base = getLongValue(rci.rcArray, 0, 6) * 10000;
		String fixedPre = null;
		String fixedPost = null;

		if (isValidMod11RC(base + intTrailer)) {
			fixedPre = sDate + '0' + sTrailer;
		}
		if (isValidMod11RC(base + intTrailer * 10)) {
			fixedPost = sDate + sTrailer + '0';
		}

		if (fixedPre != null || fixedPost != null) {
			if (fixedPre != null && fixedPost != null) {
				// ambiguity - can not determine what is the right fix here
				rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_INVALID;
				return null;
			}
			// fixed original trailer with in a way which results in valid
			// control digit
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_FIXED;
			return (fixedPre != null ? fixedPre : fixedPost);
		}
		// can not find any fixing with control digit OK --> can not fix here
		rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_INVALID;
		return null;

	}

	/**
	 * A trailing '0' of the trailer is dropped first, otherwise a leading '0': "1230" and "0123"
	 * both become "123", while "1234" cannot be fixed.
	 */
	private String fixTrlrTo9Digits(RCInfo rci, String sDate, String sTrailer)
	{
		// repairs by deleting 1st or 4th digit
		String newRC = null;
		if (rci.rcArray[9] == '0') {
			newRC = sDate + sTrailer.substring(0, 3);
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_FIXED;
		} else if (rci.rcArray[6] == '0') {
			newRC = sDate + sTrailer.substring(1, 4);
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_FIXED;
		} else {
			/* fail, can not fix */
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_INVALID;
		}
		return newRC;
	}

	/**
	 * Returns the repaired string or null, and records the outcome in rci.flags. It is reached
	 * only after guessedDate has been set.
	 */
	private String repairTrailer(RCInfo rci)
	{
		// Repairs:
		// - 9-10 mismatch
		// - 10 mismatch
		// sets rci.flags accordingly

		String newRC = null;
		final int rcl = rci.rcArray.length;

		// Other lengths should are invalid

		if ((rcl != 9) && (rcl != 10)) {
			return null; // nothing to do
		}

		final String strRcDate = new String(rci.rcArray, 0, 6);
		final String strRcTrailer = new String(rci.rcArray, 6, rcl - 6);

		// Ten digits are expected from LONG_BN_START_DATE on. Without a guessed date, the current
		// length is taken as correct.
		boolean exp10dig = rci.guessedDate == null ? rcl == 10 :
				(!(rci.guessedDate.getTime().before(RCValidatorAlgorithm.LONG_BN_START_DATE)));

		// Subinstruction: 9-10 mismatch

		// only 9-10 mismatch will be fixed, other mistakes handled below/after

		if (exp10dig ^ (rcl == 10)) {
			// Artificial trailers are never reshaped; the mismatch is only flagged.
			if (hasFlag(rci.flags, RCValidatorAlgorithm.FLAG_TRLR_ARTIF)) {
				rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_INVALID;
				return null; // can not fix original trailer --> leave it like
								// it is
			}

			if (exp10dig) {
				// we have 9 digits but should be 10
				newRC = fixTrlrTo10Digits(rci, strRcDate, strRcTrailer);
			} else {
				newRC = fixTrlrTo9Digits(rci, strRcDate, strRcTrailer);
			}
		} else {
			// Subinstruction: 10 digits mismatch - fix ?

			if (rcl == 10) {
				// At the expected length 10, a wrong control digit is replaced by the computed one
				// only when fix10DigitsBn is set and the trailer is not artificial.
				long[] correctDigit = new long[1];

				if (mod11Check(rci, correctDigit)) {
					return null;
				}

				if (!fix10DigitsBn || hasFlag(rci.flags, RCValidatorAlgorithm.FLAG_TRLR_ARTIF)) {
					rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_INVALID;
				} else {
					newRC = new String(rci.rcArray, 0, 9) + (char) (correctDigit[0] + '0');
					rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_FIXED;
				}
			}
		}
		return newRC;
	}

	private void validatePartsAndSetOutput(RcContext context)
	{
		RCInfo rci = context.rci;

		// initializeInRC may already have set invalid bits (bad length, month or day), in which
		// case processDate is skipped.
		if (hasSomeFlag(rci.flags, BASE_INVALID_MASK)) {
			// after initializeInRC()
			return;
		}

		processDate(context);

		if (hasSomeFlag(rci.flags, BASE_INVALID_MASK)) {
			// after processDate()
			return;
		}

		// guessedDate is non-null here because setupInitialDate succeeded. FLAG_DATE_DUMMY belongs
		// to BASE_INVALID_MASK, so a dummy date writes no birth date or gender.
		if (isDummyDate(rci.guessedDate.getTime())) {
			// fake invalidity for the dummy date
			rci.setAsInvalid(RCValidatorAlgorithm.FLAG_DATE_DUMMY);
			return;
		}

		final String newRC = repairTrailer(rci);
		// The repaired value replaces rci.rc, and because FLAG_TRLR_FIXED is set, writeOutputData
		// ignores preserveInputValue.
		if (newRC != null){
			rci.rc = newRC;
			rci.flags |= RCValidatorAlgorithm.FLAG_TRLR_FIXED;
		}

		Date guessDate = rci.guessedDate.getTime();
		// This flag is informational only: it is in neither mask, so it does not suppress any
		// output.
		if ((guessDate != null) && bnSince.after(guessDate)) {
			// earlier than bnSince -> inform user
			rci.flags |= RCValidatorAlgorithm.FLAG_DATE_BEFORE_BN_SINCE;
		}

		if (context.di.origDate != null) {
			compareDateToHint(rci, context.di.origDate);
		}

		// Gender is compared only when the hint was recognised, so an unknown hint never adds
		// FLAG_GENDER_MISMATCH.
		if (context.gi.origGender != null) {
			if (!hasFlag(context.gi.flags, RCValidatorAlgorithm.FLAG_GENDER_HINT_INVALID)) {
				if (!context.gi.origGender.equals(rci.gender)) {
					rci.flags |= RCValidatorAlgorithm.FLAG_GENDER_MISMATCH;
				}
			}
		}
	}

	/**
	 * Uses the default time zone, matching the local-midnight dates built by
	 * getNonLenientCalendar.
	 */
	private Calendar createCalendar()
	{
		return new GregorianCalendar();
	}

	@Override
	public void filterRow(IRecord row)
	{
		// Expressions are evaluated against an array of input records; this step has only the
		// current one.
		final IRecord rowArray[] = { row };

		int extraFlags = 0;

		// The trimmed raw value is kept so writeOutputData can output it unchanged, while
		// validation works on the digits-only copy.
		String inRc = StringUtil.trimToNull((String) rcBinding.evaluate(rowArray));
		final String inRCRaw = inRc;
		inRc = TextUtils.killNonDigits(inRc);

		final String in_gender = StringUtil.trimToNull((String) genderBinding.evaluate(rowArray));
		final Date in_date = (Date) birthDateBinding.evaluate(rowArray);

		// per-row state
		final RcContext context = new RcContext();

		initializeInDate(in_date, context);

		initializeInGender(in_gender, context);

		initializeInRC(inRc, context);

		// When the input was non-blank but had no digits, FLAG_RC_MISSING stays set and no RC is
		// generated.
		if (context.rci.state == MemberState.UNDEFINED) {
			// rc not defined
			if ((inRCRaw == null) && !rcGeneratedBinding.equals(StringBinding.NO_BINDING)) {
				// correction of disabled generation
				context.rci.flags = unsetFlag(context.rci.flags, RCValidatorAlgorithm.FLAG_RC_MISSING);

				// Generation needs both a date and a gender that are not UNDEFINED; an
				// unrecognised gender is filtered inside generateFakeRC.
				if ((context.di.state == MemberState.UNDEFINED) || (context.gi.state == MemberState.UNDEFINED)) {
					// date_of_birth or gender object not set
					extraFlags |= RCValidatorAlgorithm.FLAG_RC_NOT_GENERATED;
				} else {
					extraFlags |= generateFakeRC(context);
				}
			}
		} else {
			validatePartsAndSetOutput(context);

			// This checks the final length after any repair, so a 9-digit value extended to 10
			// digits does not get this flag.
			if ((context.rci.rc != null) && (context.rci.rc.length() == 9)) {
				context.rci.flags |= RCValidatorAlgorithm.FLAG_RC_9DIGITS;
			}
		}

		writeOutputData(row, context, extraFlags, inRCRaw);
	}

	/**
	 * hasFlag needs every bit of flagValue, while hasSomeFlag needs any one bit: for container
	 * 0b0110, mask 0b0011 fails the first and passes the second.
	 */
	private boolean hasFlag(int flagContainer, int flagValue)
	{
		if ((flagContainer & flagValue) == flagValue) {
			return true;
		} else {
			return false;
		}
	}

	// method for rc valid/invalid quality report
	private boolean hasSomeFlag(int flagContainer, int flags)
	{
		return (flagContainer & flags) != 0;
	}

	private int unsetFlag(int flags, int flag)
	{
		return (flags & (~flag));
	}

	/**
	 * Example: chars '8','5' give 8*10 + 5 = 85.
	 */
	private int getTwoDigitNumber(char[] nums, int index)
	{
		return (nums[index] - '0') * 10 + nums[index + 1] - '0';
	}

	/**
	 * Accumulates decimal digits left to right: "850" with length 3 gives 850.
	 */
	private long getLongValue(char[] nums, int start, int length)
	{
		long sum = 0;
		for (int i = 0; i < length; i++) {
			sum *= 10;
			sum += nums[start + i] - '0';
		}
		return sum;
	}

	/**
	 * Per-row parse and validation state; flags accumulate across all stages and are never
	 * cleared.
	 */
	private static class RCInfo {

		private char[] rcArray;

		private String rc;

		private int yy;
		private int mm;
		private int dd;
		private String gender;

		private int flags;

		private boolean isExt; // extended bn (month increased by 20)

		private boolean hintSupportedDate = false;
		private String rcGenerated;

		/**
		 * Stays null until setupInitialDate succeeds or generateFakeRC assigns the hint calendar.
		 */
		private Calendar guessedDate = null;

		private int state = MemberState.INITIAL;

		public RCInfo() {
			rcArray = null;
			rcGenerated = null;
			gender = null;
			rc = null;
			flags = 0;
			dd = 0;
			mm = 0;
			yy = 0;
			hintSupportedDate = false;
			isExt = false;
			guessedDate = null;
			state = MemberState.INITIAL;
		}

		/**
		 * Only ORs in the flag; callers must return themselves to stop processing.
		 */
		public void setAsInvalid(int flag)
		{
			this.flags |= flag;
		}

		public int getLength()
		{
			return rcArray != null ? rcArray.length : 0;
		}
	}

	private static class GenderInfo {

		String origGender = null;

		int state;
		int flags;

		public GenderInfo(String aOrigGender) {
			origGender = aOrigGender;

			this.state = MemberState.INITIAL;
			this.flags = 0;
		}
	}

	private static class DateInfo {

		public Date origDate = null;

		public int state;
		public int flags;

		public DateInfo(Date aOrigDate) {
			this.origDate = aOrigDate;

			this.state = MemberState.INITIAL;
			this.flags = 0;
		}
	}

	/**
	 * Distinct constants compared with ==; filterRow acts only on UNDEFINED.
	 */
	private static class MemberState {

		public static final int INITIAL = 1;

		public static final int UNDEFINED = 4;

		public static final int READ = 8;

	}

	/**
	 * One instance per row, so filtering never writes shared fields.
	 */
	private static class RcContext {
		private RCInfo rci;
		private GenderInfo gi;
		private DateInfo di;
	}

}
