/*
 * Builds a POST request whose body is the string given to content(), marked with the FILE content
 * type.
 */
package com.transsion.http.builder;

import com.transsion.http.RequestCall;
import com.transsion.http.request.ContentType;
import com.transsion.http.request.HttpMethod;
import com.transsion.http.request.PostRequest;

public class PostFileBuilder extends RequestBuilder<PostFileBuilder>
{
   /**
    * Stays null when content() is never called, and is passed to the request unchanged.
    */
   public String content;

   @Override
   public RequestCall build()
   {
      return new PostRequest(this.url, this.tag, HttpMethod.POST, this.headers, this.content, this.logEnabled, this.connectTimeout,
            this.readTimeout, this.httpCacheEnabled, ContentType.FILE, this.sslSocketFactory, this.hostnameVerifier).build();
   }

   public PostFileBuilder content(String paramString)
   {
      this.content = paramString;
      return this;
   }
}
