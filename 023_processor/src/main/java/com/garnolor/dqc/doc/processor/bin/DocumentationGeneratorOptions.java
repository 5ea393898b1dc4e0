/*
 * Bean that Getopt fills from the command line with four flags choosing which element kinds to
 * generate, the output directory, and an optional comma-separated list of element class names.
 * Flags left unset stay false and unset strings stay null.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class DocumentationGeneratorOptions {
    private String elementClassNames;
    private String outputDir;
    private boolean generateSteps;
    private boolean generateTasks;
    private boolean generateServerComponents;
    private boolean generateGeneralElements;

    @OptionName("outputDir")
    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    @OptionName("generateSteps")
    public boolean isGenerateSteps() {
        return generateSteps;
    }

    public void setGenerateSteps(boolean generateSteps) {
        this.generateSteps = generateSteps;
    }

    @OptionName("generateTasks")
    public boolean isGenerateTasks() {
        return generateTasks;
    }

    public void setGenerateTasks(boolean generateTasks) {
        this.generateTasks = generateTasks;
    }

    @OptionName("generateServerComponents")
    public boolean isGenerateServerComponents() {
        return generateServerComponents;
    }

    @OptionName("generateGeneralElements")
    public boolean isGenerateGeneralElements() {
        return generateGeneralElements;
    }

    public void setGenerateGeneralElements(boolean generateGeneralElements) {
        this.generateGeneralElements = generateGeneralElements;
    }

    public void setGenerateServerComponents(boolean generateServerComponents) {
        this.generateServerComponents = generateServerComponents;
    }

    public String getElementClassNames() {
        return elementClassNames;
    }

    @OptionName("elementClassNames")
    public void setElementClassNames(String elementClassNames) {
        this.elementClassNames = elementClassNames;
    }

    /**
     * Splits the raw list on commas and trims each name into a set, so duplicates collapse and
     * order is lost. For example, " A.class, B.class,A.class" gives {A.class, B.class}. Without
     * the option the result is an empty set rather than null.
     */
    public static Set<String> getElementClassNames(DocumentationGeneratorOptions options) {
        Set<String> classNames = new HashSet<>();
        String classesString = options.getElementClassNames();

        if (classesString != null) {
            for (String className : StringUtil.split(classesString, ',')) {
                classNames.add(className.trim());
            }
        }
        return classNames;
    }
}
