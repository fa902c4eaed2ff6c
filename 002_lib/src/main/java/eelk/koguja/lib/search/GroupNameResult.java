package eelk.koguja.lib.search;

public class GroupNameResult extends Result {
}
