// Stand-in for the Transsion Athena SDK (no registry serves it): uploads one event file to the
// configured URL with the configured headers; the file is deleted once the server takes it.
package network;

import com.transsion.athena.config.data.model.UploadParams;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import athena.sdk.internal.log.AthenaLogger;

/**
 * Posts the raw bytes of one file to params.url with params.header as request headers. The result
 * carries 0 and the HTTP status on a 2xx answer, and -1 with the status or the exception text
 * otherwise.
 */
public class EventUpload extends NetworkTask<TaskResult<String>> {
    public final long appId;
    public final File file;
    public final UploadParams params;

    public EventUpload(long appId, File file, UploadParams params) {
        this.appId = appId;
        this.file = file;
        this.params = params;
    }

    @Override
    public String getName() {
        // NetworkTask.run removes the task from its host's map under this name, so two uploads of
        // files with the same name share one key.
        return "upload_" + file.getName();
    }

    @Override
    public Object fetchTime() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (params.header != null) {
                for (Map.Entry<String, String> entry : params.header.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                // The whole file is read into memory and sent as the request body in one write.
                out.write(Files.readAllBytes(file.toPath()));
            }
            int code = connection.getResponseCode();
            // The file is deleted only on a 2xx answer; after any other status or an exception it
            // stays on disk.
            if (code >= 200 && code < 300) {
                file.delete();
                return new TaskResult<String>(0, String.valueOf(code), 0);
            }
            return new TaskResult<String>(-1, String.valueOf(code), 0);
        } catch (Exception e) {
            AthenaLogger.logger.e(e.toString());
            return new TaskResult<String>(-1, e.toString(), 0);
        } finally {
            // Disconnects on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
