package com.garnolor.dqc.tasks.common.io.text;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.parse.StringParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides partitioning of output data to multiple files based on template. Template is a path whose parts may contain special variables, which bind some input data columns to corresponding part of target file name. Each path part can also be matched against existing resources by {@link PathTemplatePart#match(IResource, Map)}. Each part defines a list of variables and static text. The text is copied to output (eg. when file names are evaluated or non-variable file names are matched). We use these conventions parsing template while detecting variables:
 * <ul>
 * <li>variables (to bind to data) are declared in braces - eg. "&#123;column&#125;", ? catches any single character and * catches any number of characters.
 * <li>leading path parts without any variable form the fixed root path.
 * <li><b>special characters are forbidden in the file names</b> for files we generate. These characters are replaced by the underscore ("_"). This is done after converting value by formatter, which may generate some of these chars. For example formatted date can contain ":" character, which is escaped.
 * <li>the template is <u>ambiguous</u> when there is no static text between 2 variables, see {@link #isAmbiguos()}.
 * </ul>
 * <p>This class is NOT THREAD SAFE.
 */
public class FilenameTemplate {
    private static final String DFP_DEC_SEP = ".";
    /**
     * No thousands separator, so numbers format as one plain run of digits.
     */
    private static final String DFP_1000S_SEP = "";
    private static final String DFP_FALSE = "false";
    private static final String DFP_TRUE = "true";
    private static final String DFP_DAY = "yyyy-MM-dd";
    /**
     * Underscores take the place of colons, so formatted date-times are valid in file names
     * without replacement.
     */
    private static final String DFP_DATETIME = "yyyy-MM-dd HH_mm_ss";

    /**
     * Shared format settings that turn values into text fit for file names and parse them back.
     */
    private static final DataFormatParameters DFP = createFSSafeParameters();
    /**
     * Pattern for columns in regexp, 1st group is column name or operator
     */
    public static final Pattern PAT_COLUMN_VARIABLE = Pattern.compile("(\\{[^{}]+\\}|[*?])");
    /**
     * Only these characters are escaped in static text; others, such as "?", "|", "^" and "$",
     * pass into the pattern as they are.
     */
    private static final String STR_REGEXP_CHARS = ".[](){}+*\\";

    private final String fileName;
    private final Path root;
    private final PathTemplatePart[] template;
    private final ColumnTemplatePart[] colParts;

    private FilenameTemplate(String fileName, Path root, PathTemplatePart[] template) {
        this.fileName = fileName;
        this.root = root;
        this.template = template;
        this.colParts = getColumnParts(template);
    }

    public static FilenameTemplate parseTemplate(String fileName) {
        final Path clean = new Path(fileName);

        fileName = clean.getPath();
        // A path without segments gives an empty template and the root alone.
        if (fileName == null) {
            fileName = "";
        }

        // The root starts from protocol and name only; path segments are added by the loop below.
        Path root = new Path(clean.getProtocol(), clean.getName(), null);

        final List<PathTemplatePart> templParts = new ArrayList<>();

        final String[] parts = StringUtil.split(fileName, '/');
        boolean atFix = true;
        for (String part : parts) {
            final boolean dot = part.startsWith(".");
            final Matcher matcher = PAT_COLUMN_VARIABLE.matcher(part);
            final List<ITemplatePart> subParts = new ArrayList<>();
            int from = 0;
            int q;
            while (matcher.find(from)) {
                final int p = matcher.start();
                q = matcher.end();
                final String grp = matcher.group(1);
                // Text before the variable becomes a static part, so the part keeps its literal
                // pieces in order.
                if (p > from) {
                    subParts.add(new StringTemplatePart(part.substring(from, p)));
                }
                subParts.add(new ColumnTemplatePart(grp));
                from = q;
            }
            if (subParts.isEmpty()) {
                if (atFix) {
                    // Leading parts without variables extend the fixed root; once a variable is
                    // seen, later plain parts stay in the template so they are evaluated and
                    // matched per level.
                    root = root.createChild(part);
                } else {
                    templParts.add(new PathTemplatePart(dot, new StringTemplatePart(part)));
                }
            } else {
                // From here on, plain parts go into the template.
                atFix = false;
                // Any trailing text after the last variable is kept as a final static part.
                if (from < part.length()) {
                    subParts.add(new StringTemplatePart(part.substring(from)));
                }
                templParts.add(new PathTemplatePart(dot, subParts.toArray(new ITemplatePart[subParts.size()])));
            }
        }

        return new FilenameTemplate(fileName, root, templParts.toArray(new PathTemplatePart[templParts.size()]));
    }

    public Path getRoot() {
        return root;
    }

    /**
     * Template is ambiguous if there are no static text between two variables. This produce limitations
     *
     * @return true if some path part is ambiguous
     */
    public boolean isAmbiguos() {
        for (PathTemplatePart part : template) {
            if (part.isAmbiguous()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds template to passed format, i.e. columns from template path are traces in format and corresponding columns can be retrievied.
     *
     * @param fmt
     * @return true for success, false for missing columns
     */
    public boolean bind(IRecordFormat fmt) {
        for (PathTemplatePart part : template) {
            // Stops at the first part with an unknown column; parts before it stay bound.
            if (!part.bind(fmt)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines, if fileName template looks like partitioned in the sense, that it contains some "{}" pattern. It does <b>not</b> check if all variables are defined.
     *
     * @param fileName
     * @return true if fileName template is partitioned
     */
    public static boolean seemsAsPartitioned(String fileName) {
        // True for any brace variable, "*" or "?", with no check of the column names.
        final Matcher mat = PAT_COLUMN_VARIABLE.matcher(fileName);

        return mat.find();
    }

    /**
     * Fast check if name is template of partitioned file and its variables are bound in given format.
     *
     * @param fileName
     * @param fmt
     * @return true if the template is partitioned and all its columns are found in the format
     */
    public static boolean isPartitioned(String fileName, IRecordFormat fmt) {
        // A null format counts as not partitioned, and no parse is done when there is no variable.
        if (fmt != null && seemsAsPartitioned(fileName)) {
            final FilenameTemplate template = FilenameTemplate.parseTemplate(fileName);
            return template.bind(fmt);
        }

        return false;
    }

    /**
     * Creates {@link Updater} towards provider templates. Output of method may be used to fill in variables in particular data.
     *
     * @param values column values keyed by column name
     * @return updater assigning the values to the bound columns
     */
    public Updater getUpdater(Map<String, Object> values) {
        Binding[] binds = new Binding[colParts.length];
        Object[] vals = new Object[colParts.length];
        for (int i = 0; i < colParts.length; i++) {
            binds [i] = colParts [i].binding;
            // A missing key gives null, which the updater then writes into the record.
            vals [i] = values.get(colParts [i].columnName);
        }

        return new Updater(binds, vals);
    }

    /**
     * Get string representation of variants, usable as key in hash map
     *
     * @return key built from the values of all template columns
     */
    public String getFileKey(IRecord rec) {
        // With one column the key is the raw value; with several, values are joined by ":", e.g.
        // 2024 and "EU" give "2024:EU". A ":" inside a value can make two different value sets
        // give the same key.
        if (colParts.length == 1) {
            return String.valueOf(colParts [0].binding.get(rec));
        }

        StringBuilder out = new StringBuilder();
        for (ColumnTemplatePart ctp : colParts) {
            if (out.length() > 0) {
                out.append(':');
            }

            out.append(ctp.binding.get(rec));
        }

        return out.toString();
    }

    public Path evaluate(IRecord rec) {
        Path out = root;
        for (PathTemplatePart part : template) {
            // Each part adds one path level under the root.
            out = out.createChild(part.evaluate(rec));
        }

        return out;
    }

    /**
     * Returns template parts of target file name. This method should be avoided.
     *
     * @return template parts
     */
    public PathTemplatePart[] getParts() {
        return template;
    }

    @Override
    public String toString() {
        return fileName;
    }

    private static ColumnTemplatePart[] getColumnParts(PathTemplatePart[] template) {
        final Map<String, ColumnTemplatePart> ctpMap = new HashMap<>();
        for (PathTemplatePart part : template) {
            // Only columns in the template are collected; a column used twice is kept once, the
            // last part found winning.
            for (ITemplatePart tp : part.children) {
                if (tp.isColumn()) {
                    final ColumnTemplatePart ctp = (ColumnTemplatePart) tp;
                    ctpMap.put(ctp.columnName, ctp);
                }
            }
        }

        // Order follows the HashMap, so getUpdater and getFileKey list columns in no set order,
        // yet always in the same order for one instance.
        return ctpMap.values().toArray(new ColumnTemplatePart[ctpMap.size()]);
    }

    private static DataFormatParameters createFSSafeParameters() {
        final DataFormatParameters dfp = new DataFormatParameters();
        dfp.setDecimalSeparator(DFP_DEC_SEP);
        dfp.setThousandsSeparator(DFP_1000S_SEP);
        dfp.setFalseValue(DFP_FALSE);
        dfp.setTrueValue(DFP_TRUE);
        dfp.setDayFormat(DFP_DAY);
        dfp.setDateTimeFormat(DFP_DATETIME);
        return dfp;
    }

    private static String escapeRegexp(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (STR_REGEXP_CHARS.indexOf(c) != -1) {
                buf.append('\\');
            }
            buf.append(c);
        }

        return buf.toString();
    }

    /**
     * Simple handler helping to assign column value to target records
     */
    public static class Updater {
        private final Binding[] bindings;
        private final Object[] values;

        private Updater(Binding[] bindings, Object[] values) {
            this.bindings = bindings;
            this.values = values;
        }

        /**
         * Update record values
         *
         * @param rec
         */
        public void update(IRecord rec) {
            for (int i = 0; i < bindings.length; i++) {
                bindings[i].set(rec, values[i]);
            }
        }
    }

    public static class PathTemplatePart {
        private final boolean dot;
        private final ITemplatePart[] children;
        private final Pattern pattern;


        protected PathTemplatePart(boolean dot, ITemplatePart... children) {
            this.dot = dot;
            this.children = children;
            // The pattern is built once; match needs the whole name to fit, not only a part of it.
            this.pattern = Pattern.compile(joinRegexp(children));
        }

        protected boolean isDot() {
            return dot;
        }

        /**
         * Binds column parts to given format.
         *
         * @param fmt
         * @return true if all found in format
         */
        protected boolean bind(IRecordFormat fmt) {
            for (ITemplatePart part : children) {
                if (part.isColumn()) {
                    if (!((ColumnTemplatePart) part).bind(fmt)) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Evaluates path part, providing part of target file name
         *
         * @param rec
         * @return evaluated part of the file name
         */
        protected String evaluate(IRecord rec) {
            final StringBuilder buf = new StringBuilder();
            for (ITemplatePart tp : children) {
                buf.append(tp.evaluate(rec));
            }

            return buf.toString();
        }

        /**
         * Tests if file matches to template and detects its variables.
         *
         * @param resource                resource to be tested
         * @param variables               variables already collected from previous parts of path
         * @return map variable => value filled with variables from both this part and parent, or null when the name does not match or a variable collides with a different parent value
         */
        public Map<String, Object> match(IResource resource, Map<String, Object> variables) throws IOException {
            final java.util.regex.Matcher m = pattern.matcher(resource.getName());

            if (!m.matches()) {
                return null; // does not matches
            }

            // A copy is made so a failed match leaves the caller's map untouched.
            final Map<String, Object> out = new HashMap<>(variables);
            int g = 1;
            for (ITemplatePart part : children) {
                if (part.isColumn()) {
                    final ColumnTemplatePart ctp = (ColumnTemplatePart) part;
                    final String cn = ctp.columnName;
                    // Group numbers follow column variables in template order, because only named
                    // columns add a capturing group to the pattern.
                    final String str = m.group(g++);

                    // The marker is checked before parsing, so a null value never reaches the
                    // typed parser.
                    final Object val = ColumnTemplatePart.DEFAULT.equals(str) ? null : ctp.parse(str); // '__default__' inserted for null values
                    // The same column may appear in several parts or earlier path levels; every
                    // occurrence must parse to an equal value or the resource does not match.
                    if (out.containsKey(cn)) {
                        if (!ObjectUtils.objectsEqual(val, out.get(cn))) {
                            return null;
                        }
                    } else {
                        out.put(cn, val);
                    }
                }
            }

            return out;
        }

        private String joinRegexp(ITemplatePart[] ary) {
            StringBuilder buf = new StringBuilder();
            for (ITemplatePart tp : ary) {
                buf.append(tp.getRegexpText());
            }

            return buf.toString();
        }

        private boolean isAmbiguous() {
            boolean wasAmbig = false;
            for (ITemplatePart part : children) {
                if (part instanceof ColumnTemplatePart) {
                    // A "*" after another variable does not count, because isColumn is false for
                    // it.
                    if (wasAmbig && part.isColumn()) {
                        return true;
                    }
                    // Only "?" matches a fixed single character; a column or "*" that is followed
                    // by another column with no text in between cannot be split unambiguously.
                    wasAmbig = wasAmbig || !((ColumnTemplatePart) part).isOneChar();
                } else {
                    // Static text between variables ends the run.
                    wasAmbig = false;
                }
            }

            return false;
        }

        @Override
        public String toString() {
            return pattern.toString();
        }
    }

    public interface ITemplatePart {
        /**
         * Evaluates current part. May be static part or column value.
         *
         * @param rec
         * @return evaluated text
         */
        String evaluate(IRecord rec);

        /**
         * Returns regexp compliant text of part. For static text it must return escaped text, for variables RE text for the field.
         *
         * @return regexp text
         */
        String getRegexpText();

        /**
         * For static text returns <b>false</b>
         *
         * @return true for column variables
         */
        boolean isColumn();

    }

    private static class StringTemplatePart implements ITemplatePart {
        private final String text;
        private final String regexp;

        public StringTemplatePart(String text) {
            this.text = text;
            this.regexp = escapeRegexp(text);
        }

        public String evaluate(IRecord rec) {
            return text;
        }

        public String getRegexpText() {
            return regexp;
        }

        public boolean isColumn() {
            return false;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static class ColumnTemplatePart implements ITemplatePart {
        public static final String DEFAULT = "__default__";
        public static final String FS_RESERVED_CHARS = "/\\?%*:|\"<>"; // characters reserved in file names
        /**
         * A null column value is written as this literal and read back as null by match, so a real
         * value equal to it cannot round-trip.
         */
        public static final char FS_RESERVED_CHARS_REPLACEMENT = '_';
        private final String columnName; // column name or null
        private final String regexp;
        /**
         * Until bind succeeds, the part uses the no-op binding and plain string parsing.
         */
        private Binding binding = StringBinding.NO_BINDING;
        private IParseStrategy strategy = StringParseStrategy.DEFAULT;

        public ColumnTemplatePart(String grp) {
            if (grp.charAt(0) == '{') {
                columnName = grp.substring(1, grp.length() - 1);
                // Column variables capture at least one character or the null marker; "*" and "?"
                // produce no group, so match counts groups only for named columns.
                regexp = "(.+|" + DEFAULT + ")"; // DEFAULT stands for null value
            } else {
                columnName = null;
                regexp = grp.charAt(0) == '*' ? ".*" : ".";
            }
        }

        /**
         * Binds itself to {@link IRecordFormat}, eg. resolves parser, converter, etc.
         *
         * @param fmt
         * @return true when success, false otherwise
         */
        protected boolean bind(IRecordFormat fmt) {
            // "*" and "?" bind to nothing and always succeed.
            if (columnName == null) {
                return true;
            }
            final ColumnInfo ci = fmt.getColumnByName(columnName);
            if (ci == null) {
                return false;
            }

            // Read-write binding, since the same binding is used by evaluate to read and by
            // Updater to write.
            this.binding = fmt.createBinding(ci.getName(), AccessMode.RW);

            // The strategy wraps the typed parser so that null passes straight through.
            strategy = new NullPreservingStrategy(DataFormatParametersUtils.getParseStrategy(ci.getType(), DFP, false));

            return true;
        }

        protected Object parse(String str) {
            return strategy.parse(str);
        }

        public String getRegexpText() {
            return regexp;
        }

        public boolean isColumn() {
            return columnName != null;
        }

        public boolean isOneChar() {
            return columnName == null && regexp.length() == 1;
        }

        public String evaluate(IRecord rec) {
            // A null formatted value becomes the null marker; other values have reserved file-name
            // characters replaced with "_", e.g. "a/b:c" becomes "a_b_c", so such values cannot be
            // restored by match.
            return normalize(strategy.format(binding.get(rec)));
        }

        private String normalize(String str) {
            if (str == null) {
                return DEFAULT;
            }

            final StringBuilder buf = new StringBuilder(str.length());
            for (int i = 0; i < str.length(); i++) {
                final char c = str.charAt(i);
                if (FS_RESERVED_CHARS.indexOf(c) >= 0) {
                    buf.append(FS_RESERVED_CHARS_REPLACEMENT);
                } else {
                    buf.append(c);
                }
            }

            return buf.toString();
        }

        @Override
        public String toString() {
            return columnName == null ? regexp : "{" + columnName + '}';
        }
    }

    /**
     * Wraps parse strategy so that null values are passed through unchanged.
     */
    private static class NullPreservingStrategy implements IParseStrategy {
        private final IParseStrategy delegate;

        public NullPreservingStrategy(IParseStrategy delegate) {
            this.delegate = delegate;
        }

        public Object parse(String str) {
            if (str == null) {
                return null;
            }
            return delegate.parse(str);
        }

        public Object parseWithException(String str) throws ParseException {
            if (str == null) {
                return null;
            }
            return delegate.parseWithException(str);
        }

        public String format(Object obj) {
            if (obj == null) {
                return null;
            }
            return delegate.format(obj);
        }
    }
}
