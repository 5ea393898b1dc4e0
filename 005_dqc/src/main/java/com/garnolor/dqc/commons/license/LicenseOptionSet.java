package com.garnolor.dqc.commons.license;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits the granted options into explicit ones, for hash lookup, and wildcard ones, for pattern
 * matching.
 */
public class LicenseOptionSet {

	private final LicenseOption[] options;
	private final Set<LicenseOption> explicitOptions;
	private final Set<LicenseOption> wildcardOptions;

	/**
	 * Sorts the caller's array in place; getOptions returns that same sorted array.
	 */
	public LicenseOptionSet(LicenseOption[] options) {
		this.options = options;

		Arrays.sort(this.options);

		this.explicitOptions = getOptions(options, true);
		this.wildcardOptions = getOptions(options, false);
	}

	public LicenseOption[] getOptions() {
		return options;
	}

	public boolean allowsOption(LicenseOption reqOption) {

		// Test only explicit licenses, since they are fast
		if (explicitOptions.contains(reqOption)) {
			return true;
		}

		// Test explicit or "any" wildcard requirements against explicit licenses.
		// An "all" wildcard requirement cannot be satisfied by explicit licenses.
		if (reqOption.isExplicit() || reqOption.isWildcardAny()) {
			for (LicenseOption eOpt : explicitOptions) {
				if (reqOption.isAllowedBy(eOpt)) {
					return true;
				}
			}
		}

		// Test using wildcards
		for (LicenseOption wOpt : wildcardOptions) {
			if (reqOption.isAllowedBy(wOpt)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unlike allowsOption, an explicit option is never matched against wildcard licenses here.
	 */
	public boolean containsOption(LicenseOption option) {
		// very similar to allowsOption, but checked in one direction only
		if (option.isExplicit()) {
			// only explicit
			return explicitOptions.contains(option);
		}

		// now wildcards
		for (LicenseOption wopt : wildcardOptions) {
			// test the option equals to any of wildcards in set
			if (option.equals(wopt)) {
				return true;
			}

			// OR test the option is allowed by the wildcard
			if (option.isAllowedBy(wopt)) {
				return true;
			}
		}

		return false;
	}

	private static Set<LicenseOption> getOptions(LicenseOption[] options, boolean expliciteOptions) {
		Set<LicenseOption> set = new HashSet<LicenseOption>();
		for (LicenseOption opt : options) {
			if (expliciteOptions && opt.isExplicit() || !expliciteOptions && !opt.isExplicit()) {
				set.add(opt);
			}
		}
		return set;
	}
}
