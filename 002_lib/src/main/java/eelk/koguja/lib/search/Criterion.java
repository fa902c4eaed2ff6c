package eelk.koguja.lib.search;

/** One search criterion; null value = no filter. */
public class Criterion<T> {

	private T value;

	public Criterion() {
	}

	public Criterion(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
