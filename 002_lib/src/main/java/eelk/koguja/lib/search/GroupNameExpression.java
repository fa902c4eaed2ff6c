package eelk.koguja.lib.search;

/** Placeholder: MGroupName has no search; this class only fills a type parameter of IDao. */
public class GroupNameExpression {
}
