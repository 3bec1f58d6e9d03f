package SyneLia;

/** A request with the query a rewriter made for it. */
public record RewrittenQuery(QueryRequest request, RewriteResult result) {
}
