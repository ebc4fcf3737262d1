/*
 * Stores and reads boolean flags by key; NULL is a do-nothing implementation that drops writes and
 * returns false for every key, even one just written.
 */
package uk.co.quarator.smpan.preferences;

public interface Persistence {

    void writeBoolean(String key, boolean value);

    boolean readBoolean(String subtitles);

    public static final Persistence NULL = new Persistence() {
        @Override
        public void writeBoolean(String key, boolean value) {
            //no op
        }

        public boolean readBoolean(String subtitles) {
            return false;
        }
    };
}
