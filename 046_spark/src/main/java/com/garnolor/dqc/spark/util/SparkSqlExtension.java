/*
 * Rewrites a templated SELECT so Calcite can parse it, then lets registered extension functions
 * replace calls in its WHERE clause. parseSelectTemplate turns backtick quoting into double
 * quotes, expands ##name(args)## parts into plain function calls, cuts off the LIMIT clause and
 * parses the rest into a ParsedSql that keeps the SELECT and the cut-off text. resolveExtension
 * then walks the WHERE tree with one context map per call, and appendCondition ANDs extra
 * predicates onto it; ParsedSql.toString gives the SQL back with the LIMIT text reattached. The
 * function registry is static and shared by every instance.
 */
package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IRddProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlJoin;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlLiteral;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSelect;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParseException;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.calcite.sql.util.SqlBasicVisitor;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * SPARK SQL extension statement.
 */
public class SparkSqlExtension {

    public static final SqlParserPos ZERO = SqlParserPos.ZERO;

    private static final String START = "##";
    private static final String END = "##";

    /**
     * The greedy leading .* makes group 1 the last LIMIT n or LIMIT n, m in the text, with its
     * leading whitespace; DOTALL lets the match span lines.
     */
    private static final Pattern PATT_LIMIT = Pattern.compile(".*(\\s+limit\\s+(\\d+\\s*,\\s*)?\\d+).*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Matches a whole template body as name(arguments), the greedy inner group reaching to the
     * last closing parenthesis.
     */
    private static final Pattern PATT_FUNC = Pattern.compile("(\\w+)\\s*\\((.*)\\)", Pattern.CASE_INSENSITIVE);

    /**
     * Unquoted identifiers keep their case instead of being folded.
     */
    private static final SqlParser.Config PARSER_CONF = SqlParser.configBuilder().setUnquotedCasing(Casing.UNCHANGED).build();

    /**
     * Case-insensitive keys: a call written GETLATESTPARTITION finds getLatestPartition, and
     * registering a name that differs only in case replaces the earlier entry.
     */
    private static final Map<String, ISparkSqlExtensionFunction> FUNCTIONS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        register("getLatestPartition", new GetLatestPartitionFunc());
        register("readOnlyLatestPartition", new ReadOnlyLatestPartitionFunc());
    }

    private final JavaSparkContext jsc;
    private final IRddProvider provider;


    public SparkSqlExtension(JavaSparkContext jsc, IRddProvider provider) {
        this.jsc = jsc;
        this.provider = provider;
    }


    /**
     * Writes to the static registry, so it affects every SparkSqlExtension.
     */
    public static void register(String name, ISparkSqlExtensionFunction func) {
        FUNCTIONS.put(name, func);
    }


    /**
     * Quotes and templates are rewritten first so the LIMIT pattern and Calcite see the final
     * text; the LIMIT text is then removed and kept only as a string suffix.
     */
    public static ParsedSql parseSelectTemplate(String sql) throws SqlParseException {
        // replace quotes, resolve functions
        sql = parseTemplateParts(sql, START, END);

        // extract LIMIT
        String[] ext = extractLimit(sql);

        SqlParser parser = SqlParser.create(ext[0], PARSER_CONF);
        SqlNode root = parser.parseQuery();
        return new ParsedSql(root, ext[1]);
    }


    public void resolveExtension(ParsedSql root) {
        SqlSelect select = root.getSelect();
        // Nothing happens when ParsedSql holds no SELECT. The new context map means partition
        // lookups are shared only within this one pass.
        if (select != null)
            select.setWhere(resolveFunctions(select.getWhere(), select, new HashMap<>()));
    }


    public static void appendCondition(ParsedSql root, String text) throws SqlParseException {
        SqlSelect select = root.getSelect();
        if (select != null)
            select.setWhere(addCondition(select.getWhere(), parseExpression(text)));
    }


    public static SqlNode addCondition(SqlNode where, SqlNode cond) {
        // Example: a WHERE of a = 1 with b = 2 added becomes a = 1 AND b = 2; with no WHERE the
        // condition alone becomes the clause.
        return (where == null) ? cond : new SqlBasicCall(SqlStdOperatorTable.AND, new SqlNode[]{where, cond}, ZERO);
    }


