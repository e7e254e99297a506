package listeners;

/** The minus and plus of a number field were pressed. */
public interface NumberClickListener {
    void onDecrement();

    void onIncrement();
}
