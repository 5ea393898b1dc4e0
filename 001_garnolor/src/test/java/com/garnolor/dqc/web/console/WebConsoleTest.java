/*
 * Brings up the HTTP dispatcher and the web console on a free local port and drives them with the
 * JDK HTTP client. The console is wired to a service registry and to two dynamic proxies that
 * answer a fixed set of configuration and file-system calls and throw for any other. startConsole
 * builds everything in a fixed order: it registers the services, makes the proxies, starts the
 * dispatcher and the console, starts the components that add pages, creates the custom file pages,
 * and last calls the runtime listeners. Each started instance goes into a shared list that the
 * after-each hook stops.
 */
package com.garnolor.dqc.web.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.license.ProductType;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.DynamicDatabaseSupport;
import com.garnolor.dqc.commons.sql.PoolingDataSourceConfiguration;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.internal.modelimpl.config.DatabasePoolInfo;
import com.garnolor.dqc.model.internal.modelimpl.config.IDatabasePoolInfo;
import com.garnolor.dqc.model.internal.modelimpl.config.MonitoringDatabaseSupport;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.server.internal.health.HealthStatusService;
import com.garnolor.dqc.server.internal.metrics.MetricServiceImpl;
import com.garnolor.dqc.server.metrics.IMetricService;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryService;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;
import com.garnolor.dqc.server.logging.ILoggingEngine;
import com.garnolor.dqc.server.logging.LoggingEngine;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.web.FileProviderComponent;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.dqc.web.console.custom.DatabaseQueryPage;
import com.garnolor.dqc.web.console.custom.FileBrowserPage;
import com.garnolor.dqc.web.console.custom.FileTablePage;
import com.garnolor.dqc.web.health.HealthStateWebConsole;
import com.garnolor.dqc.web.logging.LoggingComponent;
import com.garnolor.dqc.web.metrics.ServerMetricsWebConsole;
import com.garnolor.dqc.web.rtcedit.RuntimeConfigComponent;
import com.garnolor.dqc.web.config.ListenerBean;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the HTTP dispatcher (Jetty) with the web console on 127.0.0.1 and fetches console pages.
 */
public class WebConsoleTest {

    /**
     * A fresh folder for each test. The file-system proxy resolves every getFile path against it,
     * and startConsole creates the data folder with notes.txt inside it.
     */
    @TempDir
    Path serverRoot;

    /**
     * Component instances in the order they were started. stopServer stops them in that same
     * order, so the dispatcher, which is added first, is stopped before the console and the page
     * components.
     */
    private final List<IServerComponentInstance> started = new ArrayList<>();

    /** Data sources of the server's database support. */
    private final List<PoolingDataSourceConfiguration> dataSources = new ArrayList<>();

    @AfterEach
    void stopServer() throws Exception {
        // Stops every instance that startConsole or a test recorded. If a test fails before
        // startConsole runs, the list is empty and nothing is stopped.
        for (IServerComponentInstance instance : started) {
            instance.stop();
        }
    }

    @Test
    void consoleServesPagesOverHttp() throws Exception {
        // The port is chosen before anything starts because the listener bean needs a concrete
        // number; see freePort.
        int port = freePort();
        startConsole(port);

        // Redirects are followed so the request for the root ends on a console page, and
        // welcome.uri() then gives the final address rather than the one requested.
        HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        HttpResponse<String> welcome = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, welcome.statusCode());
        // The request was for "/", so a path under /console/ shows that a redirect took place.
        assertTrue(welcome.uri().getPath().startsWith("/console/"), welcome.uri().toString());
        // the template with the localized menu built by the console
        assertTrue(welcome.body().contains("Web Console"), welcome.body());
        // A link to the threads page in the welcome body shows that the menu lists the pages
        // registered with the console.
        assertTrue(welcome.body().contains("/console/threads/"), welcome.body());
        assertTrue(welcome.body().contains("System resources"), welcome.body());

        // each console page with a piece of its own content
        String[][] pages = {
            { "licenses/", "Licences in effect on this server." },
            { "resources/", "Heap memory" },
            { "threads/", "Reference Handler" },
            { "properties/", "java.version" },
            { "databaseConnections/", "SQL monitoring" },
            { "webStats/", ":" + port + "/" },
            { "healthstate/", "main listener (" + port + ")" },
            { "metrics/", "No chart is defined." },
            { "logHistory/", "Number of items" },
            { "runtimeConfig/", ">Add<" },
            { "files/", "notes.txt" },
            { "fileTable/notes.txt/", "console test" },
        };
        // Each pair is a path under /console/ and a text expected in its body. The webStats entry
        // expects a URL on the test port, made up of requests this test already sent. The
        // healthstate entry expects the listener named main with its port, as startConsole
        // configures it. The fileTable entry puts notes.txt in the path and expects the file's
        // content.
        for (String[] page : pages) {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/console/" + page[0])).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode(), page[0]);
            // The body is part of the failure message, so a failing page shows what it actually
            // served.
            assertTrue(response.body().contains(page[1]), page[0] + ": " + response.body());
        }

