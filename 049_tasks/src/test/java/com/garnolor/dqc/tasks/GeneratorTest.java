/*
 * Runs the gen, multi and genDep steps of generator.plan through PlanSteps and compares each
 * output end point with the expected rows. The third test drives ColumnGeneratorDate directly,
 * without a plan. Each PlanSteps is closed by try-with-resources.
 */
package com.garnolor.dqc.tasks;

import static com.garnolor.dqc.tasks.PlanSteps.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.tasks.generator.IColumnGenerator;
import com.garnolor.dqc.tasks.generator.beans.ColumnGeneratorDateFormat;
import com.garnolor.dqc.tasks.generator.generators.ColumnGeneratorDate;

import java.io.File;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test data: records generated from column generators, and child records generated for each
 * input record.
 */
class GeneratorTest {

    /**
     * A fresh folder is created per test and handed to PlanSteps.
     */
    @TempDir
    File dir;

    @Test
    void recordsAreGeneratedAndMultiplied() throws Exception {
        // gen takes no input, given as an empty map, and emits three rows with ids 5, 6 and 7 and
        // a constant colour.
        try (PlanSteps plan = new PlanSteps(dir, "generator.plan")) {
            assertEquals(List.of(row("id", 5, "color", "red"), row("id", 6, "color", "red"), row("id", 7, "color", "red")),
                    plan.run("gen", Map.of()).get("out"));

            // each parent passes and gets two children with its columns and the generated ones
            Map<String, List<Map<String, Object>>> multi = plan.run("multi", List.of(row("name", "a"), row("name", "b")));
            // Parents pass through unchanged. In the children, n keeps counting across parents as
            // BigInteger, 1 and 2 for a and 3 and 4 for b, instead of restarting for each parent.
            assertEquals(List.of(row("name", "a"), row("name", "b")), multi.get("out_parent"));
            assertEquals(List.of(row("name", "a", "child", "A", "n", BigInteger.ONE), row("name", "a", "child", "A", "n", BigInteger.TWO),
                    row("name", "b", "child", "B", "n", BigInteger.valueOf(3)), row("name", "b", "child", "B", "n", BigInteger.valueOf(4))),
                    multi.get("out_child"));
        }
    }

    @Test
    void expressionReadsTheColumnsGeneratedBeforeIt() throws Exception {
        try (PlanSteps plan = new PlanSteps(dir, "generator.plan")) {
            // code is derived from the id generated before it: id 5 gives "c5".
            assertEquals(List.of(row("id", 5, "code", "c5"), row("id", 6, "code", "c6")), plan.run("genDep", Map.of()).get("out"));
        }
    }

    @Test
    void dateFormatOfZeroWeightIsNeverPicked() throws Exception {
        // year has a null frequency and day has frequency 0. "yyyy" gives 4 characters and
        // "dd.MM.yyyy" gives 10, so the length check on 239 shows that only year is ever picked.
        ColumnGeneratorDateFormat year = new ColumnGeneratorDateFormat();
        year.setFormat("yyyy");
        year.setFrequency(null);
        ColumnGeneratorDateFormat day = new ColumnGeneratorDateFormat();
        day.setFormat("dd.MM.yyyy");
        day.setFrequency(0);
        ColumnGeneratorDate gen = new ColumnGeneratorDate();
        gen.setFormats(new ColumnGeneratorDateFormat[] {year, day});
        // The runtime is created with both arguments null.
        IColumnGenerator.IColumnGeneratorRuntime rt = gen.createRuntime(null, null);
        for (int i = 0; i < 50; i++) {
            assertEquals(4, ((String) rt.generateValue()).length());
        }
    }
}
