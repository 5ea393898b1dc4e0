package com.garnolor.dqc.web.console;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.console.pages.JavaPropertiesPage;
import com.garnolor.dqc.web.console.pages.JavaResourcesPage;
import com.garnolor.dqc.web.console.pages.JavaThreadsPage;
import com.garnolor.dqc.web.console.pages.LicensesPage;
import com.garnolor.dqc.web.console.pages.WelcomePage;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.DefaultRenderingContext;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.IRenderingContext;
import com.garnolor.dqc.web.page.elements.MenuContainer;
import com.garnolor.dqc.web.page.elements.Text;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.web.csrf.CsrfToken;

/**
 * Implementation of generic web request handler designed for displaying various administrative
 * pages for the application.
 * 
 */
public class WebConsoleRequestHandler implements IWebRequestHandler, IWebConsole {

    /** Logging support **/
    private static final SemanticLogger logger = SemanticLoggerFactory.getLogger(WebConsoleRequestHandler.class);

    private static final ThreadSafeSimpleDateFormat sdfYear = new ThreadSafeSimpleDateFormat("yyyy");

    /** Name of Spring Security attribute containing CSRF token */
    public static final String CSRF_ATTRIBUTE_NAME = "_csrf";

    public static String RESOURCES_PACKAGE = "webconsole_files";

    /** Content type for UTF-8 pages */
    private static final String UTF_8_CONTENT = "text/html; charset=utf-8";

    /** Body of the page */
    private static final String PAGE_BODY = "pageBody";

    /** Left side menu */
    private static final String MENU_BODY = "menuBody";

    /** Absolute path to the console home dir */
    private static final String ABS_PATH = "absPath";

    private static final String DQC_VERSION = "version";

    private static final String DQC_COPYRIGHT = "copyright";

    /**
     * name of caching path segment - console is able to insert subtree which is cached by browser
     * and server doesn't need to handle it (i.e. jsf webapp static resources)
     */
    private static final String CACHED_RESOURCE = "cached";

    private static final String CSRF_PARAM_NAME = "csrf.paramName";
    private static final String CSRF_HEADER_NAME = "csrf.headerName";
    private static final String CSRF_TOKEN = "csrf.token";

    /** Message 404 when resource isn't found */
    private static final String ERR_MSG_NOT_FOUND = "Resource not found";

    /** Default mime type for responses */
    private static final String DEFAULT_MIME = "application/octet-stream";

    /** Name of XML template used for generating console pages */
    private static final String TEMPLATE_NAME = "template.tmpl";

    /** Location of the external resources */
    private final File externalResourcesDir;

    /** Logging support */
    private final ILogger log;

    /** Template XML caching option */
    private boolean cacheTemplate = true;

    /** Message resources for console */
    private IMessageResources msgRes;

    /** Absolute URI of the console home */
    private String consoleRoot;

    /** Required role for console viewing, null if no role required */
    private String requiredRole;

    /** Thread interruption is enabled */
    private boolean threadInterruptEnabled;

    /** Path element used for caching clear requirements. */
    private String cachedResource;

    /** Extension to MIME type translation table */
    private static final Map<String, String> ext2mime = new HashMap<>();
    static {
        ext2mime.put("GIF", "image/gif");
        ext2mime.put("PNG", "image/png");
        ext2mime.put("JPG", "image/jpg");
        ext2mime.put("SVG", "image/svg+xml");

        ext2mime.put("CSS", "text/css");
        ext2mime.put("JS", "text/javascript");
    }

    /**
     * Pool storing registered console pages
     */
    private static Map<String, IPageHandler> pageHandlers = new HashMap<>();

    /**
     * Template for all console pages
     */
    private IRenderable template;

    /**
     * Menu on the left side
     */
    private final MenuContainer menuContainer = new MenuContainer();

    /** Remember the location of this console for generating the menu */
    private final String consoleLocation;

