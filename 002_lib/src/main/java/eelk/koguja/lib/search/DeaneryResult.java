package eelk.koguja.lib.search;

public class DeaneryResult extends Result {
}
