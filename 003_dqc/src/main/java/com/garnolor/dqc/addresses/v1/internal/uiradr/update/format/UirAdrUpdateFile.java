/*
 * Constants describing the UIR-ADR update file layout: field positions in its header and footer
 * records, the fixed header, magic, format and footer codes, and the Windows-1250 encoding.
 * Version holds a file's version number, verZSJ value and close time, and writes them as one
 * comma-separated record.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import com.garnolor.dqc.commons.util.DateUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UirAdrUpdateFile {

	public static final String ENCODING = "Windows-1250";

	/**
	 * Header and footer records share positions: position 0 holds the record code, and position 1
	 * holds MAGIC in a header or the IDX_CRC value in a footer.
	 */
	public static final int IDX_HEADER_CODE	= 0;
	public static final int IDX_FOOTER_CODE	= 0;
	public static final int IDX_MAGIC		= 1;
	public static final int IDX_CRC			= 1;
	public static final int IDX_FORMAT		= 2;
	public static final int IDX_DB_1		= 3;
	public static final int IDX_DB_2		= 4;
	public static final int IDX_VERSION		= 5;
	public static final int IDX_UIR_ZSJ	= 6;
	public static final int IDX_CLOSE_TIME	= 7;

	public static final String HEADER_CODE = "0";
	public static final String MAGIC = "UIR-ADR";
	public static final String FORMAT = "4";
	public static final String FOOTER_CODE = "999";

	public static class Version {

		public static final String UPDATE_CLOSE_TIME_FORMAT = "dd.MM.yyyy-HH:mm:ss";
		private static final String INTERNAL_CLOSE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

		public static final SimpleDateFormat updateCloseTimeFormat = new SimpleDateFormat(UPDATE_CLOSE_TIME_FORMAT);
		public static final SimpleDateFormat internalCloseTimeFormat = new SimpleDateFormat(INTERNAL_CLOSE_TIME_FORMAT);

		public final int version;
		public final String verZSJ;
		public final String closeTime;

		public Version(int version, String verZSJ, String closeTime) {
			this.version = version;
			this.verZSJ = verZSJ;

			try {
				// The close time arrives in the pattern day.month.year-hour:minute:second and is
				// stored reformatted as year-month-day hour:minute:second; a parse failure becomes
				// IllegalStateException.
				Date dateCloseTime = DateUtil.fullyParse(updateCloseTimeFormat, closeTime);
				this.closeTime = internalCloseTimeFormat.format(dateCloseTime);
			} catch (ParseException ex) {
				throw new IllegalStateException("Close time (" +closeTime + ") is in wrong format.");
			}
		}
	    
		public void write(BufferedWriter bw) throws IOException {
			// Writes the version bare and the other two fields in single quotes, ending with CRLF.
			bw.write(version + "," + "'" + verZSJ + "','" + closeTime + "'" + "\r\n");
		}

	}

}