    /**
     * Reads all settings from the component and then builds the template, page registry and menu
     * in that order. A PathException from resolving the resource folder is rethrown unchecked, so
     * a bad folder makes construction fail.
     */
    public WebConsoleRequestHandler(WebConsoleComponentInstance component, IFileSystem fileSystem) {
        try {
            // store user configuration
            this.consoleLocation = component.getConsoleLocation();
            this.externalResourcesDir = fileSystem.getFile(component.getResourceFolder());

            log = component.getLogger();
            cacheTemplate = component.isCacheTemplate();
            msgRes = component.getMessageResources();
            consoleRoot = component.getConsoleLocation();
            requiredRole = component.getRequiredRole();
            threadInterruptEnabled = component.isThreadInterruptEnabled();

            // initialization of object data
            createTemplate();
            // The page registry is static, so every console instance shares it. Constructing
            // another instance overwrites the default pages, and pages added through
            // registerPageHandler are visible to all instances.
            initializeConsoleTargets();
            // Menu links go through makeAbsolutePagePath, so consoleLocation must already be set
            // at this point.
            initializeMenu();
        } catch (PathException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create all default console pages
     */
    private void initializeConsoleTargets() {
        pageHandlers.put(JavaPropertiesPage.PAGE_PATH_ID, new JavaPropertiesPage());
        pageHandlers.put(JavaResourcesPage.PAGE_PATH_ID, new JavaResourcesPage());
        pageHandlers.put(JavaThreadsPage.PAGE_PATH_ID, new JavaThreadsPage(threadInterruptEnabled));
        pageHandlers.put(WelcomePage.PAGE_PATH_ID, new WelcomePage(log, externalResourcesDir));
        pageHandlers.put(LicensesPage.PAGE_PATH_ID, new LicensesPage());
    }

    /**
     * Initialize menu container with default values
     */
    private void initializeMenu() {
        // menu about DQC
        menuContainer.add("wc.menu.group.info", new com.garnolor.dqc.web.page.elements.MenuItem("wc.menu.item.welcome", makeAbsolutePagePath(WelcomePage.PAGE_PATH_ID)));
        menuContainer.add("wc.menu.group.info", new com.garnolor.dqc.web.page.elements.MenuItem("wc.menu.item.licenses", makeAbsolutePagePath(LicensesPage.PAGE_PATH_ID)));

        // menu by default for Java pages
        menuContainer.add("wc.menu.group.resources", new com.garnolor.dqc.web.page.elements.MenuItem("wc.menu.item.resources",
                makeAbsolutePagePath(JavaResourcesPage.PAGE_PATH_ID)));
        menuContainer.add("wc.menu.group.resources", new com.garnolor.dqc.web.page.elements.MenuItem("wc.menu.item.threads",
                makeAbsolutePagePath(JavaThreadsPage.PAGE_PATH_ID)));
        menuContainer.add("wc.menu.group.resources", new com.garnolor.dqc.web.page.elements.MenuItem("wc.menu.item.props",
                makeAbsolutePagePath(JavaPropertiesPage.PAGE_PATH_ID)));
    }

    /**
     * Creates map of attributes for the template. These attributes are used when displaying the
     * page.
     * 
     * @return attributes attribute of the page.
     */
    private Map<String, IRenderable> createTemplateAttributes() {
        Map<String, IRenderable> map = new HashMap<>();
        // content part of the page
        map.put(PAGE_BODY, new ContextBasedRenderable(PAGE_BODY));
        // menu with links
        map.put(MENU_BODY, menuContainer);
        // WebApp root
        map.put(ABS_PATH, new Text("/console"));
        // version of the application
        map.put(DQC_VERSION, new Text(PluginConfiguration.getInstance().getPurityVersion().toString()));
        // Holds only the four-digit year of startup, for example "2024" from the "yyyy" pattern.
        // It is computed once when the attributes are built and not on each request.
        map.put(DQC_COPYRIGHT, new Text(sdfYear.format(new Date())));
        // use unique resources every time the console starts
        cachedResource = "/cache_" + System.currentTimeMillis();
        map.put(CACHED_RESOURCE, new Text(cachedResource));
        // add CSRF protection attributes
        map.put(CSRF_PARAM_NAME, new ContextBasedRenderable(CSRF_PARAM_NAME));
        map.put(CSRF_HEADER_NAME, new ContextBasedRenderable(CSRF_HEADER_NAME));
        map.put(CSRF_TOKEN, new ContextBasedRenderable(CSRF_TOKEN));
        return map;
    }

    private void createTemplate() {
        // Return existing template when caching enabled
        if (cacheTemplate && template != null) {
            return;
        }

        TemplateParser parser = new TemplateParser(externalResourcesDir, log);
        // The template may come back null. runPageHandler answers 404 in that case.
        template = parser.createTemplate(TEMPLATE_NAME, createTemplateAttributes());
    }

    /**
     * Attempts to find registered page handler and returns it.
     * 
     * @param pageName console page identifier
     * @return registered page handler
     */
    private IPageHandler findPageHandler(String pageName) {
        return pageHandlers.get(pageName);
    }

    private static final String ACTION_PREFIX = "action.";

    /**
     * Attempts to lookup {@code action.ACTIONID} named parameter in request. If encountered,
     * {@code ACTIONID} string value is returned.
     * 
     * @param request client-side request
     * @return action ID from {@code request} or {@code null}
     */
    private String getAction(IWebRequest request) {
        // Returns the first parameter name with the "action." prefix met while iterating the key
        // set. If several action parameters are sent, which one wins depends on that iteration
        // order.
        MultiHashMap<String, String> mmp = request.getParameters();
        Collection<String> paramNames = mmp.keySet();
        for (String name : paramNames) {
            if (name.startsWith(ACTION_PREFIX)) {
                return name.substring(ACTION_PREFIX.length());
            }
        }
        return null;
    }

    /**
     * Handles running of the {@link IPageHandler} and writes generated XML into request.
     * 
     * @param handler handler to be runned
     * @param request client-side request
     * @throws IOException when write to request failed
     */
    private void runPageHandler(IPageHandler handler, IWebRequest request) throws IOException {
        // Refresh template
        if (!cacheTemplate) {
            createTemplate();
        }
        // Template is required for processing of page
        if (template == null) {
            // Without a template no page can be rendered, so the handler is not run at all.
            request.setResponseStatus(IWebRequest.HTTP_STATUS_NOT_FOUND, "Resource not found(missing template '" + TEMPLATE_NAME + "')");
            return;
        }

        // prepare page content put inside template
        Container rightPane = new Container();

        // determine type request;
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            // GET request
            handler.doGet(request, rightPane, msgRes);
        } else if ("POST".equalsIgnoreCase(request.getMethod())) {
            // POST request
            String actionId = getAction(request);
            // actionId is null when the POST carries no "action." parameter. Methods other than
            // GET and POST run no handler and render an empty body.
            handler.doPost(request, actionId, rightPane, msgRes);
        }

        // check whether data should be written into request
        if (request.isCommited()) {
            // it's already send (it could mean also redirect,...)
            return;
        }

        request.setResponseHeader("Content-Type", UTF_8_CONTENT);
        final IMarkupWriter writer = new IndentingXmlWriter(request.getOutputStream(), "UTF-8", "  ", false);
        IRenderingContext context = new DefaultRenderingContext(request, msgRes, consoleRoot);
        context.setAttribute(PAGE_BODY, rightPane);

        // add information about Cross Site Request Forgery protection
        CsrfToken csrfToken = (CsrfToken) request.getAttribute(CSRF_ATTRIBUTE_NAME);
        // Empty strings are used when no CsrfToken attribute is present, so the template still
        // renders every placeholder.
        context.setAttribute(CSRF_PARAM_NAME, new Text(csrfToken != null ? csrfToken.getParameterName() : ""));
        context.setAttribute(CSRF_HEADER_NAME, new Text(csrfToken != null ? csrfToken.getHeaderName() : ""));
        context.setAttribute(CSRF_TOKEN, new Text(csrfToken != null ? csrfToken.getToken() : ""));

        // generate the page
        template.render(writer, context);
        // The writer wraps the response stream, so closing it also ends the response body.
        writer.flush();
        writer.close();
    }

    /**
     * Attempts to find resource as file or jar entry, however these resources are critical
     * 
     * @param path resource path
     * @return found resource or {@code null}
     */
    private ResourceBundle findInResources(String path) {
        if (externalResourcesDir != null) {
            File f = new File(externalResourcesDir, path);
            // The file must resolve inside the resource folder and be a readable regular file.
            // Otherwise lookup falls through to the classpath.
            if (isInsideDirectory(externalResourcesDir, f) && f.isFile() && f.canRead()) {
                InputStream in;
                try {
                    in = new BufferedInputStream(new FileInputStream(f));
                    return new ResourceBundle(in, f.length());
                } catch (FileNotFoundException e) {
                    // we must continue with checking for jar record
                }
            }
        }
        // A ".." segment is refused before the classpath lookup. The file branch relies on the
        // canonical-path check instead.
        if (containsParentSegment(path)) {
            return null;
        }
        // pathInfo starts with "/", so "/css/a.css" becomes "webconsole_files/css/a.css".
        URL url = this.getClass().getClassLoader().getResource(RESOURCES_PACKAGE + path);
        if (url != null) {
            try {
                URLConnection connection = url.openConnection();
                // getContentLength returns -1 when the length is unknown. returnResourceStream
                // sends Content-Length only for positive sizes.
                return new ResourceBundle(connection.getInputStream(), connection.getContentLength());
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Checks whether {@code file} resolves to a location inside {@code dir}.
     *
     * @param dir base directory
     * @param file file to check
     * @return {@code true} when the file lies within the directory
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a folder "/res" does not accept "/res2/x". The
            // folder's own path never counts as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // Canonical paths resolve ".." and symbolic links before the prefix comparison.
            return target.startsWith(prefix);
        } catch (IOException e) {
            // An unresolvable path is treated as outside.
            return false;
        }
    }

    /**
     * Checks whether {@code path} contains a parent directory segment.
     *
     * @param path resource path
     * @return {@code true} when any segment equals {@code ".."}
     */
    private static boolean containsParentSegment(String path) {
        // Both "/" and "\" count as separators. For example, "a\..\b" yields the segment "..".
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines and setups {@code Content-type} response header according to extension of
     * {@code name} and MIME translation table.
     * 
     * @param name target name of resource
     * @param request data storage for request
     */
    private void setupMimeFromName(String name, IWebRequest request) {
        String extension = FilesystemUtils.readFileExtension(name);
        String mime = null;
        if (extension != null) {
            // Extension lookup ignores case, so "Logo.png" maps to "image/png". Unknown or missing
            // extensions get "application/octet-stream".
            mime = ext2mime.get(extension.toUpperCase());
        }
        if (mime != null) {
            request.setResponseHeader("Content-Type", mime);
        } else {
            request.setResponseHeader("Content-Type", DEFAULT_MIME);
        }
    }

    /**
     * Attempts to safely close given {@code stream}.
     * 
     * @param stream input or output stream to close, may be {@code null}
     */
    private void safeStreamClose(Object stream) {
        if (stream == null) {
            return;
        }
        try {
            if (stream instanceof InputStream) {
                ((InputStream) stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream) stream).close();
            }
        } catch (IOException e) {
            // intentionally ignored close exception
        }
    }

    /**
     * Streams data from {@code stream} into {@code request}. It is protected against IOException
     * for streams. Closing streams are expected when returning from this method.
     * 
     * @param resourceName name of requested resource
     * @param stream resource stream
     * @param size number of bytes to stream
     * @param request client request which is filled from stream
     */
    private void returnResourceStream(String resourceName, InputStream stream, long size, IWebRequest request) {
        // determine MIME type
        setupMimeFromName(resourceName, request);

        OutputStream os = null;
        try {
            try {
                // Zero and negative sizes mean unknown length, so no Content-Length header is
                // sent.
                if (size > 0) {
                    request.setResponseHeader("Content-Length", size);
                }
                // stream the contents
                os = request.getOutputStream();
            } catch (IOException e) {
                log.warn("Cannot send resource '" + resourceName + "': " + e.getMessage());
                return;
            }
            byte[] buffer = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream. It never returns 0 here because the buffer is not
            // empty.
            while ((i = stream.read(buffer)) > 0) {
                try {
                    os.write(buffer, 0, i);
                } catch (IOException e) {
                    log.warn("Cannot send resource '" + resourceName + "': " + e.getMessage());
                    return;
                }
            }
        } catch (IOException e) {
            log.warn("IOException accessing resource '" + resourceName + "'");
            log.debug("Detailed IOException trace for '" + resourceName + "'", e);
        } finally {
            // Both streams are closed on every exit path, including the early returns after write
            // failures.
            safeStreamClose(os);
            safeStreamClose(stream);
        }
    }

    /**
     * Handles request with targeting to some resource. This resource could be precached with #
     * cachedResource - this information is used in HTTP caching headers. If resource can be found
     * within given location or in jar then it sends it.
     * 
     * @param pathInfo resource path which is requesting
     * @param request client request
     * @throws IOException when path parsing or request response filling fails
     */
    private void handleResource(String pathInfo, IWebRequest request) throws IOException {

        // pathInfo could contain path to resource with access time which
        // allows the browser to execute client-side caching
        String resPath = null;
        // For example, "/cache_1700000000000/css/a.css" is looked up as "/css/a.css" and sent with
        // forced caching.
        if (pathInfo.startsWith(cachedResource)) {
            request.setCaching(IWebRequest.Caching.FORCED);
            resPath = pathInfo.substring(cachedResource.length());
        } else {
            resPath = pathInfo;
        }

        ResourceBundle res = findInResources(resPath);
        // The name passed on is the full pathInfo. Only its extension matters for the MIME type,
        // and the cache prefix does not change it.
        if (res != null && res.stream != null && !"".equals(pathInfo)) {
            returnResourceStream(pathInfo, res.stream, res.size, request);
        } else {
            // page can't be found
            request.setCaching(IWebRequest.Caching.DISABLED);
            logger.messageId("Page not found").param("path", request.getPath()).debug();
            request.sendError(IWebRequest.HTTP_STATUS_NOT_FOUND, ERR_MSG_NOT_FOUND);
        }
    }

    @Override
    public boolean handleRequest(IWebRequest request) throws Exception {
        // check grants for this console
        if (requiredRole != null) {
            IIdentity ui = request.getUserIdentity();
            // When a role is configured, a request with no identity is refused just like one
            // without the role.
            if (ui == null || !ui.hasRole(requiredRole)) {
                throw new AuthorizationException("Web Console");
            }
        }

        // attempt to handle console page first
        try {
            // An IOException from page rendering is only logged, and the request then falls
            // through to resource lookup.
            if (handleConsolePage(request)) {
                return true;
            }
        } catch (IOException e) {
            log.warn("Cannot handle request: " + e.getMessage());
            log.debug("Detailed IOException trace", e);
        }

        // attempt to find resource for given path info
        final String pathInfo = request.getPathInfo();
        handleResource(pathInfo, request);

        return true;
    }

    /**
     * Attempts to find console page for given request. When found, page is handled and result data
     * is written into {@code request}.
     * 
     * @param request client-side request
     * @return {@code true} for successful handling
     * @throws IOException when problem with printing {@code request} appears
     * @throws URISyntaxException when tint handler need some url and it doesn't build properly
     */
    private boolean handleConsolePage(IWebRequest request) throws IOException, URISyntaxException {
        final String pathInfo = request.getPathInfo();
        // Both an empty path and "/" redirect to the menu's default target. If the menu has none,
        // the request continues as a resource request.
        if (pathInfo == null || pathInfo.equals("/")) {
            // when empty page is going to be requested, menu decides where user have
            // been redirected
            final String defaultUrl = menuContainer.getDefaultTargetUrl();
            if (defaultUrl != null) {
                request.sendPermanentRedirect(defaultUrl);
                return true;
            }
        } else {
            // trailing slash cares about relative links inside HTML code
            String pageName = readFirstSegment(pathInfo.substring(1));
            IPageHandler handler = findPageHandler(pageName);

            // handle page and write response into the request
            if (handler != null) {
                // A page URL must end with "/" so that relative links in the page resolve beneath
                // it. The redirect keeps the query string.
                if (!request.getPath().endsWith("/")) {
                    // force a trailing slash
                    String newUrl = request.getPath() + "/";
                    if (request.getQueryString() != null) {
                        newUrl += "?" + request.getQueryString();
                    }
                    request.sendPermanentRedirect(newUrl);
                    return true;
                }

                runPageHandler(handler, request);
                return true;
            }

        }
        // no page found
        return false;
    }

    /**
     * Attempts to find first segment of {@code pathInfo} separated by {@code '/'} character
     * 
     * @param pathInfo to be checked
     * @return first segment of {@code pathInfo} or whole string if separator character is missing
     */
    private String readFirstSegment(String pathInfo) {
        // A null input gives null. An input without "/" is returned whole, and "threads/x" gives
        // "threads".
        if (pathInfo == null) {
            return null;
        }
        int idx = pathInfo.indexOf('/');
        if (idx < 0) {
            return pathInfo;
        }
        return pathInfo.substring(0, idx);
    }

    /**
     * Construct absolute path if not yet absolute. When path contains scheme---then it is absolute.
     *
     * Syntax of an URI according to RFC 3986 Appendix A:
     * {@code URI = scheme ":" hier-part ["?"query] ["#" fragment]}
     *
     * We are heavily using this everywhere so we will parse out only the scheme part. When it is
     * present then we consider the URL to be absolute.
     * 
     * @param url absolute or relative
     * @return absolute path to the page, relative to the console root.
     */
    private String makeAbsolutePagePath(String url) {
        // A string that fails to parse as a URI is treated as relative.
        boolean isAbsolute = false;
        try {
            final URI uri = new URI(url); // parsing out the scheme part
            isAbsolute = uri.isAbsolute();
        } catch (URISyntaxException e) {
            // let us not be absolute in that case
        }

        // absolute path if not yet absolute of relative
        if (!isAbsolute && !url.startsWith("/")) {
            // For example, with consoleLocation "/console", "threads" becomes "/console/threads".
            // Paths starting with "/" and URIs with a scheme are left unprefixed.
            url = consoleLocation + "/" + url;
        }

        // trailing slash cares about relative links
        if (!url.endsWith("/")) {
            // A trailing "/" is always added, matching the redirect in handleConsolePage.
            url += "/";
        }

        return url;
    }

    @Override
    public void registerMenuItem(String categoryKey, String pageNameKey, String url) {
        menuContainer.add(categoryKey, new com.garnolor.dqc.web.page.elements.MenuItem(pageNameKey, makeAbsolutePagePath(url)));
    }

    @Override
    public void registerPageHandler(String pageName, IPageHandler handler) {
        // Registers in the shared static map. A name already in use replaces the earlier handler.
        pageHandlers.put(pageName, handler);
    }

    @Override
    public String getAbsolutePagePath(String url) {
        return makeAbsolutePagePath(url);
    }

    /**
     * Resource data holder
     * 
     */
    private static class ResourceBundle {
        /** data stream */
        InputStream stream;

        /** actual bytes size of stream */
        long size;

        public ResourceBundle(InputStream stream, long size) {
            this.stream = stream;
            this.size = size;
        }
    }

    /**
     * Class delegating rendering into context.
     *
     */
    private static class ContextBasedRenderable implements IRenderable {
        String name;

        public ContextBasedRenderable(String elementName) {
            this.name = elementName;
        }

        @Override
        public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
            ((IRenderable) context.getAttribute(name)).render(writer, context);
        }

    }

}
