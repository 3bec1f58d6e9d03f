package SyneLia;

/**
 * The connection a task runs on (ExecutionContext object "connection"): the connector's properties, and what the
 * connection lets tasks do: on a cloud platform (TwitterConnector.platform other than Java) tasks do not read
 * local files.
 */
public class DriverConnection
{
	private final ConfigProperties properties;

	public DriverConnection(String configString)
	{
		properties = new ConfigProperties(configString);
	}

	/** Fails when the connection does not allow op ("insert" or "diskio") for the operation name. */
	public void checkAccess(String op, String name) throws TaskException
	{
		if (op.equals("diskio") && !TwitterConnector.platform.equalsIgnoreCase("Java"))
			throw ErrorMessages.createError("Access", "{0} cannot read local files on the {1} platform.", name, TwitterConnector.platform);
	}

	private DbConnection batchConnection;

	/** A connection of a host that runs the SELECT of an INSERT ... SELECT over batch. */
	public DriverConnection(String configString, DbConnection batch)
	{
		this(configString);
		batchConnection = batch;
	}

	public DbConnection getBatchConnection()
	{
		return batchConnection;
	}

	/** A property of the connection as a number, or def. */
	public int getInt(String name, int def)
	{
		return StringUtils.toInt(properties.get(name), def);
	}

	public String getProperty(String name)
	{
		return properties.get(name);
	}
}
