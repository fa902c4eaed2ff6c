package eelk.koguja.lib.search;

public class CitizenshipResult extends Result {
}
