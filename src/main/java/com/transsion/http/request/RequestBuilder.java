// Missing piece of the Transsion http client in the tree (no registry serves the SDK): what RequestCall builds its Request from.
package com.transsion.http.request;

public interface RequestBuilder {
    Request build();
}
