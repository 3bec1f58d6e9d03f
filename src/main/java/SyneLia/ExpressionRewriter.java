/*
 * Recursively descends through function arguments and both sides of comparisons and logical
 * expressions. It passes each nested SELECT, with the shared context, to the QueryRewriter.
 * Failures go into the caller's issue list instead of being thrown, so one failing subquery does
 * not stop the walk.
 */
package SyneLia;

import java.util.List;

/** Walks a statement's expressions and hands each nested SELECT to the query rewriter. */
public class ExpressionRewriter {
	private final QueryRewriter rewriter;
	private final List<Exception> issues;
	private final RewriteContext context;

	public ExpressionRewriter(QueryRewriter rewriter, List<Exception> issues, RewriteContext context) {
		this.rewriter = rewriter;
		this.issues = issues;
		this.context = context;
	}

	public void visit(Expression e) {
		// A SELECT is handed over whole, not descended into here; expressions of any kind not
		// tested below, such as columns or literals, are skipped.
		if (e instanceof SelectStatement) {
			try {
				rewriter.visit((SelectStatement) e, context);
			} catch (Exception ex) {
				issues.add(ex);
			}
		} else if (e instanceof FunctionExpression) {
			for (Expression arg : ((FunctionExpression) e).getArguments())
				visit(arg);
		} else if (e instanceof ComparisonExpression) {
			visit(((ComparisonExpression) e).getLeft());
			visit(((ComparisonExpression) e).getRight());
		} else if (e instanceof LogicalExpression) {
			visit(((LogicalExpression) e).getLeft());
			visit(((LogicalExpression) e).getRight());
		}
	}
}
