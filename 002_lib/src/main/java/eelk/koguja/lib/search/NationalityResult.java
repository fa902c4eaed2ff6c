package eelk.koguja.lib.search;

public class NationalityResult extends Result {
}
