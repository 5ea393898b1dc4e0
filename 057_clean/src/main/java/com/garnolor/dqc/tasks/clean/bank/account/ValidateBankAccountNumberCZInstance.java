package com.garnolor.dqc.tasks.clean.bank.account;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.clean.IResultCreatingStrategy;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinition;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinitionInstance;
import com.garnolor.dqc.tasks.clean.InvalidOutputType;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance implementation of step validating and separate czech bank account number to 3 parts:
 * base, prefix and suffix.
 */
public class ValidateBankAccountNumberCZInstance extends FilterStepBase {

    /**
     * Strategy of obtaining value from parse result.
     */
    public static interface IPartReader {
        public String getValue(ParseResult result);
    }

    // Strategies for readin various part of parse result
    /** Strategy for getting prefix. */
    public static IPartReader READER_PREFIX = new IPartReader() {
        public String getValue(ParseResult result) {
            return result.getPrefix();
        }
    };

    /** Strategy for getting base. */
    public static IPartReader READER_BASE = new IPartReader() {
        public String getValue(ParseResult result) {
            return result.getBase();
        }
    };

    /** Strategy for getting suffix. */
    public static IPartReader READER_SUFFIX = new IPartReader() {
        public String getValue(ParseResult result) {
            return result.getSuffix();
        }
    };

    // Data holder for processing
    /**
     * Result holder for parsing operation. Used only internally inside {@link ValidateBankAccountNumberCZ} steps.
     */
    public static class ParseResult {
        int flags = 0;
        List<String> components = new ArrayList<String>();
        StringBuffer trashed = new StringBuffer();
        String inputString;

        private String prefix = null;
        private boolean prefixValid = false;
        private String base = null;
        private boolean baseValid = false;
        private String suffix = null;

        private ParseResult(String inputString) {
            this.inputString = inputString;
        }

        /**
         * Currently does nothing.
         */
        public void setPart(int partId, String partValue) {
        }

        /**
         * Add component to result. Used internally to process data to form of components.
         */
        public void addComponent(String component) {
            components.add(component);
        }

        public String[] getComponents() {
            // Returns a copy, so changing the array does not affect the stored components.
            return components.toArray(new String[components.size()]);
        }

        public String removeComponent(int index) {
            return components.remove(index);
        }

        public void replaceComponent(int index, String newValue) {
            // Removing then inserting at the same index keeps the component order.
            removeComponent(index);
            components.add(index, newValue);
        }

        public int getComponentCount() {
            return components.size();
        }

        public void addFlag(int flag) {
            flags |= flag;
        }

        public int getFlags() {
            return flags;
        }

        public void addToTrashed(char c) {
            trashed.append(c);
        }

        public String getTrashed() {
            return trashed.toString();
        }

        public String getComponent(int i) {
            return components.get(i);
        }

        public int getPartsSumSize() {
            int cntr = 0;
            for (int i = 0; i < components.size(); i++) {
                cntr += components.get(i).length();
            }
            return cntr;
        }

        public void setPrefix(String prefix, boolean valid) {
            this.prefix = prefix;
            this.prefixValid = valid;
        }

        public void setBase(String base, boolean valid) {
            this.base = base;
            this.baseValid = valid;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public boolean isPrefixValid() {
            return prefixValid;
        }

        public String getBase() {
            return base;
        }

        public boolean isBaseValid() {
            return baseValid;
        }

        public String getSuffix() {
            return suffix;
        }

    }

    // Strategy factories for processing results
    /**
     * Class for easier processing of ORIGINAL data
     */
    private static class StrategyOriginalFactory {
        private IResultCreatingStrategy B_ACCOUNT = new IResultCreatingStrategy() {
            public Object process(Object parsedData) {
                return ((ParseResult) parsedData).inputString;
            }
        };

        public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
            String defOut = definition.getAssignedOutputBinding();
            // Only the account output can carry the original input; any other binding fails when
            // the step instance is built, not per row.
            if (defOut.equals("outBankAccount")) {
                return B_ACCOUNT;
            } else {
                throw new IllegalStateException("Invalid or unknown output '" + defOut + "' for ORIGINAL output type");
            }
        }
    }

    private class StrategyCalculatedFactory {
        private IResultCreatingStrategy B_BANKID = new IResultCreatingStrategy() {
            public Object process(Object parsedData) {
                return READER_SUFFIX.getValue((ParseResult) parsedData);
            }
        };

        private IResultCreatingStrategy B_ACCOUNT = new IResultCreatingStrategy() {
            public Object process(Object parsedData) {
                if (fOutputFormatter == null) {
                    return ((ParseResult) parsedData).inputString;
                }
                return fOutputFormatter.format((ParseResult) parsedData);
            }
        };

