package datepicker;

/**
 * Receives the birthday picked in a BirthdayPickerDialog, already formatted.
 */
public interface BirthdayPickListener {
    void onBirthdayPicked(String birthday);
}
