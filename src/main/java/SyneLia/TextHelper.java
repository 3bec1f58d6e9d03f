package SyneLia;

public class TextHelper extends StringUtils
{
}
