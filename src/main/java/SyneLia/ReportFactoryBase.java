package SyneLia;

/** The base of report factories: name, version, registry builder and the largest statement size. */
public class ReportFactoryBase
{
	/** The default encoding. */
	public static String DEFAULT = "UTF-8";

	protected String name, version;
	protected RegistryBuilder registryBuilder;
	protected int maxStatementSize;

	public ReportFactoryBase() throws FilterException
	{
	}

	public ReportFactoryBase(String name, String version, RegistryBuilder registryBuilder, int maxStatementSize) throws FilterException
	{
		this.name = name;
		this.version = version;
		this.registryBuilder = registryBuilder;
		this.maxStatementSize = maxStatementSize;
	}
}
