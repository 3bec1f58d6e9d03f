/*
 * Creates reports. The static helper wraps a command list in a CommandReport, and the second
 * constructor passes name, version, registry builder and maximum statement size to the base
 * factory. defaultSetting returns null for every name.
 */
package SyneLia;

public class ReportFactory extends ReportFactoryBase
{
    public ReportFactory() throws FilterException { }

    public static Report createReport( CommandList commands )
    {
        return new CommandReport( commands );
    }


  
     public ReportFactory(
        String name,
        String version,
        RegistryBuilder regBuilder,
        int maxStatementSize
    ) throws FilterException
    {
        super( name, version, regBuilder, maxStatementSize );
    }

    public static String defaultSetting( String name ) { return null; };
}
