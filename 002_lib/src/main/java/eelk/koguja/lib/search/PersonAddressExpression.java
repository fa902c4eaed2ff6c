package eelk.koguja.lib.search;

/** Placeholder: MPersonAddress has no search; this class only fills a type parameter of IDao. */
public class PersonAddressExpression {
}
