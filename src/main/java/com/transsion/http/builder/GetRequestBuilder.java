/*
 * Builds a plain GET request from the shared settings held by RequestBuilder, adding no fields of
 * its own.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;
import com.transsion.http.request.GetRequest;
import com.transsion.http.request.HttpMethod;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder>
{
  @Override
  public RequestCall build()
  {
    // The request's own build() produces the call that is returned.
    return new GetRequest(this.url, this.tag, HttpMethod.GET, this.headers, this.logEnabled, this.connectTimeout,
      this.readTimeout, this.httpCacheEnabled, this.sslSocketFactory, this.hostnameVerifier).build();
  }
}
