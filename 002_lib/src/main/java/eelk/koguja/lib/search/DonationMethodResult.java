package eelk.koguja.lib.search;

/** Placeholder: MDonationMethod has no search; this class only fills a type parameter of IDao. */
public class DonationMethodResult extends Result {
}
