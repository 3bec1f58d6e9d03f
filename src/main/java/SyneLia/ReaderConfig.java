package SyneLia;

/** The settings a reader filter is made with. */
public interface ReaderConfig
{
	DataProvider getDataProvider();

	boolean getBoolean(String name, boolean defaultValue);

	String getString(String name) throws Exception;
}
