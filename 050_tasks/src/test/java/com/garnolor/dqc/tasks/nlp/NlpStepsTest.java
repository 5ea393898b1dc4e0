/*
 * Trains OpenNLP sentence and name models from generated lines through the trainer steps, then
 * checks what the splitting steps emit for one short text. It also checks both stemmer steps on
 * one word each. train feeds each line as a record with a single "line" column. split sets the
 * input and output columns by reflection, so it works with any step class that has those setters,
 * and turns each output record into "value" or "value tag". Every model file is named relative to
 * the temporary folder that each driver gets as its root.
 */
package com.garnolor.dqc.tasks.nlp;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import opennlp.tools.tokenize.TokenSampleStream;
import opennlp.tools.tokenize.TokenizerFactory;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.CollectionObjectStream;
import opennlp.tools.util.TrainingParameters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NLP steps driven through their runtimes: the trainers write models from the records they get,
 * and the steps that use the models split and tag the records they get.
 */
class NlpStepsTest {

    /**
     * Names and places are picked by index modulo 6, which varies the pairs across the 60 rounds.
     */
    private static final String[] NAMES = {"Anna", "Peter", "Maria", "John", "Eva", "Paul"};
    private static final String[] PLACES = {"Prague", "London", "Vienna", "Berlin", "Paris", "Rome"};

    @TempDir
    Path tmp;

    @Test
    void trainedSentenceModelSplitsText() throws Exception {
        List<String> lines = new ArrayList<>();
        // 60 rounds of three lines give 180 training sentences. For i = 0 they are "Anna lives in
        // London.", "It rains there 2.5 days a week!" and "Does Maria like it?".
        for (int i = 0; i < 60; i++) {
            lines.add(NAMES[i % 6] + " lives in " + PLACES[(i + 1) % 6] + ".");
            // i % 5 + 2 runs from 2 to 6, so the numbers "2.5" to "6.5" give the model periods
            // that sit inside a sentence.
            lines.add("It rains there " + (i % 5 + 2) + ".5 days a week!");
            lines.add("Does " + NAMES[(i + 2) % 6] + " like it?");
        }
        SentenceTokenizerTrainer trainer = new SentenceTokenizerTrainer();
        // The model is written under this name and read back by the same name below.
        trainer.setModelFile("sentences.bin");
        train(trainer, lines);

        SentenceTokenizer cfg = new SentenceTokenizer();
        cfg.setModelFile("sentences.bin");
        // The expected list keeps the sentences in text order, and "3.5" must not be split.
        assertEquals(List.of("Eva lives in Rome.", "Does Paul like it?", "It rains there 3.5 days a week!"),
                split(cfg, "Eva lives in Rome. Does Paul like it? It rains there 3.5 days a week!"));
    }

    @Test
    void trainedNameModelFindsNames() throws Exception {
        // No step trains word models, so the tokenizer model the name finder needs is made here.
        List<String> tokens = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // OpenNLP token samples mark a boundary with <SPLIT> where no space separates tokens.
            // For i = 0 the line is "Yesterday Anna met John in Prague<SPLIT>.".
            tokens.add("Yesterday " + NAMES[i % 6] + " met " + NAMES[(i + 3) % 6] + " in " + PLACES[i % 6] + "<SPLIT>.");
            // Name samples put each person between <START:person> and <END>, with every token
            // separated by spaces, including the final period.
            names.add("Yesterday <START:person> " + NAMES[i % 6] + " <END> met <START:person> " + NAMES[(i + 3) % 6]
                    + " <END> in " + PLACES[i % 6] + " .");
        }
        TrainingParameters params = TrainingParameters.defaultParams();
        // A cutoff of 1 lowers the feature cutoff for this small training set.
        params.put(TrainingParameters.CUTOFF_PARAM, "1");
        try (OutputStream os = new FileOutputStream(new File(tmp.toFile(), "words.bin"))) {
            // The factory gets the language "en", no abbreviation dictionary, alphanumeric
            // optimisation turned off and no custom pattern.
            TokenizerME.train(new TokenSampleStream(new CollectionObjectStream<>(tokens)), new TokenizerFactory("en", null, false, null),
                    params).serialize(os);
        }
        NameFinderTrainer trainer = new NameFinderTrainer();
        trainer.setModelFile("names.bin");
        // The name model gets the same low cutoff.
        trainer.setCutoff(1);
        train(trainer, names);

