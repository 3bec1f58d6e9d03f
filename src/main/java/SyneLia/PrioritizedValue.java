/*
 * BaseValue that carries an integer priority; the one-argument constructor defaults it to -99 with
 * respectsOrder false.
 */
package SyneLia;

public class PrioritizedValue extends BaseValue implements Prioritized {

    private int priority;

    public PrioritizedValue(Object value) {
        this(value, -99, false);
    }

    public PrioritizedValue(Object value, int priority, boolean respectsOrder) {
        super(value, respectsOrder);
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
