package SyneLia;

/** Writes the records a script gives out as a response document. */
public interface ResponseWriter
{
	void setOperation(ScriptContext context) throws TaskException;

	void writeRecord(ScriptContext context, HttpSession record) throws TaskException;
}
