package com.garnolor.dqc.tasks.classification;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.LocaleUtil;

import java.util.Comparator;

/**
 * Shared settings so the trainer and tester order and serialize string values the same way; a
 * lookup file written with one setting must be read with the same one.
 */
public class NaiveBayesClassifierCommonConfiguration {
	
	/**
	 * Returns serializer for string type
	 * @return string serializer
	 */
	public static ISerializer<String> getStringSerializer(){
		return Serialize.STRING;
	}
	
	/**
	 * Returns string comparator based on locale en
	 * @return string comparator
	 */
	public static Comparator<String> getStringComaparator() {
        return LocaleUtil.createCollator(LocaleUtil.getLocale("en"));
    }
}
