/*
 * Rewrites SELECT statements so that a select-list COUNT whose first argument is a DISTINCT call
 * becomes a single COUNT_DISTINCT call. visit recurses into both sides of a union, runs an
 * ExpressionRewriter over a simple select first, and then replaces matching columns in place in
 * that select's column list.
 */
package SyneLia;

import java.util.List;

class CountDistinctRewriter extends QueryRewriter
{
  public CountDistinctRewriter(QueryRewriter parent, List<Exception> queryIssues)
  {
    super(parent, queryIssues);
  }

  @Override
  public void visit(SelectStatement selectStatement, RewriteContext context) throws Exception
  {
    if (!(selectStatement instanceof SelectQuery)) {
      return;
    }
    if ((selectStatement instanceof UnionQuery))
    {
      visit(((UnionQuery)selectStatement).getLeft(), context);
      visit(((UnionQuery)selectStatement).getRight(), context);
      return;
    }
    SimpleSelect simple = (SimpleSelect)selectStatement;

    // Nested expressions are rewritten before the column scan, so the scan sees the column list as
    // ExpressionRewriter left it.
    simple.accept(new ExpressionRewriter(this, this.issues, context));
    if (CollectionChecks.hasItems(simple.getColumns()))
    {
      // Rewrite COUNT(DISTINCT(...)) into COUNT_DISTINCT(...).
      for (int i = 0; i < simple.getColumns().size(); i++)
      {
        OperandExpression selItem = simple.getColumns().get(i);
        if ((selItem instanceof FunctionExpression))
        {
          FunctionExpression fe = (FunctionExpression)selItem;
          if (StringUtils.equalsIgnoreCase("COUNT", selItem.getName()))
          {
            // Only the first argument of COUNT is examined for a DISTINCT call.
            Expression arg = fe.getArguments().get(0);
            if ((arg instanceof FunctionExpression))
            {
              FunctionExpression argFE = (FunctionExpression)arg;
              if (StringUtils.equalsIgnoreCase("DISTINCT", argFE.getName()))
              {
                // Example: COUNT(DISTINCT(a, b)) becomes COUNT_DISTINCT(a, b), which keeps the
                // outer COUNT's position and takes the inner call's argument list as it is.
                FunctionExpression countDistinctFE = new FunctionExpression("COUNT_DISTINCT", fe.getPosition(), argFE.getArguments());

                // set replaces the element at i, so the list size is unchanged and the loop index
                // stays valid.
                simple.getColumns().set(i, countDistinctFE);
              }
            }
          }
        }
      }
    }
  }
}
