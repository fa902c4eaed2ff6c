package eelk.koguja.lib.search;

public class GroupResult extends Result {
}
