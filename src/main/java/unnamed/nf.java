package unnamed;

/**
 * JsonStreamFailure under Gson's short name of JsonIOException
 */
final class nf extends JsonStreamFailure {
    nf(String message) {
        super(message);
    }

    nf(Throwable cause) {
        super(cause);
    }
}
