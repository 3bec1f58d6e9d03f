package SyneLia;

import java.util.List;

/** A function call name(arguments); the position is where it stands in the statement text. */
public class FunctionExpression extends OperandExpression {
	private final int position;
	private final List<Expression> arguments;

	public FunctionExpression(String name, int position, List<Expression> arguments) {
		super(null, name, null);
		this.position = position;
		this.arguments = arguments;
	}

	public List<Expression> getArguments() {
		return arguments;
	}

	public int getPosition() {
		return position;
	}
}
