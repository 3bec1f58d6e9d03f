package SyneLia;

/** The text events of a parse session: text to print, trailing white space to hold, comments and processing instructions. */
public interface TextEventHandler
{
	void appendText(String text);

	void bufferText(String text);

	void onSkipped(String text);

	void emitComment(String comment);

	void emitProcessingInstruction(String instruction);
}
