package eelk.koguja.lib.search;

/** Placeholder: MEventLocation has no search; this class only fills a type parameter of IDao. */
public class EventLocationResult extends Result {
}
