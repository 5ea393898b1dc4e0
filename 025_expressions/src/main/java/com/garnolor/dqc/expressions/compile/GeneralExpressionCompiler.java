/*
 * Compiles expression strings into typed IGeneralExpression trees in two stages: an ANTLR lexer
 * and parser build a parse tree, and an ISemanticProvider turns that tree into SemanticsNodes
 * against a chain of ISemanticContexts. A per-call Result gathers the parse tree, the semantic
 * root, the final expression and every message from the lexer, the parser and the semantic stage.
 * The parser instance is shared across calls and locked while it is used; the registry and context
 * chain are also shared, so registered functions apply to every later compile. The helper methods
 * reuse compile to throw on errors, list input sources and contexts, and find the context at a
 * cursor position.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.model.AggregatingSemanticContext;
import com.garnolor.dqc.expressions.model.DebugSemanticContext;
import com.garnolor.dqc.expressions.model.DefaultSemanticContext;
import com.garnolor.dqc.expressions.model.ExpressionParserNode;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.ObjectSourceSemanticContext;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.elements.EmptyExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.io.PrintStream;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenStream;

/**
 * Expression compiler implementation.
 * <p>
 * This implementation is <b>thread safe</b>.
 */
public class GeneralExpressionCompiler implements IGeneralExpressionCompiler {
	/**
	 * The same registry instance is handed to the context chain built by the factories, so
	 * functions registered on this compiler reach those contexts.
	 */
	private final FunctionRegistry registry;

	/**
	 * The only mutable shared member; it is reused across compiles and is given a new token stream
	 * on each parse.
	 */
	private final ExpressionParser parser;
	private final ISemanticProvider semantics;

	/**
	 * Root of the decorator chain; adapt calls start here.
	 */
	private final ISemanticContext context;

	/**
	 * Creates compiler instance.
	 */
	public static IGeneralExpressionCompiler createCompiler(IObjectSourceProvider osp) {
		// Each factory call creates a separate registry, so registrations never leak between
		// compilers.
		FunctionRegistry registry = new FunctionRegistry();
		return new GeneralExpressionCompiler(
				registry, new ExpressionSemanticProvider(),
				new ObjectSourceSemanticContext(osp, new DefaultSemanticContext(registry)));
	}

	/**
	 * Creates special compiler for compiling aggregate expressions.
	 *
	 * @param osp           object source for regular (non-aggregated) expression inputs
	 * @param aggregatedOsp object source for aggregated expression inputs.
	 */
	public static IGeneralExpressionCompiler createAggregateCompiler(IObjectSourceProvider osp,
																	 IObjectSourceProvider aggregatedOsp) {
		FunctionRegistry registry = new FunctionRegistry();
		// The aggregate compiler wraps the expression provider and layers an aggregating context
		// over the plain object-source context, with one registry shared by all layers.
		return new GeneralExpressionCompiler(
				registry, new AggregateSemanticProvider(
				new ExpressionSemanticProvider()),
				new AggregatingSemanticContext(
						registry, new ObjectSourceSemanticContext(
						osp, new DefaultSemanticContext(registry)),
						aggregatedOsp));
	}

	private GeneralExpressionCompiler(FunctionRegistry registry, ISemanticProvider semantics,
									  ISemanticContext context) {
		this.registry = registry;
		// The parser is built without a token stream because parse sets a fresh one on each call.
		parser = new ExpressionParser(null);
		this.semantics = semantics;
		this.context = context;
	}

	/**
	 * Builds a new lexer and token stream for each input but reuses the shared parser, and routes
	 * lexer and parser errors into the Result. When no tree is produced, a node is built from the
	 * raw input, so result.tree is never null afterwards.
	 */
	private void parse(Result result) {
		synchronized (parser) { // parser is not thread safe, so must be locked
			ExpressionLexer lexer = new ExpressionLexer(new CaseInsensitiveLetterCharStream(result.input));
			lexer.setErrorReporter(result);
			TokenStream stream = new CommonTokenStream(lexer);
			parser.setTokenStream(stream);
			parser.setErrorReporter(result);
			ExpressionParser.main_return ret = null;
			try {
				ret = parser.main();
			} catch (RecognitionException e) {
				result.reportError(parser.getTokenNames(), e);
			}
			if (ret != null && ret.tree != null) {
				// The token stream is kept with the tree so that node positions can be resolved
				// against the tokens.
				result.tree = new ExpressionParserNode(ret.tree, stream);
			} else {
				result.tree = new ExpressionParserNode(result.input);
			}
		}
	}

	@Override
	public IResult compile(String input, boolean debug, DataTypeEnum expType) {
		// Null input is compiled as the empty string, which takes the empty-expression branch
		// below.
		Result result = new Result(input == null ? "" : input);
		parse(result);
		// Debug mode wraps the shared context per call instead of changing it, so other concurrent
		// compiles are unaffected.
		ISemanticContext sc = debug ? new DebugSemanticContext(context) : context;
		// 15 is the parser node type of an empty expression
		if (result.tree.getType() == 15) {
			result.root = semantics.createNode(
					result.tree, EmptyExpression.INSTANCE,
					GeneralExpressionType.EMPTY,
					new SemanticsNode[0], sc);
		} else {
			result.root = semantics.createNode(result.tree, sc, result);
		}
		IGeneralExpression exp = result.root.getExpression();
		// A convertible result is wrapped in a cast and then optimized.
		if (CastUtil.isConvertable(exp.getType(), expType)) {
			result.expression = CastUtil.castExpression(exp, expType).optimize();
		} else {
			// On a type mismatch the uncast expression is still returned, together with an ERROR
			// that spans the whole input and names the actual and expected types.
			result.expression = exp;
			result.messages.addMessage(
					new CompilerMessage(
							CompileSeverity.ERROR, "tasks.expressions.incompatible", input, 0,
							input.length(), exp.getType(), expType));
		}
		return result;
	}

