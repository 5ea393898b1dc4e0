/*
 * Tests the online services layer piece by piece, mostly without a running server. Two tests first
 * set up the licence manager without licence files before the code that checks licences runs.
 * Service definitions come from the shared ONLINE_FILE text, loaded through BaseServiceLoader.
 * Several collaborators are reflection proxies that answer only the calls the code under test
 * makes. Files go into a per-test temporary folder, and ports come from freePort.
 */
package com.garnolor.dqc.online.core;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.StringBuilderLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.sql.DynamicDatabaseSupport;
import com.garnolor.dqc.commons.util.xml.HtmlWriter;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.HttpPostAction;
import com.garnolor.dqc.online.cfg.JmsSendAction;
import com.garnolor.dqc.online.cfg.JsdBuilder;
import com.garnolor.dqc.online.cfg.OnlineConfig;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.SoapOverHttpMethod;
import com.garnolor.dqc.online.cfg.csv.CsvColumn;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputStruct;
import com.garnolor.dqc.online.cfg.json.JsonStructStrategy;
import com.garnolor.dqc.online.console.ServicesStep;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.core.service.IServiceApp;
import com.garnolor.dqc.online.core.service.SoapOverHttpOnlineService;
import com.garnolor.dqc.online.core.service.SoapWebRequestHandler;
import com.garnolor.dqc.online.io.HttpPostWriter;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.online.io.csv.CsvRequestParser;
import com.garnolor.dqc.online.io.csv.CsvResponseWriter;
import com.garnolor.dqc.online.io.json.JsonDataStrategies;
import com.garnolor.dqc.online.io.json.JsonRequestParser;
import com.garnolor.dqc.online.wsdl.Soap11HttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.runtime.ServerRuntimeImpl;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.DefaultRenderingContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Online services from a {@code .online} file. The online services component refuses to start
 * without the licence's Online option, and the plan behind a service does not pass validation
 * without a licence either; what runs behind those checks is the service file itself, the WSDL and
 * JSD described from it and the request parsers.
 */
class OnlineServicesTest {

    /** A SOAP 1.1 over HTTP service and a generic HTTP service with JSON in and out, one plan. */
    private static final String ONLINE_FILE = "<config><services>"
            + "<serviceBean name=\"getOrder\" configFile=\"orders.plan\" description=\"Finds an order\">"
            + "<method class=\"com.garnolor.dqc.online.cfg.SoapOverHttpMethod\" location=\"/orders\""
            + " soapAction=\"urn:getOrder\" soapVersion=\"SOAP11\">"
            + "<inputFormat namespace=\"urn:orders\"><rootSection stepId=\"in\" strategy=\"SINGLE_REQUIRED\"><columns>"
            + "<xmlColumn name=\"id\" strategy=\"REQUIRED_ELEM\" type=\"INTEGER\"/></columns></rootSection></inputFormat>"
            + "<outputFormat namespace=\"urn:orders\"><rootSection stepId=\"out\" strategy=\"MULTIPLE_OPTIONAL\"><columns>"
            + "<xmlOutputColumn name=\"name\" strategy=\"NILLABLE_ELEM\" type=\"STRING\"/></columns></rootSection></outputFormat>"
            + "</method></serviceBean>"
            + "<serviceBean name=\"score\" configFile=\"orders.plan\">"
            + "<additionalActions><iAdditionalAction class=\"com.garnolor.dqc.online.cfg.JmsSendAction\""
            + " connectionName=\"local\" outputDestination=\"scores\"/></additionalActions>"
            + "<method class=\"com.garnolor.dqc.online.cfg.GenericHttpMethod\" location=\"/score\">"
            + "<inputFormat class=\"com.garnolor.dqc.online.cfg.json.JsonInputFormat\">"
            + "<rootStructure stepId=\"in\" strategy=\"MULTIPLE_REQUIRED\"><columns>"
            + "<jsonColumn name=\"id\" strategy=\"REQUIRED\" type=\"INTEGER\"/></columns></rootStructure></inputFormat>"
            + "<outputFormat class=\"com.garnolor.dqc.online.cfg.json.JsonOutputFormat\">"
            + "<rootStructure stepId=\"out\" strategy=\"MULTIPLE_OPTIONAL\"><columns>"
            + "<jsonOutputColumn name=\"name\" strategy=\"NULLABLE\" type=\"STRING\"/></columns></rootStructure></outputFormat>"
            + "</method></serviceBean>"
            + "</services></config>";

