/*
 * Compiles expression text against one source with a string, an integer and a float attribute, and
 * evaluates it over records built through attribute bindings. Plain expressions go through
 * createCompiler and are evaluated with a fresh execution context. Aggregates go through
 * createAggregateCompiler, whose instances accumulate records, may load a saved state, then
 * compute and evaluate. Other tests pin error keys and positions, the parser's token numbers,
 * operator grouping, null rules, and sequence and literal syntax.
 */
package com.garnolor.dqc.expressions.compile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.ExpressionMessages;
import com.garnolor.dqc.expressions.model.SimpleExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.data.SimpleObjectFormat;
import com.garnolor.dqc.expressions.model.data.SimpleObjectSource;
import com.garnolor.dqc.expressions.model.data.SimpleObjectSourceProvider;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Compiles expression texts over the columns name, qty and price of one record source and evaluates
 * them.
 */
class GeneralExpressionCompilerTest {

    private static final SimpleObjectFormat FORMAT = new SimpleObjectFormat(new ObjectAttributeInfo[] {
            new ObjectAttributeInfo("name", RuntimeDataType.valueOf(DataTypeEnum.STRING)),
            new ObjectAttributeInfo("qty", RuntimeDataType.valueOf(DataTypeEnum.INTEGER)),
            new ObjectAttributeInfo("price", RuntimeDataType.valueOf(DataTypeEnum.FLOAT)),
    });

    /**
     * A single source using FORMAT; each evaluation passes a one-element record array to match it.
     */
    private static final IObjectSourceProvider SOURCES = new SimpleObjectSourceProvider(new IObjectSource[] {new SimpleObjectSource(FORMAT)});

    /**
     * Sets each attribute through a binding created by name; price is given as text so the decimal
     * is exact, and a null price stays null.
     */
    private static IObject record(String name, Integer qty, String price) {
        IObject rec = FORMAT.createNewObject();
        FORMAT.createBinding("name").set(rec, name);
        FORMAT.createBinding("qty").set(rec, qty);
        FORMAT.createBinding("price").set(rec, price == null ? null : new BigDecimal(price));
        return rec;
    }

    private static Object evaluate(String expression, IObject rec) {
        IGeneralExpressionCompiler.IResult result = GeneralExpressionCompiler.createCompiler(SOURCES).compile(expression, false);
        // On failure the message shows the expression and the result's text; the supplier runs
        // only then.
        assertFalse(result.isError(), () -> expression + ": " + result);
        // Each call compiles anew and evaluates with a fresh execution context and the empty
        // evaluation context.
        return result.getExpression().createInstance(new SimpleExpressionExecutionContext())
                .evaluate(new IObject[] {rec}, IExpressionEvaluationContext.EMPTY);
    }

    /**
     * Turns the value into its text; a null value stays null so the tables can expect NULL.
     */
    private static String eval(String expression) {
        Object value = evaluate(expression, record("Apple", 3, "1.5"));
        return value == null ? null : value.toString();
    }

