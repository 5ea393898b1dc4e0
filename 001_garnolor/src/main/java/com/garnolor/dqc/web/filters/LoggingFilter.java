/*
 * Records each HTTP exchange passing through the filter as a text block: client, request headers,
 * request and response bodies up to configured byte limits, response headers, status, and start
 * and finish times. It has two entry points. doFilter wraps an IWebRequest in LoggingWebRequest,
 * while createInstance returns a servlet Filter whose doFilter wraps the servlet request and
 * response. Either way the wrapper swaps in counting streams that keep bytes in memory; when the
 * chain returns, it renders its text into a LogEntry and queues it on a worker Runnable. Each
 * worker drains its queue in batches and writes to a stream that an ILogStreamProvider picks from
 * the entry's start time. init or createInstance must run before requests, since they build the
 * outputs and the header masks.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;
import com.garnolor.dqc.web.DelegatedWebRequest;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.server.http.ServletFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * This web filter writes information about request and response into the log file.
 */
@Implementation({IFilter.class, com.garnolor.server.http.ServletFilter.class})
public class LoggingFilter implements IFilter, com.garnolor.server.http.ServletFilter {

  // Value returned by getName unless setName replaces it.
  private String name = "LoggingFilter";

  // File name pattern; when null, init and createInstance send the log to standard output. Text
  // inside ${...} is a date pattern filled from each request's start time.
  private String logFile;
  // Byte cap for the captured request body; zero or a negative value captures the whole body. The
  // full count of received bytes is printed separately in every block.
  private int maxRequestLogSize;
  // Byte cap for the captured response body, with the same zero-or-negative rule as the request
  // cap; no body is captured unless the handler opens the output stream.
  private int maxResponseLogSize;
  // Passed to FileLogStreamProvider: when false, a file is truncated the first time this provider
  // opens it.
  private boolean appendLog;
  // Raw configured header names. They are only read when init or createInstance builds
  // maskedHeadersAsSet, so a later setter call takes effect only after one of those runs again.
  private String[] maskedHeaders = new String[0];
  // Starts empty, so nothing is masked until init or createInstance replaces it with a
  // case-insensitive copy of maskedHeaders.
  private Set<String> maskedHeadersAsSet = new TreeSet<>();
  private String maskingString = "*****";
  // Set together with maskedHeadersAsSet and checked before it in every header loop.
  boolean maskAll = false;

  @Required
  @FileName(existing = false)
  @DisableProtocol(resource = true)
  public void setLogFile(String logFile) {
    this.logFile = logFile;
  }

  public String getLogFile() {
    return logFile;
  }

  public void setMaxRequestLogSize(int maxRequestLogSize) {
    this.maxRequestLogSize = maxRequestLogSize;
  }

  public int getMaxRequestLogSize() {
    return maxRequestLogSize;
  }

  public void setMaxResponseLogSize(int maxResponseLogSize) {
    this.maxResponseLogSize = maxResponseLogSize;
  }

  public int getMaxResponseLogSize() {
    return maxResponseLogSize;
  }

  public boolean isAppendLog() {
    return appendLog;
  }

  public void setAppendLog(boolean appendLog) {
    this.appendLog = appendLog;
  }

  public String[] getMaskedHeaders() {
    return maskedHeaders;
  }

  public void setMaskedHeaders(String[] maskedHeaders) {
    this.maskedHeaders = maskedHeaders;
  }

  public String getMaskingString() {
    return maskingString;
  }

  public void setMaskingString(String maskingString) {
    this.maskingString = maskingString;
  }

  // Prepares the IWebRequest path in order: picks the output, hands it to loggerThread, builds the
  // mask lookup, then starts the worker thread. A FileLogStreamProvider opens its first file while
  // being built, so a bad path fails here, wrapped in RuntimeException, rather than on the first
  // request.
  public void init(IServerConfig serverConfig) {
    ILogStreamProvider logStreamProvider = null;
    if (logFile != null) {
      try {
        logStreamProvider = new FileLogStreamProvider(serverConfig.getFileSystem(), logFile, appendLog);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      logStreamProvider = new StdOutLogStreamProvider();
    }
    loggerThread.init(logStreamProvider);

    maskedHeadersAsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    maskedHeadersAsSet.addAll(Arrays.asList(maskedHeaders));
    // The value "all" matches in any letter case and masks every header. Other names are matched
    // in the TreeSet in any letter case as well.
    maskAll = maskedHeadersAsSet.stream().filter(headerName -> headerName.toLowerCase().equals("all")).findAny().isPresent();

    String className = getClass().getName();
    // The thread is named by the text after the last dot, so
    // com.garnolor.dqc.web.filters.LoggingFilter gives LoggingFilter, and a subclass gives its own
    // simple name.
    String threadName = className.substring(className.lastIndexOf('.') + 1);
    new Thread(loggerThread, threadName).start();
  }

  // Only sets the stop flag; the worker returns at its next check and closes the stream provider
  // in its finally block.
  public void dispose() {
    loggerThread.stop();
  }

  @Override
  public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
    // Wrapping swaps in counting streams so the log can report the bytes read and written by the
    // rest of the chain.
    LoggingWebRequest wrappedRequest = new LoggingWebRequest(request);
    try {
      chain.doFilter(wrappedRequest);
    } finally {
      // Runs in finally so a failing chain is logged too; localClose stamps the finish time and
      // renders the text on this thread before queuing it.
      wrappedRequest.localClose();
    }
  }

