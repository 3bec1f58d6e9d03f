package SyneLia;

interface ElementAction {

	void perform(ScriptContext visitor, HttpSession context) throws TaskException;
}
