package eelk.koguja.lib.search;

public class EventLocationResult extends Result {
}
