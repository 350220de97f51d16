/*
 * Starts stubs/server/server.js under Node as a child process, blocks until its first output line
 * confirms it is listening, keeps draining its output on a background thread, and stores the base
 * URL in the static Constant.serverUrl; close kills the process. A second instance overwrites that
 * URL.
 */
package com.dorsavio.videotalk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Runs stubs/server on a free port of this machine and points the app at it.
 */
class StubServer implements AutoCloseable {
    private final Process process;

    StubServer() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
        builder.environment().put("PORT", String.valueOf(port));
        process = builder.start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the first line; null means the process ended before printing anything.
        String line = output.readLine();
        if (line == null || !line.startsWith("stub server on port")) {
            throw new IOException("stub server did not start: " + line);
        }
        // The output must keep being read, or once the pipe buffer fills, the server blocks on its
        // next log write.
        new Thread(() -> {
            try {
                while (output.readLine() != null) {
                    // the server's log is not needed
                }
            } catch (IOException closed) {
                // the server has stopped
            }
        }).start();
        Constant.serverUrl = "http://localhost:" + port + "/";
    }

    @Override
    public void close() {
        process.destroy();
    }
}
