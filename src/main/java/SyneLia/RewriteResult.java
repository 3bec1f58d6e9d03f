package SyneLia;

/** What a rewriter makes of a query. */
public interface RewriteResult {
}
