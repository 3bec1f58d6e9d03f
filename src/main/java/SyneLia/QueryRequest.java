package SyneLia;

/** A request to run a query. */
public class QueryRequest {
}
