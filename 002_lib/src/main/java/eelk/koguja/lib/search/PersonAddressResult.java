package eelk.koguja.lib.search;

public class PersonAddressResult extends Result {
}
