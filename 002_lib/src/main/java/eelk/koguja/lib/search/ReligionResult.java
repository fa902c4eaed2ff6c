package eelk.koguja.lib.search;

public class ReligionResult extends Result {
}
