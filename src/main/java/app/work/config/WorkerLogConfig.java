/*
 * Holds one shared o_2, constructed with the argument 21.
 */
package app.work.config;

import androidx.work.o_2;

public final class WorkerLogConfig {

  public static final o_2 LOGGER_CONFIG = new o_2(21);
}
