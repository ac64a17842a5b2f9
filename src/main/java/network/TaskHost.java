// Stand-in for the Transsion Athena SDK (no registry serves it): what network tasks are handed to.
package network;

public interface TaskHost {
    boolean submit(NetworkTask task);
}
