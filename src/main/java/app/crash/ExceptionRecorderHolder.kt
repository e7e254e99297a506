/*
 * Holds one process-wide, replaceable exception recorder, a LocalLogger by default.
 */
package app.crash

import app.logging.ExceptionRecorder
import app.logging.LocalLogger

object ExceptionRecorderHolder {
    var exceptionRecorder: ExceptionRecorder = LocalLogger()
}
