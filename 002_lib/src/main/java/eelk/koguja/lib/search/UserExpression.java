package eelk.koguja.lib.search;

/** Placeholder: MUser has no search; this class only fills a type parameter of IDao. */
public class UserExpression {
}
