package eelk.koguja.lib.search;

public class CongregationResult extends Result {
}
