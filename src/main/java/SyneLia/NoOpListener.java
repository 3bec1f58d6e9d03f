package SyneLia;

/**
 * A listener that does nothing.
 *
 */
class NoOpListener implements ScriptListener {

    @Override
    public void onItem(final ScriptVisitor operation, final ScriptItem field) throws FilterException {}

    @Override
    public void onEnd(final ScriptVisitor operation) throws FilterException {}
}
