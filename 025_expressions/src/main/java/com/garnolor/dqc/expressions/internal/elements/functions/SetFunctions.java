/*
 * Registers string-list functions, each of which splits a delimited string and computes a result
 * from the parts. registerAll calls registerFunc once per function name with a SetEvaluator, the
 * index of the separator argument and the argument definitions. registerFunc wraps the evaluator
 * in a GenericFunction. At call time it resolves the separator, builds an equality comparator when
 * a trailing lambda argument is declared, splits the first argument, and passes the parts, the raw
 * arguments and the comparator to the evaluator. The "Exp" variants reuse the same stateless
 * evaluator instances and differ only by that comparator lambda.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.IEqualityComparator;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers the "set" functions, which work on strings of items delimited by a separator.
 */
public class SetFunctions {
	
	private static final GenericFunction.ArgDef AD_STR = new GenericFunction.ArgDef("str", DataTypeEnum.STRING);
	private static final GenericFunction.ArgDef AD_ITEM = new GenericFunction.ArgDef("item", DataTypeEnum.STRING);
	private static final GenericFunction.ArgDef AD_SEPARATOR = new GenericFunction.ArgDef("separator", DataTypeEnum.STRING, " ");
	/**
	 * Takes two strings and returns a boolean. registerFunc recognises an "Exp" variant by this
	 * definition being its last argument.
	 */
	private static final GenericFunction.ArgLambdaDef AD_COMPARATOR = new GenericFunction.ArgLambdaDef("comparator",
			DataTypeEnum.BOOLEAN, false, DataTypeEnum.STRING, DataTypeEnum.STRING);
	
	
	/**
	 * Contract for evaluate: elems is never null (registerFunc substitutes an empty array), args
	 * is the full raw argument array with the source string at index 0, separator is already
	 * resolved, and comp is null unless a comparator lambda was declared.
	 */
	private static abstract class SetEvaluator {
		private final DataTypeEnum type;
		
		protected SetEvaluator(final DataTypeEnum type) {
			this.type = type;
		}
		
		public DataTypeEnum getType() {
			return this.type;
		}
		
