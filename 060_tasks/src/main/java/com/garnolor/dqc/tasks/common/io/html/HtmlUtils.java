package com.garnolor.dqc.tasks.common.io.html;

import com.garnolor.dqc.commons.io.NullWriter;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.http.HttpClientResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

/**
 * static utility class for manipulation of HTML and XHTML documents
 *
 */
public class HtmlUtils {
	
	/**
	 * Parses an XHTML document from string and returns it as a DOM document.
	 */
	public static Document parseXhtml(String doc, PrintWriter errorWriter) {
		return parseXhtml(new StringReader(doc), errorWriter);
	}	
	
	/**
	 * Parses an XHTML document from reader and returns it as a DOM document.
	 */
	public static Document parseXhtml(Reader reader, PrintWriter errorWriter) {
		// Tidy emits XML so that the result can be reserialized and reparsed below.
		Tidy tidy = new Tidy();
        tidy.setIndentContent(true);
        tidy.setRawOut(true);
        tidy.setMakeClean(true);
        tidy.setXmlOut(true);
        tidy.setErrout(errorWriter);
        Document out = null;
        try {
            out = tidy.parseDOM(reader, null);
            // Tidy may yield no document or no root element; an empty html element stands in so
            // callers always get a document.
            if (out == null || out.getDocumentElement() == null){
            	out = XmlDomUtil.createSingleElementDocument("html").getOwnerDocument();
            }
        } catch (Throwable e) {
        	throw new WrappingRuntimeException("Failed to parse the downloaded HTML: " + e, e);
        }
        try {
        	// JTidy does not escape what it should => reserialize and reparse as XML
        	ByteArrayOutputStream rewriteOs = new ByteArrayOutputStream();
        	// Writing to UTF-8 and reparsing with the XML parser turns Tidy's output into a
        	// well-formed DOM.
        	XmlPrinter.write(out, "UTF-8", rewriteOs, true);
        	rewriteOs.close();
            out = XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(rewriteOs.toByteArray())).getOwnerDocument();
        } catch (Exception e) {
        	throw new WrappingRuntimeException("Failed to re-parse the downloaded XHTML: " + e, e);
        }
        return out;        
	}
	
	/**
	 * Parses a document that is expected to be XHTML document, but can be mangled by different coding errors
	 * like mangled entities etc.
	 * If it is not possible to load the document it will imported as HTML.
	 * @param reader reader to read from
	 * @param errorWriter writer for JTidy to write errors to
	 */
	public static Document parseDocument(Reader reader, PrintWriter errorWriter) 
			throws IOException{
		return parseDocument(reader, errorWriter, "UTF-8");
	}
	
	/**
	 * Parses a document that is expected to be XHTML document, but can be mangled by different coding errors
	 * like mangled entities etc.
	 * If it is not possible to load the document it will imported as HTML.
	 * @param reader reader to read from
	 * @param errorWriter writer for JTidy to write errors to
	 * @param charset used when re-reading the HTML document to string
	 */	
	public static Document parseDocument(Reader reader, PrintWriter errorWriter, String charset) 
			throws IOException{
		// 1. read document as bytes			
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The characters are re-encoded into bytes in the given charset so the same bytes can feed
		// both the XML parser and Tidy.
		OutputStreamWriter w = new OutputStreamWriter(baos, charset);
		char[] buf = new char[8192];
		int read;
		while ((read = reader.read(buf)) != -1) {
			w.write(buf, 0, read);
		}
		w.close();
		byte[] bytes = baos.toByteArray();
		try {
			// 2. try to parse XML file as the downloaded file should have valid XML structure 
			// (it is faster than parsing with Tidy) 
			Element root = XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(bytes));
			return root.getOwnerDocument();
		} catch (SAXException e) {
			// 3. if the file doesn't contain valid XML (not well-formed) then Tidy will probably do fine 
			// (Tidy handles the not well-formed files well!)
			try {
				// Tidy reads the same bytes back with the same charset that wrote them, so the
				// text round-trips unchanged.
				return parseXhtml(new InputStreamReader(new ByteArrayInputStream(bytes), charset), errorWriter);
			} catch (UnsupportedEncodingException e1) {
				throw new IOException("Cannot parse document due to: " + e1.getMessage() + " (UnsupportedEncodingException)"); // this should never happen
			}
		}
	}
	
	/**
	 * Tries to determine encoding from supplied document.
	 * @param errorWriter a Writer that is used by Tidy to report errors
	 * @return the charset or <code>null</code> if it was not possible to detect the encoding
	 */
	public static String determineEncoding(byte[] data, PrintWriter errorWriter) {
		try {
			// try to parse XML file as the downloaded file should have valid XML structure 
			// (it is faster than parsing with Tidy) 
			Element root = XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(data));
			Document out = root.getOwnerDocument();
			// An encoding in the XML declaration takes precedence over any meta tag.
			if(out.getXmlEncoding() != null) return out.getXmlEncoding();
			String enc = getEncodingFromHead(out);
			if(enc != null) return enc;
		} catch (SAXException | IOException e) {
			// failed to parse XML, but it is OK - we will try with Tidy
		}
		Tidy tidy = new Tidy();
        tidy.setIndentContent(true);
        tidy.setRawOut(true);
        tidy.setMakeClean(true);
        tidy.setXmlOut(true);
        tidy.setErrout(errorWriter);
        Document out = null;
        try {
			// Tidy reads raw bytes here, as no charset is known yet.
			out = tidy.parseDOM(new ByteArrayInputStream(data), null);
		} catch (Exception e2) {
			throw new WrappingRuntimeException(e2);
		}
		return getEncodingFromHead(out);
	}
	
	/**
	 * Return a charset from /html/head/meta[@http-equiv="..."]/@content value.
	 */
	private static String getEncodingFromHead(Document out){
		if(out == null) return null;
		// Only the first html and first head element are searched; the first meta with http-equiv
		// and a charset parameter wins.
		Element[] htmlElement = XmlDomUtil.getChildElementsByTagName(out, "html"); 
		if(htmlElement.length < 1) return null;
		Element[] headElement = XmlDomUtil.getChildElementsByTagName(htmlElement[0], "head");
		if(headElement.length < 1) return null;
		Element[] metaElements = XmlDomUtil.getChildElementsByTagName(headElement[0], "meta");
		if(metaElements.length < 1) return null;
		for(int i = 0; i < metaElements.length; i++){
			if(XmlDomUtil.getAttributeValue(metaElements[i], "http-equiv") == null) continue;
			String content = XmlDomUtil.getAttributeValue(metaElements[i], "content");
			String charset = extractCharset(content);
			if(charset != null) return charset;			
		}
		return null;
	}

	/**
	 * Parses response from the server that is expected to be XHTML document, but can be mangled by different coding errors
	 * like mangled entities etc.
	 * If it is not possible to load the document it will imported as HTML.
	 */
	public static Document parseXhtmlDocument(HttpClientResponse response) throws IOException, UnsupportedEncodingException {
		PrintWriter errorWriter = new PrintWriter(new NullWriter());
		Reader reader;
		// A charset declared by the response is used as-is; otherwise the body is read fully and
		// the charset is sniffed from its content.
		String charset = response.getContentCharsetWithoutDefault();
		if(charset == null){
			// The whole body is loaded into memory with no size limit.
			byte[] content = response.getContentAsByteArray(Integer.MAX_VALUE);
			charset = determineEncoding(content, errorWriter);
			if (charset == null) {
				// Falls back to the response's default charset when neither the XML declaration
				// nor a meta tag names one.
				charset = response.getDefaultCharset();
			}
			// now we need to convert the bytes to text as the XML parser requires a reader
			reader = new StringReader(new String(content, charset));
		}else{
			reader = response.getContentAsReader();
		}
		return parseDocument(reader, errorWriter, charset);
	}
	
	/**
	 * Extracts charset or encoding from a string.
	 */
	private static String extractCharset(String type) {
		String encoding = null;
		if (type != null) {
			String[] parameters = type.split(";");
			// The first segment is skipped since it holds the media type; parameters are scanned
			// from the end, so the last charset wins. For "text/html; charset=UTF-8" this gives
			// "UTF-8".
			for (int i = parameters.length - 1; i > 0; i--) {
				String[] pair = parameters[i].split("=");
				if (pair.length >= 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					encoding = pair[1].trim();
					break;
				}
			}
		}
		return encoding;
	} 
}