    private SqlNode resolveFunctions(SqlNode node, SqlSelect select, Map<Object, Object> context) {
        // Identifiers, literals and any other node kinds end the descent and are returned as they
        // are.
        if (node == null || !(node instanceof SqlBasicCall)) return node;

        SqlBasicCall cond = (SqlBasicCall) node;
        SqlOperator op = cond.getOperator();
        // A registered OTHER_FUNCTION call is replaced by its result, or kept when the function
        // returns null; its operands are not visited, and an unregistered function is kept with
        // its operands unresolved.
        if (op.getKind() == SqlKind.OTHER_FUNCTION) {
            String name = op.getName();
            ISparkSqlExtensionFunction func = FUNCTIONS.get(name);
            if (func == null) return node;

            SqlNode subst = func.call(jsc, provider, select, cond, context);
            return (subst == null) ? node : subst;
        }

        SqlNode[] operands = cond.getOperands();
        // Operators such as AND, OR or comparisons are descended into and each operand is replaced
        // by its resolved form, so extension calls nested under AND are found.
        for (int i = 0; i < operands.length; i++) {
            operands[i] = resolveFunctions(operands[i], select, context);
        }
        return node;
    }


    public static SqlNode parseExpression(String sql) throws SqlParseException {
        SqlParser parser = SqlParser.create(sql, PARSER_CONF);
        return parser.parseExpression();
    }


    public static SqlBasicCall createEqualityExpression(String column, String value, boolean number) {
        SqlLiteral literal = null;
        SqlNode node;
        // A null value gives a comparison with the NULL literal; otherwise number picks an exact
        // numeric literal over a character string literal.
        if (value == null) {
            node = SqlLiteral.createNull(ZERO);
        } else if (number) {
            node = SqlLiteral.createExactNumeric(value, ZERO);
        } else {
            node = SqlLiteral.createCharString(value, ZERO);
        }
        return new SqlBasicCall(SqlStdOperatorTable.EQUALS, new SqlNode[]{new SqlIdentifier(column, ZERO), node}, ZERO);
    }


    public static SqlIdentifier getTableFromSelect(SqlSelect select) {
        SqlNode from = select.getFrom();
        // For a join only the left input is used; any other FROM form, a subquery included, gives
        // null.
        if (from instanceof SqlIdentifier) {
            return (SqlIdentifier) from;
        } else if (from instanceof SqlJoin) {
            return (SqlIdentifier) ((SqlJoin) from).getLeft();
        } else {
            return null;    // subquery
        }
    }


    public static String removeComments(String sql) {
        if (sql.indexOf("--") < 0 && sql.indexOf("/*") < 0) return sql;   // quick check

        sql = sql.replace("\r\n", "\n");
        StringBuilder out = new StringBuilder();
        int p = 0;
        while (p < sql.length()) {
            int q1 = sql.indexOf("--", p);
            int q2 = sql.indexOf("/*", p);
            if (q1 < 0 && q2 < 0) break;

            // When only one marker occurs min gives -1, so the larger index, the one actually
            // found, is used.
            int q = Math.min(q1, q2);
            if (q < 0) q = Math.max(q1, q2);
            if (q == q1) {
                out.append(sql.substring(p, q));
                q = sql.indexOf('\n', q + 2);    // line end
                if (q < 0) return out.toString();
                p = q + 1;
            } else {
                out.append(sql.substring(p, q));
                q = sql.indexOf("*/", q + 2);    // block comment end
                if (q < 0) return out.toString();
                p = q + 2;
            }
        }
        out.append(sql.substring(p));
        return out.toString();
    }


    /**
     * Changes identifier quoting from one character to another while leaving single-quoted
     * literals alone, through states: 0 outside, 1 inside a literal, 2 just after a quote in a
     * literal (a second one re-enters it, as in 'it''s'), 3 inside a from-quoted name, 4 just
     * after a from inside that name. Example with ` to ": `a``b` becomes "a`b", and a " inside the
     * name is doubled.
     */
    public static String replaceQuotes(String val, char from, char to) {
        // quick check
        if (val.indexOf(from) < 0) return val;

        char[] cs = val.toCharArray();
        char del = '\'';
        int st = 0;
        StringBuilder out = new StringBuilder();

        // One extra step with c = -1 lets a name that ends the text still get its closing quote in
        // state 4.
        for (int i = 0; i <= cs.length; i++) {
            int c = (i < cs.length) ? cs[i] : -1;

            switch (st) {
                case 0:
                    if (c == del) {
                        st = 1;
                    } else if (c == from) {
                        st = 3;
                        c = to;
                    }
                    break;
                case 1:
                    if (c == del) st = 2;
                    break;
                case 2:
                    if (c == del) {
                        st = 1;
                    } else {
                        st = 0;
                    }
                    break;
                case 3:
                    if (c == from) {
                        st = 4;
                        // This from is held back: it either closes the name or, when doubled,
                        // stands for one literal from character.
                        c = -1;
                    } else if (c == to) {
                        out.append(to);
                    }
                    break;
                case 4:
                    if (c == from) {
                        st = 3;
                    } else {
                        st = 0;
                        out.append(to);
                    }
                    break;
            }

            if (c >= 0) out.append((char) c);
        }

        return out.toString();
    }


