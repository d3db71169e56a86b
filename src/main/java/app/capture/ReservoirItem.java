package app.capture;

/**
 * An item of the SDK's event reservoir.
 */
public interface ReservoirItem {

    /**
     * Collects an item's values before the reservoir takes it and builds its event.
     */
    abstract class Builder extends AppEvent2.BaseEventBuilder {
    }
}
