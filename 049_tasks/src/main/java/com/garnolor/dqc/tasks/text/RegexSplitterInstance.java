/*
 * Runs the regex splitter over input batches. For each record it evaluates the sentence
 * expression, then splits the text with every configured regex in turn, keeping the text between
 * matches and dropping empty pieces. When there are pieces, one copy of the record is emitted per
 * piece with the word column set, and the copies are announced as a group whose size is the piece
 * count. When the text is empty or yields no pieces, a single unchanged copy is sent instead. The
 * batcher is started before reading and finished after the input ends, and only then is the
 * downstream queue closed.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSplitterInstance extends ComplexStepBase
{

	/**
	 * Upstream queue's output side; the step reads batches from it.
	 */
	private final IQueueOutputEndpoint qIn;
	/**
	 * Downstream queue's input side, closed once all records have been written.
	 */
	private final IQueueInputEndpoint qOut;
	private final IExpression.IExpressionInstance bAllSentenceExpr;
	private final StringBinding bOneWordColumn;
	private final IMultiOutputBatcher batcher;
	private final RegexValue[] regularExpressions;

	public RegexSplitterInstance(RegexSplitter cfg, IQueueOutputEndpoint in, IQueueInputEndpoint out,
			EndPoint inEp, IAlgorithmContext ctx) throws Exception
	{
		qIn = in;
		qOut = out;

		bAllSentenceExpr = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getAllSentenceColumn(), ctx);
		// Write binding resolved against the input endpoint; it is applied to copies of input
		// records.
		bOneWordColumn = StepCreationHelper.createStringWrBinding(inEp, cfg.getOneWordColumn());

		regularExpressions = cfg.getRegularExpressions();

		// Output goes through a multi-output batcher that wraps a queue batcher on the downstream
		// queue, using the output endpoint's record format.
		batcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(out, 25), ctx.getProcessContext());
	}

	@Override
	public void run() throws Exception
	{
		batcher.start();
		IRecord[] record;
		// getBatch returning null ends the input.
		while ((record = qIn.getBatch())!= null)
		{
			for (int i=0;i<record.length;i++)
				writeRecords(batcher, record[i], regularExpressions);
		}
		// Finished before the downstream queue is closed, since the batcher writes into that
		// queue.
		batcher.finish();
		qOut.close();
	}

	private void writeRecords(IMultiOutputBatcher batcher, final IRecord baseRec,
			RegexValue[] regexValues) throws InterruptedException {
        	// The expression is configured with a string return type, so the cast matches its
        	// result.
        	String allSentence = (String) bAllSentenceExpr.evaluate(new IRecord[] { baseRec });
        	String [] separateWords = getSeparateWords(allSentence, regexValues);
        	
        	if (separateWords != null) {
        		// The group size is declared up front and exactly that many copies are then added.
        		batcher.newGroup(separateWords.length);
            	for (int i = 0; i < separateWords.length; i++) {
            		IRecord r = baseRec.createCopy();
                	bOneWordColumn.setString(r, separateWords[i]);
                	batcher.addRecord(r);
            	}
        	} else {
        		// Pass-through: an empty text, or one made only of matched separators, still
        		// yields one output record with the word column untouched.
        		IRecord r = baseRec.createCopy();
                batcher.sendRecord(r);
        	}
    }

	private String[] getSeparateWords(String allSentence, RegexValue[] regexValues) {
		// nvl picks from the evaluated text and an empty fallback; an empty result returns null,
		// which selects the pass-through path.
		String sentence = StringUtil.nvl(new String[] { allSentence, "" });
		final String[] words;
		if(sentence.length() == 0) {
			return null;
        }
		
		final ArrayList<String> arr = splitColumn(sentence, regexValues);

		// Reached when every piece was empty, for example a text of ",," split on ",".
		if (arr.size() == 0) {
			return null;
		}
		
		words = new String[arr.size()];
        arr.toArray(words);
        
        return words;
	}

	/**
	 * Splitting is cumulative: for "a,b c" with the expressions "," then " ", the first pass gives
	 * ["a", "b c"] and the second gives ["a", "b", "c"]. With no expressions, the list holds only
	 * the original text.
	 */
	private ArrayList<String> splitColumn(String column, RegexValue[] regexValues) {
        ArrayList<String> oldArr = new ArrayList<String>();
        ArrayList<String> newArr = new ArrayList<String>();
        
        newArr.add(column);
        
        for (int i = 0; i < regexValues.length; i++) {
        	oldArr.clear();
        	oldArr.addAll(newArr);
        	
        	newArr.clear();
        	for (int j = 0; j < oldArr.size(); j++) {
        		newArr.addAll(splitWord(oldArr.get(j), regexValues[i]));
        	}
        }

		return newArr;
	}

	/**
	 * Match text is dropped and empty pieces are skipped: "a,,b" split on "," finds matches at
	 * index 1 and index 2, giving "a", then "" (skipped), then "b".
	 */
	private ArrayList<String> splitWord(String word, RegexValue regexValue) {
		ArrayList<String> arr = new ArrayList<String>();
		
		Pattern patternInstance = getPatternInstance(regexValue);
		
		Matcher matcher = patternInstance.matcher(word);
		
		int defaultStart = 0;
		while (matcher.find()) {
			int startIndex = matcher.start();
			int endIndex = matcher.end(); 
			
			String newWord = word.substring(defaultStart, startIndex);
			if (newWord.length() > 0) {
				arr.add(newWord);
			}

			defaultStart = endIndex;
		}
		
		// Text after the last match, or the whole word when nothing matched.
		String lastPart = word.substring(defaultStart);
		if (lastPart.length() > 0) {
			arr.add(lastPart);
		}
		
		return arr;
	}

	/**
	 * Compiled on every call, that is once per piece, per expression, per record; an invalid
	 * pattern throws PatternSyntaxException from here. UNICODE_CASE makes case-insensitive
	 * matching apply beyond ASCII.
	 */
	private Pattern getPatternInstance(RegexValue regexValue) {
		Pattern patternInstance = null;
		
		if (regexValue.isIgnoreCase()) 
			patternInstance = Pattern.compile(regexValue.getPattern(), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        else
        	patternInstance = Pattern.compile(regexValue.getPattern());
		
		return patternInstance;
	}
}
