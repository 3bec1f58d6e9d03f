package SyneLia;

/** The operation a parsed statement performs. */
public abstract class QueryOperation {
}
