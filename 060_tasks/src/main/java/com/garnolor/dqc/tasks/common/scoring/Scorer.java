/*
 * Defines which score explanations a task can report and holds the user's scoring configuration
 * for them. The constructor collects the public static final ScoreExplanation constants of the
 * given classes, checks that no two share a bit or a key, and indexes them by key. Setters fill in
 * the score column, the explanation column and the entries; validate() then checks those entries
 * against the known keys. createInstance() turns the configuration into a ScorerInstance bound to
 * one record format, and getMaskFor() turns a comma-separated key list into the combined bit mask
 * that ScorerInstance.score() consumes.
 */
package com.garnolor.dqc.tasks.common.scoring;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Scorer implements IValidatedConfigElement {

    private String scoreTo;
    private String scoreColumn;
    private String explanationColumn;
    private ScoringEntry[] scoringEntries = new ScoringEntry[0];
    
    /**
     * Key to ScoreExplanation lookup built once from explanations; keys are unique because
     * hashExplanations rejects duplicates.
     */
    private final Map explanationsByKey;
    private final ScoreExplanation[] explanations;
    
    /**
     * Stored by the constructors but not read by any method here.
     */
    private final boolean required;
    
    public Scorer(Class scoredClass) {
        this(scoredClass, true);
    }
    
    public Scorer(Class scoredClass, boolean required) {
        this(new Class[] {scoredClass}, required);
    }
    
    /**
     * usedMask is threaded through every class in order, so bit overlaps are detected across
     * classes as well as within one class.
     */
    public Scorer(Class[] classes, boolean required) {
        this.required = required;
        List entries = new ArrayList();
        long usedMask = 0;
        for(int i = 0; i < classes.length; i++) {
            usedMask = addEntries(classes[i], entries, usedMask);
        }
        
        explanations = (ScoreExplanation[]) entries.toArray(new ScoreExplanation[entries.size()]);
        explanationsByKey = hashExplanations(explanations);
    }
    
    public ScorerInstance createInstance(IRecordFormat fmt) {
        return new ScorerInstance(this, fmt);
    }
    
    public ScoreExplanation getScoreExplanationByKey(String key) {
        return (ScoreExplanation) explanationsByKey.get(key);
    }
    
    /**
     * Building the map throws on a repeated key, so two constants with the same key and different
     * masks can never both be registered.
     */
    private Map hashExplanations(ScoreExplanation[] explanations) {
        Map m = new HashMap(explanations.length);
        for(int i = 0; i < explanations.length; i++) {
            ScoreExplanation e = explanations[i];
            Object old = m.put(e.key, e);
            if(old != null) {
                throw new IllegalStateException("duplicate scoring key: " + e.key);
            }
        }
        return m;
    }
    
    /**
     * getFields() returns public fields, including inherited ones, and only fields that are
     * public, static and final at once pass the check below.
     */
    private long addEntries(Class clazz, List entries, long usedMask) {
        int modifiers = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
        Field[] ff = clazz.getFields();
        for(int i = 0; i < ff.length; i++) {
            Field f = ff[i];
            if((f.getModifiers() & modifiers) == modifiers) {
                if(f.getType().equals(ScoreExplanation.class) ||
                   f.getType().equals(ScoreExplanation[].class)) {
                    try {
                        if(f.getType().equals(ScoreExplanation.class)) {
                            // For a static field the argument to get() is ignored, so passing the
                            // Class object works.
                            usedMask = addEntry((ScoreExplanation) f.get(clazz), entries, usedMask);
                        }
                        else if(f.getType().equals(ScoreExplanation[].class)) {
                            usedMask = addEntry((ScoreExplanation[]) f.get(clazz), entries, usedMask);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Any reflection failure aborts construction, so a Scorer never exists
                        // with a partial explanation list.
                        throw new IllegalStateException("uh-oh, exception occured: " + e.getClass() + " " + e.getMessage());
                    }
                }
            }
        }
        return usedMask;
    }
    
    /**
     * A null constant is reported on stderr and skipped without using any bits.
     */
    private long addEntry(ScoreExplanation se, List entries, long usedMask) {
        if(se == null) {
            System.err.println("CODE: WARN: score explanation not defined (cannot precise).");
            return usedMask;
        }
        long mask = se.bitMask;
        // Each explanation must own its own bits: masks 1 and 4 combine to 5, but adding mask 3
        // after mask 1 shares bit 1 and throws.
        if((mask & usedMask) != 0) {
            throw new IllegalStateException("found incompatible bit masks!");
        }
        usedMask = usedMask | mask;
        entries.add(se);
        return usedMask;
    }
    
    private long addEntry(ScoreExplanation[] se, List entries, long usedMask) {
        for(int i = 0; i < se.length; i++) {
            usedMask = addEntry(se[i], entries, usedMask);
        }
        return usedMask;
    }
    
    /**
     * An unconfigured scorer produces no messages at all; otherwise every known key that no entry
     * covers yields one missing-entry warning.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        if(!isSetUp())
            return;
        if(StringUtil.trimToNull(scoreColumn) == null &&
           StringUtil.trimToNull(explanationColumn) == null) {
            ctx.addMessage(Severity.WARNING, "tasks.common.scoring.noScoring", null,
                           path.getPath());
        }
        if(scoreTo != null) {
            ctx.addMessage(Severity.WARNING, "tasks.common.scoring.scoreToDeprecated", null,
                    path.addProperty("scoreTo").getPath());
        }
        PathContext sePath = path.addProperty("scoringEntries");
        // checkEntry removes keys from this copy as entries use them, so what remains afterwards
        // are the uncovered keys.
        Set unusedKeys = new HashSet(explanationsByKey.keySet());
        for(int i = 0; i < scoringEntries.length; i++) {
            checkEntry(scoringEntries[i], ctx, sePath.addIndex(i), unusedKeys);
        }
        for(Iterator it = unusedKeys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            ctx.addMessage(Severity.WARNING, "tasks.common.scoring.missingEntry", new Object[] {key},
                           sePath.getPath());
        }
    }
    
    /**
     * A second entry for the same key finds it already removed and is reported as a duplicate,
     * while an unknown key is reported as not found and never touches the set.
     */
    private void checkEntry(ScoringEntry entry, IValidationContext ctx, PathContext path, Set unusedKeys) {
        String key = entry.getKey();
        ScoreExplanation se = (ScoreExplanation) explanationsByKey.get(key);
        if(se == null) {
            ctx.addMessage(Severity.ERROR, "tasks.common.scoring.scoreExplanationNotFound", new Object[] {key},
                           path.getPath());
        }
        else {
            if(!unusedKeys.remove(key)) {
                ctx.addMessage(Severity.ERROR, "tasks.common.scoring.multipleEntries", new Object[] {key},
                               path.getPath());
            }
        }
        // An entry's own explanation column stands in for the scorer-level one, so the warning
        // appears only when both are blank.
        if(entry.isExplain() && StringUtil.trimToNull(explanationColumn) == null &&
            StringUtil.trimToNull(entry.getExplanationColumn()) == null) {
            ctx.addMessage(Severity.WARNING, "tasks.common.scoring.explainNoExplanationColumn", null,
                           path.getPath());
        }
        if(entry.getScore() != 0 && StringUtil.trimToNull(scoreColumn) == null) {
            ctx.addMessage(Severity.WARNING, "tasks.common.scoring.scoreNoScoreColumn", null,
                           path.getPath());
        }
        // Entry-level checks of the explainAs text run last, for every entry, including those with
        // an unknown key.
        entry.validate(ctx, path);
    }


    
    @Invisible
    public ScoreExplanation[] getPossibleExplanations() {
        // The array is cloned so callers cannot reorder or replace the stored explanations,
        // although the elements are shared.
        return explanations.clone();
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getExplanationColumn() {
        return explanationColumn;
    }

    public void setExplanationColumn(String explanationColumn) {
        this.explanationColumn = explanationColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.INTEGER)
    public String getScoreColumn() {
        return scoreColumn;
    }

    public void setScoreColumn(String scoreColumn) {
        this.scoreColumn = scoreColumn;
    }

    public String getScoreTo() {
        return scoreTo;
    }

    public void setScoreTo(String scoreTo) {
        this.scoreTo = scoreTo;
    }

    public ScoringEntry[] getScoringEntries() {
        return scoringEntries;
    }

    public void setScoringEntries(ScoringEntry[] scoringEntries) {
        // An empty array replaces null, so validate, isSetUp and ScorerInstance can loop without
        // null checks.
        if(scoringEntries == null) {
            scoringEntries = new ScoringEntry[0];
        }
        this.scoringEntries = scoringEntries;
    }
    
    /**
     * Keys are comma-separated and trimmed, and their masks are ORed, so "A, B" with masks 1 and 4
     * gives 5; blank or null input gives 0, and an unknown key throws.
     */
    public int getMaskFor(String s) {
        s = StringUtil.trimToNull(s);
        if(s == null)
            return 0;
        String[] keys = StringUtil.split(s, ',');
        int out = 0;
        for(int i = 0; i < keys.length; i++) {
            String key = keys[i].trim();
            ScoreExplanation exp = (ScoreExplanation) explanationsByKey.get(key);
            if(exp == null) {
                throw new IllegalStateException("invalid score explanation string: " + s);
            }
            out |= exp.bitMask;
        }
        return out;
    }

    @Invisible
    public boolean isSetUp() {
        if(StringUtil.trimToNull(scoreColumn) !=  null ||
           StringUtil.trimToNull(explanationColumn) != null) {
            return true;
        }
        if(scoringEntries.length == 0) {
            return false;
        }
        for(int i = 0; i < scoringEntries.length; i++) {
            if(scoringEntries[i].getScore() != 0 || StringUtil.trimToNull(scoringEntries[i].getExplanationColumn()) != null) {
                return true;
            }
        }
        return false;
    }

}
