/*
 * Checks a birth number read from each row against optional birth-date and gender hints, and
 * writes out the decoded date, the gender and the cleaned number. filterRow builds a
 * ValidationContext from the configured expressions and then runs the steps in a fixed order:
 * check the hints, optionally generate a fake number, split the input into digits and trash,
 * decode it, and write out. Every step records its findings as bits in the context's flags, and
 * the row is scored by those flags. For each output, an invalid-data definition decides from the
 * flags whether to use its own strategy (constant, calculated or original) instead of the decoded
 * value.
 */
package com.garnolor.dqc.tasks.clean.ua;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.DateBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.clean.IResultCreatingStrategy;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinition;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinitionHelper;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinitionInstance;
import com.garnolor.dqc.tasks.clean.InvalidOutputType;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.Calendar;
import java.util.Date;

public class ValidateBirthNumberUAInstance extends FilterStepBase {

  private IExpression.IExpressionInstance eGender;
  private IExpression.IExpressionInstance eDate;
  private IExpression.IExpressionInstance eNumber;

  private StringBinding bOutGender;
  private DateBinding bOutDate;
  private StringBinding bOutNumber;
  private StringBinding bOutFakeNumber;
  private StringBinding bOutTrash;
  /**
   * Shared reference calendar for day numbering; month 0 is January, so this is 1900-01-01.
   */
  static Calendar baseCalendar = Calendar.getInstance();
  static {
    baseCalendar.set(1900, 0, 1);
  }
  /**
   * Day 1 of the numbering used by getDayNumber; taken from the static calendar when each instance
   * is created.
   */
  Date startDate = baseCalendar.getTime();
  private boolean generateFake;
  private String maleDef;
  private String femaleDef;
  /**
   * Filler character for the unknown positions of a fake number; charAt(0) throws if the
   * configured string is empty.
   */
  private char fakeCntrChar;
  /**
   * Ninth-position digits written into fake numbers, odd for male and even for female, matching
   * what validateBN decodes.
   */
  private char FAKE_GENDER_MALE = '1';
  private char FAKE_GENDER_FEMALE = '2';

  private final InvalidDataDefinitionInstance fInvalidNumberInstance;
  private final InvalidDataDefinitionInstance fInvalidGenderInstance;
  private final InvalidDataDefinitionInstance fInvalidDateInstance;

  private StrategyOriginalFactory originalFactory = new StrategyOriginalFactory();
  private StrategyCalculatedFactory calculatedFactory = new StrategyCalculatedFactory();
  private StrategyConstantFactory constantFactory = new StrategyConstantFactory();

  private ScorerInstance si;

