package eelk.koguja.lib.search;

/** Placeholder: MGroup has no search; this class only fills a type parameter of IDao. */
public class GroupExpression {
}
