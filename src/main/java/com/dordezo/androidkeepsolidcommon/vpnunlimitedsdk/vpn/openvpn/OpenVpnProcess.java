package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the OpenVPN executable on the generated config until it exits. The executable connects to
 * the management socket itself; this thread only starts it, drains its output and reports its
 * end. A failure to start it is reported as status 10 (executables not linked).
 */
class OpenVpnProcess implements Runnable {

    private final OpenVpnSettings settings;
    /**
     * Read by run on the process thread and written by stop from another thread.
     */
    private volatile Process process;
    private volatile boolean stopped = false;
    private StatusListener statusListener;
    private OpenVpnThreadListener threadListener;

    public OpenVpnProcess(OpenVpnSettings settings) {
        this.settings = settings;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setThreadListener(OpenVpnThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    public boolean isRunning() {
        Process p = process;
        return p != null && p.isAlive();
    }

    public void stop() {
        stopped = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    @Override
    public void run() {
        ProcessBuilder builder = new ProcessBuilder(settings.getExecutablePath(), "--config", settings.getConfigFilePath());
        // Lets the executable find its shared libraries in the library directory.
        builder.environment().put("LD_LIBRARY_PATH", settings.getLibraryDirPath());
        // Relative paths in the config resolve against its own folder; a path with no parent keeps
        // the default directory.
        File configDir = new File(settings.getConfigFilePath()).getParentFile();
        if (configDir != null) {
            builder.directory(configDir);
        }
        // Standard error is merged so the single reader drains both streams.
        builder.redirectErrorStream(true);

        try {
            // A stop before launch skips the start; no finish is reported on this path.
            if (stopped) {
                return;
            }
            process = builder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Status 10 goes first so the start waiter records its response before onFinished
            // releases start.
            notifyStatus(new OpenVpnStatusCode(10));
            notifyError(e);
            notifyFinished();
            return;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
            // Ends at end of stream, when the process closes its output.
            while (reader.readLine() != null) {
                // the executable logs through the management interface; its console output is
                // only drained so it never blocks on a full pipe
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // An interrupted wait destroys the process, so it never outlives this thread.
            process.destroy();
            notifyError(e);
        }
        notifyFinished();
    }

    private void notifyStatus(OpenVpnStatusCode code) {
        // Copied once, so a concurrent reset to null between the check and the call cannot throw.
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(code);
        }
    }

    private void notifyError(Exception e) {
        OpenVpnThreadListener listener = threadListener;
        if (listener != null) {
            listener.onError(e);
        }
    }

    private void notifyFinished() {
        OpenVpnThreadListener listener = threadListener;
        if (listener != null) {
            listener.onFinished();
        }
    }
}