        WordTokenizer words = new WordTokenizer();
        words.setModelFile("words.bin");
        // The word model has to split the period from "Berlin", as the <SPLIT> samples trained it
        // to.
        assertEquals(List.of("Yesterday", "Eva", "met", "Anna", "in", "Berlin", "."), split(words, "Yesterday Eva met Anna in Berlin."));

        NameFinder cfg = new NameFinder();
        cfg.setWordsModelFile("words.bin");
        cfg.setNamesModelFile("names.bin");
        cfg.setNameTagColumn("tag");
        // Only the two persons come back, one record each with "person" in "tag"; "Berlin" was
        // never marked in training.
        assertEquals(List.of("Eva person", "Anna person"), split(cfg, "Yesterday Eva met Anna in Berlin."));
    }

    /**
     * "Connections" becomes "Connect" with its capital kept, although the stemming strategies work
     * on lower-case words.
     */
    @Test
    void stemmersStemEachWordKeepingItsCase() throws Exception {
        EnglishStemmer english = new EnglishStemmer();
        assertEquals(List.of("Connect"), split(english, "Connections"));
        // When the aggressive flag is not set, the Czech step returns the shorter stem "Učite".
        CzechStemmer czech = new CzechStemmer();
        assertEquals(List.of("Učite"), split(czech, "Učitelkami"));
        // A new step is made so that only the aggressive flag differs from the first run; with the
        // flag off the result is "Učitelk".
        czech = new CzechStemmer();
        czech.setAggressiveStemming(false);
        assertEquals(List.of("Učitelk"), split(czech, "Učitelkami"));
    }

    /**
     * The trainer's output records are discarded; its result is the model file written under tmp.
     */
    private void train(NlpTrainerBase trainer, List<String> lines) throws Exception {
        ExpressionWrapper values = new ExpressionWrapper("line");
        // As the plan loader does, the expression learns its step and property.
        values.setPropertyContext(trainer, "/inputValues");
        trainer.setInputValues(values);
        StandardRecordFormat fmt = format("line");
        // All endpoints get the one-column format, and the first endpoint is taken as the input.
        for (EndPoint ep : trainer.getEndpoints()) {
            ep.setRecordFormat(fmt);
        }
        EndPoint in = trainer.getEndpoints()[0];
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            List<IRecord> recs = new ArrayList<>();
            for (String line : lines) {
                recs.add(StepRuntimeDriver.record(in, Collections.singletonMap("line", line)));
            }
            driver.create(trainer).run(Map.of("in", recs));
        }
    }

    /**
     * Runs the step on one record with the text in "text" and returns the "out" column of each
     * record that comes out, followed by its "tag" when there is one.
     */
    private List<String> split(IProcessStepConfig cfg, String text) throws Exception {
        // "tag" is present even for steps that never set it, so values.get("tag") is null and
        // nothing is appended.
        StandardRecordFormat fmt = format("text", "out", "tag");
        EndPoint in = cfg.getEndpoints()[0];
        in.setRecordFormat(fmt);
        // IProcessStepConfig has no such setters, so they are looked up on the concrete class. A
        // step without them fails with NoSuchMethodException.
        cfg.getClass().getMethod("setInputColumn", String.class).invoke(cfg, "text");
        cfg.getClass().getMethod("setOutputColumn", String.class).invoke(cfg, "out");
        List<String> out = new ArrayList<>();
        try (StepRuntimeDriver driver = new StepRuntimeDriver(RuntimeConfigurationHelper.createConfiguration(), tmp.toFile())) {
            IRecord rec = StepRuntimeDriver.record(in, Collections.singletonMap("text", text));
            // One record goes in, and each record on "out" becomes one list entry, so a text that
            // splits yields several entries.
            for (IRecord r : driver.create(cfg).run(Map.of("in", new ArrayList<>(List.of(rec)))).get("out")) {
                Map<String, Object> values = StepRuntimeDriver.values(fmt, r);
                out.add(values.get("out") + (values.get("tag") != null ? " " + values.get("tag") : ""));
            }
        }
        return out;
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
