/*
 * ValueHolder over the given object with a null first argument, whose access object is
 * DefaultHolderAccess(false, this).
 */
package SyneLia;

class ObjectWrapper extends ValueHolder {

	public ObjectWrapper(Object object) {
		super(null, object);
	}

	@Override
	protected HolderAccess createInstance() {
		return new DefaultHolderAccess(false, this);
	}
}
