package flex.compiler;

/**
 * Resolves namespaces for the loaders.
 */
public class NamespaceResolver
{
}
