/*
 * Listener whose item and end callbacks ignore their arguments and do nothing.
 */
package SyneLia;

/**
 * A listener that does nothing.
 *
 */
class NoOpListener implements ScriptListener {

    @Override
    public void onItem(final ScriptContext context, final HttpSession item) throws FilterException {}

    @Override
    public void onEnd(final ScriptContext context) throws FilterException {}
}
