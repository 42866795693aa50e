package flex.compiler.reflect;

public class SymbolNotFoundException extends Exception
{
}
