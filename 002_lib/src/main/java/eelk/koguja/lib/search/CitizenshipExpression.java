package eelk.koguja.lib.search;

/** Placeholder: MCitizenship has no search; this class only fills a type parameter of IDao. */
public class CitizenshipExpression {
}
