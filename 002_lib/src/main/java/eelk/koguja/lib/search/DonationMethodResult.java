package eelk.koguja.lib.search;

public class DonationMethodResult extends Result {
}
