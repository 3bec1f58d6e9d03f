package SyneLia;

/** The tree events of a parse session, heard by the script the parse builds. */
public interface ParseEventHandler extends CompiledScript
{
	void startElement(String uri, String tagName, String fullTag, boolean isVoid);

	void endElement(String uri, String tagName, String fullTag, boolean isVoid);

	void onAttributes(String attrs, String[] matches);

	void onDeclaration(String declaration);

	void onEndNamespace(String declaration, String value);

	void onEntity(String entity, String decl);

	void onError(int lineNumber, String message);
}
