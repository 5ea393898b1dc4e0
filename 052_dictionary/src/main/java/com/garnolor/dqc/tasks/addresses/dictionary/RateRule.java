/*
 * Configuration bean for a rating rule, holding lists of component names that are exact, missing
 * or different, two optional flags and a required classification label. getClassific derives one
 * of the four label constants from the component counts alone.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.commons.annotations.Required;

public class RateRule {

    public static final String ONE = "velmi dobrá";
    public static final String TWO = "dobrá";
    public static final String THREE = "méně dobrá";
    public static final String FOUR = "špatná";

    /**
     * These default to empty arrays, so the length checks in getClassific work when the setters
     * are never called.
     */
    private String[] exactComponents = new String[0];
    private String[] missingComponents = new String[0];

    private ComponentDifference[] differentComponents = new ComponentDifference[0];
    private String classification;
    private Boolean unknown;
    private Boolean possibleComponent;

    @Required
    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public ComponentDifference[] getDifferentComponents() {
        return differentComponents;
    }

    public void setDifferentComponents(ComponentDifference[] differentComponents) {
        this.differentComponents = differentComponents;
    }

    public String[] getExactComponents() {
        return exactComponents;
    }

    public void setExactComponents(String[] exactComponents) {
        this.exactComponents = exactComponents;
    }

    public String[] getMissingComponents() {
        return missingComponents;
    }

    public void setMissingComponents(String[] missingComponents) {
        this.missingComponents = missingComponents;
    }

    public Boolean getPossibleComponent() {
        return possibleComponent;
    }

    public void setPossibleComponent(Boolean possibleComponent) {
        this.possibleComponent = possibleComponent;
    }

    public Boolean getUnknown() {
        return unknown;
    }

    public void setUnknown(Boolean unknown) {
        this.unknown = unknown;
    }

    /**
     * The checks run in order and the first match wins; only the number of exact components and
     * whether the other two lists are empty matter. One exact and nothing else gives ONE; one
     * exact plus one missing gives TWO; three exact gives THREE whatever else is listed; none
     * exact gives FOUR.
     */
    private String getClassific() {
        if (exactComponents.length == 1 && missingComponents.length == 0 && differentComponents.length == 0) {
            // exactly one correct component, no missing or different components
            return ONE;
        } else if (exactComponents.length == 1) {
            // exactly one exact component, missing or different may be present
            return TWO;
        } else if (exactComponents.length > 1) {
            return THREE;
        } else if (exactComponents.length == 0) {
            return FOUR;
        } else {
            // no classification specified
            return null;
        }
    }

}
