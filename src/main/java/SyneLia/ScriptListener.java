package SyneLia;

/** Hears the items of a script and its end. */
interface ScriptListener
{
	void onItem(ScriptContext context, HttpSession item) throws FilterException;

	void onEnd(ScriptContext context) throws FilterException;
}
