package eelk.koguja.lib.search;

public class GroupNameExpression {
}