        // The Content-Type header is compared as a whole, so any suffix after text/css, such as a
        // charset, would fail this check.
        HttpResponse<String> css = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/console/css/console.css")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, css.statusCode());
        assertEquals("text/css", css.headers().firstValue("Content-Type").orElse(""));

        // A missing resource under /console/ must answer 404 instead of falling back to the
        // welcome page.
        HttpResponse<String> missing = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/console/noSuchPage.css")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(404, missing.statusCode());
        // the server's own error page
        assertTrue(missing.body().contains("Error 404"), missing.body());
    }

    @Test
    void databaseQueryPageShowsRowsSelectedByRequestParameters() throws Exception {
        // With DB_CLOSE_DELAY=-1 the in-memory H2 database stays alive after this connection
        // closes, so the data source created later still sees the table and its rows.
        String url = "jdbc:h2:mem:consoletest;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE orders (id INT, customer VARCHAR(20))");
            // Ann owns ids 1 and 3 and Bob owns id 2; the assertions below rely on this split.
            c.createStatement().execute("INSERT INTO orders VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Ann')");
        }
        // The data source is added before startConsole. The database support reads this list
        // through a supplier, so the data source named shop is visible when the query page is
        // created.
        dataSources.add(new PoolingDataSourceConfiguration("shop", "org.h2.Driver", null, url, "sa", "", null, null, null, null, null));
        int port = freePort();
        // The returned console is used to add the query page once the server is already running.
        IWebConsole webConsole = startConsole(port);

        DatabaseQueryPage.DatabaseQuery query = new DatabaseQueryPage.DatabaseQuery();
        query.setLabel("Orders of a customer");
        query.setDataSource("shop");
        // ${customer} is filled from the request parameter of the same name.
        query.setQuery("SELECT id, customer FROM orders WHERE customer = '${customer}' ORDER BY id");
        DatabaseQueryPage.LinkConfig link = new DatabaseQueryPage.LinkConfig();
        link.setLabel("Detail");
        // ${ID} takes each row's id column. It is written in upper case because H2 reports
        // unquoted column names in upper case.
        link.setUrl("/console/order/?id=${ID}");
        query.setLinks(new DatabaseQueryPage.LinkConfig[] { link });
        DatabaseQueryPage page = new DatabaseQueryPage();
        page.setLabel("Orders");
        page.setUrl("orders");
        page.setQueries(new DatabaseQueryPage.DatabaseQuery[] { query });
        // Uses the configuration proxy that startConsole stored, and adds the page under
        // /console/orders/.
        page.createPage(webConsole, serverConfig);

        HttpClient client = HttpClient.newHttpClient();
        // With customer=Ann, rows 1 and 3 match and give two detail links, and Bob's row 2 is left
        // out.
        String ann = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/console/orders/?customer=Ann")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(ann.contains("Orders of a customer"), ann);
        assertTrue(ann.contains("/console/order/?id=1") && ann.contains("/console/order/?id=3"), ann);
        assertFalse(ann.contains("Bob"), ann);
        // the parameter is bound as a value, so SQL in it matches no customer
        String injected = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port
                + "/console/orders/?customer=x%27%20OR%20%271%27%3D%271")).build(), HttpResponse.BodyHandlers.ofString()).body();
        // The encoded value decodes to x' OR '1'='1. If it were pasted into the SQL text, every
        // row would match and produce a detail link.
        assertFalse(injected.contains("/console/order/?id="), injected);

        // a query on a data source the server does not have is refused when the page is created
        query.setDataSource("nosuch");
        // The URL is changed so the second page does not reuse the orders path that was already
        // created.
        page.setUrl("other");
        assertThrows(ConfigException.class, () -> page.createPage(webConsole, serverConfig));
    }

    @Test
    void fileProviderSendsContentTypeOfFile() throws Exception {
        int port = freePort();
        startConsole(port);
        // The relative folder data resolves to the one startConsole filled, which already holds
        // notes.txt.
        FileProviderComponent provider = new FileProviderComponent();
        provider.setFilesDirectory("data");
        provider.setLocation("/download");
        IServerComponentInstance instance = provider.init(serverConfig, new DevNullLogger());
        instance.start();
        // Recorded so that stopServer also stops the provider.
        started.add(instance);

        HttpResponse<String> file = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/download/notes.txt")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("console test", file.body());
        // The whole header value is compared, as for the CSS check above.
        assertEquals("text/plain", file.headers().firstValue("Content-Type").orElse(""));
        // an HTML file is declared as HTML so that browsers render it
        Files.writeString(serverRoot.resolve("data/page.html"), "<p>hi</p>");
        HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/download/page.html")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("text/html", page.headers().firstValue("Content-Type").orElse(""));
    }

    /**
     * Set by startConsole and read by the tests that create pages or components afterwards. It is
     * null until startConsole has run.
     */
    private IServerConfig serverConfig;

    /**
     * Builds the server environment and starts it. It returns the console that the lookup in the
     * registry finds once the console component has started.
     */
    private IWebConsole startConsole(int port) throws Exception {
        ILogger logger = new DevNullLogger();
        ServiceRegistry registry = new ServiceRegistry();
        HealthStatusService health = new HealthStatusService(logger);
        // The same health object is registered under both the consumer and the provider interface,
        // so one instance collects the statuses and serves them to the health page.
        registry.registerService(IHealthStatusService.class, health);
        registry.registerService(IHealthStatusProviderService.class, health);
        MetricServiceImpl metrics = new MetricServiceImpl();
        // One metrics object serves both the metric service and the registry interface, in the
        // same way as the health object.
        registry.registerService(IMetricService.class, metrics);
        registry.registerService(IMetricRegistryService.class, metrics);
        registry.registerService(ILoggingEngine.class, new LoggingEngine());
        // The second supplier returns the live dataSources list, so anything a test added before
        // this call is included.
        DynamicDatabaseSupport dbSupport = new DynamicDatabaseSupport(ArrayList::new, () -> dataSources, logger);
        // The monitoring wrapper is registered as both database support and database monitoring,
        // so one object serves database access and the databaseConnections page.
        MonitoringDatabaseSupport monitoringDbSupport = new MonitoringDatabaseSupport(dbSupport, logger);
        registry.registerService(IDatabaseSupport.class, monitoringDbSupport);
        registry.registerService(IDatabaseMonitoring.class, monitoringDbSupport);
        // Pool information is built from the unwrapped support.
        registry.registerService(IDatabasePoolInfo.class, new DatabasePoolInfo(dbSupport));
        // a licence manager without licence files, so the licences page lists none
        CoreLicenseManagerProvider.setupDefaultInstance(ProductType.ENGINE, PluginConfiguration.getInstance().getPurityVersion(), false);

        File root = serverRoot.toFile();
        // The file-system proxy implements only getFile, resolving the given path against the
        // temporary root. Any other call throws UnsupportedOperationException with the method's
        // name, which shows which call a component made.
        IFileSystem fileSystem = (IFileSystem) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFileSystem.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getFile")) {
                        return new File(root, (String) args[0]);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        // Collects the listeners that components register through the configuration, so they can
        // be called once all pages exist.
        List<IServerRuntimeListener> runtimeListeners = new ArrayList<>();
        // getLoggingConfig answers null, and the driver, data source and path variable lists are
        // empty arrays. Any method not listed throws with its name.
        serverConfig = (IServerConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IServerConfig.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getServiceRegistry": return registry;
                        case "getFileSystem": return fileSystem;
                        case "addServerRuntimeListener": runtimeListeners.add((IServerRuntimeListener) args[0]); return null;
                        case "getLoggingConfig": return null;
                        case "getDatabaseDrivers": return new DatabaseDriverConfigurationTO[0];
                        case "getDataSources": return new DataSourceConfigurationTO[0];
                        case "getPathVariables": return new PathVariableTO[0];
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });

        // The name main and this port appear on the health page, which the first test checks.
        ListenerBean listener = new ListenerBean();
        listener.setName("main");
        listener.setPort(port);
        HttpDispatcher dispatcher = new HttpDispatcher();
        dispatcher.setListeners(new ListenerBean[] { listener });

        // Both components are initialised before either starts, and the dispatcher starts first.
        // Each instance is recorded right after it starts, so a later failure still leaves it to
        // be stopped.
        IServerComponentInstance http = dispatcher.init(serverConfig, logger);
        IServerComponentInstance console = new WebConsoleComponent().init(serverConfig, logger);
        http.start();
        started.add(http);
        console.start();
        started.add(console);
        // the components adding their pages to the console, as the server starts them
        for (BaseServerComponent component : new BaseServerComponent[] { new HealthStateWebConsole(), new ServerMetricsWebConsole(),
                new LoggingComponent(), new RuntimeConfigComponent() }) {
            // Each component is initialised, started and recorded one after another, in array
            // order.
            IServerComponentInstance instance = component.init(serverConfig, logger);
            instance.start();
            started.add(instance);
        }
        // custom file pages over a folder of the server
        Files.createDirectories(serverRoot.resolve("data"));
        // The text "console test" is what the fileTable page and the file provider test expect to
        // read back.
        Files.writeString(serverRoot.resolve("data/notes.txt"), "console test");
        IWebConsole webConsole = registry.findService(IWebConsole.class);
        FileBrowserPage files = new FileBrowserPage();
        files.setLabel("Files");
        files.setUrl("files");
        files.setDirectory("data");
        files.createPage(webConsole, serverConfig);
        FileTablePage.FilesColumn column = new FileTablePage.FilesColumn();
        column.setLabel("Text files");
        // The pattern takes notes.txt into the Text files column.
        column.setRegex(".*\\.txt");
        FileTablePage fileTable = new FileTablePage();
        fileTable.setLabel("File table");
        fileTable.setUrl("fileTable");
        fileTable.setDirectory("data");
        fileTable.setColumns(new FileTablePage.FilesColumn[] { column });
        fileTable.createPage(webConsole, serverConfig);
        // Called only after every component and page is in place.
        for (IServerRuntimeListener runtimeListener : runtimeListeners) {
            runtimeListener.afterServerStart();
        }
        return webConsole;
    }

    /**
     * Binding port 0 lets the operating system pick a free port. The socket is closed before the
     * number is returned, so the dispatcher can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