		protected abstract Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp);
	}
	
	private static final SetEvaluator EV_SIZE = new SetEvaluator(DataTypeEnum.INTEGER) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			return elems.length;
		}
	};
	
	private static final SetEvaluator EV_ITEM = new SetEvaluator(DataTypeEnum.STRING) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			// A null position and any index outside 0..length-1, negatives included, return null
			// rather than throwing.
			if(args[1] != null) {
				final int pos = (Integer)args[1];
				if(pos >= 0 && pos < elems.length) {
					return StringUtil.nullify(elems[pos]);
				}
			}
			return null;
		}
	};
	
	private static final SetEvaluator EV_CONTAINS = new SetEvaluator(DataTypeEnum.BOOLEAN) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			// A null item is compared as the empty string.
			String item = (String)args[1];
			if(item == null) {
				item = "";
			}
			for(final String elem : elems) {
				// The comparator receives the element first and the searched item second.
				if(comp == null ? item.equals(elem) : comp.isEqual(elem, item)) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}
	};
	
	private static final SetEvaluator EV_INDEXOF = new SetEvaluator(DataTypeEnum.INTEGER) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			String item = (String)args[1];
			if(item == null) {
				item = "";
			}
			for(int i = 0; i < elems.length; ++i) {
				if(comp == null ? item.equals(elems[i]) : comp.isEqual(elems[i], item)) {
					// Returns the zero-based index of the first match; no match yields null, not
					// -1.
					return i;
				}
			}
			return null;
		}
	};
	
	private static final SetEvaluator EV_LINDEXOF = new SetEvaluator(DataTypeEnum.INTEGER) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			String item = (String)args[1];
			if(item == null) {
				item = "";
			}
			// Scans backwards, so the first hit is the last match.
			for(int i = elems.length - 1; i >= 0; --i) {
				if(comp == null ? item.equals(elems[i]) : comp.isEqual(elems[i], item)) {
					return i;
				}
			}
			return null;
		}
	};
	
	private static final SetEvaluator EV_DISTINCT = new SetEvaluator(DataTypeEnum.STRING) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			// With zero or one part there is nothing to remove, so the input is returned without
			// rebuilding.
			if(elems.length < 2) {
				return elems.length == 0 ? null : StringUtil.nullify(elems[0]);
			}
			final StringBuilder out = new StringBuilder();
			if(comp == null) {
				final Set<String> set = new HashSet<String>(elems.length);
				for(int i = 0; i < elems.length; ++i) {
					final String elem = elems[i];
					// add returns false for a repeat, so only the first occurrence is kept and the
					// original order is preserved.
					if(set.add(elem)) {
						// Element 0 is always kept, so this check prevents a leading separator and
						// puts one before every later kept element.
						if(i > 0) {
							out.append(separator);
						}
						out.append(elem);
					}
				}
			} else {
				// Marks kept elements. A custom comparator cannot be hashed, so each element is
				// compared pairwise with every earlier kept one.
				final boolean[] set = new boolean[elems.length];
				for(int i = 0; i < elems.length; ++i) {
					final String elem = elems[i];
					boolean exists = false;
					for(int j = 0; j < i; ++j) {
						if(set[j] && comp.isEqual(elems[j], elem)) {
							exists = true;
							break;
						}
					}
					if(!exists) {
						set[i] = true;
						if(i > 0) {
							out.append(separator);
						}
						out.append(elem);
					}
				}
			}
			// An empty result is reported as null.
			return out.length() == 0 ? null : out.toString();
		}
	};
	
	private static final SetEvaluator EV_SUBSEQUENCE = new SetEvaluator(DataTypeEnum.STRING) {
		
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			if(args[1] == null) {
				return null;
			}
			// A negative start counts from the end, floored at 0. With 5 parts, -2 gives 3 and -9
			// gives 0.
			int from = (Integer)args[1];
			if(from < 0) {
				from = elems.length + from;
				if(from < 0) {
					from = 0;
				}
			}
			int to = elems.length;
			// A non-negative len is a count capped at the end; a negative len sets the end
			// relative to the length, but never before from. With a,b,c,d,e and from 1: len 2
			// gives "b c", len -1 gives "b c d", len 0 gives null.
			if(args[2] != null) {
				to = (Integer)args[2];
				if(to < 0) {
					to = elems.length + to;
					if(to < from) {
						to = from;
					}
				} else {
					to = from + to;
					if(to > elems.length) {
						to = elems.length;
					}
				}
			}
			
			// Also covers a start beyond the last element, which returns null.
			if(from >= to) {
				return null;
			}
			
			final StringBuilder out = new StringBuilder();
			for(int i = from; i < to; ++i) {
				if(i > from) {
					out.append(separator);
				}
				out.append(elems[i]);
			}
			
			return out.length() == 0 ? null : out.toString();
		}
	};
	
	private static final SetEvaluator EV_SORT = new SetEvaluator(DataTypeEnum.STRING) {
		@Override
		protected Object evaluate(final String[] elems, final Object[] args, final String separator,
				final IEqualityComparator<String> comp) {
			if(elems.length < 2) {
				return elems.length == 0 ? null : StringUtil.nullify(elems[0]);
			}

			// The arguments here are str, separator, locale, descending. A null locale falls back
			// to natural string ordering; otherwise a collator for that locale is used.
			final String loc = args.length < 3 ? null : (String)args[2];
			Comparator<String> sortComp;
			if(loc == null) {
				sortComp = ComparableComparator.INSTANCE;
			} else {
				sortComp = LocaleUtil.createCollator(LocaleUtil.getLocale(loc));
			}
			if(args.length > 3 && args[3] != null && (Boolean)args[3]) {
				sortComp = new ReverseComparator<String>(sortComp);
			}
			// Sorts the per-call split array in place, then rejoins it with the resolved
			// separator.
			Arrays.sort(elems, sortComp);
			
			return StringUtil.join(elems, separator);
		}
	};
	
	
	/**
	 * sepPos is needed because the separator's position in the argument list differs per function:
	 * it is 1 after str alone and 2 or 3 after extra arguments.
	 */
	private static void registerFunc(final String name, final SetEvaluator evaluator, final int sepPos,
			final GenericFunction.ArgDef ... argDefs) {
		final boolean customComparator = argDefs[argDefs.length-1] instanceof GenericFunction.ArgLambdaDef;
		
		final GenericFunction.IGenericEvaluator genericEval = new GenericFunction.IGenericEvaluator() {
			@Override
			public Object evaluate(final Object ... args) {
				String sep = (String)args[sepPos];
				// A null or empty separator falls back to a single space, matching the declared
				// default.
				if(sep == null || sep.length() == 0) {
					sep = " ";
				}
				IEqualityComparator<String> eqComp = null;
				if(customComparator) {
					// The comparator lambda arrives as the last argument, already an evaluator.
					final GenericFunction.IGenericEvaluator compEval = (GenericFunction.IGenericEvaluator)args[args.length - 1];
					eqComp = new IEqualityComparator<String>() {
												
						@Override
						public boolean isEqual(final String a, final String b) {
							// Only Boolean.TRUE counts as equal; a null or false result means
							// "different".
							return Boolean.TRUE.equals(compEval.evaluate(a, b));
						}
					};
				}
				// A null split result becomes an empty array, so evaluators can loop without null
				// checks.
				final String[] elems = StringUtil.split((String)args[0], sep);
				return evaluator.evaluate(elems == null ? new String[0] : elems, args, sep, eqComp);
			}
		};
		// The function's declared return type comes from the evaluator, so one evaluator gives the
		// same type to its plain and "Exp" registrations.
		final GenericFunction functor = new GenericFunction(name, evaluator.getType(), genericEval, argDefs);
		FunctionRegistry.registerDefaultWithPrefix(functor, "set");
	}
	
	
	/**
	 * Registers every function under the "set" prefix, then delegates to the other set-related
	 * factories.
	 */
	public static void registerAll() {
		registerFunc("size", EV_SIZE, 1, AD_STR, AD_SEPARATOR);
		// The position argument reuses the name "item" but is an INTEGER, so the separator moves
		// to index 2.
		registerFunc("item", EV_ITEM, 2, AD_STR, new GenericFunction.ArgDef("item", DataTypeEnum.INTEGER), AD_SEPARATOR);
		registerFunc("subSequence", EV_SUBSEQUENCE, 3, AD_STR, new GenericFunction.ArgDef("from", DataTypeEnum.INTEGER),
				new GenericFunction.ArgDef("len", DataTypeEnum.INTEGER, null), AD_SEPARATOR);
		registerFunc("contains", EV_CONTAINS, 2, AD_STR, AD_ITEM, AD_SEPARATOR);
		registerFunc("indexOf", EV_INDEXOF, 2, AD_STR, AD_ITEM, AD_SEPARATOR);
		registerFunc("lastIndexOf", EV_LINDEXOF, 2, AD_STR, AD_ITEM, AD_SEPARATOR);
		registerFunc("distinct", EV_DISTINCT, 1, AD_STR, AD_SEPARATOR);
		registerFunc("sort", EV_SORT, 1, AD_STR, AD_SEPARATOR, new GenericFunction.ArgDef("locale", DataTypeEnum.STRING, null),
				new GenericFunction.ArgDef("descending", DataTypeEnum.BOOLEAN, Boolean.FALSE));
		
		//predicate versions
		registerFunc("containsExp", EV_CONTAINS, 2, AD_STR, AD_ITEM, AD_SEPARATOR, AD_COMPARATOR);
		// The comparator is appended after the separator, so sepPos stays the same as in the plain
		// variant.
		registerFunc("indexOfExp", EV_INDEXOF, 2, AD_STR, AD_ITEM, AD_SEPARATOR, AD_COMPARATOR);
		registerFunc("lastIndexOfExp", EV_LINDEXOF, 2, AD_STR, AD_ITEM, AD_SEPARATOR, AD_COMPARATOR);
		registerFunc("distinctExp", EV_DISTINCT, 1, AD_STR, AD_SEPARATOR, AD_COMPARATOR);
		
		//register advanced stuff
		SetFunctorFactory.registerAll();
		// Registers the iterating set factories.
		SetIteratingFunctorFactory.registerAll();
		// Registers the approximate symmetric difference function.
		ApproxSymmetricDifferenceFunction.registerAll();
	}

	
	protected static void registerWithAlias(final IGeneralFunctorFactory func) {
		// Registers through FunctionRegistry's alias method with the "set" namespace.
		FunctionRegistry.registerDefaultWithAlias(func, "set");
	}


	protected static void registerWithPrefix(final IGeneralFunctorFactory func) {
		// Registers under the "set" prefix, the same way registerFunc registers its functions.
		FunctionRegistry.registerDefaultWithPrefix(func, "set");
	}
}
