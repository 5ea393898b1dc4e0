/*
 * Splits a template string into literal text and expressions enclosed between begin and end
 * delimiters (both "%" by default), compiles each expression, then fills the template in per
 * record. createRuntime does the split and compilation once, and reports unclosed delimiters and
 * compile errors when a validation context is given; validate runs it only for those messages. A
 * runtime creates sessions for a process context. Each session holds its own expression instances
 * and, for each expression, a parse strategy chosen from the expression's type and the template's
 * data format parameters. A session's evaluate joins the literals and formatted values in template
 * order.
 */
package com.garnolor.dqc.tasks.io.json.call;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound expression information enabling creation of compound
 * expression instances sharing overall structure.
 */
public class ExpressionTemplate {
	
	/**
	 * The begin and end delimiters default to the same character, so in "a%x%b" the first % opens
	 * an expression and the next one closes it.
	 */
	public static final String INNER_EXPRESSION_BEGIN_DEFAULT = "%";
	public static final String INNER_EXPRESSION_END_DEFAULT = "%";
	
	private String template; 
	private String begin;
	private String end;
	private DataFormatParameters dataFormatParameters;
	
	public ExpressionTemplate() {
		begin = INNER_EXPRESSION_BEGIN_DEFAULT;
		end = INNER_EXPRESSION_END_DEFAULT;
	}
	public ExpressionTemplate(final String begin, final String end) {
		this.begin = begin;
		this.end = end;
	}
	
	@Required
	@DisplayPriority(priority=10)
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	@Required
	@DisplayPriority(priority=20)
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	
	@Required
	@DisplayPriority(priority=30)
	@MultiLine(wrap=false, syntax="json")
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}

	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}
	public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
		this.dataFormatParameters = dataFormatParameters;
	}

	/**
	 * Compiles only when begin, end and template are all set, so a missing property produces no
	 * template messages from here; the built runtime is discarded.
	 */
	public void validate(IExpressionCompiler compiler, IValidationContext ctx, PathContext path) {
		if (begin != null && end != null && template != null) {
			createRuntime(compiler, ctx, path);
		}
	}

	/**
	 * A null template gives a runtime with no tokens, whose sessions evaluate to null. Otherwise
	 * the tokens start and end with literal text, possibly empty. For example, {"id": %a%} with
	 * the default delimiters gives the literal {"id": , the compiled a and the literal }.
	 */
	public ExpressionTemplateRuntime createRuntime(IExpressionCompiler compiler, IValidationContext ctx, PathContext path) {
		if (template == null) {
			return new ExpressionTemplateRuntime(new Object[0]);
		} else {
			List<Object> tokens = new ArrayList<>();
			int first = 0, second;
			while (true) {
				second = template.indexOf(begin, first);
				if (second == -1) {
					tokens.add(template.substring(first));
					break;
				} else {
					tokens.add(template.substring(first, second));
					first = second + begin.length();
					second = template.indexOf(end, first);
					// An unclosed begin delimiter is reported at that delimiter's index. Because
					// first already points past it, the next search resumes from there.
					if (second == -1) {
						if (ctx != null) {
							// ctx may be null when the runtime is built outside validation; path
							// is dereferenced only when ctx is set.
							ctx.addMessage(Severity.ERROR, "tasks.jsonCall.expressionTemplate.endNotFound", new Object[] {first - begin.length()}, path.addProperty("template"));
						}
					} else {
						String expression = template.substring(first, second);
						try {
							tokens.add(compiler.compile(expression));
							first = second + end.length();
						} catch (ExpressionConfigException e) {
							if (ctx != null) {
								String message = PluginConfiguration.getInstance().getMessageResources().getMessage(e.getKey(), e.getArgs());
								ctx.addMessage(Severity.ERROR, "tasks.jsonCall.expressionTemplate.expressionContainsErrors", new Object[] {expression, message}, path.addProperty("template"));
							}
						}
					}
				}
			}
			return new ExpressionTemplateRuntime(tokens.toArray());
		}
	}
	
	public class ExpressionTemplateRuntime {
		private Object[] tokens = null;
		private ExpressionTemplateRuntime(Object[] tokens) {
			this.tokens = tokens;
		}
		
		public ExpressionTemplateSession createSession(IProcessContext ctx) {
			return new ExpressionTemplateSession(ctx);
		}
		
		public class ExpressionTemplateSession {
			/**
			 * strategy[i] is set exactly where tokens[i] holds an expression instance; literal
			 * slots keep null.
			 */
			private final Object[] tokens; // strings and expression instances
			private final IParseStrategy[] strategy;
			
			/**
			 * Instances are created per process context, and dataFormatParameters is read at this
			 * point, so later changes to it do not reach an existing session.
			 */
			private ExpressionTemplateSession(IProcessContext ctx) {
				tokens = new Object[ExpressionTemplateRuntime.this.tokens.length];
				strategy = new IParseStrategy[ExpressionTemplateRuntime.this.tokens.length];
				for (int i = 0; i < tokens.length; i++) {
					Object o = ExpressionTemplateRuntime.this.tokens[i];
					if (o instanceof String) {
						tokens[i] = o;
						strategy[i] = null;
					} else if (o instanceof IExpression) {
						tokens[i] = ((IExpression)o).createInstance(ctx);
						strategy[i] = DataFormatParametersUtils.getParseStrategy(((IExpression)o).getType(), dataFormatParameters, false);
					}
				}
			}
			
			public String evaluate(IRecord record) {
				return evaluate(new IRecord[] {record});
			}
			/**
			 * Every expression instance receives the whole record array. The result is null only
			 * when there are no tokens; an empty template yields "".
			 */
			public String evaluate(IRecord[] records) {
				if (tokens.length == 0) {
					return null;
				} else {
					StringBuilder string = new StringBuilder();
					for (int i = 0; i < tokens.length; i++) {
						Object o = tokens[i];
						if (o instanceof String) {
							string.append((String)o);
						} else if (o instanceof IExpression.IExpressionInstance) {
							Object v = ((IExpression.IExpressionInstance)o).evaluate(records);
							// The strategy chosen for the expression's type turns the evaluated
							// value into text.
							string.append(strategy[i].format(v));
						}
					}
					return string.toString();
				}
			}
		}
	}
	
}
