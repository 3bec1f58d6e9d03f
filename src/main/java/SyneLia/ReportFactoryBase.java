package SyneLia;

/** The base of report factories. */
public class ReportFactoryBase
{
	/** The default encoding. */
	public static String DEFAULT = "UTF-8";

	public ReportFactoryBase() throws FilterException
	{
	}

	public ReportFactoryBase(String name, String version, RegistryBuilder registryBuilder, int maxStatementSize) throws FilterException
	{
	}
}
