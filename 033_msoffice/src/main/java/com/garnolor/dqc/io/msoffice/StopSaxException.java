package com.garnolor.dqc.io.msoffice;

import org.xml.sax.SAXException;

/** 
 * Exception used to break reading of SAX data. 
 */
class StopSaxException extends SAXException {
	/**
	 * A single stateless instance is thrown to stop a parse.
	 */
	final static StopSaxException INSTANCE = new StopSaxException();
	
	private StopSaxException() {}
}
