package eelk.koguja.lib.search;

/** Placeholder: MDonationType has no search; this class only fills a type parameter of IDao. */
public class DonationTypeResult extends Result {
}
