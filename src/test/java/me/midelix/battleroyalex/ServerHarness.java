package me.midelix.battleroyalex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Console;
import standin.StandInServer;

/** Starts the stand-in server in a temporary folder with the plug-in from target/classes, and runs console lines on it. */
public abstract class ServerHarness {
	protected static File folder;
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static int seen;

	/** Starts the server with the named optional stand-ins (comma separated), enables the plug-in and lets its delayed setup run. */
	protected static String start(String optionalPlugins) throws IOException {
		folder = Files.createTempDirectory("brx").toFile();
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				console.write(b);
				printed.write(b);
			}
		}, true, StandardCharsets.UTF_8));
		Console.start(folder, optionalPlugins);
		StandInServer.get().loadPlugin(new File(System.getProperty("plugin.classes", "target/classes")));
		StandInServer.get().enablePlugins();
		return run("wait 40");
	}

	/** Runs the lines as the console reads them, ticking through each "wait N", and returns what was printed since the last run. */
	protected static String run(String... lines) {
		for (String line : lines)
			for (int n = Console.execute(line); n > 0; n--) {
				Console.tick();
				StandInServer.get().getScheduler().awaitAsync(5000);// the plug-in's asynchronous tasks finish within the tick
			}
		String all = printed();
		String since = all.substring(seen);
		seen = all.length();
		return since;
	}

	private static synchronized String printed() {
		return printed.toString(StandardCharsets.UTF_8);
	}

	protected static File file(String path) {
		return new File(folder, path);
	}
}
