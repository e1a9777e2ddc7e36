/*
 * Integration tests that log alice and bob in to a local XMPP server and send messages between
 * them through their ContactManagers. They then check the conversation windows, both users'
 * history files and the discussion numbers. Both roster windows are created once for the class on
 * the event thread. Each GUI step runs there through invokeAndWait, so the test thread continues
 * only after that step has finished.
 */
package dorribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.util.Date;

import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Zpravy mezi alice a bob pres server ze stubs/xmpp a jejich zapis do historie
 */
public class ContactManagerTest {

    private static RosterWindow aliceRoster;

    private static RosterWindow bobRoster;

    @BeforeClass
    public static void logIn() throws Exception {
        // ContactManager writes history/<own JID>/<contact JID>.xml without creating its folders,
        // so the per-user folders are made first.
        new File("history" + File.separator + "alice@localhost").mkdirs();
        new File("history" + File.separator + "bob@localhost").mkdirs();
        final Connection alice = new Connection("alice", "localhost", "heslo");
        final Connection bob = new Connection("bob", "localhost", "heslo");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                aliceRoster = new RosterWindow(alice);
                bobRoster = new RosterWindow(bob);
            }
        });
    }

    /**
     * @return posledni zprava historie; id jdou od 1 bez mezer
     */
    private static MessageFromHistory last(String own, String contact) throws Exception {
        // A new reader per call sees what the last write stored; the file must pass validation
        // before its last message is taken.
        HistoryReader reader = new HistoryReader(own, contact);
        reader.parseHistory();
        assertTrue(new HistoryValidator(reader.getFile()).valid());
        return reader.getMessages().get(reader.getMessages().size());
    }

    /**
     * Otevre okno konverzace jako dvojklik v seznamu kontaktu
     */
    private static void openFrame(final ContactManager cm) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                cm.openFrame();
            }
        });
    }

    @Test
    public void sentMessageShowsEscapedAtContactAndFillsBothHistories() throws Exception {
        ContactManager cm = aliceRoster.getContactManager("bob@localhost");
        openFrame(cm);
        // Exceptions left uncaught on the event thread reach this handler, and the one-element
        // array lets the anonymous class store what it caught.
        final Throwable[] edtError = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                edtError[0] = e;
            }
        });
        // HTML v okne slouci mezery, zobrazeny text je tedy kratsi nez zprava.
        String stamp = String.valueOf(System.nanoTime());
        // The tags and ampersand check that the text is shown literally, and the stamp keeps this
        // run's message apart from older text in the windows.
        String text = "<b>ahoj</b>   &   nazdar " + stamp;
        cm.OutgoingMessage(text, new Date());

        long deadline = System.currentTimeMillis() + 20000;
        boolean shown = false;
        // Polls every 100 ms for up to 20 s, because the message travels through the server and
        // bob's listener before his window shows it.
        while (!shown && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                Document doc = (f instanceof MessageWindow) ? ((MessageWindow) f).getjTextPane().getDocument() : null;
                shown |= doc != null && doc.getText(0, doc.getLength()).contains("<b>ahoj</b> & nazdar " + stamp);
            }
        }
        assertTrue("zprava se u kontaktu nezobrazila", shown);
        // Pocka, az vlakno udalosti dokonci zobrazeni zpravy.
        openFrame(cm);
        // invokeAndWait runs only after the events queued before it, so a failure while showing
        // the message has already reached the handler.
        assertNull("chyba ve vlakne udalosti", edtError[0]);

        MessageFromHistory sent = last("alice@localhost", "bob@localhost");
        assertTrue(sent.isOutgoing());
        assertEquals(text, sent.getText());
        // Bob's ContactManager stored the same text as received, so it is not outgoing.
        MessageFromHistory received = last("bob@localhost", "alice@localhost");
        assertFalse(received.isOutgoing());
        assertEquals(text, received.getText());
    }

    @Test
    public void reopenedChatStartsNewDiscussion() throws Exception {
        ContactManager cm = bobRoster.getContactManager("alice@localhost");
        openFrame(cm);
        cm.OutgoingMessage("prvni diskuze", new Date());
        int first = last("bob@localhost", "alice@localhost").getNod();
        // Dropping the frame reference makes the next openFrame treat the chat as closed and count
        // again. The message just written carries the file's highest number, say 4, so the new
        // discussion gets 5.
        cm.setFrame(null);
        openFrame(cm);
        cm.OutgoingMessage("dalsi diskuze", new Date());
        assertEquals(first + 1, last("bob@localhost", "alice@localhost").getNod());
    }

    /**
     * @return pocet bezicich vlaken java.util.Timer
     */
    private static int timerThreads() {
        int n = 0;
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so counting that prefix
        // counts live timer threads.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    /**
     * Blikani titulku prichozi zpravy skonci i se svym vlaknem, kdyz je okno aktivni
     */
    @Test
    public void activatedChatEndsBlinkTimer() throws Exception {
        final ContactManager cm = aliceRoster.getContactManager("bob@localhost");
        int before = timerThreads();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Aktivni okno urcuje spravce oken; pod xvfb bez nej se okno spolehlive neaktivuje.
                new MessageWindow(cm) {
                    @Override
                    public boolean isActive() {
                        return true;
                    }
                }.IncomingMessage("blikani", new Date());
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the timer thread count to fall back to the count taken before the
        // message.
        while (timerThreads() > before && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals("vlakno blikani bezi dal", before, timerThreads());
    }
}
