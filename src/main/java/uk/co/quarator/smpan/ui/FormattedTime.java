package uk.co.quarator.smpan.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formatter for displaying hours, minutes and seconds contained in media time.
 * <p>
 * Converts seconds into a formatted String representation.
 * The String can be in digital time format, words or a sentence.
 */
public final class FormattedTime {
    public static final int NUMBER_OF_SECONDS_IN_HOUR = 3600;
    public static final int NUMBER_OF_SECONDS_IN_MINUTE = 60;
    public final long mediaTimeInSeconds;

    private FormattedTime(long mediaTimeInSeconds) {
        this.mediaTimeInSeconds = mediaTimeInSeconds;
    }

    public static FormattedTime fromSeconds(long seconds) {
        return new FormattedTime(seconds);
    }

    public static FormattedTime fromMilliseconds(long milliseconds) {
        // Truncates to whole seconds, e.g. 1999 ms gives 1 second.
        return new FormattedTime(milliseconds / 1000);
    }

    /**
     * @return formatted time, in the format: 1:23:45
     * When hour is 0, this will be removed and the format will be 23:45
     */
    public final String toDigitalTime() {
        String durationString;
        if (getHours() == 0) {
            durationString = formatAsMMSS();
        } else {
            durationString = formatAsHHMMSS();
        }
        return durationString;
    }

    /**
     * @return A formatted time in worded form, in the format: 11 hours 21 minutes
     * When hours is 0, this will only display minutes e.g. 1 minutes.
     */
    public String toWords() {
        String durationString;
        if (getHours() == 0) {
            durationString = formatAsMinutes(getMinutes());
        } else {
            durationString = formatAsHoursAndMinutes(getHours(), getMinutes());
        }
        return durationString;
    }

    /**
     * Reads the value as seconds since the Unix epoch, not as a media duration. Example: 3600 in
     * UTC gives "01:00".
     */
    public String toHHmmRealTime(TimeZone timeZone) {
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(timeZone);
        long unixTimeInMilliseconds = mediaTimeInSeconds * 1000;
        return sdf.format(new Date(unixTimeInMilliseconds));
    }

    private long getHours() {
        return mediaTimeInSeconds / NUMBER_OF_SECONDS_IN_HOUR;
    }

    private long getMinutes() {
        // Minutes within the hour, e.g. 3725 / 60 = 62 and 62 % 60 = 2. The modulus is 60
        // whichever constant names it.
        return (mediaTimeInSeconds / NUMBER_OF_SECONDS_IN_MINUTE) % NUMBER_OF_SECONDS_IN_MINUTE;
    }

    private long getSeconds() {
        return mediaTimeInSeconds % NUMBER_OF_SECONDS_IN_MINUTE;
    }

    private String formatAsHHMMSS() {
        String hhmmssFormat = "%d:%2$02d:%3$02d";
        return String.format(hhmmssFormat, getHours(), getMinutes(), getSeconds());
    }

    private String formatAsMMSS() {
        String mmssFormat = "%1$02d:%2$02d";
        return String.format(mmssFormat, getMinutes(), getSeconds());
    }

    private static String formatAsHoursAndMinutes(long hours, long minutes) {
        return String.format("%s hours %s minutes", hours, minutes);
    }

    private static String formatAsMinutes(long minutes) {
        return String.format("%s minutes", minutes);
    }

    public String toSentence() {
        return new SentenceBuilder(this).makeSentence();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;

        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                FormattedTime that = (FormattedTime) o;

                if (mediaTimeInSeconds != that.mediaTimeInSeconds) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Same folding of the high and low 32 bits as Long.hashCode, consistent with equals on
        // mediaTimeInSeconds.
        return (int) (mediaTimeInSeconds ^ (mediaTimeInSeconds >>> 32));
    }

    /**
     * Creates recursive components in order to build a sentence by adding a single component at a time.
     * e.g. 1 hour, 32 minutes, 42 seconds
     *
     * Will do this by creating a component for seconds, minutes and hours, while setting references to the
     * next component.
     * When a sentence has to be made, a StringBuilder will be created and the recursion will begin at
     * the first component being hours, appending component by component.
     */
    private static class SentenceBuilder {

        private static final String HOUR_METRIC = "hour";
        private static final String MINUTE_METRIC = "minute";
        private static final String SECOND_METRIC = "second";

        private final Component initialComponent;

        /**
         * The chain runs hours, then minutes, then seconds. The metric word is singular only for a
         * value of exactly 1.
         */
        SentenceBuilder(FormattedTime formattedTime) {
            Component seconds = new Component(SECOND_METRIC, formattedTime.getSeconds(), null);
            Component minutes = new Component(MINUTE_METRIC, formattedTime.getMinutes(), seconds);
            initialComponent = new Component(HOUR_METRIC, formattedTime.getHours(), minutes);
        }

        /**
         * Initiates the recursion, passing in the StringBuilder instance for components to append to.
         * @return String representation of the sentence, e.g. 20 minutes, 30 seconds
         */
        String makeSentence() {
            // Zero time produces an empty string, because zero-valued components append nothing.
            StringBuilder builder = new StringBuilder();
            initialComponent.appendComponent(builder);
            return builder.toString();
        }

        private static class Component {
            private static final Character SENTENCE_COMPONENT_SEPARATOR_CHARACTER = ',';
            private static final Character SENTENCE_COMPONENT_SPACING_CHARACTER = ' ';

            private final String metric;
            private final long value;
            private final Component next;
            private StringBuilder builder;

            Component(String metric, long value, Component next) {
                this.metric = value != 1 ? metric + "s" : metric;
                this.value = value;
                this.next = next;
            }

            /**
             * Initial method call, recursion starts here.
             */
            void appendComponent(StringBuilder builder) {
                this.builder = builder;
                appendComponent();
                appendNextComponent();
            }

            private boolean hasValue() {
                // Zero and negative values are left out of the sentence.
                return value > 0;
            }

            private void appendNextComponent() {
                if (next != null) {
                    if (shouldInsertSeparator()) {
                        insertComponentSeparator();
                    }
                    next.appendComponent(builder);
                }
            }

            private void insertComponentSeparator() {
                builder.append(SENTENCE_COMPONENT_SEPARATOR_CHARACTER);
                builder.append(SENTENCE_COMPONENT_SPACING_CHARACTER);
            }

            private void appendComponent() {
                if (hasValue()) {
                    appendValueAndMetricToBuilder();
                }
            }

            /**
             * A separator goes in only when text already exists, the next component will print,
             * and the text doesn't already end in a comma. Example: 3605 seconds skips zero
             * minutes and gives "1 hour, 5 seconds", and 3725 seconds gives "1 hour, 2 minutes, 5
             * seconds".
             */
            private boolean shouldInsertSeparator() {
                return builder.length() > 0 && builderContainsSeparatorAsSuffix();
            }

            private boolean builderContainsSeparatorAsSuffix() {
                char lastCharacter = builder.charAt(builder.length() - 1);
                return next.hasValue() && (lastCharacter != SENTENCE_COMPONENT_SEPARATOR_CHARACTER);
            }

            private void appendValueAndMetricToBuilder() {
                builder.append(value);
                builder.append(SENTENCE_COMPONENT_SPACING_CHARACTER);
                builder.append(metric);
            }
        }
    }
}