  public ValidateBirthNumberUAInstance(ValidateBirthNumberUA cfg, IAlgorithmContext context) throws Exception {
    eGender = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getGender(), context);
    eDate = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getBirthDate(), context);
    eNumber = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getBirthNumber(), context);

    EndPoint tgt = cfg.getTargetEndpoint();
    bOutGender = StepCreationHelper.createStringWrBinding(tgt, cfg.getGenderOut());
    bOutDate = StepCreationHelper.createDateWrBinding(tgt, cfg.getBirthDateOut());
    bOutNumber = StepCreationHelper.createStringWrBinding(tgt, cfg.getBirthNumberOut());
    bOutFakeNumber = StepCreationHelper.createStringWrBinding(tgt, cfg.getFakeBirthNumberOut());
    bOutTrash = StepCreationHelper.createStringWrBinding(tgt, cfg.getTrash());

    maleDef = cfg.getMaleDefinition();
    femaleDef = cfg.getFemaleDefinition();

    // Fake numbers are produced only when a fake-number output binding was configured.
    generateFake = bOutFakeNumber != null;
    fakeCntrChar = cfg.getFakeSubstituteCharacter().charAt(0);

    InvalidDataDefinition dd = cfg.getInvalidDataDefinitions().getInvalidDataDefinitionBirthNumber();
    // Each definition gets a strategy chosen by its output type, plus the binding it writes to
    // when the value is judged invalid.
    fInvalidNumberInstance = new InvalidDataDefinitionInstance(dd, cfg.getScorer(), createStrategyFor(dd), bOutNumber);

    dd = cfg.getInvalidDataDefinitions().getInvalidDataDefinitionBirthDate();
    fInvalidDateInstance = new InvalidDataDefinitionInstance(dd, cfg.getScorer(), createStrategyFor(dd), bOutDate);

    dd = cfg.getInvalidDataDefinitions().getInvalidDataDefinitionGender();
    fInvalidGenderInstance = new InvalidDataDefinitionInstance(dd, cfg.getScorer(), createStrategyFor(dd), bOutGender);

    si = cfg.getScorer().createInstance(cfg.getSourceEndpoint().getRecordFormat());
  }

  /**
   * Dispatches on the definition's output type; any type other than CONSTANT, CALCULATED or
   * ORIGINAL fails construction with IllegalStateException.
   */
  private IResultCreatingStrategy createStrategyFor(InvalidDataDefinition def) {
    InvalidOutputType outType = def.getOutputType();
    if(outType.equals(InvalidOutputType.CONSTANT)) {
      return constantFactory.getStrategyFor(def);
    }
    if(outType.equals(InvalidOutputType.CALCULATED)) {
      return calculatedFactory.getStrategyFor(def);
    }
    if(outType.equals(InvalidOutputType.ORIGINAL)) {
      return originalFactory.getStrategyFor(def);
    }
    throw new IllegalStateException("Unknown output type '" + outType + "' required");
  }

  /**
   * Day difference from startDate plus one, so startDate itself is day 1 and the next day is day
   * 2.
   */
  private int getDayNumber(Date date) {
    return DateUtil.dateDiff(startDate, date, Calendar.DATE).intValue() + 1;
  }

  /**
   * Inverse of the day numbering: clear() zeroes every field, so the result is midnight, and for
   * example day 32 gives 1900-02-01.
   */
  private Date getDateForNumber(int dayNumber) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(1900, 0, 1);
    calendar.add(Calendar.DATE, dayNumber -1);
    return calendar.getTime();
  }

  /**
   * Sets hint flags that later steps rely on; an unrecognised gender is also nulled so that
   * validateBN skips the gender mismatch check.
   */
  private void checkInputHints(ValidationContext ctx) {
    if(eDate == null || ctx.inputDate == null) {
      // date hint missing
      ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_DATE_HINT_NULL);
    }
    if((eGender == null) || (ctx.inputGender == null)) {
      // gender hint missing
      ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_GNDR_HINT_NULL);
    } else {
      if(ctx.inputGender == null || (!ctx.inputGender.equals(maleDef) && !ctx.inputGender.equals(femaleDef))) {
        // gender hint matches neither definition
        ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_GNDR_HINT_INVALID);
        ctx.inputGender = null;
      }
    }
  }

  /**
   * Builds a ten-character number: five day digits, three filler characters, a gender digit and
   * one more filler, for example day 123, male, filler 'X' gives "00123XXX1X". Callers must ensure
   * both hints are present and valid.
   */
  private String generateFakeBN(ValidationContext ctx) {
    StringBuffer bfr = new StringBuffer(String.valueOf(getDayNumber(ctx.inputDate)));
    // Day numbers longer than five digits keep only their last five, e.g. 123456 becomes "23456".
    if(bfr.length() > 5) {
      //we're losing decimals
      bfr = bfr.delete(0, bfr.length() - 5);
    } else {
      if(bfr.length() < 5) {
        for(int i =  5 - bfr.length(); i > 0; i--) {
          // don't forget leading zeroes
          bfr.insert(0, '0');
        }
      }
    }
    bfr.append(fakeCntrChar).append(fakeCntrChar).append(fakeCntrChar);
    bfr.append(ctx.inputGender.equals(maleDef) ? FAKE_GENDER_MALE : FAKE_GENDER_FEMALE );
    bfr.append(fakeCntrChar);
    return bfr.toString();
  }

  /**
   * Runs after checkInputHints because it reads the hint flags; without valid hints it only flags
   * that no fake number was made.
   */
  private void processFakeGeneration(ValidationContext ctx, IRecord row) {
    if(generateFake) {
      if(ctx.hasValidDateHint() && ctx.hasValidGenderHint()) {
        bOutFakeNumber.set(row, generateFakeBN(ctx));
        // fake number generated
        ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_FAKE_GENERATED);
      } else {
        // fake number could not be generated
        ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_FAKE_NOT_GENERATED);
      }
    }
  }

  /**
   * A missing number is flagged here, and filterRow then skips cleaning, decoding and writing out.
   */
  private void checkInputBirthNumber(ValidationContext ctx) {
    if(ctx.inputNumber == null) {
      // birth number input missing
      ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_BN_NULL);
    }
  }

  /**
   * Splits the raw number into digits and other characters, e.g. "12-345 67890" gives clean
   * "1234567890" and trash "- ". The trash is written only if that binding exists.
   */
  private void clearToTrash(ValidationContext ctx, IRecord row) {
    char input[] = ctx.inputNumber.toCharArray();
    StringBuffer trash = new StringBuffer(10);
    StringBuffer clean = new StringBuffer(10);
    for(int i = 0; i<input.length; i++) {
      if(Character.isDigit(input[i])) {
        clean.append(input[i]);
      } else {
        trash.append(input[i]);
      }
    }
    if(bOutTrash != null) {
      bOutTrash.set(row, trash.toString());
    }
    ctx.inputCleanNumber = normalize(clean.toString(), 10);
  }

  /**
   * Pads shorter input with leading zeros, e.g. "12345" becomes "0000012345". Longer input loses
   * leading zeros only while it is over ten characters, e.g. "001234567890" becomes "1234567890",
   * while "123456789012" stays long and is later flagged as invalid.
   */
  private String normalize(String input, int length) {
    if(input.length() < length) {
      StringBuffer bfr = new StringBuffer(input);
      for(int i = length - input.length(); i > 0; i--) {
        // don't forget leading zeroes
        bfr.insert(0, '0');
      }
      return bfr.toString();
    } else if (input.length() > 10) {
      StringBuffer bfr = new StringBuffer(input);
      while(bfr.charAt(0) == '0' && bfr.length() > 10) {
        bfr.delete(0, 1);
      }
      return bfr.toString();
    }
    return input;
  }

  /**
   * Parses the five-digit date part as a day number, e.g. "00032" gives day 32, which is
   * 1900-02-01.
   */
  private Date getDateFromString(String value) {
    return getDateForNumber(Integer.valueOf(value));
  }

  /**
   * Maps each character to its value by subtracting '0'; the input here is the cleaned number.
   */
  private int[] toDigitArray(String str) {
    char chrs[] = str.toCharArray();
    int digs[] = new int[chrs.length];
    for(int i = 0; i<chrs.length; i++) {
      digs[i] = chrs[i] - '0';
    }
    return digs;
  }

  /**
   * The cleaned number always has at least ten characters because of normalize, so substring(0,5)
   * and digits[8] are in range.
   */
  private void validateBN(ValidationContext ctx) {
    /*
     * The first five digits are the day number counted from 1900-01-01,
     * the ninth digit carries the gender (odd = male, even = female).
     */
    String datePart = ctx.inputCleanNumber.substring(0,5);

    // On a bad format readDate and readGender stay null, which the calculated strategies then
    // return.
    if("00000".equals(datePart) || ctx.inputCleanNumber.length() > 10) {
      // bad birth number format
      ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_FORMAT_INVALID);
    } else {
      ctx.readDate = getDateFromString(datePart);
      int[] digits = toDigitArray(ctx.inputCleanNumber);
      // now examine the other bits
      if((digits[8] % 2) != 0) { // this should be more type-safe
        ctx.readGender = maleDef;
      } else {
        ctx.readGender = femaleDef;
      }
      if(ctx.inputGender != null && !ctx.inputGender.equals(ctx.readGender)) {
        // gender hint differs from the birth number
        ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_GNDR_MISMATCH);
      }
      // Date.equals compares milliseconds, so a hint carrying a time of day will not equal the
      // decoded midnight date.
      if(ctx.inputDate != null && !ctx.inputDate.equals(ctx.readDate)) {
        // date hint differs from the birth number
        ctx.addFlag(ValidateBirthNumberUA.FLAG_BN_UA_DATE_MISMATCH);
      }
    }
  }


  /**
   * Each output's invalid-data instance is consulted first, and the decoded value is written only
   * when process returns false. The date and gender outputs are optional, while the number output
   * is always used.
   */
  private void writeOut(ValidationContext ctx, IRecord record) {
    if(bOutDate != null) {
      if(!fInvalidDateInstance.process(ctx.flags, ctx, record)) {
        bOutDate.set(record, ctx.readDate);
      }
    }
    if(bOutGender != null) {
      if(!fInvalidGenderInstance.process(ctx.flags, ctx, record)) {
        bOutGender.set(record, ctx.readGender);
      }
    }
    if(!fInvalidNumberInstance.process(ctx.flags, ctx, record)) {
      bOutNumber.set(record, ctx.inputCleanNumber);
    }
  }

  /**
   * Scoring runs even when the number is missing, so hint flags still affect the score.
   */
  @Override
  public void filterRow(IRecord row) {
    ValidationContext ctx = new ValidationContext(row);

    checkInputHints(ctx);
    processFakeGeneration(ctx, row);
    checkInputBirthNumber(ctx);

    if(ctx.inputNumber != null) {
      clearToTrash(ctx, row);
      validateBN(ctx);
      writeOut(ctx, row);
    }
    si.score(row, ctx.flags);
  }

  /**
   * Per-row state shared by all steps and by the strategies, which receive it as their parsedData.
   * The flags field is a bitmask built up with addFlag.
   */
  private class ValidationContext {
    String inputNumber;
    Date inputDate;
    String inputGender;
    String inputCleanNumber;
    String outNumber;
    Date readDate;
    String readGender;
    String generatedNumber;
    int flags;

    /**
     * The number expression is always evaluated, while the date and gender expressions are
     * evaluated only if they were configured.
     */
    public ValidationContext(IRecord row) {
      IRecord[] data = new IRecord[]{row };
      inputNumber = (String) eNumber.evaluate(data);
      if(eDate != null) {
        inputDate = (Date) eDate.evaluate(data);
      }
      if(eGender != null) {
        inputGender = (String) eGender.evaluate(data);
      }
    }

    public void addFlag(int flag) {
      flags |= flag;
    }

    /**
     * True only when every bit of the given flag is set.
     */
    boolean hasFlag(int flag) {
      return (flags & flag) == flag;
    }

    /**
     * Valid means the hint was neither missing nor outside the male and female definitions.
     */
    boolean hasValidGenderHint() {
      return !hasFlag(ValidateBirthNumberUA.FLAG_BN_UA_GNDR_HINT_INVALID) && !hasFlag(ValidateBirthNumberUA.FLAG_BN_UA_GNDR_HINT_NULL);
    }

    boolean hasValidDateHint() {
      return !hasFlag(ValidateBirthNumberUA.FLAG_BN_UA_DATE_HINT_NULL);
    }
  }

  /**
   * The date output gets a date-typed constant, the gender and number outputs get string
   * constants, and any other binding id throws.
   */
  private class StrategyConstantFactory {
    public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition def) {
      String aOut = def.getAssignedOutputBinding();
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_DATE)) {
        return InvalidDataDefinitionHelper.getConstantDateStrategy(def.getDefaultValue());
      }
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_GENDER) || aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_NUMBER)) {
        return InvalidDataDefinitionHelper.getConstantStringStrategy(def.getDefaultValue());
      }
      throw new IllegalStateException("Unknown output '" + aOut + "' in CONSTANT data definition");
    }
  }

  /**
   * Returns values decoded from the cleaned number; for the number output this is the zero-padded
   * digits, not the raw input.
   */
  private class StrategyCalculatedFactory {
    private IResultCreatingStrategy B_DATE = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.readDate;
      }
    };
    private IResultCreatingStrategy B_GENDER = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.readGender;
      }
    };
    private IResultCreatingStrategy B_BNUMBER = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.inputCleanNumber;
      }
    };

    public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition def) {
      String aOut = def.getAssignedOutputBinding();
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_DATE)) {
        return B_DATE;
      }
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_GENDER)) {
        return B_GENDER;
      }
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_NUMBER)) {
        return B_BNUMBER;
      }
      throw new IllegalStateException("Unknown output '" + aOut + "' in data definition");
    }
  }

  /**
   * Returns the row's own input values; the gender here is the hint after checkInputHints, so an
   * unrecognised gender comes back as null.
   */
  private class StrategyOriginalFactory {
    private IResultCreatingStrategy B_DATE = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.inputDate;
      }
    };
    private IResultCreatingStrategy B_GENDER = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.inputGender;
      }
    };
    private IResultCreatingStrategy B_BNUMBER = new IResultCreatingStrategy() {
      @Override
      public Object process(Object parsedData) {
        ValidationContext ctx = (ValidationContext)parsedData;
        return ctx.inputNumber;
      }
    };

    public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition def) {
      String aOut = def.getAssignedOutputBinding();
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_DATE)) {
        return B_DATE;
      }
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_GENDER)) {
        return B_GENDER;
      }
      if(aOut.equals(ValidateBirthNumberUA.OUT_ID_BIRTH_NUMBER)) {
        return B_BNUMBER;
      }
      throw new IllegalStateException("Unknown output '" + aOut + "' in data definition");
    }
  }

}
