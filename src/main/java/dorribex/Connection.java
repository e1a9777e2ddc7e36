package dorribex;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Spojeni s jabber serverem a prihlaseny uzivatel
 */
public class Connection {

    /**
     * Jmeno uzivatele (cast JID pred "@")
     */
    private final String login;

    /**
     * Jabber server (cast JID za "@")
     */
    private final String server;

    /**
     * Spojeni knihovny Smack
     */
    private final XMPPTCPConnection connection;

    /**
     * Pripoji se k serveru na portu 5222 a prihlasi uzivatele. Po prihlaseni
     * pocka na nacteni seznamu kontaktu.
     *
     * @throws LoginException v pripade spatneho jmena nebo hesla, nebo pokud
     * se nepodari spojit se serverem
     */
    public Connection(String login, String server, String pass) throws LoginException {
        this.login = login;
        this.server = server;
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(login, pass)
                    .setXmppDomain(server)
                    .setHost(server)
                    .setPort(5222)
                    .setSecurityMode(SecurityMode.ifpossible)
                    .build();
            connection = new XMPPTCPConnection(config);
            connection.connect();
        } catch (SmackException | XMPPException | IOException | InterruptedException ex) {
            throw new LoginException("Nepodarilo se spojit se serverem " + server, ex);
        }
        try {
            connection.login();
            Roster roster = Roster.getInstanceFor(connection);
            if (!roster.isLoaded()) {
                roster.reloadAndWait();
            }
        } catch (SASLErrorException ex) {
            connection.disconnect();
            throw new LoginException("Spatne jmeno nebo heslo", ex);
        } catch (SmackException | XMPPException | IOException | InterruptedException ex) {
            connection.disconnect();
            throw new LoginException("Nepodarilo se prihlasit k serveru " + server, ex);
        }
    }

    /**
     * @return JID prihlaseneho uzivatele ve tvaru login@server
     */
    public String getJID() {
        return login + "@" + server;
    }

    /**
     * @return jmeno prihlaseneho uzivatele
     */
    public String getLogin() {
        return login;
    }

    /**
     * @return spojeni knihovny Smack pro seznam kontaktu a zpravy
     */
    public XMPPTCPConnection getConnection() {
        return connection;
    }
}
