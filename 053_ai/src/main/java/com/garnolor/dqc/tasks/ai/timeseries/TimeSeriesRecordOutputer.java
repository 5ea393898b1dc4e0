/*
 * Writes prediction results into output records through bindings resolved once from the target
 * endpoint. The constructor maps the record-number, predicted-value, model and key column names to
 * write bindings, and it maps each metric name to a double binding. addKeysToRecord copies group
 * key values by position, and addOutputToRecord writes one predicted value with its one-based
 * number, every error metric that has a binding and the serialized model. A failing error value
 * becomes null with a warning, and a failing model serialization becomes a fixed marker string.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategies;
import com.garnolor.ai.algorithms.commons.number.NumberConversionStrategy;
import com.garnolor.ai.timeseries.evaluation.Evaluation;
import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelParams;
import com.garnolor.ai.timeseries.serialization.TimeSeriesModelInfoSerializer;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;

public class TimeSeriesRecordOutputer {

    @Getter
    private final IRecordFormat outFormat;
    private final Binding recordNumberBinding;
    private final Binding outBinding;
    private final NumberConversionStrategy outputConversionStrategy;
    /**
     * Maps each metric name to its target column; metrics reported by an evaluation without an
     * entry here are not written.
     */
    private final Map<String, Binding> errorBindings;
    private final Binding modelBinding;
    /**
     * Follows the order of keyNames, and addKeysToRecord relies on that order matching the raw
     * group key.
     */
    private final List<Binding> keyBindings = new ArrayList<>();
    private final ILogger logger;

    public TimeSeriesRecordOutputer(EndPoint targetEndpoint, String recordNumberBinding, String outputBinding, String modelBinding, MetricBinding[] metricBindings, List<String> keyNames, ILogger logger) {
        this.outFormat = targetEndpoint.getRecordFormat();
        this.recordNumberBinding = StepCreationHelper.createIntWrBinding(targetEndpoint, recordNumberBinding);
        this.outBinding = StepCreationHelper.createBinding(outFormat, outputBinding, AccessMode.WRITE, null);

        ColumnInfo outputColumn = outFormat.getColumnByName(outputBinding);
        // The output column's type selects how each predicted double is converted before it is
        // written.
        this.outputConversionStrategy = NumberConversionStrategies.createStrategy(outputColumn.getType());

        this.errorBindings = new HashMap<>();

        for (MetricBinding metricBinding : metricBindings) {
            DoubleBinding errorBinding = StepCreationHelper.createDoubleBinding(targetEndpoint, metricBinding.getErrorBinding(), AccessMode.WRITE);
            errorBindings.put(metricBinding.getMetricName(), errorBinding);
        }

        this.modelBinding = StepCreationHelper.createStringWrBinding(targetEndpoint, modelBinding);

        // A null keyNames list yields no key bindings, so no keys are written.
        for (String key : Optional.ofNullable(keyNames).orElse(Collections.emptyList())) {
            keyBindings.add(StepCreationHelper.createBinding(outFormat, key, AccessMode.WRITE, null));
        }
        this.logger = logger;
    }

    public IRecord createOutputRecord() {
        return outFormat.createNewRecord();
    }

    /**
     * recordNumber is the zero-based index into the predicted list, so index 0 writes the first
     * predicted value as record 1.
     */
    public void addOutputToRecord(IRecord rec, Evaluation<List<Double>, ?> evaluation, int recordNumber) {
        outputRecordNumber(rec, recordNumber);
        outputPredicted(rec, evaluation.getPredicted().get(recordNumber));
        outputErrors(rec, evaluation.getErrors());
        outputModel(rec, evaluation.getModel(), evaluation.getParams());
    }

    /**
     * keys[i] goes to the i-th key binding, so keys needs at least as many entries as there are
     * key names.
     */
    public void addKeysToRecord(IRecord rec, Object[] keys) {
        for (int i = 0; i < keyBindings.size(); i++) {
            keyBindings.get(i).set(rec, keys[i]);
        }
    }

    private void outputRecordNumber(IRecord rec, int recordNumber) {
        if (recordNumberBinding != null) {
            recordNumberBinding.set(rec, recordNumber + 1); // numbering starts at 1
        }
    }

    /**
     * The conversion adapts the double to the output column's type.
     */
    private void outputPredicted(IRecord rec, Double result) {
        outBinding.set(rec, outputConversionStrategy.convert(result));
    }

    private void outputErrors(IRecord rec, Map<String, Double> errors) {
        for (Map.Entry<String, Double> error : errors.entrySet()) {

            BigDecimal bigDecimalError;
            try {
                // BigDecimal.valueOf throws on NaN or infinite values, and unboxing a null value
                // throws as well; such errors are written as null.
                bigDecimalError = BigDecimal.valueOf(error.getValue());
            } catch (Exception e) {
                logger.warn("Unable to compute error value.");
                bigDecimalError = null;
            }

            BigDecimal finalBigDecimalError = bigDecimalError;
            // Metrics without a configured binding are skipped silently.
            Optional.ofNullable(errorBindings.get(error.getKey())).ifPresent(b -> b.set(rec, finalBigDecimalError));
        }
    }

    private void outputModel(IRecord rec, PredictionModel model, PredictionModelParams params) {
        // Writes nothing when no model column was bound.
        if (modelBinding != null) {
            String serializedModel;
            try {
                serializedModel = TimeSeriesModelInfoSerializer.serialize(model, params);
            } catch (IOException e) {
                // A failed serialization still writes a value, a fixed marker, so the record is
                // emitted anyway.
                serializedModel = "FAILED_TO_SERIALIZE";
            }
            modelBinding.set(rec, serializedModel);
        }
    }
}
