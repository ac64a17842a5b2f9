package app.api;

/**
 * Created once by PrefsHolder; no call of it is made in the app.
 */
public interface ReadService {
}
