/*
 * Integration tests that run in a JVM started with the agent jar as -javaagent, and check what the
 * agent's start leaves behind. The first test checks that windows shown after premain reach the
 * windows registry. The second checks that a pipe failure at start ends up in the day's log file
 * rather than as an exception. The last starts the Swing example as a separate process, loads the
 * agent into it with jcmd, and sends one request line through the example's standard input.
 */
package melvario.uiautomation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.jna.Native;

/**
 * The agent's starts, in a JVM started with -javaagent: the agent jar.
 */
public class AgentStartIT {

	/**
	 * Null when the agentJar system property is not set, which makes the process-based test fail.
	 */
	static final String AGENT_JAR = System.getProperty("agentJar");

	@Test
	public void premainOpensJavaDesktopAndTracksWindowsShownLater() throws Exception {
		java.awt.Component.class.getDeclaredField("peer").setAccessible(true);
		// Set only if premain has already run in this JVM.
		assertNotNull(JavaBridge.componentsRegistry);

		JFrame frame = new JFrame("Shown after premain");
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		// The window registry is looked up by native window handle, so the frame must already be
		// shown for it to have one.
		long handle = Native.getWindowID(frame);
		// Registration happens after the frame is shown, so the test polls every 50 ms for up to 5
		// seconds before asserting.
		long end = System.currentTimeMillis() + 5000;
		while (JavaBridge.windowsRegistry.getWindow(handle) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// An identity check: the registry must hold this very JFrame, not a copy.
		assertTrue(JavaBridge.windowsRegistry.getWindow(handle) == frame);
	}

	@Test
	public void thePipesFailureIsLoggedNotThrown() throws Exception {
		// The same day-stamped name that LoggerTest.logFile builds, under the same folder.
		File log = new File(Utilities.getLocalApplicationPADFolder(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-java_automation.log");
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds because the failure is logged from a server thread at its own
		// pace.
		while (!(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("kernel32")) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The message text is passed to assertTrue, so a failure shows the whole log.
		assertTrue(text, text.contains("ThreadName: JavaBridge ServerPool") && text.contains("kernel32"));
	}

	@Test
	public void agentmainServesAnApplicationItIsAttachedTo() throws Exception {
		// Uses the running JDK's own java and jcmd, so the example and the attach run on the same
		// Java version.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator;
		// Runs SwingExample.java as a source file, with the agent jar as its classpath, and lets
		// its error output show in the test output.
		Process example = new ProcessBuilder(java + "java", "-cp", AGENT_JAR, System.getProperty("exampleDir") + "/SwingExample.java")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(example.getInputStream(), StandardCharsets.UTF_8));
			Writer in = new java.io.OutputStreamWriter(example.getOutputStream(), StandardCharsets.UTF_8);
			// Blocks until the example prints its handle line, so the agent is only attached once
			// the example has started.
			assertTrue(out.readLine().startsWith("Handle: "));

			// Asks the example's JVM, by process id, to load the agent jar while it runs, which
			// goes through agentmain rather than premain.
			Process jcmd = new ProcessBuilder(java + "jcmd", String.valueOf(example.pid()), "JVMTI.agent_load", AGENT_JAR)
					.redirectErrorStream(true).start();
			assertTrue(jcmd.waitFor(60, TimeUnit.SECONDS));

			// One request per line, so the newline and the flush are what let the request be read.
			in.write("{\"Request\":\"GetAllJavaWindowsRequest\",\"Params\":{}}\n");
			in.flush();
			String reply = out.readLine();
			assertTrue(reply, reply.contains("\"Name\":\"Swing Example\""));
		} finally {
			// Kills the example even when an assertion fails, so no example process is left
			// running.
			example.destroyForcibly();
		}
	}
}
