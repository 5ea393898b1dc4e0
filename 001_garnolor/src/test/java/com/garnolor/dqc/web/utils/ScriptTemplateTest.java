/*
 * Checks that a value containing $1, which a regex replacement would read as a group reference, is
 * inserted into the script literally; the assertion message is the script, so a failure shows it.
 */
package com.garnolor.dqc.web.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

public class ScriptTemplateTest {

    @Test
    void valueWithDollarSignIsInsertedAsItIs() {
        ScriptTemplate template = new ScriptTemplate(getClass().getClassLoader(), "com/garnolor/dqc/web/page/elements/treeScript.js");
        String script = template.process(Collections.singletonMap("treeId", "price$1"));
        assertTrue(script.contains("var treeId = \"price$1\";"), script);
    }
}
