package SyneLia;

public class Dialects
{
	/** The dialect of the given name (case ignored); an unknown name is an error. */
	public static SqlDialect forName(String name)
	{
		switch (name.toLowerCase())
		{
		case "ansi":
			return new SqlDialect("\"", "\"");
		case "mysql":
			return new SqlDialect("`", "`");
		case "sqlserver":
			return new SqlDialect("[", "]");
		default:
			throw new IllegalArgumentException("Unknown SQL dialect: " + name);
		}
	}
}
