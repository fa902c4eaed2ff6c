package eelk.koguja.lib.search;

/** Placeholder: MRole has no search; this class only fills a type parameter of IDao. */
public class RoleExpression {
}