        public IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
            String defOut = definition.getAssignedOutputBinding();
            // The calculated bank id is the raw suffix, unpadded, unlike the formatted value
            // written on the normal path.
            if (defOut.equals("outBankId")) {
                return B_BANKID;
            } else if (defOut.equals("outBankAccount")) {
                return B_ACCOUNT;
            } else {
                throw new IllegalStateException("Invalid or unknown output '" + defOut + "' for CALCULATED output type");
            }
        }
    }


    private final ValidateBankAccountNumberCZ.OutputFormatter fOutputFormatter;
    private final ScorerInstance si;

    private InvalidDataDefinitionInstance fInvalidBankIdInstance;
    private InvalidDataDefinitionInstance fInvalidAccountInstance;

    private StrategyOriginalFactory originalFactory = new StrategyOriginalFactory();
    private StrategyCalculatedFactory calculatedFactory = new StrategyCalculatedFactory();

    private IExpression.IExpressionInstance bBankAccountIn;
    private StringBinding bBankAccountOut;
    private StringBinding bBankIdOut;
    private StringBinding bTrashOut;
    private IRecord[] rows = new IRecord[1];
    private static final int[] weights = new int[]{ 1, 2, 4, 8, 5, 10, 9, 7, 3, 6 };
    private TableLookup fBankIdLookup = null;

    /**
     * Constructor for step instance.
     *
     * @param cfg Step configuration.
     * @param ctx Algorithm context for environment where the step is run.
     *
     * @throws Exception When the step instance cannot be created.
     */
    public ValidateBankAccountNumberCZInstance(ValidateBankAccountNumberCZ cfg, IAlgorithmContext ctx) throws Exception {
        String bankIdLookupFileName = cfg.getBankIdLookupFileName();
        if (bankIdLookupFileName != null) {
            // The bank id lookup is optional; without a file name no lookup check is ever made and
            // flag 64 is never set.
            File f = ctx.getProcessContext().getFileSystem().getFile(bankIdLookupFileName);
            fBankIdLookup = LookupFactory.createTableLookup(f, ctx.getProcessContext());
        }
        this.fOutputFormatter = cfg.getOutputFormatter();

        EndPoint outputEP = cfg.getTargetEndpoint();
        bBankAccountIn = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getInBankAccount(), ctx);
        bBankAccountOut = StepCreationHelper.createStringWrBinding(outputEP, cfg.getOutBankAccount());
        bBankIdOut = StepCreationHelper.createStringWrBinding(outputEP, cfg.getOutBankId());
        bTrashOut = StepCreationHelper.createStringWrBinding(outputEP, cfg.getTrash());
        InvalidDataDefinition dd;
        dd = cfg.getInvalidDataDefinitions().getInvalidDataDefinitionBankId();
        this.fInvalidBankIdInstance = new InvalidDataDefinitionInstance(dd, cfg.getScorer(), getStrategyFor(dd), bBankIdOut);
        dd = cfg.getInvalidDataDefinitions().getInvalidDataDefinitionBankAccount();
        this.fInvalidAccountInstance = new InvalidDataDefinitionInstance(dd, cfg.getScorer(), getStrategyFor(dd), bBankAccountOut);
        // Scorer instance is built on the source record format, so scored columns must exist
        // there.
        this.si = cfg.getScorer().createInstance(cfg.getSourceEndpoint().getRecordFormat());
    }

    /**
     * Gets the result creating strategy for processing of data.
     *
     * @param definition Data definition with type to be exported.
     * @return Output type strategy.
     */
    private IResultCreatingStrategy getStrategyFor(InvalidDataDefinition definition) {
        InvalidOutputType oType = definition.getOutputType();
        final String constantValue = definition.getDefaultValue();
        // The constant is captured once at construction, so every invalid row gets the same
        // default value.
        if (oType == InvalidOutputType.CONSTANT) {
            return new IResultCreatingStrategy() {
                public Object process(Object parsedData) {
                    return constantValue;
                }
            };
        } else if (oType == InvalidOutputType.ORIGINAL) {
            return originalFactory.getStrategyFor(definition);
        } else if (oType == InvalidOutputType.CALCULATED) {
            return calculatedFactory.getStrategyFor(definition);
        } else {
            throw new IllegalStateException("Unknown output type required: '" + oType + "'");
        }
    }

    /**
     * Cleans raw input and extracts components/parts from it.
     *
     * @param ipr Parse result to be used as actual internal state holder.
     * @param data Data to be processed.
     * @return Array with components from given input data.
     */
    private String[] cleanAndParseInput(ParseResult ipr, String data) {
        char[] chars = data.toCharArray();
        List<String> parts = new ArrayList<String>();
        StringBuffer bfr = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Whitespace and letters are collected as trash but do not end a digit run, so "12 34"
            // becomes one component "1234"; any other character such as '-' or '/' splits
            // components.
            if (Character.isWhitespace(c) || Character.isLetter(c)) {
                ipr.addToTrashed(c);
            } else if (Character.isDigit(c)) {
                bfr.append(c);
            } else {
                if (bfr.length() > 0) {
                    parts.add(bfr.toString());
                    bfr.setLength(0);
                }
            }
        }
        if (bfr.length() > 0) {
            parts.add(bfr.toString());
        }
        // Empty runs are never added, so repeated separators do not create empty components.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cleans input data from leading zeroes.
     *
     * @param current Current part of parsed input.
     * @return Processed part with leading zeros trimmed.
     */
    private String cleanLeadingZeroes(String current) {
        int len = current.length();
        int startPos = 0;
        // An all-zero string yields an empty string, which callers treat as missing.
        while (startPos < len) {
            if (current.charAt(startPos) == '0') {
                startPos++;
            } else {
                break;
            }
        }
        return current.substring(startPos);
    }

    /**
     * Clears all leading zeros from input string parts.
     *
     * @param parts Components to be processed.
     * @return Array with cleared components.
     */
    private String[] clearLeadingZeroes(String[]parts) {
        List<String> out = new ArrayList<String>();
        // Strip the first part, or the first two parts when there are more than two
        int lastCleaned = parts.length > 2 ? 1 : 0;
        for (int i = 0; i < parts.length; i++) {
            String current = parts[i];
            if (i <= lastCleaned) {
                // A part made only of zeros trims to null and is removed, which lowers the
                // component count seen later.
                String cleaned = StringUtil.trimToNull(cleanLeadingZeroes(parts[i]));
                if (cleaned != null) {
                    out.add(cleaned);
                }
            } else {
                out.add(current);
            }
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads and processes input raw data and updates the state of parse result.
     *
     * @param input Input string to be processed.
     * @param row Row of data to be marked as an output.
     * @param ipr Parse result holder with actual state.
     */
    private void processInput(String input, IRecord row, ParseResult ipr) {
        // Phase 1 - clean input
        String parts[] = cleanAndParseInput(ipr, input);
        parts = clearLeadingZeroes(parts);
        for (int i = 0; i < parts.length; i++) {
            ipr.addComponent(parts[i]);
        }
    }

    /**
     * If the data has too many components there's a need to update the parse result.
     *
     * @param result Updated parse result.
     */
    private void processTooManyComponents(ParseResult result) {
        // bad recognized
        result.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_FORMAT_INVALID);
    }

    /**
     * If the data is of invalid size - needs to update result.
     *
     * @param result Result to be updated.
     */
    private void processInvalidSize(ParseResult result) {
        result.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_FORMAT_INVALID);
    }

    /**
     * Processes data of valid size.
     *
     * @param pr Parse result for data to be marked as processed.
     */
    private void processBankIdValidSize(ParseResult pr) {
        // The last component is always treated as the bank id candidate; this runs before
        // prefix/base detection so that the remaining components are only prefix and base.
        int cIndex = pr.getComponentCount() - 1;
        String component = pr.getComponent(cIndex);
        int cLen = component.length();
        if (cLen == 4) {
            // it's exactly 4
            // just setup as bankid
            pr.setSuffix(component);
            pr.removeComponent(cIndex);
        } else if (component.length() < 4 || (pr.getComponentCount() == 3 && cLen > 4)) {
            // A short part of 1 to 3 digits is still kept as the suffix so a formatter can pad it,
            // but flag 256 records that it was short.
            if (cLen <= 3) {
                pr.setSuffix(component);
                pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BANKID_FORMAT_FIXED);
                pr.removeComponent(cIndex);
            } else {
                pr.removeComponent(cIndex);
            }
            pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BANKID_FORMAT_INVALID);
        } else {
            // Split the last 4 digits off as bank id
            int cutIndex = component.length() - 4;
            pr.replaceComponent(cIndex, component.substring(0, cutIndex));
            pr.setSuffix(component.substring(cutIndex));
        }
    }

    /**
     * Checks if there is minimum required count of non zero chars in parse result.
     *
     * @param component Component to be checked.
     * @param minCount Min count required for validity.
     * @return A flag signifying the requirement for positive checks have been reached.
     */
    private boolean hasAtLeastNonZeroes(String component, int minCount) {
        char chars[] = component.toCharArray();
        int cntr = 0;
        for (int i = 0; i < chars.length; i++) {
        	if (chars[i] != '0') {
        		cntr++;
        	}
        	if (cntr >= minCount) {
        		return true;
        	}
        }
        return false;
    }

    /**
     * Mod 11 check for bank account numbers.
     *
     * @param nums Input numbers to be checked.
     * @param start Starting index in input numbers.
     * @param stop Stopping index in input numbers.
     * @return Flag signifying successful mod 11 check on provided component/part.
     */
    private boolean mod11Check(int nums[], int start, int stop) {
        int sum = 0;
        int pos = 0;
        for (int i = stop; i >= start; i--) {
            // Weights are applied from the rightmost digit leftwards, so the last digit gets
            // weight 1, the one before 2, and so on; a run longer than the 10 weights would
            // overrun the table, which the size checks (at most 10 digits) keep from happening.
            sum += nums[i] * weights[pos];
            pos++;
        }
        // Example: "19" gives 9*1 + 1*2 = 11, and 11 % 11 == 0, so it passes.
        return sum % 11 == 0;
    }

    private boolean checkPrefixSize(int size) {
    	return size >= 2 && size <= 6;
    }

    private boolean checkBaseSize(int size) {
    	return size >= 2 && size <= 10;
    }

    /**
     * Gets input as array of digits.
     *
     * @param arr Array of digits. Digits are processed as chars.
     * @return Array of digits parsed to integer.
     */
    private int[] getAsNumbers(char arr[]) {
        int[] vals = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Assumes every char is an ASCII digit, which holds because components contain only
            // characters accepted by Character.isDigit; other Unicode digits would give wrong
            // values.
            vals[i] = arr[i] - '0';
        }
        return vals;
    }

    /**
     * Try divide incomplete value to parts. This function tries to re-divide crippled account with wrong separation
     * and check, if it can be possible to divide it as valid.
     *
     * @param component Component to be checked and parted.
     * @param pr Parse result with actual state.
     */
    private void tryToDivideToParts(String component, ParseResult pr) {
        int vals[] = getAsNumbers(component.toCharArray());
        int cLen = vals.length;
        // try to find correct split
        for (int i = 2; i < vals.length; i++) {
            // Prefix must be 2 to 6 digits and base 2 to 10, so only inputs of 4 to 16 digits can
            // ever split; here the input already has more than 10 digits.
            if (checkPrefixSize(i) && checkBaseSize(cLen - i)) {
                // could be there
                if (mod11Check(vals, 0, i - 1) && mod11Check(vals, i, cLen - 1)) {
                    pr.setPrefix(component.substring(0, i), true);
                    // The prefix is kept as typed while the base loses leading zeros, matching how
                    // a two-part input is treated.
                    pr.setBase(cleanLeadingZeroes(component.substring(i)), true);
                    pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_PREFIXBASE_FORMAT_GUESSED);
                    break;
                }
                // mod 11 not succeeded, continue on !
            }
        }
    }

    /**
     * Single part account.
     */
    private void processSingleBaseComponent(ParseResult pr) {
        String component = pr.getComponent(0);
        // Ten digits is the longest base, so a longer single part cannot be a plain base and is
        // passed to the split search with flag 128.
        if (component.length() <= 10) {
        	// detect if it's not just empty
        	if (hasAtLeastNonZeroes(component, 2)) {
            	// Only base can be here
                pr.setBase(component, mod11Check(getAsNumbers(component.toCharArray()), 0, component.length() - 1));
        	} else {
        		pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BASE_FORMAT_INVALID);
        	}
        } else {
            pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_AMBIGUOUS);
            // try to find if it's not crippled
            tryToDivideToParts(component, pr);
        }
    }

    /**
     * Processes two parts long components (prefix up to 6 digits, base 2 - 10 digits).
     *
     * @param pr Parse result to be filled.
     */
    private void processTwoPartBaseComponents(ParseResult pr) {
        String first = pr.getComponent(0);
        // Leading zeros are stripped from the base again here because with only two raw parts the
        // second part was not stripped earlier.
        String second = cleanLeadingZeroes(pr.getComponent(1));
        // A prefix over 6 digits is not set at all, so flag 32 never fires for it; flag 16 alone
        // reports it.
        if (first.length() <= 6) {
            // OK, it's within limits of prefix
            pr.setPrefix(first, mod11Check(getAsNumbers(first.toCharArray()), 0, first.length() - 1));
        } else {
            // it's not valid
            pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_PREFIX_FORMAT_INVALID);
        }
        // Now try detect base part
        if (checkBaseSize(second.length())) {
            // ok you can be base if you want to
            pr.setBase(second, mod11Check(getAsNumbers(second.toCharArray()), 0, second.length() - 1));
        } else {
            // Sorry, you can't be anything here
            pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BASE_FORMAT_INVALID);
        }
    }

    /**
     * Processes the result and assigns the output.
     *
     * @param row Input data row to be filled with data.
     * @param pr Parse result to be used as the source of data.
     */
    private void processResult(IRecord row, ParseResult pr) {
        // handle bank acount first
        if (!fInvalidAccountInstance.process(pr.flags, pr, row)) {
            // Without a formatter the original trimmed input is written unchanged.
            if (fOutputFormatter != null) {
                bBankAccountOut.set(row, fOutputFormatter.format(pr));
            } else {
                bBankAccountOut.set(row, pr.inputString);
            }
        }
        // Process the output bank id
        if (bBankIdOut != null) {
            if (!fInvalidBankIdInstance.process(pr.flags, pr, row)) {
                bBankIdOut.set(row, ValidateBankAccountNumberCZ.SUFFIX_FORMATTER.format(pr));
            }
        }
        if (bTrashOut != null) {
            bTrashOut.set(row, pr.getTrashed());
        }
        // assign score
        si.score(row, pr.getFlags());
    }

    /**
     * Runs the actual processing flow of raw data evaluated from source expression.
     *
     * @param input Raw data to be processed.
     * @param row Input row to be filled with data evaluated from input.
     * @param pr Result to be filled.
     *
     * @throws IOException In case of IO errors
     */
    private void runProcessing(String input, IRecord row, ParseResult pr) throws IOException {
        processInput(input, row, pr);

        // Now detect if it can be valid
        if (pr.getComponentCount() > 3) {
            // bad recognized
            processTooManyComponents(pr);
        } else {
            // Length is checked on the digit total after leading zeros were stripped, so "000123"
            // counts as 3 digits and fails with flag 1.
            int chars = pr.getPartsSumSize();
            if (chars < 6 || chars > 20) {
                processInvalidSize(pr);
            } else {
                // Now check if the bankid is there
                processBankIdValidSize(pr);
                // OK, we have correct at least number of digits here
                if (pr.getComponentCount() == 1) {
                    // it's a single value
                    processSingleBaseComponent(pr);
                } else {
                    processTwoPartBaseComponents(pr);
                }
                // Flag 32 is raised only when a prefix was actually set; a missing prefix is not
                // an error, so checking validity alone would flag every single-part account.
                if ((pr.getPrefix() != null) && (!pr.isPrefixValid())) {
                    pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_PREFIX_MOD_FAILED);
                }
                // Same rule for the base: a null base means it was never assigned (too few
                // non-zero digits, or no split found), which is reported by other flags, not by 8.
                if ((pr.getBase() != null) && (!pr.isBaseValid())) {
                    pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BASE_MOD_FAILED);
                }
                if ((fBankIdLookup != null) && (pr.getSuffix() != null)) {
                    // Now check if the bank id is valid
                    // first format it as 4 digits
                    String fSuffix = ValidateBankAccountNumberCZ.SUFFIX_FORMATTER.format(pr);
                    // Lookup is done on the padded 4-digit form so a short suffix like "100" is
                    // matched as "0100"; a negative index means unknown bank and sets flag 64.
                    if (fBankIdLookup.getIndex(fSuffix, null) < 0) {
                        pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_BANKID_UNKNOWN);
                    }
                }
            }
        }
    }

    /**
     * The main method for processing behavior. From this entry point the step instance processes data.
     *
     * @param row Input row to be filled with data.
     */
    public void filterRow(IRecord row) {
        try {
            // The single-element array is reused for every row to avoid allocating per call; this
            // makes the instance unsuitable for concurrent use.
            rows[0] = row;
            // The input is trimmed to null so blank values take the null path with flag 512
            // instead of being parsed.
            String input = StringUtil.trimToNull((String) bBankAccountIn.evaluate(rows));
            ParseResult pr = new ParseResult(input);
            if (input != null) {
                runProcessing(input, row, pr);
            } else {
                // Null value
                pr.addFlag(ValidateBankAccountNumberCZ.FLAG_BAN_NULL);
            }
            processResult(row, pr);
        } catch (IOException e) {
            // cannot process
            throw new RuntimeException(e);
        }
    }

}
