/*
 * Holds the settings of the Czech account number check step and turns them into a runnable filter.
 * validate parses the optional output format into an OutputFormatter built from part formatters,
 * which the step instance can read through getOutputFormatter. Until validate runs with a format
 * set, that formatter is null. Each warning flag is a separate bit paired with a named
 * ScoreExplanation, and the default invalid-data rules for both output columns refer to those
 * names. The shared Scorer is handed to the invalid-data definitions when the object is
 * constructed.
 */
package com.garnolor.dqc.tasks.clean.bank.account;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.clean.InvalidDataDefinition;
import com.garnolor.dqc.tasks.clean.InvalidOutputType;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizer;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

 /**
 * Configuration of the Czech bank account number validation step.
 * 
 * The optional output format is built from static text and the blocks
 * {PREFIX}, {BASE} and {BANKID}; a leading "0" inside a block
 * (e.g. {0BASE}) pads the part with leading zeroes.
 */
@Algorithm(smallIcon="icons/ValidateBankAccountNumberCZ.small.png", largeIcon="icons/ValidateBankAccountNumberCZ.large.png",
		category=@AlgorithmCategory("category.business_clients"))
public class ValidateBankAccountNumberCZ extends FilterStepConfigBase implements IValidatedConfigElement {
	/**
	 * Binding names of the account output, bank-id output and account input, reused as identifiers
	 * of the invalid-data definitions below.
	 */
	static final String B_ACCOUNT_OUT = "outBankAccount";
	static final String B_BANKID_OUT = "outBankId";
	static final String B_ACCOUNT_IN = "inBankAccount";
	
	/**
	 * Widths used to zero-pad the prefix, base and bank-id parts when a block asks for it.
	 */
	private static final int PREFIX_MAX_LEN = 6;
	private static final int BASE_MAX_LEN = 10;
	private static final int SUFFIX_MAX_LEN = 4;
	/**
	 * Every {BANKID} block shares this formatter, so the bank id is always padded to four digits,
	 * whether or not the block has a leading 0.
	 */
	static IPartFormatter SUFFIX_FORMATTER = new BankPartFormatter(SUFFIX_MAX_LEN, true, ValidateBankAccountNumberCZInstance.READER_SUFFIX);
	
	private static final String BLOCK_OPENER = "{";
	private static final String BLOCK_CLOSER = "}";
	
	private static final String PREFIX_PART_ID = "PREFIX";
	private static final String BASE_PART_ID = "BASE";
	private static final String SUFFIX_PART_ID = "BANKID";
	
	// Warnings
    public static final int FLAG_BAN_FORMAT_INVALID = 1<<0;
    /**
     * Each flag uses its own bit, so several warnings can be combined in one int with bitwise OR.
     */
    public static final int FLAG_BAN_BASE_FORMAT_INVALID = 1<<1;
    public static final int FLAG_BAN_BANKID_FORMAT_INVALID = 1<<2;
    public static final int FLAG_BAN_BASE_MOD_FAILED = 1<<3;
    public static final int FLAG_BAN_PREFIX_FORMAT_INVALID =1<<4;
    public static final int FLAG_BAN_PREFIX_MOD_FAILED = 1<<5;
    
    public static final int FLAG_BAN_BANKID_UNKNOWN = 1<<6;
    public static final int FLAG_BAN_AMBIGUOUS = 1<<7;
    public static final int FLAG_BAN_BANKID_FORMAT_FIXED = 1<<8;
    
    public static final int FLAG_BAN_NULL = 1<<9;
    
    public static final int FLAG_BAN_PREFIXBASE_FORMAT_GUESSED = 1<<10;
    
    //SCORES
    public static final ScoreExplanation SE_FORMAT_INVALID = new ScoreExplanation("BAN_FORMAT_INVALID", FLAG_BAN_FORMAT_INVALID);
    /**
     * Each explanation binds a name to one flag; those names are what the default invalid-flag
     * lists below refer to.
     */
    public static final ScoreExplanation SE_BASE_FORMAT_INVALID = new ScoreExplanation("BAN_BASE_FORMAT_INVALID", FLAG_BAN_BASE_FORMAT_INVALID);
    public static final ScoreExplanation SE_BANKID_FORMAT_INVALID = new ScoreExplanation("BAN_BANKID_FORMAT_INVALID", FLAG_BAN_BANKID_FORMAT_INVALID);
    public static final ScoreExplanation SE_BASE_MOD_FAILED = new ScoreExplanation("BAN_BASE_MOD_FAILED", FLAG_BAN_BASE_MOD_FAILED);
    public static final ScoreExplanation SE_PREFIX_FORMAT_INVALID = new ScoreExplanation("BAN_PREFIX_FORMAT_INVALID", FLAG_BAN_PREFIX_FORMAT_INVALID);
    public static final ScoreExplanation SE_PREFIX_MOD_FAILED = new ScoreExplanation("BAN_PREFIX_MOD_FAILED", FLAG_BAN_PREFIX_MOD_FAILED);
    
    public static final ScoreExplanation SE_BANKID_UNKNOWN = new ScoreExplanation("BAN_BANKID_UNKNOWN", FLAG_BAN_BANKID_UNKNOWN);
    
