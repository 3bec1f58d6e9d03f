/*
 * Parses a template in which bracketed formatters such as [item.name | eval(arg)] are embedded in
 * literal text, and evaluates it against an execution context. parse walks the input one character
 * at a time through the state machine described below. It collects literal chunks and
 * FormatterItem objects into parts, and parses item names, attribute names and evaluator
 * parameters as nested templates. finish checks that parsing ended in plain text and flushes the
 * last chunk. evaluate then either returns the stored literal or concatenates the parts,
 * evaluating each formatter.
 */
package SyneLia;

import java.util.Vector;

public class FormatTemplate {
	/**
	 * Accumulates every string passed to parse; toString returns it and error messages quote it.
	 */
	private String source = "";
	/**
	 * Formatter being built between '[' and ']'; when the bracket closes it is added to parts and
	 * replaced with a fresh one.
	 */
	private FormatterItem formatter = null;
	/**
	 * Name of the evaluator whose parameters are being read, or "FUNC" when the formatter itself
	 * is a function call.
	 */
	private String evaluatorName = "";
	/**
	 * Nested-template parameters for the pending evaluator; a new Vector is started after each
	 * evaluator is created, so earlier evaluators keep their own list.
	 */
	private Vector params = new Vector();

	private boolean hasFormatters;
	/**
	 * Ordered mix of String literal chunks and FormatterItem objects, consumed by evaluate.
	 */
	private Vector parts;
	/**
	 * Holds the whole text only when the template has no formatters; it is set in finish.
	 */
	private String literal = "";
	/**
	 * Counts nested '[' inside an item or attribute name (states 3 and 8), so an inner ']' closes
	 * the nesting rather than the formatter.
	 */
	private int bracketDepth = 0;

	private ParseContext context;

	// Parser state machine: 1 = plain text, 2 = escape in text, 3 = item attribute,
	// 4 = after quoted parameter, 5 = evaluator parameters, 6/9 = single/double quoted,
	// 7 = evaluator chain, 8 = formatter start, 10 = escape inside quotes.
	private int returnState = 1;
	private int state = 1;
	private StringBuffer buffer = null;
	/**
	 * Counts nested '(' inside evaluator parameters, so commas, quotes and ')' above depth 0 are
	 * kept as text.
	 */
	private int parenDepth = 0;

	public FormatTemplate(String value, ParseContext context)
			throws BaseQueryError {
		this(value, context, false);
	}

	/**
	 * When recursive is true, finish is skipped: the last chunk stays in the buffer, the end state
	 * is not checked, and further parse calls can append text to source.
	 */
	public FormatTemplate(String value, ParseContext context, boolean recursive)
			throws BaseQueryError {
		this.parts = new Vector();
		this.hasFormatters = false;
		this.context = context;

		this.literal = "";
		this.buffer = new StringBuffer(value.length() + 32);

		parse(value);

		if (!recursive) {
			finish();
		}
	}

