package dorribex;

/**
 * Vyjimka pri neuspesnem prihlaseni k jabber serveru
 */
public class LoginException extends Exception {

    public LoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
