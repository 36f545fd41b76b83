/*
 * Binds kernel32 through JNA with Unicode options, so String pipe names reach the wide-character
 * API. It redeclares CreateNamedPipe and ConnectNamedPipe for the named-pipe server in this
 * package.
 */
package melvario.uiautomation.server;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

interface ExtendedKernel32 extends Kernel32 {
    ExtendedKernel32 INSTANCE = Native.load("kernel32", ExtendedKernel32.class, W32APIOptions.UNICODE_OPTIONS);

    @Override
    public WinNT.HANDLE CreateNamedPipe(
            String lpName,
            int dwOpenMode,
            int dwPipeMode,
            int nMaxInstances,
            int nOutBufferSize,
            int nInBufferSize,
            int nDefaultTimeOut,
            WinBase.SECURITY_ATTRIBUTES lpSecurityAttributes);

    @Override
    public boolean ConnectNamedPipe(
            WinNT.HANDLE hPipe,
            WinBase.OVERLAPPED lpOverlapped
    );
}
