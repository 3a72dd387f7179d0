package app.task;

/**
 * A call to the game plugin made before the plugin is installed. It is queued under its name and run once the
 * install succeeds; tasks with a higher priority run first.
 */
public abstract class PluginTask implements Runnable, Comparable<PluginTask> {
    private final String taskName;
    private final int priority;

    public PluginTask(String taskName) {
        this(taskName, 0);
    }

    public PluginTask(String taskName, int priority) {
        this.taskName = taskName;
        this.priority = priority;
    }

    public String getTaskName() {
        return taskName;
    }

    @Override
    public int compareTo(PluginTask other) {
        // The arguments are reversed so that higher priority sorts first: 5 comes before 0. Equal
        // priorities compare as equal.
        return Integer.compare(other.priority, priority);
    }
}