    /** One function of each family, over the record Apple, 3, 1.5. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '~', value = {
            "upper(name) + '-' + left(name, 2)                                  | APPLE-Ap",
            "toInteger('40') + qty                                              | 43",
            "math.floor(price * 3)                                              | 4",
            "toString(toDate('2024-03-05', 'yyyy-MM-dd'), 'dd.MM.yyyy')         | 05.03.2024",
            "max(qty, 2)                                                        | 3",
            "bitand(qty, 6)                                                     | 2",
            "set.distinct('b a b')                                              | b a",
            "arr.item(arr.map(arr.split('a b', ' '), x => upper(x) + name), 1)  | BApple",
            "coding.toBase64(name)                                              | QXBwbGU=",
            "xpath('<a><b>' + name + '</b></a>', '/a/b')                        | Apple",
            "str.toObject('n', qty)                                             | {\"n\":3}",
    })
    void functionFamilies(String expression, String expected) {
        // Worked rows: math.floor(1.5 * 3) is floor(4.5) = 4, and bitand(3, 6) is 011 & 110 = 010
        // = 2. arr.item picks index 1 of AApple, BApple, so indexes start at zero. set.distinct
        // keeps first occurrences in order.
        assertEquals(expected, eval(expression));
    }

    @Test
    void aggregatesAccumulateRecordsOfAGroup() throws Exception {
        IGeneralExpressionCompiler compiler = GeneralExpressionCompiler.createAggregateCompiler(SOURCES, SOURCES);
        String[] expressions = {"count()", "sum(qty) + 1", "countIf(qty > 1)", "maximum(price, name)",
                "concatenate(name, ',')", "median(qty)", "countDistinct(qty)"};
        // Traced over qty 3, 1, 5 and price 1.5, null, 2.25. Sum is 9, plus 1 gives 10, and
        // countIf counts 3 and 5. Maximum returns Pear, the name with the highest price. The
        // median of 1, 3, 5 is 3, and concatenate joins the names in accumulation order.
        String[] expected = {"3", "10", "2", "Pear", "Apple,Fig,Pear", "3", "3"};
        IObject[] recs = {record("Apple", 3, "1.5"), record("Fig", 1, null), record("Pear", 5, "2.25")};
        for (int i = 0; i < expressions.length; i++) {
            IGeneralAggregateExpression exp = (IGeneralAggregateExpression) compiler.compileWithException(expressions[i]);
            // A new instance per expression, so no accumulated state carries over between
            // expressions.
            IGeneralAggregateExpression.IGeneralAggregateExpressionInstance inst = exp.createAggregateInstance(new SimpleExpressionExecutionContext());
            for (IObject rec : recs) {
                inst.accumulate(new IObject[] {rec});
            }
            // compute runs after the last accumulate and before evaluate; the value covers the
            // whole group, so passing recs[0] does not narrow it.
            inst.compute();
            assertEquals(expected[i], String.valueOf(inst.evaluate(new IObject[] {recs[0]}, IExpressionEvaluationContext.EMPTY)), expressions[i]);
        }
    }

    /** Median of 1, 2, 3 loaded from a saved state plus 4 accumulated here is the lower middle value. */
    @Test
    void medianTakesLoadedStateAndTheLowerMiddleValue() throws Exception {
        IGeneralAggregateExpression exp = (IGeneralAggregateExpression) GeneralExpressionCompiler.createAggregateCompiler(SOURCES, SOURCES).compileWithException("median(qty)");
        IGeneralAggregateExpression.IGeneralAggregateExpressionInstance part = exp.createAggregateInstance(new SimpleExpressionExecutionContext());
        IGeneralAggregateExpression.IGeneralAggregateExpressionInstance inst = exp.createAggregateInstance(new SimpleExpressionExecutionContext());
        // part holds 1, 2, 3 and is saved; inst has 4 accumulated before the saved state is loaded
        // into it.
        for (int qty = 1; qty <= 3; qty++) {
            part.accumulate(new IObject[] {record("Apple", qty, null)});
        }
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        part.save(saved);
        inst.accumulate(new IObject[] {record("Apple", 4, null)});
        inst.load(new ByteArrayInputStream(saved.toByteArray()));
        // compute follows load here, keeping the order accumulate, compute, evaluate used above.
        inst.compute();
        assertEquals(2, inst.evaluate(new IObject[] {record("Apple", 4, null)}, IExpressionEvaluationContext.EMPTY));
    }

    @Test
    void contextIdIsThatOfTheInnermostNode() {
        // Offset 8 of "1; sum(qty)" falls on the t of qty, inside the argument of sum, so the id
        // is the aggregated one even though the first statement, 1, is not.
        assertEquals("com.garnolor.dqc.model.expressions.context.AGGREGATED",
                GeneralExpressionCompiler.createAggregateCompiler(SOURCES, SOURCES).getContextId("1; sum(qty)", 8));
    }

    @Test
    void syntaxErrorIsReportedAtItsToken() {
        IGeneralExpressionCompiler.IResult result = GeneralExpressionCompiler.createCompiler(SOURCES).compile("qty + * 2", false);
        assertTrue(result.isError());
        CompilerMessage msg = result.getMessages().getMessages()[0];
        // In "qty + * 2" the star sits at zero-based offset 6, which the message shows as position
        // 7.
        assertEquals("tasks.expressions.antlr.noViableAlt", msg.getKey());
        assertEquals(6, msg.getStart());
        assertEquals("Syntax error at position 7: unexpected '*'", ExpressionMessages.getFormattedMessage(msg.getKey(), msg.getArgs()));
    }

    @Test
    void unknownFunctionIsReportedAtItsName() {
        IGeneralExpressionCompiler.IResult result = GeneralExpressionCompiler.createCompiler(SOURCES).compile("1 + foo(qty)", false);
        CompilerMessage[] msgs = result.getMessages().getMessages();
        assertEquals(1, msgs.length);
        assertEquals("tasks.expressions.unknownFunctionOrFunctor", msgs[0].getKey());
        // foo spans offsets 4 to 6, so getEnd is exclusive at 7, and the message shows start plus
        // one and end as 5-7.
        assertEquals(4, msgs[0].getStart());
        assertEquals(7, msgs[0].getEnd());
        assertEquals("Unknown function 'foo' at position 5-7", ExpressionMessages.getFormattedMessage(msgs[0].getKey(), msgs[0].getArgs()));
    }

