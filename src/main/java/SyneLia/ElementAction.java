/*
 * Action run for one item within a script context; it may fail with TaskException.
 */
package SyneLia;

interface ElementAction {

	void perform(ScriptContext context, HttpSession item) throws TaskException;
}
