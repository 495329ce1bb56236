// Stand-in server (not Bukkit): the console as a command sender; what it is sent is printed as "[console] ...".
package standin;

import org.bukkit.command.ConsoleCommandSender;

public class StandInConsoleSender implements ConsoleCommandSender {
	@Override
	public void sendMessage(String message) {
		Out.to("console", message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