    /**
     * Example: "select * from t limit 5" gives {"select * from t", " limit 5"}; without a match
     * the suffix is empty.
     */
    private static String[] extractLimit(String sql) {
        Matcher m = PATT_LIMIT.matcher(sql);
        if (m.matches()) {
            // allow only a single LIMIT using in query
            return new String[]{sql.substring(0, m.start(1)) + sql.substring(m.end(1)), m.group(1)};
        } else {
            return new String[]{sql, ""};
        }
    }


    private static SqlSelect findSelect(SqlNode node) {
        // The array lets the anonymous visitor store its result. A found SELECT is not descended
        // into, so nested subqueries are skipped; when several are reached, as with both sides of
        // a UNION, the one visited last is kept.
        final SqlSelect[] out = new SqlSelect[1];
        node.accept(new SqlBasicVisitor<Void>() {
            @Override
            public Void visit(SqlCall call) {
                if (call instanceof SqlSelect) out[0] = (SqlSelect) call;
                else super.visit(call);
                return null;
            }
        });

        return out[0];
    }


    /**
     * Example: "select * from `t` where ##getLatestPartition(dt)##" becomes select * from "t"
     * where getLatestPartition("dt").
     */
    private static String parseTemplateParts(String template, String start, String end) {
        StringBuilder out = new StringBuilder();
        int i;
        int q;

        // Each pass copies the plain text before a ## marker with quotes converted, then the
        // rewritten call between the markers, and resumes after the closing marker; a marker with
        // no closing partner stops the loop and leaves the rest as plain text.
        for (i = 0; i < template.length(); i = q + end.length()) {
            int p = template.indexOf(start, i);
            if (p < 0) break;

            q = template.indexOf(end, p + start.length());
            if (q < 0) break;

            // replace quotes
            out.append(replaceQuotes(template.substring(i, p), '`', '"'));
            // parse function
            out.append(parseTemplateFunction(template.substring(p + start.length(), q)));
        }

        // i is still 0 only when no complete marker pair was found.
        if (i == 0) return replaceQuotes(template, '`', '"');
        return out.append(replaceQuotes(template.substring(i), '`', '"')).toString();
    }


    /**
     * A body that is not name(...) is returned as it is. Example: f(dt, 3, 'x', , `c`, null)
     * becomes f("dt",3,'x',null,"c",null).
     */
    private static String parseTemplateFunction(String sql) {
        Matcher m = PATT_FUNC.matcher(sql);
        if (m.matches()) {
            // build function call
            StringBuilder out = new StringBuilder(m.group(1).trim()).append('(');
            // arguments
            String tmp = m.group(2).trim();
            if (tmp.isEmpty()) {
                return out.append(')').toString();
            }
            String[] args = tmp.split(",");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) out.append(',');
                String arg = args[i].trim();
                if (arg.isEmpty()) {
                    out.append("null");
                } else if (arg.matches("[+-]?\\d+(\\.\\d*)?")) {
                    out.append(arg);        // numbers
                } else {
                    char c = arg.charAt(0);
                    int lci = arg.length() - 1;
                    // An argument that starts and ends with the same quote character counts as
                    // quoted: single and double quotes stay, backticks become double quotes.
                    if ("'\"`".indexOf(c) >= 0 && c == arg.charAt(lci)) {
                        // quoted
                        if (c == '`') out.append('"').append(arg.substring(1, lci)).append('"');
                        else out.append(arg);
                    } else {
                        switch (arg.toLowerCase()) {
                            case "null":
                            case "true":
                            case "false":
                                out.append(arg);    // literals
                                break;
                            // Any other bare word becomes a double-quoted identifier, which
                            // Calcite reads as a column name with its case kept.
                            default:
                                // everything else
                                out.append('"').append(arg).append('"');
                        }
                    }
                }
            }

            return out.append(')').toString();
        } else {
            return sql;
        }
    }


    /**
     * Holds the parsed tree, the SELECT found in it, which may be null, and the LIMIT text cut off
     * before parsing. toString unparses the tree with Calcite and appends that text, so edits made
     * to the SELECT through getSelect appear in it.
     */
    public static class ParsedSql {
        private final SqlNode root;
        private final SqlSelect select;
        private final String limitSuffix;

        protected ParsedSql(SqlNode root, String limitSuffix) {
            this.root = root;
            this.select = findSelect(root);
            this.limitSuffix = limitSuffix;
        }

        public SqlNode getRoot() {
            return root;
        }

        public SqlSelect getSelect() {
            return select;
        }

        @Override
        public String toString() {
            return root.toString() + limitSuffix;
        }
    }

}
