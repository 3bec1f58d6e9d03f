package SyneLia;

/** The report of a list of commands. */
public class CommandReport implements Report
{
	private final CommandList commands;

	public CommandReport(CommandList commands)
	{
		this.commands = commands;
	}
}
