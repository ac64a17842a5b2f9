// Stand-in for the Transsion Athena SDK (no registry serves it): the config of one app id.
package com.transsion.athena.config.data.model;

public class AppIdConfig {
    public int appId;
    public String json;
}
