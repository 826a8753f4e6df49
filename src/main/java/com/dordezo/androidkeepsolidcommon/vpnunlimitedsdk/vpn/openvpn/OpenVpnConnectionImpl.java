/*
 * Drives one OpenVPN session through a management thread and a process thread, and turns their
 * numeric status codes into VpnStatus for a listener. start opens the management socket, runs both
 * threads and blocks until a StartupWaiter sees a final startup code or a thread finish. After
 * that, management status goes to setState and a management finish triggers restart. restart
 * detaches listeners, waits for the management thread to end, stops the process and clears both
 * fields. prepare and stop only move the state between 11 and 1.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

class OpenVpnConnectionImpl implements OpenVpnConnection {
    private static final String TAG = "a";


    private OpenVpnStatusCode state;
    private StartupWaiter startWaiter;
    private VpnStatusChangedListener statusListener;
    private OpenVpnManagement managementThread;
    private OpenVpnProcess processThread;
    private OpenVpnThreadListener threadListener;

    private StatusListener stateCallback = statusCode -> setState(statusCode);
    private MessageCallback messageCallback;

    private String message;


    /**
     * Installed on the management thread once start succeeds: errors go to the outside listener,
     * and the thread finishing tears the session down through restart.
     */
    private OpenVpnThreadListener internalListener = new OpenVpnThreadListener() {
        @Override
        public void onError(Exception e) {
            if (threadListener != null) {
                threadListener.onError(e);
            }
        }

        @Override
        public void onFinished() {
            restart();
        }
    };

    public OpenVpnConnectionImpl() {
        messageCallback =  new MessageCallback() {
            @Override
            public void setMessage(String m) {
                message = m;
            }
        };

        state = new OpenVpnStatusCode(1);
    }

    /**
     * Codes 4, 5 and 6 all map to 4, while null and codes outside 0 to 11 map to 0. The other
     * codes keep their number.
     */
    private VpnStatus toVpnStatus(OpenVpnStatusCode openVpnStatusCode) {
        int statusCode = openVpnStatusCode != null ? openVpnStatusCode.getCode() : 0;
        switch (statusCode) {
            case 0:
                return new VpnStatus(0);
            case 1:
                return new VpnStatus(1);
            case 2:
                return new VpnStatus(2);
            case 3:
                return new VpnStatus(3);
            case 4:
            case 5:
            case 6:
                return new VpnStatus(4);
            case 7:
                return new VpnStatus(7);
            case 8:
                return new VpnStatus(8);
            case 9:
                return new VpnStatus(9);
            case 10:
                return new VpnStatus(10);
            case 11:
                return new VpnStatus(11);
            default:
                return new VpnStatus(0);
        }
    }

    private void setState(OpenVpnStatusCode state) {
        this.state = state;
        if (statusListener != null) {
            statusListener.onStatusChanged(toVpnStatus(state));
        }
    }

    private OpenVpnStatusCode getState() {
        return state;
    }

    private boolean isActive() {
        return managementThread != null && processThread != null;
    }

    @Override
    public void prepare() {
        setState(new OpenVpnStatusCode(11));
    }

    @Override
    public void setStatusChangedListener(VpnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void start(OpenVpnService service, OpenVpnSettings config) throws KSException {
        if (config == null) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN, "Configuration is null."));
        }
        // With threads already present, this tears them down and returns without starting, so a
        // further call is needed to connect.
        if (isActive()) {
            restart();
            return;
        }

        setState(new OpenVpnStatusCode(2));
        message = null;

        managementThread = new OpenVpnManagement(service, config);
        processThread =  new OpenVpnProcess(config);

        try {
            // An IOException here ends start with a KSException while both thread fields stay set,
            // so isActive stays true.
            managementThread.createServerSocket();
        } catch (IOException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN, "Management interface is not opened! " + e.getMessage()));
        }

        try {
            startWaiter = new StartupWaiter();
            // The semaphore has one permit, and taking it here makes the second acquire below
            // block until the waiter's finish releases it.
            startWaiter.getSemaphore().acquire();

            processThread.setStatusListener(startWaiter);
            processThread.setThreadListener(startWaiter);

            managementThread.setStatusListener(startWaiter);
            managementThread.setListener(startWaiter);
            managementThread.setRemoteListener(messageCallback);

            new Thread(managementThread, "OpenVPNManagementThread").start();

            new Thread(processThread, "OpenVPNProcessThread").start();

            // wait until started
            startWaiter.getSemaphore().acquire();
            // A thread finish or code 8, 9 or 10 releases the wait with started false. The
            // response set by one of those codes becomes the exception; without one, a generic
            // message is used.
            if (!startWaiter.isStarted()) {
                if (startWaiter.getResponse() != null) {
                    throw new KSException(startWaiter.getResponse());
                }
                throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN, "Start failed! "));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN, "Start interrupted! " + e.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN, "Can't start VPN! " + e.getMessage()));
        } catch (KSException e) {
            e.printStackTrace();
            throw new KSException(e.getResponse());
        } finally {
            // Cleared on every path, so restart calls onFinished on a waiter only while a start is
            // blocked.
            startWaiter = null;
        }

        // switch listeners
        processThread.setStatusListener(null);
        processThread.setThreadListener(null);

        managementThread.setStatusListener(stateCallback);
        managementThread.setListener(internalListener);
    }

    @Override
    public void setThreadListener(OpenVpnThreadListener listener) {
        this.threadListener = listener;
    }


    @Override
    public void setPaused(boolean paused) {
        // paused is not read, so both values call sendNetworkChange while the threads exist.
        if (isActive()) {
            managementThread.sendNetworkChange();
        }
    }

    @Override
    public void stop() {
        // Only state 11 from prepare is reset to 1, and running threads are left for restart.
        if (getState().getCode() == 11) {
            setState(new OpenVpnStatusCode(1));
        }
    }

    @Override
    public String getStatusMessage() {
        return message;
    }

    @Override
    public void restart() {
        try {
            if (isActive()) {
                // A start still blocked in state 2 is released here and, with started false,
                // throws.
                if (getState().getCode() == 2) {
                    if (startWaiter != null) {
                        startWaiter.onFinished();
                    }
                }
                // Listeners come off first so that stopping the threads does not call setState or
                // re-enter restart through internalListener.
                managementThread.setListener(null);
                managementThread.setStatusListener(null);
                managementThread.setRemoteListener(null);
                processThread.setThreadListener(null);

                boolean isThreadStopped = managementThread.isStopped();
                boolean isProcessRunning = processThread.isRunning();

                if (!isThreadStopped) {
                    // Same one-permit pattern as start: the first acquire takes the permit, and
                    // the second blocks until the management thread reports it has finished.
                    Semaphore semaphore = new Semaphore(1);
                    OpenVpnThreadListener stopListener = new OpenVpnThreadListener() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onFinished() {
                            semaphore.release();
                        }
                    };

                    managementThread.setListener(stopListener);
                    semaphore.acquire();
                    managementThread.stop();
                    semaphore.acquire();
                }

                if (isProcessRunning) {
                    processThread.stop();
                }

                managementThread = null;
                processThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (getState().getCode() != 11) {
            setState(new OpenVpnStatusCode(1));
        }
    }

    @Override
    public VpnStatus getVpnStatus() {
        return toVpnStatus(state);
    }

    /**
     * Watches startup for start: the first of codes 7 to 10, or a thread finish, releases the
     * caller once. It records whether code 7 came and which error response applies.
     */
    class StartupWaiter implements StatusListener, OpenVpnThreadListener {
        private Semaphore semaphore;
        private boolean started;
        private KSResponse response;
        /**
         * Guards the single release, since both threads and several codes can call finish.
         */
        private boolean done;

        public StartupWaiter() {
            semaphore = new Semaphore(1);
            started = false;
            response = null;
            done = false;
        }

        private void finish() {
            if (!done) {
                semaphore.release();
                done = true;
            }
        }

        public KSResponse getResponse() {
            return response;
        }

        @Override
        public void onStatusChanged(OpenVpnStatusCode code) {
            setState(code);

            switch (code.getCode()) {
                case 7:
                    started = true;
                    break;
                case 8:
                    response = new KSDefaultResponse(KSResponse.VPNU_SERVICE_TUN_ERROR, "Tun is closed!");
                    break;
                case 9:
                    response = new KSDefaultResponse(KSResponse.VPNU_SERVICE_PROXY_AUTH_ERROR, "Can not authenticate with proxy!");
                    break;
                case 10:
                    response = new KSDefaultResponse(KSResponse.VPNU_SERVICE_EXECUTABLE_LINK_ERROR, "Can not link executables!");
                    break;
                default:
                    return;
            }
            finish();
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }

        public boolean isStarted() {
            return started;
        }

        /**
         * Errors are passed on but do not end the wait.
         */
        @Override
        public void onError(Exception e) {
            if (threadListener != null) {
                threadListener.onError(e);
            }
        }

        @Override
        public void onFinished() {
            finish();
            if (threadListener != null) {
                threadListener.onFinished();
            }
        }
    }
}
