/*
 * A ByteArrayOutputStream whose backing array is taken from a Volley ByteArrayPool and given back
 * to it when the stream grows, is closed or is finalized, so buffers are reused instead of
 * reallocated.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.request;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes are requested, and the pool may hand back a larger array.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    private void ensureCapacity(int max) {
        int count = this.count;
        if (count + max > this.buf.length) {
            // Requests double the needed size. For example, with 100 bytes held in a 100-byte
            // buffer, a 10-byte write asks for 220 bytes.
            byte[] newBuf = this.pool.getBuf((count + max) * 2);
            System.arraycopy(this.buf, 0, newBuf, 0, count);
            this.pool.returnBuf(this.buf);
            this.buf = newBuf;
        }
    }

    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    public synchronized void write(int oneByte) {
        // Growing through the pool first means the superclass never has to enlarge the array
        // itself.
        ensureCapacity(1);
        super.write(oneByte);
    }

    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
