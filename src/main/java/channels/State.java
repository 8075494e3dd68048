package channels;

/**
 * The position of CoroutineHelper.start in its scope's items.
 */
public final class State {
    public int index;
}
