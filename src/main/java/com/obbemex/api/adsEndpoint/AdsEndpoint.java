package com.obbemex.api.adsEndpoint;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the adsEndpoint service: each public factory method returns a request object that is
 * already initialized, and the caller sets optional fields before calling execute().
 */
@SuppressWarnings("javadoc")
public class AdsEndpoint extends AbstractGoogleJsonClient {

  // Check com.google.api.client.googleapis.GoogleUtils for more information.
  static {
    // Runs once when the class loads and throws IllegalStateException unless the client library
    // major version is exactly 1 and the minor version is at least 15, so a 2.x library fails here
    // too, before any request object exists.
    Preconditions.checkState(GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.21.0 of the adsEndpoint library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_ROOT_URL = "https://house-ads-server.appspot.com/_ah/api/";

  /**
   * The default encoded service path of the service. This is determined when the library is
   * generated and normally should not be changed.
   */
  public static final String DEFAULT_SERVICE_PATH = "adsEndpoint/v2/";

  /**
   * The default encoded base URL of the service. This is determined when the library is generated
   * and normally should not be changed.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public AdsEndpoint(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // Delegates to the Builder so that the default root URL and service path are applied; use the
    // Builder directly to point the client elsewhere.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  AdsEndpoint(Builder builder) {
    // The Builder carries the transport, JSON factory, URLs and check settings, and the superclass
    // copies them into this client.
    super(builder);
  }

  /**
   * This override only delegates. It is the single hook every factory method calls, so per-request
   * setup added here reaches all request types at once.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "getAppListing".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link GetAppListing#execute()} method to invoke the remote operation.
   *
   * @param language
   * @param packageName
   * @param region
   * @return the request
   */
  public GetAppListing getAppListing(String language, String packageName, String region) throws IOException {
    GetAppListing result = new GetAppListing(language, packageName, region);
    // Must run straight after construction: this is where the client request initializer set on
    // the Builder is applied, so a request built with new and not passed through initialize would
    // skip it.
    initialize(result);
    return result;
  }

  /**
   * GET request whose JSON reply is parsed into CollectionResponseListing. The three constructor
   * arguments are sent as query parameters named after their fields.
   */
  public class GetAppListing extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseListing> {

    private static final String REST_PATH = "list/apps";

    /**
     * Create a request for the method "getAppListing".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link GetAppListing#execute()} method to invoke the remote
     * operation. <p> {@link GetAppListing#initialize(com.google.api.client.googleapis.services.Abs
     * tractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param language
     * @param packageName
     * @param region
     */
    protected GetAppListing(String language, String packageName, String region) {
      // Passes null content because a GET carries no body. The response class given here decides
      // what execute() parses the reply into.
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseListing.class);
      // checkNotNull throws NullPointerException at construction, so a missing required value
      // fails before any network call. The setters below accept null later without this check.
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
      this.packageName = Preconditions.checkNotNull(packageName, "Required parameter packageName must be specified.");
      this.region = Preconditions.checkNotNull(region, "Required parameter region must be specified.");
    }

    /**
     * Only delegates, with the same contract as the superclass; HEAD returns headers and no parsed
     * body.
     */
    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    /**
     * The cast narrows the return type so calls can be chained on this class. It holds because the
     * superclass setter returns the same object.
     */
    @Override
    public GetAppListing setAlt(String alt) {
      return (GetAppListing) super.setAlt(alt);
    }

    @Override
    public GetAppListing setFields(String fields) {
      return (GetAppListing) super.setFields(fields);
    }

    @Override
    public GetAppListing setKey(String key) {
      return (GetAppListing) super.setKey(key);
    }

    @Override
    public GetAppListing setOauthToken(String oauthToken) {
      return (GetAppListing) super.setOauthToken(oauthToken);
    }

    @Override
    public GetAppListing setPrettyPrint(Boolean prettyPrint) {
      return (GetAppListing) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetAppListing setQuotaUser(String quotaUser) {
      return (GetAppListing) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetAppListing setUserIp(String userIp) {
      return (GetAppListing) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    /**
     * A null here removes the parameter from the request even though the constructor required it.
     */
    public GetAppListing setLanguage(String language) {
      this.language = language;
      return this;
    }

    @com.google.api.client.util.Key
    private String packageName;

    public String getPackageName() {
      return packageName;
    }

    public GetAppListing setPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    @com.google.api.client.util.Key
    private String region;

    public String getRegion() {
      return region;
    }

    public GetAppListing setRegion(String region) {
      this.region = region;
      return this;
    }

    @Override
    public GetAppListing set(String parameterName, Object value) {
      return (GetAppListing) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getAppRater".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link GetAppRater#execute()} method to invoke the remote operation.
   *
   * @param language
   * @param packageName
   * @param region
   * @return the request
   */
  public GetAppRater getAppRater(String language, String packageName, String region) throws IOException {
    // Same construction rule as the other factories: build, then initialize, then hand back.
    GetAppRater result = new GetAppRater(language, packageName, region);
    initialize(result);
    return result;
  }

  /**
   * GET request whose reply is parsed into AppRaterResponse; it takes the same three required
   * values as GetAppListing but calls a different path.
   */
  public class GetAppRater extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.AppRaterResponse> {

    private static final String REST_PATH = "apprater/info";

    /**
     * Create a request for the method "getAppRater".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link GetAppRater#execute()} method to invoke the remote
     * operation. <p> {@link GetAppRater#initialize(com.google.api.client.googleapis.services.Abstra
     * ctGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param language
     * @param packageName
     * @param region
     */
    protected GetAppRater(String language, String packageName, String region) {
      // No body is sent. A null for any of the three values below fails in the constructor, not on
      // the server.
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.AppRaterResponse.class);
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
      this.packageName = Preconditions.checkNotNull(packageName, "Required parameter packageName must be specified.");
      this.region = Preconditions.checkNotNull(region, "Required parameter region must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetAppRater setAlt(String alt) {
      return (GetAppRater) super.setAlt(alt);
    }

    @Override
    public GetAppRater setFields(String fields) {
      return (GetAppRater) super.setFields(fields);
    }

    @Override
    public GetAppRater setKey(String key) {
      return (GetAppRater) super.setKey(key);
    }

    @Override
    public GetAppRater setOauthToken(String oauthToken) {
      return (GetAppRater) super.setOauthToken(oauthToken);
    }

    @Override
    public GetAppRater setPrettyPrint(Boolean prettyPrint) {
      return (GetAppRater) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetAppRater setQuotaUser(String quotaUser) {
      return (GetAppRater) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetAppRater setUserIp(String userIp) {
      return (GetAppRater) super.setUserIp(userIp);
    }

    /**
     * Sent under the name "language"; the field name is the wire name.
     */
    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    public GetAppRater setLanguage(String language) {
      this.language = language;
      return this;
    }

    @com.google.api.client.util.Key
    private String packageName;

    public String getPackageName() {
      return packageName;
    }

    public GetAppRater setPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    @com.google.api.client.util.Key
    private String region;

    public String getRegion() {
      return region;
    }

    public GetAppRater setRegion(String region) {
      this.region = region;
      return this;
    }

    /**
     * Lets callers add parameters that have no typed setter while keeping the GetAppRater return
     * type for chaining.
     */
    @Override
    public GetAppRater set(String parameterName, Object value) {
      return (GetAppRater) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getApplications".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link GetApplications#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public GetApplications getApplications() throws IOException {
    // This request has no required values, so the factory cannot fail on its arguments; it still
    // throws IOException only because initialize may.
    GetApplications result = new GetApplications();
    initialize(result);
    return result;
  }

  /**
   * GET with no required parameters; the reply is parsed into CollectionResponseApplication.
   */
  public class GetApplications extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseApplication> {

    private static final String REST_PATH = "collectionresponse_application";

    /**
     * Create a request for the method "getApplications".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link GetApplications#execute()} method to invoke the remote
     * operation. <p> {@link GetApplications#initialize(com.google.api.client.googleapis.services.Ab
     * stractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     */
    protected GetApplications() {
      // The path is relative to the service path, so the request URL is the base URL followed by
      // this path.
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseApplication.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetApplications setAlt(String alt) {
      return (GetApplications) super.setAlt(alt);
    }

    @Override
    public GetApplications setFields(String fields) {
      return (GetApplications) super.setFields(fields);
    }

    @Override
    public GetApplications setKey(String key) {
      return (GetApplications) super.setKey(key);
    }

    @Override
    public GetApplications setOauthToken(String oauthToken) {
      return (GetApplications) super.setOauthToken(oauthToken);
    }

    @Override
    public GetApplications setPrettyPrint(Boolean prettyPrint) {
      return (GetApplications) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetApplications setQuotaUser(String quotaUser) {
      return (GetApplications) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetApplications setUserIp(String userIp) {
      return (GetApplications) super.setUserIp(userIp);
    }

    @Override
    public GetApplications set(String parameterName, Object value) {
      return (GetApplications) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getCampaignLocale".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link GetCampaignLocale#execute()} method to invoke the remote operation.
   *
   * @param inventoryId
   * @param language
   * @param region
   * @return the request
   */
  public GetCampaignLocale getCampaignLocale(String inventoryId, String language, String region) throws IOException {
    // The argument order here (inventoryId, language, region) differs from getCampaignOrder
    // (packageName, language, region); swapping string arguments compiles without complaint.
    GetCampaignLocale result = new GetCampaignLocale(inventoryId, language, region);
    initialize(result);
    return result;
  }

  /**
   * GET whose reply is a single CampaignLocale, not a collection.
   */
  public class GetCampaignLocale extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CampaignLocale> {

    private static final String REST_PATH = "list/campaign/locale";

    /**
     * Create a request for the method "getCampaignLocale".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link GetCampaignLocale#execute()} method to invoke the remote
     * operation. <p> {@link GetCampaignLocale#initialize(com.google.api.client.googleapis.services.
     * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param inventoryId
     * @param language
     * @param region
     */
    protected GetCampaignLocale(String inventoryId, String language, String region) {
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CampaignLocale.class);
      // Each of the three values is checked in order, so when several are null the exception names
      // inventoryId first.
      this.inventoryId = Preconditions.checkNotNull(inventoryId, "Required parameter inventoryId must be specified.");
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
      this.region = Preconditions.checkNotNull(region, "Required parameter region must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetCampaignLocale setAlt(String alt) {
      return (GetCampaignLocale) super.setAlt(alt);
    }

    @Override
    public GetCampaignLocale setFields(String fields) {
      return (GetCampaignLocale) super.setFields(fields);
    }

    @Override
    public GetCampaignLocale setKey(String key) {
      return (GetCampaignLocale) super.setKey(key);
    }

    @Override
    public GetCampaignLocale setOauthToken(String oauthToken) {
      return (GetCampaignLocale) super.setOauthToken(oauthToken);
    }

    @Override
    public GetCampaignLocale setPrettyPrint(Boolean prettyPrint) {
      return (GetCampaignLocale) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetCampaignLocale setQuotaUser(String quotaUser) {
      return (GetCampaignLocale) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetCampaignLocale setUserIp(String userIp) {
      return (GetCampaignLocale) super.setUserIp(userIp);
    }

    /**
     * Sent as the query parameter "inventoryId".
     */
    @com.google.api.client.util.Key
    private String inventoryId;

    public String getInventoryId() {
      return inventoryId;
    }

    public GetCampaignLocale setInventoryId(String inventoryId) {
      this.inventoryId = inventoryId;
      return this;
    }

    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    public GetCampaignLocale setLanguage(String language) {
      this.language = language;
      return this;
    }

    @com.google.api.client.util.Key
    private String region;

    public String getRegion() {
      return region;
    }

    public GetCampaignLocale setRegion(String region) {
      this.region = region;
      return this;
    }

    @Override
    public GetCampaignLocale set(String parameterName, Object value) {
      return (GetCampaignLocale) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getCampaignOrder".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link GetCampaignOrder#execute()} method to invoke the remote operation.
   *
   * @param packageName
   * @param language
   * @param region
   * @return the request
   */
  public GetCampaignOrder getCampaignOrder(String packageName, String language, String region) throws IOException {
    // Build, then initialize, then return; see the note on the other factories.
    GetCampaignOrder result = new GetCampaignOrder(packageName, language, region);
    initialize(result);
    return result;
  }

  /**
   * GET whose reply is parsed into COResponse. Its path contains a {packageName} placeholder.
   */
  public class GetCampaignOrder extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.COResponse> {

    /**
     * The {packageName} placeholder is filled from the field of the same name when the URL is
     * built, so that value goes into the path and not the query string. Renaming the field would
     * leave the placeholder unfilled.
     */
    private static final String REST_PATH = "campaignorder/{packageName}";

    /**
     * Create a request for the method "getCampaignOrder".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link GetCampaignOrder#execute()} method to invoke the remote
     * operation. <p> {@link GetCampaignOrder#initialize(com.google.api.client.googleapis.services.A
     * bstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param packageName
     * @param language
     * @param region
     */
    protected GetCampaignOrder(String packageName, String language, String region) {
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.COResponse.class);
      // A null packageName fails here, so the path template always has a value to fill at
      // construction.
      this.packageName = Preconditions.checkNotNull(packageName, "Required parameter packageName must be specified.");
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
      this.region = Preconditions.checkNotNull(region, "Required parameter region must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetCampaignOrder setAlt(String alt) {
      return (GetCampaignOrder) super.setAlt(alt);
    }

    @Override
    public GetCampaignOrder setFields(String fields) {
      return (GetCampaignOrder) super.setFields(fields);
    }

    @Override
    public GetCampaignOrder setKey(String key) {
      return (GetCampaignOrder) super.setKey(key);
    }

    @Override
    public GetCampaignOrder setOauthToken(String oauthToken) {
      return (GetCampaignOrder) super.setOauthToken(oauthToken);
    }

    @Override
    public GetCampaignOrder setPrettyPrint(Boolean prettyPrint) {
      return (GetCampaignOrder) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetCampaignOrder setQuotaUser(String quotaUser) {
      return (GetCampaignOrder) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetCampaignOrder setUserIp(String userIp) {
      return (GetCampaignOrder) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String packageName;

    public String getPackageName() {
      return packageName;
    }

    /**
     * Changing this after construction changes the path of the request, not a query parameter.
     */
    public GetCampaignOrder setPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    public GetCampaignOrder setLanguage(String language) {
      this.language = language;
      return this;
    }

    @com.google.api.client.util.Key
    private String region;

    public String getRegion() {
      return region;
    }

    public GetCampaignOrder setRegion(String region) {
      this.region = region;
      return this;
    }

    @Override
    public GetCampaignOrder set(String parameterName, Object value) {
      return (GetCampaignOrder) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listCampaign".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link ListCampaign#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public ListCampaign listCampaign() throws IOException {
    // No required values; paging fields are set afterwards through setCount and setCursor.
    ListCampaign result = new ListCampaign();
    initialize(result);
    return result;
  }

  /**
   * GET whose reply is parsed into CollectionResponseCampaign. Its optional count and cursor are
   * sent only when set.
   */
  public class ListCampaign extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseCampaign> {

    private static final String REST_PATH = "list/campaign";

    /**
     * Create a request for the method "listCampaign".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link ListCampaign#execute()} method to invoke the remote
     * operation. <p> {@link ListCampaign#initialize(com.google.api.client.googleapis.services.Abstr
     * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     */
    protected ListCampaign() {
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseCampaign.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListCampaign setAlt(String alt) {
      return (ListCampaign) super.setAlt(alt);
    }

    @Override
    public ListCampaign setFields(String fields) {
      return (ListCampaign) super.setFields(fields);
    }

    @Override
    public ListCampaign setKey(String key) {
      return (ListCampaign) super.setKey(key);
    }

    @Override
    public ListCampaign setOauthToken(String oauthToken) {
      return (ListCampaign) super.setOauthToken(oauthToken);
    }

    @Override
    public ListCampaign setPrettyPrint(Boolean prettyPrint) {
      return (ListCampaign) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListCampaign setQuotaUser(String quotaUser) {
      return (ListCampaign) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListCampaign setUserIp(String userIp) {
      return (ListCampaign) super.setUserIp(userIp);
    }

    /**
     * Integer rather than int so that null can mean "not sent"; a primitive would always send 0.
     */
    @com.google.api.client.util.Key
    private Integer count;

    public Integer getCount() {
      return count;
    }

    /**
     * Null removes the parameter. No range is checked on the client, so 0 or negative values reach
     * the server unchanged.
     */
    public ListCampaign setCount(Integer count) {
      this.count = count;
      return this;
    }

    /**
     * Optional string sent as the "cursor" query parameter only when non-null.
     */
    @com.google.api.client.util.Key
    private String cursor;

    public String getCursor() {
      return cursor;
    }

    public ListCampaign setCursor(String cursor) {
      this.cursor = cursor;
      return this;
    }

    @Override
    public ListCampaign set(String parameterName, Object value) {
      return (ListCampaign) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listCampaignLocale".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link ListCampaignLocale#execute()} method to invoke the remote operation.
   *
   * @param id
   * @return the request
   */
  public ListCampaignLocale listCampaignLocale(String id) throws IOException {
    // Build, then initialize, then return.
    ListCampaignLocale result = new ListCampaignLocale(id);
    initialize(result);
    return result;
  }

  /**
   * GET whose reply is parsed into CollectionResponseCampaignLocale, filtered by the required id.
   */
  public class ListCampaignLocale extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseCampaignLocale> {

    private static final String REST_PATH = "list/clocale";

    /**
     * Create a request for the method "listCampaignLocale".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link ListCampaignLocale#execute()} method to invoke the remote
     * operation. <p> {@link ListCampaignLocale#initialize(com.google.api.client.googleapis.services
     * .AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param id
     */
    protected ListCampaignLocale(String id) {
      // The id is sent as a query parameter, because the path has no placeholder for it.
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseCampaignLocale.class);
      // The only required value; null fails here with NullPointerException.
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListCampaignLocale setAlt(String alt) {
      return (ListCampaignLocale) super.setAlt(alt);
    }

    @Override
    public ListCampaignLocale setFields(String fields) {
      return (ListCampaignLocale) super.setFields(fields);
    }

    @Override
    public ListCampaignLocale setKey(String key) {
      return (ListCampaignLocale) super.setKey(key);
    }

    @Override
    public ListCampaignLocale setOauthToken(String oauthToken) {
      return (ListCampaignLocale) super.setOauthToken(oauthToken);
    }

    @Override
    public ListCampaignLocale setPrettyPrint(Boolean prettyPrint) {
      return (ListCampaignLocale) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListCampaignLocale setQuotaUser(String quotaUser) {
      return (ListCampaignLocale) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListCampaignLocale setUserIp(String userIp) {
      return (ListCampaignLocale) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String id;

    public String getId() {
      return id;
    }

    public ListCampaignLocale setId(String id) {
      this.id = id;
      return this;
    }

    @Override
    public ListCampaignLocale set(String parameterName, Object value) {
      return (ListCampaignLocale) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listLocale".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link ListLocale#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public ListLocale listLocale() throws IOException {
    // Build, then initialize, then return.
    ListLocale result = new ListLocale();
    initialize(result);
    return result;
  }

  /**
   * GET with no required or optional typed parameters beyond the standard ones.
   */
  public class ListLocale extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseLocale> {

    private static final String REST_PATH = "list/locale";

    /**
     * Create a request for the method "listLocale".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link ListLocale#execute()} method to invoke the remote
     * operation. <p> {@link ListLocale#initialize(com.google.api.client.googleapis.services.Abstract
     * GoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     */
    protected ListLocale() {
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseLocale.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListLocale setAlt(String alt) {
      return (ListLocale) super.setAlt(alt);
    }

    @Override
    public ListLocale setFields(String fields) {
      return (ListLocale) super.setFields(fields);
    }

    @Override
    public ListLocale setKey(String key) {
      return (ListLocale) super.setKey(key);
    }

    @Override
    public ListLocale setOauthToken(String oauthToken) {
      return (ListLocale) super.setOauthToken(oauthToken);
    }

    @Override
    public ListLocale setPrettyPrint(Boolean prettyPrint) {
      return (ListLocale) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListLocale setQuotaUser(String quotaUser) {
      return (ListLocale) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListLocale setUserIp(String userIp) {
      return (ListLocale) super.setUserIp(userIp);
    }

    @Override
    public ListLocale set(String parameterName, Object value) {
      return (ListLocale) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listScreens".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link ListScreens#execute()} method to invoke the remote operation.
   *
   * @param cid
   * @param lid
   * @return the request
   */
  public ListScreens listScreens(String cid, String lid) throws IOException {
    // The two required values are passed in the order cid then lid; both are plain strings, so
    // swapping them compiles.
    ListScreens result = new ListScreens(cid, lid);
    initialize(result);
    return result;
  }

  /**
   * GET whose reply is parsed into CollectionResponseScreen and which needs both cid and lid.
   */
  public class ListScreens extends AdsEndpointRequest<com.obbemex.api.adsEndpoint.model.CollectionResponseScreen> {

    private static final String REST_PATH = "list/screen";

    /**
     * Create a request for the method "listScreens".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link ListScreens#execute()} method to invoke the remote
     * operation. <p> {@link ListScreens#initialize(com.google.api.client.googleapis.services.Abstrac
     * tGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param cid
     * @param lid
     */
    protected ListScreens(String cid, String lid) {
      super(AdsEndpoint.this, "GET", REST_PATH, null, com.obbemex.api.adsEndpoint.model.CollectionResponseScreen.class);
      // cid is checked before lid, so when both are null the exception names cid.
      this.cid = Preconditions.checkNotNull(cid, "Required parameter cid must be specified.");
      this.lid = Preconditions.checkNotNull(lid, "Required parameter lid must be specified.");
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListScreens setAlt(String alt) {
      return (ListScreens) super.setAlt(alt);
    }

    @Override
    public ListScreens setFields(String fields) {
      return (ListScreens) super.setFields(fields);
    }

    @Override
    public ListScreens setKey(String key) {
      return (ListScreens) super.setKey(key);
    }

    @Override
    public ListScreens setOauthToken(String oauthToken) {
      return (ListScreens) super.setOauthToken(oauthToken);
    }

    @Override
    public ListScreens setPrettyPrint(Boolean prettyPrint) {
      return (ListScreens) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListScreens setQuotaUser(String quotaUser) {
      return (ListScreens) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListScreens setUserIp(String userIp) {
      return (ListScreens) super.setUserIp(userIp);
    }

    /**
     * Sent under the name "cid"; the field name is the wire name.
     */
    @com.google.api.client.util.Key
    private String cid;

    public String getCid() {
      return cid;
    }

    public ListScreens setCid(String cid) {
      this.cid = cid;
      return this;
    }

    @com.google.api.client.util.Key
    private String lid;

    public String getLid() {
      return lid;
    }

    public ListScreens setLid(String lid) {
      this.lid = lid;
      return this;
    }

    @Override
    public ListScreens set(String parameterName, Object value) {
      return (ListScreens) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "trackClick".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link TrackClick#execute()} method to invoke the remote operation.
   *
   * @param campaignOrderId
   * @param language
   * @return the request
   */
  public TrackClick trackClick(String campaignOrderId, String language) throws IOException {
    // Build, then initialize, then return.
    TrackClick result = new TrackClick(campaignOrderId, language);
    initialize(result);
    return result;
  }

  /**
   * POST with no body and no parsed reply. Both values travel as query parameters, because the
   * content passed to the superclass is null.
   */
  public class TrackClick extends AdsEndpointRequest<Void> {

    private static final String REST_PATH = "track/click/queue";

    /**
     * Create a request for the method "trackClick".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link TrackClick#execute()} method to invoke the remote
     * operation. <p> {@link TrackClick#initialize(com.google.api.client.googleapis.services.Abstract
     * GoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param campaignOrderId
     * @param language
     */
    protected TrackClick(String campaignOrderId, String language) {
      // Void.class means execute() returns null, and any reply body is not parsed. Unlike the GET
      // requests, this class does not override the HEAD methods.
      super(AdsEndpoint.this, "POST", REST_PATH, null, Void.class);
      // A null campaignOrderId or language fails here, before anything is queued on the server.
      this.campaignOrderId = Preconditions.checkNotNull(campaignOrderId, "Required parameter campaignOrderId must be specified.");
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
    }

    @Override
    public TrackClick setAlt(String alt) {
      return (TrackClick) super.setAlt(alt);
    }

    @Override
    public TrackClick setFields(String fields) {
      return (TrackClick) super.setFields(fields);
    }

    @Override
    public TrackClick setKey(String key) {
      return (TrackClick) super.setKey(key);
    }

    @Override
    public TrackClick setOauthToken(String oauthToken) {
      return (TrackClick) super.setOauthToken(oauthToken);
    }

    @Override
    public TrackClick setPrettyPrint(Boolean prettyPrint) {
      return (TrackClick) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TrackClick setQuotaUser(String quotaUser) {
      return (TrackClick) super.setQuotaUser(quotaUser);
    }

    @Override
    public TrackClick setUserIp(String userIp) {
      return (TrackClick) super.setUserIp(userIp);
    }

    /**
     * Sent as the query parameter "campaignOrderId".
     */
    @com.google.api.client.util.Key
    private String campaignOrderId;

    public String getCampaignOrderId() {
      return campaignOrderId;
    }

    public TrackClick setCampaignOrderId(String campaignOrderId) {
      this.campaignOrderId = campaignOrderId;
      return this;
    }

    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    public TrackClick setLanguage(String language) {
      this.language = language;
      return this;
    }

    @Override
    public TrackClick set(String parameterName, Object value) {
      return (TrackClick) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "trackView".
   * This request holds the parameters needed by the the adsEndpoint server.  After setting any optional
   * parameters, call the {@link TrackView#execute()} method to invoke the remote operation.
   *
   * @param campaignOrderId
   * @param language
   * @return the request
   */
  public TrackView trackView(String campaignOrderId, String language) throws IOException {
    // Build, then initialize, then return.
    TrackView result = new TrackView(campaignOrderId, language);
    initialize(result);
    return result;
  }

  /**
   * POST with no body and no parsed reply; it has the same parameter set as TrackClick but a
   * different path.
   */
  public class TrackView extends AdsEndpointRequest<Void> {

    private static final String REST_PATH = "track/view/queue";

    /**
     * Create a request for the method "trackView".
     *
     * This request holds the parameters needed by the the adsEndpoint server.  After setting any
     * optional parameters, call the {@link TrackView#execute()} method to invoke the remote
     * operation. <p> {@link TrackView#initialize(com.google.api.client.googleapis.services.Abstract
     * GoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param campaignOrderId
     * @param language
     */
    protected TrackView(String campaignOrderId, String language) {
      // Null content and a Void response type, as in TrackClick; execute() returns null.
      super(AdsEndpoint.this, "POST", REST_PATH, null, Void.class);
      // Required values are checked in the order campaignOrderId, then language.
      this.campaignOrderId = Preconditions.checkNotNull(campaignOrderId, "Required parameter campaignOrderId must be specified.");
      this.language = Preconditions.checkNotNull(language, "Required parameter language must be specified.");
    }

    @Override
    public TrackView setAlt(String alt) {
      return (TrackView) super.setAlt(alt);
    }

    @Override
    public TrackView setFields(String fields) {
      return (TrackView) super.setFields(fields);
    }

    @Override
    public TrackView setKey(String key) {
      return (TrackView) super.setKey(key);
    }

    @Override
    public TrackView setOauthToken(String oauthToken) {
      return (TrackView) super.setOauthToken(oauthToken);
    }

    @Override
    public TrackView setPrettyPrint(Boolean prettyPrint) {
      return (TrackView) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TrackView setQuotaUser(String quotaUser) {
      return (TrackView) super.setQuotaUser(quotaUser);
    }

    @Override
    public TrackView setUserIp(String userIp) {
      return (TrackView) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String campaignOrderId;

    public String getCampaignOrderId() {
      return campaignOrderId;
    }

    public TrackView setCampaignOrderId(String campaignOrderId) {
      this.campaignOrderId = campaignOrderId;
      return this;
    }

    @com.google.api.client.util.Key
    private String language;

    public String getLanguage() {
      return language;
    }

    public TrackView setLanguage(String language) {
      this.language = language;
      return this;
    }

    @Override
    public TrackView set(String parameterName, Object value) {
      return (TrackView) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link AdsEndpoint}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // The root URL and service path default to the constants above. The final false turns off
      // the legacy data-wrapper mode, so JSON bodies are read and written unwrapped.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link AdsEndpoint}. */
    @Override
    public AdsEndpoint build() {
      // Each call creates a new client from the builder's current settings, so changes made to the
      // builder afterwards do not affect clients already built.
      return new AdsEndpoint(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // Replaces DEFAULT_ROOT_URL for clients built after this call. The service path is appended
      // to it directly, so the separator between them has to come from one of the two values.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      // When set, the checkNotNull calls in the request constructors still run; this flag covers
      // only the checks the superclass performs.
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Accepts only the service-specific initializer type but stores it in the same slot as
     * setGoogleClientRequestInitializer, so whichever of the two is called last wins.
     */
    public Builder setAdsEndpointRequestInitializer(AdsEndpointRequestInitializer adsendpointRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(adsendpointRequestInitializer);
    }

    /**
     * The initializer stored here is what initialize() applies to each request that a factory
     * method creates.
     */
    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
