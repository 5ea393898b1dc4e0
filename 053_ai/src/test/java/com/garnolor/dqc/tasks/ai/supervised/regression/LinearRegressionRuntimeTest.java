/*
 * Trains a linear regression step on six records of y = 3x + 2, runs a predictor step on two new x
 * values and checks the predictions. One test swaps in an XGBoost trainer, one uses a relative
 * model path, and one runs an imputer trainer on its own. trainAndPredict builds both step
 * configurations over one record format with columns x, y and pred. It runs the trainer first in a
 * StepRuntimeDriver rooted at the temporary folder, then the predictor in the same driver, so the
 * model file the trainer writes is there when the predictor reads it.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.ai.commons.steps.column.SimpleFeatureColumn;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.ai.supervised.SupervisedFeatureTransformation;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionOlsTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.regression.definition.LinearRegressionXgboostTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.imputing.ImputerTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.imputing.columns.ImputerFeatureTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.imputing.definition.ValueImputingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.MinMaxScalingTransformation;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Linear regression driven through its steps: the trainer scales the feature, fits y = 3x + 2 by least squares (or
 * boosts trees with XGBoost) on the records it gets and saves the model; the predictor loads the model, scales new
 * records the same way and writes the predictions.
 */
class LinearRegressionRuntimeTest {

    /**
     * Root folder of every driver in these tests; model files and relative paths end up under it.
     */
    @TempDir
    Path tmp;

    @Test
    void trainsModelAndPredictsNewRecords() throws Exception {
        // Min-max scaling over the training range 1..6 gives s = (x - 1) / 5, and the fitted line
        // becomes y = 15s + 5. For x = 2.5, s = 0.3 and 4.5 + 5 = 9.5. For x = 10, s = 1.8 and 27
        // + 5 = 32. The data lie exactly on the line, so the fit is checked to 1e-9.
        List<Double> predictions = trainAndPredict(tmp.resolve("model.json").toString(), new LinearRegressionOlsTrainerConfig());
        assertEquals(9.5, predictions.get(0), 1e-9);
        // beyond the training range the scaled feature exceeds 1 and the line goes on
        assertEquals(32.0, predictions.get(1), 1e-9);
    }

    @Test
    void trainsWithXgboostAndKeepsTheOrderOfPredictions() throws Exception {
        List<Double> predictions = trainAndPredict(tmp.resolve("model.json").toString(), new LinearRegressionXgboostTrainerConfig());
        // Tree ensembles give piecewise-constant predictions rather than the exact line, so only
        // the order is checked: x = 2.5 must score below x = 10.
        assertTrue(predictions.get(0) < predictions.get(1), "predictions " + predictions);
    }

    @Test
    void resolvesRelativeModelFileInPlanFileSystem() throws Exception {
        // trainer and predictor both resolve a relative name in the plan's folder, not the working folder
        Files.createDirectories(tmp.resolve("out"));
        // The model path is relative here; the assertion that the file sits under tmp/out shows it
        // was resolved against the driver's folder.
        trainAndPredict("out/lr.json", new LinearRegressionOlsTrainerConfig());
        assertTrue(Files.isRegularFile(tmp.resolve("out/lr.json")));
    }

