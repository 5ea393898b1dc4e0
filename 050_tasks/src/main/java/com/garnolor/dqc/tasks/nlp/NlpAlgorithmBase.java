/*
 * Provides the shared configuration for one-in, one-out text steps: an input expression, an output
 * column and an optional record-descriptor column. The constructor creates the in and out
 * endpoints and registers a listener, so whenever the in format changes the out endpoint takes it
 * over. Instances rely on that to write output columns into copies of input records.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

public abstract class NlpAlgorithmBase extends ComplexStepConfigBase implements IMultiplicativeComplexStepConfig {
    EndPoint in;
    EndPoint out;

    protected String inputColumn;
    protected String outputColumn;
    protected String recordDescriptorColumn;


    public NlpAlgorithmBase(String moduleNames) {
        super(null);

        // Both endpoints exist before the listener is attached, since the listener writes to out.
        this.in = new EndPoint(this, "in", true, false, 1);
        this.out = new EndPoint(this, "out", false, false, 1);
        this.in.addRecordFormatListener(new InListener());
    }

    @Override
    public EndPoint[] getEndpoints() {return new EndPoint[]{in, out}; }


    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Copies in's current format onto out, so bindings built against in also fit out's
            // records.
            out.setRecordFormat(in.getRecordFormat());
        }
    }


    /**
     * Simple expression returning a string, evaluated per record to get the text to process.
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
     * String column into which each result is written.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @DisplayPriority(priority = 150)
    @PropertyCategory("propertyCategory.parameters")
    public String getOutputColumn() {
        return outputColumn;
    }

    public void setOutputColumn(String outColumn) {
        this.outputColumn = outColumn;
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @DisplayPriority(priority = 200)
    @PropertyCategory("propertyCategory.parameters")
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String recordDescriptorColumn) {
        this.recordDescriptorColumn = recordDescriptorColumn;
    }

}
