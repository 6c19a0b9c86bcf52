/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.events.engine;

public class ControlEngine {
    private static final ControlEngine INSTANCE = new ControlEngine();

    public static ControlEngine getInstance() {
        return INSTANCE;
    }
}
