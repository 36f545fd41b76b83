/*
 * Serves a request/reply protocol over a Windows named pipe through JNA calls to kernel32. The
 * constructor creates a duplex, message-mode pipe named after the current process id.
 * WaitForClient blocks until a client connects and then starts a thread running PipeLoop. Each
 * message is a 4-byte length in native byte order followed by UTF-8 bytes; the loop reads one,
 * passes it to the message handler and writes the reply in the same framing. Any failure ends the
 * loop, closes the single shared handle and notifies the closed listener.
 */
package melvario.uiautomation.server;

import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import melvario.uiautomation.Logger;

public class NamedPipeServer {
    private static final Logger logger = new Logger();

    private static final ExtendedKernel32 kernel32 = ExtendedKernel32.INSTANCE;

    private static final int PIPE_ACCESS_DUPLEX = 0x00000003;
    private static final int PIPE_TYPE_MESSAGE = 0x00000004;
    private static final int PIPE_READMODE_MESSAGE = 0x00000002;
    private static final int PIPE_WAIT = 0x00000000;
    private static final int PIPE_UNLIMITED_INSTANCES = 255;
    /**
     * Used both as the pipe's input and output buffer size and as the largest message length
     * ReadImpl accepts.
     */
    private static final int BUFSIZE = 2048000;
    private static final int ERROR_PIPE_CONNECTED = 0x0000217;
    private static final int ERROR_MORE_DATA = 0x000000EA;

    private WinNT.HANDLE handle;

    private ServerClosedListener serverClosedListener;
    private MessageHandler messageHandler;

    private WinNT.HANDLE Create() {
        try {
            // The pipe name ends with the decimal process id; e.g. pid 4120 gives a name ending in
            // \4120, so each process gets its own pipe.
            String prefix = "\\\\.\\Pipe\\OctopusRPA\\Java\\";
            int pid = kernel32.GetCurrentProcessId();
            String pipeName = prefix + pid;
            WinNT.HANDLE hPipe = kernel32.CreateNamedPipe(
                    pipeName,
                    PIPE_ACCESS_DUPLEX,
                    PIPE_TYPE_MESSAGE | PIPE_READMODE_MESSAGE | PIPE_WAIT,
                    PIPE_UNLIMITED_INSTANCES,
                    BUFSIZE,
                    BUFSIZE,
                    0,
                    null);

            if (hPipe != WinBase.INVALID_HANDLE_VALUE)
                return hPipe;

            // On failure INVALID_HANDLE_VALUE is returned, which WaitForClient checks before
            // connecting.
            int error = kernel32.GetLastError();
            logger.error("CreateNamedPipe failed with error: " + error);
            return WinBase.INVALID_HANDLE_VALUE;
        } catch (Exception e) {
            logger.error("Error in Create: " + e.getMessage(), e);
            return WinBase.INVALID_HANDLE_VALUE;
        }
    }

    private boolean Connect(WinNT.HANDLE hPipe) {
        try {
            // With no OVERLAPPED structure this call blocks until a client connects.
            boolean connected = kernel32.ConnectNamedPipe(hPipe, null);

            if (connected)
                return true;

            int error = kernel32.GetLastError();
            // This error means a client connected between pipe creation and this call, so it
            // counts as success.
            if (error == ERROR_PIPE_CONNECTED) {
                return true;
            } else {
                logger.error("ConnectNamedPipe failed with error: " + error);
                return false;
            }
        } catch (Exception e) {
            logger.error("Error in Connect: " + e.getMessage(), e);
            return false;
        }
    }

    private boolean Read(WinNT.HANDLE hPipe, byte[] buffer, int len) {
        try {
            IntByReference lpNumberOfBytesRead = new IntByReference();

            // In message mode ERROR_MORE_DATA means the message was longer than len and the
            // remainder stays queued for the next read, so it is treated as success.
            boolean success = kernel32.ReadFile(hPipe, buffer, len, lpNumberOfBytesRead, null);

            if (!success) {
                int error = kernel32.GetLastError();
                if (error != ERROR_MORE_DATA) {
                    logger.error("ReadFile failed with error: " + error);
                    return false;
                }
                // ERROR_MORE_DATA is not an error scenario in this context, so we proceed.
            }

            return true;
        } catch (Exception e) {
            logger.error("Error in Read: " + e.getMessage(), e);
            return false;
        }
    }

