/*
 * Holds the editable tokenizer setup: an ordered list of token types, each a pair of character-set
 * definitions, plus a whitespace definition. Validation reports each definition that CharacterSet
 * cannot parse, under the property path of the field concerned. createTokenizer compiles the
 * current token types into a new ConfigurableTokenizer. The list order becomes both the token type
 * numbers and the start-set priority.
 */
package com.garnolor.dqc.tasks.common.parse;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

public class ConfigurableTokenizerConfig implements ITokenizerConfig, IValidatedConfigElement {
	/**
	 * The defaults give type 0 and type 1, each using the same class for start and continuation
	 * characters.
	 */
	private TokenType[] types = new TokenType[] {
			new TokenType("[:letter:]", "[:letter:]"),
			new TokenType("[:digit:]", "[:digit:]")
	};
	
	private String whiteSpaceDefinition = "[:white:]";
	
	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		//validacia nie vzdy s definovanym whiteSpaceDefinition
		try {
			// Builds a CharacterSet only to see whether it throws; any Throwable, not just a parse
			// error, becomes an error message on whiteSpaceDefinition.
			if(getWhiteSpaceDefinition() != null) {			
				new CharacterSet(getWhiteSpaceDefinition());
			}
		} catch(Throwable t) {
			ctx.addMessage(Severity.ERROR, "tasks.configurableTokenizerConfig.invalidWhitespaceDefinition", new Object[] {getWhiteSpaceDefinition()}, path.addProperty("whiteSpaceDefinition").getPath());
		}
	}

	@DisplayPriority(priority=20)
	@Expanded
	public TokenType[] getTypes() {
		// Returns the live array; edits to its elements affect later createTokenizer calls but not
		// tokenizers already built.
		return types;
	}
	
	/**
	 * Definition of the individual types of tokens.
	 * Each token consists of characters that belong to the group defined by the token type. 
	 * @param types {@link TokenType} The individual token types.
	 */
	public void setTypes(TokenType[] types) {
		// Stores the array itself, so later changes the caller makes to it show through here.
		this.types = types;
	}

	@DoNotValidate
	@ContentAssistInsert(ignoredContent=".*:]")
	@ValueList(source="com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
	@DisplayPriority(priority=10)
	public String getWhiteSpaceDefinition() {
		return whiteSpaceDefinition;
	}

	public void setWhiteSpaceDefinition(String whiteSpaceDefinition) {
		this.whiteSpaceDefinition = whiteSpaceDefinition;
	}
	
	@Override
	public ITokenizer createTokenizer() {
		// Each call builds a new tokenizer with its character sets compiled now, so later config
		// edits do not change it.
		return new ConfigurableTokenizer(this);
	}
	
	
	@DisplayExpression("${tokenStartCharacters}/${tokenCharacters}")
	public static class TokenType implements IValidatedConfigElement {
		private String tokenStartCharacters;
		private String tokenCharacters;
		
		/**
		 * Leaves both definitions null until the setters run.
		 */
		public TokenType() {}
		
		/**
		 * Used only for the built-in defaults.
		 */
		private TokenType(String tokenStartCharacters, String tokenCharacters) {
			this.tokenStartCharacters = tokenStartCharacters;
			this.tokenCharacters = tokenCharacters;
		}
		
		/**
		 * Token characters definition
		 * @return {@link CharacterSet}
		 */
		@DoNotValidate
		@ContentAssistInsert(ignoredContent=".*:]")
		@ValueList(source="com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
		public String getTokenCharacters() {
			return tokenCharacters;
		}
		
		/**
		 * Token characters definition
		 * @param tokenCharacters {@link CharacterSet}
		 */
		public void setTokenCharacters(String tokenCharacters) {
			this.tokenCharacters = tokenCharacters;
		}
		
		
		/**
		 * Token start characters definition
		 * @return {@link CharacterSet}
		 */
		@DoNotValidate
		@ContentAssistInsert(ignoredContent=".*:]")
		@ValueList(source="com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
		public String getTokenStartCharacters() {
			return tokenStartCharacters;
		}

		/**
		 * Token start characters definition
		 * @param tokenStartCharacters {@link CharacterSet}
		 */
		public void setTokenStartCharacters(String tokenStartCharacters) {
			this.tokenStartCharacters = tokenStartCharacters;
		}

		@Override
		public void validate(IValidationContext ctx, PathContext path) {
			// Both fields are checked independently, so one type may yield two messages.
			validateCharSet(tokenCharacters, "tokenCharacters", "tasks.configurableTokenizerConfig.tokenType.invalidTokenCharacters", ctx, path);
			validateCharSet(tokenStartCharacters, "tokenStartCharacters", "tasks.configurableTokenizerConfig.tokenType.invalidTokenStartCharacters", ctx, path);
		}
		
		private static void validateCharSet(String value, String name, String key, IValidationContext ctx, PathContext path) {
			// Reassigns only the local parameter; the caller keeps its own path.
			path = path.addProperty(name);
			RequiredValidator.validate(value, name, ctx, path);
			
			try {
				// Null is left to RequiredValidator and not parsed, so it never draws the
				// invalid-definition message.
				if(value != null) {			
					new CharacterSet(value);
				}
			} catch(Throwable t) {
				ctx.addMessage(Severity.ERROR, key, new Object[] {value}, path.getPath());
			}
		}
	}
}