  // Chooses the destination for each entry from that entry's start date; the worker calls destroy
  // when its loop ends.
  public static interface ILogStreamProvider {

    PrintStream getStream(Date date);

    void destroy();
  }

  // Returns System.out for any date, and destroy leaves System.out open.
  public class StdOutLogStreamProvider implements ILogStreamProvider {

    @Override
    public PrintStream getStream(Date date) {
      return System.out;
    }

    @Override
    public void destroy() {
    }
  }

  // Splits the pattern into constant text and ${...} date tokens and keeps one file open at a
  // time, switching when an entry's date yields a different name. For example,
  // logs/req-${yyyyMMdd}.txt gives the constant logs/req-, the date pattern yyyyMMdd and the
  // constant .txt.
  public static class FileLogStreamProvider implements ILogStreamProvider {

    private IFileSystem fileSystem;
    private List<Token> tokens = new ArrayList<>();
    private boolean appendLog;
    private String currentName;
    private PrintStream currentStream;
    private Set<String> openedNames = new HashSet<>();

    public FileLogStreamProvider(IFileSystem fileSystem, String filePattern, boolean appendLog) {
      this.fileSystem = fileSystem;
      this.appendLog = appendLog;
      int pos = 0;
      // Each round stores the text up to the next ${ as a constant and the text up to the next }
      // as a date pattern. With no further ${, the rest becomes the last constant, which is
      // skipped if it is empty.
      while (true) {
        int tokenStart = filePattern.indexOf("${", pos);
        if (tokenStart < 0) {
          if (pos < filePattern.length()) {
            tokens.add(new TokenConstant(filePattern.substring(pos)));
          }
          break;
        }

        int tokenEnd = filePattern.indexOf("}", tokenStart + 2);
        // A ${ with no closing brace rejects the whole pattern, for example log-${yyyy.txt.
        if (tokenEnd < 0) {
          throw new RuntimeException("Invalid logFile pattern");
        }

        tokens.add(new TokenConstant(filePattern.substring(pos, tokenStart)));
        tokens.add(new TokenDate(filePattern.substring(tokenStart + 2, tokenEnd)));

        pos = tokenEnd + 1;
      }

      // Opens the file for the current time right away, so file errors show up when the filter is
      // set up.
      currentStream = getStream(new Date());
    }