    private boolean Write(WinNT.HANDLE hPipe, byte[] buffer, int len) {
        try {
            IntByReference lpNumberOfBytesWritten = new IntByReference();
            boolean success = kernel32.WriteFile(hPipe, buffer, len, lpNumberOfBytesWritten, null);

            if (success)
                return true;

            int error = kernel32.GetLastError();
            logger.error("WriteFile failed with error: " + error);
            return false;

        } catch (Exception e) {
            logger.error("Error in Write: " + e.getMessage(), e);
            return false;
        }
    }

    private void Close(WinNT.HANDLE hPipe) {
        try {
            if (hPipe != null && hPipe != WinBase.INVALID_HANDLE_VALUE) {
                kernel32.CloseHandle(hPipe);
            }
        } catch (Exception e) {
            logger.error("Error in Close: " + e.getMessage(), e);
        }
    }

    private void Flush(WinNT.HANDLE hPipe) {
        try {
            if (hPipe != null && hPipe != WinBase.INVALID_HANDLE_VALUE) {
                kernel32.FlushFileBuffers(hPipe);
            }
        } catch (Exception e) {
            logger.error("Error in Flush: " + e.getMessage(), e);
        }
    }


    /**
     * The pipe is created at construction. If creation fails, handle holds INVALID_HANDLE_VALUE
     * and WaitForClient returns false.
     */
    public NamedPipeServer(MessageHandler mh, ServerClosedListener scl) {
        handle = Create();

        messageHandler = mh;
        serverClosedListener = scl;

        logger.info("NamedPipe Server is created");
    }

    /**
     * Blocks the caller until a client connects, then moves the request loop onto a new thread so
     * this method can return true.
     */
    public boolean WaitForClient() {
        if (handle == null || handle == WinBase.INVALID_HANDLE_VALUE)
            return false;

        boolean connected = Connect(handle);

        if (!connected)
            return false;

        logger.info("Client successfully conncted");

        new Thread(new Runnable() {
            @Override
            public void run() {
                PipeLoop();
            }
        }).start();

        return true;
    }

    public void PipeLoop() {
        try {
            // Strictly alternates read, handle and write, and leaves only through an exception.
            while (true) {
                String message = ReadImpl();
                String reply = messageHandler.handle(message);
                WriteImpl(reply);
            }
        } catch (Exception ex) {
            // The handle is closed before the listener runs, so the listener is notified of a
            // server whose pipe is already released.
            Close(handle);
            serverClosedListener.serverClosed(this);

            ex.printStackTrace();
            logger.error("Error On PipeLoop", ex);
            logger.info("NamedPipe Server is closed");
        }
    }

    private String ReadImpl() throws Exception {
        byte[] messageLengthBytes = new byte[4];
        if (!Read(handle, messageLengthBytes, messageLengthBytes.length)) {
            throw new Exception("Error on Read message length");
        }
        // With native order on little-endian hardware, the bytes 05 00 00 00 give a length of 5.
        int messageLength = ByteBuffer.wrap(messageLengthBytes).order(ByteOrder.nativeOrder()).getInt();

        // Negative lengths and lengths above BUFSIZE are rejected before any buffer is allocated.
        if (messageLength < 0 || messageLength > BUFSIZE) {
            throw new Exception("Invalid message length: " + messageLength);
        }

        byte[] messageBytes = new byte[messageLength];

        if (!Read(handle, messageBytes, messageLength)) {
            throw new Exception("Error on Read message");
        }
        return new String(messageBytes, StandardCharsets.UTF_8);
    }

    private void WriteImpl(String reply) throws Exception {
        byte[] replyBytes = reply.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters; e.g. "é" is sent with length 2.
        byte[] replyLengthBytes = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(replyBytes.length).array();

        // The length is written before the body, the same order ReadImpl expects when reading.
        if (!Write(handle, replyLengthBytes, replyLengthBytes.length))
            throw new Exception("Error on Write message length");

        if (!Write(handle, replyBytes, replyBytes.length))
            throw new Exception("Error on Write message");
    }
}
