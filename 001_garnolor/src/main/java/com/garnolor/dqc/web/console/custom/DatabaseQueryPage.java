/*
 * Turns configured SQL queries into a web console page that runs them on each request and shows
 * each result as a table. createPage validates the page and each DatabaseQuery, resolving its
 * named data source and compiling its SQL and link URLs into Templates, then registers a
 * TheInstance handler under the page url. Each GET or POST wraps the request parameters as a
 * StringMapAdapter and renders every query in order; link columns read the current row through
 * ResultSet2Map.
 */
package com.garnolor.dqc.web.console.custom;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.IWebConsole;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom page which fetch data from a database and displays them in HTML table.
 * 
 * @a5.serialized
 */
public class DatabaseQueryPage extends CustomPageConfigBase {
  /**
   * createPage iterates this array, so it must be set before that call.
   */
  private DatabaseQuery[] queries;

  public DatabaseQuery[] getQueries() {
    return queries;
  }

  public void setQueries(DatabaseQuery[] queries) {
    this.queries = queries;
  }

  @Override
  public void createPage(IWebConsole webConsole, IServerConfig serverConfig) throws ConfigException {
    // Checks label and url before any query, so a bad page fails without touching data sources.
    super.validate();

    IDatabaseSupport dbSupport = serverConfig.getServiceRegistry().findService(IDatabaseSupport.class);
    if (dbSupport == null) {
      throw new RuntimeException("Cannot find IDatabaseSupport in ServiceRegistry");
    }

    List<DatabaseQuery> dbQueries = new ArrayList<DatabaseQuery>();
    for (DatabaseQuery dq : queries) {
      IDataSource ds = dbSupport.getDataSourceByName(dq.getDataSource());
      if (ds == null) {
        // throwConfigException always throws, so ds is non-null past this point.
        throwConfigException("Datasource {0} does not exist", dq.getDataSource());
      }

      if (StringUtil.trimToNull(dq.getLabel()) == null) {
        throwConfigException("Label of query {0} is not defined", label);
      }

      if (StringUtil.trimToNull(dq.getQuery()) == null) {
        throw new ConfigException(MessageFormat.format("SQL query of query {0} is not set", dq.getLabel()));
      }

      try {
        // Compiles the SQL template and initializes each link; a failure is rethrown with the page
        // and query labels prefixed.
        dq.init(ds);
      } catch (ConfigException e) {
        throwConfigException("Cannot initialize query {0}: {1}", dq.getLabel(), e.getMessage());
      }

      dbQueries.add(dq);
    }

    // The same list and query objects serve every request, so they must stay unchanged once
    // registered.
    IPageHandler iph = new TheInstance(dbQueries);
    webConsole.registerPageHandler(url, iph);
  }

  public class TheInstance implements IPageHandler {

    private final List<DatabaseQuery> dbQueries;

