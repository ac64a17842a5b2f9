/*
 * Collects a target file path and a resume flag on top of the shared request settings, then builds
 * a GET download request from them.
 */
package com.transsion.http.builder;

import android.content.Context;

import com.transsion.http.RequestCall;
import com.transsion.http.request.DownloadRequest;
import com.transsion.http.request.HttpMethod;

public class DownloadRequestBuilder extends RequestBuilder<DownloadRequestBuilder>
{
   private Context context;
   private String path;
   /**
    * Set to true in the constructor, so downloads resume unless resume(false) is called.
    */
   private boolean resumable;

   public DownloadRequestBuilder(Context context)
   {
      this.resumable = true;
      this.context = context;
   }

   @Override
   public RequestCall build()
   {
      // Always uses GET; the path stays null if pathname was never called.
      return new DownloadRequest(this.context, this.path, this.resumable, this.url, this.tag, HttpMethod.GET, this.headers, this.logEnabled, this.connectTimeout,
            this.readTimeout, this.httpCacheEnabled, this.sslSocketFactory, this.hostnameVerifier).build();
   }

   public DownloadRequestBuilder pathname(String paramString)
   {
      this.path = paramString;
      return this;
   }

   public DownloadRequestBuilder resume(boolean paramBoolean)
   {
      this.resumable = paramBoolean;
      return this;
   }
}
