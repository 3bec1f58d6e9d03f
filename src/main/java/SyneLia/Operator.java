package SyneLia;

/** One step of a query plan: a scan or a join; rows flow to the next operator. */
public interface Operator {
	void initialize(QueryBlock block, int level, Object parent) throws Exception;

	/** Rows from startIndex (1 is the first), at most maxRows, joins nested at most maxDepth deep. */
	void configure(int startIndex, int maxRows, int maxDepth, int options) throws Exception;

	void setNext(Operator next);
}
