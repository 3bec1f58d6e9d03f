package SyneLia;

/** Passed through by the connector; the host gives its own. */
public interface ExecutionHints
{
}
