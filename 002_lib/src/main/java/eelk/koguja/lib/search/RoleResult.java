package eelk.koguja.lib.search;

public class RoleResult extends Result {
}