	@Override
	public IResult compile(String input, boolean debug) {
		return compile(input, debug, null);
	}

	@Override
	public IGeneralExpression compileWithException(String input) throws
			ExpressionConfigException {
		return compileWithException(input, null);
	}

	@Override
	public IGeneralExpression compileWithException(String input, DataTypeEnum expType) throws
			ExpressionConfigException {
		IResult result = compile(input, false, expType);
		// Only the first ERROR-severity message becomes the exception; warnings and later errors
		// are dropped.
		if (result.isError()) {
			for (CompilerMessage cm : result.getMessages().getMessages()) {
				if (cm.getCompilerSeverity() == CompileSeverity.ERROR) {
					throw new ExpressionConfigException(cm.getKey(), cm.getArgs());
				}
			}
		}
		return result.getExpression();
	}

	@Override
	public IObjectSource[] getPlainInputSources() {
		// adapt walks the context chain; if no layer matches, callers get an empty array rather
		// than null.
		IObjectSourceProvider osp = context.adapt(IObjectSourceProvider.class);
		if (osp == null) {
			return new IObjectSource[0];
		}
		return osp.getSources();
	}

	@Override
	public IGeneralExpressionContext[] getPossibleContexts() {
		IExpressionContextInfo sci = context.adapt(IExpressionContextInfo.class);
		if (sci == null) {
			return new IGeneralExpressionContext[0];
		}
		return sci.getContexts();
	}

	@Override
	public String getContextId(String expression, int position) {
		IResult res = compile(expression, false);
		SemanticsNode node = findNodeAt(res.getRoot(), position);
		// A position outside every node's range falls back to the root's context.
		if (node == null) {
			node = res.getRoot();
		}
		return node.getContext().getId();
	}

	@Override
	public void registerFunction(IGeneralFunction function) {
		registry.register(function);
	}

	@Override
	public void registerFunctorFactory(IGeneralFunctorFactory functorFactory) {
		registry.register(functorFactory);
	}

	@Override
	public void registerAggregateFunction(IGeneralAggregateFunction function) {
		registry.register(function);
	}

	/**
	 * Prints tree to specified print stream. This is mostly internal method.
	 */
	public static void printTree(IParserNode node, PrintStream ps) {
		((ExpressionParserNode) node).printTree(ps);
	}

	/**
	 * Depth-first search that returns the innermost node whose inclusive range start..end contains
	 * pos, so a child covering the position wins over its parent. Children are searched even when
	 * the parent does not cover pos, as an operator or function node spans only its own token.
	 */
	private static SemanticsNode findNodeAt(SemanticsNode root, int pos) {
		// Children come first so the deepest match wins. For "a+b", with the operator node
		// covering 1..1 and its children covering 0..0 and 2..2, position 2 returns the node for
		// b.
		for (SemanticsNode child : root.getChildren()) {
			SemanticsNode out = findNodeAt(child, pos);
			if (out != null) {
				return out;
			}
		}
		IParserNode pn = root.getParserNode();
		if (pn.getStart() <= pos && pos <= pn.getEnd()) {
			return root;
		} else {
			return null;
		}
	}

	/**
	 * One object is both the output and the error sink for the lexer, the parser and the semantic
	 * stage, so every message's positions refer to the same input string.
	 */
	private static class Result implements IResult, IParseErrorReporter, ISemanticProvider.IErrorReporter {
		private final String input;
		private final CompilerMessages messages = new CompilerMessages();
		/**
		 * Set by parse before the semantic stage reads it.
		 */
		private com.garnolor.dqc.expressions.compile.IParserNode tree = null;
		private SemanticsNode root = null;
		private IGeneralExpression expression;

		private Result(String input) {
			this.input = input;
		}

		@Override
		public boolean isError() {
			return messages.isError();
		}

		@Override
		public CompilerMessages getMessages() {
			return messages;
		}

		@Override
		public com.garnolor.dqc.expressions.compile.IParserNode getTree() {
			return tree;
		}

		@Override
		public SemanticsNode getRoot() {
			return root;
		}

		@Override
		public IGeneralExpression getExpression() {
			return expression;
		}

		@Override
		public void reportError(String[] tokenNames, RecognitionException e) {
			messages.addMessage(CompilerMessageHelper.createParseError(input, e, tokenNames));
		}

		@Override
		public void addMessage(CompileSeverity severity, String key, int start, int end, Object... args) {
			messages.addMessage(new CompilerMessage(severity, key, input, start, end, args));
		}

		@Override
		public String toString() {
			// The input comes first, then one marker line per message drawn under it.
			StringBuffer sb = new StringBuffer(input);
			if (isError()) {
				sb.append(" :ERROR\n");
			} else {
				sb.append('\n');
			}
			CompilerMessage[] msgs = messages.getMessages();
			for (CompilerMessage m : msgs) {
				// Example: with start 3 and end 7 the line is three spaces, a caret, two dashes
				// and another caret, so the carets fall at columns 3 and 6. Spans of two
				// characters or less get a single caret.
				sb.append(StringUtil.replicate(" ", m.getStart())).append('^');
				if (m.getEnd() > m.getStart() + 2) {
					sb.append(StringUtil.replicate("-", m.getEnd() - m.getStart() - 2)).append('^');
				}
				sb.append(m).append('\n');
			}
			return sb.toString();
		}
	}
}
