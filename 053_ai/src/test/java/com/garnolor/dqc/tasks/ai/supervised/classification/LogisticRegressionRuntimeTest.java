/*
 * All three tests share trainAndClassify. It builds one five-column format, configures a trainer
 * step that standard-normalizes size, one-hot encodes colour and targets label, and a classifier
 * that reads the same model file. Both steps run through a StepRuntimeDriver rooted at tmp,
 * trainer first. The tests differ only in the trainer and the model path: liblinear with an
 * absolute path, XGBoost with a learning rate of 0.5, and liblinear with a relative path that must
 * resolve under tmp.
 */
package com.garnolor.dqc.tasks.ai.supervised.classification;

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
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionLiblinearTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.classification.definition.LogisticRegressionXgboostTrainerConfig;
import com.garnolor.dqc.tasks.ai.supervised.columns.ClassifyingFeatureConfig;
import com.garnolor.dqc.tasks.ai.supervised.columns.TrainingFeatureConfig;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;
import com.garnolor.dqc.tasks.ai.transformation.normalization.definition.StandardNormalizationTransformation;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logistic regression driven through its steps: the trainer z-scores a size, one-hot encodes a colour, trains on
 * text labels with liblinear or XGBoost and saves the model; the classifier loads it and labels new records with a
 * probability.
 */
class LogisticRegressionRuntimeTest {

    /**
     * Serves both as the driver's root folder (715) and as the place for the model files.
     */
    @TempDir
    Path tmp;

    @Test
    void trainsOnTextLabelsAndClassifiesNewRecords() throws Exception {
        // An absolute path inside tmp.
        trainAndClassify(tmp.resolve("model.json").toString(), liblinear());
    }

    @Test
    void trainsWithXgboostAndClassifiesNewRecords() throws Exception {
        LogisticRegressionXgboostTrainerConfig xgboost = new LogisticRegressionXgboostTrainerConfig();
        // Only the learning rate is set; the other XGBoost settings keep their defaults.
        xgboost.setLearningRate(0.5);
        trainAndClassify(tmp.resolve("model.json").toString(), xgboost);
    }

    @Test
    void resolvesRelativeModelFileInPlanFileSystem() throws Exception {
        // trainer and classifier both resolve a relative name in the plan's folder, not the working folder
        Files.createDirectories(tmp.resolve("out"));
        // The out folder is created beforehand on 663.
        trainAndClassify("out/lr.json", liblinear());
        // The file has to exist under tmp, which shows it was resolved against the driver's root
        // and not the working folder.
        assertTrue(Files.isRegularFile(tmp.resolve("out/lr.json")));
    }

    private static LogisticRegressionLiblinearTrainerConfig liblinear() {
        LogisticRegressionLiblinearTrainerConfig liblinear = new LogisticRegressionLiblinearTrainerConfig();
        // liblinear's cost of constraint violation (C) is 100 and its stopping tolerance is 0.001.
        liblinear.setCostOfConstraintsViolation(100);
        liblinear.setEpsilon(0.001);
        return liblinear;
    }

