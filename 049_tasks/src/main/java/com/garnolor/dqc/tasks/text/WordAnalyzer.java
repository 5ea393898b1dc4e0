/*
 * Configures a filter step that splits text columns into words on a character set and replaces
 * each word found in a list of values with that list's symbol. It holds the analyzed columns, the
 * lists of values, the separator expression and the output options. validate reports problems into
 * the validation context without throwing, and createFilter turns this configuration into a
 * WordAnalyzerInstance bound to the input record format. The FLAG constants are the score values
 * the runtime passes when an input is null or a word matches no list.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Splits the analyzed columns into words and replaces words found in lists of values by their symbols
 */
@Algorithm(smallIcon = "icons/WordAnalyzer.small.png", largeIcon = "icons/WordAnalyzer.large.png", category=@AlgorithmCategory(value="category.analyze"))
public class WordAnalyzer extends FilterStepConfigBase implements IValidatedConfigElement {
    /**
     * Each flag is a distinct bit (1, 2, 4); the runtime uses FLAG_UNKNOWN_WORD and
     * FLAG_NULL_INPUT when scoring a row.
     */
    public static final int FLAG_UNKNOWN_WORD = 1;
    public static final int FLAG_NULL_INPUT = 2;
    public static final int FLAG_PATTERN_NOT_FOUND = 4;

    @DisplayExpression("${name}")
    public static class Pattern {
        String definition;

        String name;

        @Required
        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * StringTokenizer drops empty tokens, so "A  B" yields ["A", "B"] and a blank definition
         * yields an empty array; a null definition also yields an empty array, so validatePattern
         * reports nothing for it.
         */
        @Invisible
        public String[] getSymbols() {
            if (definition == null) return new String[0];
            List<String> symbols = new ArrayList<String>();
            StringTokenizer tokenizer = new StringTokenizer(definition, " ");
            while (tokenizer.hasMoreTokens()) {
                symbols.add(tokenizer.nextToken());
            }
            return symbols.toArray(new String[symbols.size()]);
        }

    }

    /**
     * Must be set
     * 
     */
    private AnalyzedColumn[] analyzedColumns = new AnalyzedColumn[0];

    /**
     * Lists of values set by user. Words found in a list
     * are replaced by the symbol of that list
     * 
     */
    private ListOfValue[] listOfValues = new ListOfValue[0];

    /**
     * GUI - user can choose, which character
     * separate words (generaly whitespace)
     * TEXT - set charset to filter out
     * 
     */
    private String separator = "[:white:]";

    /**
     * estabilishes if separators should be copied out of the input into the output or not
     * if false they are replaced by space
     */
    private boolean copySeparators = true;
    /**
     * StringConstant - which string to use for substituting
     * words that were not identified.
     * Required when a mask with unknown words replaced is produced.
     *
     */
    private String symbolForUnidentifiedWords;

    /**
     *
     * If the word is not found in list of words and pattern are not used
     * then this string is appended to defined output (Trash for example)
     *
     */
    private String trashSeparator = " ";

    public WordAnalyzer() {
        super("ER0Bobmztjt");
    }

