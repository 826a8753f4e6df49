/*
 * Builds the server from the path ShadowUnixLocalSocket.bind stored under the socket's descriptor,
 * so the LocalSocket must be bound first. Each accept wraps the next JDK connection in a new
 * LocalSocket by setting that socket's shadow channel. close also removes the socket file.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Android's LocalServerSocket over a JDK Unix-domain server channel, for a LocalSocket bound
 * through ShadowUnixLocalSocket.
 */
@Implements(LocalServerSocket.class)
public class ShadowUnixLocalServerSocket {

    private ServerSocketChannel server;
    private String path;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        path = ShadowUnixLocalSocket.boundPaths.get(fd);
        if (path == null) throw new IOException("socket not bound");
        // A socket file left behind at the path would make bind fail because the address is taken,
        // so it is deleted first.
        Files.deleteIfExists(Paths.get(path));
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        // addressOf may swap a long path for a short link, while the socket file still lands in
        // the named directory.
        server.bind(ShadowUnixLocalSocket.addressOf(path));
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowUnixLocalSocket) Shadow.extract(socket)).channel = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
        Files.deleteIfExists(Paths.get(path));
    }
}
