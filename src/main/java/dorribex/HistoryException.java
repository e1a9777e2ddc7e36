package dorribex;

/**
 * Vyjimka pri cteni nebo zapisu historie
 */
public class HistoryException extends Exception {

    public HistoryException(String message) {
        super(message);
    }

    public HistoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
