package SyneLia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** rsb:print: writes its text to the script's output. The text, comments and processing instructions of a script become these. */
public class PrintNode implements ScriptElement
{
	private final ParseContext tag;

	public PrintNode(ParseContext tag)
	{
		this.tag = tag;
	}

	public void appendText(String text)
	{
		tag.content.append(text);
	}

	@Override
	public void process(ScriptContext context) throws TaskException
	{
		if (context.output != null && tag.content.length() > 0) {
			try {
				context.output.write(tag.content.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new FilterException("rsb:print", "Unable to write the output. " + ErrorUtil.getMessage(e));
			}
		}
		context.run(tag, e -> true);
	}
}
