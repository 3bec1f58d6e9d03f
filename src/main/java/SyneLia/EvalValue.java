package SyneLia;

/** A value computed for a row. */
public record EvalValue(Object value) {
	long toLong() {
		return ((Number) value).longValue();
	}
}