    /**
     * Fresh for each test; each test writes its .online, server or plan file here. The plan file
     * name orders.plan matches the configFile that both services in ONLINE_FILE name.
     */
    @TempDir
    Path tmp;

    @Test
    void serverWithOnlineServicesRefusesToStartWithoutOnlineLicence() throws Exception {
        // the licence manager as the console's start sets it up, here without licence files
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, PluginConfiguration.getInstance().getPurityVersion(), false);
        // The services folder is the one the server configuration below lists as its configFolder,
        // so the online services component finds the .online file there.
        Files.createDirectories(tmp.resolve("services"));
        Files.writeString(tmp.resolve("services/orders.online"), ONLINE_FILE);
        File config = tmp.resolve("server.xml").toFile();
        // The server and its HTTP listener each get a port from a separate freePort call, so the
        // test does not depend on a fixed port being free.
        Files.writeString(config.toPath(), "<server port=\"" + freePort() + "\"><serverComponents>"
                + "<component class=\"com.garnolor.dqc.web.HttpDispatcher\"><listeners>"
                + "<listenerBean name=\"main\" port=\"" + freePort() + "\"/></listeners></component>"
                + "<component class=\"com.garnolor.dqc.online.OnlineServicesComponent\"><serviceLookupFolders>"
                + "<configFolder>services</configFolder></serviceLookupFolders></component>"
                + "</serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        // startServer must fail. The licence message may sit on a wrapped cause, which is why the
        // assertion searches the text of the whole cause chain.
        Exception e = assertThrows(Exception.class, () -> runtime.startServer(config));
        assertTrue(messages(e).contains("Online services are not licensed."), messages(e));
        // A refused start must not leave the runtime half running.
        assertEquals(ServerStatus.STOPPED, runtime.getServerStatus());
    }

    @Test
    void onlineFileDescribesSoapAndJsonServices() throws Exception {
        File file = tmp.resolve("orders.online").toFile();
        Files.writeString(file.toPath(), ONLINE_FILE);
        // A null context is enough here, since only the parsed configuration is inspected.
        OnlineConfig config = new BaseServiceLoader(null).loadConfigBean(file);

        ServiceBean[] services = config.getServices();
        assertEquals(2, services.length);
        // The beans keep the file's order, getOrder then score, and each method's class attribute
        // decides its type; these casts depend on both.
        SoapOverHttpMethod soap = (SoapOverHttpMethod) services[0].getMethod();
        GenericHttpMethod http = (GenericHttpMethod) services[1].getMethod();
        assertEquals("/score", http.getLocation());
        // The iAdditionalAction element becomes a JmsSendAction whose outputDestination comes from
        // the attribute of the same name.
        assertEquals("scores", ((JmsSendAction) services[1].getAdditionalActions()[0]).getOutputDestination());

        // ?wsdl of the SOAP service: one operation with its SOAP action at the listener's address
        WebServiceInfo wsi = new WebServiceInfo();
        wsi.addOperation(soap.createOperationInfo(services[0]));
        wsi.setWsdlBuilder(new Soap11HttpWsdlBuilder());
        // The service name comes from the file name orders.online; the lookup of Orders below
        // expects that normalized form.
        Element wsdl = wsi.createWsdl("http://127.0.0.1:8888/orders", WebServiceInfo.normalizeServiceName(file.getName()), null);
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Turns off the reader's status messages.
        reader.setFeature("javax.wsdl.verbose", false);
        // The document base URI is null because the definition comes from an in-memory DOM element
        // rather than a location.
        Definition def = reader.readWSDL((String) null, wsdl);
        // Uses the definition's own target namespace, so the test does not fix that namespace in
        // advance.
        Service service = def.getService(new QName(def.getTargetNamespace(), "Orders"));
        assertEquals("http://127.0.0.1:8888/orders",
                ((SOAPAddress) service.getPort("OrdersSoapPort").getExtensibilityElements().get(0)).getLocationURI());
        // Null input and output names match the getOrder operation by its name alone.
        assertNotNull(service.getPort("OrdersSoapPort").getBinding().getBindingOperation("getOrder", null, null));

        // ?jsd of the JSON service: the records it takes and returns
        Map<String, Object> jsd = JsdBuilder.createServiceJsd(services[1], "http://127.0.0.1:8888/score");
        assertEquals("JSON", jsd.get("serviceType"));
        @SuppressWarnings("unchecked")
        Map<String, Object> input = (Map<String, Object>) jsd.get("input");
        // repeats true and optional false follow from the root structure's MULTIPLE_REQUIRED
        // strategy in ONLINE_FILE; the single column is id.
        assertEquals(true, input.get("repeats"));
        assertEquals(false, input.get("optional"));
        assertEquals(1, ((List<?>) input.get("columns")).size());
    }

