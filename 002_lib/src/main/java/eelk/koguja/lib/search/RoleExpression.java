package eelk.koguja.lib.search;

public class RoleExpression {
}
