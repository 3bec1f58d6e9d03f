package SyneLia;

public class Util extends StringUtils
{
}
