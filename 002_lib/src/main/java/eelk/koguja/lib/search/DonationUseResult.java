package eelk.koguja.lib.search;

public class DonationUseResult extends Result {
}
