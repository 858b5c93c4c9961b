/*
 * Builds a TaskRequest from an id wrapped in a TaskSpec and a callback, passing the one shared
 * static defaultConfig and the value 12 to every request.
 */
package app.jigsaw.util;

import androidx.work.o_2;

import app.work.TaskRequest;
import app.work.model.TaskSpec;

public abstract class TaskFactory {
    public static final o_2 defaultConfig = new o_2(22);

    public static TaskRequest create(int id, TaskCallback taskCallback) {
        TaskSpec taskSpec = new TaskSpec(id);
        o_2 config = defaultConfig;
        return new TaskRequest(taskSpec, taskCallback, config, 12);
    }
}
