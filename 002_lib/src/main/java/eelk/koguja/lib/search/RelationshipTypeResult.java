package eelk.koguja.lib.search;

/** Placeholder: MRelationshipType has no search; this class only fills a type parameter of IDao. */
public class RelationshipTypeResult extends Result {
}
