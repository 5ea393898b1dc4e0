package com.garnolor.dqc.tasks.placeholders;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.spark.Pair;
import com.garnolor.dqc.tasks.jdbc.execute.PuritySQLTranslator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Design-time checks for placeholder markers in the query and for placeholder names; it only adds
 * messages and never throws.
 */
public class SQLPlaceholderValidator {

    // excluding white characters and special characters
    public static final String PLACEHOLDER_REGEX_PATTERN = "[a-zA-Z0-9_.-]+";

    /**
     * Checks if custom placeholders in query are used properly. (These placeholders are strings inside 'SQL Query' field between 'begin'-'end' pattern. Default "#").
     */
    public static void validate(IValidationContext ctx, PathContext path, String query, String queryPropertyName,
            SQLPlaceholder[] placeholders, SQLPlaceholder.PlaceholderTemplate template) {

        /*
         * Find all characters between 'begin' and 'end' patterns (like #Test# if 'begin' = '#', 'end' = '#'),
         *  check if inside it exists matching placeholder to every query's placeholder.
         */

        if (query != null && !StringUtil.isEmpty(template.getBegin()) && !StringUtil.isEmpty(template.getEnd())) {

            String begin = StringUtil.wildcardToRegexLoose(template.getBegin());
            String end = StringUtil.wildcardToRegexLoose(template.getEnd());

            // For example, with both markers set to "#", this matches #Test# in the query.
            Pattern PATTERN = Pattern.compile(begin + PLACEHOLDER_REGEX_PATTERN + end);
            Matcher m = PATTERN.matcher(query);

            // find all defined placeholders in query and check whether those are in right placeholders list
            while (m.find()) {
                // Removes the markers to leave the bare name that is looked up among the
                // placeholders.
                String s = m.group().replaceAll(begin, "").replaceAll(end, "");

                // Without placeholders, every marker found in the query is reported as unmatched.
                List<SQLPlaceholder> pList = placeholders != null ? Arrays.asList(placeholders) : Collections.emptyList();

                Optional<String> matchedName = pList.stream().map(SQLPlaceholder::getName).filter(Objects::nonNull).filter(name -> name.equals(s)).findAny();
                // Only a warning, because an unmatched marker simply stays in the query text.
                if (!matchedName.isPresent()) {
                    ctx.addMessage(
                            Severity.WARNING,
                            "tasks.sql.execute.no_matching_placeholder",
                            new Object[]{s},
                            path.addProperty(queryPropertyName)
                    );
                }
            }
        }

        /*
         * Check for all placeholders, whether none is containing illegal combination of characters
         * and not being duplicated with another placeholder name
         */
        if (placeholders != null) {
            // pos is the zero-based index used in message paths; the duplicate message shows pos +
            // 1.
            int pos = 0;
            List<Pair<String, Integer>> pairNamePosList = new ArrayList<>();

            for (SQLPlaceholder placeholder : placeholders) {
                if (isInvalid(placeholder.getName(), template)) {
                    ctx.addMessage(
                            Severity.ERROR,
                            "tasks.sql.execute.pattern_not_allowed",
                            new Object[]{},
                            path.addProperty("placeholders").addIndex(pos).addProperty("name")
                    );
                }
                // Invalid and null names are still added, so Collections.frequency also counts
                // repeated nulls as duplicates.
                pairNamePosList.add(new Pair<>(placeholder.getName(), pos));
                pos++;
            }

            // prepare list for placeholder name duplicate detection
            List<String> nameList = pairNamePosList.stream().map(Pair::_1).collect(Collectors.toList());

            // find duplications
            pairNamePosList.stream().filter(pair -> Collections.frequency(nameList, pair._1()) > 1).collect(Collectors.toList()).forEach(pair -> ctx.addMessage(
                    Severity.ERROR,
                    "tasks.sql.execute.duplication_found",
                    new Object[]{pair._1(), pair._2() + 1},
                    path.addProperty("placeholders").addIndex(pair._2()).addProperty("name")
            ));
        }

    }

    public static boolean isInvalid(String text, SQLPlaceholder.PlaceholderTemplate template) {
        // A null name is not treated as invalid by this check.
        if (text == null) {
            return false;
        }

        // Invalid if it fails the name pattern or contains a reserved substring.
        return  matchesPattern(text) || containsItem(text, template);
    }

    private static boolean matchesPattern(String text) {
        // Placeholder name must not:
        // 1. match the parameter substitution pattern
        // 2. doesn't match 'placeholder pattern'
        return PuritySQLTranslator.PAT_PARAM_SUBST.matcher(text).matches() ||
                ! Pattern.compile(PLACEHOLDER_REGEX_PATTERN).matcher(text).matches();
    }

    private static boolean containsItem(String text, SQLPlaceholder.PlaceholderTemplate template) {
        // substrings which should not be partially or fully included inside placeholder name:
        String[] substrings = new String[] {
                "#cursor#", Character.toString('?'),
                template.getBegin(), template.getEnd()
        };

        for (String substring : substrings) {
            if (text.contains(substring)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if SQL query string contains placeholders.
     *
     * @param query        SQL query string
     * @param placeholders Given placeholder runtimes, for which this validator will check their presence inside given query.
     * @param template     Placeholder pattern.
     * @return true if SQL query string contains placeholders, false otherwise.
     */
    public static boolean containsPlaceholders(String query, SQLPlaceholder.SQLPlaceholderRuntime[] placeholders, SQLPlaceholder.PlaceholderTemplate template) {
        for (SQLPlaceholder.SQLPlaceholderRuntime placeholder : placeholders) {
            // The markers are used literally here, not converted to regex as in
            // createReplacedQuery.
            String placeholderName = template.getBegin() + placeholder.getName() + template.getEnd();
            if (query.contains(placeholderName)) {
                return true;
            }
        }
        return false;
    }

}
