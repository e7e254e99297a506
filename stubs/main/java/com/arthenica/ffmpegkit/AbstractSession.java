/*
 * Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit), which no registry serves: a small working
 * replacement that runs Debian's ffmpeg and ffprobe binaries as processes. Only what the app calls.
 */
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** One run of a binary: its arguments, state, return code and the lines it printed. */
public abstract class AbstractSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    protected final long sessionId = NEXT_ID.getAndIncrement();
    protected final String[] arguments;
    protected final LogCallback logCallback;
    private final StringBuilder output = new StringBuilder();
    private final List<Log> logs = new ArrayList<>();
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private volatile Process process;
    private volatile boolean cancelled;

    protected AbstractSession(String[] arguments, LogCallback logCallback) {
        this.arguments = arguments;
        this.logCallback = logCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getCommand() {
        return FFmpegKitConfig.argumentsToString(arguments);
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public synchronized List<Log> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Everything the binary printed, standard output and error, as one text. */
    public synchronized String getOutput() {
        return output.toString();
    }

    public String getAllLogsAsString() {
        return getOutput();
    }

    /** Stops the run; it then ends with {@link ReturnCode#CANCEL}. */
    public void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    /** Runs the binary with the arguments, blocking until it ends. */
    void run(String binary) {
        List<String> command = new ArrayList<>();
        command.add(binary);
        command.addAll(Arrays.asList(arguments));
        state = SessionState.RUNNING;
        FFmpegKitConfig.register(this);
        try {
            if (cancelled) {
                returnCode = new ReturnCode(ReturnCode.CANCEL);
            } else {
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                readLines(process.getInputStream());
                int code = process.waitFor();
                returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : code);
            }
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            failStackTrace = e.toString();
            state = SessionState.FAILED;
        } finally {
            FFmpegKitConfig.unregister(this);
        }
    }

    /** Lines end with a newline or, for ffmpeg's status line, a carriage return. */
    private void readLines(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            for (int i = 0; i < n; i++) {
                if (buffer[i] == '\n' || buffer[i] == '\r') {
                    if (line.size() > 0) onLine(line.toString("UTF-8"));
                    line.reset();
                } else {
                    line.write(buffer[i]);
                }
            }
        }
        if (line.size() > 0) onLine(line.toString("UTF-8"));
    }

    protected void onLine(String text) {
        Log log = new Log(sessionId, text + "\n");
        synchronized (this) {
            output.append(text).append('\n');
            logs.add(log);
        }
        if (logCallback != null) logCallback.apply(log);
    }
}
