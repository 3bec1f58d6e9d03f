/*
 * Holds four string values, each in its own TextBuffer that the constructor creates, so the
 * getters and setters never see a null buffer. Each accessor passes straight through to its
 * buffer's getValue or setValue.
 */
package SyneLia;

public class TextValueSet implements Cloneable
{

	private TextBuffer first;
	private TextBuffer second;
	private TextBuffer third;
	private TextBuffer fourth;
	
	public TextValueSet()
	{
		first = new TextBuffer();
		second = new TextBuffer();
		third = new TextBuffer();
		fourth = new TextBuffer();
	}
	
	public String getFirst()
	{
		return this.first.getValue();
	}
	
	public void setFirst(String value)
	{
		this.first.setValue(value);
	}

	public String getSecond()
	{
		return this.second.getValue();
	}
	
	public void setSecond(String value)
	{
		this.second.setValue(value);
	}
	
	public String getThird()
	{
		return this.third.getValue();
	}
	
	public void setThird(String value)
	{
		this.third.setValue(value);
	}

	public String getFourth()
	{
		return this.fourth.getValue();
	}
	
	public void setFourth(String value)
	{
		this.fourth.setValue(value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone shares the four buffer references, so each one is replaced by a new
		// TextBuffer filled from the original's bytes; setters on the copy then change only its
		// own buffers.
		TextValueSet copy = (TextValueSet)super.clone();
		copy.first = new TextBuffer();
		copy.first.set(first.getBytes());
		copy.second = new TextBuffer();
		copy.second.set(second.getBytes());
		copy.third = new TextBuffer();
		copy.third.set(third.getBytes());
		copy.fourth = new TextBuffer();
		copy.fourth.set(fourth.getBytes());
		return copy;
	}

}
