package unnamed;

/**
 * Gson's JsonIOException: reading or writing the JSON stream failed
 */
class JsonStreamFailure extends ni {
    JsonStreamFailure(String message) {
        super(message);
    }

    JsonStreamFailure(Throwable cause) {
        super(cause);
    }
}
