/*
 * A list of statement parameters, in the order they are added.
 */
package SyneLia;

import java.util.ArrayList;

public class ParameterList extends ArrayList<Parameter>
{
}
