package eelk.koguja.lib.search;

public class UserResult extends Result {
}
