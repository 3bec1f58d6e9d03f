package SyneLia;

final class CipherException extends Exception
{
}
