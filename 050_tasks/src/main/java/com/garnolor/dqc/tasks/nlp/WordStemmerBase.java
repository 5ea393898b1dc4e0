/*
 * Configuration base for word stemming filter steps: it holds the input expression, the output
 * column, an optional lookup file and optional tokenizer settings, and keeps the output record
 * format equal to the input format. WordStemmerInstance reads these properties once, when it is
 * built.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

public abstract class WordStemmerBase extends FilterStepConfigBase {
    private String inputColumn;
    private String outputColumn;
    private String lookupFile;

    private ConfigurableTokenizerConfig tokenizerConfig;

    public WordStemmerBase() {
        super(null);
        // Registered in the constructor so that every later change of the input format is mirrored
        // on the output.
        in.addRecordFormatListener(new InListener());
    }

    private class InListener implements IRecordFormatListener {
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Takes the format from in rather than from the listener arguments, so the output
            // always gets the input's current format.
            WordStemmerBase.this.out.setRecordFormat(WordStemmerBase.this.in.getRecordFormat());
        }
    }

    /**
     * Expression over the input record that must yield a string; it supplies the text to stem.
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @DisplayPriority(priority = 100)
    @PropertyCategory("propertyCategory.parameters")
    public String getInputColumn() {
        return inputColumn;
    }

    public void setInputColumn(String inColumn) {
        this.inputColumn = inColumn;
    }

    /**
     * Must name a string column, which receives the stemmed text.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 150)
    @PropertyCategory("propertyCategory.parameters")
    public String getOutputColumn() {
        return outputColumn;
    }

    public void setOutputColumn(String outColumn) {
        this.outputColumn = outColumn;
    }

    /**
     * Optional; must be an existing .lkp file and is only read. A blank or missing name means
     * WordStemmerInstance creates no lookup table.
     */
    @FileName(extension = "lkp", write = false, existing = true)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 200)
    @PropertyCategory("propertyCategory.parameters")
    public String getlookupFile() {
        return lookupFile;
    }

    public void setLookupFile(String lookupFile) {
        this.lookupFile = lookupFile;
    }

    /**
     * Optional; when null the instance treats each whole input value as a single token.
     */
    @DisplayPriority(priority = 250)
    @PropertyCategory("propertyCategory.parameters")
    public ConfigurableTokenizerConfig getTokenizerConfig() {
        return tokenizerConfig;
    }

    public void setTokenizerConfig(ConfigurableTokenizerConfig tokenizerConfig) {
        this.tokenizerConfig = tokenizerConfig;
    }
}
