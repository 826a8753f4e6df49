/*
 * Maps LocalSocket calls onto a JDK SocketChannel. bind only records the name under a per-instance
 * FileDescriptor token, and getFileDescriptor returns that token so ShadowUnixLocalServerSocket
 * can look the path up. connect opens a client channel; an accepted socket gets its channel from
 * the server shadow. The streams read and write the channel directly and throw until a channel
 * exists. The descriptor-passing calls return null or do nothing.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android's LocalSocket over the JDK's Unix-domain socket channels: under Robolectric the
 * platform LocalSocket cannot create a socket. File-system names only; no descriptor passing.
 */
@Implements(LocalSocket.class)
public class ShadowUnixLocalSocket {

    /** Paths bound by bind(), by the descriptor LocalServerSocket is then built from. */
    static final Map<FileDescriptor, String> boundPaths = new ConcurrentHashMap<>();

    /**
     * A socket name longer than sun_path allows (Robolectric's data dirs are deep) is reached
     * through a short symbolic link to its directory; the socket file stays where it was named.
     */
    static UnixDomainSocketAddress addressOf(String path) throws IOException {
        // sun_path is commonly 104 or 108 bytes including the terminating zero, so paths under 100
        // UTF-8 bytes are used as they are.
        if (path.getBytes(StandardCharsets.UTF_8).length < 100) {
            return UnixDomainSocketAddress.of(path);
        }
        Path named = Paths.get(path);
        // The link name comes from the parent directory's hash in hex, so the same directory
        // always maps to the same link under java.io.tmpdir.
        Path link = Paths.get(System.getProperty("java.io.tmpdir"), "lsock-" + Integer.toHexString(named.getParent().toString().hashCode()));
        // An existing link is kept only if it already points at this directory; if it is missing,
        // a plain file or aimed elsewhere, it is replaced.
        if (!Files.isSymbolicLink(link) || !Files.readSymbolicLink(link).equals(named.getParent())) {
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, named.getParent());
        }
        // The socket file's name is appended to the link, so the kernel follows the link and the
        // file sits in the real directory.
        return UnixDomainSocketAddress.of(link.resolve(named.getFileName()));
    }

    /**
     * The token is an empty FileDescriptor used only as a key into boundPaths; it wraps no real
     * descriptor.
     */
    private final FileDescriptor token = new FileDescriptor();
    /**
     * Set by connect, or for accepted sockets by ShadowUnixLocalServerSocket.accept; volatile
     * makes that write visible to whichever thread then uses the streams.
     */
    volatile SocketChannel channel;

    @Implementation
    protected void bind(LocalSocketAddress endpoint) {
        boundPaths.put(token, endpoint.getName());
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return token;
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX);
        ch.connect(addressOf(endpoint.getName()));
        channel = ch;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) throw new IOException("not connected");
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masking with 0xff returns the byte as 0 to 255, so a byte of 0xFF is not
                // mistaken for the end-of-stream -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // A blocking channel returns at least one byte, or -1 at end of stream, which
                // matches InputStream's contract.
                return channel.read(ByteBuffer.wrap(b, off, len));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("not connected");
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) channel.write(buffer);
            }
        };
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected void close() throws IOException {
        // Dropping the token's entry means a server socket can no longer be built from this closed
        // socket.
        boundPaths.remove(token);
        if (channel != null) channel.close();
    }
}