    @Test
    void valueImputerTrainerWithoutResultColumnPassesRecordsThrough() throws Exception {
        // The format has only x and the trainer gets no result column, so each record is expected
        // to leave the step as it came.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "x", AccessMode.RW));
        fmt.lock();
        ImputerTrainerConfig trainer = new ImputerTrainerConfig();
        trainer.getEndpoints()[0].setRecordFormat(fmt);
        ImputerFeatureTrainerConfig feature = new ImputerFeatureTrainerConfig();
        feature.setFeatureName("x");
        feature.setSourceColumn("x");
        feature.setImputer(new ValueImputingTransformation());
        trainer.setFeatureConfigs(new ImputerFeatureTrainerConfig[] {feature});
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            List<IRecord> in = List.of(StepRuntimeDriver.record(trainer.getEndpoints()[0], Map.of("x", BigDecimal.ONE)));
            // Records go in on port in and are read from out; one record in must give one record
            // with x still 1.
            List<IRecord> out = driver.create(trainer).run(Map.of("in", in)).get("out");
            assertEquals(1, out.size());
            assertEquals(BigDecimal.ONE, StepRuntimeDriver.values(fmt, out.get(0)).get("x"));
        }
    }

    /**
     * Returns the predictions for x = 2.5 and x = 10 in that order, after asserting there are
     * exactly two. trainerConfig picks the fitting method, and modelFile may be absolute or
     * relative to tmp.
     */
    private List<Double> trainAndPredict(String modelFile, LinearRegressionTrainerConfig trainerConfig) throws Exception {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : new String[] {"x", "y", "pred"}) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, c, AccessMode.RW));
        }
        fmt.lock();

        LinearRegressionTrainerStepConfig trainer = new LinearRegressionTrainerStepConfig();
        // Training records use the shared format: y is the target, x the only feature, and pred
        // stays empty while training.
        trainer.getEndpoints()[0].setRecordFormat(fmt);
        trainer.setTrainerConfiguration(trainerConfig);
        TrainingFeatureConfig feature = new TrainingFeatureConfig();
        feature.setFeatureName("x");
        feature.setFeatureColumn(column(trainer, "x", "featureConfigs[0]/featureColumn/expression"));
        // MinMax scaling is fitted only on the trainer side. The predictor feature gets no
        // transformation of its own, so the exact 9.5 and 32 show that the scaling comes with the
        // saved model.
        feature.setTransformations(new SupervisedFeatureTransformation[] {new MinMaxScalingTransformation()});
        trainer.setFeatureConfigs(new TrainingFeatureConfig[] {feature});
        ExpressionWrapper target = new ExpressionWrapper("y");
        target.setPropertyContext(trainer, "targetColumn");
        trainer.setTargetColumn(target);
        trainer.setOutputModelFile(modelFile);
        // Called once all setters are done and before the config is handed to the driver; the
        // predictor config is finished the same way.
        trainer.onPropertiesChanged();

        List<IRecord> training = new ArrayList<>();
        // Six exact points of y = 3x + 2, from (1, 5) to (6, 20).
        for (int x = 1; x <= 6; x++) {
            training.add(StepRuntimeDriver.record(trainer.getEndpoints()[0],
                    Map.of("x", BigDecimal.valueOf(x), "y", BigDecimal.valueOf(3 * x + 2))));
        }

        LinearRegressionClassifierConfig predictor = new LinearRegressionClassifierConfig();
        predictor.getEndpoints()[0].setRecordFormat(fmt);
        ClassifyingFeatureConfig predictFeature = new ClassifyingFeatureConfig();
        predictFeature.setFeatureName("x");
        predictFeature.setFeatureColumn(column(predictor, "x", "featureConfigs[0]/featureColumn/expression"));
        predictor.setFeatureConfigs(new ClassifyingFeatureConfig[] {predictFeature});
        predictor.setOutRegressionColumn("pred");
        predictor.setModelFile(modelFile);
        predictor.onPropertiesChanged();

        List<Double> predictions = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            // The trainer run completes before the predictor step is created, so the model file
            // exists by the time the predictor runs; the trainer's own output is not inspected.
            driver.create(trainer).run(Map.of("in", training));

            List<IRecord> fresh = List.of(
                    StepRuntimeDriver.record(predictor.getEndpoints()[0], Map.of("x", new BigDecimal("2.5"))),
                    StepRuntimeDriver.record(predictor.getEndpoints()[0], Map.of("x", BigDecimal.TEN)));
            // Each prediction is read as a BigDecimal from pred, in output order, which callers
            // take to match the order of fresh.
            for (IRecord r : driver.create(predictor).run(Map.of("in", fresh)).get("out")) {
                predictions.add(((BigDecimal) StepRuntimeDriver.values(fmt, r).get("pred")).doubleValue());
            }
        }
        assertEquals(2, predictions.size());
        return predictions;
    }

    /**
     * Wraps an expression text for a feature column and binds it to its property path on the given
     * step, the same way the target column is bound.
     */
    private static SimpleFeatureColumn column(IProcessStepConfig step, String expression, String path) {
        ExpressionWrapper wrapper = new ExpressionWrapper(expression);
        wrapper.setPropertyContext(step, path);
        SimpleFeatureColumn column = new SimpleFeatureColumn();
        column.setExpression(wrapper);
        return column;
    }
}
