package eelk.koguja.lib.search;

/** Placeholder: MDonationUse has no search; this class only fills a type parameter of IDao. */
public class DonationUseExpression {
}
