/* Stand-in for the Punchy mod: only the members Epic Arsenal uses. */
package punchy.config;

import java.util.ArrayList;
import java.util.List;

public class PunchyConfig {
    /** The saved settings; applyAndSave replaces them. */
    private static Data current = new Data(List.of("minecraft:trident"));

    public static final class Data {
        private List<String> itemBlacklist;

        Data(List<String> itemBlacklist) {
            this.itemBlacklist = new ArrayList<>(itemBlacklist);
        }

        public List<String> itemBlacklist() {
            return List.copyOf(this.itemBlacklist);
        }
    }

    /** A copy of the current settings to edit. */
    public static Data snapshot() {
        return new Data(current.itemBlacklist);
    }

    public static void applyAndSave(Data data) {
        current = data;
    }

    public static Data current() {
        return current;
    }
}
