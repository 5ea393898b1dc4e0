/*
 * Holds the parser and verifier used to identify one address text. The constructor takes the
 * parser from the configured factory, then start builds the verifier and hands its component
 * verifier and approximate-match limit to the parser, so the parser must be assigned before start
 * runs. identifyAddress then feeds the parser's proposals to the verifier, which picks and extends
 * the best one.
 */
package com.garnolor.dqc.tasks.addresses;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.model.IAddressParser;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifier;
import com.garnolor.dqc.tasks.addresses.model.IAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.model.ParsedAddressInfo;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;
import com.garnolor.dqc.tasks.addresses.parser2.AddressParser;
import com.garnolor.dqc.tasks.addresses.verifier.SimpleUirAdrAddressVerifier;

public class AddressIdentifierWorker {

	private IAddressVerifier ver;
	private final IAddressVerifierFactory vf;
	private final AddressParser parser;
	private final String configFile;
	private final int numApproxMatches;

	public AddressIdentifierWorker(AddressIdentifier cfg, IProcessContext ctx) {
		IAddressParser parserCandidate = cfg.pf.createParser(ctx);

		//only AddressParser is supported
		if (!(parserCandidate instanceof AddressParser)) {
			// Any other parser type stops construction with an IllegalStateException.
			throw new IllegalStateException("Parser " + parserCandidate.getClass().getName() + " is not supported");
		}
		this.parser = (AddressParser) parserCandidate;

		this.vf = cfg.vf;
		this.configFile = cfg.getConfigFile();
		this.numApproxMatches = cfg.getNumApproxMatches();

		start(ctx, cfg);
	}

	private void start(IProcessContext context, AddressIdentifier cfg) {
		// Only SimpleUirAdrAddressVerifier is accepted; any other verifier type fails
		// construction.
		IAddressVerifier ver = vf.createVerifier(context);
		if (!(ver instanceof SimpleUirAdrAddressVerifier)) {
			throw new IllegalStateException("Unsupported verifier: " + ver.getClass().getName());
		}
		// When the factory's verifier differs from the configuration in either setting, a new
		// verifier is built from it with the configured values. For example, if the factory allows
		// 1 approximate match and the config asks for 2, a new verifier with 2 is created.
		if (ver.getNumberOfApproxMatchesAllowed() != numApproxMatches
			|| ver.isCleanAccidentialCzechLetters() != cfg.isCleanAccidentialCzechLetters()) {
			ver = new SimpleUirAdrAddressVerifier((SimpleUirAdrAddressVerifier) ver, numApproxMatches, cfg.isCleanAccidentialCzechLetters(), context);
		}
		this.ver = ver;
		// The parser takes its component verifier and match limit from the chosen verifier, so
		// parsing and verification use the same settings.
		this.parser.setAddressComponentVerifier(this.ver.getComponentVerifier());
		this.parser.setNumberOfApproxMatchesAllowed(this.ver.getNumberOfApproxMatchesAllowed());
	}

	public SimpleAddressPack identifyAddress(String addressText) {
		// The parser may return several candidate readings of the text; the verifier validates
		// them and returns the best one together with the remaining proposals.
		final ParsedAddressInfo[] infos = this.parser.getAddressProposals(addressText);
		return this.ver.validateAndExtendBestProposal(infos);
	}
}
