package eelk.koguja.lib.search;

/** Placeholder: MNationality has no search; this class only fills a type parameter of IDao. */
public class NationalityResult extends Result {
}
