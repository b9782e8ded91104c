/*
 * Lists the step name formats and gives each a short display label through toString.
 */
package mivinor.pvt.api.data.steps;

public enum StepsNameFormat {
    UNKNOWN, FULL_NAME, FIRST_NAME, NUMBER;

    /**
     * Parallel to CHOICE_FORMATS by index, so "First Name" maps to FIRST_NAME; UNKNOWN is not
     * offered as a choice.
     */
    public static String[] CHOICE_NAMES = { //
    "Full Name", "First Name", "Number" };

    public static StepsNameFormat[] CHOICE_FORMATS = { //
    FULL_NAME, FIRST_NAME, NUMBER };

    @Override
    public String toString() {
        String s = "Unknown";

        switch (this) {
        case UNKNOWN:
            s = "Unknown";
            break;
        case FULL_NAME:
            s = "Full";
            break;
        case FIRST_NAME:
            s = "First";
            break;
        case NUMBER:
            s = "Number";
            break;
        }

        return s;
    }
}