    private void trainAndClassify(String modelFile, LogisticRegressionTrainerConfig trainerConfig) throws Exception {
        // One format serves both steps: label is the training target, and cls and prob are the
        // classifier's outputs.
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "size", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "colour", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "label", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "cls", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "prob", AccessMode.RW));
        fmt.lock();

        LogisticRegressionTrainerStepConfig trainer = new LogisticRegressionTrainerStepConfig();
        trainer.getEndpoints()[0].setRecordFormat(fmt);
        trainer.setClassificationType(trainerConfig);
        trainer.setFeatureConfigs(new TrainingFeatureConfig[] {
                trainingFeature(trainer, 0, "size", new StandardNormalizationTransformation()),
                trainingFeature(trainer, 1, "colour", new OneHotEncodingTransformation())});
        ExpressionWrapper target = new ExpressionWrapper("label");
        // The path ties the expression to the trainer's targetColumn property. onPropertiesChanged
        // on 694 comes after every setter.
        target.setPropertyContext(trainer, "targetColumn");
        trainer.setTargetColumn(target);
        trainer.setOutputModelFile(modelFile);
        trainer.onPropertiesChanged();

        List<IRecord> training = new ArrayList<>();
        // Sizes 1 to 9 without 5 give 8 records: 1 to 4 are "small" and 6 to 9 are "large". Colour
        // is red for even sizes and blue for odd ones, so each class has two of each colour and
        // only size separates them.
        for (int size = 1; size <= 9; size++) {
            if (size == 5) {
                continue;
            }
            // Sizes are given as BigDecimal for the FLOAT column.
            training.add(StepRuntimeDriver.record(trainer.getEndpoints()[0], Map.of("size", BigDecimal.valueOf(size),
                    "colour", size % 2 == 0 ? "red" : "blue", "label", size < 5 ? "small" : "large")));
        }

        LogisticRegressionClassifierConfig classifier = new LogisticRegressionClassifierConfig();
        classifier.getEndpoints()[0].setRecordFormat(fmt);
        // The features match the trainer's names and order, but no transformations are set here.
        classifier.setFeatureConfigs(new ClassifyingFeatureConfig[] {
                classifyingFeature(classifier, 0, "size"), classifyingFeature(classifier, 1, "colour")});
        classifier.setOutClassificationColumn("cls");
        classifier.setOutProbabilityColumn("prob");
        // Reads the same file the trainer writes, so the classifier is created on 722 only after
        // the trainer has run on 716.
        classifier.setModelFile(modelFile);
        classifier.onPropertiesChanged();

        List<Map<String, Object>> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            driver.create(trainer).run(Map.of("in", training));

            // 1.5 lies among the small sizes and 8.5 among the large ones.
            List<IRecord> fresh = List.of(
                    StepRuntimeDriver.record(classifier.getEndpoints()[0], Map.of("size", new BigDecimal("1.5"), "colour", "red")),
                    // a colour not seen in training encodes as all zeros and is still classified
                    StepRuntimeDriver.record(classifier.getEndpoints()[0], Map.of("size", new BigDecimal("8.5"), "colour", "green")));
            for (IRecord r : driver.create(classifier).run(Map.of("in", fresh)).get("out")) {
                out.add(StepRuntimeDriver.values(fmt, r));
            }
        }
        // One output per input, in input order, since the assertions go by index.
        assertEquals(2, out.size());
        assertEquals("small", out.get(0).get("cls"));
        assertEquals("large", out.get(1).get("cls"));
        for (Map<String, Object> row : out) {
            // The probability comes back as BigDecimal, and above 0.5 means the probability of the
            // label that was chosen.
            double probability = ((BigDecimal) row.get("prob")).doubleValue();
            assertTrue(probability > 0.5 && probability <= 1.0, "probability " + probability);
        }
    }

    private static TrainingFeatureConfig trainingFeature(IProcessStepConfig step, int index, String column,
                                                         SupervisedFeatureTransformation transformation) {
        TrainingFeatureConfig feature = new TrainingFeatureConfig();
        feature.setFeatureName(column);
        // The path names where the expression sits among the step's properties, using the same
        // index as the feature in the array.
        feature.setFeatureColumn(column(step, column, "featureConfigs[" + index + "]/featureColumn/expression"));
        feature.setTransformations(new SupervisedFeatureTransformation[] {transformation});
        return feature;
    }

    private static ClassifyingFeatureConfig classifyingFeature(IProcessStepConfig step, int index, String column) {
        ClassifyingFeatureConfig feature = new ClassifyingFeatureConfig();
        feature.setFeatureName(column);
        feature.setFeatureColumn(column(step, column, "featureConfigs[" + index + "]/featureColumn/expression"));
        return feature;
    }

    /**
     * Each expression is just the column name, bound to its step and property path before it is
     * wrapped in a SimpleFeatureColumn.
     */
    private static SimpleFeatureColumn column(IProcessStepConfig step, String expression, String path) {
        ExpressionWrapper wrapper = new ExpressionWrapper(expression);
        wrapper.setPropertyContext(step, path);
        SimpleFeatureColumn column = new SimpleFeatureColumn();
        column.setExpression(wrapper);
        return column;
    }
}
