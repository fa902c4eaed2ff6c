package eelk.koguja.lib.search;

public class RelationshipResult extends Result {
}
