package SyneLia;

/** A field of a parsed object: its name, its value, its JSON text and its number of items. */
public class JsonField
{
	private final String name;
	private final String value;
	private final String text;
	private final int size;

	public JsonField(String name, String value, String text, int size)
	{
		this.name = name;
		this.value = value;
		this.text = text;
		this.size = size;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public String getText()
	{
		return text;
	}

	public int getSize()
	{
		return size;
	}
}
