/*
 * Logs in through the login window and checks that the roster window opens and the history folder
 * exists. It also checks that a wrong password yields the bad-credentials LoginException.
 */
package dorribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Prihlaseni pres LoginWindow k serveru ze stubs/xmpp
 */
public class LoginWindowTest {

    private LoginWindow login;

    /**
     * Vyplni JID a heslo a stiskne "Přihlaš"
     */
    private static void fill(Container c, String jid, String pass) {
        JButton button = null;
        for (Component comp : c.getComponents()) {
            // JPasswordField extends JTextField, so it is tested first; otherwise the password
            // field would receive the JID.
            if (comp instanceof JPasswordField) {
                ((JPasswordField) comp).setText(pass);
            } else if (comp instanceof JTextField) {
                ((JTextField) comp).setText(jid);
            } else if (comp instanceof JButton && ((JButton) comp).getText().equals("Přihlaš")) {
                button = (JButton) comp;
            }
        }
        // Only the direct children of the container are searched, so the button must sit there.
        button.doClick();
    }

    @Test
    public void loginOpensRosterWindowAndHistoryFolder() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                login = new LoginWindow();
                fill(login.getContentPane(), "alice@localhost", "heslo");
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s for a visible RosterWindow whose title is the JID, which
        // RosterWindow takes from the connection.
        while (System.currentTimeMillis() < deadline) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof RosterWindow && f.isVisible() && f.getTitle().equals("alice@localhost")) {
                    assertFalse(login.isVisible());
                    assertTrue(new File("history" + File.separator + "alice@localhost").isDirectory());
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("seznam kontaktu se neotevrel");
    }

    @Test
    public void wrongPasswordIsRefused() {
        try {
            // Connection disconnects on the SASL failure of login and reports it with this
            // message.
            new Connection("alice", "localhost", "spatne");
            fail("prihlaseni se spatnym heslem");
        } catch (LoginException ex) {
            assertEquals("Spatne jmeno nebo heslo", ex.getMessage());
        }
    }
}