    @Test
    void validationRejectsServicesWhosePlanIsNotLicensed() throws Exception {
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, PluginConfiguration.getInstance().getPurityVersion(), false);
        // A two-step plan: an input step with an integer column id feeds an output step. The step
        // ids in and out match the stepId values in ONLINE_FILE.
        Files.writeString(tmp.resolve("orders.plan"), "<purity-config version=\"1\">"
                + "<step id=\"in\" className=\"com.garnolor.dqc.tasks.common.usersteps.io.InputStep\"><properties><columns>"
                + "<columnDef name=\"id\" type=\"integer\"/></columns></properties></step>"
                + "<step id=\"out\" className=\"com.garnolor.dqc.tasks.common.usersteps.io.OutputStep\"/>"
                + "<connection className=\"com.garnolor.dqc.model.elements.connections.StandardFlowConnection\">"
                + "<source step=\"in\" endpoint=\"out\"/><target step=\"out\" endpoint=\"in\"/></connection>"
                + "</purity-config>");
        File file = tmp.resolve("orders.online").toFile();
        // the second service repeats the first one's name
        Files.writeString(file.toPath(), ONLINE_FILE.replace("name=\"score\"", "name=\"getOrder\""));
        // Collects the loader's messages as text, so the test can read the individual validation
        // problems after the exception.
        StringBuilderLogger logger = new StringBuilderLogger(100000);
        // The loader reports through the context's logger, which is why this test, unlike the
        // loading-only ones, passes a context.
        BaseServiceLoader loader = new BaseServiceLoader(new OnlineServiceContext(null, null, null, logger));
        OnlineConfig config = loader.loadConfigBean(file);