    public TheInstance(List<DatabaseQuery> dbQueries) {
      this.dbQueries = dbQueries;
    }

    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources res) throws IOException {
      // Each lookup takes the first value of a request parameter; a missing one reads as null.
      MultiMap2Map parameters = new MultiMap2Map(request.getParameters());

      for (DatabaseQuery dq : dbQueries) {
        dq.render(container, parameters);
      }
    }

    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res) throws IOException {
      // POST is answered exactly like GET; actionId is ignored.
      doGet(request, container, res);
    }
  }

  /**
   * @a5.serialized
   */
  public static class DatabaseQuery {
    private String label = "";
    private String description = "";
    private String query;
    private String dataSource;

    /**
     * ds and queryTemplate are set only by init, which createPage calls before the handler exists,
     * so render can rely on them.
     */
    private IDataSource ds;
    private LinkConfig[] links = new LinkConfig[0];

    private Template queryTemplate;

    /**
     * @a5.property.mandatory
     */
    public String getQuery() {
      return query;
    }

    public void setQuery(String query) {
      this.query = query;
    }

    /**
     * @a5.property.mandatory
     */
    public String getDataSource() {
      return dataSource;
    }

    public void setDataSource(String dataSource) {
      this.dataSource = dataSource;
    }

    /**
     * @a5.property.mandatory
     */
    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public LinkConfig[] getLinks() {
      return links;
    }

    public void setLinks(LinkConfig[] links) {
      this.links = links;
    }

    public void init(IDataSource ds) throws ConfigException {
      this.ds = ds;
      queryTemplate = new Template(query);

      for (LinkConfig link : links) {
        link.init();
      }
    }

    /**
     * Adds one section per call: label, description and a table of the result set plus one column
     * per link.
     */
    private void render(Container container, StringMapAdapter parameters) {
      IConnection c = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
        c = ds.getTransactionalConnection();

        List<String> values = new ArrayList<String>();
        // Each ${name} in the query becomes a ? and its request value is appended to values in the
        // same order, so index i maps to JDBC parameter i + 1.
        stmt = c.prepareStatement(queryTemplate.evaluateWithPlaceholders(parameters, values));
        for (int i = 0; i < values.size(); i++) {
          stmt.setString(i + 1, values.get(i));
        }

        rs = stmt.executeQuery();
        ResultSetMetaData rsmd = rs.getMetaData();

        int numColumns = rsmd.getColumnCount();

        Paragraph pdesc = new Paragraph(description);
        // The section is added before rows are read, so an error while iterating leaves a partial
        // table followed by an error section with the same label.
        Table t = container.addSection(label, pdesc).getContainer().addTable();
        Table.TableHeader th = t.addTableHeader();
        for (int i = 0; i < numColumns; i++) {
          th.addCell(rsmd.getColumnName(i + 1));
        }
        // Link headers follow the data columns, matching the cell order of each row.
        for (LinkConfig link : links) {
          th.addCell(link.getLabel());
        }

        while (rs.next()) {
          Table.TableRow tr = t.addTableRow();
          for (int i = 0; i < numColumns; i++) {
            // JDBC columns are 1-based; null values show as empty cells.
            String val = DisplayHelper.formatAsString(rs.getObject(i + 1));
            tr.addCell(val);
          }
          if (links.length > 0) {
            // Wraps the live cursor, so link templates read the current row by column label.
            ResultSet2Map rsMap = new ResultSet2Map(rs);
            for (LinkConfig link : links) {
              tr.addCell().getContainer().addLink(link.formatUrl(rsMap), link.getLabel());
            }
          }
        }
      } catch (Exception e) {
        // Any failure here becomes an error box for this query only; later queries still render.
        Section s = container.addSection(label, null);
        s.getContainer().addErrorMessage(ERROR_CAPTION, ExceptionUtil.getExceptionMessage(e));
      } finally {
        // The page only reads, so the transaction is rolled back; any error here, including when
        // no connection was obtained, is ignored so the closes still run.
        try {
          c.rollbackTransaction();
        } catch (Exception e) {
        }
        SqlUtils.safeResultSetClose(rs);
        SqlUtils.safeStatementClose(stmt);
        SqlUtils.safeConnectionClose(c);
      }
    }
  }

  /**
   * @a5.serialized
   */
  public static class LinkConfig {
    private String label;
    private String url;

    private Template template;

    /**
     * @a5.property.mandatory
     */
    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    /**
     * @a5.property.mandatory
     */
    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    /**
     * Label and url must be non-blank; the url is then compiled so ${COLUMN} markers take values
     * from the row.
     */
    public void init() throws ConfigException {
      if (StringUtil.trimToNull(label) == null) {
        throw new ConfigException("Label of link is not defined");
      }
      if (StringUtil.trimToNull(url) == null) {
        throw new ConfigException("Url of link is not defined");
      }

      template = new Template(url);
    }

    /**
     * Values are inserted as data returns them, e.g. "detail?id=${ID}" with ID 7 gives
     * "detail?id=7".
     */
    public String formatUrl(StringMapAdapter data) {
      return template.evaluate(data);
    }
  }

  /**
   * Key lookup shared by request parameters and result rows, letting one Template serve both.
   */
  private static interface StringMapAdapter {
    /**
     * Returns value associated with key, or null if there is none.
     */
    String get(String key);
  }

  private class MultiMap2Map implements StringMapAdapter {
    private final MultiHashMap<String, String> parameters;

    public MultiMap2Map(MultiHashMap<String, String> parameters) {
      this.parameters = parameters;
    }

    @Override
    public String get(String key) {
      return parameters.getFirst(key);
    }
  }

  private static class ResultSet2Map implements StringMapAdapter {
    private final ResultSet rs;

    public ResultSet2Map(ResultSet rs) {
      this.rs = rs;
    }

    @Override
    public String get(String key) {
      try {
        return DisplayHelper.formatAsString(rs.getObject(key));
      } catch (SQLException e) {
        // A column lookup error becomes the substituted text instead of aborting the row.
        return e.getMessage();
      }
    }
  }

  /**
   * Parsed form of a string with ${key} markers: a sequence of constant and replace tokens
   * evaluated against a StringMapAdapter.
   */
  private static class Template {
    private List<Token> tokens = new ArrayList<Token>();

    /**
     * Scans for ${ and the next }: "a=${x} b" yields constant "a=", replace x, constant " b". The
     * constant before a marker is added even when empty, so "${a}${b}" gives "", a, "", b.
     */
    public Template(String template) throws ConfigException {
      int pos = 0;
      for (;;) {
        int p = template.indexOf("${", pos);
        if (p < 0) {
          // Trailing text is kept only if non-empty.
          if (pos < template.length()) {
            tokens.add(new TokenConstant(template.substring(pos)));
          }
          break;
        }

        int p2 = template.indexOf("}", p + 2);
        if (p2 < 0) {
          // Doubled quotes make MessageFormat print literal single quotes around the template.
          throw new ConfigException(MessageFormat.format("Invalid template ''{0}''", template));
        }
        tokens.add(new TokenConstant(template.substring(pos, p)));
        tokens.add(new TokenReplace(template.substring(p + 2, p2)));
        pos = p2 + 1;
      }
    }

    public String evaluate(StringMapAdapter data) {
      StringBuilder sb = new StringBuilder();
      for (Token t : tokens) {
        sb.append(t.evalute(data));
      }
      return sb.toString();
    }

    /**
     * Builds SQL text where each replaced token becomes a '?' placeholder (a surrounding pair
     * of single quotes is dropped) and collects the values to bind in order.
     */
    public String evaluateWithPlaceholders(StringMapAdapter data, List<String> values) {
      StringBuilder sb = new StringBuilder();
      boolean dropQuote = false;
      for (int i = 0; i < tokens.size(); i++) {
        Token t = tokens.get(i);
        if (t instanceof TokenReplace) {
          values.add(t.evalute(data));
          Token next = i + 1 < tokens.size() ? tokens.get(i + 1) : null;
          String nextText = next instanceof TokenConstant ? next.evalute(data) : null;
          // Quotes are dropped only when they surround the marker on both sides: tokens "where n =
          // '", n, "' and x = ", x give "where n = ? and x = ?" with values for n and x. A quote
          // on one side only is kept.
          if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\'' && nextText != null && nextText.startsWith("'")) {
            sb.setLength(sb.length() - 1);
            dropQuote = true;
          }
          sb.append('?');
        } else {
          String text = t.evalute(data);
          if (dropQuote) {
            // The constant is known to start with a quote here; removing it drops the closing one.
            text = text.substring(1);
            dropQuote = false;
          }
          sb.append(text);
        }
      }
      return sb.toString();
    }
  }

  public interface Token {
    String evalute(StringMapAdapter data);
  }

  private static class TokenConstant implements Token {
    private final String token;

    public TokenConstant(String token) {
      this.token = token;
    }

    @Override
    public String evalute(StringMapAdapter data) {
      return token;
    }
  }

  private static class TokenReplace implements Token {
    private final String key;

    public TokenReplace(String key) {
      this.key = key;
    }

    @Override
    public String evalute(StringMapAdapter data) {
      String value = data.get(key);
      // Missing keys become an empty string, both in URLs and as bound SQL values.
      if (value == null) {
        value = "";
      }
      return value;
    }
  }
}
