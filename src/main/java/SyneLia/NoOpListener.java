package SyneLia;

/**
 * A listener that does nothing.
 *
 */
class NoOpListener implements ScriptListener {

    @Override
    public void onItem(final ScriptContext operation, final HttpSession field) throws FilterException {}

    @Override
    public void onEnd(final ScriptContext operation) throws FilterException {}
}
