package SyneLia;

/** The report of a list of commands. */
public class CommandReport implements Report
{
	public CommandReport(CommandList commands)
	{
	}
}
