package SyneLia;

/** A nested query that a placeholder table stands for. */
public record XQueryExpression(QuerySpec query) {
}
