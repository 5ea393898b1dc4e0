/*
 * Decides which characters count as word separators. newInstance copies the current settings into
 * a Separator whose fields are final, so later setter calls do not change Separators already
 * created. isSeparator tests a character against the include list first, then the exclude list,
 * and then the letter and digit flags. Any character that is neither a letter nor a digit, such as
 * a space or punctuation, counts as a separator.
 */
package com.garnolor.dqc.tasks.text;

public class SeparatorConfig
{
	private boolean lowerCaseLetters = false;
	private boolean upperCaseLetters = false;
	private boolean digits = false;
	/**
	 * Empty by default, so no character is forced either way.
	 */
	private String excludeSeparators = "";
	private String includeSeparators = "";

	/**
	 * Non-static inner class, yet it copies its values from the config passed in, not from the
	 * enclosing instance.
	 */
	public class Separator
	{
		private final boolean lowerCaseLetters;
		private final boolean upperCaseLetters;
		private final boolean digits;
		private final String excludeSeparators;
		private final String includeSeparators;

		public Separator(SeparatorConfig config)
		{
			this.lowerCaseLetters = config.lowerCaseLetters;
			this.upperCaseLetters = config.upperCaseLetters;
			this.digits = config.digits;
			this.excludeSeparators = config.excludeSeparators;
			this.includeSeparators = config.includeSeparators;
		}

		/**
		 * Precedence example: with "-" in both the include and exclude lists, '-' is a separator
		 * because the include list is checked first; with the defaults, 'a' and '5' are not
		 * separators and ' ' is.
		 */
		public boolean isSeparator(char c)
		{
			if (includeSeparators.indexOf(c) >= 0)
				return true;
			if (excludeSeparators.indexOf(c) >= 0)
				return false;
			// Any letter that is not lowercase, including letters without case, is governed by the
			// uppercase flag.
			if (Character.isLetter(c))
				if (Character.isLowerCase(c))
					if (lowerCaseLetters)
						return true;
					else
						return false;
				else if (upperCaseLetters)
					return true;
				else
					return false;
			else if (Character.isDigit(c))
				if (digits)
					return true;
				else
					return false;
			// Neither letter nor digit, so always a separator unless it appears in the exclude
			// list.
			return true;
		}
	}

	public Separator newInstance()
	{
		return new Separator(this);
	}

	public boolean isDigits()
	{
		return digits;
	}

	public void setDigits(boolean digits)
	{
		this.digits = digits;
	}

	public String getExcludeSeparators()
	{
		return excludeSeparators;
	}

	public void setExcludeSeparators(String excludeSeparators)
	{
		this.excludeSeparators = excludeSeparators;
	}

	public String getIncludeSeparators()
	{
		return includeSeparators;
	}

	public void setIncludeSeparators(String includeSeparators)
	{
		this.includeSeparators = includeSeparators;
	}

	public boolean isLowerCaseLetters()
	{
		return lowerCaseLetters;
	}

	public void setLowerCaseLetters(boolean lowerCaseLetters)
	{
		this.lowerCaseLetters = lowerCaseLetters;
	}

	public boolean isUpperCaseLetters()
	{
		return upperCaseLetters;
	}

	public void setUpperCaseLetters(boolean upperCaseLetters)
	{
		this.upperCaseLetters = upperCaseLetters;
	}
}
