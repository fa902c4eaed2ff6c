package eelk.koguja.lib.search;

/** Placeholder: MDeanery has no search; this class only fills a type parameter of IDao. */
public class DeaneryExpression {
}
