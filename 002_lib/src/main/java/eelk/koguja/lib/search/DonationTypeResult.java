package eelk.koguja.lib.search;

public class DonationTypeResult extends Result {
}
