package com.appspot.jugamos_ajedrez.chess;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Chess request.
 *
 * @param <T> type of response object
 */
public abstract class ChessRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /** Data format for the response. */
  @Key
  private String alt;

  /** Selector specifying which fields to include in a partial response. */
  @Key
  private String fields;

  /** API key. Your API key identifies your project and provides you with API access, quota, and reports. Required unless you provide an OAuth 2.0 token. */
  @Key
  private String key;

  /** OAuth 2.0 token for the current user. */
  @Key("oauth_token")
  private String oauthToken;

  /** Returns response with indentations and line breaks. */
  @Key
  private Boolean prettyPrint;

  /** Available to use for quota purposes for server-side applications. Can be any arbitrary string assigned to a user. Overrides userIp if both are provided. */
  @Key
  private String quotaUser;

  /** IP address of the site where the request originates. Use this if you want to enforce per-user limits. */
  @Key
  private String userIp;

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL. If it starts with a "/" the base path from the base URL will be stripped out. The URI template can also be a full URL.
   * @param content A POJO that can be serialized into JSON or {@code byte[]}/{@code InputStream}/
   *        {@link com.google.api.client.http.HttpContent} content or {@code null} for none
   * @param responseClass response class to parse into
   */
  public ChessRequest(Chess client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    // The @Key fields above are sent as URL query parameters under their field names, or under the
    // name given in @Key, so oauthToken goes out as oauth_token. Parameters left null are not
    // added to the URL.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for the response. */
  public String getAlt() {
    return alt;
  }

  /** Data format for the response. */
  public ChessRequest<T> setAlt(String alt) {
    this.alt = alt;
    // Every setter returns this so calls can be chained, for example setKey(k).setFields(f).
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  public String getFields() {
    return fields;
  }

  /** Selector specifying which fields to include in a partial response. */
  public ChessRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. Your API key identifies your project and provides you with API access, quota, and reports. Required unless you provide an OAuth 2.0 token. */
  public String getKey() {
    return key;
  }

  /** API key. Your API key identifies your project and provides you with API access, quota, and reports. Required unless you provide an OAuth 2.0 token. */
  public ChessRequest<T> setKey(String key) {
    this.key = key;
    // Unlike oauthToken, key carries no explicit @Key name, so renaming this Java field also
    // renames the query parameter.
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  public String getOauthToken() {
    return oauthToken;
  }

  /** OAuth 2.0 token for the current user. */
  public ChessRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  /** Returns response with indentations and line breaks. */
  public ChessRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Available to use for quota purposes for server-side applications. Can be any arbitrary string assigned to a user. Overrides userIp if both are provided. */
  public String getQuotaUser() {
    return quotaUser;
  }

  /** Available to use for quota purposes for server-side applications. Can be any arbitrary string assigned to a user. Overrides userIp if both are provided. */
  public ChessRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. Use this if you want to enforce per-user limits. */
  public String getUserIp() {
    return userIp;
  }

  /** IP address of the site where the request originates. Use this if you want to enforce per-user limits. */
  public ChessRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final Chess getAbstractGoogleClient() {
    // The cast always holds because the only constructor accepts a Chess client. Declared final so
    // subclasses cannot report a different client type.
    return (Chess) super.getAbstractGoogleClient();
  }

  @Override
  public ChessRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // Overridden only to narrow the return type, so a chain that passes through this call can
    // still reach setKey and the other ChessRequest setters.
    return (ChessRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public ChessRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (ChessRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public ChessRequest<T> set(String parameterName, Object value) {
    // Sets any query parameter by name. A name that matches a @Key field, such as oauth_token,
    // writes that field, so its getter then returns the new value.
    return (ChessRequest<T>) super.set(parameterName, value);
  }
}