    public static final ScoreExplanation SE_AMBIGUOUS = new ScoreExplanation("BAN_AMBIGUOUS", FLAG_BAN_AMBIGUOUS);

    public static final ScoreExplanation SE_BAN_BANKID_FIXED = new ScoreExplanation("BAN_BANKID_FIXED", FLAG_BAN_BANKID_FORMAT_FIXED );
    
    public static final ScoreExplanation SE_BAN_NULL = new ScoreExplanation("BAN_NULL", FLAG_BAN_NULL );
    
    public static final ScoreExplanation SE_BAN_PREFIXBASE_FORMAT_GUESSED = new ScoreExplanation("BAN_PREFIXBASE_FORMAT_GUESSED", FLAG_BAN_PREFIXBASE_FORMAT_GUESSED );

    /**
     * Declared before invalidDataDefinitions, so it is already set when that field's initializer
     * passes it on.
     */
    private final Scorer scorer = new Scorer(getClass());
    
    /**
     * Comma-separated explanation names that by default mark the bank-id output as invalid.
     */
    private static final String B_BANKID_OUT_DEFAULT_INVALID_FLAGS = "BAN_BANKID_FORMAT_INVALID, BAN_BANKID_UNKNOWN";
    /**
     * Default names marking the account output invalid: empty input and format failures, but not
     * checksum or unknown-bank warnings.
     */
    private static final String B_ACCOUNT_OUT_DEFAULT_INVALID_FLAGS = "BAN_NULL, BAN_FORMAT_INVALID, BAN_BASE_FORMAT_INVALID, BAN_PREFIX_FORMAT_INVALID";
	
	private OutputFormatter outputFormatter = null;//init with null means take this only in case output format is set
	
	private String inBankAccount;
	private String outBankAccount;
	private String outBankId;
	private String trash;
	private String bankIdLookupFileName;
	private String outputFormat;

	private InvalidDataDefinitions invalidDataDefinitions = new InvalidDataDefinitions(scorer);
	 
	public ValidateBankAccountNumberCZ() {
		super("ER0Dpoubdu+LC0Dpoubdu0TL ER0Dpoubdu+LC0Dpoubdu0D[");
    }
	
	/**
	 * Lists the two output binding names, account first and bank id second.
	 */
	@Required
	public final static Collection getOutputBindingNames() {
		List names = new ArrayList();
		names.add(B_ACCOUNT_OUT);
		names.add(B_BANKID_OUT);
		return names;
	}
	
	/**
	 * Drops empty-string tokens so that block detection only sees real text; a null array is
	 * passed through as null.
	 */
	private String[] filterTokens(String[] tokens) {
		if (tokens == null) return null;
		List out = new ArrayList();
		for (int i = 0; i < tokens.length; i++) {
			if (!"".equals(tokens[i])) {
				out.add(tokens[i]);
			}
		}
		return (String[])out.toArray(new String[out.size()]);
	}
	
