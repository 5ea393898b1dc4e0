/*
 * Converts AddressDoctor's per-element status strings for one result into an int bit set. Each of
 * nine address elements owns three consecutive bits, for NULL, INVALID and CORRECTED, and
 * SCORE_EXPLANATIONS names every bit in that order. Element 0 gets masks 1, 2 and 4, element 1
 * gets 8, 16 and 32, and so on up to 27 bits. getElementScoreBits reads the character at each
 * element's position in both status strings and ORs in the matching bits.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

public abstract class AddressDoctorElementScoring {

	private final static String AOP_INPUT_STATUS = "ElementInputStatus";
	private final static String AOP_RESULT_STATUS = "ElementResultStatus";

	private static int NULL = 0;
	private static int INVALID = 1;
	private static int CORRECTED = 2;

	private static final String[] SCORE_TYPES = new String[] {
		"NULL", "INVALID", "CORRECTED"
	};

	/**
	 * position is the character offset of the element in both status strings; the offsets skip 16.
	 */
	private static final ElementStatusInfo[] STATUS_INFOS = new ElementStatusInfo[] {
		new ElementStatusInfo(0,  AddressElementName.POSTAL_CODE),
		new ElementStatusInfo(2,  AddressElementName.LOCALITY),
		new ElementStatusInfo(4,  AddressElementName.PROVINCE),
		new ElementStatusInfo(6,  AddressElementName.STREET),
		new ElementStatusInfo(8,  AddressElementName.NUMBER),
		new ElementStatusInfo(10, AddressElementName.DELIVERY_SERVICE),
		new ElementStatusInfo(12, AddressElementName.BUILDING),
		new ElementStatusInfo(14, AddressElementName.SUB_BUILDING),
		new ElementStatusInfo(18, AddressElementName.COUNTRY)
	};

	/**
	 * Must stay below STATUS_INFOS and SCORE_TYPES, because static fields initialise in textual
	 * order and createScoreExplanations would otherwise read a null array.
	 */
	public static final ScoreExplanation[] SCORE_EXPLANATIONS = createScoreExplanations();

	public static int getElementScoreBits(AddressObject ao, int resultIndex) throws AddressDoctorException {
		// Both strings must be at least 19 characters long (highest position 18), otherwise charAt
		// throws StringIndexOutOfBoundsException.
		String inpStat = ao.getResultDataParameter(resultIndex, AOP_INPUT_STATUS);
		String resStat = ao.getResultDataParameter(resultIndex, AOP_RESULT_STATUS);
		int bits = 0;
		for (int i = 0; i < STATUS_INFOS.length; i++) {
			ElementStatusInfo esi = STATUS_INFOS[i];

			// Characters not listed set no bit, and either string can set CORRECTED. For example,
			// '0' at position 2 (LOCALITY, index 1) sets getBit(1, NULL), which is entry 3 with
			// mask 8.
			switch (inpStat.charAt(esi.position)) {
				case '0':
					bits |= getBit(i, NULL);
					break;
				case '3':
				case '4':
				case '5':
					bits |= getBit(i, CORRECTED);
					break;
			}

			switch (resStat.charAt(esi.position)) {
				case '3':
				case '5':
				case '6':
				case '9':
					bits |= getBit(i, INVALID);
					break;
				case '7':
				case '8':
				case 'C':
				case 'D':
					bits |= getBit(i, CORRECTED);
					break;
			}
		}
		return bits;
	}

	private static ScoreExplanation[] createScoreExplanations() {
		ScoreExplanation[] out = new ScoreExplanation[STATUS_INFOS.length * SCORE_TYPES.length];
		int bit = 1;
		for (int i = 0; i < STATUS_INFOS.length; i++) {
			for (int j = 0; j < SCORE_TYPES.length; j++) {
				out[i * SCORE_TYPES.length + j] = new ScoreExplanation(
					AddressDoctorUtil.separateCamelName(STATUS_INFOS[i].element.getAdName(), "_") + "_" + SCORE_TYPES[j],
					bit);
				// Nine elements times three types gives 27 shifts, so every mask fits in an int.
				bit <<= 1;
			}
		}

		return out;
	}

	/**
	 * Looks up entry index*3+bit; for example, STREET (index 3) with INVALID (1) gives entry 10,
	 * mask 1024.
	 */
	private static int getBit(int index, int bit) {
		return SCORE_EXPLANATIONS[index * SCORE_TYPES.length + bit].bitMask;
	}


	// -------------------------------------------------------------------------------------------------------------------------------------------
	// Private classes
	// -------------------------------------------------------------------------------------------------------------------------------------------

	private static class ElementStatusInfo {

		private final int position;
		private final AddressElementName element;

		private ElementStatusInfo(int position, AddressElementName element) {
			this.position = position;
			this.element = element;
		}
	}

}
