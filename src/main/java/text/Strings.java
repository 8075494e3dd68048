package text;

public final class Strings {
    /**
     * True when the string is empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        return s.chars().allMatch(Character::isWhitespace);
    }
}
