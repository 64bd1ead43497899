package unnamed;

/**
 * Gson's JsonSyntaxException under its short name
 */
final class nm extends ni {
    nm(Throwable cause) {
        super(cause);
    }
}