        // the model context as the loader builds it from the server's services, over the file's folder
        RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration();
        IContributedSupportRegistry contributed = RuntimeConfigurationHelper.createContributedSupportRegistry(rtc);
        // PlanFileFileSystem wraps the engine's file system over the temporary folder where
        // orders.plan lies, so the plan named by configFile is found there.
        IFileSystem fs = new PlanFileFileSystem(ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(), contributed),
                tmp.toFile());
        DefaultModelContext modelContext = new DefaultModelContext(fs, new DynamicDatabaseSupport(ArrayList::new, ArrayList::new, logger),
                new DefaultAdapterSupport(), contributed, new DefaultLaunchSupport(LaunchType.LOCAL, true));
        // The exception carries only a general message, and the details go to the logger. All
        // three log checks passing shows that validation goes on after the first problem, covering
        // both the plan and the duplicate name.
        ServiceCreationException e = assertThrows(ServiceCreationException.class,
                () -> loader.validateOnlineConfig(fs, config, modelContext));
        assertEquals("Online configuration is not valid!", e.getMessage());
        String log = logger.getContent();
        assertTrue(log.contains("Configuration file orders.plan is not valid."), log);
        assertTrue(log.contains("The step is not licensed."), log);
        assertTrue(log.contains("The service name is used more than once."), log);
    }

    @Test
    void jsonParserRejectsMalformedRequestAsClientError() throws Exception {
        File file = tmp.resolve("orders.online").toFile();
        Files.writeString(file.toPath(), ONLINE_FILE);
        // services[1] is the score service, whose JSON input format the parser is built from.
        ServiceBean score = new BaseServiceLoader(null).loadConfigBean(file).getServices()[1];
        JsonRequestParser parser = new JsonRequestParser((JsonInputFormat) score.getMethod().getInputFormat());
        parser.setLogger(new StringBuilderLogger(1000));

        // the body is rejected before any record reaches the plan's input step
        ServiceExecutionException e = assertThrows(ServiceExecutionException.class,
                () -> parser.parse(request("[{\"id\": 1,"), new ServiceExecutionContext(null)));
        // One exception is both a parse error and a client-side error, so the failure is classed
        // as the caller's.
        assertInstanceOf(RequestParseException.class, e);
        assertInstanceOf(ClientSideException.class, e);
        assertTrue(e.getMessage().startsWith("Unable to parse request"), e.getMessage());
    }

    @Test
    void csvParserRejectsLineOverMaximalLength() throws Exception {
        CsvColumn id = new CsvColumn();
        id.setName("id");
        id.setCsvName("id");
        CsvInputFormat csv = new CsvInputFormat();
        csv.setStepId("in");
        // The separator is set as the two characters backslash and n, while the request body below
        // uses a real line feed.
        csv.setLineSeparator("\\n");
        csv.setFieldSeparator(",");
        // Maximal length 10: the header line id has 2 characters and passes, while the data line
        // has 20 and is over the limit.
        csv.setMaximalLength(10);
        csv.setColumns(new CsvColumn[] { id });
        CsvRequestParser parser = new CsvRequestParser(csv);
        parser.setLogger(new StringBuilderLogger(1000));

        // the request fails instead of silently ending the input at the long line
        ServiceExecutionException e = assertThrows(ServiceExecutionException.class,
                () -> parser.parse(request("id\n12345678901234567890\n"), new ServiceExecutionContext(null)));
        assertInstanceOf(ClientSideException.class, e);
    }

    @Test
    void csvResponseFailsWhenAStepRecordCannotBeRead() throws Exception {
        // Every read of a step record throws, whatever the step id.
        StepRecordAccessor failing = new StepRecordAccessor(null) {
            @Override
            public StepDataRecord getDataRecord(String stepId) throws ProcessingException {
                throw new ProcessingException("read failed");
            }
        };
        // The context hands the writer that failing accessor when it asks for step records.
        ServiceExecutionContext context = new ServiceExecutionContext(null) {
            @Override
            public StepRecordAccessor getStepRecordAccessor() {
                return failing;
            }
        };
        CsvOutputFormat csv = new CsvOutputFormat();
        csv.setStepId("out");
        csv.setLineSeparator("\\n");
        csv.setFieldSeparator(",");
        CsvResponseWriter writer = new CsvResponseWriter(csv);
        writer.setLogger(new StringBuilderLogger(1000));
        // The response proxy gives a new empty buffer on each getOutputStream call and null for
        // every other method. Only the thrown exception is checked, not the output.
        IResponse response = (IResponse) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(),
                new Class<?>[] { IResponse.class }, (proxy, method, args) ->
                        "getOutputStream".equals(method.getName()) ? new ByteArrayOutputStream() : null);

        // the failed read reaches the caller instead of ending the output as if there were no records
        RuntimeException e = assertThrows(RuntimeException.class, () -> writer.write(response, context));
        assertInstanceOf(ProcessingException.class, e.getCause());
    }

    @Test
    void optionalArrayLeftOutOfJsonRequestGivesNoRecords() throws Exception {
        JsonInputStruct items = new JsonInputStruct();
        items.setName("items");
        items.setStepId("in");
        items.setStrategy(JsonStructStrategy.MULTIPLE_OPTIONAL);
        // Map.of() is an input with no items member, and the second map starts empty. The test
        // only checks that the missing optional array raises nothing.
        assertDoesNotThrow(() -> JsonDataStrategies.getStructStrategy(JsonStructStrategy.MULTIPLE_OPTIONAL)
                .parse(items, Map.of(), new HashMap<>(), null));
    }

    @Test
    void unregisteringTheLatestSoapServiceLetsTheEarlierOneServeAgain() throws Exception {
        // One handler for the /orders location. Both services register under the same SOAP action
        // and version, the newer one last.
        SoapWebRequestHandler handler = new SoapWebRequestHandler("/orders", "orders", SoapVersion.SOAP11, null);
        SoapOverHttpOnlineService older = soapService("olderOrder");
        SoapOverHttpOnlineService newer = soapService("newerOrder");
        handler.registerService("urn:getOrder", SoapVersion.SOAP11, older);
        handler.registerService("urn:getOrder", SoapVersion.SOAP11, newer);

        // After the newer service is removed, the action must fall back to the older registration
        // rather than be left with none.
        handler.unregisterService("urn:getOrder", newer);

        ByteArrayOutputStream page = new ByteArrayOutputStream();
        // A GET on the location makes the handler write its HTML page into the page buffer; every
        // method the proxy does not name returns null.
        handler.handleRequest((IWebRequest) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(),
                new Class<?>[] { IWebRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMethod": return "GET";
                        case "getPath": return "/orders";
                        case "getOutputStream": return page;
                        default: return null;
                    }
                }));
        String html = page.toString(StandardCharsets.UTF_8);
        // The page names the service now serving the action: the older one, not the one just
        // removed.
        assertTrue(html.contains("olderOrder") && !html.contains("newerOrder"), html);
    }

    /**
     * Builds a service with the given name at the same location and SOAP action the handler uses.
     * Only the name differs between the two services the test builds.
     */
    private static SoapOverHttpOnlineService soapService(String name) {
        SoapOverHttpMethod method = new SoapOverHttpMethod();
        method.setLocation("/orders");
        method.setSoapAction("urn:getOrder");
        method.getInputFormat().setNamespace("urn:orders");
        ServiceBean bean = new ServiceBean();
        bean.setName(name);
        bean.setMethod(method);
        return new SoapOverHttpOnlineService(null, bean, new IVfsHandle.FixedFsHandle(null),
                new OnlineServiceContext(null, null, null, new StringBuilderLogger(1000)));
    }

    @Test
    void httpPostActionReportsTheFormattingErrorWithoutPosting() throws Exception {
        // The target port comes from freePort, so no server is expected to listen there.
        HttpPostAction action = new HttpPostAction();
        action.setName("post");
        action.setTargetUrl("http://127.0.0.1:" + freePort() + "/results");
        // Every call on the writer returned for any format name throws IllegalStateException.
        action.setOutputFormat(name -> (IResponseWriter) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(),
                new Class<?>[] { IResponseWriter.class }, (proxy, method, args) -> {
                    throw new IllegalStateException("formatting failed");
                }));
        // sendResponse reports the failure as an IOException whose message keeps the original
        // text, which a connection error to the empty port would not carry.
        IOException e = assertThrows(IOException.class,
                () -> new HttpPostWriter(action).sendResponse(new ServiceExecutionContext(null)));
        assertTrue(e.getMessage().contains("formatting failed"), e.getMessage());
    }

    @Test
    void servicesPageWithNoServiceShowsReloadErrorAndReloadButton() throws Exception {
        // The app lists no services; any other call on it returns null.
        IServiceApp app = (IServiceApp) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(),
                new Class<?>[] { IServiceApp.class }, (proxy, method, args) ->
                        "listServices".equals(method.getName()) ? new OnlineServiceInfo[0] : null);
        // Each message lookup returns its first argument, so the rendered page holds the keys
        // themselves in place of translated text.
        IMessageResources res = (IMessageResources) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(),
                new Class<?>[] { IMessageResources.class }, (proxy, method, args) -> args[0]);
        // A reload that ended with one error message, which the page must show even though there
        // are no services.
        FileSystemMessages reload = new FileSystemMessages();
        reload.addMessage(Severity.ERROR, "reload failed");
        Container page = new Container();
        ServicesStep.doRenderDoGet(app, null, null, page, res, reload);

        StringWriter html = new StringWriter();
        // Renders the container as HTML with root path /, using the same key-echoing resources.
        page.render(new HtmlWriter(html), new DefaultRenderingContext(null, res, "/"));
        assertTrue(html.toString().contains("reload failed") && html.toString().contains("id=\"action.reload\""), html.toString());
    }

    /**
     * Joins the message of the exception and of each cause, one per line; a null message appears
     * as the text null.
     */
    private static String messages(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            sb.append(t.getMessage()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Port 0 lets the operating system pick a free port. The socket is closed on return, so only
     * the number is kept.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A JSON request with the given body. */
    private static IRequest request(String body) {
        // Every getInputStream call gives a new stream over the UTF-8 bytes of the body, with no
        // content type and no headers. Any other method throws UnsupportedOperationException, so a
        // parser that needs more fails the test visibly.
        return (IRequest) Proxy.newProxyInstance(OnlineServicesTest.class.getClassLoader(), new Class<?>[] { IRequest.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getInputStream": return (InputStream) new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                        case "getContentType": return null;
                        case "getRequestHeaders": return Set.of();
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
