package SyneLia;

/** The kind of statement the host runs. */
public enum QueryType
{
	SELECT, INSERT, UPDATE, DELETE, EXECUTE
}
