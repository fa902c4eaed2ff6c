package eelk.koguja.lib.search;

public class RelationshipTypeResult extends Result {
}
