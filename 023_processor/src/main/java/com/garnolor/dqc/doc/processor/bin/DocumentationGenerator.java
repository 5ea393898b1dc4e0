/*
 * Generates XML documentation files for the element kinds switched on by command-line flags. For
 * each kind, generate runs a ReflectionProvider over the code with that kind's strategy wrapped in
 * OptionBasedElementStrategy, filling an XmlComponentsContainer that XmlComponentsWriter then
 * writes out. The writer groups main components by the directory or jar their class was loaded
 * from and writes one file per group, holding the main components plus their descendants from the
 * same group. Components reached by none of them go to a common file, and components with several
 * parents are only listed on the console. The writer's processedComponents set, created in write,
 * is shared by every step so that each component lands in at most one file.
 */
package com.garnolor.dqc.doc.processor.bin;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.processor.components.IXmlComponent;
import com.garnolor.dqc.doc.processor.info.ClasspathStepInfoProvider;
import com.garnolor.dqc.doc.processor.info.GeneralElementsStrategy;
import com.garnolor.dqc.doc.processor.info.ICoreElementStrategy;
import com.garnolor.dqc.doc.processor.info.IRootElementInfo;
import com.garnolor.dqc.doc.processor.info.IXmlComponentsContainer;
import com.garnolor.dqc.doc.processor.info.OptionBasedElementStrategy;
import com.garnolor.dqc.doc.processor.info.ReflectionProvider;
import com.garnolor.dqc.doc.processor.info.ServerComponentsElementStrategy;
import com.garnolor.dqc.doc.processor.info.StepElementStrategy;
import com.garnolor.dqc.doc.processor.info.TaskElementStrategy;
import com.garnolor.dqc.doc.processor.info.XmlComponentsContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates the xml documentation of elements.
 * 
 */
public class DocumentationGenerator {

