/*
 * Turns a configuration string into a connector and creates execution contexts for commands. The
 * constructor parses the config, chains a ConnectionManager, HttpClientFactory and
 * DefaultRequestHandler, and copies some settings into static fields shared by every instance.
 * execute builds an ExecutionContext with HTTP request details and with proxy and TLS settings
 * from the config, and addInputs loads caller inputs into a context. Static vectors map each task
 * class to an index and a slot for its latest results, and close releases the connection manager.
 */
package SyneLia;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class TwitterConnector
{
  /**
   * This field is static, so the configuration of the most recently constructed connector applies
   * to all instances.
   */
  public static boolean useNativeCaller = false;
  public static String consumerKey = "";
  public static String consumerSecret = "";
  public static String accessToken = "";
  public static String accessTokenSecret = "";
  public static String authHeader = "";
  public static String authUrl = "";
  public static String proxyHost = "";
  public static String proxyPort = "";
  public static String userAgent = "";
  public static boolean parseQueryStringForPost = true;
  private static Set cachedSet = null;

  private File[] tempFiles = null;

  public static String platform = "Java";
  private String configString = null;
  private String requestUrl = null;
  private HttpClientFactory httpClientFactory = null;
  private ConnectionManager connectionHandler = null;
  /**
   * Copied into every context's settings as serialNumber.
   */
  private String snoCode = "INVALID_UNDEFINED_SNO";
  private int statusCode = 0;

  private RequestHandler requestHandler = null;
  private static Hashtable registry = new Hashtable();
  /**
   * Task instances, one per distinct runtime class, kept index-aligned with resultSets.
   */
  private static Vector evaluatorTypes = new Vector();
  /**
   * Each slot holds the latest results array for the task type at the same index in
   * evaluatorTypes, or null until setResult runs.
   */
  private static Vector resultSets = new Vector();

  private static Vector dataSources = new Vector();

  public TwitterConnector(String configString, String requestUrl) throws FilterException
  {
    // A null config is treated as empty, so ConfigProperties always receives a string.
    if (configString == null)
      this.configString = "";
    else
      this.configString = configString;
    this.requestUrl = requestUrl;

    ConfigProperties httpServerProperties = new ConfigProperties(this.configString);

    this.connectionHandler = new ConnectionManager(this);
    this.httpClientFactory = new HttpClientFactory(this.connectionHandler);
    // The handler gets the factory, the factory wraps the connection manager, and the connection
    // manager holds this connector.
    this.requestHandler = new DefaultRequestHandler(this.requestUrl, this.httpClientFactory);

    // Each setting is read from the config string first and from ReportFactory defaults second.
    useNativeCaller = "true".equalsIgnoreCase(StringUtils.coalesce(httpServerProperties
      .get("use_native_java_caller"), ReportFactory.defaultSetting("use_native_java_caller")));

    String platformVal = StringUtils.coalesce(httpServerProperties
      .get("platform"), ReportFactory.defaultSetting("platform"));
    if (platformVal != null) {
      // The google_app_engine platform forces the native caller even when the config disables it.
      if (platformVal.equalsIgnoreCase("google_app_engine"))
        useNativeCaller = true;
      platform = platformVal;
    }

    String useManaged = StringUtils.coalesce(httpServerProperties
      .get("use_managed_security_api"), ReportFactory.defaultSetting("use_managed_security_api"));

    if (!StringUtils.isEmpty(useManaged))
    {
      ProcessorAdapter pr = new ProcessorAdapter();
      // The adapter is given "UseManagedSecurityAPI=" plus the value and then queried by that
      // name; unless the answer reads as true, the adapter is switched to mode 1.
      pr.transform(new StringBuffer("UseManagedSecurityAPI").append("=").append(useManaged).toString());
      String managedSecurityAPI = pr.transform("UseManagedSecurityAPI");
      if (!StringUtils.toBoolean(managedSecurityAPI, false)) {
        pr.setMode(1);
      }
    }

    String parsequery = StringUtils.coalesce(httpServerProperties
      .get("parse_querystring_for_post_request"), ReportFactory.defaultSetting("parse_querystring_for_post_request"));
    // The static flag is left unchanged when the setting is absent or empty.
    if (!StringUtils.isEmpty(parsequery))
      parseQueryStringForPost = StringUtils.parseBoolean(parsequery, true);
  }

  public RequestHandler getRequestHandler()
  {
    return this.requestHandler;
  }

  public String getConfigString() {
    return this.configString;
  }

  public HttpClientFactory getHttpClient() {
    return this.httpClientFactory;
  }

  public ConnectionManager getConnectionHandler() {
    return this.connectionHandler;
  }

  public TaskRequest execute(Command cmd, OutputStream data, OutputStream metadata, ExecutionHints hints, int transactionFlags)
  {
    ExecutionContext context = new ExecutionContext(this, cmd, data, metadata, hints, transactionFlags);

    RequestHolder holder = RequestRegistry.current();
    // HTTP details are recorded only when a current request exists and transactionFlags is not 8.
    if ((holder != null) && (holder.getRequest() != null) && (transactionFlags != 8))
    {
      addMetadata(context);

      String httpMethod = holder.getRequest().getMethod().toLowerCase();
      String httpMethodHeader = holder.getRequest().getHeader("X-HTTP-Method");

      // A POST with an X-HTTP-Method header is recorded with the header's method: POST with
      // "X-HTTP-Method: MERGE" stores "merge". Other requests store their own method, lowercased.
      if ((httpMethod.equalsIgnoreCase("post")) && (httpMethodHeader != null))
        context.getAttributes().put("data:httpmethod", httpMethodHeader.toLowerCase());
      else {
        context.getAttributes().put("data:httpmethod", httpMethod.toLowerCase());
      }

      String userAgentHeader = holder.getRequest().getHeader("User-Agent");

      if (userAgentHeader != null) {
        context.getAttributes().put("data:useragent", userAgentHeader.toLowerCase());
      }

    }

    context.settings.serviceUrl = this.requestUrl;

    // The config string is parsed again on each call; an absent proxy or TLS key leaves the
    // context's default untouched.
    ConfigProperties props = new ConfigProperties(this.configString);

    String s = props.get("proxy_server");
    if (s != null) {
      context.settings.proxyServer = s;
    }
    s = props.get("proxy_port");
    if (s != null) {
      context.settings.proxyPort = s;
    }
    s = props.get("proxy_user");
    if (s != null) {
      context.settings.proxyUser = s;
    }
    s = props.get("proxy_password");
    if (s != null) {
      context.settings.proxyPassword = s;
    }
    s = props.get("proxy_ssl");
    if (s != null) {
      context.settings.proxySsl = s;
    }
    s = props.get("proxy_authscheme");
    if (s != null) {
      context.settings.proxyAuthScheme = s;
    }
    s = props.get("proxy_auto");
    if (s != null) context.settings.proxyAuto = s;

    s = props.get("ssl_enabled_protocols");
    if (s != null) {
      context.settings.sslProtocols = WebHelper.parseProtocols(s);
    }
    context.settings.configString = this.configString;
    context.settings.serialNumber = this.snoCode;

    return new ContextRequest(context);
  }

  private static void addMetadata(ExecutionContext ctx)
  {
    String guid = WebHelper.createId(ctx.getPath());
    HttpSession location = ctx.getPartition("_meta");
    location.put("rss:link", new StringBuilder().append(WebHelper.getBaseUrl()).append("?@html").toString());
    ctx.settings.linkId = guid;
  }

  /**
   * Loads caller inputs into the _input partition: strings become single values, lists become
   * repeated values under key + "#", and streams are registered on the context as "stream:" + key;
   * other value types are skipped. Keys unknown to WebHelper.lookupName are converted with
   * toSafeName.
   */
  public static void addInputs(ExecutionContext ctx, Map inputs)
    throws FilterException
  {
    HttpSession partition = ctx.getPartition("_input");
    partition.setColumns("*");

    if (inputs != null)
    {
      Enumeration it = Collections.enumeration(inputs.keySet());

      while (it.hasMoreElements())
      {
        String key = (String)it.nextElement();
        Object value = MapHelper.getValue(inputs, key);

        if (WebHelper.lookupName(key) == null) {
          key = StringUtils.toSafeName(key);
        }
        if ((value instanceof String))
        {
          partition.put(key, (String)value);
        }
        else if ((value instanceof List)) {
          List list = (List)value;
          Iterator listIt = list.iterator();
          while (listIt.hasNext())
          {
            // Each list element is cast to String.
            partition.put(key + "#", (String)listIt.next());
          }
        }
        else if ((value instanceof InputStream))
        {
          ctx.setInputStream(new StringBuilder().append("stream:").append(key).toString(), (InputStream)value);
        }
        else if ((value instanceof OutputStream))
        {
          ctx.setOutputStream(new StringBuilder().append("stream:").append(key).toString(), (OutputStream)value);
        }
      }
    }

    // Inputs are finished before metadata is added.
    ctx.finishInputs();
    addMetadata(ctx);
  }

  /**
   * The null check lets close run more than once; a second call only clears fields that are
   * already null.
   */
  public void close()
  {
    if (this.connectionHandler != null) {
      this.connectionHandler.release();
    }
    this.connectionHandler = null;
    this.httpClientFactory = null;
  }

  @Override
  public void finalize()
    throws Throwable
  {
    close();
    super.finalize();
  }

  public static Hashtable getRegistry()
  {
    return registry;
  }

  public static int indexOfType(Task t)
  {
    int idx = -1;

    // Exact runtime classes are compared, so a subclass gets its own slot; the loop does not stop
    // early, so the last match wins.
    for (int i = 0; i < evaluatorTypes.size(); i++) {
      Task c = (Task)evaluatorTypes.get(i);
      if (t.getClass() == c.getClass()) {
        idx = i;
      }
    }
    if (idx == -1) {
      // A new type gets a null result slot at the same index, which keeps both vectors the same
      // length.
      evaluatorTypes.add(t);
      resultSets.add(null);
      idx = evaluatorTypes.size() - 1;
    }
    return idx;
  }

  /**
   * Returns null for index -1 and an empty array when the slot has no results yet.
   */
  public static HttpSession[] getResults(int idx) {
    HttpSession[] results = null;

    if (idx != -1) {
      results = (HttpSession[])resultSets.get(idx);

      if (results == null) {
        results = new HttpSession[0];
      }
    }
    return results;
  }

  /**
   * idx must come from indexOfType; the slot is replaced with a one-element array holding the
   * session.
   */
  public static void setResult(HttpSession session, int idx) {
    resultSets.set(idx, new HttpSession[] { session });
  }
}
