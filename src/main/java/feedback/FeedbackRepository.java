package feedback;

import app.api.ClientApi;
import app.util2.AppServices;

/**
 * Holds the service the rate-us dialog sends its feedback through.
 */
public final class FeedbackRepository {

    public static final ClientApi api = AppServices.create(ClientApi.class);
}
