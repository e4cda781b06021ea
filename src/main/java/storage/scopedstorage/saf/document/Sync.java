package storage.scopedstorage.saf.document;

/**
 * One synchronisation job. Callers run it and read the boolean to learn whether it fully
 * succeeded.
 */
public abstract class Sync {
    /**
     * @return True if everything synced
     */
    public abstract boolean run();
}
