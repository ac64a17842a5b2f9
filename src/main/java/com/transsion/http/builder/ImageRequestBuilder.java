/*
 * Builds a GET image request that also carries a Context and a cache flag set through cache().
 */
package com.transsion.http.builder;

import android.content.Context;

import com.transsion.http.RequestCall;
import com.transsion.http.request.HttpMethod;
import com.transsion.http.request.ImageRequest;

public class ImageRequestBuilder extends RequestBuilder<ImageRequestBuilder>
{
   private Context context;
   /**
    * Separate from the inherited httpCacheEnabled, and left false unless cache(true) is called.
    */
   private boolean cacheEnabled;

   public ImageRequestBuilder(Context context)
   {
      this.context = context;
   }

   @Override
   public RequestCall build()
   {
      // Both cacheEnabled and httpCacheEnabled are passed, so each can be set independently of the
      // other.
      return new ImageRequest(this.context, this.url, this.cacheEnabled, this.tag, HttpMethod.GET, this.headers, this.logEnabled, this.connectTimeout,
            this.readTimeout, this.httpCacheEnabled, this.sslSocketFactory, this.hostnameVerifier).build();
   }

   public ImageRequestBuilder cache(boolean paramBoolean)
   {
      this.cacheEnabled = paramBoolean;
      return this;
   }
}
