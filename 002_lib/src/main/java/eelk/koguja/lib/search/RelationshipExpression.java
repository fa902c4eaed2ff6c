package eelk.koguja.lib.search;

/** Placeholder: MRelationship has no search; this class only fills a type parameter of IDao. */
public class RelationshipExpression {
}
