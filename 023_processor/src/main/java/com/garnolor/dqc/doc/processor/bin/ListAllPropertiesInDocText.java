/*
 * Scans documentation XML resources for words that match bean property names of step config
 * classes and writes each hit to one of three report files. run first gets the config classes from
 * StepConfigClassesVisitor and stores each property name twice: bare, and qualified with its class
 * name. It then parses every XML resource the source provider lists, reusing one SAX handler. The
 * handler tracks the className of the latest config-like element and matches leaf element text and
 * free text against those names. reportProperty picks the output stream by match kind, and the
 * streams are closed after all resources are parsed.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;
import com.garnolor.dqc.doc.processor.info.ClassLoaderSourceFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ListAllPropertiesInDocText {

	/**
	 * These streams are opened when the instance is built, which is why the constructor declares
	 * FileNotFoundException. Each file is created or truncated under a report directory relative
	 * to the working directory.
	 */
	private final PrintStream freeTextPropertiesPs = new PrintStream(new File("report/freeTextProperties.txt"));
	private final PrintStream classElementPropertiesPs = new PrintStream(new File("report/classElementProperties.txt"));
	private final PrintStream elementPropertiesPs = new PrintStream(new File("report/elementProperties.txt"));

	public static void main(String[] args) throws Exception {
		new ListAllPropertiesInDocText().run(args);
	}

	private ListAllPropertiesInDocText() throws FileNotFoundException {
	}

	public void run(String[] args) throws Exception {
		// The path is relative to the working directory; the first argument overrides it.
		String jarsDir = "../core.dqc.feature/parts/lib";
		if (args.length > 0) {
			jarsDir = args[0];
		}
		File jarsDirFile = new File(jarsDir);
		// By this point the report files have already been created by the field initializers.
		AssertUtil.assertTrue(jarsDirFile != null && jarsDirFile.isDirectory(), "'" + jarsDir + "' must be directory.");
		StepConfigClassesVisitor stepsClassesVisitor = new StepConfigClassesVisitor(jarsDirFile);
		// Bare names look like "name", qualified ones like "com.garnolor.x.Foo.name". Qualified
		// names tie a match to the class declared by the enclosing config element.
		final Set<String> properties = new HashSet<>();
		final Set<String> classProperties = new HashSet<>();
		stepsClassesVisitor.visitConfigClasses(new StepConfigClassesVisitor.IConfigClassVisitor() {

			@Override
			public void visit(Class<?> cl) throws Exception {
				for (String propertyName : ReflectionUtil.getProperties(cl)) {
					classProperties.add(cl.getName() + "." + propertyName);
					properties.add(propertyName);
				}
			}
		});
		// The provider gets the visitor's class loader, so the XML resources come from the same
		// jars whose classes were scanned.
		ISourceFilesProvider sourceFilesProvider = new ClassLoaderSourceFileProvider(Locale.getDefault(),
				stepsClassesVisitor.getClassLoader());

		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// One handler serves every resource. setFileName must be called before each parse so
		// reports name the right file, and lastClassNames carries over from one file to the next.
		PropertiesLookupHandler handler = new PropertiesLookupHandler(properties, classProperties);
		reader.setContentHandler(handler);

		for (String xmlResource : sourceFilesProvider.getXmlResources()) {
			handler.setFileName(xmlResource);
			reader.parse(new InputSource(sourceFilesProvider.getResource(xmlResource)));
		}
		classElementPropertiesPs.close();
		elementPropertiesPs.close();
		freeTextPropertiesPs.close();
	}

	private class PropertiesLookupHandler extends DefaultHandler {

		private StringBuilder lastElementString = new StringBuilder();

		/**
		 * freeText is cleared at every start and end tag, so at a start tag it holds only the text
		 * since the previous tag.
		 */
		private StringBuilder freeText = new StringBuilder(); // with space characters
		/**
		 * If endElement sees this same name, no child element was opened in between. For
		 * <a>x<b>y</b>z</a>, only b is checked, with text "y".
		 */
		private String startingEl;
		private Locator locator;
		private final Set<String> properties;
		private String fileName;
		/**
		 * Holds the className values of the most recent config-like element. It is replaced, not
		 * extended, at each one and starts empty, so nothing matches before the first such
		 * element.
		 */
		private Collection<String> lastClassNames = new ArrayList<>();
		private final Set<String> classProperties;

		public PropertiesLookupHandler(Set<String> properties, Set<String> classProperties) {
			this.properties = properties;
			this.classProperties = classProperties;
		}

		public void setFileName(String xmlResource) {
			this.fileName = xmlResource;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// The class scope is replaced before the preceding free text is checked. Text just
			// before a config element is therefore matched against that element's class.
			if (isConfigClass(qName)) {
				lastClassNames = new ArrayList<>();
				findClassName(attributes, "className");
			}
			String trimmedText = StringUtil.trimToNull(freeText.toString());
			if (trimmedText != null) {
				String[] words = trimmedText.split("( | \t|,|:|;|\\.|\"|'|\n|\r)");
				// Text that yields a single token is not treated as free text here.
				if (words.length > 1) {
					for (String w : words) {
						String trimmedWord = StringUtil.trimToNull(w);
						// Only tokens with an uppercase letter, such as "maxRows", are tried. Null
						// tokens from empty splits count as generic, because containsUpperCase
						// returns false for null.
						if (!isGenericWord(trimmedWord)) {
							// Free text before the first config element has no class names to match.
							for (String cn : lastClassNames) {
								if (classProperties.contains(cn + "." + trimmedWord)) {
									// Kind 2 means free text. The position reported is the
									// locator's position at the tag that follows the text.
									reportProperty(cn + "." + trimmedWord,
											fileName + ":" + locator.getLineNumber() + "," + locator.getColumnNumber(), 2);
								}
							}
						}
					}
				}
			}

			lastElementString.setLength(0);
			freeText.setLength(0);
			startingEl = qName;
		}

		private boolean isGenericWord(String s) {
			return "in".equals(s) || "when".equals(s) || "year".equals(s) || !containsUpperCase(s);
		}

		private boolean containsUpperCase(String s) {
			if (s == null) {
				return false;
			}
			for (char c : s.toCharArray()) {
				if (Character.isUpperCase(c)) {
					return true;
				}
			}
			return false;
		}

		private void findClassName(Attributes attributes, String attrName) {
			// If the attribute is absent, the list stays empty and nothing matches until the next
			// config element.
			String value = attributes.getValue("", attrName);
			if (value != null) {
				lastClassNames.add(value);
			}
		}

		private boolean isConfigClass(String qName) {
			return "algorithm".equals(qName) || "configElement".equals(qName) || "abstractConfigElement".equals(qName)
					|| "includeConfigElement".equals(qName);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String trimmedText = StringUtil.trimToNull(lastElementString.toString());
			if (trimmedText != null && ObjectUtils.objectsEqual(qName, startingEl)) {
				// Text inside property-ref elements is never reported.
				if (!"property-ref".equals(qName)) {
					for (String cn : lastClassNames) {
						// A qualified match is reported as kind 0. Otherwise a bare name shared by
						// any config class is kind 1, reported once per class name in scope.
						if (classProperties.contains(cn + "." + trimmedText)) {
							reportProperty(cn + "." + trimmedText,
									fileName + ":" + locator.getLineNumber() + "," + locator.getColumnNumber(), 0);
						} else if (properties.contains(trimmedText)) {
							reportProperty(trimmedText,
									fileName + ":" + locator.getLineNumber() + "," + locator.getColumnNumber(), 1);
						}
					}
				}
			}
			// lastElementString is not cleared here, so text after a child's end tag is appended
			// to the child's text. The startingEl check keeps that text from being matched.
			freeText.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// SAX may deliver one text node in several chunks, so the text is appended rather than
			// replaced.
			lastElementString.append(ch, start, length);
			freeText.append(ch, start, length);
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}
	}

	/**
	 * Kind 0 goes to classElementProperties, kind 1 to elementProperties, and any other value to
	 * freeTextProperties. Each line is also echoed to standard output.
	 */
	private void reportProperty(String property, String path, int kind) {
		PrintStream ps;
		switch (kind) {
		case 0:
			ps = classElementPropertiesPs;
			break;
		case 1:
			ps = elementPropertiesPs;
			break;
		default:
			ps = freeTextPropertiesPs;
			break;
		}
		ps.println("Property '" + property + "' on '" + path + " found.");
		System.out.println("Property '" + property + "' on '" + path + " found.");
	}
}
