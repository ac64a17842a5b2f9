/*
 * Describes a network task named "GlobalConfig" that carries a key and a concurrence value and
 * runs at priority 3.
 */
package network;

public class GlobalConfigTask extends NetworkTask<TaskResult<String>> {
    public long concurrence;
    public String key;

    public GlobalConfigTask(String key, long concurrence) {
        this.key = key;
        this.concurrence = concurrence;
        priority = 3;
    }


    @Override
    public String getName() {
        return "GlobalConfig";
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances compare equal, whatever their key or concurrence.
        return obj instanceof GlobalConfigTask;
    }
}
