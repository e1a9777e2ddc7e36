/*
 * Exports one copied history with both templates and checks that each written page contains the
 * text of all four messages.
 */
package dorribex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Export historie obema sablonami
 */
public class ExportGeneratorWindowTest {

    @Test
    public void bothTemplatesWriteEveryMessage() throws Exception {
        File file = HistoryReaderTest.copyHistory("export@localhost");
        for (int type = 1; type <= 2; type++) {
            File page = new File(file.getParentFile(), (type == 1) ? "export@localhost-tisk.html" : "export@localhost.html");
            // The page is deleted first so the check reads a file this run wrote; the constructor
            // finishes the transformation before it returns.
            page.delete();
            new ExportGeneratorWindow(file, type);
            String html = Files.readString(page.toPath());
            for (String text : new String[]{"prvni zprava", "druha zprava", "treti zprava", "ctvrta zprava"}) {
                assertTrue(page + ": " + text, html.contains(text));
            }
        }
    }
}
