package eelk.koguja.lib.search;

/** Placeholder: MReligion has no search; this class only fills a type parameter of IDao. */
public class ReligionResult extends Result {
}
