package dorribex;

import java.util.ArrayList;
import java.util.List;

/**
 * Jedna diskuze z historie, zpravy se stejnym cislem diskuze
 */
public class Discussion {

    /**
     * Cislo diskuze
     */
    private final int number;

    /**
     * Zpravy diskuze v poradi, v jakem byly pridany
     */
    private final List<MessageFromHistory> messages;

    public Discussion(int number) {
        this.number = number;
        messages = new ArrayList<>();
    }

    public void addMessage(MessageFromHistory m) {
        messages.add(m);
    }

    public List<MessageFromHistory> getMessages() {
        return messages;
    }

    /**
     * @return cislo diskuze s datem a casem jeji prvni zpravy pro seznam diskuzi
     */
    @Override
    public String toString() {
        MessageFromHistory first = messages.get(0);
        return "Diskuze " + number + " (" + first.getDate() + " " + first.getTime() + ")";
    }
}
