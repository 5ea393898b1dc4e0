/*
 * Replaces or removes known token phrases in a text. addTranslation tokenizes each source phrase
 * and stores it as a path in a trie of LevelEntry nodes keyed by token value, with extra skip
 * branches around ignored separator characters. translate tokenizes the input, and from each
 * position MatchContext walks the trie to build a chain of PathInfo matches, keeping the chain
 * that reaches furthest. OutputFilter copies unmatched tokens and emits replacements, adding a
 * space only where two adjacent pieces have the same non-negative token type. TranslationBuilder
 * keeps per-call state in fields, so addTranslation calls must not run concurrently.
 */
package com.garnolor.dqc.tasks.common.data.translation;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;
import com.garnolor.dqc.tasks.common.parse.MatchingValueTokenizer;
import com.garnolor.dqc.tasks.common.parse.WhiteSpaceSeparatingTokenizer;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringTranslatorData implements IStringTranslator {

	private static final NotSeparable NOT_SEPARABLE = new NotSeparable();

	private static final String SEPARATOR = " ";

	public static final char TRANSLATION_SEPARATOR = '\0';

	/**
	 * Root of the trie; each stored phrase is a path of token values from here to a final entry.
	 */
	private final LevelEntry dataMap = new LevelEntry();

	private final ITokenizer tokenizer;

	/**
	 * Built from the config without matching values; only replacement texts go through it, to
	 * count their tokens and read their first and last token types.
	 */
	private final ITokenizer nonMVTokenizer;

	/**
	 * Incremented for every finished path, so each path gets its own id, even paths stored for the
	 * same phrase.
	 */
	private int nextTranslationId = 0;

	private final boolean preserveUnsupportedCharacters;

	/**
	 * Minimum estimated count of non-ignorable output tokens; a match that would drop below it is
	 * rejected unless its entry is a leave entry.
	 */
	private final int minWordCount;

	private final CharacterSet ignoredSeparators;

	/**
	 * When true, each replacement text is also stored as a leave path, so finding it in the input
	 * copies it unchanged.
	 */
	private final boolean preferRightSides;

	private final TranslationBuilder builder;

	private final MatchingValueGeneratorConfig mvgc;

	private final CharacterSet mvgSupported;

	public StringTranslatorData(ConfigurableTokenizerConfig tokenizerCfg, MatchingValueGeneratorConfig mvgc, boolean matchThenTokenize, int minWordCount,
			boolean addRightSides, CharacterSet ignoredSeparators, boolean preserveUnsupportedCharacters) {
		this.mvgc = mvgc;
		// With no matching-value config, tokens match by exact value; otherwise the whitespace
		// tokenizer is wrapped so tokens carry matching values, and a config naming no supported
		// characters falls back to all characters.
		if (mvgc == null) {
			tokenizer = new WhiteSpaceSeparatingTokenizer(tokenizerCfg);
			mvgSupported = null;
		} else {
			tokenizer = new MatchingValueTokenizer(new WhiteSpaceSeparatingTokenizer(tokenizerCfg), mvgc.newInstance(), matchThenTokenize);
			mvgSupported = mvgc.getSupportedCharacters() == null ? new CharacterSet("[:all:]") : new CharacterSet(mvgc.getSupportedCharacters());
		}
		nonMVTokenizer = tokenizerCfg.createTokenizer();

		this.minWordCount = minWordCount;
		this.preferRightSides = addRightSides;
		this.ignoredSeparators = ignoredSeparators;
		this.preserveUnsupportedCharacters = preserveUnsupportedCharacters;
		builder = new TranslationBuilder(dataMap, tokenizer, nonMVTokenizer);
	}

	/**
	 * Collects the ids of applied replacements so translate can report whether one replacement was
	 * applied twice (multi) or two different ones were applied (more).
	 */
	private static class ReplacementScorer {

		private static final int METHOD_TRESHOLD = 10;

		public boolean multiReplacements = false;

		public boolean moreReplacements = false;

		private List<Integer> replacements = new ArrayList<Integer>();

		public void addReplacement(Integer replacementId) {
			replacements.add(replacementId);
		}

		/**
		 * For example ids [4, 4] set only multiReplacements, [4, 7] set only moreReplacements, and
		 * [4, 7, 4] set both; fewer than two ids leave both false. Small lists compare every pair;
		 * larger ones are sorted first to avoid the quadratic cost.
		 */
		public void calculateReplacementFlags() {
			Integer[] ary = replacements.toArray(new Integer[replacements.size()]);
			if (ary.length < 2)
				return;
			if (ary.length <= METHOD_TRESHOLD) {
				for (int i = 0; i < ary.length; i++) {
					Integer r = ary[i];
					for (int j = i + 1; j < ary.length; j++) {
						Integer s = ary[j];
						if (r == s || (r != null && r.equals(s)))
							multiReplacements = true;
						else
							moreReplacements = true;
						if (multiReplacements && moreReplacements)
							return;
					}
				}
			} else {
				// compare neighbours of the sorted ids
				Arrays.sort(ary);
				// After sorting, equal ids sit next to each other; r holds the last distinct id,
				// so sorted [1, 1, 2] flags multi at the second 1 and more at 2.
				Integer r = ary[0];
				for (int i = 1; i < ary.length; i++) {
					Integer s = ary[i];
					if (r == s || (r != null && r.equals(s)))
						multiReplacements = true;
					else {
						moreReplacements = true;
						r = s;
					}
					if (multiReplacements && moreReplacements)
						return;
				}
			}
		}
	}

	public Result translate(String str) {
		return translate(str, true);
	}

	public Result remove(String str) {
		return translate(str, false);
	}

	/**
	 * With replace false, matched phrases are dropped from the output but still listed among the
	 * translations.
	 */
	public Result translate(String str, boolean replace) {
		ReplacementScorer scorer = new ReplacementScorer();
		Token[] tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(str), true);
		// Input with no tokens is returned unchanged, with no translations.
		if (tokens.length == 0)
			return new Result(str);
		// Counts only non-ignorable tokens; it is the running estimate that extend checks against
		// minWordCount.
		int estimatedLength = getTokenCount(tokens);
		OutputFilter of = new OutputFilter(replace);
		PathInfo pi = null;
		int i = 0;
		while (i < tokens.length) {
			// pi may already hold the next link of a chain found earlier, in which case no new
			// search is run.
			if (pi == null)
				pi = findFurthestMatch(tokens, str, i, estimatedLength, replace);
			if (pi == null) {
				Token tok = tokens[i++];
				of.copy(new TokenSeparableAdapter(tok), tok.getSourceValue());
				continue;
			} else if (pi.replacement == null) {
				Token tok = tokens[i];
				while (i < pi.limit) {
					tok = tokens[i++];
					of.copy(new TokenSeparableAdapter(tok), tok.getSourceValue());
				}
			} else {
				// A match starts at its first non-whitespace token, so only ignorable tokens can
				// sit before pi.begin.
				while (i < pi.begin) {
					Token tok = tokens[i++];
					AssertUtil.assertTrue(tok.getType() < 0, "Cannot flush reasonable tokens!");
					of.copy(new TokenSeparableAdapter(tok), tok.getSourceValue());
				}
				// When the match starts at the first token, that token's left-shrinked value is
				// emitted before the translation, as raw text that never asks for a separator.
				if (pi.begin == 0)
					of.copy(NOT_SEPARABLE, tokens[0].getLeftShrinkedValue());
				of.translate(pi, pi.replacement);
				// Keeps the text shrinked off the right of the last matched token, minus the
				// leading characters that repeat that token's last character.
				if (preserveUnsupportedCharacters) {
					Token lt = tokens[pi.limit - 1];
					String rv = getRightShrinkedText(lt, true);
					if (rv.length() > 0)
						of.copy(NOT_SEPARABLE, rv);
				}
				// Later searches start from the estimate after this replacement, so minWordCount
				// sees earlier shrinkage.
				estimatedLength += pi.delta;

				// A match whose source text equals its replacement is not counted as a
				// replacement.
				if (pi.isReplaced())
					scorer.addReplacement(pi.replacementId);
				i = pi.limit;
			}
			// Follows the precomputed chain; when it ends, the next loop pass searches afresh from
			// i.
			pi = pi.next;
		}
		scorer.calculateReplacementFlags();
		return new Result(of.getOutput(), of.getTranslations(), scorer.moreReplacements, scorer.multiReplacements);
	}

	/**
	 * Example with upper-casing on: a token value ending in 'B' with right-shrinked text "bb."
	 * gives ".", because each 'b' maps to 'B'.
	 */
	private String getRightShrinkedText(Token token, boolean removeRepeatingRemovedChars) {
		String rv = token.getRightShrinkedValue();
		if (!removeRepeatingRemovedChars)
			return rv;
		String tv = token.getValue();
		char c = tv.charAt(tv.length() - 1);
		int pos = 0;
		while (pos < rv.length() && getMVChar(rv.charAt(pos)) == c)
			pos++;
		return rv.substring(pos, rv.length());
	}

	/**
	 * Returns -1 for characters outside the supported set, so they never equal a token character
	 * and stop the skipping in getRightShrinkedText.
	 */
	private int getMVChar(char c) {
		if (mvgc == null)
			return c;
		if (!mvgSupported.contains(c))
			return -1;
		if (mvgc.isDoRemoveDia())
			c = TextUtils.getCharWoDia(c);
		// Non-ASCII characters go through String.toUpperCase, taking the first character when
		// upper-casing yields several, as "ß" becomes "SS".
		if (mvgc.isDoUpperCase()) {
			if (c < 128)
				c = Character.toUpperCase(c);
			else
				c = String.valueOf(c).toUpperCase().charAt(0);
		}
		return c;
	}

	/**
	 * Counts tokens of non-negative type; whitespace and other ignorable tokens are excluded.
	 */
	private int getTokenCount(Token[] tokens) {
		int cnt = 0;
		for (int i = 0; i < tokens.length; i++) {
			tokens[i].getValue();
			if (tokens[i].getType() >= 0)
				cnt++;
		}
		return cnt;
	}

	/**
	 * A null target is stored as the empty string, which makes the phrase a removal; a repeated
	 * source phrase takes the later target.
	 */
	public void addTranslation(String from, String to) {
		if (to == null)
			to = "";
		builder.addTranslation(from, to);
		if (preferRightSides)
			builder.addTranslation(to);
	}

	/**
	 * -3 is negative, so an empty replacement never asks for a separator on either side.
	 */
	private int getFirstTokenType(Token[] replacementTokens) {
		if (replacementTokens.length == 0)
			return -3;
		Token t = replacementTokens[0];
		return t.getType();
	}

	private int getLastTokenType(Token[] replacementTokens) {
		if (replacementTokens.length == 0)
			return -3;
		Token t = replacementTokens[replacementTokens.length - 1];
		return t.getType();
	}

	/**
	 * Inserts one phrase into the trie by recursion, one token per level; the fields describe the
	 * phrase in progress and are reset by each addTranslation.
	 */
	private class TranslationBuilder {

		private String from;

		private String to;

		private Token[] tokens;

		private int currentToken = 0;

		private boolean rightToRight = false;

		private LevelEntry current;

		private final LevelEntry dataMap;

		private final ITokenizer tokenizer;

		private final ITokenizer transTokenizer;

		public TranslationBuilder(LevelEntry dataMap, ITokenizer tokenizer, ITokenizer translationTokenizer) {
			this.dataMap = dataMap;
			this.tokenizer = tokenizer;
			this.transTokenizer = translationTokenizer;
		}

		public void addTranslation(String to) {
			addTranslation(to, to, true);
		}

		public void addTranslation(String from, String to) {
			addTranslation(from, to, false);
		}

		private void addTranslation(String from, String to, boolean rightToRight) {
			this.from = from;
			this.to = to;
			this.tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(from), true);
			this.currentToken = 0;
			this.current = dataMap;
			this.rightToRight = rightToRight;
			nextLevel();
		}

		/**
		 * Whitespace tokens add no level, so "a  b" and "a b" map to the same path; current is
		 * restored after each recursion so the skip branch can resume from the right node.
		 */
		private void nextLevel() {
			if (currentToken >= tokens.length) {
				finishTranslation();
				return;
			}
			LevelEntry startLevel = current;
			Token token = tokens[currentToken];
			if (!token.isWhitespace()) { // ignore whitespace!
				LevelEntry entry = current.get(token.getValue());
				if (entry == null) {
					entry = new LevelEntry();
					current.put(token, entry);
				}
				// Before descending through an ignored separator, the rest of the phrase is also
				// stored under the skip branch, so "a-b" is reachable with or without the '-'; k
				// such separators give 2^k paths.
				if (isIgnoredSeparator(token))
					addSkippedLevel();
				current = entry;
			}
			currentToken++;
			nextLevel();
			current = startLevel;
		}

		/**
		 * Continues the phrase from the token after the separator under current.skipLevel, then
		 * restores current and currentToken for the caller.
		 */
		private void addSkippedLevel() {
			if (currentToken >= tokens.length) {
				finishTranslation();
				return;
			}

			LevelEntry startLevel = current;
			int startToken = currentToken;
			LevelEntry entry = current.skipLevel;
			if (entry == null) {
				entry = new LevelEntry();
				current.skipLevel = entry;
			}
			current = entry;
			currentToken++;
			nextLevel();
			current = startLevel;
			currentToken = startToken;
		}

		/**
		 * Records the replacement's token types and non-ignorable token count on the final entry;
		 * a right-side path leaves an existing translation and its token data untouched.
		 */
		private void finishTranslation() {
			Token[] replacementTokens = transTokenizer.tokenizeToTokens(new StringAnnotatedText(to), true);
			if (!rightToRight || current.translation == null) {
				current.firstTokenType = getFirstTokenType(replacementTokens);
				current.lastTokenType = getLastTokenType(replacementTokens);
				current.translationTokenCount = getTokenCount(replacementTokens);
			}
			// A real translation overwrites any earlier one on this path and clears the leave
			// flag; a right-side path only marks otherwise empty entries as leave.
			if (!rightToRight) {
				current.translation = to;
				current.id = new Integer(nextTranslationId++);
				current.leave = false;
			} else if (current.translation == null)
				current.leave = true;
		}

	}

	/**
	 * Trie node: children by token value, an optional skip branch for an ignored separator, and,
	 * on final nodes, the translation or the leave flag.
	 */
	private static class LevelEntry {

		private final Map<String, LevelEntry> levelMap;

		private LevelEntry skipLevel;

		private Integer id = new Integer(-1);

		private String translation;

		private boolean leave = false;

		public int firstTokenType = -3;

		public int lastTokenType = -3;

		public int translationTokenCount;

		public LevelEntry() {
			levelMap = new HashMap<String, StringTranslatorData.LevelEntry>();
		}

		/**
		 * The token argument is not consulted; any node with a skip branch can skip.
		 */
		public boolean canSkip(Token token) {
			return skipLevel != null;
		}

		public LevelEntry getSkipLevel() {
			return skipLevel;
		}

		public boolean isFinal() {
			return translation != null || leave;
		}

		public LevelEntry get(String token) {
			return levelMap.get(token);
		}

		public void put(Token token, LevelEntry l) {
			levelMap.put(token.getValue(), l);
		}
	}

	/**
	 * One match attempt from a start position; tokens are fed in order, and each final node
	 * reached becomes a PathInfo candidate, the best kept by score.
	 */
	private class MatchContext {

		private final String source;

		private final Token[] tokens;

		private final boolean replace;

		private final int initialLength;

		private PathInfo best = null;

		private LevelEntry current = dataMap;

		private int startPos = -1;

		private int tokenCount = 0;

		private boolean lastWhitespace = false;

		public MatchContext(Token[] tokens, String source, int initialLength, boolean replace) {
			super();
			this.tokens = tokens;
			this.source = source;
			this.initialLength = initialLength;
			this.replace = replace;
		}

		/**
		 * At end of input, a pending skip branch may still lead to a final node, so it is tried
		 * once more.
		 */
		public void finish(int pos) {
			if (current == null)
				return;
			current = skipToken(pos);
			if (current != null && current.isFinal()) {
				PathInfo pi = extend(current, pos);
				best = updateBest(pi);
			}
		}

		/**
		 * Returns false once no trie path continues; whitespace is never matched itself but marks
		 * that the next token may stand in for a skipped separator.
		 */
		public boolean submit(int pos) {
			Token token = tokens[pos];
			String value = token.getValue();
			if (token.isWhitespace()) {
				lastWhitespace = true;
				return true;
			}
			// A mismatch before any token has matched ends the attempt; after that, a skip branch
			// is tried.
			LevelEntry next = current.get(value);
			if (next != null)
				current = next;
			else if (startPos < 0)
				current = null;
			else
				current = skipToken(pos);
			lastWhitespace = false;
			if (current == null)
				return false;
			submitToken(pos, token);
			return true;
		}

		/**
		 * pos below 0 is clamped, since skipToken passes pos - 2; the candidate ends after pos.
		 */
		private void submitToken(int pos, Token token) {
			if (pos < 0)
				pos = 0;
			if (startPos < 0)
				startPos = pos;

			if (token != null && token.getType() >= 0)
				tokenCount++;
			if (current.isFinal()) {
				PathInfo pi = extend(current, pos + 1);
				best = updateBest(pi);
			}
		}

		/**
		 * Moves through the skip branch of current: preceding whitespace, a different ignored
		 * separator, or nothing can replace the stored separator. Returns the node reached or
		 * null.
		 */
		private LevelEntry skipToken(int pos) {
			Token curToken = null;
			if (pos < tokens.length)
				curToken = tokens[pos];
			else if (current == dataMap) {
				current = null;
				return null;
			}
			if (lastWhitespace && current.canSkip(null)) {
				// Stops a match that would consist only of a skipped separator at the root.
				if (current.getSkipLevel().isFinal() && current == dataMap) {
					current = null;
					return null;
				}
				lastWhitespace = false;
				current = current.getSkipLevel();
				if (curToken == null)
					return current;
				// If the skip node is already final, the candidate ends before the whitespace;
				// otherwise the whitespace token joins the match.
				if (current.isFinal())
					submitToken(pos - 2, null);
				else
					submitToken(pos - 1, tokens[pos - 1]);
				if (curToken != null)
					return current = current.get(curToken.getValue());
			} else if (!current.canSkip(curToken)) {
				current = null;
				return null;
			} else if (curToken == null)
				current = current.getSkipLevel();
			else {
				current = current.getSkipLevel();
				// Another ignored separator is consumed as the skipped one; any other token is
				// looked up under the skip node.
				if (!isIgnoredSeparator(curToken)) {
					submitToken(pos - 1, null);
					if (curToken != null)
						return current = current.get(curToken.getValue());
				}
			}
			return current;
		}

		/**
		 * Example: initialLength 3, two matched tokens replaced by one gives deltaLen -1 and an
		 * estimate of 2, rejected when minWordCount is 3.
		 */
		private PathInfo extend(LevelEntry current, int endPos) {
			int deltaLen = (replace ? current.translationTokenCount : 0) - tokenCount;
			int estimatedLength = initialLength + deltaLen;
			if (!current.leave && estimatedLength < minWordCount)
				return null;

			FastStringBuffer buffer = new FastStringBuffer();
			for (int i = startPos; i < endPos; i++)
				buffer.append(tokens[i].getSourceValue());
			// Recursively finds the best continuation from endPos, so every candidate carries its
			// whole chain.
			return new PathInfo(current, startPos, endPos, endPos >= tokens.length ? null : findFurthestMatch(tokens, source, endPos,
					estimatedLength, replace), buffer.toString(), deltaLen);
		}

		/**
		 * Ties go to the later candidate, so with equal reach the longer first match wins.
		 */
		private PathInfo updateBest(PathInfo pi) {
			if (pi == null)
				return best;
			if (best != null && best.score > pi.score)
				return best;
			return pi;
		}

		private PathInfo getBestPath() {
			return best;
		}
	}

	/**
	 * Feeds tokens from pos until one fails; only when all are consumed does finish run, giving
	 * trailing skip branches a chance.
	 */
	private PathInfo findFurthestMatch(Token[] tokens, String source, int pos, int currentLength, boolean replace) {
		MatchContext ctx = new MatchContext(tokens, source, currentLength, replace);
		for (; pos < tokens.length && ctx.submit(pos); pos++)
			;
		if (pos == tokens.length)
			ctx.finish(tokens.length);
		return ctx.getBestPath();
	}

	/**
	 * Only single-character tokens of negative type can be ignored separators.
	 */
	private boolean isIgnoredSeparator(Token token) {
		if (token.getType() >= 0)
			return false;
		String str = token.getValue();
		if (str.length() != 1)
			return false;
		return ignoredSeparators.contains(str.charAt(0));
	}

	/**
	 * A space is needed only between two pieces of the same non-negative type, since adjoining
	 * them would merge them.
	 */
	private boolean needsSeparateTokens(int prevTokenType, int nextTokenType) {
		if (nextTokenType < 0 || prevTokenType < 0) // don't separate ignorables
			return false;
		return prevTokenType == nextTokenType;
	}

	/**
	 * Lets output pieces decide separators by asking each other for their token types on either
	 * side.
	 */
	private interface ISeparableSupport {

		public boolean needsSeparatorBefore(int prevTokenType);

		public boolean needsSeparatorAfter(int nextTokenType);

		public boolean needsSeparatorAfter(ISeparableSupport next);

		public boolean needsSeparatorBefore(ISeparableSupport previous);

	}

	/**
	 * With a null token it never asks for a separator, which is why OutputFilter starts with one
	 * as prev.
	 */
	private class TokenSeparableAdapter implements ISeparableSupport {

		private final Token token;

		public TokenSeparableAdapter(Token token) {
			super();
			this.token = token;
		}

		public boolean needsSeparatorAfter(int nextTokenType) {
			if (nextTokenType < 0)
				return false;
			return needsSeparateTokens(token.getType(), nextTokenType);
		}

		public boolean needsSeparatorBefore(int prevTokenType) {
			if (prevTokenType < 0)
				return false;
			if (token == null)
				return false;
			return needsSeparateTokens(prevTokenType, token.getType());
		}

		public boolean needsSeparatorAfter(ISeparableSupport next) {
			if (token == null)
				return false;
			return next.needsSeparatorBefore(token.getType());
		}

		public boolean needsSeparatorBefore(ISeparableSupport previous) {
			if (token == null)
				return false;
			return previous.needsSeparatorAfter(token.getType());
		}
	}

	/**
	 * Used for raw text fragments that must join their neighbours without a space.
	 */
	private static class NotSeparable implements ISeparableSupport {

		public boolean needsSeparatorBefore(int prevTokenType) {
			return false;
		}

		public boolean needsSeparatorAfter(int nextTokenType) {
			return false;
		}

		public boolean needsSeparatorAfter(ISeparableSupport next) {
			return false;
		}

		public boolean needsSeparatorBefore(ISeparableSupport previous) {
			return false;
		}

	}

	/**
	 * One match in a chain: its token range, its replacement, the token types at its ends and the
	 * change in estimated length.
	 */
	private class PathInfo implements ISeparableSupport {

		private final PathInfo next;

		private final int begin;

		private final int limit;

		private final int score;

		private final Integer replacementId;

		private final String replacement;

		private final boolean replaced;

		private final int firstTokenType;

		private final int lastTokenType;

		private final int delta;

		public PathInfo(LevelEntry entry, int begin, int limit, PathInfo next, String matchedText, int delta) {
			super();
			replacement = entry.translation;
			replacementId = entry.id;
			// Compares the matched source text, whitespace included, with the replacement.
			replaced = matchedText != null && !matchedText.equals(replacement);
			this.begin = begin;
			this.limit = limit;
			// Score is the furthest token index the chain reaches: a match ending at 2 whose chain
			// reaches 5 beats a single match ending at 3.
			score = Math.max(limit, next == null ? 0 : next.score);
			this.next = next;
			firstTokenType = entry.firstTokenType;
			lastTokenType = entry.lastTokenType;
			this.delta = delta;
		}

		public boolean isReplaced() {
			return replaced;
		}

		public boolean needsSeparatorAfter(int nextTokenType) {
			if (nextTokenType < 0)
				return false;
			return needsSeparateTokens(lastTokenType, nextTokenType);
		}

		public boolean needsSeparatorBefore(int prevTokenType) {
			if (prevTokenType < 0)
				return false;
			return needsSeparateTokens(prevTokenType, firstTokenType);
		}

		public boolean needsSeparatorAfter(ISeparableSupport next) {
			return next.needsSeparatorBefore(lastTokenType);
		}

		public boolean needsSeparatorBefore(ISeparableSupport previous) {
			return previous.needsSeparatorAfter(firstTokenType);
		}

		public int getFirstTokenType() {
			return firstTokenType;
		}

		public int getLastTokenType() {
			return lastTokenType;
		}
	}

	/**
	 * Builds the output and the list of applied translations; state records whether the last
	 * action was a copy, removal or replacement.
	 */
	private class OutputFilter {

		private static final int STATE_NONE = 0;

		private static final int STATE_COPY = 1;

		private static final int STATE_REMOVE = 2;

		private static final int STATE_REPLACE = 3;

		private final FastStringBuffer outputBuffer;

		private final List<String> translations;

		private int lastCharacter = -1;

		private int state = STATE_NONE;

		private ISeparableSupport prev = new TokenSeparableAdapter(null);

		private final boolean replace;

		public OutputFilter(boolean replace) {
			outputBuffer = new FastStringBuffer();
			translations = new ArrayList<String>();
			this.replace = replace;
		}

		public void copy(ISeparableSupport separable, String text) {
			// Consecutive copies keep the source spacing; a separator is considered only after a
			// translation or removal and only if the output does not already end in whitespace.
			if (state != STATE_COPY && !Character.isWhitespace(lastCharacter)) {
				if (prev.needsSeparatorAfter(separable))
					appendToOutput(SEPARATOR);
			}
			appendToOutput(text);
			prev = separable;
			state = STATE_COPY;
		}

		public void translate(ISeparableSupport separable, String translation) {
			appendToTranslations(translation);
			// In remove mode nothing is emitted and prev stays unchanged, so the next copy is
			// checked against the piece before the removed part.
			if (!replace) {
				state = STATE_REMOVE;
				return;
			}
			if (!Character.isWhitespace(lastCharacter)) {
				if (prev.needsSeparatorAfter(separable))
					appendToOutput(SEPARATOR);
			}
			appendToOutput(translation);
			state = STATE_REPLACE;
			prev = separable;
		}

		public String getOutput() {
			// Trimming drops spaces left at either end when removed phrases were at the start or
			// end.
			return outputBuffer.toString().trim();
		}

		public String[] getTranslations() {
			return translations.toArray(new String[translations.size()]);
		}

		private void appendToOutput(String str) {
			if (str == null || str.length() == 0) {
				return;
			}
			outputBuffer.append(str);
			lastCharacter = str.charAt(str.length() - 1);
		}

		private void appendToTranslations(String translation) {
			if (translation == null || translation.length() == 0) {
				return;
			}
			translations.add(translation);
		}
	}
}