    @Override
    public PrintStream getStream(Date date) {
      try {
        String name = getFileName(date);
        // Only a change of name closes the old stream and opens another. Entries are routed by
        // their own start time, so names that alternate between entries reopen files each time.
        if (currentName == null || !currentName.equals(name)) {
          try {
            if (currentStream != null) {
              currentStream.flush();
              currentStream.close();
            }
          } catch (Throwable t) {
            t.printStackTrace();
          }

          File loggerFile = fileSystem.getFile(name);
          // Autoflush is on and the encoding is UTF-8. appendLog decides whether an existing file
          // is extended or truncated when first opened; a name opened earlier is always extended.
          currentStream = new PrintStream(new FileOutputStream(loggerFile, appendLog || !openedNames.add(name)), true, "UTF-8");
          currentName = name;
        }
        return currentStream;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Joins each token's text for the given date; constants ignore the date.
     */
    private String getFileName(Date date) {
      StringBuilder sb = new StringBuilder();
      for (Token t : tokens) {
        sb.append(t.getString(date));
      }
      return sb.toString();
    }

    @Override
    public void destroy() {
      // Flushes and closes only the file now open; earlier files were closed when the name
      // changed.
      currentStream.flush();
      currentStream.close();
    }

    public interface Token {

      String getString(Date date);
    }

    private class TokenConstant implements Token {

      private String token;

      public TokenConstant(String token) {
        this.token = token;
      }

      @Override
      public String getString(Date date) {
        return token;
      }
    }

    private class TokenDate implements Token {

      /**
       * Formats with the pattern text that stood between the braces.
       */
      private final ThreadSafeSimpleDateFormat format;

      public TokenDate(String pattern) {
        format = new ThreadSafeSimpleDateFormat(pattern);
      }

      @Override
      public String getString(Date date) {
        return format.format(date);
      }
    }
  }

  // Per-request wrapper for the IWebRequest path: it counts and captures body bytes through its
  // streams, remembers headers and status set through it, and renders all of that in writeLog.
  // doFilter creates a new one for each call, so no state is shared between requests.
  public class LoggingWebRequest extends DelegatedWebRequest {

    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss.SSSS";
    private ThreadSafeSimpleDateFormat df;

    private long started;
    private long finished;
    private LoggingInputStream in;
    private LoggingOutputStream out;
    /**
     * Only headers set through this wrapper are recorded, so only those appear under response
     * headers in the log.
     */
    private Map<String, Object> responseHeaders = new HashMap<>();
    /**
     * Stays 0 until setResponseStatus runs, and 0 is still printed because writeLog prints any
     * value not below zero.
     */
    private int responseStatus;
    private String statusExplanation;

    {
      df = new ThreadSafeSimpleDateFormat(DATE_FORMAT);
    }

    public LoggingWebRequest(IWebRequest request) {
      super(request);
      started = new Date().getTime();
    }

    @Override
    public InputStream getInputStream() throws IOException {
      // Created once on first use; later calls return the same wrapper, so all readers add to one
      // count.
      if (in == null) {
        InputStream inputStream = delegate.getInputStream();
        in = new LoggingInputStream(inputStream, maxRequestLogSize);
      }
      return in;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
      if (out == null) {
        OutputStream outputStream = delegate.getOutputStream();
        out = new LoggingOutputStream(outputStream, maxResponseLogSize);
      }
      return out;
    }

    /**
     * Stamps the finish time and queues the request; the LogEntry renders writeLog at once, so
     * bytes written after this call are not in the log.
     */
    public void localClose() {
      finished = new Date().getTime();
      loggerThread.putRequestLog(this);
    }

    @Override
    public void setResponseHeader(String name, Object value) {
      // Forwarded to the delegate first, then recorded; a later call with the same name replaces
      // the logged value.
      super.setResponseHeader(name, value);
      responseHeaders.put(name, value);
    }

    @Override
    public void setResponseStatus(int status, String expl) {
      super.setResponseStatus(status, expl);
      responseStatus = status;
      statusExplanation = expl;
    }

    public Object getResponseHeader(String name) {
      if (!responseHeaders.containsKey(name)) {
        return null;
      }
      return responseHeaders.get(name);
    }

    public Set<String> getResponseHeaders() {
      return responseHeaders.keySet();
    }

    @Override
    public int getResponseStatus() {
      return responseStatus;
    }

    public String getStatusExplanation() {
      return statusExplanation;
    }

    public Date getStarted() {
      return new Date(started);
    }

    /**
     * Writes one block in a fixed order: start time, client, content type, request headers,
     * request details, request body, response headers, status, response body and finish time. It
     * runs on the request thread from the LogEntry constructor, not on the worker.
     */
    void writeLog(PrintStream loggerOutpuStream) throws IOException {
      loggerOutpuStream.print("Request started at:");
      loggerOutpuStream.println(df.format(new Date(started)));

      loggerOutpuStream.println("Client: " + getRemoteAddress() + ":" + getRemotePort());
      MimeType mimeType = getContentType();
      if (mimeType != null) {
        loggerOutpuStream.println("Mime type: " + mimeType.getType());
      }
      loggerOutpuStream.println("Request headers:");
      Set<String> requestHeaders = getRequestHeaders();
      for (String headerName : requestHeaders) {
        // Headers whose value reads as null are left out of the log.
        if (getRequestHeader(headerName) == null) {
          continue;
        }
        String headerValue = getRequestHeader(headerName);
        // The check looks up the header name as the request reports it. A configured name
        // differing only in case masks it as well.
        if (maskAll || maskedHeadersAsSet.contains(headerName)) {
          headerValue = maskingString;
        }
        loggerOutpuStream.println(headerName + ":" + headerValue);
      }
      loggerOutpuStream.println("Content length: " + getContentLength());

      loggerOutpuStream.println("Host: " + getHostAndPort());
      loggerOutpuStream.println("Path: " + getPath());
      loggerOutpuStream.println("Method: " + getMethod());

      String queryString = getQueryString() == null ? "" : getQueryString();
      loggerOutpuStream.println("Query string: " + queryString);
      // Called for its side effect: if the handler never read the body, this creates the counting
      // stream, so in is non-null below and reports 0 bytes.
      getInputStream();
      loggerOutpuStream.println("Real number of received bytes: " + in.getCounter());
      loggerOutpuStream.println("------------ Request body start -----------");

      loggerOutpuStream.println();
      // Only the captured prefix is written: with maxRequestLogSize 4 and a 10-byte body, 4 bytes
      // appear here while the count above shows 10.
      loggerOutpuStream.write(in.getLogBytes(), 0, in.getLogSize());
      loggerOutpuStream.println();

      loggerOutpuStream.println("------------ Request body end -----------");
      loggerOutpuStream.println();

      // The note appears when more bytes arrived than the limit, for example limit 4 and counter
      // 10.
      if (maxRequestLogSize >= 0 && in.getCounter() > maxRequestLogSize) {
        loggerOutpuStream.println();
        loggerOutpuStream.println("Request was longer than maxRequestLogSize parameter");
      }

      loggerOutpuStream.println("Response headers:");
      Set<String> responseHeaders = getResponseHeaders();
      for (String headerName : responseHeaders) {
        if (getResponseHeader(headerName) == null) {
          continue;
        }
        String headerValue = getResponseHeader(headerName).toString();
        if (maskAll || maskedHeadersAsSet.contains(headerName)) {
          headerValue = maskingString;
        }
        loggerOutpuStream.println(headerName + ":" + headerValue);
      }

      if (getResponseStatus() >= 0) {
        loggerOutpuStream.println("Response status: " + getResponseStatus());
      }

      String statusExplanation = getStatusExplanation();
      if (statusExplanation != null) {
        loggerOutpuStream.println("Response status explanation: " + statusExplanation);
      }

      // out stays null when the handler never asked for the output stream, and then the whole
      // response body section is left out.
      if (out != null) {
        loggerOutpuStream.println("Real number of sent bytes: " + out.getCounter());
        loggerOutpuStream.println("------- Response body start ------");

        loggerOutpuStream.println();
        loggerOutpuStream.write(out.getLogBytes(), 0, out.getLogSize());
        loggerOutpuStream.println();

        loggerOutpuStream.println("------- Response body end ------");

        if (maxResponseLogSize >= 0 && out.getCounter() > maxResponseLogSize) {
          loggerOutpuStream.println();
          loggerOutpuStream.println("Response was longer than maxResponseLogSize parameter");
        }
      }

      loggerOutpuStream.print("Request finished at:");
      loggerOutpuStream.println(df.format(new Date(finished)));
      loggerOutpuStream.println();
    }
  }

  // Counts every byte read from the delegate and keeps the first maxLogSize of them in memory, or
  // all of them when maxLogSize is zero or negative. Only the single-byte read is overridden; the
  // array reads inherited from InputStream call it once per byte, so they are counted as well.
  private class LoggingInputStream extends ServletInputStream {

    private InputStream delegate;
    private ByteArrayOutputStream logStream;

    private long maxLogSize;
    private long counter;
    private final List<ReadListener> listeners;

    public LoggingInputStream(InputStream delegate, long maxLogSize) {
      this.delegate = delegate;
      this.maxLogSize = maxLogSize;
      logStream = new ByteArrayOutputStream();
      counter = 0;
      listeners = new ArrayList<>();
    }

    @Override
    public int read() throws IOException {
      int c = delegate.read();
      if (c != -1) {
        ++counter;
        // With maxLogSize 3, the first three bytes are stored and every later byte only raises
        // counter.
        if (maxLogSize <= 0 || logStream.size() < maxLogSize) {
          logStream.write(c);
        }
      }
      return c;
    }

    public int getLogSize() {
      return logStream.size();
    }

    public byte[] getLogBytes() {
      return logStream.toByteArray();
    }

    public long getCounter() {
      return counter;
    }

    @Override
    public void close() throws IOException {
      delegate.close();
    }

    /**
     * Reports finished when the delegate says no bytes are available; an IOException from that
     * check yields false.
     */
    public boolean isFinished() {
      try {
        return delegate.available() == 0;
      } catch (IOException e) {
        return false;
      }
    }

    /**
     * Reports ready when the delegate says bytes are available; an IOException yields false.
     */
    public boolean isReady() {
      try {
        return delegate.available() > 0;
      } catch (IOException e) {
        return false;
      }
    }

    /**
     * Records the listener and, if bytes are already available, calls onDataAvailable once right
     * away; an IOException from the listener is dropped.
     */
    public void setReadListener(ReadListener readListener) {
      listeners.add(readListener);
      if (isReady()) {
        try {
          readListener.onDataAvailable();
        } catch (IOException ignored) {

        }
      }
    }
  }

  // Passes every byte to the delegate, then counts it and stores up to maxLogSize bytes, or all
  // bytes when the limit is zero or negative.
  private class LoggingOutputStream extends ServletOutputStream {

    private OutputStream delegate;
    private ByteArrayOutputStream logStream;

    private int maxLogSize;
    private long counter;
    private final List<WriteListener> listeners;

    public LoggingOutputStream(OutputStream delegate, int maxLogSize) {
      this.delegate = delegate;
      this.maxLogSize = maxLogSize;
      logStream = new ByteArrayOutputStream();
      counter = 0;
      listeners = new ArrayList<>();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
      // The delegate write comes first, so if it throws, neither counter nor the captured bytes
      // change.
      delegate.write(b, off, len);
      counter += len;
      if (maxLogSize <= 0) {
        logStream.write(b, off, len);
      } else if (maxLogSize > logStream.size()) {
        logStream.write(b, off, Math.min(len, maxLogSize - logStream.size()));
      }
    }

    @Override
    public void write(int b) throws IOException {
      delegate.write(b);
      ++counter;
      if (maxLogSize <= 0 || logStream.size() < maxLogSize) {
        logStream.write(b);
      }
    }

    @Override
    public void flush() throws IOException {
      delegate.flush();
    }

    public int getLogSize() {
      return logStream.size();
    }

    public byte[] getLogBytes() {
      return logStream.toByteArray();
    }

    public long getCounter() {
      return counter;
    }

    @Override
    public void close() throws IOException {
      delegate.close();
    }

    /**
     * Always false, so setWriteListener records a listener without calling it.
     */
    public boolean isReady() {
      return false;
    }

    public void setWriteListener(WriteListener writeListener) {
      listeners.add(writeListener);
      if (isReady()) {
        try {
          writeListener.onWritePossible();
        } catch (IOException ignored) {
        }
      }
    }
  }

  // Worker for the IWebRequest path, set up and started in init and stopped in dispose.
  @Deprecated
  private final LoggingFilter.LoggerThread loggerThread = new LoggingFilter.LoggerThread();
  // Worker for the servlet path, set up in createInstance, started by FilterInstance.init and
  // stopped after server shutdown.
  private final LoggerServletThread loggerServletThread = new LoggingFilter.LoggerServletThread();

  // Queue of rendered entries guarded by the queue object's monitor. Request threads add under the
  // lock and notify; the worker waits, takes the whole queue as one batch and writes it outside
  // the lock.
  private static class LoggerThread implements Runnable {

    private Collection<LogEntry> logRequestEntries = new ArrayList<>();
    /**
     * Read and written only under the queue lock, so the worker sees the change once stop notifies
     * it.
     */
    private boolean aboutToStop = false;
    private LoggingFilter.ILogStreamProvider logStreamProvider;

    /**
     * Must be called before run starts, because run uses the provider for every batch and in its
     * finally block.
     */
    public void init(LoggingFilter.ILogStreamProvider logStreamProvider) {
      this.logStreamProvider = logStreamProvider;
    }

    void stop() {
      synchronized (logRequestEntries) {
        aboutToStop = true;
        logRequestEntries.notify();
      }
    }

    /**
     * The LogEntry is built inside the lock, so rendering one request's text is serialized with
     * other producers and with the worker taking a batch. An IOException while rendering reaches
     * the calling request thread as a RuntimeException.
     */
    void putRequestLog(LoggingFilter.LoggingWebRequest webRequest) {
      synchronized (logRequestEntries) {
        try {
          logRequestEntries.add(new LoggingFilter.LogEntry(webRequest));
        } catch (IOException e) {
          throw new RuntimeException("Cannot log the request", e);
        }
        logRequestEntries.notify();
      }
    }

    @Override
    public void run() {
      try {
        while (true) {
          try {
            LoggingFilter.LogEntry[] requestsToProcess;
            synchronized (logRequestEntries) {
              // Waits at most once per round; a wakeup with an empty queue yields an empty batch
              // that writes nothing, and the loop then waits again.
              if (!aboutToStop && logRequestEntries.size() == 0) {
                logRequestEntries.wait();
              }
              // Stop is checked before the batch is taken, so entries still queued when stop is
              // seen are not written.
              if (aboutToStop) {
                return;
              }
              // Copying and clearing under the lock lets producers keep adding while the batch is
              // written.
              requestsToProcess = logRequestEntries.toArray(new LoggingFilter.LogEntry[logRequestEntries.size()]);
              logRequestEntries.clear();
            }
            processRequestLogs(requestsToProcess);
          } catch (InterruptedException ignored) {
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      } finally {
        // The stream provider is closed on every exit from the loop. A RuntimeException from
        // processRequestLogs is reported and the worker keeps writing later batches.
        logStreamProvider.destroy();
      }
    }

    /**
     * Entries go out in queue order; each picks its stream by its start date and is flushed after
     * writing. An IOException skips the rest of the batch and reaches run as a RuntimeException.
     */
    private void processRequestLogs(LoggingFilter.LogEntry[] logEntries) {
      try {
        for (LoggingFilter.LogEntry logEntry : logEntries) {
          PrintStream ps = logStreamProvider.getStream(logEntry.getStarted());
          logEntry.writeLog(ps);
          ps.flush();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  // Same queue and worker logic as LoggerThread, fed by LoggingWebServletResponse instead of
  // LoggingWebRequest.
  private static class LoggerServletThread implements Runnable {

    private Collection<LoggingFilter.LogEntry> logRequestEntries = new ArrayList<>();
    private boolean aboutToStop = false;
    private LoggingFilter.ILogStreamProvider logStreamProvider;

    public void init(LoggingFilter.ILogStreamProvider logStreamProvider) {
      this.logStreamProvider = logStreamProvider;
    }

    void stop() {
      synchronized (logRequestEntries) {
        aboutToStop = true;
        logRequestEntries.notify();
      }
    }

    /**
     * Renders the response wrapper's log text into a LogEntry under the queue lock, then wakes the
     * worker.
     */
    void putRequestLog(LoggingWebServletResponse webRequest) {
      synchronized (logRequestEntries) {
        try {
          logRequestEntries.add(new LoggingFilter.LogEntry(webRequest));
        } catch (IOException e) {
          throw new RuntimeException("Cannot log the request", e);
        }
        logRequestEntries.notify();
      }
    }

    @Override
    public void run() {
      try {
        while (true) {
          try {
            LoggingFilter.LogEntry[] requestsToProcess;
            synchronized (logRequestEntries) {
              if (!aboutToStop && logRequestEntries.size() == 0) {
                logRequestEntries.wait();
              }
              if (aboutToStop) {
                return;
              }
              requestsToProcess = logRequestEntries.toArray(new LoggingFilter.LogEntry[logRequestEntries.size()]);
              logRequestEntries.clear();
            }
            processRequestLogs(requestsToProcess);
          } catch (InterruptedException ignored) {
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      } finally {
        logStreamProvider.destroy();
      }
    }

    private void processRequestLogs(LoggingFilter.LogEntry[] logEntries) {
      try {
        for (LoggingFilter.LogEntry logEntry : logEntries) {
          PrintStream ps = logStreamProvider.getStream(logEntry.getStarted());
          logEntry.writeLog(ps);
          ps.flush();
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  // One rendered log block plus its start time; the text is fixed when the entry is built, and
  // writeLog copies the stored bytes unchanged.
  private static class LogEntry {

    private final Date started;
    private final ByteArrayOutputStream baos;

    LogEntry(LoggingFilter.LoggingWebRequest webRequest) throws IOException {
      started = webRequest.getStarted();
      baos = new ByteArrayOutputStream();
      // PrintStream(baos) encodes text with the platform default charset, and those bytes are
      // later copied as they are into the destination stream.
      webRequest.writeLog(new PrintStream(baos));
    }

    LogEntry(LoggingWebServletResponse response) throws IOException {
      started = response.getStarted();
      baos = new ByteArrayOutputStream();
      response.writeLog(new PrintStream(baos));
    }

    public Date getStarted() {
      return started;
    }

    public void writeLog(OutputStream ps) throws IOException {
      baos.writeTo(ps);
    }
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // Sets up the servlet path: picks the output as init does, hands it to the shared
  // loggerServletThread, registers a listener that stops that worker after server shutdown, and
  // rebuilds the masks. The worker thread is started later by FilterInstance.init. Each call
  // replaces the worker's provider and adds another shutdown listener.
  @Override
  public Filter createInstance(IServerConfig serverConfig) {
    LoggingFilter.ILogStreamProvider logStreamProvider = null;
    if (logFile != null) {
      try {
        logStreamProvider = new LoggingFilter.FileLogStreamProvider(serverConfig.getFileSystem(), logFile, appendLog);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      logStreamProvider = new LoggingFilter.StdOutLogStreamProvider();
    }
    loggerServletThread.init(logStreamProvider);

    serverConfig.addServerRuntimeListener(new IServerRuntimeListener() {
      public void beforeServerShutdown() {

      }

      public void afterServerStart() {

      }

      public void afterServerShutdown() {
        loggerServletThread.stop();
      }
    });

    maskedHeadersAsSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    maskedHeadersAsSet.addAll(Arrays.asList(maskedHeaders));
    // The same mask setup as in init, written to the same fields, so whichever of init or
    // createInstance ran last decides the masks that both paths use.
    maskAll = maskedHeadersAsSet.stream().filter(headerName -> headerName.toLowerCase().equals("all")).findAny().isPresent();

    return new LoggingFilter.FilterInstance();
  }

  // Same result as createInstance.
  @Override
  public Filter createServletFilter(IServerConfig serverConfig) {
    return createInstance(serverConfig);
  }

  // Request wrapper whose only change is a counting input stream, created on the first call and
  // reused after that.
  public class LoggingWebServletRequest extends HttpServletRequestWrapper {

    private LoggingFilter.LoggingInputStream in;

    public LoggingWebServletRequest(HttpServletRequest request) {
      super(request);
    }

    @Override
    public LoggingFilter.LoggingInputStream getInputStream() throws IOException {
      if (in == null) {
        // Per the servlet API this throws IllegalStateException when the reader was already taken;
        // it reaches the caller, and the response wrapper's getInputStream handles that case.
        ServletInputStream inputStream = this.getRequest().getInputStream();
        in = new LoggingFilter.LoggingInputStream(inputStream, maxRequestLogSize);
      }
      return in;
    }
  }

  // Response wrapper that counts output bytes, keeps the request wrapper and writes the combined
  // log for both. Its start time is taken when FilterInstance.doFilter builds it, just after the
  // request wrapper.
  public class LoggingWebServletResponse extends HttpServletResponseWrapper {

    private long started;
    private long finished;
    private LoggingFilter.LoggingOutputStream out;
    private PrintWriter writer;

    private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss.SSSS";
    private ThreadSafeSimpleDateFormat df;

    private Map<String, Object> responseHeaders = new HashMap<>();
    private int responseStatus;
    private String statusExplanation;

    private LoggingFilter.LoggingWebServletRequest originalRequest;
    private LoggingFilter.LoggingInputStream in;

    {
      df = new ThreadSafeSimpleDateFormat(DATE_FORMAT);
    }

    /**
     * Reached only through the public constructor, which also sets originalRequest; writeLog reads
     * the request details from originalRequest.
     */
    private LoggingWebServletResponse(HttpServletResponse responseDelegate) {
      super(responseDelegate);
      started = new Date().getTime();
    }

    public LoggingWebServletResponse(HttpServletResponse responseDelegate, LoggingFilter.LoggingWebServletRequest originalRequest) {
      this(responseDelegate);
      this.originalRequest = originalRequest;
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
      if (out == null) {
        OutputStream outputStream = this.getResponse().getOutputStream();
        out = new LoggingFilter.LoggingOutputStream(outputStream, maxResponseLogSize);
      }
      return out;
    }

    @Override
    public PrintWriter getWriter() throws IOException {
      if (writer == null) {
        // The writer encodes with the response's character encoding into the counting stream, so
        // text output is counted and captured as well.
        writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
      }
      return writer;
    }

    @Override
    public void flushBuffer() throws IOException {
      if (writer != null) {
        writer.flush();
      }
      super.flushBuffer();
    }

    /**
     * Falls back to an empty counting stream when the request wrapper throws
     * IllegalStateException, so writeLog then reports 0 received bytes and an empty body.
     */
    public LoggingFilter.LoggingInputStream getInputStream() throws IOException {
      try {
        return originalRequest.getInputStream();
      } catch (IllegalStateException e) {
        return new LoggingFilter.LoggingInputStream(new ByteArrayInputStream(new byte[0]), maxRequestLogSize);
      }
    }

    /**
     * Sets the header on the wrapped response as text and keeps the original object for the log.
     */
    public void setResponseHeader(String name, Object value) {
      super.setHeader(name, value.toString());
      responseHeaders.put(name, value);
    }

    public void setResponseStatus(int status, String expl) {
      super.setStatus(status, expl);
      responseStatus = status;
      statusExplanation = expl;
    }

    /**
     * Prefers the value set through setResponseHeader and otherwise asks the wrapped response.
     */
    public Object getResponseHeader(String name) {
      if (!responseHeaders.containsKey(name)) {
        return getHeader(name);
      }
      return responseHeaders.get(name);
    }

    /**
     * Merges names from both sources in a case-insensitive set, so Content-Type and content-type
     * are listed once.
     */
    public Set<String> getResponseHeaders() {
      Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
      names.addAll(responseHeaders.keySet());
      names.addAll(getHeaderNames());
      return names;
    }

    /**
     * Reads the status from the wrapped response, so a status set by any means is logged, not only
     * one passed through setResponseStatus.
     */
    public int getResponseStatus() {
      return getStatus();
    }

    public String getStatusExplanation() {
      return statusExplanation;
    }

    public Date getStarted() {
      return new Date(started);
    }

    /**
     * Same layout as LoggingWebRequest.writeLog, but request details come from originalRequest and
     * header names from the wrapped response.
     */
    void writeLog(PrintStream loggerOutpuStream) throws IOException {
      loggerOutpuStream.print("Request started at:");
      loggerOutpuStream.println(df.format(new Date(started)));

      HttpServletResponse response = (HttpServletResponse) this.getResponse();
      loggerOutpuStream.println("Client: " + originalRequest.getRemoteAddr() + ":" + originalRequest.getRemotePort());
      String contentType = this.getContentType();
      if (contentType != null) {
        loggerOutpuStream.println("Mime type: " + contentType);
      }

      response.getHeaderNames();
      loggerOutpuStream.println("Request headers:");
      Collection<String> responseHeaderNames = this.getHeaderNames();
      for (String headerName : responseHeaderNames) {
        if (response.getHeader(headerName) == null) {
          continue;
        }
        String headerValue = response.getHeader(headerName);
        if (maskAll || maskedHeadersAsSet.contains(headerName)) {
          headerValue = maskingString;
        }
        loggerOutpuStream.println(headerName + ":" + headerValue);
      }
      // From here on the request values are read from the wrapped request.
      loggerOutpuStream.println("Content length: " + originalRequest.getContentLength());

      loggerOutpuStream.println("Host: " + originalRequest.getRemoteHost() + "(port:" + originalRequest.getRemotePort() + ")");
      loggerOutpuStream.println("Path: " + originalRequest.getContextPath());
      loggerOutpuStream.println("Method: " + originalRequest.getMethod());

      String queryString = originalRequest.getQueryString() == null ? "" : originalRequest.getQueryString();
      loggerOutpuStream.println("Query string: " + queryString);
      in = this.getInputStream();
      loggerOutpuStream.println("Real number of received bytes: " + in.getCounter());
      loggerOutpuStream.println("------------ Request body start -----------");

      loggerOutpuStream.println();
      loggerOutpuStream.write(in.getLogBytes(), 0, in.getLogSize());
      loggerOutpuStream.println();

      loggerOutpuStream.println("------------ Request body end -----------");
      loggerOutpuStream.println();

      if (maxRequestLogSize >= 0 && in.getCounter() > maxRequestLogSize) {
        loggerOutpuStream.println();
        loggerOutpuStream.println("Request was longer than maxRequestLogSize parameter");
      }

      loggerOutpuStream.println("Response headers:");
      Set<String> responseHeaders = getResponseHeaders();
      for (String headerName : responseHeaders) {
        if (getResponseHeader(headerName) == null) {
          continue;
        }
        String headerValue = getResponseHeader(headerName).toString();
        if (maskAll || maskedHeadersAsSet.contains(headerName)) {
          headerValue = maskingString;
        }
        loggerOutpuStream.println(headerName + ":" + headerValue);
      }

      if (getResponseStatus() >= 0) {
        loggerOutpuStream.println("Response status: " + getResponseStatus());
      }

      String statusExplanation = getStatusExplanation();
      if (statusExplanation != null) {
        loggerOutpuStream.println("Response status explanation: " + statusExplanation);
      }

      // out is null when neither getOutputStream nor getWriter was called, and then the body
      // section is left out.
      if (out != null) {
        loggerOutpuStream.println("Real number of sent bytes: " + out.getCounter());
        loggerOutpuStream.println("------- Response body start ------");

        loggerOutpuStream.println();
        loggerOutpuStream.write(out.getLogBytes(), 0, out.getLogSize());
        loggerOutpuStream.println();

        loggerOutpuStream.println("------- Response body end ------");

        if (maxResponseLogSize >= 0 && out.getCounter() > maxResponseLogSize) {
          loggerOutpuStream.println();
          loggerOutpuStream.println("Response was longer than maxResponseLogSize parameter");
        }
      }

      loggerOutpuStream.print("Request finished at:");
      loggerOutpuStream.println(df.format(new Date(finished)));
      loggerOutpuStream.println();
    }

    /**
     * The writer is flushed before the finish time is taken and the entry is rendered, so text
     * still buffered in the PrintWriter is counted and captured.
     */
    public void localClose() {
      if (writer != null) {
        writer.flush();
      }
      finished = new Date().getTime();
      loggerServletThread.putRequestLog(this);
    }
  }

  // Servlet Filter returned by createInstance; its state lives in the enclosing LoggingFilter, so
  // every instance shares one worker and one mask set.
  private class FilterInstance implements Filter {

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
      // getClass here is FilterInstance, so the thread is named LoggingFilter$FilterInstance. Each
      // init call starts another thread running the same LoggerServletThread object.
      String className = getClass().getName();
      String threadName = className.substring(className.lastIndexOf('.') + 1);
      new Thread(loggerServletThread, threadName).start();
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {
      LoggingWebServletRequest transformedRequest = new LoggingWebServletRequest((HttpServletRequest) request);
      LoggingWebServletResponse transformedResponse = new LoggingWebServletResponse((HttpServletResponse) response, transformedRequest);
      try {
        chain.doFilter(transformedRequest, transformedResponse);
      } finally {
        transformedResponse.localClose();
      }

    }

    @Override
    public void destroy() {

    }
  }
}
