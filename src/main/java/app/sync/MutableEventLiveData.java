/*
 * Adds nothing to VersionedLiveData, so observers get only values set after subscribing.
 */
package app.sync;

public class MutableEventLiveData<T> extends VersionedLiveData<T> {
}
