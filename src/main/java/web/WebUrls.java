package web;

import app.net.ApiClient;

/**
 * The H5 pages the app opens in WebViewActivity, on the H5 host ApiClient picks (the debug H5 host
 * when one is set), read once. Login names the privacy and terms pages privacyPolicyUrl and
 * termsOfServiceUrl; Settings names them privacy and terms.
 */
public final class WebUrls {
    public static final String privacyPolicyUrl = ApiClient.getH5BaseUrl() + "privacy";
    public static final String termsOfServiceUrl = ApiClient.getH5BaseUrl() + "terms";
    public static final String report = ApiClient.getH5BaseUrl() + "report";
    public static final String privacy = privacyPolicyUrl;
    public static final String terms = termsOfServiceUrl;
}
