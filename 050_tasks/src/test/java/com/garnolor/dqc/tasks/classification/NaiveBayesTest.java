/*
 * Two tests run the naive Bayes steps through StepRuntimeDriver inside a per-test temporary
 * folder. The first trains on six labelled colors, then points a classifier at the same "nb"
 * folder and expects red and blue to come out hot and cold, so the trainer must run before the
 * classifier is created. The second feeds two records of a continuous column and passes if
 * training throws nothing. The run helper opens a new driver for each step, and endpoint looks up
 * a step's endpoint by name.
 */
package com.garnolor.dqc.tasks.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.testing.StepRuntimeDriver;
import com.garnolor.dqc.tasks.classification.columns.TesterColumn;
import com.garnolor.dqc.tasks.classification.columns.TesterColumnDiscrete;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumn;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumnContinuous;
import com.garnolor.dqc.tasks.classification.columns.TrainerColumnDiscrete;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Naive Bayes driven through its runtimes: the trainer writes its lookups into the model folder
 * from the labelled records it gets, and the classifier reads them to label new records.
 */
class NaiveBayesTest {

    /**
     * JUnit gives each test its own empty folder, which is also the root handed to every driver,
     * so files written in one test are not seen by another.
     */
    @TempDir
    Path tmp;

    @Test
    void trainedModelClassifiesRecords() throws Exception {
        // The model folder is created before training, and the trainer is then given only its
        // relative name "nb".
        new File(tmp.toFile(), "nb").mkdirs();
        NaiveBayesTrainer trainer = new NaiveBayesTrainer();
        trainer.setFolder("nb");
        TrainerColumnDiscrete color = new TrainerColumnDiscrete();
        color.setName("color");
        // The trainer's single column is a discrete one named like the "color" input column.
        trainer.setColumns(new TrainerColumn[] {color});
        ExpressionWrapper label = new ExpressionWrapper("label");
        // Binding the expression to the trainer's "/classifications" property mirrors what loading
        // a plan does; the expression "label" names the column that holds each record's class.
        label.setPropertyContext(trainer, "/classifications");
        trainer.setClassifications(label);
        StandardRecordFormat trainFmt = format("color", "label");
        endpoint(trainer, "in").setRecordFormat(trainFmt);
        // Called only once the columns, the classification expression and the input format are all
        // set.
        trainer.onPropertiesChanged();
        // Each label has three records, and red appears only with hot while blue appears only with
        // cold. By raw counts, red gives P(red|hot) = 2/3 against 0 for cold, and blue gives the
        // reverse.
        String[][] samples = {{"red", "hot"}, {"red", "hot"}, {"orange", "hot"}, {"blue", "cold"}, {"blue", "cold"}, {"white", "cold"}};
        List<IRecord> in = new ArrayList<>();
        for (String[] s : samples) {
            in.add(StepRuntimeDriver.record(endpoint(trainer, "in"), Map.of("color", s[0], "label", s[1])));
        }
        // The returned records are ignored; what counts is what the trainer leaves in "nb".
        run(trainer, in);

        NaiveBayesClassifier classifier = new NaiveBayesClassifier();
        // Same relative folder as the trainer, so the classifier reads the lookups just written.
        classifier.setFolder("nb");
        TesterColumnDiscrete test = new TesterColumnDiscrete();
        test.setName("color");
        classifier.setColumns(new TesterColumn[] {test});
        classifier.setClassification("cls");
        // "cls" and "acc" must be columns of the input format, which is why the format below adds
        // them, with "acc" as FLOAT.
        classifier.setAccuracy("acc");
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "color", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "cls", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "acc", AccessMode.RW));
        fmt.lock();
        EndPoint cin = endpoint(classifier, "in");
        cin.setRecordFormat(fmt);
        // Plan validation copies the input column types to the columns before the run.
        classifier.setColumnTypes();
        List<IRecord> recs = new ArrayList<>();
        // Red comes before blue and the expected list is hot then cold, so the output must keep
        // input order.
        for (String c : new String[] {"red", "blue"}) {
            recs.add(StepRuntimeDriver.record(cin, Map.of("color", c)));
        }
        List<String> out = new ArrayList<>();
        // run returns the records for each output endpoint name, and only "out" is read.
        for (IRecord rec : run(classifier, recs).get("out")) {
            out.add(StepRuntimeDriver.values(fmt, rec).get("cls").toString());
        }
        assertEquals(List.of("hot", "cold"), out);
    }

    /**
     * There is no assertion: the test fails only if training throws.
     */
    @Test
    void trainsContinuousColumnFromTwoRecords() throws Exception {
        File folder = new File(tmp.toFile(), "nb");
        folder.mkdirs();
        NaiveBayesTrainer trainer = new NaiveBayesTrainer();
        // The index file is opened as a plain file, so the folder is given as an absolute path.
        trainer.setFolder(folder.getAbsolutePath());
        // The continuous column reads "age", which the format below declares as INTEGER.
        TrainerColumnContinuous age = new TrainerColumnContinuous();
        age.setName("age");
        trainer.setColumns(new TrainerColumn[] {age});
        ExpressionWrapper label = new ExpressionWrapper("label");
        label.setPropertyContext(trainer, "/classifications");
        trainer.setClassifications(label);
        StandardRecordFormat fmt = new StandardRecordFormat();
        fmt.addColumn(new ColumnInfo(DataTypeEnum.INTEGER, "age", AccessMode.RW));
        fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, "label", AccessMode.RW));
        fmt.lock();
        endpoint(trainer, "in").setRecordFormat(fmt);
        trainer.onPropertiesChanged();
        // Two values give (int) ln 2 = 0 bins; training must still finish.
        List<IRecord> in = List.of(
                StepRuntimeDriver.record(endpoint(trainer, "in"), Map.of("age", 20, "label", "young")),
                StepRuntimeDriver.record(endpoint(trainer, "in"), Map.of("age", 70, "label", "old")));
        run(trainer, in);
    }

    /**
     * Each call gets a fresh configuration and a driver rooted at tmp. Try-with-resources closes
     * the driver after the step has produced its output map.
     */
    private Map<String, List<IRecord>> run(IProcessStepConfig cfg, List<IRecord> in) throws Exception {
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            return driver.create(cfg).run(Map.of("in", in));
        }
    }

    /**
     * When no endpoint has the name, it throws with that name as the message instead of returning
     * null.
     */
    private static EndPoint endpoint(IProcessStepConfig cfg, String name) {
        for (EndPoint ep : cfg.getEndpoints()) {
            if (ep.getName().equals(name)) {
                return ep;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Every column is a read-write STRING added in the given order, and the format is locked
     * before it is returned.
     */
    private static StandardRecordFormat format(String... columns) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (String c : columns) {
            fmt.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }
}
