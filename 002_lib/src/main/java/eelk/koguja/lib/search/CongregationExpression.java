package eelk.koguja.lib.search;

/** Placeholder: MCongregation has no search; this class only fills a type parameter of IDao. */
public class CongregationExpression {
}
