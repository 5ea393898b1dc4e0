/*
 * Validates annotated configuration beans through ValidationUtils.validateRecursive and compares
 * the reported messages as "path key args" strings. Config carries one property per annotation
 * under test, with defaults that pass every rule, so each test breaks only the properties it
 * checks. The validate helper builds a fresh ModelMessages and ValidationContext per call,
 * optionally with a validator filter, and asserts that every reported key exists in the validation
 * message bundle. The nested groups cover the single rules first and then the walk through nested
 * beans, arrays, reference cycles and filters.
 */
package com.garnolor.dqc.model.validation;

import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Port;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.filters.AnnotationValidatorFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Property validation through {@link ValidationUtils#validateRecursive}, the way step and
 * server configurations are validated.
 */
public class ValidationUtilsTest {

    /** Bundle the validators' message keys are resolved in. */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.garnolor.dqc.model.validation.Messages");

    /** Source of the allowed modes, named by the value list annotation. */
    public static Collection<String> modes() {
        // The ValueList annotations name this method by its fully qualified class and method name
        // as the source of allowed values, here "fast" and "slow".
        return Arrays.asList("fast", "slow");
    }

    /** Configuration bean with annotated properties. */
    public static class Config {
        /**
         * Every default satisfies its property's rule, which validConfigGivesNoMessages relies on;
         * "ignored" stays null although it is required.
         */
        private String name = "job";
        private Integer count = 5;
        private Integer minimum = 0;
        private String mode = "fast";
        private String kind = "slow";
        private Integer port = 8080;
        private String ignored;
        private Config child;
        private Config[] items;

        @Required
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        /**
         * Both bounds are inclusive: 1 and 10 pass, 0 and 11 fail.
         */
        @Range(lowerBound = 1, upperBound = 10)
        public Integer getCount() { return count; }
        public void setCount(Integer count) { this.count = count; }

        /**
         * Only a lower bound is set, so a failure is reported with the low-only key and just that
         * bound as argument.
         */
        @Range(lowerBound = 0)
        public Integer getMinimum() { return minimum; }
        public void setMinimum(Integer minimum) { this.minimum = minimum; }

        /**
         * Case is ignored here, so "FAST" is accepted for this property.
         */
        @ValueList(source = "com.garnolor.dqc.model.validation.ValidationUtilsTest.modes", caseInsensitive = true)
        public String getMode() { return mode; }
        public void setMode(String mode) { this.mode = mode; }

        /**
         * Without caseInsensitive the comparison is exact, so "SLOW" fails while "slow" passes.
         */
        @ValueList(source = "com.garnolor.dqc.model.validation.ValidationUtilsTest.modes")
        public String getKind() { return kind; }
        public void setKind(String kind) { this.kind = kind; }

        /**
         * Valid ports range from 1 to 65535, both ends inclusive.
         */
        @Port
        public Integer getPort() { return port; }
        public void setPort(Integer port) { this.port = port; }

        @Required
        @DoNotValidate
        public String getIgnored() { return ignored; }
        public void setIgnored(String ignored) { this.ignored = ignored; }

        /**
         * Bean-valued properties are validated in turn, their messages prefixed with the property
         * path, for example "/child/name".
         */
        public Config getChild() { return child; }
        public void setChild(Config child) { this.child = child; }

        /**
         * Array items are validated one by one with the index in the path, for example
         * "/items[1]/count".
         */
        public Config[] getItems() { return items; }
        public void setItems(Config[] items) { this.items = items; }
    }

    /**
     * A null filter runs every validator; the element and the two other context arguments are
     * fixed, so only the configuration and the filter change.
     */
    private static List<String> validate(Config config, IValidatorFilter filter) {
        ModelMessages msgs = new ModelMessages();
        ValidationContext ctx = new ValidationContext(msgs, new MessageModelElement(), null, null, filter);
        ValidationUtils.validateRecursive(config, null, ctx);
        List<String> out = new ArrayList<>();
        for (ModelMessage m : msgs.getMessages()) {
            // every key a validator reports must be shipped in the bundle
            assertEquals(true, MESSAGES.containsKey(m.getKey()), "missing message " + m.getKey());
            // Each message becomes a "path key args" string, for example "/port
            // validator.invalid_port []" for a port of 0.
            out.add(m.getPath() + " " + m.getKey() + " " + Arrays.toString(m.getArgs()));
        }
        return out;
    }

    private static List<String> validate(Config config) {
        return validate(config, null);
    }

    @Test
    void validConfigGivesNoMessages() {
        assertEquals(List.of(), validate(new Config()));
    }

    @Nested
    class Rules {

        @Test
        void requiredRejectsNullAndEmpty() {
            Config c = new Config();
            c.setName(null);
            // A null name and an empty name are told apart by two different keys, each with the
            // property name as argument.
            assertEquals(List.of("/name validator.element_required [name]"), validate(c));
            c.setName("");
            assertEquals(List.of("/name validator.element_required_nonempty [name]"), validate(c));
        }

        @Test
        void rangeBoundsAreInclusiveAndOpenSideIsNotNamed() {
            Config c = new Config();
            c.setCount(10);
            assertEquals(List.of(), validate(c));
            c.setCount(11);
            // Count 11 exceeds the upper bound, and the message names both bounds, 1 and 10.
            assertEquals(List.of("/count validator.invalid_range_value [1, 10]"), validate(c));
            c.setCount(1);
            // Count is reset to a valid value first, so the only message comes from minimum -1,
            // below its bound of 0.
            c.setMinimum(-1);
            assertEquals(List.of("/minimum validator.invalid_range_value_low [0]"), validate(c));
        }

        @Test
        void valueListIgnoresCaseOnlyWhenAsked() {
            Config c = new Config();
            c.setMode("FAST");
            c.setKind("SLOW");
            // Mode "FAST" passes through the case-insensitive list, while kind "SLOW" fails; the
            // arguments are the property name and the rejected value.
            assertEquals(List.of("/kind validation.value_not_in_list [kind, SLOW]"), validate(c));
            c.setKind("slow");
            c.setMode("medium");
            assertEquals(List.of("/mode validation.value_not_in_list [mode, medium]"), validate(c));
        }

        @Test
        void portOutsideOneTo65535IsRejected() {
            Config c = new Config();
            c.setPort(65535);
            assertEquals(List.of(), validate(c));
            c.setPort(0);
            // The port message takes no arguments, hence the empty brackets.
            assertEquals(List.of("/port validator.invalid_port []"), validate(c));
        }
    }

    @Nested
    class Traversal {

        @Test
        void nestedBeansAndArrayItemsAreValidatedWithTheirPaths() {
            Config child = new Config();
            child.setName(null);
            Config bad = new Config();
            bad.setCount(0);
            Config root = new Config();
            root.setChild(child);
            root.setItems(new Config[] {new Config(), bad});
            // Messages come in the order child then items, and items[0], the default config,
            // reports nothing.
            assertEquals(List.of(
                    "/child/name validator.element_required [name]",
                    "/items[1]/count validator.invalid_range_value [1, 10]"), validate(root));
        }

        @Test
        void cyclesAreVisitedOnce() {
            Config root = new Config();
            root.setPort(0);
            // The root reaches itself through both child and items, yet its single bad port is
            // reported once, at the root path.
            root.setChild(root);
            root.setItems(new Config[] {root});
            assertEquals(List.of("/port validator.invalid_port []"), validate(root));
        }

        @Test
        void filteredValidatorsAreNotRun() {
            Config c = new Config();
            c.setName(null);
            c.setPort(0);
            // The filter excludes Required, so the null name goes unreported and only the port
            // rule fires.
            List<String> msgs = validate(c, new AnnotationValidatorFilter(new Class<?>[] {Required.class}));
            assertArrayEquals(new Object[] {"/port validator.invalid_port []"}, msgs.toArray());
        }
    }
}
