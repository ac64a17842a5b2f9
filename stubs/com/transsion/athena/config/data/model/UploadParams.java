// Stand-in for the Transsion Athena SDK (no registry serves it): how one event file is uploaded.
package com.transsion.athena.config.data.model;

import java.util.Map;

public class UploadParams {
    public String url;
    public Map<String, String> header;
    public int mode;
}