    /**
     * The mappings argument is not used; the instance reads the configuration and the input's
     * record format, and opens its lookup files while it is being constructed.
     */
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext algorithmContext) {
        return new WordAnalyzerInstance(this, in.getRecordFormat(), algorithmContext.getProcessContext());
    }

    /**
     * Column checks run before the separator check, and every problem is added to ctx, so one pass
     * reports all errors together.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        validateAnalyzedColumns(ctx, path);
        validateSeparator(ctx, path);
    }

    /**
     * The path is narrowed to the separator property so both the required message and the parse
     * message point at it.
     */
    private void validateSeparator(IValidationContext ctx, PathContext path) {
        path = path.addProperty("separator");

        RequiredValidator.validate(this.separator, "separator", ctx, path);

        // The separator is parsed here only to see whether CharacterSet accepts it; any Throwable
        // becomes an invalidSeparator error, and a null value is left to RequiredValidator.
        try {
            if (this.separator != null) {
                new CharacterSet(this.separator);
            }

        }
        catch (Throwable t) {
            ctx.addMessage(Severity.ERROR, "tasks.wordAnalyzer.invalidSeparator", new Object[] {this.separator}, path.getPath());
        }
    }

    /**
     * The substitution strings are computed once for all columns, and columnNames is shared across
     * every analyzed column, so an output name reused by two different analyzed columns is also
     * reported.
     */
    private void validateAnalyzedColumns(IValidationContext ctx, PathContext path) {
        path = path.addProperty("analyzedColumns");
        Set<String> substitutionStrings = getSubstitutionStrings();
        Set<String> columnNames = new HashSet<String>();
        for (int i = 0; i < this.analyzedColumns.length; i++) {
            AnalyzedColumn c = analyzedColumns[i];
            PathContext pc = path.addIndex(i);
            validatePatterns(c.getPatterns(), substitutionStrings, ctx, pc.addProperty("patterns"));
            // The first use of an output name is accepted and later uses are errors; for example,
            // dest "X" in column 0 and trash "X" in column 1 produce one error at
            // analyzedColumns[1].trash.
            validateColumnUniquenes(c, columnNames, ctx, pc);
            validateMaskWithUnknownReplacedColumn(c, ctx, pc);
        }
    }

    /**
     * The mask with unknown words replaced needs symbolForUnidentifiedWords to stand in for those
     * words, so setting the column without the symbol is an error.
     */
    private void validateMaskWithUnknownReplacedColumn(AnalyzedColumn c, IValidationContext ctx, PathContext path) {
        if (c.getMaskWithUnknownReplaced() != null &&
            this.symbolForUnidentifiedWords == null) {
            ctx.addMessage(Severity.ERROR, "tasks.wordAnalyzer.mask_with_unknown_replaced_column_set_and_symbol_for_unidentified_words_not_set", null, path.addProperty("symbolForUnidentifiedWords").getPath());
        }
    }

    private void validateColumnUniquenes(AnalyzedColumn c, Set<String> columnNames, IValidationContext ctx, PathContext path) {

        checkColumnUniquenes(c.getTrash(), columnNames, ctx, path.addProperty("trash"));
        checkColumnUniquenes(c.getDest(), columnNames, ctx, path.addProperty("dest"));
        checkColumnUniquenes(c.getMaskWithUnknownLeft(), columnNames, ctx, path.addProperty("maskWithUnknownLeft"));
        checkColumnUniquenes(c.getMaskWithUnknownReplaced(), columnNames, ctx, path.addProperty("maskWithUnknownReplaced"));
    }

    /**
     * Set.add returns false when the name is already present, which marks the duplicate; null
     * names are skipped, so outputs that are not set never collide.
     */
    private void checkColumnUniquenes(String columnName, Set<String> columnNames, IValidationContext ctx, PathContext path) {
        if (columnName != null && (!columnNames.add(columnName))) {
            ctx.addMessage(Severity.ERROR, "tasks.wordAnalyzer.column_used_already_in_another_output_column", new String[]{columnName}, path.getPath());
        }
    }

    @Invisible
    public Set<String> getSubstitutionStrings() {
        Set<String> setSubstStrings = new HashSet<String>();
        for (int i = 0; i < this.listOfValues.length; i++) {
            setSubstStrings.add(this.listOfValues[i].getSymbol());
        }
        return setSubstStrings;
    }

    private void validatePatterns(Pattern[] patterns, Set<String> substitutionStrings, IValidationContext ctx, PathContext path) {
        for (int i = 0; i < patterns.length; i++) {
            validatePattern(patterns[i], substitutionStrings, ctx, path.addIndex(i));
        }
    }

    /**
     * Each unknown symbol gets its own error, and all of them are reported at the same pattern
     * path.
     */
    private void validatePattern(Pattern pattern, Set<String> substitutionStrings, IValidationContext ctx, PathContext path) {
        String[] symbols = pattern.getSymbols();
        for (int j = 0; j < symbols.length; j++) {
            if (!substitutionStrings.contains(symbols[j])) {
                ctx.addMessage(Severity.ERROR, "tasks.wordAnalyzer.symbol_in_pattern_doesnt_exist_in_lovs", new String[]{symbols[j]}, path.getPath());
            }
        }
    }

    @DisplayName("label.wordanalyzer.analyzedColumns")
    @Required
    @Expanded
    public AnalyzedColumn[] getAnalyzedColumns() {
        return this.analyzedColumns;
    }

    /**
     * A null array is replaced by an empty one, so validation and the runtime can loop over the
     * columns without null checks.
     */
    public void setAnalyzedColumns(AnalyzedColumn[] columns) {
        if (columns == null)
            columns = new AnalyzedColumn[0];
        this.analyzedColumns = columns;
    }

    @DisplayName("label.wordanalyzer.listOfValues")
 	public ListOfValue[] getListOfValues() {
        return listOfValues;
    }

    /**
     * As with the analyzed columns, null becomes an empty array, which the runtime reads as no
     * lookups.
     */
    public void setListOfValues(ListOfValue[] listsOfValues) {
        if (listsOfValues == null)
            listsOfValues = new ListOfValue[0];
        this.listOfValues = listsOfValues;
    }

    /**
     * The separator is a character-class expression parsed by CharacterSet (default "[:white:]");
     * validateSeparator performs its checks explicitly.
     */
    @DoNotValidate
	@ContentAssistInsert(ignoredContent = ".*:]")
    @ValueList(source = "com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
    @Required
    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    @DisplayName("label.wordanalyzer.copySeparators")
    public boolean isCopySeparators() {
        return copySeparators;
    }

    /**
     * When false, each separator character in the input is written out as one space, so the number
     * of separator positions is kept.
     */
    public void setCopySeparators(boolean copySeparators) {
        this.copySeparators = copySeparators;
    }

    public String getSymbolForUnidentifiedWords() {
        return symbolForUnidentifiedWords;
    }

    public void setSymbolForUnidentifiedWords(String symbolForUnidentifiedWords) {
        this.symbolForUnidentifiedWords = symbolForUnidentifiedWords;
    }
    
    public String getTrashSeparator() {
        return this.trashSeparator;
    }

    public void setTrashSeparator(String trashSeparator) {
        this.trashSeparator = trashSeparator;
    }
}
