package SyneLia;

public class Credentials extends OperatorUtil
{
}