	/**
	 * Builds outputFormatter from the format string. A block token followed directly by a closer
	 * becomes a part formatter, and any other token becomes literal text. An unknown block name
	 * adds an error message and contributes nothing to the output.
	 */
	private void createOutputFormatter(String format, IValidationContext ctx, PathContext context) {
		ConfigurableTokenizerConfig cfg = new ConfigurableTokenizerConfig();
		ConfigurableTokenizerConfig.TokenType tOpen = new ConfigurableTokenizerConfig.TokenType();
		ConfigurableTokenizerConfig.TokenType tClose = new ConfigurableTokenizerConfig.TokenType();
		
		// An opener token begins at '{' and runs on over digits, letters and whitespace, while a
		// closer is the single '}' character.
		tOpen.setTokenStartCharacters(BLOCK_OPENER);
		tOpen.setTokenCharacters("[:digit:][:letter:][:white:]");
		tClose.setTokenStartCharacters(BLOCK_CLOSER);
		tClose.setTokenCharacters("");
		
		cfg.setTypes(new ConfigurableTokenizerConfig.TokenType[]{tOpen, tClose});
		ConfigurableTokenizer ct = new ConfigurableTokenizer(cfg);
		String tokens[] = ct.tokenize(format, true);
		tokens = filterTokens(tokens);
		List parts = new ArrayList();
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			// The empty string used at the end of the array never equals the closer, so a trailing
			// opener is kept as literal text.
			String nextToken = i+1 < tokens.length ? tokens[i+1] : "";
			if (token.startsWith(BLOCK_OPENER) && BLOCK_CLOSER.equals(nextToken)) {
				// For "{ 0base }": dropping the '{' and trimming gives "0base", the leading 0
				// turns padding on, and "base" matches BASE ignoring case, which gives a width-10
				// padded base. i++ skips the closer just consumed.
				token = token.substring(1).trim();
				i++;
				boolean fillZeroes = false;
				if (token.startsWith("0")) {
					fillZeroes = true;
					token = token.substring(1);
				}
				if (token.equalsIgnoreCase(PREFIX_PART_ID))
					parts.add(new BankPartFormatter(PREFIX_MAX_LEN, fillZeroes, ValidateBankAccountNumberCZInstance.READER_PREFIX));
				else if (token.equalsIgnoreCase(BASE_PART_ID))
					parts.add(new BankPartFormatter(BASE_MAX_LEN, fillZeroes, ValidateBankAccountNumberCZInstance.READER_BASE));
				else if (token.equalsIgnoreCase(SUFFIX_PART_ID))
					parts.add(SUFFIX_FORMATTER);
				else
					ctx.addMessage(Severity.ERROR, "clean.ban.cz.invalidFormatting", new Object[] {token}, context.getPath());
			}
			else {
				parts.add(new StaticPartFormatter(token));
			}
		}
		// With no parts the field keeps its earlier value, which is null unless an earlier call
		// built a formatter.
		if (parts.size() > 0)
			outputFormatter = new OutputFormatter((IPartFormatter[])parts.toArray(new IPartFormatter[parts.size()]));
	}
	
	/**
	 * The output format is parsed during validation, so errors in it are reported against the
	 * outputFormat property path.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
		if(this.getOutputFormat() != null) {
			this.createOutputFormatter(this.outputFormat, ctx, path.addProperty("outputFormat"));
		}
	}
	
	public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
		// The instance is built from this configuration object and the algorithm context.
		return new ValidateBankAccountNumberCZInstance(this, context);
	}
	
	public Scorer getScorer()
	{
		return this.scorer;
	}
	
	@Expression(simple=true, returnType = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	@Required
	public String getInBankAccount() {
		return inBankAccount;
	}

	public void setInBankAccount(String inBankAccount) {
		this.inBankAccount = inBankAccount;
	}
	
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	@Required
	public String getOutBankAccount() {
		return outBankAccount;
	}

	public void setOutBankAccount(String outBankAccount) {
		this.outBankAccount = outBankAccount;
	}
	
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getOutBankId() {
		return outBankId;
	}

	public void setOutBankId(String outBankId) {
		this.outBankId = outBankId;
	}
	
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getTrash() {
		return trash;
	}

	public void setTrash(String trash) {
		this.trash = trash;
	}
	
	/**
	 * Lookup file keyed by string, which must already exist and have the lkp extension.
	 */
	@FileName(existing = true, extension = "lkp")
	@DisableProtocol(resource=true)
	@LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING, columnTypes={})
	public String getBankIdLookupFileName() {
		return bankIdLookupFileName;
	}
	
	public void setBankIdLookupFileName(String bankIdLookupFileName) {
		this.bankIdLookupFileName = bankIdLookupFileName;
	}
   
   /**
    * Format string with {PREFIX}, {BASE} and {BANKID} blocks; only validate parses it.
    */
   public String getOutputFormat() {
		return outputFormat;
	}
	
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}
	
	@Required
	public InvalidDataDefinitions getInvalidDataDefinitions() {
		return invalidDataDefinitions;
	}


	/**
	 * Null until validate parses a format that yields at least one part.
	 */
	OutputFormatter getOutputFormatter() {
		return outputFormatter;
	}

	/**
	 * Inner class, so each instance is tied to the configuration that built it; it renders the
	 * parts in format order.
	 */
	class OutputFormatter {
		IPartFormatter[] formatters;
				
		public OutputFormatter(IPartFormatter[] parts) {
			this.formatters = parts;
		}
		
		public String format(ValidateBankAccountNumberCZInstance.ParseResult result) {
			StringBuffer bfr = new StringBuffer();
			for (int i = 0; i < formatters.length; i++) {
				// A null part result adds nothing, so a missing prefix leaves only the surrounding
				// literal text.
				String fResult = formatters[i].format(result);
				bfr.append(fResult != null ? fResult : "");
			}
			return bfr.toString();
		}
	}
	
	/**
	 * Holds the invalid-data rules for the two output columns, each created with
	 * InvalidOutputType.CONSTANT, an empty string and the step's Scorer.
	 */
	public static class InvalidDataDefinitions {

		private InvalidDataDefinition invalidDataDefinitionBankId;
		private InvalidDataDefinition invalidDataDefinitionBankAccount;

		public InvalidDataDefinitions(Scorer scorer) {
			invalidDataDefinitionBankAccount = new InvalidDataDefinition(B_ACCOUNT_OUT, B_ACCOUNT_IN, B_ACCOUNT_OUT_DEFAULT_INVALID_FLAGS, InvalidOutputType.CONSTANT, "", String.class, scorer);
			// The bank-id definition is given null where the account definition names the account
			// input binding.
			invalidDataDefinitionBankId= new InvalidDataDefinition(B_BANKID_OUT, null, B_BANKID_OUT_DEFAULT_INVALID_FLAGS, InvalidOutputType.CONSTANT, "", String.class, scorer);
		}

		@Required
		public InvalidDataDefinition getInvalidDataDefinitionBankId() {
			return invalidDataDefinitionBankId;
		}

		@Required
		public InvalidDataDefinition getInvalidDataDefinitionBankAccount() {
			return invalidDataDefinitionBankAccount;
		}

	}

}