    /** The semantic provider switches on these token numbers. */
    @Test
    void parserTokenNumbersMatchTheTreeWalkers() {
        int[] tokens = {ExpressionParser.AND, ExpressionParser.ASSIGN, ExpressionParser.BRACKET_NAME, ExpressionParser.BRACKET_QUALIFIED_NAME,
                ExpressionParser.DEF_FUNCTION, ExpressionParser.DIV, ExpressionParser.EMPTY, ExpressionParser.EQ, ExpressionParser.FALSE,
                ExpressionParser.FLOAT, ExpressionParser.FUNCTION, ExpressionParser.IDIV, ExpressionParser.IN, ExpressionParser.INTEGER,
                ExpressionParser.IS, ExpressionParser.IS_IN, ExpressionParser.IS_NOT, ExpressionParser.IS_NOT_IN, ExpressionParser.LAMBDA,
                ExpressionParser.LONG, ExpressionParser.MINUS, ExpressionParser.MOD, ExpressionParser.MUL, ExpressionParser.NAME,
                ExpressionParser.NEQ, ExpressionParser.NOT, ExpressionParser.NOT_IN, ExpressionParser.NULL, ExpressionParser.OR,
                ExpressionParser.PLUS, ExpressionParser.QUALIFIED_NAME, ExpressionParser.RAW_STRING, ExpressionParser.REL,
                ExpressionParser.SEQUENCE, ExpressionParser.STRING, ExpressionParser.TRUE, ExpressionParser.UNKNOWN,
                ExpressionParser.VARIABLE, ExpressionParser.XOR};
        // Each expected number pairs by index with the token above; a grammar change that shifts
        // any of them fails here, with the token's name as message.
        int[] expected = {4, 6, 8, 9, 12, 14, 15, 16, 18, 19, 20, 22, 23, 24, 25, 26, 27, 28, 29, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42,
                45, 46, 47, 48, 49, 51, 52, 54, 55, 57};
        for (int i = 0; i < tokens.length; i++) {
            assertEquals(expected[i], tokens[i], ExpressionParser.tokenNames[tokens[i]]);
        }
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '~', value = {
            "1 + 2 * 3            | 7",
            "2 - 3 - 4            | -5",
            "16 div 4 div 2       | 2",
            "-qty * 2 % 4         | -2",
            "not qty > 5 and false or true | true",
            "true or false and false       | true",
            "true xor true or true         | true",
    })
    void operatorPrecedence(String expression, String expected) {
        // 2 - 3 - 4 groups left as (2 - 3) - 4 = -5. 16 div 4 div 2 is 4 div 2 = 2, not 16 div 2 =
        // 8. -qty * 2 % 4 is -6 % 4 = -2, keeping the dividend's sign. true or false and false
        // gives true only if and binds first.
        assertEquals(expected, eval(expression));
    }

    /** Null in comparisons and sets; is/is in treat null as a value. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '~', nullValues = "NULL", value = {
            "qty = null            | NULL",
            "qty is null           | false",
            "null is not null      | false",
            "qty in (1, null)      | NULL",
            "qty not in (1, null)  | NULL",
            "null is in (1, null)  | true",
            "qty is not in (1, 3)  | false",
            "null + 1              | NULL",
            "1 / 0                 | NULL",
    })
    void nullHandling(String expression, String expected) {
        // Comparison and in give null when an operand is null or when an unmatched set holds null,
        // while the is forms give a boolean; null + 1 and division by zero also give null rather
        // than failing.
        assertEquals(expected, eval(expression));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '~', nullValues = "NULL", value = {
            "case(qty > 5, 'many', qty > 1, 'some', 'few')                 | some",
            "case(qty > 5, 'many')                                          | NULL",
            "iif(qty > 2, [name], 'x')                                      | Apple",
            "x := qty * 2; @x + 1                                           | 7",
            "function twice(integer a) := a * 2; twice(qty) + twice(1)      | 8",
            "(y := 2; y * qty) + 1                                          | 7",
            "decode(1, qty - 2, 'a', 1, 'b')                                | a",
            "@'it''s' + \"\\x41\" + [qty]                                     | it'sA3",
    })
    void caseSequencesAndLiterals(String expression, String expected) {
        // Traces: qty * 2 is 6, so @x + 1 is 7, and twice(3) + twice(1) is 6 + 2 = 8. A
        // parenthesized sequence yields its last value, 6. decode matches qty - 2 = 1 first. A
        // case without a default and no match is null, and a doubled quote in the @ literal is one
        // quote.
        assertEquals(expected, eval(expression));
    }
}
