/*
 * RequestBase subclass that only passes its root to the base constructor.
 */
package SyneLia;

class WrappedRequest extends RequestBase {
	public WrappedRequest(RequestRoot root)
	{
		super(root);
	}
}
