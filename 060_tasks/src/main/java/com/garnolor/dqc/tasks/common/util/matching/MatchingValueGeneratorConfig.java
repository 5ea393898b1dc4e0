/*
 * Holds the settings for MatchingValueGenerator: four on/off switches packed into one int bit
 * mask, plus a supported-character specification and a substitute string. It can copy itself,
 * build a generator from its current state, and serialize to and from a byte array. During
 * validation it checks that CharacterSet can parse the character specification. The boolean
 * getters and setters each read or write a single bit, so the serialized form stores all four
 * switches as one number.
 */
package com.garnolor.dqc.tasks.common.util.matching;

import com.garnolor.dqc.commons.annotations.ContentAssistInsert;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Objects;

public class MatchingValueGeneratorConfig implements IValidatedConfigElement {
	private static final int BIT_UPPERCASE = 0x001;
	private static final int BIT_REMOVEDIA = 0x002;
	private static final int BIT_REMOVEREP = 0x004;
	private static final int BIT_SQUEEZEWS = 0x008;
	private static final int ALL_BITS      = 0x00F;
	/**
	 * Bit mask of the enabled switches; for example, upper case plus whitespace squeezing gives
	 * 0x001 | 0x008 = 0x009.
	 */
	private int bits = 0;
	private String supportedCharacters = null;
	private String substituteWith = null;
	
	/**
	 * Copies the mask and both string references, so the copy compares equal to the source under
	 * equals.
	 */
	public void setupFromAnother(MatchingValueGeneratorConfig config) {
		this.bits = config.bits;
		this.supportedCharacters = config.getSupportedCharacters();
		this.substituteWith = config.getSubstituteWith();
	}
	
	public MatchingValueGeneratorConfig createCopy() {
		MatchingValueGeneratorConfig ret = new MatchingValueGeneratorConfig();
		ret.setupFromAnother(this);
		return ret;
	}
	
	/**
	 * The generator reads these settings once in its constructor into final fields, so later
	 * changes to this config do not affect a generator already created.
	 */
	public MatchingValueGenerator newInstance() {
		return new MatchingValueGenerator(this);
	}

	@DisplayName("label.MatchingValueGenerator.doRemoveDia")
	public boolean isDoRemoveDia() {
		return getBit(BIT_REMOVEDIA);
	}

	public void setDoRemoveDia(boolean doRemoveDia) {
		setBit(BIT_REMOVEDIA, doRemoveDia);
	}

	@DisplayName("label.MatchingValueGenerator.doRemoveRepeatedChars")
	public boolean isDoRemoveRepeatedChars() {
		return getBit(BIT_REMOVEREP);
	}

	public void setDoRemoveRepeatedChars(boolean doRemoveRepeatedChars) {
		setBit(BIT_REMOVEREP, doRemoveRepeatedChars);
	}

	@DisplayName("label.MatchingValueGenerator.doSqueezeWS")
	public boolean isDoSqueezeWS() {
		return getBit(BIT_SQUEEZEWS);
	}

	public void setDoSqueezeWS(boolean doSqueezeWS) {
		setBit(BIT_SQUEEZEWS, doSqueezeWS);
	}

	@DisplayName("label.MatchingValueGenerator.doUpperCase")
	public boolean isDoUpperCase() {
		return getBit(BIT_UPPERCASE);
	}

	public void setDoUpperCase(boolean doUpperCase) {
		setBit(BIT_UPPERCASE, doUpperCase);
	}

	@DoNotValidate
	@ContentAssistInsert(ignoredContent=".*:]")
	@ValueList(source="com.garnolor.dqc.tasks.common.text.characters.CharacterSet.listClasses")
	public String getSupportedCharacters() {
		return supportedCharacters;
	}

	public void setSupportedCharacters(String supportedCharacters) {
		this.supportedCharacters = supportedCharacters;
	}

	public String getSubstituteWith() {
		return substituteWith;
	}

	public void setSubstituteWith(String substituteWith) {
		this.substituteWith = substituteWith;
	}

	/**
	 * Reads the mask, which was written as a long, and narrows it to int, then reads the string
	 * array; missing trailing entries become null, so an array of length 1 sets only
	 * supportedCharacters and clears substituteWith.
	 */
	public void deserialize(byte[] in) {
		ByteArrayInputStream bais = new ByteArrayInputStream(in);
		try {
			bits = (int) Serialize.deserializeLong(bais);
			String[] arr = Serialize.deserializeStringArray(bais);
			supportedCharacters = getArrayParm(arr, 0);
			substituteWith = getArrayParm(arr, 1);
		}
		catch (EOFException e) {
			throw new IllegalStateException("Deserialize MatchingValueGenerator: input too short");
		}
		catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Serialize.serializeLong(bits, baos);
			// Both strings are written as a two-element array, null entries included, in the order
			// deserialize reads them back.
			Serialize.serializeStringArray(new String[]{supportedCharacters, substituteWith}, baos);
			return baos.toByteArray();
		}
		catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof MatchingValueGeneratorConfig) {
			MatchingValueGeneratorConfig other = (MatchingValueGeneratorConfig) obj;
			return bits == other.bits
					&& Objects.equals(supportedCharacters, other.supportedCharacters)
					&& Objects.equals(substituteWith, other.substituteWith);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Sums the mask and the string hashes, with null counting as 0, so objects equal under
		// equals get the same hash.
		return bits + getHash(supportedCharacters) + getHash(substituteWith);
	}
	
	private static int getHash(String s) {
		return s == null ? 0 : s.hashCode();
	}
	
	private boolean getBit(int bit) {
		return (bits & bit) != 0;
	}
	
	private void setBit(int bit, boolean on) {
		// Clearing uses the complement so that only the given bit changes; for example, bits 0x009
		// with bit 0x008 turned off gives 0x001.
		if (on)
			bits |= bit;
		else
			bits &= ~bit;
	}
	
	private static String getArrayParm(String[] arr, int pos) {
		return pos < arr.length ? arr[pos] : null;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		try{
			if (supportedCharacters != null){
				CharacterSet chr = new CharacterSet(supportedCharacters);
			}	
		}
		catch (Throwable t){
			ctx.addMessage(Severity.ERROR, "tasks.matchingValueGeneratorConfig.invalidSupportedCharacters", new Object[]{supportedCharacters}, path.addProperty("supportedCharacters").getPath());
		}
	}
}
