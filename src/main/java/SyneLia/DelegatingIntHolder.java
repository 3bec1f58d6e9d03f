/*
 * A ValueHolder built with the constant 7, whose setCount stores an int value.
 */
package SyneLia;

public class DelegatingIntHolder extends ValueHolder {
	public DelegatingIntHolder(Object originator, Object value) {
		super(originator, value, 7);
	}
	
	public void setCount(int count) {
		setIntValue(count);
	}
	
}
