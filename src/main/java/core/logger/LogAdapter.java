/*
 * Contract for a log sink: a level filter and a write call.
 */
package core.logger;

import java.util.List;

public interface LogAdapter {

    boolean isLoggable(int level);

    void log(int level, String tag, String subTag, String message, List logData, Throwable throwable);
}
