package com.garnolor.dqc.tasks.clean.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.clean.GuessNameSurnameWorker;

import java.util.Set;

/**
 * Hint for choosing among the candidates of one row when several patterns matched it.
 * <p>
 * <code>patterns</code> - comma-separated names of the patterns that must all be among the candidates<br>
 * <code>result</code> - name of the pattern whose candidate is chosen when the hint applies<br>
 * <code>name</code> - name of the hint, written to the hint output column of the chosen candidate
 */
@DisplayExpression("${name}")
public class Hint {

    /**
     * Hint used when no configured hint applies: it never applies and chooses nothing.
     */
    public static final Hint UNAPPLICABLE_HINT = new Hint() {
        // Both methods are overridden, so the unset name, patterns and result are never read.
        public boolean isApplicable(GuessNameSurnameWorker.Result[] results) {
            return false;
        }

        public GuessNameSurnameWorker.Result apply(GuessNameSurnameWorker.Result[] results) {
            return null;
        }
    };

    private String name;
    private String patterns;
    private String result;

    /**
     * The hint applies when each of its patterns produced a candidate and the result pattern is one
     * of the candidates.
     */
    public boolean isApplicable(GuessNameSurnameWorker.Result[] results) {
        // result is checked on its own because it does not have to be listed in patterns. A null
        // result makes the hint never applicable.
        if (find(results, result) == null) {
            return false;
        }
        // With blank or null patterns there are no names to check, so the hint applies whenever
        // the result pattern is among the candidates.
        String[] names = getPatternNames();
        for (int i = 0; i < names.length; i++) {
            if (find(results, names[i]) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the candidate of the result pattern, marked with the name of this hint.
     */
    public GuessNameSurnameWorker.Result apply(GuessNameSurnameWorker.Result[] results) {
        GuessNameSurnameWorker.Result chosen = find(results, result);
        if (chosen != null) {
            // This sets the name on the candidate object in the caller's array; it is not a copy.
            chosen.setHintName(name);
        }
        return chosen;
    }

    /**
     * Reports the pattern names of the hint that no pattern group defines.
     */
    public void validate(IValidationContext ctx, PathContext path, Set patternNames) {
        String[] names = getPatternNames();
        for (int i = 0; i < names.length; i++) {
            if (!patternNames.contains(names[i])) {
                ctx.addMessage(Severity.ERROR, "clean.names.hint.unknownPattern", new Object[] { names[i] }, path.addProperty("patterns").getPath());
            }
        }
        if (result != null && !patternNames.contains(result)) {
            ctx.addMessage(Severity.ERROR, "clean.names.hint.unknownPattern", new Object[] { result }, path.addProperty("result").getPath());
        }
    }

    private String[] getPatternNames() {
        // For example " a , b" gives ["a", "b"].
        String s = StringUtil.trimToNull(patterns);
        if (s == null) {
            return new String[0];
        }
        String[] names = StringUtil.split(s, ',');
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }

    private static GuessNameSurnameWorker.Result find(GuessNameSurnameWorker.Result[] results, String patternName) {
        if (patternName == null) {
            return null;
        }
        for (int i = 0; i < results.length; i++) {
            // The comparison is case-sensitive, and the first candidate with that pattern name is
            // returned.
            if (patternName.equals(results[i].getPatternName())) {
                return results[i];
            }
        }
        return null;
    }

    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatterns() {
        return patterns;
    }

    public void setPatterns(String patterns) {
        this.patterns = patterns;
    }

    @Required
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
