// Stand-in server (not Bukkit): prints everything a player or the console is sent, with its recipient.
package standin;

/** Prints what a player or the console is sent. */
public final class Out {
	private Out() {
	}

	/** Prints "[recipient] text" with the colour codes taken out, so a run can be read. */
	public static synchronized void to(String recipient, String text) {
		System.out.println("[" + recipient + "] " + (text == null ? "null" : text.replaceAll("§[0-9a-fk-orA-FK-OR]", "")));
		System.out.flush();
	}
}
