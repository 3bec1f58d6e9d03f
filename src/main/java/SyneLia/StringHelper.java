package SyneLia;

public class StringHelper extends StringUtils
{
}