    /**
     * Kinds run in a fixed order (steps, tasks, server components, general elements), and each
     * writes its own set of files. An IOException skips the remaining kinds, and "DONE" is printed
     * even after an error.
     */
    public static void main(String[] args) {
        try {
            DocumentationGeneratorOptions opts = parseOptions(args);

            if (opts.isGenerateSteps()) {
                generate(new StepElementStrategy(new ClasspathStepInfoProvider()), opts);
            }

            if (opts.isGenerateTasks()) {
                generate(new TaskElementStrategy(), opts);
            }

            if (opts.isGenerateServerComponents()) {
                generate(new ServerComponentsElementStrategy(), opts);
            }

            if (opts.isGenerateGeneralElements()) {
                generate(new GeneralElementsStrategy(opts), opts);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GetoptException e) {
            // Both usage forms are printed when the arguments cannot be parsed, followed by the
            // parse error's stack trace.
            System.out
                .println("Usage 1: -generateTasks -generateSteps -generateServerComponents -generateGeneralElements -outputDir=directory");
            System.out
                .println("Usage 2: -generateGeneralElements -outputDir=directory -elementClassNames=\"A.class,B.class\"");
            e.printStackTrace();
        }

        System.out.println("DONE");
    }

    /**
     * The return value of getXmlMap is discarded; the call is made for its effect on container.
     * The writer then reads that same container and uses the unwrapped strategy for the type name
     * and root element.
     */
    private static void generate(ICoreElementStrategy coreElementStrategy, DocumentationGeneratorOptions opts)
        throws IOException {
        XmlComponentsContainer container = new XmlComponentsContainer(false);
        ReflectionProvider docprov = new ReflectionProvider(new OptionBasedElementStrategy(coreElementStrategy, opts),
            container,
            "Actual code");
        docprov.getXmlMap();

        new XmlComponentsWriter(coreElementStrategy, container, opts).write();
    }

    private static DocumentationGeneratorOptions parseOptions(String[] args) throws GetoptException {
        DocumentationGeneratorOptions opts = new DocumentationGeneratorOptions();
        Getopt.getopt(args, opts);
        return opts;
    }

    /**
     * processedComponents records every component already written and is created by write, so
     * write must run before any other method of this writer.
     */
    private static class XmlComponentsWriter {
        private final ICoreElementStrategy coreElementStrategy;
        private final IXmlComponentsContainer container;
        private final DocumentationGeneratorOptions opts;
        private Set<IXmlComponent> processedComponents;

        public XmlComponentsWriter(ICoreElementStrategy coreElementStrategy,
            IXmlComponentsContainer container, DocumentationGeneratorOptions opts) {
            this.coreElementStrategy = coreElementStrategy;
            this.container = container;
            this.opts = opts;
        }

        private void write() throws IOException {
            processedComponents = new HashSet<>();

            IXmlComponent[] mainComponents = container.getMainComponents();
            String elementTypeName = coreElementStrategy.getTypeName();

            System.out.println("\n\n*********** " + elementTypeName + " begin *********** ");
            System.out.println("\n" + elementTypeName + " count: " + mainComponents.length + "\n");
            // Sorting uses the components' natural order. That order fixes which main component is
            // written first and so which one claims a child it shares with another main component.
            Arrays.sort(mainComponents);

            MultiHashMap<String, IXmlComponent> locationToMainComponents = new MultiHashMap<String, IXmlComponent>();
            // group main components by location
            for (IXmlComponent mainComponent : mainComponents) {
                String componentClassName = mainComponent.getComponentClassName();
                System.out.println(componentClassName);

                // For example, a class loaded from file:/x/classes gets the key file:/x/classes,
                // so all main components from that directory share one output file.
                String location = getContainerLocation(componentClassName);
                locationToMainComponents.put(location, mainComponent);
            }

            // write main components
            Set<String> locations = locationToMainComponents.keySet();
            for (String location : locations) {
                List<IXmlComponent> components = locationToMainComponents.get(location);
                writeMainComponents(location, components);
            }

            // write components not reached from any main component
            writeNotProcessedComponents();

            // display multi-parent components
            writeSharedComponents();

            System.out.println("*********** " + elementTypeName + " end *********** ");
        }

        /**
         * Components are compared with equals. Anything not written alongside a main component of
         * its own location ends up here, such as a child that only main components from other
         * locations reach. No file is written when nothing is left.
         */
        private void writeNotProcessedComponents() throws IOException {
            IXmlComponent[] allComponents = container.getAllComponents();
            Collection<IXmlComponent> notProcessedComponent = new ArrayList<IXmlComponent>(Arrays.asList(allComponents));
            notProcessedComponent.removeAll(processedComponents);

            if (!notProcessedComponent.isEmpty()) {
                Element rootEl = createRootElement();
                for (IXmlComponent component : notProcessedComponent) {
                    writeComponent(component, rootEl);
                }
                saveElement(rootEl, "common");
            }
        }

        /**
         * This only prints. Parents can repeat, so each one is counted: parents [A, B, A] print
         * "occurs in 2 parents", then A (2) and B (1).
         */
        private void writeSharedComponents() {
            System.out.println("\n\n----------- Shared components begin --------------------");
            IXmlComponent[] allComponents = container.getAllComponents();
            for (IXmlComponent component : allComponents) {
                IXmlComponent[] parents = container.getParents(component);

                if (parents.length > 1) {
                    // aggregate multiple component instances
                    Map<IXmlComponent, Integer> parentToOccurrenceCount = new HashMap<IXmlComponent, Integer>();
                    for (IXmlComponent parent : parents) {
                        Integer count = parentToOccurrenceCount.get(parent);

                        if (count == null) {
                            count = 1;
                        } else {
                            count = count + 1;
                        }

                        parentToOccurrenceCount.put(parent, count);
                    }

                    System.out.println(MessageFormat.format(
                        "Component {0} occurs in {1} parents - class name (occurrence)",
                        component.getComponentClassName(), parentToOccurrenceCount.size()));

                    for (Map.Entry<IXmlComponent, Integer> occurrence : parentToOccurrenceCount.entrySet()) {
                        System.out.println(MessageFormat.format("\t {0} ({1})",
                            occurrence.getKey().getComponentClassName(), occurrence.getValue()));
                    }
                }
            }
            System.out.println("----------- Shared components end --------------------");
        }

        private void writeMainComponents(String location, List<IXmlComponent> mainComponents)
            throws IOException {
            Element rootEl = createRootElement();

            for (IXmlComponent component : mainComponents) {
                writeMainComponent(component, rootEl, location);
            }

            // Turns the location into part of a file name: file:/x/classes becomes
            // file__x_classes, and saveElement then puts the type name in front.
            String baseName = location.replace(':', '_').replace('/', '_');
            saveElement(rootEl, baseName);
        }

        private void writeMainComponent(IXmlComponent component, Element rootEl, String mainElementLocation) {
            String componentClassName = component.getComponentClassName();

            // A main component already written as a descendant of an earlier main component is
            // skipped, which keeps it out of a second file.
            if (!processedComponents.add(component)) {
                System.out.println(MessageFormat.format("Main component {0} already processed.", componentClassName));
                // main component was already processed as nested component
                return;
            }

            // A blank text run and a comment naming the class separate each main component in the
            // output.
            XmlDomUtil.appendText(rootEl, "\n\n\n");
            XmlDomUtil.appendComment(rootEl, "  " + componentClassName
                + " =====================================================");
            XmlDomUtil.appendText(rootEl, "\n");

            Element element = container.getElement(componentClassName);
            appendChild(rootEl, element);

            // Each main component gets a fresh visited set, so its walk can pass through nodes an
            // earlier walk already covered, while processedComponents still stops them from being
            // written twice.
            writeComponentChildren(component, rootEl, mainElementLocation, new HashSet<IXmlComponent>());
        }

        /**
         * Write children components located at the same location as main component. All other components writes deeper in component
         * hierarchy.
         * 
         * @param component - for which children should be processed
         * @param rootEl
         * @param location - location of currently saved main component
         */
        private void writeComponentChildren(IXmlComponent component, Element rootEl, String location,
            Set<IXmlComponent> visitedChildren) {
            IXmlComponent[] children = container.getChildren(component);

            // write children from same location as current parent main component
            for (IXmlComponent child : children) {
                String componentClassName = child.getComponentClassName();
                // The location test comes first so that processedComponents records only children
                // actually written here. A child from another location stays free for a main
                // component of its own location or for the common file.
                if (location.equals(getContainerLocation(componentClassName)) && processedComponents.add(child)) {
                    writeComponent(child, rootEl);
                }
            }

            // descend into each child not visited yet
            for (IXmlComponent child : children) {
                // visitedChildren stops the recursion on cycles and on children reachable along
                // several paths. Children in another location are still descended into, so a
                // grandchild back in this location is written here.
                if (visitedChildren.add(child)) {
                    writeComponentChildren(child, rootEl, location, visitedChildren);
                }
            }
        }

        private void writeComponent(IXmlComponent component, Element rootEl) {
            XmlDomUtil.appendText(rootEl, "\n\n");
            Element element = container.getElement(component.getComponentClassName());
            appendChild(rootEl, element);
        }

        /**
         * Each call creates a new document whose root has the strategy's root name and an
         * xsi:noNamespaceSchemaLocation attribute in the XML Schema instance namespace.
         */
        private Element createRootElement() {
            IRootElementInfo rootElementInfo = coreElementStrategy.getRootElementInfo();

            final Element rootEl = XmlDomUtil.createSingleElementDocument(rootElementInfo.getName());

            XmlDomUtil.setAttributeNs(rootEl, "http://www.w3.org/2001/XMLSchema-instance", "xsi",
                "noNamespaceSchemaLocation", rootElementInfo.getNoNamespaceSchemaLocation());
            return rootEl;
        }

        /**
         * Writes to outputDir/typeName_baseName.xml and creates the directory first if needed; the
         * type-name prefix keeps the files of different element kinds apart.
         */
        private void saveElement(final Element rootEl, String baseName) throws IOException {
            String outputDir = opts.getOutputDir();
            FilesystemUtils.ensureDir(new File(outputDir));
            String name = coreElementStrategy.getTypeName() + "_" + baseName;
            String outputPath = outputDir + '/' + name + ".xml";
            XmlDomUtil.writeXml(rootEl, new FileOutputStream(outputPath), "utf-8");
        }

        /**
         * The container's element belongs to another DOM document, so it is deep-copied with
         * importNode first; appending it directly would raise WRONG_DOCUMENT_ERR.
         */
        private void appendChild(final Element rootEl, Node node) {
            Document document = rootEl.getOwnerDocument();
            rootEl.appendChild(document.importNode(node, true));
        }

        /**
         * Find file location (base directory or jar) that contain passed class name.
         */
        private String getContainerLocation(String className) {
            // Resolves the class file through this class's loader. If com.a.B is found at
            // file:/x/classes/com/a/B.class, cutting the 13-character resource and the slash
            // before it gives file:/x/classes. If it is found at
            // jar:file:/x/lib.jar!/com/a/B.class, everything before '!' is kept, giving
            // jar:file:/x/lib.jar. Any other protocol throws IllegalStateException.
            String resource = className.replace('.', '/') + ".class";
            URL resourceURL = getClass().getClassLoader().getResource(resource);
            String protocol = resourceURL.getProtocol();
            String urlString = resourceURL.toString();

            String containerLocation;
            if ("file".equalsIgnoreCase(protocol)) {
                containerLocation = urlString.substring(0, urlString.length() - resource.length() - 1);
            } else if ("jar".equalsIgnoreCase(protocol)) {
                int index = urlString.indexOf('!');
                containerLocation = urlString.substring(0, index);
            } else {
                throw new IllegalStateException("Uknown protocol : " + protocol);
            }

            return containerLocation;
        }
    }
}
