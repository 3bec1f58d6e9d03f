package SyneLia;

/** The select item *. */
public class AllColumns extends OperandExpression {
	public AllColumns() {
		super(null, "*", null);
	}
}
