package com.appspot.jugamos_ajedrez.chess;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Chess client: the service that the ChessRequest subclasses are sent through.
 */
public class Chess extends AbstractGoogleJsonClient {

  /** The default root URL of the service. */
  public static final String DEFAULT_ROOT_URL = "https://jugamos-ajedrez.appspot.com/_ah/api/";

  /** The default service path of the service. */
  public static final String DEFAULT_SERVICE_PATH = "chess/v2/";

  Chess(Builder builder) {
    super(builder);
  }

  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
    }

    @Override
    public Chess build() {
      return new Chess(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }
  }
}