	/**
	 * A case either consumes the character with continue, throws, or breaks out of the switch;
	 * after a break, the code below the switch appends the character to the buffer.
	 */
	public void parse(String value) throws BaseQueryError {
		this.source += value;
		if (value.length() == 0) {
			return;
		}

		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (c) {
			// In text a backslash starts an escape, and in quotes it starts state 10. A second
			// backslash in state 2 restores the previous state and breaks, so one literal
			// backslash is appended.
			case '\\':
				if (this.state == 1) {
					this.returnState = this.state;
					this.state = 2;
					continue;
				}
				if ((this.state == 6) || (this.state == 9)) {
					this.returnState = this.state;
					this.state = 10;
					continue;
				}
				if (this.state != 2)
					break;
				this.state = this.returnState;
				break;
			// A quote opens a quoted parameter only in state 5 at parenDepth 0; inside nested
			// parentheses it is kept as text.
			case '\'':
				if (this.state == 5) {
					if (this.parenDepth == 0) {
						this.buffer.setLength(0);
						this.state = 6;
						continue;
					}
					this.buffer.append('\'');

					continue;
				}

				if (this.state == 10) {
					this.buffer.append('\'');
					this.state = this.returnState;
					continue;
				}

				if (this.state != 6)
					break;
				// The closing quote ends the parameter and parses it as a nested template; state 4
				// then allows only whitespace before ',' or ')'.
				this.params.addElement(new FormatTemplate(this.buffer.toString(),
						this.context, false));
				this.buffer.setLength(0);
				this.state = 4;
				continue;
			case '"':
				if (this.state == 5) {
					if (this.parenDepth == 0) {
						this.buffer.setLength(0);
						this.state = 9;
						continue;
					}
					this.buffer.append('"');

					continue;
				}

				if (this.state == 10) {
					this.buffer.append('"');
					this.state = this.returnState;
					continue;
				}

				if (this.state != 9)
					break;
				this.params.addElement(new FormatTemplate(this.buffer.toString(),
						this.context, false));
				this.buffer.setLength(0);
				this.state = 4;
				continue;
			// In the chain (state 7), '|' ends a bare evaluator name, such as upper in [x | upper
			// | trim], which takes the pending params; in states 3 and 8 it ends the attribute
			// name and starts the chain.
			case '|': {
				if ((this.state != 3) && (this.state != 8)) {
					if (this.state != 7)
						break;
					String param = this.buffer.toString().trim();
					if (param.length() > 0) {
						this.formatter.evaluators.addElement(new FormatEvaluator(
								param, this.params, value, this.context));
					}

					this.params = new Vector();
					this.buffer.setLength(0);
					this.state = 7;
					continue;
				}

				if (this.bracketDepth != 0)
					break;
				if (this.buffer.length() == 0) {
					throw new BaseQueryError(
							"rsb:format",
							"Invalid formatter, attribute name must be specified.",
							this.context);
				}

				String text = this.buffer.toString().trim();

				this.formatter.name = new FormatTemplate(text, this.context,
						false);

				this.buffer.setLength(0);
				this.state = 7;
				continue;
			}
			// In state 7, ']' adds any trailing bare evaluator, stores the formatter and returns
			// to plain text.
			case ']':
				if (this.state == 7) {
					String text = this.buffer.toString().trim();
					if (text.length() > 0) {
						this.formatter.evaluators.addElement(new FormatEvaluator(text, this.params, value, this.context));
					}

					this.parts.addElement(this.formatter);
					this.formatter = new FormatterItem();

					this.params = new Vector();
					this.buffer.setLength(0);
					this.state = 1;
					continue;
				}

				if ((this.state != 3) && (this.state != 8)) {
					// An escaped ']' in plain text becomes a literal bracket; in other states ']'
					// is ordinary text.
					if ((this.state != 2) || (this.returnState != 1))
						break;
					this.buffer.append(']');
					this.state = this.returnState;
					continue;
				}

				// A formatter with no '|' or '(', such as [item.name], gets the default evaluator
				// built from the context and the chunk being parsed.
				if (this.bracketDepth == 0) {
					if (this.buffer.length() == 0) {
						throw new BaseQueryError(
								"rsb:format",
								"Invalid formatter, attribute name must be specified.",
								this.context);
					}

					this.formatter.name = new FormatTemplate(this.buffer.toString().trim(), this.context, false);

					this.formatter.evaluators.addElement(new FormatEvaluator(this.context, value));

					this.parts.addElement(this.formatter);
					this.formatter = new FormatterItem();

					this.buffer.setLength(0);
					this.state = 1;
					continue;
				}
				this.bracketDepth -= 1;
				this.buffer.append(']');
				continue;
			case '[':
				// Opening a formatter flushes the literal text collected so far as a String part.
				if (this.state == 1) {
					this.hasFormatters = true;
					if (this.buffer.length() > 0) {
						this.parts.addElement(this.buffer.toString());
					}

					this.formatter = new FormatterItem();

					this.buffer.setLength(0);
					this.state = 8;
					continue;
				}

				if ((this.state == 2) && (this.returnState == 1)) {
					this.buffer.append('[');
					this.state = this.returnState;
					continue;
				}

				// In the evaluator chain a '[' is rejected; inside a name it raises the bracket
				// depth.
				if ((this.state != 3) && (this.state != 8)) {
					if (this.state != 7)
						break;
					throw new BaseQueryError(
							"rsb:format",
							"Malformed formatter, formatter name must be specified. Evaluating "
									+ this.source, this.context);
				}

				this.buffer.append('[');
				this.bracketDepth += 1;
				continue;
			case '.':
				// '.' splits the item name from the attribute name only in state 8 at depth 0; the
				// state then becomes 3, so later dots stay in the attribute name.
				if ((this.state != 8) || (this.bracketDepth != 0))
					break;
				if (this.buffer.length() == 0) {
					throw new BaseQueryError("rsb:format",
							"Invalid formatter, the item name is empty.",
							this.context);
				}
				if (this.formatter.item != null) {
					throw new BaseQueryError("rsb:format",
							"Invalid formatter", this.context);
				}
				this.formatter.item = new FormatTemplate(this.buffer.toString()
						.trim(), this.context, false);

				this.buffer.setLength(0);
				this.state = 3;
				continue;
			// After a backslash, n, r and t become newline, carriage return and tab; elsewhere
			// they are plain letters.
			case 'n':
				if (this.state != 2)
					break;
				this.buffer.append('\n');
				this.state = this.returnState;
				continue;
			case 'r':
				if (this.state != 2)
					break;
				this.buffer.append('\r');
				this.state = this.returnState;
				continue;
			case 't':
				if (this.state != 2)
					break;
				this.buffer.append('\t');
				this.state = this.returnState;
				continue;
			// In state 7, '(' ends an evaluator name and opens its parameters. Directly after the
			// item or attribute name, it marks the formatter as a function call (kind 1) named by
			// that text, with its parameters gathered under "FUNC".
			case '(':

				if (this.state == 7) {
					this.evaluatorName = this.buffer.toString().trim();
					this.buffer.setLength(0);
					this.state = 5;
					continue;
				}

				if (((this.state == 3) || (this.state == 8))
						&& (this.bracketDepth == 0)) {
					if (this.buffer.length() == 0) {
						throw new BaseQueryError("rsb:format",
								"Invalid formatter, class and function"
										+ " name must be specified.",
								this.context);
					}

					String text = this.buffer.toString().trim();

					this.formatter.kind = 1;
					this.formatter.name = new FormatTemplate(text,
							this.context, false);

					this.buffer.setLength(0);
					this.evaluatorName = "FUNC";
					this.state = 5;
					continue;
				}

				if (this.state != 5)
					break;
				this.buffer.append('(');
				this.parenDepth += 1;
				continue;
			case ')':
				// At depth 0, ')' adds the last parameter only if it is non-blank, so upper()
				// gives an evaluator with no parameters; the evaluator is then created and the
				// chain resumes.
				if (this.state == 5) {
					if (this.parenDepth == 0) {
						String param = this.buffer.toString().trim();

						if (param.trim().length() > 0) {
							this.params.addElement(new FormatTemplate(param,
									this.context, false));
						}

						this.formatter.evaluators.addElement(new FormatEvaluator(this.evaluatorName, this.params, value, this.context));

						this.evaluatorName = "";
						this.params = new Vector();

						this.buffer.setLength(0);
						this.state = 7;
						continue;
					}
					this.parenDepth -= 1;
					this.buffer.append(')');
					continue;
				}

				// After a quoted parameter, ')' closes the evaluator; any non-whitespace after the
				// closing quote is an error.
				if (this.state == 4) {
					this.formatter.evaluators.addElement(new FormatEvaluator(this.evaluatorName, this.params, value, this.context));

					this.evaluatorName = "";
					this.params = new Vector();

					String param = this.buffer.toString().trim();
					if (param.length() > 0) {
						throw new BaseQueryError(
								"rsb:format",
								"Parameter to an evaluator if quoted, should not have any other characters following it."
										+ " Evaluating " + this.source,
								this.context);
					}

					this.buffer.setLength(0);
					this.state = 7;
					continue;
				}

				break;
			case ',':
				// At depth 0 a comma ends one parameter; unlike ')', it adds the parameter even
				// when empty, so f(,x) has two parameters.
				if (this.state == 5) {
					if (this.parenDepth == 0) {
						String param = this.buffer.toString().trim();
						this.params.addElement(new FormatTemplate(param,
								this.context, false));

						this.buffer.setLength(0);
						this.state = 5;
						continue;
					}
					this.buffer.append(',');

					continue;
				}

				if (this.state == 4) {
					String param = this.buffer.toString().trim();
					if (param.length() > 0) {
						throw new BaseQueryError(
								"rsb:format",
								"Parameter to an evaluator if quoted, should not have any other characters following it."
										+ " Evaluating " + this.source,
								this.context);
					}

					this.buffer.setLength(0);
					this.state = 5;
					continue;
				}

				break;
			}

			// An escape followed by an unrecognized character keeps both characters, so \q stays
			// \q; inside quotes only quote characters lose the backslash.
			if ((this.state == 2) || (this.state == 10)) {
				this.buffer.append("\\" + c);
				this.state = this.returnState;
			} else {
				this.buffer.append(c);
			}
		}
	}

	/**
	 * Without formatters the literal is returned even when ctx is null; with formatters a context
	 * is required.
	 */
	public String evaluate(ExecutionContext ctx) throws FilterException {
		String buff = "";

		if ((ctx == null) && (this.hasFormatters)) {
			throw new BaseQueryError("rsb:format", "Strings with formatters can only be evaluated at runtime.", this.context);
		}

		if (!this.hasFormatters) {
			return this.literal;
		}

		for (int i = 0; i < this.parts.size(); i++) {
			Object obj = this.parts.elementAt(i);
			if ((obj instanceof String)) {
				buff = buff + obj;
			} else {
				String evalString = ((FormatterItem)obj).evaluate(ctx, this.context);

				// A template that is a single formatter returns that formatter's value as it is,
				// including null; otherwise null results are skipped during concatenation.
				if (this.parts.size() == 1)
					buff = evalString;
				else if (evalString != null)
					buff = buff + evalString;
			}
		}

		return buff;
	}

	/**
	 * A trailing lone backslash is kept as a literal. Ending in any state other than plain text,
	 * such as after an unclosed '[', is an error.
	 */
	private void finish() throws BaseQueryError {
		if (this.state == 2) {
			this.buffer.append('\\');
			this.state = this.returnState;
		}

		if (this.state != 1) {
			throw new BaseQueryError("rsb:format",
					"Malformed formatter. Evaluating " + this.source,
					this.context);
		}

		if (!this.hasFormatters) {
			this.literal = this.buffer.toString();
		}

		if (this.buffer.length() > 0) {
			this.parts.addElement(this.buffer.toString());
		}

		// The buffer is released, so parse must not be called after finish.
		this.buffer = null;
	}

	public boolean hasFormatters() {
		return this.hasFormatters;
	}

	@Override
	public String toString() {
		return this.source;
	}
}
