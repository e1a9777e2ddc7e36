/*
 * Tests HistoryReader on a copy of the historie.xml test resource. It covers how messages are
 * grouped into numbered discussions and the exception messages for a missing file and for one that
 * fails the schema.
 */
package dorribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Cteni historie: diskuze se zpravami v poradi id a chybove stavy
 */
public class HistoryReaderTest {

    static final String OWN = "test@localhost";

    /**
     * Zkopiruje testovaci historii (dve diskuze) do history/test@localhost/contact.xml
     */
    static File copyHistory(String contact) throws IOException {
        File file = new File("history" + File.separator + OWN + File.separator + contact + ".xml");
        file.getParentFile().mkdirs();
        // REPLACE_EXISTING writes the resource over any copy an earlier test altered.
        try (InputStream in = HistoryReaderTest.class.getResourceAsStream("/historie.xml")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static List<Integer> ids(Discussion dis) {
        List<Integer> ids = new ArrayList<>();
        for (MessageFromHistory m : dis.getMessages()) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void discussionsHoldTheirMessagesInIdOrder() throws Exception {
        copyHistory("kontakt@localhost");
        HistoryReader reader = new HistoryReader(OWN, "kontakt@localhost");
        reader.openDocument();
        reader.parseHistory();
        reader.makeDiscussionMap();

        assertEquals(2, reader.getDiscussions().size());
        // getDiscussions is looked up by discussion number, not by position: get(2) returns
        // discussion 2.
        assertEquals(Arrays.asList(1, 2, 3), ids(reader.getDiscussions().get(1)));
        assertEquals(Arrays.asList(4), ids(reader.getDiscussions().get(2)));
        // Index 1 of discussion 1 is its second message, id 2, which is stored as received.
        MessageFromHistory second = reader.getDiscussions().get(1).getMessages().get(1);
        assertFalse(second.isOutgoing());
        assertEquals("druha zprava", second.getText());
        // The label uses the date and time of the discussion's first message, here id 4.
        assertEquals("Diskuze 2 (16.12.2026 08:30:00)", reader.getDiscussions().get(2).toString());
    }

    @Test
    public void missingOrInvalidHistoryGivesHistoryException() throws Exception {
        try {
            new HistoryReader(OWN, "nikdo@localhost").parseHistory();
            fail("chybejici historie");
        } catch (HistoryException ex) {
            assertEquals("Nebyla nalezena zadna historie", ex.getMessage());
        }

        File file = copyHistory("vadny@localhost");
        // Only the who value changes, so the XML stays well-formed and fails only against the
        // schema.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("<who>sender</who>", "<who>nekdo</who>"));
        try {
            new HistoryReader(OWN, "vadny@localhost").parseHistory();
            fail("historie neodpovida schematu");
        } catch (HistoryException ex) {
            assertEquals("Soubor s historii neni platny", ex.getMessage());
        }

        // For an unclosed document, valid() reports false rather than throwing an exception.
        Files.writeString(file.toPath(), "<history><message id=\"1\">");
        assertFalse(new HistoryValidator(file).valid());
    }
}
